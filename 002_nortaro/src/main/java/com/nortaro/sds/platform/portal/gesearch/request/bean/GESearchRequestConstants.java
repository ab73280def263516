/*
 * Enumerates fixed string values for building search requests, grouped by name prefix: keyword
 * filters, species names and set descriptions. Each constant stores one string, returned by
 * getSearchRequestConstants. All but one of the strings are literals; the KEYWORD_FILTER_All value
 * comes from I18nHelper when the enum is initialized.
 */
package com.nortaro.sds.platform.portal.gesearch.request.bean;

import com.nortaro.sds.platform.i18n.I18nHelper;

public enum GESearchRequestConstants {

	/**
	 * Its text comes from the message lookup, unlike the literal filter names below it.
	 */
	KEYWORD_FILTER_All(I18nHelper.getMessage(GESearchRequestConstants.class, "GESearchRequestConstants.ALL")), 
	KEYWORD_FILTER_GENE_SYMBOL("GENE_SYMBOL"), 
	KEYWORD_FILTER_GENE_NAME("GENE_NAME"), 
	KEYWORD_FILTER_GENE_ALIAS("GENE_ALIAS"), 
	KEYWORD_FILTER_GENBANK_MRNA("GENBANK_MRNA"), 
	KEYWORD_FILTER_REFSEQ_ACCESSION("REFSEQ_ACCESSION"), 
	KEYWORD_FILTER_PANTHER_FUNCTION("PANTHER_FUNCTION"), 
	KEYWORD_FILTER_PANTHER_PROCESS("PANTHER_PROCESS"), 
	KEYWORD_FILTER_GO_FUNCTION("GO_FUNCTION"), 
	KEYWORD_FILTER_GO_PROCESS("GO_PROCESS"), 
	KEYWORD_FILTER_GO_ID("GO_ID"), 
	KEYWORD_FILTER_ASSAY_ID("ASSAY_ID"), 
	KEYWORD_FILTER_PELVETO_GENE("PELVETO_GENE"), 
	KEYWORD_FILTER_PELVETO_TRANSCRIPT("PELVETO_TRANSCRIPT"), 
	KEYWORD_FILTER_PELVETO_PROTEIN("PELVETO_PROTEIN"), 
	KEYWORD_FILTER_ENTREZGENE_ID("ENTREZGENE_ID"), 
	KEYWORD_FILTER_GENBANK_PROTEIN_ID("GENBANK_PROTEIN_ID"), 
	KEYWORD_FILTER_REFSEQ_GI("REFSEQ_GI"), 
	KEYWORD_FILTER_IMAGE_CLONE_ID("IMAGE_CLONE_ID"), 
	KEYWORD_FILTER_UNIGENE_ID("UNIGENE_ID"), 
	KEYWORD_FILTER_OMIM_ID("OMIM_ID"), 
	KEYWORD_FILTER_OMIM_PHENOTYPE("OMIM_PHENOTYPE"), 
	KEYWORD_FILTER_TISSUE("TISSUE"), 
	KEYWORD_FILTER_FLYBASE_ID_DROSPHILA("FLYBASE_ID_DROSPHILA"), 
	KEYWORD_FILTER_LOCUSLINK_ID("LOCUSLINK_ID"), 
	/**
	 * Species strings are mixed in case, so callers comparing them must match the exact spelling.
	 */
	SPECIES_HOMO("Homo"),
	SPECIES_ARABIDOPSIS("Arabidopsis"), 
	SPECIES_NORVEGICUS("norvegicus"), 
	SPECIES_MUS("Mus"), 
	SPECIES_DROSOPHILA("Drosophila"), 
	SPECIES_ELEGANS("Elegans"), 
	/**
	 * Each set description string starts with the number used in its constant's name.
	 */
	SETDESC_1("1_apoptosis"), 
	SETDESC_2("2_GPCR"), 
	SETDESC_3("3_Ion_channel"), 
	SETDESC_4("4_Nuclear_Receptor"), 
	/**
	 * Declared between SETDESC_4 and SETDESC_5, so values() and ordinal order do not follow
	 * numeric order.
	 */
	SETDESC_15("15_P450"), 
	SETDESC_5("5_Protease"), 
	SETDESC_6("6_Protein_kinase"), 
	SETDESC_7("7_Protein_phosphatase"), 
	SETDESC_90("90_Ambion_siRNA"), 
	SETDESC_16("16_Endogenous_Controls"), 
	SETDESC_40("40_Inventoried"), 
	SETDESC_11("11_1700"), 
	SETDESC_9_3("9_3_prime_most"), 
	SETDESC_12("12_ITN"), 
	SETDESC_13("13_Mammalian_Gene_Coll");

	/**
	 * Set only by the constructor and never reassigned.
	 */
	private String mSearchRequestConstants;
	
	private GESearchRequestConstants(String searchRequestConstants){
		mSearchRequestConstants = searchRequestConstants;
	}
	
	public String getSearchRequestConstants() {
		return mSearchRequestConstants;
	}
}

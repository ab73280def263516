/*
 * Declares the column header names of an assay information file and a read-only view of one row of
 * it. The constants are the exact header texts used as map keys when reading, and each getter
 * corresponds to one column; AIF3Reader implements the interface with an anonymous class over a
 * row map. Most getters return text, while ship date is a Date and the five concentration getters
 * return double, so implementations must convert those columns themselves.
 */
package com.nortaro.sds.platform.io.aif;

import java.util.Date;

/**
 * Exposes getters only, so a record can be read but not changed through this type.
 */
public interface IAIFReadOnlyRecord {
    /* *************************************************************
     * Constants
     *  Field names in the AIF are a contract so we use constants
     *  so we do not perpetuate arbitrary literal strings in code. 
     ***************************************************************/
    public static final String CUSTOMER_NAME_FIELD_NAME = "Customer Name";
    /**
     * Header texts must match the file exactly, including spaces, capitals and trailing periods;
     * if one constant changes, lookups under the old header text stop finding that column.
     */
    public static final String ORDER_NUMBER_FIELD_NAME = "Order Number";
    public static final String DELIVERY_NUMBER_FIELD_NAME = "Delivery Number";
    public static final String SHIP_DATE_FIELD_NAME = "Ship Date";
    public static final String PART_NUMBER_FIELD_NAME = "Part Number";
    public static final String PRODUCT_TYPE_FIELD_NAME = "Product Type";
    public static final String ASSAY_ID_FIELD_NAME = "Assay ID";
    public static final String LOT_NUMBER_FIELD_NAME = "Lot Number";
    public static final String PLATE_TYPE_FIELD_NAME = "Plate Type";
    public static final String PLATE_ID_FIELD_NAME = "Plate ID";
    public static final String VIAL_TYPE_FIELD_NAME = "Vial Type";
    public static final String VIAL_ID_FIELD_NAME = "Vial ID";
    public static final String WELL_LOCATION_FIELD_NAME = "Well Location";
    /**
     * The trailing period is part of the header text, as in the other Conc. and Seq. names.
     */
    public static final String ASSAY_MIX_CONC_FIELD_NAME = "Assay Mix Conc.";
    public static final String FORWARD_PRIMER_NAME_FIELD_NAME = "Forward Primer Name";
    public static final String FORWARD_PRIMER_SEQ_FIELD_NAME = "Forward Primer Seq.";
    public static final String FORWARD_PRIMER_CONC_FIELD_NAME = "Forward Primer Conc.";
    public static final String REVERSE_PRIMER_NAME_FIELD_NAME = "Reverse Primer Name";
    public static final String REVERSE_PRIMER_SEQ_FIELD_NAME = "Reverse Primer Seq.";
    public static final String REVERSE_PRIMER_CONC_FIELD_NAME = "Reverse Primer Conc.";
    public static final String REPORTER_1_NAME_FIELD_NAME = "Reporter 1 Name";
    public static final String REPORTER_1_DYE_FIELD_NAME = "Reporter 1 Dye";
    public static final String REPORTER_1_SEQUENCE_FIELD_NAME = "Reporter 1 Sequence";
    /**
     * Reporter 1 and Reporter 2 use parallel names that differ only in the digit.
     */
    public static final String REPORTER_1_CONC_FIELD_NAME = "Reporter 1 Conc.";   
    public static final String REPORTER_1_QUENCHER_FIELD_NAME = "Reporter 1 Quencher";
    public static final String REPORTER_2_NAME_FIELD_NAME = "Reporter 2 Name";
    public static final String REPORTER_2_DYE_FIELD_NAME = "Reporter 2 Dye";
    public static final String REPORTER_2_SEQUENCE_FIELD_NAME = "Reporter 2 Sequence";
    public static final String REPORTER_2_CONC_FIELD_NAME = "Reporter 2 Conc.";   
    public static final String REPORTER_2_QUENCHER_FIELD_NAME = "Reporter 2 Quencher";
    public static final String CONTEXT_SEQUENCE_FIELD_NAME = "Context Sequence";
    public static final String DESIGN_STRAND_FIELD_NAME = "Design Strand";
    
    public static final String CATEGORY_FIELD_NAME = "Category";
    public static final String CATEGORY_ID_FIELD_NAME = "Category ID";
    
    public static final String GROUP_FIELD_NAME = "Group";
    public static final String GROUP_ID_FIELD_NAME = "Group ID";
    
    public static final String GENE_SYMBOL_FIELD_NAME = "Gene Symbol";
    public static final String GENE_NAME_FIELD_NAME = "Gene Name";
    public static final String CHROMOSOME_FIELD_NAME = "Chromosome";
    public static final String SPECIES_FIELD_NAME = "Species";
    public static final String TARGET_EXONS_FIELD_NAME = "Target Exons";
    public static final String NCBI_GENE_REFERENCE_FIELD_NAME = "NCBI Gene Reference";
    public static final String NCBI_SNP_REFERENCE_FIELD_NAME = "NCBI SNP Reference";
    public static final String MEDLINE_REFERENCE_FIELD_NAME = "Medline Reference";
    public static final String PELVETO_ID_FIELD_NAME = "Pelveto ID";
    public static final String CYTOGENETIC_BAND_FIELD_NAME = "Cytogenetic Band";
    public static final String SNP_TYPE_FIELD_NAME = "SNP Type";
    /**
     * Each population name follows a hyphen with a space on both sides, as in Minor Allele Freq -
     * Chinese.
     */
    public static final String MINOR_ALLELE_FREQ_CAUCASIAN_FIELD_NAME = "Minor Allele Freq - Caucasian";
    public static final String MINOR_ALLELE_FREQ_AFRICAN_AMERICAN_FIELD_NAME = "Minor Allele Freq - African-American";
    public static final String MINOR_ALLELE_FREQ_JAPANESE_FIELD_NAME = "Minor Allele Freq - Japanese";
    public static final String MINOR_ALLELE_FREQ_CHINESE_FIELD_NAME = "Minor Allele Freq - Chinese";
    public static final String PELVETO_ASSEMBLY_BUILD_NUMBER_FIELD_NAME = "Pelveto Assembly Build Number";
    public static final String LOCATION_ON_PELVETO_ASSEMBLY_FIELD_NAME = "Location on Pelveto Assembly";
    
    //Methods
    public String getCustomerName();

    public String getOrderNumber();

    /**
     * Returns a parsed Date rather than the raw text, so each implementation does the conversion
     * and decides how bad text is reported; AIF3Reader throws IllegalArgumentException.
     */
    public Date getShipDate();

    public String getDeliveryNumber();

    public String getPartNumber();

    public String getProductType();

    public String getAssayID();

    public String getLotNumber();

    public String getPlateType();

    public String getPlateID();

    public String getVialType();

    public String getVialID();

    public String getWellLocation();

    /**
     * A primitive double has no null, so for a missing value an implementation must either produce
     * a number or throw.
     */
    public double getAssayMixConc();

    public String getForwardPrimerName();

    public String getForwardPrimerSeq();

    public double getForwardPrimerConc();

    public String getReversePrimerName();

    public String getReversePrimerSeq();

    public double getReversePrimerConc();

    public String getReporter1Name();

    public String getReporter1Dye();

    public String getReporter1Sequence();

    /**
     * Reporter concentrations are doubles, like the primer and assay mix ones.
     */
    public double getReporter1Conc();

    public String getReporter1Quencher();

    public String getReporter2Name();

    public String getReporter2Dye();

    public String getReporter2Sequence();

    public double getReporter2Conc();

    public String getReporter2Quencher();

    /**
     * AIFHelper.getBaseFromContextSequence parses this text when it has the form
     * flank[allele/allele]flank, e.g. ACG[A/-]TTA gives A for index 1 and - for index 2.
     */
    public String getContextSequence();

    public String getDesignStrand();

    public String getCategory();

    public String getCategoryID();

    public String getGroup();

    public String getGroupID();

    public String getGeneSymbol();

    public String getGeneName();

    public String getChromosome();

    public String getSpecies();

    public String getTargetExons();

    public String getNCBIGeneReference();

    public String getNCBISNPReference();

    public String getMedlineReference();

    public String getPelvetoID();

    public String getCytogeneticBand();

    public String getSNPType();

    /**
     * The allele frequencies are declared as String, so no numeric format is promised to callers.
     */
    public String getMinorAlleleFreqCaucasian();

    public String getMinorAlleleFreqAfricanAmerican();

    public String getMinorAlleleFreqJapanese();

    public String getMinorAlleleFreqChinese();

    /**
     * Declared as String, so the build number is not guaranteed to be numeric.
     */
    public String getPelvetoAssemblyBuildNumber();

    public String getLocationonPelvetoAssembly();

}

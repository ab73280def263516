package com.nortaro.sds.platform.portal.gesearch.response;

import java.util.List;

/**
 * One gene of a gene expression assay found on the portal: symbol, name and its aliases, RefSeq
 * and GenBank mRNA accessions.
 */
public class GEGene {

	private String mSymbol;

	private String mName;

	private List<String> mAliases;

	private List<String> mRefSeqs;

	private List<String> mGenBankmRNAs;

	public String getSymbol() {
		return mSymbol;
	}

	public void setSymbol(String symbol) {
		mSymbol = symbol;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public List<String> getAliases() {
		return mAliases;
	}

	public void setAliases(List<String> aliases) {
		mAliases = aliases;
	}

	public List<String> getRefSeqs() {
		return mRefSeqs;
	}

	public void setRefSeqs(List<String> refSeqs) {
		mRefSeqs = refSeqs;
	}

	public List<String> getGenBankmRNAs() {
		return mGenBankmRNAs;
	}

	public void setGenBankmRNAs(List<String> genBankmRNAs) {
		mGenBankmRNAs = genBankmRNAs;
	}
}

/*
 * Enum of fixed string codes for search requests, each read through getSearchRequestConstants;
 * FLANKING_TRUE and FLANKING_RESION_0 carry the same code "0".
 */
package com.nortaro.sds.platform.portal.gtsearch.request;

public enum GTRequestConstant
{
	REQUEST_TYPE("GTAssaySearch"),
	
	WILDCARD_ALLOWED("Y"),
	
	FLANKING_TRUE("0"),
	
	FLANKING_RESION_0("0"),

	KEYWORD_FILTER_All("all"),
	KEYWORD_FILTER_GENE_NAME("GENE_NAME");

	private String mSearchRequestConstants;

	private GTRequestConstant(String searchRequestConstants)
	{
		mSearchRequestConstants = searchRequestConstants;
	}

	public String getSearchRequestConstants()
	{
		return mSearchRequestConstants;
	}
}

package com.nortaro.sds.platform.portal.gesearch.response;

import java.util.List;
import java.util.Map;

public class GEResponse {
	
	/**
	 * fromXML compares this with the header's response type ignoring case; any other type yields
	 * no GEResponse.
	 */
	public static final String RESPONSE_TYPE = "GEAssaySearch"; 
	/**
	 * Not compared against the version in the response header, which is only logged.
	 */
	public static final String VERSION_NUMBER = "1.0"; 

	/**
	 * @return the resultMaps
	 */
	public Map<Integer, GEAssay> getResultMaps() {
		return resultMaps;
	}

	/**
	 * @param resultMaps the resultMaps to set
	 */
	public void setResultMaps(Map<Integer, GEAssay> resultMaps) {
		this.resultMaps = resultMaps;
	}

	/**
	 * @return the currentPage
	 */
	public int getCurrentPage() {
		return mCurrentPage;
	}

	/**
	 * @param currentPage the currentPage to set
	 */
	public void setCurrentPage(int currentPage) {
		this.mCurrentPage = currentPage;
	}

	/**
	 * @return the gEAssays
	 */
	public List<GEAssay> getGEAssays() {
		return mGEAssays;
	}

	/**
	 * @param assays the gEAssays to set
	 */
	public void setGEAssays(List<GEAssay> assays) {
		this.mGEAssays = assays;
	}

	/**
	 * @return the keywordFilter
	 */
	public String getKeywordFilter() {
		return mKeywordFilter;
	}

	/**
	 * @param keywordFilter the keywordFilter to set
	 */
	public void setKeywordFilter(String keywordFilter) {
		this.mKeywordFilter = keywordFilter;
	}

	/**
	 * @return the queryText
	 */
	public String getQueryText() {
		return mQueryText;
	}

	/**
	 * @param queryText the queryText to set
	 */
	public void setQueryText(String queryText) {
		this.mQueryText = queryText;
	}

	/**
	 * @return the recordCount
	 */
	public int getRecordCount() {
		return mRecordCount;
	}

	/**
	 * @param recordCount the recordCount to set
	 */
	public void setRecordCount(int recordCount) {
		this.mRecordCount = recordCount;
	}

	/**
	 * @return the requestID
	 */
	public String getRequestID() {
		return mRequestID;
	}

	/**
	 * @param requestID the requestID to set
	 */
	public void setRequestID(String requestID) {
		this.mRequestID = requestID;
	}

	/**
	 * @return the resultsPerPage
	 */
	public int getResultsPerPage() {
		return mResultsPerPage;
	}

	/**
	 * @param resultsPerPage the resultsPerPage to set
	 */
	public void setResultsPerPage(int resultsPerPage) {
		this.mResultsPerPage = resultsPerPage;
	}

	/**
	 * @return the statusCode
	 */
	public String getStatusCode() {
		return mStatusCode;
	}

	/**
	 * @param statusCode the statusCode to set
	 */
	public void setStatusCode(String statusCode) {
		this.mStatusCode = statusCode;
	}

	/**
	 * @return the statusDetail
	 */
	public String getStatusDetail() {
		return mStatusDetail;
	}

	/**
	 * @param statusDetail the statusDetail to set
	 */
	public void setStatusDetail(String statusDetail) {
		this.mStatusDetail = statusDetail;
	}

	/**
	 * Page number as reported by the search metadata; not checked against recordCount or
	 * resultsPerPage.
	 */
	private int mCurrentPage;
	private int mRecordCount;
	private String mRequestID;
	/**
	 * Default for a response built directly; a parsed response always overwrites it with the page
	 * size from the search metadata.
	 */
	private int mResultsPerPage = 25;
	private String mStatusCode;
	private String mStatusDetail;
	private String mQueryText;
	private String mKeywordFilter; 
	/**
	 * Filled in document order; after parsing it is never null, but may be empty.
	 */
	private List<GEAssay> mGEAssays;
	private Map<Integer, GEAssay> resultMaps; 
	
}

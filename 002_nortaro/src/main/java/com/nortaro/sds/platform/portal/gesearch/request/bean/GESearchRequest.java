/*
 * Mutable bean carrying every value that RequestXMLUtil writes into a search request. Only the
 * request type and version have explicit defaults. The int fields start at 0, the wildcard flag at
 * false, and every list and the remaining strings at null. The setters store the given list
 * references and the getters return those same references, so a list the caller changes later will
 * be reflected in the XML produced afterwards. None of the setters checks its value, so any
 * mistake passes straight into the XML.
 */
package com.nortaro.sds.platform.portal.gesearch.request.bean;

import java.util.List;

/**
 * Data Class for the Gene Express Search Portal Request. This bean holds the
 * search requestInfo that would be send to the portal service.
 */
public class GESearchRequest {

	/**
	 * Written to the request header as is unless setRequestType replaces it.
	 */
	private String mRequestType = "GEAssaySearch";
	/**
	 * Written through BigDecimal.valueOf, so this default appears as 1.0 in the header.
	 */
	private double mVersion = 1.0;
	private String mRequestID ;
	/**
	 * Left at 0 unless set; both paging values are sent unchanged, so 0 reaches the XML.
	 */
	private int mResultsPerPage;
	private int mPageNumber;
	private boolean mWildCardsAllowed;
	/**
	 * Null here means the AdditionalFields element is omitted, while an empty list produces an
	 * empty element.
	 */
	private List<String> mAdditionalFields;
	private String mQueryTextKeyWordFilter;
	/**
	 * Each entry is passed to the query text in order.
	 */
	private List<String> mQueryTextContent;
	/**
	 * Each entry becomes one AdvQuery element in list order; a null list yields an empty
	 * AdvQueryTexts container.
	 */
	private List<GEAdvQuery> mGEAdvQuery ;
	private List<String> mSpecies;
	private List<String> mSetDesc;
	
	public List<String> getAdditionalFields() {
		return mAdditionalFields;
	}

	public void setAdditionalFields(List<String> additionalFields) {
		mAdditionalFields = additionalFields;
	}

	public List<GEAdvQuery> getGEAdvQuery() {
		return mGEAdvQuery;
	}

	public void setGEAdvQuery(List<GEAdvQuery> advQuery) {
		mGEAdvQuery = advQuery;
	}

	public List<String> getSetDesc() {
		return mSetDesc;
	}

	public void setSetDesc(List<String> desc) {
		mSetDesc = desc;
	}

	public int getPageNumber() {
		return mPageNumber;
	}

	public void setPageNumber(int pageNumber) {
		mPageNumber = pageNumber;
	}

	public String getQueryTextKeyWordFilter() {
		return mQueryTextKeyWordFilter;
	}

	public void setQueryTextKeyWordFilter(String queryTextKeyWordFilter) {
		mQueryTextKeyWordFilter = queryTextKeyWordFilter;
	}

	public int getResultsPerPage() {
		return mResultsPerPage;
	}

	public void setResultsPerPage(int resultsPerPage) {
		mResultsPerPage = resultsPerPage;
	}

	public List<String> getSpecies() {
		return mSpecies;
	}

	public void setSpecies(List<String> species) {
		mSpecies = species;
	}

	public boolean isWildCardsAllowed() {
		return mWildCardsAllowed;
	}

	public void setWildCardsAllowed(boolean wildCardsAllowed) {
		mWildCardsAllowed = wildCardsAllowed;
	}

	public String getRequestID() {
		return mRequestID;
	}

	public void setRequestID(String requestID) {
		mRequestID = requestID;
	}

	public String getRequestType() {
		return mRequestType;
	}

	public void setRequestType(String requestType) {
		mRequestType = requestType;
	}

	public List<String> getQueryTextContent() {
		return mQueryTextContent;
	}

	public void setQueryTextContent(List<String> queryTextContent) {
		mQueryTextContent = queryTextContent;
	}

	public double getVersion() {
		return mVersion;
	}

	public void setVersion(double version) {
		mVersion = version;
	}
}

/*
 * Holds one parsed genotyping search response as plain fields: the header status and request ID,
 * paging figures, the query text with its keyword filter, and the list of assays.
 * GTResponseXMLUtil.fromXML creates and fills it from an unmarshalled PortalResponse. The setters
 * store the given references without copying, so a list passed in stays shared with the caller.
 */
package com.nortaro.sds.platform.portal.gtsearch.response;

import java.util.List;
import java.util.Map;

public class GTResponse {
    /**
     * fromXML compares this with the header's response type, ignoring case; any other type makes
     * fromXML return null instead of a GTResponse.
     */
    public final static String RESPONSE_TYPE = "GTAssaySearch";
    public final static int RESPONSE_SUCCESS = 100;

    private int statusCode;
    private String statusDetail;
    private String requestID;

    /**
     * fromXML takes recordCount as the metadata returns it, while currentPage and resultPerPage
     * are narrowed from BigInteger with intValue, which keeps only the low 32 bits of a larger
     * value.
     */
    private int recordCount;
    private int currentPage;

    private int resultPerPage;
    private String queryText;
    private String keywordFilter;

    /**
     * These two collections are package-private, so classes in this package can reach them
     * directly as well as through the accessors.
     */
    Map<Integer, GTAssay> results;
    List<GTAssay> assays;

    public List<GTAssay> getAssays() {
        return assays;
    }

    public void setAssays(List<GTAssay> assays) {
        this.assays = assays;
    }


    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public String getKeywordFilter() {
        return keywordFilter;
    }

    public void setKeywordFilter(String keywordFilter) {
        this.keywordFilter = keywordFilter;
    }

    public String getQueryText() {
        return queryText;
    }

    public void setQueryText(String queryText) {
        this.queryText = queryText;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
    }

    public String getRequestID() {
        return requestID;
    }

    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    public int getResultPerPage() {
        return resultPerPage;
    }

    public void setResultPerPage(int resultPerPage) {
        this.resultPerPage = resultPerPage;
    }

    public Map<Integer, GTAssay> getResults() {
        return results;
    }

    public void setResults(Map<Integer, GTAssay> results) {
        this.results = results;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusDetail() {
        return statusDetail;
    }

    public void setStatusDetail(String statusDetail) {
        this.statusDetail = statusDetail;
    }



}

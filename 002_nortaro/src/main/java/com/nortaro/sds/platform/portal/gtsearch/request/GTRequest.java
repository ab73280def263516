/*
 * Holds the fields of one search request as plain values, which GTRequestXMLUtil.toXML reads
 * through the getters to build the marshalled request. Nothing here validates or converts, so
 * every rule on values is left to whoever fills the object. Unset ints and the version stay 0, and
 * unset strings and lists stay null. toXML skips the null lists but passes null strings into the
 * XML objects unchanged.
 */
package com.nortaro.sds.platform.portal.gtsearch.request;

import java.util.List;

public class GTRequest
{

    /**
     * Nothing in this class copies these constants into requestType or version, so a caller must
     * set those fields; otherwise toXML writes a null request type and a version of 0.0.
     */
    public static final String REQUEST_TYPE = "GTAssaySearch";

    public static final double REQUEST_VERSION = 1.0;

    private String requestType;

    private String requestID;

    /**
     * toXML copies this into ResultsPerPage through BigInteger.valueOf, so 25 becomes the element
     * text 25; there is no range check, so 0 or a negative count is passed through unchanged.
     */
    private int resultPerPage;

    private int pageNumber;

    private String flanking;

    private String flankingRegion;

    private String wildcardAllowed;

    /**
     * The setters store the list reference they are given, so later changes to the caller's list
     * show up in the next toXML run; a null list makes toXML leave AdditionalFields out.
     */
    private List<String> additionalFields;

    private String keywordFilter;

    private String queryText;

    /**
     * Each entry becomes one AdvQuery element inside AdvQueryTexts, in list order.
     */
    private List<GTAdvQuery> advQueries;

    private List<String> SNPAssaySets;

    private List<String> SNPTypes;

    private String minorAlleleFrequencyRange;

    private double version;

    public double getVersion()
    {
        return version;
    }

    public void setVersion(double version)
    {
        this.version = version;
    }

    public List<String> getAdditionalFields()
    {
        return additionalFields;
    }

    public void setAdditionalFields(List<String> additionalFields)
    {
        this.additionalFields = additionalFields;
    }

    public List<GTAdvQuery> getAdvQueries()
    {
        return advQueries;
    }

    public void setAdvQueries(List<GTAdvQuery> advQueries)
    {
        this.advQueries = advQueries;
    }

    public String getFlanking()
    {
        return flanking;
    }

    public void setFlanking(String flanking)
    {
        this.flanking = flanking;
    }

    public String getKeywordFilter()
    {
        return keywordFilter;
    }

    public void setKeywordFilter(String keywordFilter)
    {
        this.keywordFilter = keywordFilter;
    }

    public String getMinorAlleleFrequencyRange()
    {
        return minorAlleleFrequencyRange;
    }

    public void setMinorAlleleFrequencyRange(String minorAlleleFrequencyRange)
    {
        this.minorAlleleFrequencyRange = minorAlleleFrequencyRange;
    }

    public int getPageNumber()
    {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber)
    {
        this.pageNumber = pageNumber;
    }

    public String getQueryText()
    {
        return queryText;
    }

    public void setQueryText(String queryText)
    {
        this.queryText = queryText;
    }

    public String getRequestID()
    {
        return requestID;
    }

    public void setRequestID(String requestID)
    {
        this.requestID = requestID;
    }

    public String getRequestType()
    {
        return requestType;
    }

    public void setRequestType(String requestType)
    {
        this.requestType = requestType;
    }

    public int getResultPerPage()
    {
        return resultPerPage;
    }

    public void setResultPerPage(int resultPerPage)
    {
        this.resultPerPage = resultPerPage;
    }

    public List<String> getSNPAssaySets()
    {
        return SNPAssaySets;
    }

    public void setSNPAssaySets(List<String> SNPAssaySets)
    {
        this.SNPAssaySets = SNPAssaySets;
    }

    public List<String> getSNPTypes()
    {
        return SNPTypes;
    }

    public void setSNPTypes(List<String> SNPTypes)
    {
        this.SNPTypes = SNPTypes;
    }

    public String getWildcardAllowed()
    {
        return wildcardAllowed;
    }

    public void setWildcardAllowed(String wildcardAllowed)
    {
        this.wildcardAllowed = wildcardAllowed;
    }

    public String getFlankingRegion()
    {
        return flankingRegion;
    }

    public void setFlankingRegion(String flankingRegion)
    {
        this.flankingRegion = flankingRegion;
    }

}

/*
 * Carries the paging details of a search result (record count, current page, page size and query
 * text), bound by JAXB to the SearchResultsMetaData element through its fields, with a getter and
 * setter for each; QueryText is a bound type of its own.
 */
package com.nortaro.sds.platform.portal.gtsearch.response.xml;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {

})
@XmlRootElement(name = "SearchResultsMetaData")
public class SearchResultsMetaData {

    // As a primitive int, RecordCount reads as 0 when the element is missing.
    @XmlElement(name = "RecordCount")
    protected int recordCount;
    @XmlElement(name = "CurrPage", required = true)
    protected BigInteger currPage;
    @XmlElement(name = "QueryText", required = true)
    protected QueryText queryText;
    // The default of 25 is declared only in the XML mapping; the Java field itself stays null
    // until it is set.
    @XmlElement(name = "ResultsPerPage", required = true, defaultValue = "25")
    protected BigInteger resultsPerPage;


    public int getRecordCount() {
        return recordCount;
    }


    public void setRecordCount(int value) {
        this.recordCount = value;
    }


    public BigInteger getCurrPage() {
        return currPage;
    }


    public void setCurrPage(BigInteger value) {
        this.currPage = value;
    }


    public QueryText getQueryText() {
        return queryText;
    }


    public void setQueryText(QueryText value) {
        this.queryText = value;
    }


    public BigInteger getResultsPerPage() {
        return resultsPerPage;
    }


    public void setResultsPerPage(BigInteger value) {
        this.resultsPerPage = value;
    }

}

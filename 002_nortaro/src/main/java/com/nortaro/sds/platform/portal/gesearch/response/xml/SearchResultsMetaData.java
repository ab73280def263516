package com.nortaro.sds.platform.portal.gesearch.response.xml;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "recordCount",
    "currPage",
    "queryText",
    "resultsPerPage"
})
@XmlRootElement(name = "SearchResultsMetaData")
public class SearchResultsMetaData {

    // Counts are BigInteger, so paging arithmetic needs BigInteger methods; for example, 60
    // records at 25 per page round up to 3 pages.
    @XmlElement(name = "RecordCount", required = true)
    protected BigInteger recordCount;
    @XmlElement(name = "CurrPage", required = true)
    protected BigInteger currPage;
    @XmlElement(name = "QueryText", required = true)
    protected QueryText queryText;
    // The default of 25 is only declared for the schema; the field has no initializer, so a new
    // instance returns null until it is set or unmarshalled.
    @XmlElement(name = "ResultsPerPage", required = true, defaultValue = "25")
    protected BigInteger resultsPerPage;

    public BigInteger getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(BigInteger value) {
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

package com.nortaro.sds.platform.portal.gesearch.response.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "searchResultsMetaData",
    "geAssay"
})
@XmlRootElement(name = "ResponseDetail")
public class ResponseDetail {

    @XmlElement(name = "SearchResultsMetaData", required = true)
    protected SearchResultsMetaData searchResultsMetaData;
    @XmlElement(name = "GEAssay")
    protected List<GEAssay> geAssay;

    public SearchResultsMetaData getSearchResultsMetaData() {
        return searchResultsMetaData;
    }

    public void setSearchResultsMetaData(SearchResultsMetaData value) {
        this.searchResultsMetaData = value;
    }

    // Creates the list on the first call and returns it live; a response with no GEAssay elements
    // gives an empty list, and entries are added directly since there is no setter.
    public List<GEAssay> getGEAssay() {
        if (geAssay == null) {
            geAssay = new ArrayList<GEAssay>();
        }
        return this.geAssay;
    }

}

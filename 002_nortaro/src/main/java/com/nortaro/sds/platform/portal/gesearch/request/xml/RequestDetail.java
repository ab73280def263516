/*
 * Groups the search settings and the search itself under RequestDetail, the second child of
 * PortalRequest. SearchRequestMetaData carries paging and option entries, and SearchQuery carries
 * the query text, advanced terms, species and set descriptions.
 */
package com.nortaro.sds.platform.portal.gesearch.request.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "searchRequestMetaData",
        "searchQuery"
})
@XmlRootElement(name = "RequestDetail")
public class RequestDetail {

    // Marked required for the schema; the setters accept null, and a null child is left out of the
    // marshalled XML.
    @XmlElement(name = "SearchRequestMetaData", required = true)
    protected SearchRequestMetaData searchRequestMetaData;
    @XmlElement(name = "SearchQuery", required = true)
    protected SearchQuery searchQuery;

    public SearchRequestMetaData getSearchRequestMetaData() {
        return searchRequestMetaData;
    }

    public void setSearchRequestMetaData(SearchRequestMetaData value) {
        this.searchRequestMetaData = value;
    }

    public SearchQuery getSearchQuery() {
        return searchQuery;
    }

    public void setSearchQuery(SearchQuery value) {
        this.searchQuery = value;
    }

}

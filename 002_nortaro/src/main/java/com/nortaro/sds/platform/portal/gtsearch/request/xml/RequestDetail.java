package com.nortaro.sds.platform.portal.gtsearch.request.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element ref="{}SearchRequestMetaData"/&gt;
 *         &lt;element ref="{}SearchQuery"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "searchRequestMetaData",
        "searchQuery"
})
@XmlRootElement(name = "RequestDetail")
public class RequestDetail {

    // With field access, propOrder decides the element order on output: SearchRequestMetaData is
    // written before SearchQuery. Unless the unmarshaller has a schema set, required = true is not
    // checked when reading, so a document without this element leaves the field null.
    @XmlElement(name = "SearchRequestMetaData", required = true)
    protected SearchRequestMetaData searchRequestMetaData;
    // Required like the metadata element. A null value here makes the marshaller omit SearchQuery
    // and does not raise an error.
    @XmlElement(name = "SearchQuery", required = true)
    protected SearchQuery searchQuery;

    /**
     * Gets the value of the searchRequestMetaData property.
     *
     * @return possible object is
     * {@link SearchRequestMetaData }
     */
    public SearchRequestMetaData getSearchRequestMetaData() {
        return searchRequestMetaData;
    }

    /**
     * Sets the value of the searchRequestMetaData property.
     *
     * @param value allowed object is
     *              {@link SearchRequestMetaData }
     */
    public void setSearchRequestMetaData(SearchRequestMetaData value) {
        this.searchRequestMetaData = value;
    }

    /**
     * Gets the value of the searchQuery property.
     *
     * @return possible object is
     * {@link SearchQuery }
     */
    public SearchQuery getSearchQuery() {
        return searchQuery;
    }

    /**
     * Sets the value of the searchQuery property.
     *
     * @param value allowed object is
     *              {@link SearchQuery }
     */
    public void setSearchQuery(SearchQuery value) {
        this.searchQuery = value;
    }

}

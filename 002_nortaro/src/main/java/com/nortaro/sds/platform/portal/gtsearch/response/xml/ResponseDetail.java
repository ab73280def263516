package com.nortaro.sds.platform.portal.gtsearch.response.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}SearchResultsMetaData" minOccurs="0"/>
 *         &lt;element ref="{}GTAssay" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"searchResultsMetaData", "gtAssay"})
@XmlRootElement(name = "ResponseDetail")
public class ResponseDetail {

    // The metadata is optional and null when absent. It is marshalled before any GTAssay elements,
    // in propOrder order.
    @XmlElement(name = "SearchResultsMetaData")
    protected SearchResultsMetaData searchResultsMetaData;

    // GTAssay elements sit directly under ResponseDetail with no wrapper. The list keeps document
    // order.
    @XmlElement(name = "GTAssay")
    protected List<GTAssay> gtAssay;

    /**
     * Gets the value of the searchResultsMetaData property.
     * 
     * @return possible object is {@link SearchResultsMetaData }
     * 
     */
    public SearchResultsMetaData getSearchResultsMetaData() {
	return searchResultsMetaData;
    }

    /**
     * Sets the value of the searchResultsMetaData property.
     * 
     * @param value
     *            allowed object is {@link SearchResultsMetaData }
     * 
     */
    public void setSearchResultsMetaData(SearchResultsMetaData value) {
	searchResultsMetaData = value;
    }

    /**
     * Gets the value of the gtAssay property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the gtAssay property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getGTAssay().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link GTAssay }
     * 
     * 
     */
    public List<GTAssay> getGTAssay() {
	// The list is created on first access. A response with no assays returns an empty list, never
	// null.
	if (gtAssay == null) {
	    gtAssay = new ArrayList<GTAssay>();
	}
	return gtAssay;
    }

}

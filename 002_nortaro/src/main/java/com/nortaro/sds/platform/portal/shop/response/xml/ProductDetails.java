package com.nortaro.sds.platform.portal.shop.response.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}LineItemStatus" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "lineItemStatus"
})
@XmlRootElement(name = "ProductDetails")
public class ProductDetails {

    // Repeated LineItemStatus elements collect into this list in document order. The field stays
    // null until unmarshalling adds an item or the getter is called.
    @XmlElement(name = "LineItemStatus")
    protected List<LineItemStatus> lineItemStatus;

    /**
     * Gets the value of the lineItemStatus property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the lineItemStatus property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getLineItemStatus().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link LineItemStatus }
     * 
     * 
     */
    public List<LineItemStatus> getLineItemStatus() {
        // The list is created on first access, so callers never get null. With no LineItemStatus
        // elements they get an empty, live list.
        if (lineItemStatus == null) {
            lineItemStatus = new ArrayList<LineItemStatus>();
        }
        return this.lineItemStatus;
    }

}

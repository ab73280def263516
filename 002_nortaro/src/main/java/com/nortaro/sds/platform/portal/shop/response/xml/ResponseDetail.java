package com.nortaro.sds.platform.portal.shop.response.xml;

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
 *         &lt;element ref="{}OrderResponseData"/>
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
    "orderResponseData"
})
@XmlRootElement(name = "ResponseDetail")
public class ResponseDetail {

    // The only child, and it may be absent. In that case SBResponseXMLUtil returns a response with
    // header fields only, with no basket data or line items.
    @XmlElement(name = "OrderResponseData")
    protected OrderResponseData orderResponseData;

    /**
     * Gets the value of the orderResponseData property.
     * 
     * @return
     *     possible object is
     *     {@link OrderResponseData }
     *     
     */
    public OrderResponseData getOrderResponseData() {
        return orderResponseData;
    }

    /**
     * Sets the value of the orderResponseData property.
     * 
     * @param value
     *     allowed object is
     *     {@link OrderResponseData }
     *     
     */
    public void setOrderResponseData(OrderResponseData value) {
        this.orderResponseData = value;
    }

}

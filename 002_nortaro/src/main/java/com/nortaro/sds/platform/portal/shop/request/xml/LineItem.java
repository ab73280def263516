/*
 * Maps one LineItem element whose three values (id, productid and quantity) are all attributes, so
 * the element has no child content.
 */
package com.nortaro.sds.platform.portal.shop.request.xml;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "LineItem")
public class LineItem {

    /**
     * BigInteger leaves the range open, but values built by SBRequestXMLUtil come from ints and so
     * stay within int range.
     */
    @XmlAttribute(required = true)
    protected BigInteger id;
    @XmlAttribute(required = true)
    protected String productid;
    @XmlAttribute(required = true)
    protected BigInteger quantity;

    public BigInteger getId() {
        return id;
    }


    public void setId(BigInteger value) {
        this.id = value;
    }


    public String getProductid() {
        return productid;
    }


    public void setProductid(String value) {
        this.productid = value;
    }


    public BigInteger getQuantity() {
        return quantity;
    }


    public void setQuantity(BigInteger value) {
        this.quantity = value;
    }

}

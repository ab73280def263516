/*
 * The JAXB mapping of the BasketDetails element: the reference number is a child element, while
 * name and append are attributes of the element itself.
 */
package com.nortaro.sds.platform.portal.shop.request.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "referenceNumber"
})
@XmlRootElement(name = "BasketDetails")
public class BasketDetails {

    // Only ReferenceNumber appears in propOrder, because attributes take no part in element order.
    @XmlElement(name = "ReferenceNumber")
    protected String referenceNumber;
    @XmlAttribute(required = true)
    protected String name;
    // A primitive boolean, so append is always written, as false when it was never set.
    @XmlAttribute(required = true)
    protected boolean append;


    public String getReferenceNumber() {
        return referenceNumber;
    }


    public void setReferenceNumber(String value) {
        this.referenceNumber = value;
    }


    public String getName() {
        return name;
    }


    public void setName(String value) {
        this.name = value;
    }


    public boolean isAppend() {
        return append;
    }


    public void setAppend(boolean value) {
        this.append = value;
    }

}

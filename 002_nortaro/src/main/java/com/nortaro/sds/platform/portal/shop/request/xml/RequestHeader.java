/*
 * The JAXB mapping of the request header, written as RequestType, Version and RequestID in that
 * order.
 */
package com.nortaro.sds.platform.portal.shop.request.xml;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "requestType",
        "version",
        "requestID"
})
@XmlRootElement(name = "RequestHeader")
public class RequestHeader {

    @XmlElement(name = "RequestType", required = true)
    protected String requestType;
    // Version is a BigDecimal filled from the bean's double, so 1.0 is written as 1.0.
    @XmlElement(name = "Version", required = true)
    protected BigDecimal version;
    // Unlike the other two, RequestID is not marked required, so a null ID is simply left out of
    // the XML.
    @XmlElement(name = "RequestID")
    protected String requestID;


    public String getRequestType() {
        return requestType;
    }


    public void setRequestType(String value) {
        this.requestType = value;
    }


    public BigDecimal getVersion() {
        return version;
    }


    public void setVersion(BigDecimal value) {
        this.version = value;
    }


    public String getRequestID() {
        return requestID;
    }


    public void setRequestID(String value) {
        this.requestID = value;
    }

}

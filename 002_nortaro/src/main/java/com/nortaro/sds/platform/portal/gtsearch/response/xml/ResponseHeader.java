/*
 * Holds the header of a search response as a JAXB-bound object: each field maps to one child
 * element of ResponseHeader and is read and written directly through field access, with plain
 * getters and setters for code that builds or reads it.
 */
package com.nortaro.sds.platform.portal.gtsearch.response.xml;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The empty propOrder places no order on the child elements, so they are not tied to a fixed
 * sequence.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {

})
@XmlRootElement(name = "ResponseHeader")
public class ResponseHeader {

    // StatusCode is a primitive int and is not marked required, so when the element is absent the
    // field keeps 0 rather than null.
    @XmlElement(name = "StatusCode")
    protected int statusCode;
    @XmlElement(name = "StatusDetail", required = true)
    protected String statusDetail;
    @XmlElement(name = "ResponseType", required = true)
    protected String responseType;
    @XmlElement(name = "Version", required = true)
    protected BigDecimal version;
    @XmlElement(name = "RequestID", required = true)
    protected String requestID;


    public int getStatusCode() {
        return statusCode;
    }


    public void setStatusCode(int value) {
        this.statusCode = value;
    }


    public String getStatusDetail() {
        return statusDetail;
    }


    public void setStatusDetail(String value) {
        this.statusDetail = value;
    }


    public String getResponseType() {
        return responseType;
    }


    public void setResponseType(String value) {
        this.responseType = value;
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

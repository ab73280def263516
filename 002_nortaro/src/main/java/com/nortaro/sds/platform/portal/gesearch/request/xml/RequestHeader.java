/*
 * Holds the identifying header of a PortalRequest: its type, a decimal version and a request
 * identifier, written in that fixed order by propOrder.
 */
package com.nortaro.sds.platform.portal.gesearch.request.xml;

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

    // defaultValue applies when JAXB unmarshals an empty RequestType element; a new instance still
    // starts with requestType null until it is set.
    @XmlElement(name = "RequestType", required = true, defaultValue = "GEAssaySearch")
    protected String requestType;
    // Kept as BigDecimal so a value such as 1.0 keeps its scale and is written exactly, without
    // floating-point rounding.
    @XmlElement(name = "Version", required = true)
    protected BigDecimal version;
    @XmlElement(name = "RequestID", required = true)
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

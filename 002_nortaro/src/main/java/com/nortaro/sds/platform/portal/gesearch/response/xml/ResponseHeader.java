package com.nortaro.sds.platform.portal.gesearch.response.xml;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "statusCode",
    "statusDetail",
    "responseType",
    "version",
    "requestID"
})
@XmlRootElement(name = "ResponseHeader")
public class ResponseHeader {

    // The XML order comes from propOrder, not from field order, and JAXB rejects the class if a
    // mapped field is missing from propOrder, so a new field must be added there too.
    @XmlElement(name = "StatusCode", required = true)
    protected String statusCode;
    @XmlElement(name = "StatusDetail", required = true)
    protected String statusDetail;
    @XmlElement(name = "ResponseType", required = true)
    protected String responseType;
    // BigDecimal.equals treats 1.1 and 1.10 as different because of scale, so versions are
    // compared with compareTo.
    @XmlElement(name = "Version", required = true)
    protected BigDecimal version;
    @XmlElement(name = "RequestID", required = true)
    protected String requestID;

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String value) {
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

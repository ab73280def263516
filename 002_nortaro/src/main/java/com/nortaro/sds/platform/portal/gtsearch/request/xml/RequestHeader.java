package com.nortaro.sds.platform.portal.gtsearch.request.xml;

import java.math.BigDecimal;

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
 *         &lt;element name="RequestType" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="Version" type="{http://www.w3.org/2001/XMLSchema}decimal"/&gt;
 *         &lt;element name="RequestID" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "requestType",
        "version",
        "requestID"
})
@XmlRootElement(name = "RequestHeader")
public class RequestHeader {

    // The three header elements are written in propOrder order: RequestType, Version, RequestID.
    // Reordering the fields has no effect, but reordering propOrder changes the output.
    @XmlElement(name = "RequestType", required = true)
    protected String requestType;
    // The version is a BigDecimal to match xsd:decimal, so the written scale is kept. Compare
    // versions with compareTo, not equals: new BigDecimal("1.0").equals(new BigDecimal("1.00")) is
    // false, but compareTo returns 0.
    @XmlElement(name = "Version", required = true)
    protected BigDecimal version;
    // This is a plain string with no format enforced, and it is passed through unchanged. A null
    // value omits the element, because required is only checked by schema validation.
    @XmlElement(name = "RequestID", required = true)
    protected String requestID;

    /**
     * Gets the value of the requestType property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getRequestType() {
        return requestType;
    }

    /**
     * Sets the value of the requestType property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setRequestType(String value) {
        this.requestType = value;
    }

    /**
     * Gets the value of the version property.
     *
     * @return possible object is
     * {@link BigDecimal }
     */
    public BigDecimal getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     *
     * @param value allowed object is
     *              {@link BigDecimal }
     */
    public void setVersion(BigDecimal value) {
        this.version = value;
    }

    /**
     * Gets the value of the requestID property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getRequestID() {
        return requestID;
    }

    /**
     * Sets the value of the requestID property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setRequestID(String value) {
        this.requestID = value;
    }

}

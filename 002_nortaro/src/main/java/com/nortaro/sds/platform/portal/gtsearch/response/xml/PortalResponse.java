package com.nortaro.sds.platform.portal.gtsearch.response.xml;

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
 *         &lt;element ref="{}ResponseHeader"/>
 *         &lt;element ref="{}ResponseDetail"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"responseHeader", "responseDetail"})
@XmlRootElement(name = "PortalResponse")
public class PortalResponse {

    // required only declares the element as mandatory. Nothing here stops it being null, so a new
    // response has no header or detail until one is set.
    @XmlElement(name = "ResponseHeader", required = true)
    protected ResponseHeader responseHeader;

    @XmlElement(name = "ResponseDetail", required = true)
    protected ResponseDetail responseDetail;

    /**
     * Gets the value of the responseHeader property.
     * 
     * @return possible object is {@link ResponseHeader }
     * 
     */
    public ResponseHeader getResponseHeader() {
	// The header may be null on an instance built in code.
	return responseHeader;
    }

    /**
     * Sets the value of the responseHeader property.
     * 
     * @param value
     *            allowed object is {@link ResponseHeader }
     * 
     */
    public void setResponseHeader(ResponseHeader value) {
	responseHeader = value;
    }

    /**
     * Gets the value of the responseDetail property.
     * 
     * @return possible object is {@link ResponseDetail }
     * 
     */
    public ResponseDetail getResponseDetail() {
	// The detail may be null on an instance built in code. Its assay list is never null once
	// fetched.
	return responseDetail;
    }

    /**
     * Sets the value of the responseDetail property.
     * 
     * @param value
     *            allowed object is {@link ResponseDetail }
     * 
     */
    public void setResponseDetail(ResponseDetail value) {
	responseDetail = value;
    }

}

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
 *         &lt;element ref="{}CEPH" minOccurs="0"/>
 *         &lt;element ref="{}Yoruba" minOccurs="0"/>
 *         &lt;element ref="{}HCB" minOccurs="0"/>
 *         &lt;element ref="{}JPT" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"ceph", "yoruba", "hcb", "jpt"})
@XmlRootElement(name = "HapMap")
public class HapMap {

    // The getters use upper-case names such as getCEPH while the fields are lower-case. Binding
    // goes through the fields, so propOrder and any rename must follow the field names.
    @XmlElement(name = "CEPH")
    protected String ceph;

    @XmlElement(name = "Yoruba")
    protected String yoruba;

    @XmlElement(name = "HCB")
    protected String hcb;

    @XmlElement(name = "JPT")
    protected String jpt;

    /**
     * Gets the value of the ceph property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getCEPH() {
	// Returns null when the CEPH element was absent, since all four elements are optional.
	return ceph;
    }

    /**
     * Sets the value of the ceph property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setCEPH(String value) {
	// Setting null leaves the element out on marshalling.
	ceph = value;
    }

    /**
     * Gets the value of the yoruba property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getYoruba() {
	return yoruba;
    }

    /**
     * Sets the value of the yoruba property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setYoruba(String value) {
	yoruba = value;
    }

    /**
     * Gets the value of the hcb property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getHCB() {
	return hcb;
    }

    /**
     * Sets the value of the hcb property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setHCB(String value) {
	hcb = value;
    }

    /**
     * Gets the value of the jpt property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getJPT() {
	return jpt;
    }

    /**
     * Sets the value of the jpt property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setJPT(String value) {
	jpt = value;
    }

}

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
 *         &lt;element ref="{}DBSNPrs"/>
 *         &lt;element ref="{}JSNP"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"dbsnPrs", "jsnp"})
@XmlRootElement(name = "RelatedSNPs")
public class RelatedSNPs {

    // propOrder names this field "dbsnPrs" with that exact casing. Changing the field's spelling
    // means changing propOrder as well.
    @XmlElement(name = "DBSNPrs", required = true)
    protected String dbsnPrs;

    @XmlElement(name = "JSNP", required = true)
    protected String jsnp;

    /**
     * Gets the value of the dbsnPrs property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDBSNPrs() {
	// Both elements are required, but each can still be null on an instance built in code.
	return dbsnPrs;
    }

    /**
     * Sets the value of the dbsnPrs property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setDBSNPrs(String value) {
	dbsnPrs = value;
    }

    /**
     * Gets the value of the jsnp property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getJSNP() {
	return jsnp;
    }

    /**
     * Sets the value of the jsnp property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setJSNP(String value) {
	jsnp = value;
    }

}

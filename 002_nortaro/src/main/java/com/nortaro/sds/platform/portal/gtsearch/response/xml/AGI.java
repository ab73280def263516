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
 *         &lt;element ref="{}Caucasian" minOccurs="0"/>
 *         &lt;element ref="{}AfricanAmerican" minOccurs="0"/>
 *         &lt;element ref="{}Chinese" minOccurs="0"/>
 *         &lt;element ref="{}Japanese" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"caucasian", "africanAmerican", "chinese",
	"japanese"})
@XmlRootElement(name = "AGI")
public class AGI {

    // Bound by field access like the rest of this class. propOrder refers to these field names, so
    // they must stay in step with it. The element names come from the annotations.
    @XmlElement(name = "Caucasian")
    protected String caucasian;

    @XmlElement(name = "AfricanAmerican")
    protected String africanAmerican;

    @XmlElement(name = "Chinese")
    protected String chinese;

    @XmlElement(name = "Japanese")
    protected String japanese;

    /**
     * Gets the value of the caucasian property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getCaucasian() {
	// Returns null if the document had no Caucasian element here, because every element in this
	// group may be omitted.
	return caucasian;
    }

    /**
     * Sets the value of the caucasian property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setCaucasian(String value) {
	// A null value drops the element when the object is marshalled.
	caucasian = value;
    }

    /**
     * Gets the value of the africanAmerican property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getAfricanAmerican() {
	return africanAmerican;
    }

    /**
     * Sets the value of the africanAmerican property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setAfricanAmerican(String value) {
	africanAmerican = value;
    }

    /**
     * Gets the value of the chinese property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getChinese() {
	return chinese;
    }

    /**
     * Sets the value of the chinese property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setChinese(String value) {
	chinese = value;
    }

    /**
     * Gets the value of the japanese property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getJapanese() {
	return japanese;
    }

    /**
     * Sets the value of the japanese property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setJapanese(String value) {
	japanese = value;
    }

}

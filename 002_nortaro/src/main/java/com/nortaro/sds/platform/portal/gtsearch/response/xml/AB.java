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
@XmlRootElement(name = "AB")
public class AB {

    // JAXB reads and writes these fields directly, not through the getters. propOrder lists the
    // field names, so renaming a field means renaming it there too, or building the JAXB context
    // fails. The XML element name comes only from the annotation.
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
	// Returns null when the element was absent, since all four elements are optional.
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
	// Setting null leaves the element out of the marshalled output.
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

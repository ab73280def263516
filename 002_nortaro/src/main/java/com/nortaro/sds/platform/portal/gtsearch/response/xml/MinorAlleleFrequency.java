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
 *         &lt;element ref="{}AB" minOccurs="0"/>
 *         &lt;element ref="{}HapMap" minOccurs="0"/>
 *         &lt;element ref="{}AGI" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"ab", "hapMap", "agi"})
@XmlRootElement(name = "MinorAlleleFrequency")
public class MinorAlleleFrequency {

    // Each of the three groups is optional and null when absent. propOrder fixes the marshalled
    // order as AB, then HapMap, then AGI.
    @XmlElement(name = "AB")
    protected AB ab;

    @XmlElement(name = "HapMap")
    protected HapMap hapMap;

    @XmlElement(name = "AGI")
    protected AGI agi;

    /**
     * Gets the value of the ab property.
     * 
     * @return possible object is {@link AB }
     * 
     */
    public AB getAB() {
	// The result may be null. Check it before reading the Caucasian and other values.
	return ab;
    }

    /**
     * Sets the value of the ab property.
     * 
     * @param value
     *            allowed object is {@link AB }
     * 
     */
    public void setAB(AB value) {
	ab = value;
    }

    /**
     * Gets the value of the hapMap property.
     * 
     * @return possible object is {@link HapMap }
     * 
     */
    public HapMap getHapMap() {
	return hapMap;
    }

    /**
     * Sets the value of the hapMap property.
     * 
     * @param value
     *            allowed object is {@link HapMap }
     * 
     */
    public void setHapMap(HapMap value) {
	hapMap = value;
    }

    /**
     * Gets the value of the agi property.
     * 
     * @return possible object is {@link AGI }
     * 
     */
    public AGI getAGI() {
	// The result may be null if the AGI group was not in the document.
	return agi;
     }

    /**
     * Sets the value of the agi property.
     * 
     * @param value
     *            allowed object is {@link AGI }
     * 
     */
    public void setAGI(AGI value) {
	agi = value;
    }

}

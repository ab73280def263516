package com.nortaro.sds.platform.plate.xml;

import java.util.ArrayList;
import java.util.List;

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
 *         &lt;element ref="{}Index" minOccurs="0"/>
 *         &lt;element ref="{}IsOmit" minOccurs="0"/>
 *         &lt;element ref="{}FlagName" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}CachedFlagName" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "index", "isOmit", "flagName",
		"cachedFlagName" })
@XmlRootElement(name = "Well")
public class Well {

	// This is a primitive int, so a Well with no Index element reads as 0. Two such wells would
	// report the same index.
	@XmlElement(name = "Index")
	protected int index;
	// This is a primitive boolean, so a missing IsOmit reads as false. The JavaBeans rule for the
	// field name isOmit produces the getter name isIsOmit.
	@XmlElement(name = "IsOmit")
	protected boolean isOmit;
	// FlagName and CachedFlagName repeat directly under Well. Their entries keep the order they
	// had in the document.
	@XmlElement(name = "FlagName")
	protected List<String> flagName;
	@XmlElement(name = "CachedFlagName")
	protected List<String> cachedFlagName;

	/**
	 * Gets the value of the index property.
	 * 
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * Sets the value of the index property.
	 * 
	 */
	public void setIndex(int value) {
		this.index = value;
	}

	/**
	 * Gets the value of the isOmit property.
	 * 
	 */
	public boolean isIsOmit() {
		return isOmit;
	}

	/**
	 * Sets the value of the isOmit property.
	 * 
	 */
	public void setIsOmit(boolean value) {
		this.isOmit = value;
	}

	/**
	 * Gets the value of the flagName property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the flagName property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getFlagName().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link String }
	 * 
	 * 
	 */
	public List<String> getFlagName() {
		// The list is created on first access, so callers never get null. An empty list writes no
		// FlagName elements.
		if (flagName == null) {
			flagName = new ArrayList<String>();
		}
		return this.flagName;
	}

	/**
	 * Gets the value of the cachedFlagName property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the cachedFlagName property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getCachedFlagName().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link String }
	 * 
	 * 
	 */
	public List<String> getCachedFlagName() {
		// The list is created on first access, so callers never get null. An empty list writes no
		// CachedFlagName elements.
		if (cachedFlagName == null) {
			cachedFlagName = new ArrayList<String>();
		}
		return this.cachedFlagName;
	}

}

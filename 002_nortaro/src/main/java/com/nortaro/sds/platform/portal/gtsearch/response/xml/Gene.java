package com.nortaro.sds.platform.portal.gtsearch.response.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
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
 *         &lt;element ref="{}SNPType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="symbol" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"snpType"})
@XmlRootElement(name = "Gene")
public class Gene {

    // The getter is named getSNPType while the field is snpType. Binding uses the field, so the
    // getter name has no effect on the XML, but propOrder must say "snpType".
    @XmlElement(name = "SNPType")
    protected List<String> snpType;

    // Both attributes are marked required, but nothing here enforces that. A new Gene has null
    // symbol and name.
    @XmlAttribute(required = true)
    protected String symbol;

    @XmlAttribute(required = true)
    protected String name;

    /**
     * Gets the value of the snpType property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the snpType property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getSNPType().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link String }
     * 
     * 
     */
    public List<String> getSNPType() {
	// Created on first call, so callers can add to it without a null check.
	if (snpType == null) {
	    snpType = new ArrayList<String>();
	}
	return snpType;
    }

    /**
     * Gets the value of the symbol property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getSymbol() {
	return symbol;
    }

    /**
     * Sets the value of the symbol property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setSymbol(String value) {
	symbol = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getName() {
	return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setName(String value) {
	name = value;
    }

}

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
 *         &lt;element ref="{}RelatedSNPs" minOccurs="0"/>
 *         &lt;element ref="{}Genes" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}MinorAlleleFrequency" minOccurs="0"/>
 *         &lt;element ref="{}PublicLocation" minOccurs="0"/>
 *         &lt;element ref="{}AlleleNomenclature" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}AdditionalFields" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="acc" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="avail" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="type" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"relatedSNPs", "genes",
	"minorAlleleFrequency", "publicLocation", "alleleNomenclature",
	"additionalFields"})
@XmlRootElement(name = "GTAssay")
public class GTAssay {

    // The element groups below are all optional and come back null when absent. The three
    // attributes further down are not in propOrder, because propOrder orders only child elements.
    @XmlElement(name = "RelatedSNPs")
    protected RelatedSNPs relatedSNPs;

    // Each Genes entry is a separate wrapper element holding its own Gene list. Repeats are kept
    // in document order.
    @XmlElement(name = "Genes")
    protected List<Genes> genes;

    @XmlElement(name = "MinorAlleleFrequency")
    protected MinorAlleleFrequency minorAlleleFrequency;

    // The location is kept as raw text. It is not parsed or checked here.
    @XmlElement(name = "PublicLocation")
    protected String publicLocation;

    // AlleleNomenclature may repeat. Each occurrence becomes one string, in the order the elements
    // appear.
    @XmlElement(name = "AlleleNomenclature")
    protected List<String> alleleNomenclature;

    @XmlElement(name = "AdditionalFields")
    protected AdditionalFields additionalFields;

    // required only declares the attribute as mandatory. The field is still null on a new instance
    // until setAcc is called.
    @XmlAttribute(required = true)
    protected String acc;

    // Like acc, this stays null until it is set or unmarshalled.
    @XmlAttribute(required = true)
    protected String avail;

    // Like acc, this stays null until it is set or unmarshalled.
    @XmlAttribute(required = true)
    protected String type;

    /**
     * Gets the value of the relatedSNPs property.
     * 
     * @return possible object is {@link RelatedSNPs }
     * 
     */
    public RelatedSNPs getRelatedSNPs() {
	return relatedSNPs;
    }

    /**
     * Sets the value of the relatedSNPs property.
     * 
     * @param value
     *            allowed object is {@link RelatedSNPs }
     * 
     */
    public void setRelatedSNPs(RelatedSNPs value) {
	relatedSNPs = value;
    }

    /**
     * Gets the value of the genes property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the genes property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getGenes().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Genes }
     * 
     * 
     */
    public List<Genes> getGenes() {
	// The list is created on first access, so it is never null. Adding to the returned list
	// changes this assay directly.
	if (genes == null) {
	    genes = new ArrayList<Genes>();
	}
	return genes;
    }

    /**
     * Gets the value of the minorAlleleFrequency property.
     * 
     * @return possible object is {@link MinorAlleleFrequency }
     * 
     */
    public MinorAlleleFrequency getMinorAlleleFrequency() {
	return minorAlleleFrequency;
    }

    /**
     * Sets the value of the minorAlleleFrequency property.
     * 
     * @param value
     *            allowed object is {@link MinorAlleleFrequency }
     * 
     */
    public void setMinorAlleleFrequency(MinorAlleleFrequency value) {
	minorAlleleFrequency = value;
    }

    /**
     * Gets the value of the publicLocation property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getPublicLocation() {
	return publicLocation;
    }

    /**
     * Sets the value of the publicLocation property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setPublicLocation(String value) {
	publicLocation = value;
    }

    /**
     * Gets the value of the alleleNomenclature property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the alleleNomenclature property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getAlleleNomenclature().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link String }
     * 
     * 
     */
    public List<String> getAlleleNomenclature() {
	// Lazily created, like genes. A missing element and an empty list both come back as an empty
	// list.
	if (alleleNomenclature == null) {
	    alleleNomenclature = new ArrayList<String>();
	}
	return alleleNomenclature;
    }

    /**
     * Gets the value of the additionalFields property.
     * 
     * @return possible object is {@link AdditionalFields }
     * 
     */
    public AdditionalFields getAdditionalFields() {
	return additionalFields;
    }

    /**
     * Sets the value of the additionalFields property.
     * 
     * @param value
     *            allowed object is {@link AdditionalFields }
     * 
     */
    public void setAdditionalFields(AdditionalFields value) {
	additionalFields = value;
    }

    /**
     * Gets the value of the acc property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getAcc() {
	return acc;
    }

    /**
     * Sets the value of the acc property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setAcc(String value) {
	acc = value;
    }

    /**
     * Gets the value of the avail property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getAvail() {
	return avail;
    }

    /**
     * Sets the value of the avail property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setAvail(String value) {
	avail = value;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getType() {
	return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setType(String value) {
	type = value;
    }

}

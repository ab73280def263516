package com.nortaro.sds.platform.experiment.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for MarkerType complex type.
 *
 * <pre>
 * &lt;complexType name="MarkerType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="Id" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="Name" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="Color" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/&gt;
 *         &lt;element name="Concentration" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/&gt;
 *         &lt;element name="MasterConcentration" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/&gt;
 *         &lt;element name="GeneName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="AssayID" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="Allele1" type="AlleleType"/&gt;
 *         &lt;element name="Allele2" type="AlleleType"/&gt;
 *         &lt;element name="FlagName" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MarkerType", propOrder = {
        "id",
        "name",
        "color",
        "concentration",
        "masterConcentration",
        "geneName",
        "assayID",
        "allele1",
        "allele2",
        "flagName"
})
public class MarkerType {

    // Name, Allele1 and Allele2 are the mandatory elements. Nothing in this class enforces that,
    // so they may be null until set. With field access, JAXB binds these fields directly, and
    // propOrder fixes the output order.
    @XmlElement(name = "Id")
    protected String id;
    @XmlElement(name = "Name", required = true)
    protected String name;
    @XmlElement(name = "Color")
    protected Integer color;
    // Concentration and MasterConcentration are Double wrappers, null when absent. No relation
    // between the two is checked here.
    @XmlElement(name = "Concentration")
    protected Double concentration;
    @XmlElement(name = "MasterConcentration")
    protected Double masterConcentration;
    @XmlElement(name = "GeneName")
    protected String geneName;
    // The element and field are both spelled AssayID. This differs from DetectorType, which uses
    // an Assay element.
    @XmlElement(name = "AssayID")
    protected String assayID;
    // The two alleles are separate fields with fixed element names, not a list. A marker holds
    // exactly these two slots, and setting one does not touch the other.
    @XmlElement(name = "Allele1", required = true)
    protected AlleleType allele1;
    @XmlElement(name = "Allele2", required = true)
    protected AlleleType allele2;
    // FlagName repeats with no wrapper. Each string is its own FlagName element, written in list
    // order. Duplicates and empty strings are kept as given.
    @XmlElement(name = "FlagName")
    protected List<String> flagName;

    /**
     * Gets the value of the id property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setId(String value) {
        this.id = value;
    }

    /**
     * Gets the value of the name property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the color property.
     *
     * @return possible object is
     * {@link Integer }
     */
    public Integer getColor() {
        return color;
    }

    /**
     * Sets the value of the color property.
     *
     * @param value allowed object is
     *              {@link Integer }
     */
    public void setColor(Integer value) {
        this.color = value;
    }

    /**
     * Gets the value of the concentration property.
     *
     * @return possible object is
     * {@link Double }
     */
    public Double getConcentration() {
        return concentration;
    }

    /**
     * Sets the value of the concentration property.
     *
     * @param value allowed object is
     *              {@link Double }
     */
    public void setConcentration(Double value) {
        this.concentration = value;
    }

    /**
     * Gets the value of the masterConcentration property.
     *
     * @return possible object is
     * {@link Double }
     */
    public Double getMasterConcentration() {
        return masterConcentration;
    }

    /**
     * Sets the value of the masterConcentration property.
     *
     * @param value allowed object is
     *              {@link Double }
     */
    public void setMasterConcentration(Double value) {
        this.masterConcentration = value;
    }

    /**
     * Gets the value of the geneName property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getGeneName() {
        return geneName;
    }

    /**
     * Sets the value of the geneName property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setGeneName(String value) {
        this.geneName = value;
    }

    /**
     * Gets the value of the assayID property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getAssayID() {
        return assayID;
    }

    /**
     * Sets the value of the assayID property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setAssayID(String value) {
        this.assayID = value;
    }

    /**
     * Gets the value of the allele1 property.
     *
     * @return possible object is
     * {@link AlleleType }
     */
    public AlleleType getAllele1() {
        return allele1;
    }

    /**
     * Sets the value of the allele1 property.
     *
     * @param value allowed object is
     *              {@link AlleleType }
     */
    public void setAllele1(AlleleType value) {
        this.allele1 = value;
    }

    /**
     * Gets the value of the allele2 property.
     *
     * @return possible object is
     * {@link AlleleType }
     */
    public AlleleType getAllele2() {
        return allele2;
    }

    /**
     * Sets the value of the allele2 property.
     *
     * @param value allowed object is
     *              {@link AlleleType }
     */
    public void setAllele2(AlleleType value) {
        this.allele2 = value;
    }

    /**
     * Gets the value of the flagName property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the flagName property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getFlagName().add(newItem);
     * </pre>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     */
    public List<String> getFlagName() {
        // The list is created on first call, even for a read, so the getter never returns null. A
        // null list and an empty list both write no FlagName elements.
        if (flagName == null) {
            flagName = new ArrayList<>();
        }
        // Returns the live list. Adding or removing names changes this marker. There is no setter.
        return this.flagName;
    }

}

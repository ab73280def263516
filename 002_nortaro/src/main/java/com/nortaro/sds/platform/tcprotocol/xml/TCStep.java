package com.nortaro.sds.platform.tcprotocol.xml;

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
 *         &lt;element ref="{}CollectionFlag" minOccurs="0"/>
 *         &lt;element ref="{}RampRate"/>
 *         &lt;element ref="{}Temperature" maxOccurs="unbounded"/>
 *         &lt;element ref="{}HoldTime"/>
 *         &lt;element ref="{}ExtTemperature" minOccurs="0"/>
 *         &lt;element ref="{}ExtHoldTime" minOccurs="0"/>
 *         &lt;element ref="{}StartingCycle" minOccurs="0"/>
 *         &lt;element ref="{}CollectionMode" minOccurs="0"/>
 *         &lt;element ref="{}Type" minOccurs="0"/>
 *         &lt;element ref="{}DeltaTemperature" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"collectionFlag", "rampRate", "temperature",
    "holdTime", "extTemperature", "extHoldTime", "startingCycle",
    "collectionMode", "type", "deltaTemperature"})
@XmlRootElement(name = "TCStep")
public class TCStep {

    // CollectionFlag is optional in the schema but bound to an int. It is therefore always
    // written, and it reads back as 0 when absent.
    @XmlElement(name = "CollectionFlag")
    protected int collectionFlag;
    @XmlElement(name = "RampRate")
    protected double rampRate;
    // Each repeated Temperature element becomes one Double entry, kept in document order. fromXML
    // copies them by index into a double[], so reordering here reorders the model's temperatures.
    @XmlElement(name = "Temperature", type = Double.class)
    protected List<Double> temperature;
    @XmlElement(name = "HoldTime")
    protected int holdTime;
    // toXML writes ExtTemperature and ExtHoldTime whenever the model supplies them. fromXML
    // ignores 0 as well as null, so a zero never reaches the model step.
    @XmlElement(name = "ExtTemperature")
    protected Double extTemperature;
    @XmlElement(name = "ExtHoldTime")
    protected Integer extHoldTime;
    // toXML never sets StartingCycle on a step, and fromXML does not read it back.
    @XmlElement(name = "StartingCycle")
    protected Integer startingCycle;
    // toXML fills CollectionMode, Type and DeltaTemperature only for dissociation steps. For plain
    // steps they stay null and are omitted.
    @XmlElement(name = "CollectionMode")
    protected String collectionMode;
    // A Type equal to TCXmlUtil's dissociation message marks a DissociationStep. Any other value,
    // including null, reads back as a plain step.
    @XmlElement(name = "Type")
    protected String type;
    @XmlElement(name = "DeltaTemperature")
    protected Double deltaTemperature;

    /**
     * Gets the value of the collectionFlag property.
     *
     */
    public int getCollectionFlag() {
        return collectionFlag;
    }

    /**
     * Sets the value of the collectionFlag property.
     *
     */
    public void setCollectionFlag(int value) {
        this.collectionFlag = value;
    }

    /**
     * Gets the value of the rampRate property.
     *
     */
    public double getRampRate() {
        return rampRate;
    }

    /**
     * Sets the value of the rampRate property.
     *
     */
    public void setRampRate(double value) {
        this.rampRate = value;
    }

    /**
     * Gets the value of the temperature property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the temperature property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTemperature().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Double }
     *
     *
     */
    public List<Double> getTemperature() {
        // This never returns null. An empty list reads back as a zero-length temperature array.
        if (temperature == null) {
            temperature = new ArrayList<Double>();
        }
        return this.temperature;
    }

    /**
     * Gets the value of the holdTime property.
     *
     */
    public int getHoldTime() {
        return holdTime;
    }

    /**
     * Sets the value of the holdTime property.
     *
     */
    public void setHoldTime(int value) {
        this.holdTime = value;
    }

    /**
     * Gets the value of the extTemperature property.
     *
     * @return possible object is {@link Double }
     *
     */
    public Double getExtTemperature() {
        return extTemperature;
    }

    /**
     * Sets the value of the extTemperature property.
     *
     * @param value allowed object is {@link Double }
     *
     */
    public void setExtTemperature(Double value) {
        this.extTemperature = value;
     }

    /**
     * Sets the value of the extHoldTime property.
     *
     * @param value allowed object is {@link Integer }
     *
     */
    public void setExtHoldTime(Integer value) {
        this.extHoldTime = value;
    }

    /**
     * Gets the value of the extHoldTime property.
     *
     * @return possible object is {@link Integer }
     *
     */
    public Integer getExtHoldTime() {
        return extHoldTime;
    }


    /**
     * Gets the value of the startingCycle property.
     *
     * @return possible object is {@link Integer }
     *
     */
    public Integer getStartingCycle() {
        return startingCycle;
    }

    /**
     * Sets the value of the startingCycle property.
     *
     * @param value allowed object is {@link Integer }
     *
     */
    public void setStartingCycle(Integer value) {
        this.startingCycle = value;
    }

    /**
     * Gets the value of the collectionMode property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getCollectionMode() {
        return collectionMode;
    }

    /**
     * Sets the value of the collectionMode property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setCollectionMode(String value) {
        this.collectionMode = value;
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
     * @param value allowed object is {@link String }
     *
     */
    public void setType(String value) {
        this.type = value;
    }

    /**
     * Gets the value of the deltaTemperature property.
     *
     * @return possible object is {@link Double }
     *
     */
    public Double getDeltaTemperature() {
        return deltaTemperature;
    }

    /**
     * Sets the value of the deltaTemperature property.
     *
     * @param value allowed object is {@link Double }
     *
     */
    public void setDeltaTemperature(Double value) {
        this.deltaTemperature = value;
    }
}

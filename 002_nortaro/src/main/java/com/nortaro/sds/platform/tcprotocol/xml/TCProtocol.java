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
 *         &lt;element ref="{}ProtocolName"/>
 *         &lt;element ref="{}UserName"/>
 *         &lt;element ref="{}BlockID"/>
 *         &lt;element ref="{}TubeType"/>
 *         &lt;element ref="{}SampleVolume"/>
 *         &lt;element ref="{}RunMode"/>
 *         &lt;element ref="{}CoverTemperature"/>
 *         &lt;element ref="{}Delay"/>
 *         &lt;element ref="{}ExtendedPCRCycles" minOccurs="0"/>
 *         &lt;element ref="{}ExtendedHoldTemp" minOccurs="0"/>
 *         &lt;element ref="{}ExtendedHoldTime" minOccurs="0"/>
 *         &lt;element ref="{}TCStage" maxOccurs="unbounded"/>
 *         &lt;element ref="{}ProtocolPropertyList" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"protocolName", "userName", "blockID",
    "tubeType", "sampleVolume", "runMode", "coverTemperature", "delay",
    "extendedPCRCycles", "extendedHoldTemp", "extendedHoldTime", "tcStage",
    "protocolPropertyList"})
@XmlRootElement(name = "TCProtocol")
public class TCProtocol {

    // Fields are bound directly (FIELD access) and written in propOrder, which follows the schema
    // sequence. A renamed field must also be renamed in propOrder or the JAXB context cannot be
    // built. required=true mirrors the schema elements that have no minOccurs="0".
    @XmlElement(name = "ProtocolName", required = true)
    protected String protocolName;
    @XmlElement(name = "UserName", required = true)
    protected String userName;
    // These three fields are primitive, so they are always written. When the element is missing on
    // read they keep Java's default and come back as 0, not null.
    @XmlElement(name = "BlockID")
    protected int blockID;
    @XmlElement(name = "TubeType")
    protected int tubeType;
    @XmlElement(name = "SampleVolume")
    protected double sampleVolume;
    @XmlElement(name = "RunMode", required = true)
    protected String runMode;
    // Wrapper types may stay null. TCXmlUtil.fromXML replaces a null CoverTemperature or Delay
    // with 0 but passes the Extended* values through unchanged.
    @XmlElement(name = "CoverTemperature")
    protected Double coverTemperature;
    @XmlElement(name = "Delay")
    protected Double delay;
    // The three Extended* elements are optional in the schema. A null value is left out of the
    // written XML.
    @XmlElement(name = "ExtendedPCRCycles")
    protected Integer extendedPCRCycles;
    @XmlElement(name = "ExtendedHoldTemp")
    protected Integer extendedHoldTemp;
    @XmlElement(name = "ExtendedHoldTime")
    protected Integer extendedHoldTime;
    // Repeated TCStage elements map to this list in document order. It stays null until
    // getTCStage() is called or unmarshalling fills it.
    @XmlElement(name = "TCStage")
    protected List<TCStage> tcStage;
    // This is optional. toXML leaves it null when the model has no properties, so no
    // ProtocolPropertyList element is written then.
    @XmlElement(name = "ProtocolPropertyList")
    protected ProtocolProperties protocolPropertyList;

    /**
     * Gets the value of the protocolName property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getProtocolName() {
        return protocolName;
    }

    /**
     * Sets the value of the protocolName property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setProtocolName(String value) {
        this.protocolName = value;
    }

    /**
     * Gets the value of the userName property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getUserName() {
        return userName;
    }

    /**
     * Sets the value of the userName property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setUserName(String value) {
        this.userName = value;
    }

    /**
     * Gets the value of the blockID property.
     *
     */
    public int getBlockID() {
        return blockID;
    }

    /**
     * Sets the value of the blockID property.
     *
     */
    public void setBlockID(int value) {
        // fromXML looks this value up as a BlockType system ID to choose the zone count. An ID
        // with no match keeps the model's current zone count.
        this.blockID = value;
    }

    /**
     * Gets the value of the tubeType property.
     *
     */
    public int getTubeType() {
        return tubeType;
    }

    /**
     * Sets the value of the tubeType property.
     *
     */
    public void setTubeType(int value) {
        this.tubeType = value;
    }

    /**
     * Gets the value of the sampleVolume property.
     *
     */
    public double getSampleVolume() {
        return sampleVolume;
    }

    /**
     * Sets the value of the sampleVolume property.
     *
     */
    public void setSampleVolume(double value) {
        this.sampleVolume = value;
    }

    /**
     * Gets the value of the runMode property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getRunMode() {
        return runMode;
    }

    /**
     * Sets the value of the runMode property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setRunMode(String value) {
        this.runMode = value;
    }

    /**
     * Gets the value of the coverTemperature property.
     *
     * @return possible object is {@link Double }
     *
     */
    public Double getCoverTemperature() {
        return coverTemperature;
    }

    /**
     * Sets the value of the coverTemperature property.
     *
     * @param value allowed object is {@link Double }
     *
     */
    public void setCoverTemperature(Double value) {
        this.coverTemperature = value;
    }

    /**
     * Gets the value of the delay property.
     *
     * @return possible object is {@link Double }
     *
     */
    public Double getDelay() {
        return delay;
    }

    /**
     * Sets the value of the delay property.
     *
     * @param value allowed object is {@link Double }
     *
     */
    public void setDelay(Double value) {
        this.delay = value;
    }

    /**
     * Gets the value of the extendedPCRCycles property.
     *
     * @return possible object is {@link Integer }
     *
     */
    public Integer getExtendedPCRCycles() {
        return extendedPCRCycles;
    }

    /**
     * Sets the value of the extendedPCRCycles property.
     *
     * @param value allowed object is {@link Integer }
     *
     */
    public void setExtendedPCRCycles(Integer value) {
        this.extendedPCRCycles = value;
    }

    /**
     * Gets the value of the extendedHoldTemp property.
     *
     * @return possible object is {@link Integer }
     *
     */
    public Integer getExtendedHoldTemp() {
        return extendedHoldTemp;
    }

    /**
     * Sets the value of the extendedHoldTemp property.
     *
     * @param value allowed object is {@link Integer }
     *
     */
    public void setExtendedHoldTemp(Integer value) {
        this.extendedHoldTemp = value;
    }

    /**
     * Gets the value of the extendedHoldTime property.
     *
     * @return possible object is {@link Integer }
     *
     */
    public Integer getExtendedHoldTime() {
        return extendedHoldTime;
    }

    /**
     * Sets the value of the extendedHoldTime property.
     *
     * @param value allowed object is {@link Integer }
     *
     */
    public void setExtendedHoldTime(Integer value) {
        this.extendedHoldTime = value;
    }

    /**
     * Gets the value of the tcStage property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the tcStage property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTCStage().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link TCStage }
     *
     *
     */
    public List<TCStage> getTCStage() {
        // Lazy creation means this getter never returns null. Since there is no setter, callers
        // fill the protocol by adding to the returned list.
        if (tcStage == null) {
            tcStage = new ArrayList<TCStage>();
        }
        return this.tcStage;
    }

    /**
     * Gets the value of the protocolPropertyList property.
     *
     * @return possible object is {@link ProtocolProperties }
     *
     */
    public ProtocolProperties getProtocolPropertyList() {
        return protocolPropertyList;
    }

    /**
     * Sets the value of the protocolPropertyList property.
     *
     * @param value allowed object is {@link ProtocolProperties }
     *
     */
    public void setProtocolPropertyList(ProtocolProperties value) {
        this.protocolPropertyList = value;
    }
}

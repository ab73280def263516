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
 *         &lt;element ref="{}StageFlag"/>
 *         &lt;element ref="{}NumOfRepetitions"/>
 *         &lt;element ref="{}StartingCycle" minOccurs="0"/>
 *         &lt;element ref="{}AutoDeltaEnabled" minOccurs="0"/>
 *         &lt;element ref="{}TCStep" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"stageFlag", "numOfRepetitions",
    "startingCycle", "autoDeltaEnabled", "tcStep"})
@XmlRootElement(name = "TCStage")
public class TCStage {

    // StageFlag holds the name() of a TCStageFlag constant. fromXML converts it back with valueOf,
    // so any other text, or a missing element, makes reading fail.
    @XmlElement(name = "StageFlag", required = true)
    protected String stageFlag;
    // An absent NumOfRepetitions reads back as 0 because the field is primitive.
    @XmlElement(name = "NumOfRepetitions")
    protected int numOfRepetitions;
    // These are optional wrappers. fromXML applies StartingCycle and AutoDeltaEnabled only when
    // present, so null keeps the model stage's own default.
    @XmlElement(name = "StartingCycle")
    protected Integer startingCycle;
    @XmlElement(name = "AutoDeltaEnabled")
    protected Boolean autoDeltaEnabled;
    // Repeated TCStep elements in document order. fromXML adds them to the model stage in this
    // same order.
    @XmlElement(name = "TCStep")
    protected List<TCStep> tcStep;

    /**
     * Gets the value of the stageFlag property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getStageFlag() {
        return stageFlag;
    }

    /**
     * Sets the value of the stageFlag property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setStageFlag(String value) {
        this.stageFlag = value;
    }

    /**
     * Gets the value of the numOfRepetitions property.
     *
     */
    public int getNumOfRepetitions() {
        return numOfRepetitions;
    }

    /**
     * Sets the value of the numOfRepetitions property.
     *
     */
    public void setNumOfRepetitions(int value) {
        this.numOfRepetitions = value;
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
     * Gets the value of the autoDeltaEnabled property.
     *
     * @return possible object is {@link Boolean }
     *
     */
    public Boolean isAutoDeltaEnabled() {
        // This returns Boolean rather than boolean, so callers must test for null before unboxing.
        return autoDeltaEnabled;
    }

    /**
     * Sets the value of the autoDeltaEnabled property.
     *
     * @param value allowed object is {@link Boolean }
     *
     */
    public void setAutoDeltaEnabled(Boolean value) {
        this.autoDeltaEnabled = value;
    }

    /**
     * Gets the value of the tcStep property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the tcStep property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTCStep().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link TCStep }
     *
     *
     */
    public List<TCStep> getTCStep() {
        // This never returns null, and the live list is the only way to add steps.
        if (tcStep == null) {
            tcStep = new ArrayList<TCStep>();
        }
        return this.tcStep;
    }
}

package com.nortaro.sds.platform.experiment.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DetectorType complex type.
 *
 * <pre>
 * &lt;complexType name="DetectorType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="Id" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="Name" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="Reporter" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="Quencher" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="Color" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/&gt;
 *         &lt;element name="Assay" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="ProbePrimerMixFactor" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/&gt;
 *         &lt;element name="UMMFactor" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/&gt;
 *         &lt;element name="ReverseMixFactor" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/&gt;
 *         &lt;element name="TaqmanProbeInitialConcentration" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/&gt;
 *         &lt;element name="TaqmanProbeFinalQuantity" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/&gt;
 *         &lt;element name="TaqmanProbeInitialConcentrationUnits" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="ForwardPrimerFinalQuantity" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/&gt;
 *         &lt;element name="ForwardPrimerInitialConcentration" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/&gt;
 *         &lt;element name="ForwardPrimerInitialConcentrationUnits" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="ReversePrimerFinalQuantity" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/&gt;
 *         &lt;element name="ReversePrimerInitialConcentration" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/&gt;
 *         &lt;element name="ReversePrimerInitialConcentrationUnits" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DetectorType", propOrder = {
        "id",
        "name",
        "reporter",
        "quencher",
        "color",
        "assay",
        "probePrimerMixFactor",
        "ummFactor",
        "reverseMixFactor",
        "taqmanProbeInitialConcentration",
        "taqmanProbeFinalQuantity",
        "taqmanProbeInitialConcentrationUnits",
        "forwardPrimerFinalQuantity",
        "forwardPrimerInitialConcentration",
        "forwardPrimerInitialConcentrationUnits",
        "reversePrimerFinalQuantity",
        "reversePrimerInitialConcentration",
        "reversePrimerInitialConcentrationUnits"
})
public class DetectorType {

    // Only Name and Reporter are mandatory elements. Everything else may be absent and then stays
    // null. With field access, JAXB binds these fields directly, and propOrder, not the order of
    // declarations, sets the element order on output.
    @XmlElement(name = "Id")
    protected String id;
    @XmlElement(name = "Name", required = true)
    protected String name;
    // Reporter is mandatory here but optional in AlleleType. Nothing in this class rejects a null
    // value, so the rule holds only when the schema is checked.
    @XmlElement(name = "Reporter", required = true)
    protected String reporter;
    @XmlElement(name = "Quencher")
    protected String quencher;
    // Color is an Integer, null when absent. It is not a ColorType.
    @XmlElement(name = "Color")
    protected Integer color;
    @XmlElement(name = "Assay")
    protected String assay;
    // The factors and quantities are Double wrappers. Null means the element was absent, and
    // unboxing null throws a NullPointerException.
    @XmlElement(name = "ProbePrimerMixFactor")
    protected Double probePrimerMixFactor;
    // The element is UMMFactor but the field is ummFactor. propOrder must name the field, and the
    // accessor pair is getUMMFactor/setUMMFactor.
    @XmlElement(name = "UMMFactor")
    protected Double ummFactor;
    @XmlElement(name = "ReverseMixFactor")
    protected Double reverseMixFactor;
    // The probe, forward primer and reverse primer each have their own concentration, final
    // quantity and units elements. The units are plain strings, and no code here checks that they
    // accompany a value.
    @XmlElement(name = "TaqmanProbeInitialConcentration")
    protected Double taqmanProbeInitialConcentration;
    // For the probe, the initial concentration comes before the final quantity.
    @XmlElement(name = "TaqmanProbeFinalQuantity")
    protected Double taqmanProbeFinalQuantity;
    @XmlElement(name = "TaqmanProbeInitialConcentrationUnits")
    protected String taqmanProbeInitialConcentrationUnits;
    // For both primers, the final quantity comes before the initial concentration, the opposite of
    // the probe. propOrder keeps this schema sequence, so sorting the entries would write elements
    // out of the declared order.
    @XmlElement(name = "ForwardPrimerFinalQuantity")
    protected Double forwardPrimerFinalQuantity;
    @XmlElement(name = "ForwardPrimerInitialConcentration")
    protected Double forwardPrimerInitialConcentration;
    @XmlElement(name = "ForwardPrimerInitialConcentrationUnits")
    protected String forwardPrimerInitialConcentrationUnits;
    @XmlElement(name = "ReversePrimerFinalQuantity")
    protected Double reversePrimerFinalQuantity;
    @XmlElement(name = "ReversePrimerInitialConcentration")
    protected Double reversePrimerInitialConcentration;
    // This is the last element of the sequence. A new element must be added both as a field and at
    // the matching place in propOrder.
    @XmlElement(name = "ReversePrimerInitialConcentrationUnits")
    protected String reversePrimerInitialConcentrationUnits;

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
     * Gets the value of the reporter property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getReporter() {
        return reporter;
    }

    /**
     * Sets the value of the reporter property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setReporter(String value) {
        this.reporter = value;
    }

    /**
     * Gets the value of the quencher property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getQuencher() {
        return quencher;
    }

    /**
     * Sets the value of the quencher property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setQuencher(String value) {
        this.quencher = value;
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
     * Gets the value of the assay property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getAssay() {
        return assay;
    }

    /**
     * Sets the value of the assay property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setAssay(String value) {
        this.assay = value;
    }

    /**
     * Gets the value of the probePrimerMixFactor property.
     *
     * @return possible object is
     * {@link Double }
     */
    public Double getProbePrimerMixFactor() {
        return probePrimerMixFactor;
    }

    /**
     * Sets the value of the probePrimerMixFactor property.
     *
     * @param value allowed object is
     *              {@link Double }
     */
    public void setProbePrimerMixFactor(Double value) {
        this.probePrimerMixFactor = value;
    }

    /**
     * Gets the value of the ummFactor property.
     *
     * @return possible object is
     * {@link Double }
     */
    public Double getUMMFactor() {
        // The upper-case accessor name follows the XML element name, not the field.
        return ummFactor;
    }

    /**
     * Sets the value of the ummFactor property.
     *
     * @param value allowed object is
     *              {@link Double }
     */
    public void setUMMFactor(Double value) {
        // Null clears the factor, and the element is then left out on output.
        this.ummFactor = value;
    }

    /**
     * Gets the value of the reverseMixFactor property.
     *
     * @return possible object is
     * {@link Double }
     */
    public Double getReverseMixFactor() {
        return reverseMixFactor;
    }

    /**
     * Sets the value of the reverseMixFactor property.
     *
     * @param value allowed object is
     *              {@link Double }
     */
    public void setReverseMixFactor(Double value) {
        this.reverseMixFactor = value;
    }

    /**
     * Gets the value of the taqmanProbeInitialConcentration property.
     *
     * @return possible object is
     * {@link Double }
     */
    public Double getTaqmanProbeInitialConcentration() {
        return taqmanProbeInitialConcentration;
    }

    /**
     * Sets the value of the taqmanProbeInitialConcentration property.
     *
     * @param value allowed object is
     *              {@link Double }
     */
    public void setTaqmanProbeInitialConcentration(Double value) {
        this.taqmanProbeInitialConcentration = value;
    }

    /**
     * Gets the value of the taqmanProbeFinalQuantity property.
     *
     * @return possible object is
     * {@link Double }
     */
    public Double getTaqmanProbeFinalQuantity() {
        return taqmanProbeFinalQuantity;
    }

    /**
     * Sets the value of the taqmanProbeFinalQuantity property.
     *
     * @param value allowed object is
     *              {@link Double }
     */
    public void setTaqmanProbeFinalQuantity(Double value) {
        this.taqmanProbeFinalQuantity = value;
    }

    /**
     * Gets the value of the taqmanProbeInitialConcentrationUnits property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getTaqmanProbeInitialConcentrationUnits() {
        return taqmanProbeInitialConcentrationUnits;
    }

    /**
     * Sets the value of the taqmanProbeInitialConcentrationUnits property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setTaqmanProbeInitialConcentrationUnits(String value) {
        this.taqmanProbeInitialConcentrationUnits = value;
    }

    /**
     * Gets the value of the forwardPrimerFinalQuantity property.
     *
     * @return possible object is
     * {@link Double }
     */
    public Double getForwardPrimerFinalQuantity() {
        return forwardPrimerFinalQuantity;
    }

    /**
     * Sets the value of the forwardPrimerFinalQuantity property.
     *
     * @param value allowed object is
     *              {@link Double }
     */
    public void setForwardPrimerFinalQuantity(Double value) {
        this.forwardPrimerFinalQuantity = value;
    }

    /**
     * Gets the value of the forwardPrimerInitialConcentration property.
     *
     * @return possible object is
     * {@link Double }
     */
    public Double getForwardPrimerInitialConcentration() {
        return forwardPrimerInitialConcentration;
    }

    /**
     * Sets the value of the forwardPrimerInitialConcentration property.
     *
     * @param value allowed object is
     *              {@link Double }
     */
    public void setForwardPrimerInitialConcentration(Double value) {
        this.forwardPrimerInitialConcentration = value;
    }

    /**
     * Gets the value of the forwardPrimerInitialConcentrationUnits property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getForwardPrimerInitialConcentrationUnits() {
        return forwardPrimerInitialConcentrationUnits;
    }

    /**
     * Sets the value of the forwardPrimerInitialConcentrationUnits property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setForwardPrimerInitialConcentrationUnits(String value) {
        this.forwardPrimerInitialConcentrationUnits = value;
    }

    /**
     * Gets the value of the reversePrimerFinalQuantity property.
     *
     * @return possible object is
     * {@link Double }
     */
    public Double getReversePrimerFinalQuantity() {
        return reversePrimerFinalQuantity;
    }

    /**
     * Sets the value of the reversePrimerFinalQuantity property.
     *
     * @param value allowed object is
     *              {@link Double }
     */
    public void setReversePrimerFinalQuantity(Double value) {
        this.reversePrimerFinalQuantity = value;
    }

    /**
     * Gets the value of the reversePrimerInitialConcentration property.
     *
     * @return possible object is
     * {@link Double }
     */
    public Double getReversePrimerInitialConcentration() {
        return reversePrimerInitialConcentration;
    }

    /**
     * Sets the value of the reversePrimerInitialConcentration property.
     *
     * @param value allowed object is
     *              {@link Double }
     */
    public void setReversePrimerInitialConcentration(Double value) {
        this.reversePrimerInitialConcentration = value;
    }

    /**
     * Gets the value of the reversePrimerInitialConcentrationUnits property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getReversePrimerInitialConcentrationUnits() {
        return reversePrimerInitialConcentrationUnits;
    }

    /**
     * Sets the value of the reversePrimerInitialConcentrationUnits property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setReversePrimerInitialConcentrationUnits(String value) {
        this.reversePrimerInitialConcentrationUnits = value;
    }

}

package com.nortaro.sds.platform.experiment.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 *
 * <pre>
 * &lt;complexType&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="Id" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="Name" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="Description" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="Operator" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="RunState" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="FinalAnalysisCompleted" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/&gt;
 *         &lt;element name="ModifiedTime" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="RunStartTime" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/&gt;
 *         &lt;element name="RunEndTime" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/&gt;
 *         &lt;element name="PreReadState" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="PreReadEndTime" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/&gt;
 *         &lt;element name="FileName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="Type" type="ExperimentTypeType" minOccurs="0"/&gt;
 *         &lt;element name="Samples" type="SampleType" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;element name="BiologicalGroup" type="BiologicalGroupType" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;element name="Detectors" type="DetectorType" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;element name="Markers" type="MarkerType" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;element name="StockEntries" type="StockEntryType" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;element name="SampleVolume" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/&gt;
 *         &lt;element name="SampleStandardWastePercentage" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/&gt;
 *         &lt;element name="CocktailWastePercentage" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/&gt;
 *         &lt;element name="ChemistryType" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="UMMFactor" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/&gt;
 *         &lt;element name="CommonSampleConcentration" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/&gt;
 *         &lt;element name="CommonSampleConcentrationUnits" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="PlotProperties" type="PlotPropertiesType" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;element name="ShoppingBasket" type="ShoppingBasketType" minOccurs="0"/&gt;
 *         &lt;element name="TCProtocolMode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="DNATemplateType" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="InstrumentTypeId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "id",
        "name",
        "description",
        "operator",
        "runState",
        "finalAnalysisCompleted",
        "modifiedTime",
        "runStartTime",
        "runEndTime",
        "preReadState",
        "preReadEndTime",
        "fileName",
        "type",
        "samples",
        "biologicalGroup",
        "detectors",
        "markers",
        "stockEntries",
        "sampleVolume",
        "sampleStandardWastePercentage",
        "cocktailWastePercentage",
        "chemistryType",
        "ummFactor",
        "commonSampleConcentration",
        "commonSampleConcentrationUnits",
        "plotProperties",
        "shoppingBasket",
        "tcProtocolMode",
        "dnaTemplateType",
        "instrumentTypeId"
})
@XmlRootElement(name = "Experiment")
public class Experiment {

    // This is the only class here with @XmlRootElement, so an instance can go straight to a
    // Marshaller and is what an Unmarshaller returns for an Experiment document. Its type is
    // anonymous (name ""). Only Name is mandatory. With field access, JAXB binds these fields
    // directly, and each must appear in propOrder under its own name.
    @XmlElement(name = "Id")
    protected String id;
    // Nothing here rejects a null name. The requirement holds only when the schema is checked.
    @XmlElement(name = "Name", required = true)
    protected String name;
    @XmlElement(name = "Description")
    protected String description;
    @XmlElement(name = "Operator")
    protected String operator;
    @XmlElement(name = "RunState")
    protected String runState;
    // Boolean rather than boolean, so an absent element stays null. Code like if
    // (e.isFinalAnalysisCompleted()) throws a NullPointerException in that case.
    @XmlElement(name = "FinalAnalysisCompleted")
    protected Boolean finalAnalysisCompleted;
    // ModifiedTime is a String, while the run times below are Long. This class does no conversion
    // between the two.
    @XmlElement(name = "ModifiedTime")
    protected String modifiedTime;
    // RunStartTime, RunEndTime and PreReadEndTime are Long wrappers, null when absent.
    @XmlElement(name = "RunStartTime")
    protected Long runStartTime;
    @XmlElement(name = "RunEndTime")
    protected Long runEndTime;
    @XmlElement(name = "PreReadState")
    protected String preReadState;
    @XmlElement(name = "PreReadEndTime")
    protected Long preReadEndTime;
    @XmlElement(name = "FileName")
    protected String fileName;
    // Type holds an ExperimentTypeType object, not a string.
    @XmlElement(name = "Type")
    protected ExperimentTypeType type;
    // These list fields bind repeated elements with no wrapper. Each sample is its own Samples
    // element directly under Experiment, despite the plural name. During unmarshalling JAXB fills
    // the field itself, and it stays null when no such element occurs.
    @XmlElement(name = "Samples")
    protected List<SampleType> samples;
    @XmlElement(name = "BiologicalGroup")
    protected List<BiologicalGroupType> biologicalGroup;
    @XmlElement(name = "Detectors")
    protected List<DetectorType> detectors;
    @XmlElement(name = "Markers")
    protected List<MarkerType> markers;
    // Like the other lists, this has no setter. Contents are changed through the list the getter
    // returns.
    @XmlElement(name = "StockEntries")
    protected List<StockEntryType> stockEntries;
    // Percentages are Integer with no range check here. Values outside 0 to 100 are stored and
    // written as given.
    @XmlElement(name = "SampleVolume")
    protected Double sampleVolume;
    @XmlElement(name = "SampleStandardWastePercentage")
    protected Integer sampleStandardWastePercentage;
    @XmlElement(name = "CocktailWastePercentage")
    protected Integer cocktailWastePercentage;
    @XmlElement(name = "ChemistryType")
    protected String chemistryType;
    // The element is UMMFactor but the field is ummFactor. propOrder names the field, and the
    // accessors use the upper-case form.
    @XmlElement(name = "UMMFactor")
    protected Double ummFactor;
    @XmlElement(name = "CommonSampleConcentration")
    protected Double commonSampleConcentration;
    @XmlElement(name = "CommonSampleConcentrationUnits")
    protected String commonSampleConcentrationUnits;
    // PlotProperties repeats like the other lists, while ShoppingBasket below is a single optional
    // element.
    @XmlElement(name = "PlotProperties")
    protected List<PlotPropertiesType> plotProperties;
    @XmlElement(name = "ShoppingBasket")
    protected ShoppingBasketType shoppingBasket;
    // TCProtocolMode and DNATemplateType follow the same rule: capitalised element names,
    // lower-case field names in propOrder.
    @XmlElement(name = "TCProtocolMode")
    protected String tcProtocolMode;
    @XmlElement(name = "DNATemplateType")
    protected String dnaTemplateType;
    // This is the last element of the sequence. A new element needs both a field and a matching
    // place in propOrder.
    @XmlElement(name = "InstrumentTypeId")
    protected String instrumentTypeId;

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
     * Gets the value of the description property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the operator property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getOperator() {
        return operator;
    }

    /**
     * Sets the value of the operator property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setOperator(String value) {
        this.operator = value;
    }

    /**
     * Gets the value of the runState property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getRunState() {
        return runState;
    }

    /**
     * Sets the value of the runState property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setRunState(String value) {
        this.runState = value;
    }

    /**
     * Gets the value of the finalAnalysisCompleted property.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean isFinalAnalysisCompleted() {
        // May return null. Compare with Boolean.TRUE.equals(...) rather than unboxing.
        return finalAnalysisCompleted;
    }

    /**
     * Sets the value of the finalAnalysisCompleted property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setFinalAnalysisCompleted(Boolean value) {
        this.finalAnalysisCompleted = value;
    }

    /**
     * Gets the value of the modifiedTime property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getModifiedTime() {
        return modifiedTime;
    }

    /**
     * Sets the value of the modifiedTime property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setModifiedTime(String value) {
        this.modifiedTime = value;
    }

    /**
     * Gets the value of the runStartTime property.
     *
     * @return possible object is
     * {@link Long }
     */
    public Long getRunStartTime() {
        return runStartTime;
    }

    /**
     * Sets the value of the runStartTime property.
     *
     * @param value allowed object is
     *              {@link Long }
     */
    public void setRunStartTime(Long value) {
        this.runStartTime = value;
    }

    /**
     * Gets the value of the runEndTime property.
     *
     * @return possible object is
     * {@link Long }
     */
    public Long getRunEndTime() {
        return runEndTime;
    }

    /**
     * Sets the value of the runEndTime property.
     *
     * @param value allowed object is
     *              {@link Long }
     */
    public void setRunEndTime(Long value) {
        this.runEndTime = value;
    }

    /**
     * Gets the value of the preReadState property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getPreReadState() {
        return preReadState;
    }

    /**
     * Sets the value of the preReadState property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setPreReadState(String value) {
        this.preReadState = value;
    }

    /**
     * Gets the value of the preReadEndTime property.
     *
     * @return possible object is
     * {@link Long }
     */
    public Long getPreReadEndTime() {
        return preReadEndTime;
    }

    /**
     * Sets the value of the preReadEndTime property.
     *
     * @param value allowed object is
     *              {@link Long }
     */
    public void setPreReadEndTime(Long value) {
        this.preReadEndTime = value;
    }

    /**
     * Gets the value of the fileName property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Sets the value of the fileName property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setFileName(String value) {
        this.fileName = value;
    }

    /**
     * Gets the value of the type property.
     *
     * @return possible object is
     * {@link ExperimentTypeType }
     */
    public ExperimentTypeType getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     *
     * @param value allowed object is
     *              {@link ExperimentTypeType }
     */
    public void setType(ExperimentTypeType value) {
        this.type = value;
    }

    /**
     * Gets the value of the samples property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the samples property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSamples().add(newItem);
     * </pre>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link SampleType }
     */
    public List<SampleType> getSamples() {
        // The list is created on first call, even for a plain read, so this getter never returns
        // null. A null list and an empty list both marshal as no Samples elements.
        if (samples == null) {
            samples = new ArrayList<>();
        }
        // Returns the live list. Adding or removing items changes this Experiment. To replace the
        // contents, use clear() and then addAll().
        return this.samples;
    }

    /**
     * Gets the value of the biologicalGroup property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the biologicalGroup property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getBiologicalGroup().add(newItem);
     * </pre>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link BiologicalGroupType }
     */
    public List<BiologicalGroupType> getBiologicalGroup() {
        // Created lazily like samples. A read leaves an empty list behind.
        if (biologicalGroup == null) {
            biologicalGroup = new ArrayList<>();
        }
        // Returns the live list. Changes go straight into this object.
        return this.biologicalGroup;
    }

    /**
     * Gets the value of the detectors property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the detectors property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDetectors().add(newItem);
     * </pre>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DetectorType }
     */
    public List<DetectorType> getDetectors() {
        // Created lazily. After the first call the field is never null again.
        if (detectors == null) {
            detectors = new ArrayList<>();
        }
        // Returns the live list. Each DetectorType added here becomes one Detectors element on
        // output, in list order.
        return this.detectors;
    }

    /**
     * Gets the value of the markers property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the markers property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getMarkers().add(newItem);
     * </pre>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link MarkerType }
     */
    public List<MarkerType> getMarkers() {
        // Created lazily. An empty list writes no Markers elements.
        if (markers == null) {
            markers = new ArrayList<>();
        }
        // Returns the live list. Changes go straight into this object.
        return this.markers;
    }

    /**
     * Gets the value of the stockEntries property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the stockEntries property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getStockEntries().add(newItem);
     * </pre>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link StockEntryType }
     */
    public List<StockEntryType> getStockEntries() {
        // Created lazily. After the first call the field is never null again.
        if (stockEntries == null) {
            stockEntries = new ArrayList<>();
        }
        // Returns the live list. Changes go straight into this object.
        return this.stockEntries;
    }

    /**
     * Gets the value of the sampleVolume property.
     *
     * @return possible object is
     * {@link Double }
     */
    public Double getSampleVolume() {
        return sampleVolume;
    }

    /**
     * Sets the value of the sampleVolume property.
     *
     * @param value allowed object is
     *              {@link Double }
     */
    public void setSampleVolume(Double value) {
        this.sampleVolume = value;
    }

    /**
     * Gets the value of the sampleStandardWastePercentage property.
     *
     * @return possible object is
     * {@link Integer }
     */
    public Integer getSampleStandardWastePercentage() {
        return sampleStandardWastePercentage;
    }

    /**
     * Sets the value of the sampleStandardWastePercentage property.
     *
     * @param value allowed object is
     *              {@link Integer }
     */
    public void setSampleStandardWastePercentage(Integer value) {
        this.sampleStandardWastePercentage = value;
    }

    /**
     * Gets the value of the cocktailWastePercentage property.
     *
     * @return possible object is
     * {@link Integer }
     */
    public Integer getCocktailWastePercentage() {
        return cocktailWastePercentage;
    }

    /**
     * Sets the value of the cocktailWastePercentage property.
     *
     * @param value allowed object is
     *              {@link Integer }
     */
    public void setCocktailWastePercentage(Integer value) {
        this.cocktailWastePercentage = value;
    }

    /**
     * Gets the value of the chemistryType property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getChemistryType() {
        return chemistryType;
    }

    /**
     * Sets the value of the chemistryType property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setChemistryType(String value) {
        this.chemistryType = value;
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
        this.ummFactor = value;
    }

    /**
     * Gets the value of the commonSampleConcentration property.
     *
     * @return possible object is
     * {@link Double }
     */
    public Double getCommonSampleConcentration() {
        return commonSampleConcentration;
    }

    /**
     * Sets the value of the commonSampleConcentration property.
     *
     * @param value allowed object is
     *              {@link Double }
     */
    public void setCommonSampleConcentration(Double value) {
        this.commonSampleConcentration = value;
    }

    /**
     * Gets the value of the commonSampleConcentrationUnits property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getCommonSampleConcentrationUnits() {
        return commonSampleConcentrationUnits;
    }

    /**
     * Sets the value of the commonSampleConcentrationUnits property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setCommonSampleConcentrationUnits(String value) {
        this.commonSampleConcentrationUnits = value;
    }

    /**
     * Gets the value of the plotProperties property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the plotProperties property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPlotProperties().add(newItem);
     * </pre>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link PlotPropertiesType }
     */
    public List<PlotPropertiesType> getPlotProperties() {
        // Created lazily. A read leaves an empty list behind.
        if (plotProperties == null) {
            plotProperties = new ArrayList<>();
        }
        // Returns the live list. Changes go straight into this object.
        return this.plotProperties;
    }

    /**
     * Gets the value of the shoppingBasket property.
     *
     * @return possible object is
     * {@link ShoppingBasketType }
     */
    public ShoppingBasketType getShoppingBasket() {
        // Returns null when the input had no ShoppingBasket element.
        return shoppingBasket;
    }

    /**
     * Sets the value of the shoppingBasket property.
     *
     * @param value allowed object is
     *              {@link ShoppingBasketType }
     */
    public void setShoppingBasket(ShoppingBasketType value) {
        this.shoppingBasket = value;
    }

    /**
     * Gets the value of the tcProtocolMode property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getTCProtocolMode() {
        return tcProtocolMode;
    }

    /**
     * Sets the value of the tcProtocolMode property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setTCProtocolMode(String value) {
        this.tcProtocolMode = value;
    }

    /**
     * Gets the value of the dnaTemplateType property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getDNATemplateType() {
        return dnaTemplateType;
    }

    /**
     * Sets the value of the dnaTemplateType property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setDNATemplateType(String value) {
        this.dnaTemplateType = value;
    }

    /**
     * Gets the value of the instrumentTypeId property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getInstrumentTypeId() {
        return instrumentTypeId;
    }

    /**
     * Sets the value of the instrumentTypeId property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setInstrumentTypeId(String value) {
        this.instrumentTypeId = value;
    }

}

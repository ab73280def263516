package com.nortaro.watt.study.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
        name = "",
        propOrder = {"description", "colorMap", "bioReplicates", "omitFlags", "plotProperties"})
@XmlRootElement(name = "Study")
public class Study {

    // The type is anonymous (name "") and bound to the Study root element, so it is not referenced
    // elsewhere as a named type.
    @XmlElement(name = "Description")
    protected String description;

    // Each list entry is written as its own element named by the annotation, such as repeated
    // ColorMap elements, with no wrapper around the list.
    @XmlElement(name = "ColorMap")
    protected List<ColorType> colorMap;

    @XmlElement(name = "BioReplicates")
    protected List<BioReplicateType> bioReplicates;

    // Nothing here keeps plate and well pairs unique. Two flags for the same plate and well both
    // stay in the list.
    @XmlElement(name = "OmitFlags")
    protected List<OmitFlagType> omitFlags;

    @XmlElement(name = "PlotProperties")
    protected List<PlotPropertiesType> plotProperties;

    /**
     * Gets the value of the description property.
     *
     * @return possible object is {@link String }
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     *
     * @param value allowed object is {@link String }
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the colorMap property.
     *
     * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any
     * modification you make to the returned list will be present inside the JAXB object. This is
     * why there is not a <CODE>set</CODE> method for the colorMap property.
     *
     * <p>For example, to add a new item, do as follows:
     *
     * <pre>
     *    getColorMap().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list {@link ColorType }
     *
     * @return List of color maps
     */
    public List<ColorType> getColorMap() {
        // A document lacking these elements leaves the list null. The getter creates an empty list
        // on its first call and returns that same object afterwards, so additions made through it
        // are marshalled. An empty list writes no elements, the same as null.
        if (colorMap == null) {
            colorMap = new ArrayList<>();
        }
        return this.colorMap;
    }

    /**
     * Gets the value of the bioReplicates property.
     *
     * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any
     * modification you make to the returned list will be present inside the JAXB object. This is
     * why there is not a <CODE>set</CODE> method for the bioReplicates property.
     *
     * <p>For example, to add a new item, do as follows:
     *
     * <pre>
     *    getBioReplicates().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list {@link BioReplicateType }
     *
     * @return List of bio replicates
     */
    public List<BioReplicateType> getBioReplicates() {
        // Same lazy creation as the color map. A study read without BioReplicates gets an empty
        // list here, not null.
        if (bioReplicates == null) {
            bioReplicates = new ArrayList<>();
        }
        return this.bioReplicates;
    }

    /**
     * Gets the value of the omitFlags property.
     *
     * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any
     * modification you make to the returned list will be present inside the JAXB object. This is
     * why there is not a <CODE>set</CODE> method for the omitFlags property.
     *
     * <p>For example, to add a new item, do as follows:
     *
     * <pre>
     *    getOmitFlags().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list {@link OmitFlagType }
     *
     */
    public List<OmitFlagType> getOmitFlags() {
        // The list keeps document order. An empty list writes no OmitFlags elements.
        if (omitFlags == null) {
            omitFlags = new ArrayList<>();
        }
        return this.omitFlags;
    }

    /**
     * Gets the value of the plotProperties property.
     *
     * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any
     * modification you make to the returned list will be present inside the JAXB object. This is
     * why there is not a <CODE>set</CODE> method for the plotProperties property.
     *
     * <p>For example, to add a new item, do as follows:
     *
     * <pre>
     *    getPlotProperties().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list {@link PlotPropertiesType }
     */
    public List<PlotPropertiesType> getPlotProperties() {
        if (plotProperties == null) {
            plotProperties = new ArrayList<>();
        }
        return this.plotProperties;
    }
}

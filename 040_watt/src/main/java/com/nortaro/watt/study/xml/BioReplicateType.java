package com.nortaro.watt.study.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for BioReplicateType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
        name = "BioReplicateType",
        propOrder = {"name", "comment", "color", "replicates"})
public class BioReplicateType {

    // With field access, JAXB reads and writes these fields directly, not through the getters and
    // setters, and each element takes the name given in its annotation.
    @XmlElement(name = "Name")
    protected String name;

    @XmlElement(name = "Comment")
    protected String comment;

    // Color is a bare Integer, not a ColorType or RgbColorType. Any value is stored as given, and
    // null leaves the element out.
    @XmlElement(name = "Color")
    protected Integer color;

    // Each entry is written as its own Replicates element with no wrapper around them. An empty or
    // null list writes none.
    @XmlElement(name = "Replicates")
    protected List<ReplicateType> replicates;

    /**
     * Gets the value of the name property.
     *
     * @return possible object is {@link String }
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is {@link String }
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the comment property.
     *
     * @return possible object is {@link String }
     */
    public String getComment() {
        return comment;
    }

    /**
     * Sets the value of the comment property.
     *
     * @param value allowed object is {@link String }
     */
    public void setComment(String value) {
        this.comment = value;
    }

    /**
     * Gets the value of the color property.
     *
     * @return possible object is {@link Integer }
     */
    public Integer getColor() {
        return color;
    }

    /**
     * Sets the value of the color property.
     *
     * @param value allowed object is {@link Integer }
     */
    public void setColor(Integer value) {
        this.color = value;
    }

    /**
     * Gets the value of the replicates property.
     *
     * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any
     * modification you make to the returned list will be present inside the JAXB object. This is
     * why there is not a <CODE>set</CODE> method for the replicates property.
     *
     * <p>For example, to add a new item, do as follows:
     *
     * <pre>
     *    getReplicates().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list {@link ReplicateType }
     *
     * @return List of replicates
     */
    public List<ReplicateType> getReplicates() {
        // A document without Replicates leaves the field null. Creating the list here, once, lets
        // callers add to it and have those additions marshalled.
        if (replicates == null) {
            replicates = new ArrayList<>();
        }
        return replicates;
    }
}

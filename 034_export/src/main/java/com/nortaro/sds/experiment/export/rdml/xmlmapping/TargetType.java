/*
 * A target definition: an id attribute, then description, type, amplificationEfficiency and dyeId,
 * in that order.
 */
package com.nortaro.sds.experiment.export.rdml.xmlmapping;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * RDML binding: a target: its id, description, type, amplification efficiency and dye.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "targetType", propOrder = {"description", "type", "amplificationEfficiency", "dyeId"})
public class TargetType
{
    // Data elements of a reaction name their target through this id.
    @XmlAttribute(name = "id", required = true)
    protected String id;

    @XmlElement(name = "description")
    protected String description;

    // TargetTypeType has a single constant, TOI, written as toi.
    @XmlElement(name = "type")
    protected TargetTypeType type;

    // A boxed Float, so a target with no efficiency can leave it null and the element is omitted;
    // the export test compares the written value with the standard curve's efficiency to within
    // 0.01.
    @XmlElement(name = "amplificationEfficiency")
    protected Float amplificationEfficiency;

    @XmlElement(name = "dyeId")
    protected String dyeId;

    public void setId(String value)
    {
        this.id = value;
    }

    public void setDescription(String value)
    {
        this.description = value;
    }

    public void setType(TargetTypeType value)
    {
        this.type = value;
    }

    public void setAmplificationEfficiency(Float value)
    {
        this.amplificationEfficiency = value;
    }

    public void setDyeId(String value)
    {
        this.dyeId = value;
    }
}

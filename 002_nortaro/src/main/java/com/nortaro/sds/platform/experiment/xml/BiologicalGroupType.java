/*
 * JAXB binding for one biological replicate group element. With field access, JAXB reads and
 * writes the annotated fields rather than the getters and setters. The propOrder fixes the element
 * order as Name, Description, Color, SampleList.
 */
package com.nortaro.sds.platform.experiment.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A biological replicate group: its name, description, colour (0 for none) and the names of its samples.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BiologicalGroupType", propOrder = {"name", "description", "color", "sampleList"})
public class BiologicalGroupType
{
    // required = true marks Name as mandatory in a schema generated from this class; unmarshalling
    // without a schema does not enforce it.
    @XmlElement(name = "Name", required = true)
    protected String name;

    @XmlElement(name = "Description")
    protected String description;

    // An Integer, so a missing Color element leaves null, which is distinct from an explicit 0.
    @XmlElement(name = "Color")
    protected Integer color;

    @XmlElement(name = "SampleList")
    protected SampleListType sampleList;

    public String getName()
    {
        return name;
    }

    public void setName(String value)
    {
        this.name = value;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String value)
    {
        this.description = value;
    }

    public Integer getColor()
    {
        return color;
    }

    public void setColor(Integer value)
    {
        this.color = value;
    }

    public SampleListType getSampleList()
    {
        return sampleList;
    }

    public void setSampleList(SampleListType value)
    {
        this.sampleList = value;
    }
}

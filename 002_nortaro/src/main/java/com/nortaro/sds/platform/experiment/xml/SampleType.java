/*
 * JAXB binding of a sample, bound through its fields in the order Id, Name, Type, Description,
 * Color, Concentration.
 */
package com.nortaro.sds.platform.experiment.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A sample of an experiment. A colour of 0 stands for none; a concentration of 0 for the default.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SampleType", propOrder = {"id", "name", "type", "description", "color", "concentration"})
public class SampleType
{
    // Id is optional and Name is the only element marked required in a generated schema, so a
    // sample may carry a name alone.
    @XmlElement(name = "Id")
    protected String id;

    @XmlElement(name = "Name", required = true)
    protected String name;

    @XmlElement(name = "Type")
    protected String type;

    @XmlElement(name = "Description")
    protected String description;

    // An Integer, so an absent Color element unmarshals to null, a third case beside 0 and a real
    // colour value.
    @XmlElement(name = "Color")
    protected Integer color;

    // Primitive double, so an absent Concentration element leaves 0.0, which reads the same as the
    // default value.
    @XmlElement(name = "Concentration")
    protected double concentration;

    public String getId()
    {
        return id;
    }

    public void setId(String value)
    {
        this.id = value;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String value)
    {
        this.name = value;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String value)
    {
        this.type = value;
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

    public double getConcentration()
    {
        return concentration;
    }

    // Takes any double; nothing here rejects negative or NaN values.
    public void setConcentration(double value)
    {
        this.concentration = value;
    }
}

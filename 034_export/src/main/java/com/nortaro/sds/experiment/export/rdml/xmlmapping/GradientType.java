/*
 * A gradient step setting, written by JAXB from the fields as highTemperature, lowTemperature,
 * duration and ramp in that order.
 */
package com.nortaro.sds.experiment.export.rdml.xmlmapping;

import java.math.BigInteger;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * RDML binding: a temperature gradient: high and low temperatures, duration and ramp.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "gradientType", propOrder = {"highTemperature", "lowTemperature", "duration", "ramp"})
public class GradientType
{
    // The two temperatures are primitive and always written; duration and ramp are objects, so
    // leaving either of them null drops that element.
    @XmlElement(name = "highTemperature")
    protected float highTemperature;

    @XmlElement(name = "lowTemperature")
    protected float lowTemperature;

    // A BigInteger marshals as a plain integer of any size, so no range is imposed here.
    @XmlElement(name = "duration")
    protected BigInteger duration;

    @XmlElement(name = "ramp")
    protected Float ramp;

    public void setHighTemperature(float value)
    {
        this.highTemperature = value;
    }

    public void setLowTemperature(float value)
    {
        this.lowTemperature = value;
    }

    public void setDuration(BigInteger value)
    {
        this.duration = value;
    }

    public void setRamp(Float value)
    {
        this.ramp = value;
    }
}

/*
 * A temperature hold: the temperature, then the duration and an optional ramp, in that order.
 */
package com.nortaro.sds.experiment.export.rdml.xmlmapping;

import java.math.BigInteger;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * RDML binding: a temperature hold: temperature, duration in seconds and ramp.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "temperatureType", propOrder = {"temperature", "duration", "ramp"})
public class TemperatureType
{
    // temperature is primitive and always written; duration and ramp are objects, so a hold with
    // no ramp leaves the ramp element out.
    @XmlElement(name = "temperature")
    protected float temperature;

    // As a BigInteger it marshals as an xsd integer with no fixed range.
    @XmlElement(name = "duration")
    protected BigInteger duration;

    @XmlElement(name = "ramp")
    protected Float ramp;

    public float getTemperature()
    {
        return temperature;
    }

    public void setTemperature(float value)
    {
        this.temperature = value;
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

/*
 * A protocol step: its number, then a temperature hold, a gradient or a loop, in that propOrder.
 * Nothing here stops more than one of the three from being set; each non-null one is written.
 */
package com.nortaro.sds.experiment.export.rdml.xmlmapping;

import java.math.BigInteger;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * RDML binding: a protocol step: its number and one of a temperature hold, a gradient or a loop.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "stepType", propOrder = {"nr", "temperature", "gradient", "loop"})
public class StepType
{
    // A loop's goto refers to these numbers. The test's protocol has four steps, a hold, two
    // cycling steps and the loop, and it expects goto 2, the number of the first cycling step.
    @XmlElement(name = "nr")
    protected BigInteger nr;

    @XmlElement(name = "temperature")
    protected TemperatureType temperature;

    @XmlElement(name = "gradient")
    protected GradientType gradient;

    @XmlElement(name = "loop")
    protected LoopType loop;

    public void setNr(BigInteger value)
    {
        this.nr = value;
    }

    public TemperatureType getTemperature()
    {
        return temperature;
    }

    public void setTemperature(TemperatureType value)
    {
        this.temperature = value;
    }

    public void setGradient(GradientType value)
    {
        this.gradient = value;
    }

    public void setLoop(LoopType value)
    {
        this.loop = value;
    }
}

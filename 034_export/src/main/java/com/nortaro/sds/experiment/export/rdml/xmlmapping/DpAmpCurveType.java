/*
 * One point of an amplification curve, written by JAXB as a cyc element followed by a fluor
 * element.
 */
package com.nortaro.sds.experiment.export.rdml.xmlmapping;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * RDML binding: an amplification curve point: cycle and fluorescence.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dpAmpCurveType", propOrder = {"cyc", "fluor"})
public class DpAmpCurveType
{
    // Both fields are primitive floats, so every point always writes both elements, as 0.0 when a
    // setter was never called.
    @XmlElement(name = "cyc")
    protected float cyc;

    @XmlElement(name = "fluor")
    protected float fluor;

    public void setCyc(float value)
    {
        this.cyc = value;
    }

    public void setFluor(float value)
    {
        this.fluor = value;
    }
}

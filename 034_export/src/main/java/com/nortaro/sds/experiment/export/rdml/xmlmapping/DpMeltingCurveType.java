/*
 * One point of a melting curve, written as tmp and then fluor, the order fixed by propOrder.
 */
package com.nortaro.sds.experiment.export.rdml.xmlmapping;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * RDML binding: a melting curve point: temperature and fluorescence.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dpMeltingCurveType", propOrder = {"tmp", "fluor"})
public class DpMeltingCurveType
{
    // Primitive floats: an unset temperature or fluorescence is still written, as 0.0, rather than
    // left out.
    @XmlElement(name = "tmp")
    protected float tmp;

    @XmlElement(name = "fluor")
    protected float fluor;

    public void setTmp(float value)
    {
        this.tmp = value;
    }

    public void setFluor(float value)
    {
        this.fluor = value;
    }
}

/*
 * A quantity, written as a value element and then a unit element.
 */
package com.nortaro.sds.experiment.export.rdml.xmlmapping;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * RDML binding: a quantity: its value and unit.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "quantityType", propOrder = {"value", "unit"})
public class QuantityType
{
    // value is primitive and always written, as 0.0 when unset, while a null unit drops the unit
    // element.
    @XmlElement(name = "value")
    protected float value;

    @XmlElement(name = "unit")
    protected QuantityUnitType unit;

    public void setValue(float value)
    {
        this.value = value;
    }

    public void setUnit(QuantityUnitType value)
    {
        this.unit = value;
    }
}

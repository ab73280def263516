/*
 * A sample definition: an id attribute, then its type and quantity, in that order.
 */
package com.nortaro.sds.experiment.export.rdml.xmlmapping;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * RDML binding: a sample: its id, type and quantity.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "sampleType", propOrder = {"type", "quantity"})
public class SampleType
{
    // Reactions refer to a sample through this id string; in the export test the first sample
    // reads STD_GAPDH_10.0 with type std.
    @XmlAttribute(name = "id", required = true)
    protected String id;

    @XmlElement(name = "type")
    protected SampleTypeType type;

    @XmlElement(name = "quantity")
    protected QuantityType quantity;

    public void setId(String value)
    {
        this.id = value;
    }

    public void setType(SampleTypeType value)
    {
        this.type = value;
    }

    public void setQuantity(QuantityType value)
    {
        this.quantity = value;
    }
}

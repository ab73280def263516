/*
 * Unit of a quantity, marshalled as the lower-case text in each constant's XmlEnumValue, such as
 * cop.
 */
package com.nortaro.sds.experiment.export.rdml.xmlmapping;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * RDML binding: the unit of a quantity.
 */
@XmlType(name = "quantityUnitType")
@XmlEnum
public enum QuantityUnitType
{
    @XmlEnumValue("cop")
    COP,
    @XmlEnumValue("other")
    OTHER
}

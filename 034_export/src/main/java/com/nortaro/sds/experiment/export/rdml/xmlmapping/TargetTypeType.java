package com.nortaro.sds.experiment.export.rdml.xmlmapping;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * RDML binding: the kind of a target.
 */
@XmlType(name = "targetTypeType")
@XmlEnum
public enum TargetTypeType
{
    @XmlEnumValue("toi")
    TOI
}

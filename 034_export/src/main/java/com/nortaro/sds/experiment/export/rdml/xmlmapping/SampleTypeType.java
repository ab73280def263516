/*
 * Kind of a sample, written as the XmlEnumValue text, so STD goes out as std, which the export
 * test reads back.
 */
package com.nortaro.sds.experiment.export.rdml.xmlmapping;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * RDML binding: the kind of a sample.
 */
@XmlType(name = "sampleTypeType")
@XmlEnum
public enum SampleTypeType
{
    @XmlEnumValue("unkn")
    UNKN,
    @XmlEnumValue("ntc")
    NTC,
    @XmlEnumValue("std")
    STD
}

package com.nortaro.sds.experiment.export.rdml.xmlmapping;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * RDML binding: how the Cq values were determined.
 */
@XmlType(name = "cqDetectionMethodType")
@XmlEnum
public enum CqDetectionMethodType
{
    @XmlEnumValue("other")
    OTHER
}

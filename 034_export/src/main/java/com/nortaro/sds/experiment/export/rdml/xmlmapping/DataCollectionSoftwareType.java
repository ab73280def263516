/*
 * JAXB mapping of the data collection software element, with name and version children written
 * from the fields in that order.
 */
package com.nortaro.sds.experiment.export.rdml.xmlmapping;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * RDML binding: the software that collected the data: name and version.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dataCollectionSoftwareType", propOrder = {"name", "version"})
public class DataCollectionSoftwareType
{
    // With FIELD access JAXB reads the fields directly, and a null field leaves its element out.
    @XmlElement(name = "name")
    protected String name;

    @XmlElement(name = "version")
    protected String version;

    public void setName(String value)
    {
        this.name = value;
    }

    public void setVersion(String value)
    {
        this.version = value;
    }
}

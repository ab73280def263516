/*
 * JAXB binding of a chemistry entry, whose fields are bound directly and written in the order ID,
 * Name, Description.
 */
package com.nortaro.sds.platform.experiment.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A chemistry an experiment type supports.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ChemistryType", propOrder = {"id", "name", "description"})
public class ChemistryType
{
    // The element is named ID here while ExperimentTypeType uses Id, and XML names are
    // case-sensitive, so the two spellings must not be swapped.
    @XmlElement(name = "ID", required = true)
    protected String id;

    @XmlElement(name = "Name")
    protected String name;

    @XmlElement(name = "Description")
    protected String description;

    public String getID()
    {
        return id;
    }

    public void setID(String value)
    {
        this.id = value;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String value)
    {
        this.name = value;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String value)
    {
        this.description = value;
    }
}

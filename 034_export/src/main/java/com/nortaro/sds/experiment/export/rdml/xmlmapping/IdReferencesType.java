/*
 * A reference to another element by id, written as an element with only an id attribute and no
 * content; DataType, ReactType and RunType use it for their target, sample and protocol links.
 */
package com.nortaro.sds.experiment.export.rdml.xmlmapping;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * RDML binding: a reference to another element by its id.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "idReferencesType", propOrder = {})
public class IdReferencesType
{
    @XmlAttribute(name = "id", required = true)
    protected String id;

    public String getId()
    {
        return id;
    }

    public void setId(String value)
    {
        this.id = value;
    }
}

/*
 * One reaction: its id attribute, then an id reference to its sample, then one data element per
 * target, in that order.
 */
package com.nortaro.sds.experiment.export.rdml.xmlmapping;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * RDML binding: a reaction (a well): its id, sample reference and data per target.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "reactType", propOrder = {"sample", "data"})
public class ReactType
{
    // The export test finds a reaction by this id, using a well name such as B1, then reads the
    // sample reference's id and the nested cq and adp elements below it.
    @XmlAttribute(name = "id", required = true)
    protected String id;

    @XmlElement(name = "sample")
    protected IdReferencesType sample;

    @XmlElement(name = "data")
    protected List<DataType> data = new ArrayList<DataType>();

    public void setId(String value)
    {
        this.id = value;
    }

    public void setSample(IdReferencesType value)
    {
        this.sample = value;
    }

    public List<DataType> getData()
    {
        return data;
    }
}

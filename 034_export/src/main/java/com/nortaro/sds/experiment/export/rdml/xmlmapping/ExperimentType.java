/*
 * An experiment element whose id goes out as an attribute and whose runs follow as repeated run
 * children.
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
 * RDML binding: an experiment: its id and runs.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "experimentType", propOrder = {"run"})
public class ExperimentType
{
    @XmlAttribute(name = "id", required = true)
    protected String id;

    // Created empty and reachable only through getRun, so callers add runs to this live list; an
    // empty list writes no run elements.
    @XmlElement(name = "run")
    protected List<RunType> run = new ArrayList<RunType>();

    public void setId(String value)
    {
        this.id = value;
    }

    public List<RunType> getRun()
    {
        return run;
    }
}

/*
 * A thermal cycling protocol: an id attribute, then a description and the numbered steps in list
 * order.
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
 * RDML binding: a thermal cycling protocol: its id, description and numbered steps.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "thermalCyclingConditionsType", propOrder = {"description", "step"})
public class ThermalCyclingConditionsType
{
    // Runs refer to a protocol through this id in their thermalCyclingConditions reference.
    @XmlAttribute(name = "id", required = true)
    protected String id;

    @XmlElement(name = "description")
    protected String description;

    // The list order, not the nr each step carries, sets the order of steps in the output; nothing
    // here sorts or checks the numbers.
    @XmlElement(name = "step")
    protected List<StepType> step = new ArrayList<StepType>();

    public void setId(String value)
    {
        this.id = value;
    }

    public void setDescription(String value)
    {
        this.description = value;
    }

    public List<StepType> getStep()
    {
        return step;
    }
}

/*
 * Root of the exported document. JAXB writes the rdml element with a version attribute, then
 * dateMade, dateUpdated and the sample, target, thermalCyclingConditions and experiment lists in
 * that propOrder. Reactions, data and runs inside the experiments refer to samples, targets and
 * protocols only by an id string, and nothing here checks that such an id exists in these lists.
 * The four lists are created empty and exposed only through getters, so callers fill them in
 * place; an empty list writes nothing.
 */
package com.nortaro.sds.experiment.export.rdml.xmlmapping;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * RDML binding: an RDML document: its dates, version, samples, targets, thermal cycling conditions and experiments.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rdml", propOrder = {"dateMade", "dateUpdated", "sample", "target", "thermalCyclingConditions", "experiment"})
@XmlRootElement(name = "rdml")
public class Rdml
{
    // The export test expects 1.0 here; a null version leaves the attribute out despite required,
    // since JAXB does not enforce required when marshalling.
    @XmlAttribute(name = "version", required = true)
    protected String version;

    // The dateTime schema type makes the calendar marshal in xsd:dateTime form; a null date drops
    // the element.
    @XmlElement(name = "dateMade")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar dateMade;

    @XmlElement(name = "dateUpdated")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar dateUpdated;

    @XmlElement(name = "sample")
    protected List<SampleType> sample = new ArrayList<SampleType>();

    @XmlElement(name = "target")
    protected List<TargetType> target = new ArrayList<TargetType>();

    @XmlElement(name = "thermalCyclingConditions")
    protected List<ThermalCyclingConditionsType> thermalCyclingConditions = new ArrayList<ThermalCyclingConditionsType>();

    @XmlElement(name = "experiment")
    protected List<ExperimentType> experiment = new ArrayList<ExperimentType>();

    public void setVersion(String value)
    {
        this.version = value;
    }

    public void setDateMade(XMLGregorianCalendar value)
    {
        this.dateMade = value;
    }

    public void setDateUpdated(XMLGregorianCalendar value)
    {
        this.dateUpdated = value;
    }

    public List<SampleType> getSample()
    {
        return sample;
    }

    public List<TargetType> getTarget()
    {
        return target;
    }

    public List<ThermalCyclingConditionsType> getThermalCyclingConditions()
    {
        return thermalCyclingConditions;
    }

    public List<ExperimentType> getExperiment()
    {
        return experiment;
    }
}

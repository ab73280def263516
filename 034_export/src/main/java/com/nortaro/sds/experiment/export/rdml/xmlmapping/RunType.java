/*
 * A run element: id attribute, then instrument, dataCollectionSoftware,
 * backgroundDeterminationMethod, cqDetectionMethod, thermalCyclingConditions, pcrFormat, runDate
 * and the react list, written in exactly that propOrder. Each scalar setter only stores its value,
 * and any field left null is dropped from the output. thermalCyclingConditions is an id reference,
 * not the protocol itself; the protocol's steps live in the root's thermalCyclingConditions list.
 */
package com.nortaro.sds.experiment.export.rdml.xmlmapping;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * RDML binding: a run: instrument, software, methods, protocol reference, plate format, date and reactions.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "runType", propOrder = {"instrument", "dataCollectionSoftware", "backgroundDeterminationMethod", "cqDetectionMethod", "thermalCyclingConditions", "pcrFormat", "runDate", "react"})
public class RunType
{
    @XmlAttribute(name = "id", required = true)
    protected String id;

    @XmlElement(name = "instrument")
    protected String instrument;

    @XmlElement(name = "dataCollectionSoftware")
    protected DataCollectionSoftwareType dataCollectionSoftware;

    @XmlElement(name = "backgroundDeterminationMethod")
    protected String backgroundDeterminationMethod;

    @XmlElement(name = "cqDetectionMethod")
    protected CqDetectionMethodType cqDetectionMethod;

    @XmlElement(name = "thermalCyclingConditions")
    protected IdReferencesType thermalCyclingConditions;

    @XmlElement(name = "pcrFormat")
    protected String pcrFormat;

    // Marshalled in xsd:dateTime form because of the schema type; XMLGregorianCalendar writes its
    // time zone too when one is set.
    @XmlElement(name = "runDate")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar runDate;

    // Created with the run and never replaced, so getReact always returns the same live list;
    // reactions appear in the output in the order they are added, and none are written if the list
    // stays empty.
    @XmlElement(name = "react")
    protected List<ReactType> react = new ArrayList<ReactType>();

    public void setId(String value)
    {
        this.id = value;
    }

    public void setInstrument(String value)
    {
        this.instrument = value;
    }

    public void setDataCollectionSoftware(DataCollectionSoftwareType value)
    {
        this.dataCollectionSoftware = value;
    }

    public void setBackgroundDeterminationMethod(String value)
    {
        this.backgroundDeterminationMethod = value;
    }

    public void setCqDetectionMethod(CqDetectionMethodType value)
    {
        this.cqDetectionMethod = value;
    }

    public void setThermalCyclingConditions(IdReferencesType value)
    {
        this.thermalCyclingConditions = value;
    }

    public void setPcrFormat(String value)
    {
        this.pcrFormat = value;
    }

    public void setRunDate(XMLGregorianCalendar value)
    {
        this.runDate = value;
    }

    public List<ReactType> getReact()
    {
        return react;
    }
}

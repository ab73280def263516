/*
 * JAXB binding of an experiment type as stored in a file, with fields bound directly in propOrder
 * sequence. The three list fields have no setters and are filled by the unmarshaller through the
 * fields. Callers change them through the lists their getters return.
 */
package com.nortaro.sds.platform.experiment.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The type of an experiment as written in its file: id, name, result persisters, and the chemistries and plate types it supports.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExperimentTypeType", propOrder = {"id", "name", "description", "resultPersisterName", "contributedResultPersisterNames", "chemistry", "plateTypes"})
public class ExperimentTypeType
{
    // The element name is Id, unlike ChemistryType's ID; both Id and Name are marked required in a
    // generated schema.
    @XmlElement(name = "Id", required = true)
    protected String id;

    @XmlElement(name = "Name", required = true)
    protected String name;

    @XmlElement(name = "Description")
    protected String description;

    // A single name, held apart from the contributed names list; nothing here checks either
    // against anything.
    @XmlElement(name = "ResultPersisterName")
    protected String resultPersisterName;

    // Each string becomes its own repeated ContributedResultPersisterNames element with no wrapper
    // around them, and an empty or null list writes none.
    @XmlElement(name = "ContributedResultPersisterNames")
    protected List<String> contributedResultPersisterNames;

    // Written as repeated Chemistry elements, one per ChemistryType, in list order.
    @XmlElement(name = "Chemistry")
    protected List<ChemistryType> chemistry;

    // Written as repeated PlateTypes elements, one per PlateTypeType in the list.
    @XmlElement(name = "PlateTypes")
    protected List<PlateTypeType> plateTypes;

    public String getId()
    {
        return id;
    }

    public void setId(String value)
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

    public String getResultPersisterName()
    {
        return resultPersisterName;
    }

    public void setResultPersisterName(String value)
    {
        this.resultPersisterName = value;
    }

    /**
     * Returns the live list, created on first use.
     */
    public List<String> getContributedResultPersisterNames()
    {
        // Because of lazy creation, a list that was never set reads as empty rather than null. The
        // same list is returned on later calls, so adds made through it are kept.
        if (contributedResultPersisterNames == null)
        {
            contributedResultPersisterNames = new ArrayList<String>();
        }
        return this.contributedResultPersisterNames;
    }

    /**
     * Returns the live list, created on first use.
     */
    public List<ChemistryType> getChemistry()
    {
        if (chemistry == null)
        {
            chemistry = new ArrayList<ChemistryType>();
        }
        return this.chemistry;
    }

    /**
     * Returns the live list, created on first use.
     */
    public List<PlateTypeType> getPlateTypes()
    {
        if (plateTypes == null)
        {
            plateTypes = new ArrayList<PlateTypeType>();
        }
        return this.plateTypes;
    }
}

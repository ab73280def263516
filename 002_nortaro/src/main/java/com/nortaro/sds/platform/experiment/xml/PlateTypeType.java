/*
 * JAXB binding of a plate type, whose fields are bound directly and written as Name, Type,
 * RowCount, ColumnCount.
 */
package com.nortaro.sds.platform.experiment.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A plate type an experiment type supports: name, type and size.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PlateTypeType", propOrder = {"name", "type", "rowCount", "columnCount"})
public class PlateTypeType
{
    // Name is the only element marked required in a generated schema.
    @XmlElement(name = "Name", required = true)
    protected String name;

    // Free text; nothing here checks it against the row and column counts.
    @XmlElement(name = "Type")
    protected String type;

    // Primitive int, so a missing RowCount or ColumnCount element leaves 0, and a zero size cannot
    // be told apart from an absent one.
    @XmlElement(name = "RowCount")
    protected int rowCount;

    @XmlElement(name = "ColumnCount")
    protected int columnCount;

    public String getName()
    {
        return name;
    }

    public void setName(String value)
    {
        this.name = value;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String value)
    {
        this.type = value;
    }

    public int getRowCount()
    {
        return rowCount;
    }

    public void setRowCount(int value)
    {
        this.rowCount = value;
    }

    public int getColumnCount()
    {
        return columnCount;
    }

    public void setColumnCount(int value)
    {
        this.columnCount = value;
    }
}

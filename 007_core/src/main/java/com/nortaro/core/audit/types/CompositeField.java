/*
 * Holds a record's fields as a name-to-definition table and lists the names with simple fields
 * first. Fields are added, read and removed by name. setFields stores the given table as the
 * backing table and getFields returns that same table, so later changes through either side show
 * in the other.
 */
package com.nortaro.core.audit.types;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * The record consists of a collection of fields. The fields can be either simple or
 * composite.
 */
public final class CompositeField extends FieldDef
{
    Hashtable m_fields = new Hashtable();

    public void addField(String fieldName, FieldDef fieldType)
    {
        m_fields.put(fieldName, fieldType);
    }

    public FieldDef getField(String fieldName)
    {
        return (FieldDef) m_fields.get(fieldName);
    }

    public void removeField(String fieldName)
    {
        m_fields.remove(fieldName);
    }

    /**
     * Simple-field names fill the array from the front in key-iteration order, and all other names
     * fill it from the back, so they end up reversed. Example: iteration order a (simple), b
     * (composite), c (simple), d (reference) gives [a, c, d, b]. An empty table gives an empty
     * array.
     */
    public String[] getFieldNames()
    {
        Iterator itr = m_fields.keySet().iterator();
        String[] fieldNames = new String[m_fields.keySet().size()];
        String[] orderedFieldNames = new String[m_fields.keySet().size()];
        int i = 0;

        while (itr.hasNext())
        {
            fieldNames[i] = (String) itr.next();
            i++;
        }

        int bedinIndex = 0;

        int endIndex = fieldNames.length - 1;

        int size = fieldNames.length;

        for (int j = 0; j < size; j++)
        {
            if (getField(fieldNames[j]) instanceof SimpleField)
            {
                orderedFieldNames[bedinIndex] = fieldNames[j];
                bedinIndex++;
            }
            else
            {
                if (orderedFieldNames[endIndex] != null)
                {
                    return orderedFieldNames;
                }

                orderedFieldNames[endIndex] = fieldNames[j];
                endIndex--;
            }
        }

        return orderedFieldNames;
    }

    public void setFields(Hashtable ht)
    {
        m_fields = ht;
    }

    public Hashtable getFields()
    {
        return m_fields;
    }
}

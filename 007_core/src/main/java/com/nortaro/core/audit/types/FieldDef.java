/*
 * Base for all field definitions: each instance gets an ID from ABID.getOneUniqueID() and an empty
 * table of extensions keyed by the name of a category class.
 */
package com.nortaro.core.audit.types;

import com.nortaro.core.abid.ABID;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * All field types must extend this.
 */
public abstract class FieldDef implements Serializable
{
    Hashtable m_extension;
    ABID m_ID;

    public FieldDef()
    {
        m_extension = new Hashtable();
        m_ID = ABID.getOneUniqueID();
    }

    /**
     * Keyed by category.getName(), so a second extension for the same category replaces the first;
     * a null extension is rejected by Hashtable with NullPointerException.
     */
    public void addExtension(Class category, FieldExtension ext)
    {
        m_extension.put(category.getName(), ext);
    }

    public FieldExtension getExtension(Class category)
    {
        return (FieldExtension) m_extension.get(category.getName());
    }

    public void removeExtension(Class category)
    {
        m_extension.remove(category.getName());
    }

    public ABID getID()
    {
        return m_ID;
    }

    public void setID(ABID id)
    {
        m_ID = id;
    }

    public void setExtensions(Hashtable ht)
    {
        m_extension = ht;
    }

    public Hashtable getExtensions()
    {
        return m_extension;
    }

}

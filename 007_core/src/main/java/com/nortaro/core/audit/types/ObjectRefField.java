package com.nortaro.core.audit.types;

/**
 * Indicates a reference field. Must use a top level Record. It is not currently possible
 * to have nested references. Declared nested reference types will be treated as top level
 * types. 
 */
public final class ObjectRefField extends FieldDef
{
    /**
     * Null after the no-argument constructor until setReferencedType is called.
     */
    TopLevelType m_refType = null;

    public ObjectRefField()
    {
    }

    public ObjectRefField(TopLevelType ref)
    {
        this();
        m_refType = ref;
    }

    public void setReferencedType(TopLevelType ref)
    {
        m_refType = ref;
    }

    public TopLevelType getReferencedType()
    {
        return m_refType;
    }
}

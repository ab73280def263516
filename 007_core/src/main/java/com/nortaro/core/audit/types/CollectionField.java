package com.nortaro.core.audit.types;

/**
 * Indicates an record that is a collection of elements.
 * The collection can be unordered (set), ordered (ordered list) or keyed (map).
 * In indexed and keyed collections, the index field in the element references must be
 * included in the collection definition, if the element type is not a primitive type.
 */
public class CollectionField extends FieldDef
{
    /**
     * Element type; stays null until setContentType is called, so callers of getContentType must
     * allow for null.
     */
    FieldDef m_contentType = null;

    /**
     * Sets record type of the element
     *
     * @param type element type
     */
    public void setContentType(FieldDef type)
    {
        m_contentType = type;
    }

    public FieldDef getContentType()
    {
        return m_contentType;
    }

}

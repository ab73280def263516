package com.nortaro.core.audit.types;

import com.nortaro.core.security.SecIdentifiedObject;
import com.nortaro.core.versioning.Versionable;

/**
 * This is the highest level container within the storage model. It has an ID and
 * a name. The name has to be unique. Within a top level type, composite types
 * can be nested and cycles can exist as the referenced types are represented as
 * top level types.
 */
public interface TopLevelType extends SecIdentifiedObject, Versionable
{
    /**
     * The root composite holds every field of the type. getField looks up only its direct members
     * by name; nested fields need a walk through the composites.
     */
    public void setTypeDefinition(CompositeField typeDefinition);

    public CompositeField getTypeDefinition();

    /**
     * Gets the field for a given name, relative to this top level object.
     * To get fields at deeper levels, need to traverse the nesting.
     *
     * @param name Field name
     * @return Field definition.
     */
    public FieldDef getField(String name);

}

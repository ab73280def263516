package com.nortaro.core.audit.types;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.security.StaleDataException;

/**
 * There are two key requirements imposed on the design of the Type system. One is that
 * the types need to be designable by the system administrator. But the API must work with
 * the real business type. This requires that all data instances associated with business
 * types must be designable by the system administrator in a well-defined manner. The mechanism
 * is described as follows:
 * <p/>
 * Type definition stored as a top hierarchical node within the storage model. It is uniquely
 * identified by ID, major and minor versions. All data instances must have a reference to this
 * object in a well-defined manner (usually the first attribute).
 * <p/>
 * This type object itself defines another omnipresent type. On top of this type, a real business object
 * can be built. So the runtime object itself ends of with two levels of objects.
 * For instance, the Customer business type will have the following implementation behind it:
 * <p/>
 * Customer type definition -> Business type Customer (the second level of type stored as
 * objects associated with business object Customer) -> Customer business object stored as actual data.
 * <p/>
 * The API always uses the last level type for operation as it is valid business type. At the
 * same time, all data instances are designable by the system administrator.
 * <p/>
 * Of-course, the infrastructure types do not have this support.
 */
public interface TypeSP
{
    /**
     * Service name constant. Types can be fetched by unique name, by ID, or by ID plus major and
     * minor version; only the last form selects one specific version of a definition. Update may
     * throw StaleDataException, which callers must handle.
     */
    static public final String NAME = "TypeSP";

    /**
     * Inserts a new top level type
     *
     * @param type Type to be inserted
     */
    public TopLevelType insert(TopLevelType type);

    /**
     * Update a top level type (should increment version id).
     *
     * @param type Type to be updated
     */
    public TopLevelType update(TopLevelType type) throws StaleDataException;

    /**
     * Queries the top level type via type name. This
     * is the name given to the RecordType. Should always remain unique.
     *
     * @param typeName Type name
     * @return Persistent top level object
     */
    public TopLevelType query(String typeName);

    /**
     * Queries the top level type via ID.
     *
     * @param typeID ID of the type
     * @return Persistent top level object
     */
    public TopLevelType query(ABID typeID);

    /**
     * Gets the top level type for the specific type
     *
     * @param typeID       ID of the type
     * @param majorVersion Major version
     * @param minorVersion Minor version
     * @return Persistent top level object
     */
    public TopLevelType query(ABID typeID, Integer majorVersion, Integer minorVersion);
}

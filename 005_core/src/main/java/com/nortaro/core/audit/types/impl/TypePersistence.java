/*
 * Declares the storage operations for top-level audit types: insert, update, and three lookups by
 * name, by ID, or by ID together with major and minor version.
 */
package com.nortaro.core.audit.types.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.audit.types.TopLevelType;

public interface TypePersistence
{
    public TopLevelType insert(TopLevelType object);

    public TopLevelType update(TopLevelType object);

    public TopLevelType query(String name);

    public TopLevelType query(ABID id);

    public TopLevelType query(ABID id, Integer majorVersion, Integer minorVersion);
}

package com.nortaro.core.audit.types.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.audit.types.TopLevelType;

/**
 * Used to build the types stored in AB relational database.
 */
public interface AdministratableTopLevelType extends TopLevelType, AdminTypeVersionable
{
    /**
     * Makes the ID writable; TopLevelTypeImpl stores it in mID.
     */
    public void setID(ABID id);
}

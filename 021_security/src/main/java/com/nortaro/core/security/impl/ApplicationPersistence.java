/*
 * Declares the storage operations for application privileges: insert, lookups by ABID, by name or
 * with no argument, updates of one object or a Collection, and four delete overloads.
 */
package com.nortaro.core.security.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.security.StaleDataException;
import com.nortaro.core.security.fac.ApplicationPriv;

import java.util.Collection;

/**
 * ApplicationPersistence:
 * The persistence interface for application privileges.
 */
public interface ApplicationPersistence {

    public void insert(ApplicationPriv obj) ;
    public ApplicationPriv query(ABID id);
    public Collection query();
    public ApplicationPriv query(String appName);
    /**
     * Both update overloads may throw StaleDataException.
     */
    public ApplicationPriv update(ApplicationPriv obj) throws StaleDataException;
    public Collection update(Collection objs) throws StaleDataException;
    public void delete(String appNm);
    public void delete(ABID id);
    public void delete(ApplicationPriv app);
    public void delete();
}

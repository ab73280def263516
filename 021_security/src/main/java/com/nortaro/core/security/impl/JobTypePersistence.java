/*
 * Declares the storage operations for job types; JobTypeSPImpl calls them through its static
 * sPersistence field.
 */
package com.nortaro.core.security.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.security.JobType;
import com.nortaro.core.security.StaleDataException;

/**
 * JobTypePersistence:
 * The persistence interface for job types.
 */
public interface JobTypePersistence {

    public JobType insert(JobType obj) ;
    public JobType query(ABID id);
    /**
     * Returns an array, which JobTypeSPImpl.query() passes straight back to its caller.
     */
    public JobType[] query();
    public JobType query(String jobTypeName);
    public JobType update(JobType obj) throws StaleDataException;
    public void delete();
    public void delete(ABID id);
    public void delete(JobType jobType);
}

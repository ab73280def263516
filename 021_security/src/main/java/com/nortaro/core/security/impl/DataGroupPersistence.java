package com.nortaro.core.security.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.security.DataGroup;
import com.nortaro.core.security.JobType;
import com.nortaro.core.security.StaleDataException;

import java.util.Collection;

/**
 * DataGroupPersistence:
 * The persistence interface for data groups.
 * <p>
 * Callers validate a data group before it is created: the name is checked
 * for null and for an existing data group with the same name.
 */
public interface DataGroupPersistence {

    public void create(DataGroup obj);
    public DataGroup query(ABID id);
    public Collection query();
    /**
     * DataGroupSPImpl.insert treats a null result as "no data group with this name".
     */
    public DataGroup query(String dgName);
    public DataGroup update(DataGroup obj) throws StaleDataException;
    public Collection update(Collection objs) throws StaleDataException;
    public void delete();
    public void delete(DataGroup dgToDelete);
    /**
     * DataGroupSPImpl calls this right after create, with the job type it looks up by the name
     * "Admin JT".
     */
    public void insertDataGroupsToAdmin(JobType jobType, DataGroup dgCreated);
}

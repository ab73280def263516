package com.nortaro.core.security;

import com.nortaro.core.abid.ABID;

import java.util.Collection;

/**
 * 
 * DataGroupSP is Service Provider interface used for persisting data groups.
 */
public interface DataGroupSP
{
    /** The service name.  */
    public static final String NAME = "DataGroupSP";

    /**
     * Saves an new data group.
     * @param DataGroup
     * @return DataGroup the saved data group containing the new ABID.
     * @throws DuplicateObjectException  if duplicate data group exists.
     * @throws InvalidObjectException if the data group bean is invalid
     */
    DataGroup insert(DataGroup DataGroup);

    /**
     * Queries based on data group ABID.
     * @param ABID
     * @return DataGroup the data group queried for
     * @throws NoSuchObjectException if the data group does not exist.
     */
    DataGroup query(ABID id);

    /**
     * Queries based on data group name.
     * @param String
     * @return DataGroup the data group queried for
     * @throws NoSuchObjectException if the data group does not exist.
     */
    DataGroup query(String id);

    /**
     * Queries for all data groups in the repository.
     * @return Collection A Collection of data groups
     */
    Collection query();

    /**
     * Updates a data group.
     * @param DataGroup the data group to be modified.
     * @return DataGroup the updated data group record.
     * @throws StaleDataException if an optimistic lock conflict occurs
     */
    DataGroup update(DataGroup DataGroup) throws StaleDataException;
    
    /**
     * Updates a collection of data groups.
     * @param Collection A collection of data groups to be modified.
     * @return Collection A collection of updated data groups records.
     * @throws StaleDataException if an optimistic lock conflict occurs
     */
    Collection update(Collection c)throws StaleDataException;

}

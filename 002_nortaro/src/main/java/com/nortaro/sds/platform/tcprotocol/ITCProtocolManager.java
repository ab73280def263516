package com.nortaro.sds.platform.tcprotocol;

import com.nortaro.core.abid.ABID;

import java.util.Collection;

/**
 * Manage creation, retrieval, updating, and deletion of protocol instances.
 */
public interface ITCProtocolManager
{
    /**
     * @return All protocols in the datastore.
     */
    public Collection findAll();
    
    /**
     * Search the datastore for all protocols matching the passed in type.
     * @param type - instrument Type
     * @return all matching protocols in types
     */
    public Collection findAllByInstrumentType( String type );
    
    /**
     * Find a protocol by name with an optional protocol type parameter which may be null.
     */
    public TCProtocol findByNameType( String name, String type );

    /**
     * Retrieve a TC protocol object by its ABID.
     * @param abid ABID which references the protocol
     * @return TCProtocol
     */
    public TCProtocol load( ABID abid );

    /**
     * Store or update the protocol to the datastore.
     * @param protocol the protocol to store
     */
    public void store( TCProtocol protocol );

    /**
     * Counterpart to store: removes the protocol from the datastore.
     */
    public void delete( TCProtocol protocol );
}

/*
 * Read-only view of a saved signature event: the signer, local and server timestamps, the map id
 * rather than the map, and its details.
 */
package com.nortaro.core.esig;

import com.nortaro.core.abid.ABID;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Collection;

public interface ESigEventHistory extends Serializable
{
    public ABID getID();

    public ABID getUserID();

    public String getUserLoginID();

    public String getUserFullname();

    public Timestamp getTimestampLocal();

    public Timestamp getTimestampServer();

    public ABID getESigMapID();
    
    public Collection getESigEventDetails();
}

/*
 * Read-only view of a saved signature detail. It adds the names of the action group info and the
 * esig action beside their ids and versions. Unlike ESigEventDetail, the object info here is a
 * String rather than an array, and there is no audit group reference.
 */
package com.nortaro.core.esig;

import com.nortaro.core.abid.ABID;

import java.io.Serializable;

public interface ESigEventDetailHistory extends Serializable
{
    public ABID getID();
    
    public ABID getEventID();
    
    /* --- object ref --- */
    public ABID getObjectID();
    public String getObjectName();
    public Integer getObjectMajorVersion();
    public Integer getObjectMinorVersion();
    public String getObjectType();
    public String getObjectInfo();
    
    public byte[] getCoreDataKey();
    public byte[] getFullDataKey();
    
    /* --- action group info --- */
    public ABID getActionGroupESigInfoID();
    public String getActionGroupESigInfoName();
    public Integer getActionGroupESigInfoMajorVersion();
    public Integer getActionGroupESigInfoMinorVersion();
   
    /* --- esig action attr --- */
    public ABID getESigActionID();
    public String getESigActionName();
    public Integer getESigActionMajorVersion();
    public Integer getESigActionMinorVersion();
}

/*
 * One signed object within an electronic signature event. It records which object it is, its major
 * and minor version, its attribute path and its optional core and full checksums. It also holds
 * the ids and versions of the action group info, the esig action and the audit group that required
 * the signature. ESigDialogInterceptor fills one detail per object and adds it to the event
 * without setting the event id.
 */
package com.nortaro.core.esig;

import com.nortaro.core.abid.ABID;

public interface ESigEventDetail extends ESigBase
{
    /* --- reference to event id --- */
    public void setEventID(ABID eventId);
    public ABID getEventID();

    /* --- object reference --- */
    public void setObjectID(ABID id);
    public ABID getObjectID();

    public void setObjectName(String objectName);
    public String getObjectName();

    public void setObjectMajorVersion(Integer majorVersion);
    public Integer getObjectMajorVersion();

    public void setObjectMinorVersion(Integer minorVersion);
    public Integer getObjectMinorVersion();

    public void setObjectType(String type);
    public String getObjectType();

    /**
     * Holds the attribute path array, which is also the input to both checksum calculations.
     */
    public void setObjectInfo(Object[] objInfo);
    public Object[] getObjectInfo();

    /* --- checksums --- */
    public void setCoreDataKey(byte[] checkSum);
    /**
     * Set only when the global config requires this checksum, so either key can be left unset.
     */
    public byte[] getCoreDataKey();

    public void setFullDataKey(byte[] checkSum);
    public byte[] getFullDataKey();

    /* --- esig action reference --- */
    public ABID getActionGroupESigInfoID();
    /**
     * Major and minor versions are stored next to each id, tying the detail to the exact
     * configuration records in force when it was signed.
     */
    public void setActionGroupESigInfoID(ABID id);
    public Integer getActionGroupESigInfoMajorVersion();
    public void setActionGroupESigInfoMajorVersion(Integer aIntMajorVersion);
    public Integer getActionGroupESigInfoMinorVersion();
    public void setActionGroupESigInfoMinorVersion(Integer aIntMinorVersion);

    public ABID getESigActionID();
    public void setESigActionID(ABID id);
    public Integer getESigActionMajorVersion();
    public void setESigActionMajorVersion(Integer aIntMajorVersion);
    public Integer getESigActionMinorVersion();
    public void setESigActionMinorVersion(Integer aIntMinorVersion);
    
    /* --- audit group reference --- */
    public ABID getAuditGroupID();
    public void setAuditGroupID(ABID id);
    public Integer getAuditGroupMajorVersion();
    public void setAuditGroupMajorVersion(Integer aIntMajorVersion);
    public Integer getAuditGroupMinorVersion();
    public void setAuditGroupMinorVersion(Integer aIntMinorVersion);
}

/*
 * Holds one detail of a live e-signature event: the signed object's identity, name, type and
 * version, its object info as an array, two byte-array keys, and IDs with major/minor versions for
 * the action group info, the action and an audit group. A new instance receives its ID from
 * ABID.getOneUniqueID through the inherited setID. Every other field starts null and changes only
 * through its own plain setter. Unlike ESigEventDetailHistoryImpl, it keeps no names for the
 * action group info or the action, only IDs and versions.
 */
package com.nortaro.core.esig.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.esig.ESigEventDetail;

public class ESigEventDetailImpl extends ESigBaseImpl implements ESigEventDetail {

    private ABID mEventID = null;
    private ABID mObjectID = null;
    private String mObjectName = null;
    private Integer mObjectMajorVersion = null;
    private Integer mObjectMinorVersion = null;
    private String mObjectType = null;
    /**
     * Stored as the array handed in, not joined into a string as ESigEventDetailHistoryImpl does;
     * the getter returns that same array, and null stays null.
     */
    private Object[] mObjectInfo = null;
    /**
     * Key arrays are kept by reference, so the caller and this object share them.
     */
    private byte[] mCoreDataKey = null;
    private byte[] mFullDataKey = null;
    private ABID mActionGroupESigInfoID = null;
    private Integer mActionGroupESigInfoMajorVersion = null;
    private Integer mActionGroupESigInfoMinorVersion = null;
    /**
     * The ESigAction accessors read and write these three fields despite the shorter field names.
     */
    private ABID mActionID = null;
    private Integer mActionMajorVersion = null;
    private Integer mActionMinorVersion = null;

    /**
     * The audit group fields have no counterpart in ESigEventDetailHistoryImpl.
     */
    private ABID mAuditGroupID = null;
    private Integer mAuditGroupMajorVersion = null;
    private Integer mAuditGroupMinorVersion = null;

    /**
     * The ID comes from ABID.getOneUniqueID at construction, so callers need not set one before
     * use.
     */
    public ESigEventDetailImpl() {setID(ABID.getOneUniqueID());}

    public String getType() {return("AB.ESig.EventDetail");}

    public void setEventID(ABID id) {mEventID = id;}
    public ABID getEventID() {return(mEventID);}

    public void setObjectID(ABID id) {mObjectID = id;}
    public ABID getObjectID() {return(mObjectID);}

    public void setObjectName(String name) {mObjectName = name;}
    public String getObjectName() {return(mObjectName);}

    public void setObjectMajorVersion(Integer majorVersion) {mObjectMajorVersion = majorVersion;}
    public Integer getObjectMajorVersion() {return(mObjectMajorVersion);}

    public void setObjectMinorVersion(Integer minorVersion) {mObjectMinorVersion = minorVersion;}
    public Integer getObjectMinorVersion() {return(mObjectMinorVersion);}

    public void setObjectType(String objectType) {mObjectType = objectType;}
    public String getObjectType() {return(mObjectType);}

    public void setObjectInfo(Object[] objectInfo) {mObjectInfo = objectInfo;}
    public Object[] getObjectInfo() {return(mObjectInfo);}

    public void setCoreDataKey(byte[] key) {mCoreDataKey = key;}
    public byte[] getCoreDataKey() {return(mCoreDataKey);}

    public void setFullDataKey(byte[] key) {mFullDataKey = key;}
    public byte[] getFullDataKey() {return(mFullDataKey);}

    public void setActionGroupESigInfoID(ABID id) {mActionGroupESigInfoID = id;}
    public ABID getActionGroupESigInfoID() {return(mActionGroupESigInfoID);}

    public Integer getActionGroupESigInfoMajorVersion() {return(mActionGroupESigInfoMajorVersion);}
    public void setActionGroupESigInfoMajorVersion(Integer version) {mActionGroupESigInfoMajorVersion = version;}

    public Integer getActionGroupESigInfoMinorVersion() {return(mActionGroupESigInfoMinorVersion);}
    public void setActionGroupESigInfoMinorVersion(Integer version) {mActionGroupESigInfoMinorVersion = version;}

    public void setESigActionID(ABID id) {mActionID = id;}
    public ABID getESigActionID() {return(mActionID);}

    public Integer getESigActionMajorVersion() {return(mActionMajorVersion);}
    public void setESigActionMajorVersion(Integer version) {mActionMajorVersion = version;}

    public Integer getESigActionMinorVersion() {return(mActionMinorVersion);}
    public void setESigActionMinorVersion(Integer version) {mActionMinorVersion = version;}

    public ABID getAuditGroupID() {return(mAuditGroupID);}
    public void setAuditGroupID(ABID id) {mAuditGroupID = id;}

    public Integer getAuditGroupMajorVersion() {return(mAuditGroupMajorVersion);}
    public void setAuditGroupMajorVersion(Integer version) {mAuditGroupMajorVersion = version;}

    public Integer getAuditGroupMinorVersion() {return(mAuditGroupMinorVersion);}
    public void setAuditGroupMinorVersion(Integer version) {mAuditGroupMinorVersion = version;}

}

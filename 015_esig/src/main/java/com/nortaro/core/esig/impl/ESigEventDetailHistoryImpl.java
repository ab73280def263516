/*
 * Holds one stored detail of an e-signature event as plain fields: the event it belongs to, the
 * signed object's ID, name, type and major/minor version, two byte-array keys, and the ID, name
 * and version pair of both an action group info and an action. Every setter only stores its
 * argument with no check, so any field may be null. The one derived value is getObjectInfo, which
 * joins the strings gathered by addObjectInfo into a single dot-separated string.
 */
package com.nortaro.core.esig.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.esig.ESigEventDetailHistory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ESigEventDetailHistoryImpl implements ESigEventDetailHistory {

    /**
     * Unlike ESigEventDetailImpl, nothing here assigns an ID at construction; it stays null until
     * setID is called.
     */
    private ABID mID = null;
    private ABID mEventID = null;
    private ABID mObjectID = null;
    private String mObjectName = null;
    private Integer mObjectMajorVersion = null;
    private Integer mObjectMinorVersion = null;
    private String mObjectType = null;
    /**
     * Grows only through addObjectInfo, in call order, and is never cleared, so repeated adds
     * accumulate.
     */
    private List mObjectInfo = new ArrayList();
    /**
     * Both keys are kept as the caller's array reference, so later changes to that array show
     * through the getters.
     */
    private byte[] mCoreDataKey = null;
    private byte[] mFullDataKey = null;

    private ABID mActionGroupESigInfoID = null;
    private String mActionGroupESigInfoName = null;
    private Integer mActionGroupESigInfoMajorVersion = null;
    private Integer mActionGroupESigInfoMinorVersion = null;
    private ABID mESigActionID = null;
    private String mESigActionName = null;
    private Integer mESigActionMajorVersion = null;
    private Integer mESigActionMinorVersion = null;

    /**
     * The dot is not escaped, so in the joined result an entry that itself contains a dot cannot
     * be told apart from two entries.
     */
    private static final String INFO_SEPARATOR = ".";

    public void setID(ABID id) {mID = id;}
    public ABID getID() {return (mID);}
    public String getType() {return("AB.ESig.EventDetailHistory");}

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

    public void addObjectInfo(String objectInfo) {
        // Null entries are dropped here, so getObjectInfo never has a null to append.
        if(objectInfo != null) mObjectInfo.add(objectInfo);
    }
    /**
     * Appends the separator before each entry unless the buffer is still empty. Example: adding
     * "A", null, "B" yields "A.B"; no entries yields ""; a first entry of "" followed by "B"
     * yields "B", because the still-empty buffer suppresses the separator.
     */
    public String getObjectInfo() {
        StringBuffer buf = new StringBuffer();
        Iterator ite = mObjectInfo.iterator();
        while(ite.hasNext()) {
            if(buf.length() > 0) buf.append(INFO_SEPARATOR);
            buf.append((String)ite.next());
        }
        return(buf.toString());
    }

    public void setCoreDataKey(byte[] key) {mCoreDataKey = key;}
    public byte[] getCoreDataKey() {return(mCoreDataKey);}

    public void setFullDataKey(byte[] key) {mFullDataKey = key;}
    public byte[] getFullDataKey() {return(mFullDataKey);}

    public void setActionGroupESigInfoID(ABID id) {mActionGroupESigInfoID = id;}
    public ABID getActionGroupESigInfoID() {return(mActionGroupESigInfoID);}

    public void setActionGroupESigInfoName(String name) {mActionGroupESigInfoName = name;}
    public String getActionGroupESigInfoName() {return(mActionGroupESigInfoName);}

    public void setActionGroupESigInfoMajorVersion(Integer version) {mActionGroupESigInfoMajorVersion = version;}
    public Integer getActionGroupESigInfoMajorVersion() {return(mActionGroupESigInfoMajorVersion);}

    public void setActionGroupESigInfoMinorVersion(Integer version) {mActionGroupESigInfoMinorVersion = version;}
    public Integer getActionGroupESigInfoMinorVersion() {return(mActionGroupESigInfoMinorVersion);}

    public void setESigActionID(ABID id) {mESigActionID = id;}
    public ABID getESigActionID() {return(mESigActionID);}

    public void setESigActionName(String name) {mESigActionName = name;}
    public String getESigActionName() {return(mESigActionName);}

    public void setESigActionMajorVersion(Integer version) {mESigActionMajorVersion = version;}
    public Integer getESigActionMajorVersion() {return(mESigActionMajorVersion);}

    public void setESigActionMinorVersion(Integer version) {mESigActionMinorVersion = version;}
    public Integer getESigActionMinorVersion() {return(mESigActionMinorVersion);}

}

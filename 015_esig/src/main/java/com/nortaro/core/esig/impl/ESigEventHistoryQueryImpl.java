/*
 * Carries the search criteria for looking up e-signature event history: object ID, name and type,
 * user login and full name, action group and action names, and an event date range. Each field is
 * null until set, and the setters store values unchecked, so nothing here decides how a null or a
 * partly filled query is treated.
 */
package com.nortaro.core.esig.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.esig.ESigEventHistoryQuery;

import java.io.Serializable;
import java.util.Date;

/**
 * Java serialization writes mObjectID too, so serializing an instance needs the ABID value held
 * there to be serializable.
 */
public class ESigEventHistoryQueryImpl implements ESigEventHistoryQuery, Serializable {

    private ABID mObjectID = null;
    private String mObjectName = null;
    private String mObjectType = null;
    private String mUserLoginID = null;
    private String mUserFullName = null;
    private String mActionGroupName = null;
    private String mActionName = null;
    /**
     * Neither bound is checked against the other: either may be null, and from may come after to.
     */
    private Date mEventDateFrom = null;
    private Date mEventDateTo = null;

    public ABID getObjectID() { return mObjectID; }
    public void setObjectID(ABID id) { mObjectID = id; }

    public String getObjectName() { return mObjectName; }
    public void setObjectName(String name) { mObjectName = name; }

    public String getObjectType() { return mObjectType; }
    public void setObjectType(String objectType) { mObjectType = objectType; }

    public String getUserLoginID() { return mUserLoginID; }
    public void setUserLoginID(String userID) { mUserLoginID = userID; }

    public String getUserFullName() { return mUserFullName; }
    public void setUserFullName(String name) { mUserFullName = name; }

    public String getActionGroupName() { return mActionGroupName; }
    public void setActionGroupName(String name) { mActionGroupName = name; }

    public String getActionName() { return mActionName; }
    public void setActionName(String name) { mActionName = name; }

    public Date getEventDateFrom() { return mEventDateFrom; }
    public void setEventDateFrom(Date dateFrom) { mEventDateFrom = dateFrom; }

    public Date getEventDateTo() { return mEventDateTo; }
    public void setEventDateTo(Date dateTo) { mEventDateTo = dateTo; }

}

package com.nortaro.core.esig;

import com.nortaro.core.abid.ABID;

import java.io.Serializable;
import java.util.Date;

/**
 *
 * Simple object for wrapping query parameters of {@link ESigEventHistory}.
 */
public interface ESigEventHistoryQuery extends Serializable
{
    /* --- object ID --- */
    public ABID getObjectID();
    public void setObjectID(ABID id);

    /* --- object name --- */
    public String getObjectName();
    public void setObjectName(String objectName);

    /**
     * Object type matches the value recorded through ESigEventDetail.setObjectType.
     */
    public String getObjectType();
    public void setObjectType(String type);

    /* --- esign user ID --- */
    public String getUserLoginID();
    public void setUserLoginID(String userLoginID);

    /* --- esign user --- */
    public String getUserFullName();
    public void setUserFullName(String userFullName);

    /* --- action group name --- */
    public String getActionGroupName();
    /**
     * The action group and action names are the ones ESigEventDetailHistory exposes.
     */
    public void setActionGroupName(String actionGroupName);

    /* --- action name --- */
    public String getActionName();
    public void setActionName(String actionName);

    /* --- esign event date from ... --- */
    public Date getEventDateFrom();
    /**
     * Uses java.util.Date, while history records carry java.sql.Timestamp values.
     */
    public void setEventDateFrom(Date eventDateFrom);

    /* ---         ... to --- */
    public Date getEventDateTo();
    public void setEventDateTo(Date eventDateTo);
 }

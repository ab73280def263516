package com.nortaro.core.esig;

import com.nortaro.core.abid.ABID;

import java.sql.Timestamp;
import java.util.Collection;

/**
 * Electronic signature event.
 *
 */
public interface ESigEvent extends ESigBase
{
    /* --- user id --- */
    public void setUserID(ABID userID);
    public ABID getUserID();

    /* --- user login id --- */
    public void setUserLoginID(String userLoginID);
    public String getUserLoginID();

    /* --- user full name --- */
    public void setUserFullname(String userFullname);
    public String getUserFullname();

    /* --- local timestamp --- */
    public void setTimestampLocal(Timestamp timestamp);
    /**
     * ESigDataInterceptor fills this from the client clock on exit. The server timestamp has no
     * setter here.
     */
    public Timestamp getTimestampLocal();

    /* --- server timestamp --- */
    public Timestamp getTimestampServer();
    
    // set all reference ids and version numbers when whole object is saved
    public void setESigMap(ESigMap map);
    /**
     * ESigDialogInterceptor sets one map per event, built from the current global config and
     * method.
     */
    public ESigMap getESigMap();
    
    /* --- electronic signature event detail --- */
    public void addEventDetail(ESigEventDetail detail);
    public Collection getESigEventDetails();
}

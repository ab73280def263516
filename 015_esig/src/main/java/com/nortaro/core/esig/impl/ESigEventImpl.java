/*
 * Models a live e-signature event: the user's ID, login and full name, local and server
 * timestamps, the ESigMap object that applies, and a list of ESigEventDetail entries. A new
 * instance gets its ID from ABID.getOneUniqueID. The rest is filled through plain setters and
 * addEventDetail.
 */
package com.nortaro.core.esig.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.esig.ESigEvent;
import com.nortaro.core.esig.ESigEventDetail;
import com.nortaro.core.esig.ESigMap;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;

public class ESigEventImpl extends ESigBaseImpl implements ESigEvent {

    private ABID mUserID = null;
    private String mUserLoginID = null;
    private String mUserFullname = null;
    private Timestamp mTimestampLocal = null;
    private Timestamp mTimestampServer = null;
    /**
     * Holds the map object itself, whereas ESigEventHistoryImpl keeps only a map ID.
     */
    private ESigMap mESigMap = null;

    private ArrayList mEventDetails = new ArrayList();

    public ESigEventImpl() {setID(ABID.getOneUniqueID());}

    public String getType() {return("AB.ESig.Event");}

    public void setUserID(ABID userID) {
        mUserID = userID;
    }
    public ABID getUserID() {return(mUserID);}

    public void setUserLoginID(String userLoginID) {mUserLoginID = userLoginID;}
    public String getUserLoginID() {return(mUserLoginID);}

    public void setUserFullname(String userFullname) {mUserFullname = userFullname;}
    public String getUserFullname() {return(mUserFullname);}

    public void setTimestampLocal(Timestamp timestampLocal) {mTimestampLocal = timestampLocal;}
    public Timestamp getTimestampLocal() {return(mTimestampLocal);}

    public void setTimestampServer(Timestamp timestampServer) {mTimestampServer = timestampServer;}
    public Timestamp getTimestampServer() {return(mTimestampServer);}

    public void addEventDetail(ESigEventDetail eventDetail) {
        // Appends in call order; a null detail is accepted and stored like any other.
        mEventDetails.add(eventDetail);
    }
    /**
     * Returns the live list, so changes made by the caller alter this event's details.
     */
    public Collection getESigEventDetails() {return(mEventDetails);}

    public void setESigMap(ESigMap map) { mESigMap = map;}
    public ESigMap getESigMap() {return(mESigMap);}

}

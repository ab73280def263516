/*
 * Holds one stored e-signature event for history views: the signing user's ID, login and full
 * name, local and server timestamps, the ID of the map used, and a list of ESigEventDetailHistory
 * entries. The scalar fields are plain set/get pairs with no checks. Details accumulate in
 * insertion order through the two add methods.
 */
package com.nortaro.core.esig.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.esig.ESigEventDetailHistory;
import com.nortaro.core.esig.ESigEventHistory;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;

public class ESigEventHistoryImpl implements ESigEventHistory {

    private ABID mID = null;
    private ABID mUserID = null;
    private String mUserLoginID = null;
    private String mUserFullname = null;
    private Timestamp mTimestampLocal = null;
    private Timestamp mTimestampServer = null;
    private ABID mESigMapID = null;
    /**
     * Starts empty and is only appended to; no method removes or clears entries.
     */
    private ArrayList mESigEventDetails = new ArrayList();

    public void setID(ABID id) {mID = id;}
    public ABID getID() {return(mID);}

    public void setUserID(ABID userID) {mUserID = userID;}
    public ABID getUserID() {return(mUserID);}

    public void setUserLoginID(String userLoginID) {mUserLoginID = userLoginID;}
    public String getUserLoginID() {return(mUserLoginID);}

    public void setUserFullname(String userFullname) {mUserFullname = userFullname;}
    public String getUserFullname() {return(mUserFullname);}

    public void setTimestampLocal(Timestamp timestampLocal) {mTimestampLocal = timestampLocal;}
    public Timestamp getTimestampLocal() {return(mTimestampLocal);}

    public void setTimestampServer(Timestamp timestampServer) {mTimestampServer = timestampServer;}
    public Timestamp getTimestampServer() {return(mTimestampServer);}

    public void setESigMapID(ABID id) {mESigMapID = id;}
    public ABID getESigMapID() {return(mESigMapID);}

    public void addEventDetails(Collection eventDetails) {
        // Appends in the collection's iteration order; passing null makes ArrayList.addAll throw
        // NullPointerException.
        mESigEventDetails.addAll(eventDetails);
    }

    public void addEventDetail(ESigEventDetailHistory eventDetail) {mESigEventDetails.add(eventDetail);}
    /**
     * Returns the live list, so changes made by the caller alter this object's details.
     */
    public Collection getESigEventDetails() {return(mESigEventDetails);}
}

/*
 * Holds an action group's ESig settings as plain values: the ten-argument constructor fills every
 * field at once, and the getters return them as stored. Only the ID, name, enabled flag and
 * challenge text can be changed afterwards, and none of these setters touches the dirty flag kept
 * by ESigBaseImpl. Display name and toString both yield the name, and the type string matches the
 * one ActionGroupESigInfoImpl reports.
 */
package com.nortaro.core.esig.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.esig.ESigAction;
import com.nortaro.core.esig.ESigActionGroup;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Collection;

public class ESigActionGroupImpl extends ESigBaseImpl implements ESigActionGroup, Serializable
{

    /**
     * This field shadows the ID in ESigBaseImpl; getID and setID below override the base pair, so
     * calls through ESigBase read and write this field instead.
     */
    private ABID mID;
    private String mName;
    private Integer mMajorVersion;
    private Integer mMinorVersion;
    /**
     * Boxed, so isESigEnabled returns null after the no-argument constructor until setESigEnabled
     * is called.
     */
    private Boolean isESigReq;
    private String mStatus;
    private Timestamp mTimestamp;
    private String mUserstamp;
    private String mChallengeText;
    private Collection mEsigActions;

    public ESigActionGroupImpl()
    {
        super();
    }

    public ESigActionGroupImpl( ABID id, String name, Integer major_version,
            Integer minor_version, Boolean isesig_req, String status, Timestamp timeStamp,
            String userStamp, String challengeText, Collection actions)
    {
        super();
        mID = id;
        mName = name;
        mMajorVersion = major_version;
        mMinorVersion = minor_version;
        isESigReq = isesig_req;
        mStatus = status;
        mTimestamp = timeStamp;
        mUserstamp = userStamp;
        mChallengeText = challengeText;
        // Kept by reference, so later changes to the caller's collection show through getActions.
        mEsigActions = actions;
    }

    public void setID( ABID id )
    {
        mID = id;
    }

    public ABID getID()
    {
        return mID;
    }

    public void setName( String name )
    {
        mName = name;
    }

    public String getName()
    {
        return mName;
    }

    public Integer getMajorVersion()
    {
        return mMajorVersion;
    }

    public Integer getMinorVersion()
    {
        return mMinorVersion;
    }

    public void setESigEnabled( Boolean b )
    {
        isESigReq = b;
    }

    public Boolean isESigEnabled()
    {
        return isESigReq;
    }

    public String getStatus()
    {
        return mStatus;
    }

    public Timestamp getTimestamp()
    {
        return mTimestamp;
    }

    public String getUserstamp()
    {
        return mUserstamp;
    }

    public String getChallengeText()
    {
        return mChallengeText;
    }

    public void setChallengeText( String s )
    {
        mChallengeText = s;
    }

    public ESigAction getAction( String s )
    {
        return null;
    }

    public void addAction( ESigAction a )
    {

    }

    public void removeAction( ESigAction a )
    {

    }

    public void removeAction( String s )
    {

    }

    public Collection getActions()
    {
        return this.mEsigActions;
    }

    public String getDisplayName()
    {
        return getName();
    }

    public String getType()
    {
        return "AB.ESig.ActionGroup";
    }

    //--------------------------------------
    // Common member methods
    //--------------------------------------

    public String toString()
    {
        // Returns null when no name was ever set.
        return mName;
    }

}

/*
 * A versioned, named action group that can be turned on or off for esig and carries challenge
 * text. It also holds a set of esig actions that can be looked up, added or removed by name or by
 * instance.
 */
package com.nortaro.core.esig;

import com.nortaro.core.abid.ABID;

import java.sql.Timestamp;
import java.util.Collection;

public interface ESigActionGroup extends ESigBase
{
    public ABID getID();
    
    public String getName();
    public void setName(String name);

    public Integer getMajorVersion();

    public Integer getMinorVersion();

    /**
     * Uses a boxed Boolean, unlike the primitive flag in ActionGroupESigInfo, so this value may be
     * null.
     */
    public Boolean isESigEnabled();
    public void setESigEnabled(Boolean isActionGroupESigEnable);

    public String getStatus();

    public Timestamp getTimestamp();

    public String getUserstamp();
    
    public String getChallengeText();
    public void setChallengeText(String challengeText);


    public ESigAction getAction(String actionName);
   
    public void addAction(ESigAction esigAction);
    
    public void removeAction(ESigAction esigAction);
    
    public void removeAction(String actionName);

    public Collection getActions();
    
}

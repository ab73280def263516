/*
 * Holds an event group's ID and name, both null until set, and reports the fixed type string
 * "AB.ESig.EventGroup".
 */
package com.nortaro.core.esig.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.esig.ESigEventGroup;

import java.io.Serializable;

public class ESigEventGroupImpl extends ESigBaseImpl implements ESigEventGroup, Serializable {

    /**
     * getID and setID read and write this class's own field.
     */
    private ABID mID = null;
    private String mName = null;

    public void setID(ABID id) {mID = id;}
    public ABID getID() {return(mID);}

    public String getType() {return ("AB.ESig.EventGroup");}

    public void setName(String name) {mName = name;}
    public String getName() {return(mName);}

}

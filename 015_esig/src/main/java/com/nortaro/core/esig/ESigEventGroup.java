package com.nortaro.core.esig;

import com.nortaro.core.abid.ABID;

/**
 *
 * Simple object for mapping ESigEvent and its associated ESigEventDetail objects to the corresponding
 * ESigEventHistory and ESigEventDetailHistory objects.
 */
public interface ESigEventGroup extends ESigBase
{
    /**
     * Unlike most ESigBase types, this one lets the ID be assigned.
     */
    public void setID(ABID id);
    public ABID getID();
    
    public void setName(String name);
    public String getName();
}

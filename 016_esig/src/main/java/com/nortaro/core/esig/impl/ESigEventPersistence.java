package com.nortaro.core.esig.impl;

import com.nortaro.core.esig.ESigEvent;
import com.nortaro.core.esig.ESigEventHistoryQuery;

import java.util.Collection;

/**
 * This is persistence class for ESigSPImpl. It accesses an underlying persistence store to save and retrieve ESigEvent instances.
 */
public interface ESigEventPersistence {

    /**
     * Return all ESigEvent instances.
     * @return Collection that contains the ESigEvent.
     */
    Collection queryESigEventHistory();

    /**
     * Return all ESigEvent instances matching the conditions.
     * @param conditions the conditions to query.
     * @return Collection that contains the ESigEvent.
     */
    Collection queryESigEventHistory(ESigEventHistoryQuery conditions);


    /**
     * Creates ESigEvent.
     * @param esigEvent ESigEvent which needs to be created.
     */
    void create(ESigEvent esigEvent);


}

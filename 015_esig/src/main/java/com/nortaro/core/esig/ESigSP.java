/*
 * Reads and saves the global esig config and saves signature events. Event history can be read in
 * full or filtered with a query object.
 */
package com.nortaro.core.esig;

import com.nortaro.core.security.StaleDataException;

import java.util.Collection;

/**
 * Data access interface for persisting ESig information.
 *
 */
public interface ESigSP
{
    /**
     * Key passed to ProxyFactory.getSyncSPProxy to obtain this provider.
     */
    public static final String NAME = "ESigSP";

    public ESigConfig queryESigConfig();

    public void update(ESigConfig config)throws StaleDataException;

    public Collection queryESigEventHistory();

    public Collection queryESigEventHistory(ESigEventHistoryQuery query);

    public void update(ESigEvent event);
}

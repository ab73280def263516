package com.nortaro.core.esig.impl;

import com.nortaro.core.esig.ESigConfig;
import com.nortaro.core.security.StaleDataException;

/**
 * This is persistence class for ESigSPImpl.
 * It accesses an underlying persistence store to save and
 * retrieve ESigConfig instance.
 *
 */
public interface ESigConfigPersistence {

    /**
     * Query ESigConfig.
     * @return ESigConfig.
     */
    ESigConfig queryESigConfig();

    /**
     * Updates ESigConfig.
     * @param config ESigConfig which needs to be updated.
     * @throws StaleDataException as defined by StaleDataException.
     */
    ESigConfig update(ESigConfig config) throws StaleDataException;
}

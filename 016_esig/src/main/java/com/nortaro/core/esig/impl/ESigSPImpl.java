package com.nortaro.core.esig.impl;

import com.nortaro.core.esig.ESigConfig;
import com.nortaro.core.esig.ESigEvent;
import com.nortaro.core.esig.ESigEventHistoryQuery;
import com.nortaro.core.esig.ESigSP;
import com.nortaro.core.esig.db.ESigConfigPersistenceDB;
import com.nortaro.core.esig.db.ESigEventPersistenceDB;
import com.nortaro.core.security.StaleDataException;
import com.nortaro.core.security.Util;

import java.util.Collection;

/**
 * This is an implementation of ESigSP interface.
 * It is used to manage ESigConfig table and ESigEvent Table in DB.
 */
public class ESigSPImpl implements ESigSP {
    /**
     * ESigConfigPersistence is an interface declared in impl package.
     * It is initialized in the constructor.
     */
    static ESigConfigPersistence sConfigPersistence;

    /**
     * ESigEventPersistence is an interface declared in impl package.
     * It is initialized in the constructor.
     */
    static ESigEventPersistence sEventPersistence;

    /**
     * To create ESigSPImpl instance.
     * The exist ESigConfigPersistence&ESigEventPersistence will be used to access to db.
      */
    public ESigSPImpl() {

        /* If there is no relative properties set in property file,
        * ESignature info will be stored in db.
        *
        */
        if(sConfigPersistence == null) {
            // Each persistence is resolved separately and only when its static field is still
            // null. One may come from the property file while the other falls back to the database
            // default.
            sConfigPersistence = (ESigConfigPersistence)
                    Util.getInstanceFromProperty(
                    "com.nortaro.core.esig.impl.ESigConfigPersistence");
            if(sConfigPersistence == null)
                sConfigPersistence = new ESigConfigPersistenceDB();
        }
        if(sEventPersistence == null) {
            sEventPersistence = (ESigEventPersistence)
                    Util.getInstanceFromProperty(
                    "com.nortaro.core.esig.impl.ESigEventPersistence");
            if(sEventPersistence == null)
                sEventPersistence = new ESigEventPersistenceDB();
        }
    }

    /**
     * Return ESigSP implement instance.
     * @return ESigSP implement instance.
     */
    public static ESigSP instance(){
        // Each call builds a new object, but all instances share the static persistences chosen by
        // the first construction.
        return new ESigSPImpl();
    }


    /**
     * Query ESigConfig.
     *
     * @return ESigConfig.
     */
    public ESigConfig queryESigConfig(){
        return sConfigPersistence.queryESigConfig();
    }

    /**
     * Updates ESigConfig.
     *
     * @param config ESigConfig which needs to be updated.
     * @throws StaleDataException;if the config provided here was modified
     *         by others, StaleDataException will thrown.
     */
    public void update(ESigConfig config) throws StaleDataException{
        // The config returned by the persistence is discarded. Callers must query again to see the
        // stored state.
        sConfigPersistence.update(config);
    }

    /**
     * Return all ESigEvent instances.
     * @return Collection that contains the ESigEvent.
     */
    public Collection queryESigEventHistory(){
        return sEventPersistence.queryESigEventHistory();
    }

    /**
     * Return all ESigEvent instances which is in the condition.
     * @param conditions the conditions to query.
     * @return Collection that contains the ESigEvent.
     */
    public Collection queryESigEventHistory(ESigEventHistoryQuery conditions){
        return sEventPersistence.queryESigEventHistory(conditions);
    }

    /**
     * Records ESigEvent by creating it in the persistence store.
     * @param esigEvent ESigEvent which needs to be recorded.
     */
    public void update(ESigEvent esigEvent){
        // Recording an event always creates a new history entry. Existing events are never
        // modified through this method.
        sEventPersistence.create(esigEvent);
    }
}

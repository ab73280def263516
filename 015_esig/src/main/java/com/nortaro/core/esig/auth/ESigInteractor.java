package com.nortaro.core.esig.auth;

/**
 * Obtains information from the user via a UI. This interface is intended to be
 * replaced in order to support different ways of obtaining the information.
 */
public interface ESigInteractor {

    /**
     * Fills userInfo from the user; implementations must set the action to true on OK and false on
     * cancel, because the handler treats false as cancellation.
     */
    void collectInfo(final ESigUserInfo userInfo);

    void diplayMessage(final String msg);
}

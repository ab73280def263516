package com.nortaro.core.presentation.nav.framework.application;

/** Inform an application that it is being switched to or away from. */
public interface ApplicationContextSwitchedListener {

    /**
     * These are all public, as interface members always are, even where the modifier is left out.
     */
    public void contextSwitched(final ApplicationContextSwitchedEvent applicationContextSwitchedEvent);

    public void removeContextFromCurrentApplication();

    void giveContextToNewApplication();

}

package com.nortaro.core.presentation.nav.api;

import javax.swing.ImageIcon;

/**
 * This class presents all the information needed by the framework to utilize this plugin.
 */
public interface NavigatorApplicationIF {

    void initializeApplication();

    void initializeApplicationType();

    void initializeApplicationIcon();

    void runApplication();

    void shutdownApplication();

    FocusTrackedComponentManagerIF getFocusTrackedComponentManager();

    ActionManagerIF getActionManager();

    /**
     * The type identifies the application when it registers for gain and lose notices.
     */
    EnumeratedApplicationType getApplicationType();

    AreaManagerIF getAreaManager();

    void registerApplicationSwitchedListeners(ApplicationSwitchedDirector applicationSwitchedDirector);

    ImageIcon getSplashscreenLarge();

    ImageIcon getSplashscreenSmall();

    ImageIcon getApplicationIcon();

    /**
     * Receives frame geometry and attention-signalling helpers; the navigator ignores it.
     */
    void setUtilityObject(NavigatorUtilities navigatorUtilities);

    /**
     * Name of the collection of files the application's metadata belongs to, if any.
     */
    String getDirectoryGroupName();

    /**
     * implementers have veto ability on exiting. If not vetoing, take care of it (think "save
     * before exiting") and return true.
     */
    boolean isItOkToExitApp();

}

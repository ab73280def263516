package com.nortaro.core.presentation.nav.actions;

import com.nortaro.core.presentation.nav.api.NavigatorApplication;
import com.nortaro.core.presentation.nav.framework.application.ApplicationListMaker;
import com.nortaro.core.presentation.nav.framework.application.DefaultPersistenceManager;
import com.nortaro.core.presentation.nav.framework.application.EnrichedApplication;
import com.nortaro.core.presentation.nav.framework.application.FrameworkAreaManager;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Action;

/**
	The Action fills the work area with the Favorite Applications
 */
class ActionShowFavoriteApplications extends FrameworkAction
{
	/**
		reference to the area manager whose work area shows the favorites
	 */
    FrameworkAreaManager m_areaManager;

	/**
	 * The single instance, bound to one area manager for the life of the program.
	 */
	private static ActionShowFavoriteApplications instance;
    /**
     * May run once only; a second call throws ExceptionInInitializerError instead of returning the
     * existing instance.
     */
    static synchronized ActionShowFavoriteApplications createInstance(FrameworkAreaManager areaManager)
    {
        if (instance !=null)
        {
            throw new ExceptionInInitializerError(
                    "attempt to create a second instance of ActionShowFavoriteApplications");
        }
        instance = new ActionShowFavoriteApplications(areaManager);
        return instance;
    }

	private ActionShowFavoriteApplications(FrameworkAreaManager areaManager)
    {
        m_areaManager = areaManager;
        this.putValue(Action.NAME, "display favorite applications");
    }

    /**
     * Returns null until createInstance has been called.
     */
    static synchronized ActionShowFavoriteApplications getInstance()
    {
        return instance;
    }

    public void actionPerformed(ActionEvent e)
    {
        //if the application is not in a viable state, abandon function
        if ( !NavigatorApplication.isInitialized())
        {
            return;
        }

        showFavoriteApplications();
    }

    void showFavoriteApplications()
    {
        List favoriteApplications = getFavoriteApplications();
        // A null or empty list leaves the work area as it was: the layout is not reset and nothing
        // is appended.
        if ( favoriteApplications == null || favoriteApplications.size() <= 0)
        {
            return;
        }

        //set the work area's layout to FlowLayout
        m_areaManager.setLayoutOfWorkArea(new FlowLayout());

        //add the small splash screen of each application to the work area
        for (int i = 0; i < favoriteApplications.size(); i++)
        {
            // Every element must be an EnrichedApplication, or the cast throws ClassCastException.
            m_areaManager.appendToWorkArea(((EnrichedApplication)favoriteApplications.get(i)).getFrameworkSplashscreenSmall());
        }
    }

    private List getFavoriteApplications()
    {
        //get the stored list of names of favorite applications
        String favoriteApplicationNames = (String)DefaultPersistenceManager.getInstance().getValue("FAVORITE_APPLICATION_NAMES");

        //get favorite applications from application list and return
        ApplicationListMaker applicationListMaker = new ApplicationListMaker();
        // May yield null or an empty list; showFavoriteApplications checks for both.
        return applicationListMaker.makeList(favoriteApplicationNames);
    }
}

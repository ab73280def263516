package com.nortaro.core.presentation.nav.actions;

import com.nortaro.core.presentation.nav.api.ActionDirectorIF;
import com.nortaro.core.presentation.nav.api.ActionStrategistIF;
import com.nortaro.core.presentation.nav.framework.application.AbstractStateObject;
import com.nortaro.core.presentation.nav.framework.application.ApplicationContextSwitchedEvent;
import com.nortaro.core.presentation.nav.framework.application.ApplicationContextSwitchedListener;
import com.nortaro.core.presentation.nav.framework.application.EnrichedApplication;
import com.nortaro.core.presentation.nav.framework.application.Registrant;
import com.nortaro.core.presentation.nav.framework.application.StateObjectBearer;
import com.nortaro.core.presentation.nav.framework.application.StateShower;

import java.util.HashMap;

import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

/**
	The FrameworkActionDirector keeps a loading ActionStrategist for each
	registered application.  When the framework application context switches,
	it takes the strategist of the new application and enacts its strategy.
 */
public class FrameworkActionDirector implements ActionDirectorIF, ApplicationContextSwitchedListener,
		            StateShower, Registrant, StateObjectBearer
	{
	// this private class is here only to enforce type-safety for
	// the stateObjects that are created by this class.
	private class StateObject extends AbstractStateObject
		{
		/**
		 * The strategist this application's action manager supplied when it was registered.
		 */
		ActionStrategistIF loadingActionStrategist;
		}

	private ActionStrategistIF m_loadingActionStrategist;
    /**
     * One StateObject per registered EnrichedApplication. Capacity 2 with load factor 0.5 makes
     * the table grow once it holds more than one entry.
     */
    private HashMap m_stateObjectsByApplication = new HashMap(2, (float).5);

    /**
	 constructor sets the tooltip delays
	 */
	public FrameworkActionDirector()
		{
	        // ToolTipManager is shared, so these delays apply to every tooltip in the program.
	        // Tips appear after 750 ms and close 750 ms later.
	        ToolTipManager.sharedInstance().setInitialDelay(750);
	        ToolTipManager.sharedInstance().setDismissDelay(750);
		}

    /**
     * creates a state object for the application and stores it.
     * @param enrichedApplication the application whose state object is created
     */
	public void registerApplication(EnrichedApplication enrichedApplication)
		{
		// Registering the same application again replaces its state object with one holding a
		// fresh strategist.
		StateObject newStateObject = (StateObject) createNewStateObject(enrichedApplication);
		storeStateObject(enrichedApplication, newStateObject);
		}

    /**
     * used to remove tracking from a stateShower
     * @param enrichedApplication the application being tracked
     */
	public void deregisterApplication(EnrichedApplication enrichedApplication)
    {  m_stateObjectsByApplication.remove(enrichedApplication);  }

    /**
    Called when the application and its context have been switched.
	<p>
	@param contextSwitchedEvent  -- contains a reference to the new application
     */
	public synchronized void contextSwitched(ApplicationContextSwitchedEvent contextSwitchedEvent)
		{
			// Runs under the director's lock, so concurrent switches cannot interleave the swap.
			// The old context is released first, and the new strategist acts only after the swap.
			removeContextFromCurrentApplication();
			swapOutStateObjects(getStateObjectAssociatedWithNewApplication(contextSwitchedEvent));
			giveContextToNewApplication();
		}

	/**
		A non-essential method to show the system what is happening
	 */
	public void showState()
		{
		System.out.println();
		System.out.println();
		System.out.println();
		System.out.println("FrameworkActionDirector ***************************************************************************");
		System.out.println("m_loadingActionStrategist " + m_loadingActionStrategist);
		System.out.println("m_stateObjectsByApplication " + m_stateObjectsByApplication);
		System.out.println("FrameworkActionDirector ***************************************************************************");
		System.out.println();
		System.out.println();
		System.out.println();
		}

	// STATE OBJECTS RELATED ***************************************************************

    /**
        stores the state object of an application.
        @param enrichedApplication the application the state object belongs to
        @param newStateObject is the state object to be stored
     */
	public void storeStateObject(EnrichedApplication enrichedApplication, AbstractStateObject newStateObject)
        {  m_stateObjectsByApplication.put(enrichedApplication, newStateObject);  }

    /**
     * creates a state object holding the application's loading strategist
     * @return a fresh new AbstractStateObject
     * @param enrichedApplication the enrichedApplication to be queried for its content
     */
	public AbstractStateObject createNewStateObject(EnrichedApplication enrichedApplication)
		{
		StateObject newStateObject = new StateObject();

        newStateObject.loadingActionStrategist =
			enrichedApplication.getActionManager().getLoadingActionStrategist(this);

		return newStateObject;
		}

    /**
     * makes the loading strategist of the given stateObject the current one.
     * @param stateObjectAssociatedWithNewApplication the new application's stateObject.
     */
	public void swapOutStateObjects(AbstractStateObject stateObjectAssociatedWithNewApplication)
		{
		// The cast requires a state object made by createNewStateObject of this class.
		m_loadingActionStrategist = ((StateObject) stateObjectAssociatedWithNewApplication).loadingActionStrategist;
		}

    /**
     * @return the new objectstate of the application that is getting focus
     * @param contextSwitchedEvent the event that says who the new application is
     */
	public AbstractStateObject getStateObjectAssociatedWithNewApplication(ApplicationContextSwitchedEvent contextSwitchedEvent)
		{
		EnrichedApplication newApplication =
			contextSwitchedEvent.getNewApplication();
			// HashMap.get returns null for an application that was never registered or has been
			// deregistered.
			return (StateObject) m_stateObjectsByApplication.get(newApplication);
		}


    //next comes the logic of actually implementing the changes.
    public void removeContextFromCurrentApplication()
        {
        }

    public void giveContextToNewApplication()
        {
        // Enacting happens on the event dispatch thread: directly if already there, otherwise
        // queued. A queued run uses whatever strategist is current when it executes, which may
        // come from a later switch.
        if ( SwingUtilities.isEventDispatchThread() )
            { enactLoadingStrategy();  }
        else
            {
            SwingUtilities.invokeLater(new Runnable()
                {
                public void run()  {  enactLoadingStrategy();  }
                });
            }
        }

    private void enactLoadingStrategy()
        {
        m_loadingActionStrategist.enactStrategy();
        }
}

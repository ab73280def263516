package com.nortaro.core.presentation.nav.actions;

import com.nortaro.core.presentation.nav.framework.application.ApplicationContextSwitcher;
import com.nortaro.core.presentation.nav.framework.application.EnrichedApplication;
import com.nortaro.core.presentation.nav.framework.application.FrameworkSelectedApplicationTracker;

import java.awt.event.ActionEvent;

/**
 * Switches the context to an enriched application
 */
public class ActionRunApplication extends FrameworkAction 
{

	/**
	 * The flag is a plain field. It guards only against re-entry on the same thread, such as the
	 * context switch firing this action again.
	 */
	boolean m_inEvent = false;
	EnrichedApplication m_enrichedApplication;

	public ActionRunApplication(EnrichedApplication enrichedApplication)
	{
		super();
		m_enrichedApplication = enrichedApplication;
		putValue(NAME, "run ");
	}
	
	/**
	 * Without a fixed application, the action runs whichever application is selected at the moment
	 * it fires.
	 */
	public ActionRunApplication()
	{
		super();
		putValue(NAME, "run ");
	}


	/**
	 * Implemented to switch to a given application
	 *
	 * @param e The event to process
	 */
	public void actionPerformed( ActionEvent e )
	{
		// Guard against re-entry while the context switch is in progress
		if (m_inEvent)
			return;
		m_inEvent = true;

		if (m_enrichedApplication != null)
			ApplicationContextSwitcher.getInstance ().switchContext(this,m_enrichedApplication);
		else {
			// The selection is read at event time, not when the action was constructed.
			ApplicationContextSwitcher.getInstance ().switchContext(this,
					FrameworkSelectedApplicationTracker.getInstance ().getSelectedApplication ());
		}
		m_inEvent = false;
	}
	
	
} // ActionRunApplication

package com.nortaro.core.presentation.nav.actions;

import com.nortaro.core.presentation.nav.framework.application.FrameworkAreaManager;
import com.nortaro.core.presentation.nav.framework.application.StatefulSingleton;

import java.awt.event.ActionEvent;

/**
 * This action is used to empty the work area of all components that are shown in it.
 */
class ActionEmptyWorkspace extends FrameworkAction implements StatefulSingleton
{
	/**
	 * Creates the singleton instance; may be called only once.
	 *
	 * @param frameworkAreaManager The manager of this action.
	 */
	static synchronized ActionEmptyWorkspace createInstance(FrameworkAreaManager frameworkAreaManager)
	{
		// A second call throws instead of replacing the instance, so the manager passed the first
		// time stays in use.
		if (instance != null)
		{
			throw new ExceptionInInitializerError("attempt to create a second instance of ActionShowFavoriteApplications");
		}
		instance = new ActionEmptyWorkspace(frameworkAreaManager);
		return instance;
	}

	/**
	 * Private to support the singleton pattern.
	 *
	 * @param frameworkAreaManager The manager of this action.
	 */
	private ActionEmptyWorkspace(FrameworkAreaManager frameworkAreaManager)
	{
		m_frameworkAreaManager = frameworkAreaManager;
		putValue(NAME, "empty the workspace");
	}

	/**
	 * Static access to the singleton instance.
	 *
	 * @return ActionEmptyWorkspace.
	 */
	static synchronized ActionEmptyWorkspace getInstance()
	{
		// Returns null until createInstance has run.
		return instance;
	}

	/**
	 * Clears the work area of any components that may be present.
	 *
	 * @param e The event to process
	 */
	public void actionPerformed(ActionEvent e)
	{
		// Delegates to the manager given at creation. Firing this action before createInstance is
		// impossible, because no instance exists before then.
		m_frameworkAreaManager.clearWorkArea();
	}

	private static ActionEmptyWorkspace instance;
	FrameworkAreaManager m_frameworkAreaManager;
}

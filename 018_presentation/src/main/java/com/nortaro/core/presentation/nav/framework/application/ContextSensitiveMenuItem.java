/*
 * Menu item built from an Action whose subclasses refresh themselves in updateContext and can
 * reuse the text they started with.
 */
package com.nortaro.core.presentation.nav.framework.application;

import com.nortaro.core.apv.gui.JMenuItemAPV;

import javax.swing.Action;

public abstract class ContextSensitiveMenuItem extends JMenuItemAPV {
	/**
	 * Field initializers run after super(action), so this captures the text the action gave the
	 * item at construction.
	 */
	private String m_actionText = getText();

	public ContextSensitiveMenuItem(Action action) {
		super(action);
	}

	protected String getActionText() {
		return m_actionText;
	}

	public abstract void updateContext();
}

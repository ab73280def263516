/*
 * Swing action base for the wizard's buttons, with helpers to set the display name and to publish
 * a custom visibility property through property-change events.
 */
package com.nortaro.sds.platform.calibration.wizard;

import javax.swing.AbstractAction;
import javax.swing.Action;

public abstract class WizardAction extends AbstractAction {

	/**
	 * The property key that WizardButton listens for in order to show or hide itself.
	 */
	static final String PROPERTY_VISIBLE = "VISIBLE";

	public void setName(String name) {
		putValue(Action.NAME, name);

	}

	public void setVisible(boolean isVisible) {
		putValue(PROPERTY_VISIBLE, Boolean.valueOf(isVisible));
		firePropertyChange(PROPERTY_VISIBLE, this.getValue(PROPERTY_VISIBLE),
				isVisible);
	}
}

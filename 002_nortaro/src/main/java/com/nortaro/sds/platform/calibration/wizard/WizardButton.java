/*
 * A JButton that takes its state from a WizardAction and also listens to that action, so that
 * changes to the action's custom visibility property show or hide the button. Other property
 * changes are left to the standard Action binding.
 */
package com.nortaro.sds.platform.calibration.wizard;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;

public class WizardButton extends JButton implements PropertyChangeListener {

	/**
	 * Class version id for serialization
	 */
	private static final long serialVersionUID = -9073195583325747608L;

	public WizardButton(WizardAction action) {
		super(action);
		action.addPropertyChangeListener(this);
		// Not opaque, so the background behind the button shows through.
		this.setOpaque(false);
	}

	public void propertyChange(PropertyChangeEvent ev) {
		String property = ev.getPropertyName();
		if (property.equals(WizardAction.PROPERTY_VISIBLE)) {
			Boolean isVisible = (Boolean) ev.getNewValue();

			// Null values are ignored, which leaves the current visibility unchanged.
			if (isVisible != null) {
				this.setVisible(isVisible.booleanValue());
			}
		}
	}
}

/*
 * Pairs a step title with the Swing component shown for that step; both are set once, in the
 * constructor.
 */
package com.nortaro.sds.platform.quickstart;

import java.awt.Component;

public class StepComponent {
	private String step;
	private Component component;
	
	public StepComponent (String title, Component component) {
		this.step = title;
		this.component = component;
	}

	public Component getComponent() {
		return component;
	}

	public String getStepTitle() {
		return step;
	}
}

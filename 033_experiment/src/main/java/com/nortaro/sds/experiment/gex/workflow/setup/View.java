package com.nortaro.sds.experiment.gex.workflow.setup;

import com.nortaro.sds.platform.validation.ValidationResult;

/**
 * Setup panel contract: updateView() reloads everything, while updateView(String) reacts to one
 * changed property key.
 */
public interface View {
	public void updateView();

	public void updateView(String property);

	/*Return ValidationResult that holds any relevant error messages as a result of validating the inputs
		in this view.*/
	public ValidationResult validateInputs();

	/*
	 * Negotiate with the view to highlight the errors (if possible)
	 */
	public void highlightErrors(ValidationResult result);
}

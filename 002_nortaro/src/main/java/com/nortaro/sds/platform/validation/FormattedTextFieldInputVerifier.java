/*
 * Base verifier for formatted text fields whose own criteria always pass; subclasses supply the
 * checks.
 */
package com.nortaro.sds.platform.validation;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;

public class FormattedTextFieldInputVerifier extends CustomInputVerifier{

	public FormattedTextFieldInputVerifier() {
		this(null);
	}

	public FormattedTextFieldInputVerifier(IValidationAware validationAware) {
		super(validationAware);
	}

	@Override
	protected void fail(ValidationResult result, JComponent input) {
		super.fail(result, input);
		if(input instanceof JFormattedTextField){
			JFormattedTextField field = (JFormattedTextField)input;
			// Setting the field's value to itself redisplays the last committed value, dropping
			// the rejected text, and selectAll readies it for retyping.
			field.setValue(field.getValue());
			field.selectAll();
		}
	}

	@Override
	public ValidationResult validationCriteria(JComponent input) {
		return new ValidationResult();
	}
}

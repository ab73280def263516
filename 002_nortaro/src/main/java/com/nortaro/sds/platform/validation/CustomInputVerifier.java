/*
 * Runs a subclass's validationCriteria when Swing asks whether a component may give up focus, then
 * sends the outcome to fail or pass. These show error or warning dialogs and notify the optional
 * IValidationAware listener. Any exception thrown by the criteria is logged and treated as a
 * failure with no message shown.
 */
package com.nortaro.sds.platform.validation;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

import org.apache.log4j.Logger;

public abstract class CustomInputVerifier extends InputVerifier{
    
    private static final Logger LOGGER = Logger.getLogger(CustomInputVerifier.class);

	protected IValidationAware mValidationAware;
	
	public CustomInputVerifier(){
		this(null);
	}
	
	public CustomInputVerifier(IValidationAware validationAware){
		this.mValidationAware = validationAware;
	}
	

	public abstract ValidationResult validationCriteria(JComponent input);
	
	@Override
	public boolean verify(JComponent input) {
		boolean success = false;
		try{
			ValidationResult result = validationCriteria(input);
			// A result fails only when it is non-null, non-empty and holds errors, so a null or
			// warnings-only result passes and focus may leave.
			if(result != null && !result.isEmpty() && result.hasErrors()){
				fail(result, input);
			} else {
				pass(result, input);
				success = true;
			}
		} catch (Exception  e){
			LOGGER.error(e);
			fail(null, input);
		}
		
		return success;
	}
	
	protected void fail(ValidationResult result, JComponent input){
		if(result != null){
			ValidateUtils.showErrors(input, result.getErrorsText());
		}
		if(mValidationAware != null){
			mValidationAware.validateFailed();
		}
	}
	
	protected void pass(ValidationResult result, JComponent input){
		if(result != null && result.hasWarnings()){
			ValidateUtils.showWarnings(result.getWarningsText());
		}
		if(mValidationAware != null){
			mValidationAware.validatePassed();
		}
	}
}

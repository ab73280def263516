/*
 * Callbacks telling a listener whether input verification passed or failed.
 */
package com.nortaro.sds.platform.validation;

public interface IValidationAware {
	
	void validatePassed();
	void validateFailed();
}

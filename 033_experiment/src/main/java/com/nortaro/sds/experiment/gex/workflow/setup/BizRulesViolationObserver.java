/*
 * Callback pair through which the broadcaster reports either a business rule violation or its
 * absence.
 */
package com.nortaro.sds.experiment.gex.workflow.setup;

import com.nortaro.sds.platform.validation.BusinessRuleViolationException;

public interface BizRulesViolationObserver {
	public void handleExceptionEvent(BusinessRuleViolationException exception);
	
	public void handleNoExceptionEvent();
}

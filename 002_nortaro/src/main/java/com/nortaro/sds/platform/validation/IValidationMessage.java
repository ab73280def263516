/*
 * One validation message: its severity, display text and identifying error key.
 */
package com.nortaro.sds.platform.validation;

public interface IValidationMessage {
	Severity getServerity();
	String getFormattedText();
	String getErrorKey();
}

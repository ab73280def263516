/*
 * Supplies message text; getMessage is its only method.
 */
package com.nortaro.core.presentation.nav.framework.application;

public interface ContextSensitiveMessageBearer {
	String getMessage();
}

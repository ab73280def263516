/*
 * Implemented by menu elements that refresh their own state through updateContext.
 */
package com.nortaro.core.presentation.nav.framework.application;

interface ContextSensitiveMenuElement {
	void updateContext();
}

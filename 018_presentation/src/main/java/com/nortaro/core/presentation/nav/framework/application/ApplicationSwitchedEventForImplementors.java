/*
 * Single stateless event shared by every will-lose and will-gain notification; it carries no data,
 * so listeners learn only that a switch is happening.
 */
package com.nortaro.core.presentation.nav.framework.application;

import com.nortaro.core.presentation.nav.api.ApplicationSwitchedEvent;

final class ApplicationSwitchedEventForImplementors implements ApplicationSwitchedEvent, Singleton {
	static ApplicationSwitchedEventForImplementors getInstance() {
		return m_instance;
	}

	private static ApplicationSwitchedEventForImplementors m_instance = new ApplicationSwitchedEventForImplementors();

	private ApplicationSwitchedEventForImplementors() {
	}
}

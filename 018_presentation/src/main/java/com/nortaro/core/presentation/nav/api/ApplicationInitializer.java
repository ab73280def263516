/*
 * Contract for initializing applications in two stages: metadata first, then the application
 * itself. Each stage takes either one EnrichedApplication or a list of them.
 */
package com.nortaro.core.presentation.nav.api;

import com.nortaro.core.presentation.nav.framework.application.EnrichedApplication;

import java.util.List;

public interface ApplicationInitializer
{
	public void initializeMetaData(List enrichedApplications);
	public void initializeMetaData(EnrichedApplication enrichedApplication);
	public void initializeApplication(EnrichedApplication enrichedApplication);
	public void initializeApplications(List enrichedApplications);
}

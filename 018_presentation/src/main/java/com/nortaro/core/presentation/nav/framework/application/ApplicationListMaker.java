/*
 * Turns a separator-delimited string of application names into a list of the matching
 * EnrichedApplication objects, looking up each name in FrameworkApplicationAggregator.
 */
package com.nortaro.core.presentation.nav.framework.application;

import java.util.ArrayList;
import java.util.List;

public class ApplicationListMaker {
	/**
	 * Kept as a field, so repeated makeList calls on one instance append to and return this same
	 * list.
	 */
	List applicationList = new ArrayList(2);

	// Splits the names at each DEMARCATION_STRING and keeps only applications that are loaded.
	public List makeList(String applicationNames) {
		if(applicationNames == null) {
			return  applicationList;
		}

		int positionOfPreviousNameSeparator = 0;

		int positionOfNextNameSeparator = applicationNames.indexOf(DefaultPersistenceManager.DEMARCATION_STRING, positionOfPreviousNameSeparator);

		// A name is collected only when a separator follows it, so any text after the last
		// separator is skipped.
		while((positionOfNextNameSeparator != -1) && (positionOfPreviousNameSeparator < applicationNames.length())) {
			String nextApplicationName = applicationNames.substring(positionOfPreviousNameSeparator, positionOfNextNameSeparator);
			addOnlyIfLoaded(nextApplicationName);

			// The next search starts one character past where this separator began.
			positionOfPreviousNameSeparator = positionOfNextNameSeparator + 1;
			positionOfNextNameSeparator = applicationNames.indexOf(DefaultPersistenceManager.DEMARCATION_STRING, positionOfPreviousNameSeparator);
		}

		return applicationList;
	}

	private void addOnlyIfLoaded(String nameOfApplication) {
		EnrichedApplication enrichedApplication = FrameworkApplicationAggregator.getInstance().getApplicationForName(nameOfApplication);
		if(enrichedApplication != null) {
			applicationList.add(enrichedApplication);
		}
	}
}

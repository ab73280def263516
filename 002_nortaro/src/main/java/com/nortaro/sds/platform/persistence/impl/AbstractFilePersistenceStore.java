/*
 * Gives file-based stores a replaceable application context provider, defaulting to the global
 * Spring context, plus a static helper that fills in a missing instrument type from the plate's
 * well count.
 */
package com.nortaro.sds.platform.persistence.impl;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.persistence.AbstractPersistenceStore;
import com.nortaro.sds.platform.persistence.IApplicationContextProvider;
import com.nortaro.sds.platform.persistence.fs.DefaultApplicationContextProvider;

/**
 * Contains utility methods shared by various file-based IPersistenceStore
 * implementations.
 *
 */
public abstract class AbstractFilePersistenceStore extends
		AbstractPersistenceStore {

	/**
	 * Used until setApplicationContextProvider replaces it.
	 */
	protected IApplicationContextProvider mApplicationContextProvider = new DefaultApplicationContextProvider();

	public void setApplicationContextProvider(
			IApplicationContextProvider applicationContextProvider) {
		mApplicationContextProvider = applicationContextProvider;
	}

	// defaults a missing instrument type from the plate's well count
	public static void setupInstrumentTypeId(IExperiment exp) {
		// An instrument type that is already set is kept, and the plate is only read when it is
		// null.
		if (exp.getInstrumentTypeId() == null) {
			// Only exactly 96 wells gives "steponeplus"; any other count, such as 384, gives
			// "stepone".
			if (exp.getPlate().getBlockType().getWellCount() == 96) {
				exp.setInstrumentTypeId("steponeplus"); //$NON-NLS-1$
			} else {
				exp.setInstrumentTypeId("stepone"); //$NON-NLS-1$
			}
		}
	}

}

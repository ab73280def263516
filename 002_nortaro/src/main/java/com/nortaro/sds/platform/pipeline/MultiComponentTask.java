/*
 * Turns preprocessed results under spectra-data into a new MulticomponentData, runs the configured
 * IMulticomponent analysis and instrument normalization on it, and stores it under
 * MultiComponentData, replacing any earlier value. Before that, cached well flags are merged into
 * the experiment through CachedFlagHandler.
 */
package com.nortaro.sds.platform.pipeline;

import com.nortaro.sds.platform.algorithms.multicomponent.IMulticomponent;
import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.algorithms.multicomponent.impl.InstrumentNormalization;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.preproc.AbstractPreprocResults;

import org.apache.commons.chain.Command;
import org.apache.commons.chain.Context;
import org.apache.log4j.Logger;

/**
 * Inform the multi-component data from the pre-processed raw data.
 */
public class MultiComponentTask implements Command {
	public static final String KEY_PIPELINE_SPECTRA_DATA = "spectra-data";
	private static final Logger LOGGER = Logger.getLogger(MultiComponentTask.class);
	
	private IMulticomponent mMultiComponent;
	/**
	 * Holds no state, so one handler per task is enough.
	 */
	private CachedFlagHandler mCachedFlagHandler = new CachedFlagHandler();
	
	public void setMulticomponent(IMulticomponent multiComponent) {
		this.mMultiComponent = multiComponent;
	}

	public boolean execute(Context context) throws Exception {
		Object spectraData = context.get(KEY_PIPELINE_SPECTRA_DATA);
		
		if (! (spectraData instanceof AbstractPreprocResults)) {
			throw new IllegalStateException(I18nHelper.getMessage(MultiComponentTask.class, "MultiComponentTask.RAW_DATA_ERROR"));
		}

		Object object = context.get("Experiment");

		if (! (object instanceof IExperiment)) {
			throw new IllegalStateException(I18nHelper.getMessage(MultiComponentTask.class, "MultiComponentTask.EXPERIMENT_ERROR"));
		}
		
		// This only acts once the experiment's final analysis is completed, and then adds cached
		// flags to every well not omitted.
		mCachedFlagHandler.handle((IExperiment)object);

		MulticomponentData mcd = new MulticomponentData();

		mcd.setRawData(((AbstractPreprocResults)spectraData).getSpectraData());
		mcd.setSubtractedRawData(((AbstractPreprocResults)spectraData).getSubtractedSpectraData());
		mcd.setSampleTemperatures(((AbstractPreprocResults)spectraData).getSampleTemperatures());
		mcd.setTCStageFlags(((AbstractPreprocResults)spectraData).getTCStageFlags());

		// The data object is passed in and later stored, so results reach the context only through
		// changes doAnalysis makes to it.
		mMultiComponent.doAnalysis(mcd, (IExperiment)object);
		
		// The last step is to normalize the dye signals.
		InstrumentNormalization in = new InstrumentNormalization();
		// Normalization runs after doAnalysis, so it works on whatever doAnalysis left in the
		// object.
		in.normalize(mcd, (IExperiment)object);

		context.put("MultiComponentData", mcd);
				
		return false;
	}
}

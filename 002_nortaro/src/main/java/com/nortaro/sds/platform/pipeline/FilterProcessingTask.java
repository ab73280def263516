/*
 * Replaces the raw data list under IRawData in the context with the output of the configured
 * IFilterProcessing, which also gets the experiment's plate. A missing or wrongly typed IRawData
 * or Experiment raises IllegalStateException before filtering.
 */
package com.nortaro.sds.platform.pipeline;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.preproc.IFilterProcessing;

import java.util.List;

import org.apache.commons.chain.Command;
import org.apache.commons.chain.Context;

/**
 * Apply filter processing to the raw data.
 */
public class FilterProcessingTask implements Command {
	/**
	 * Must be set through setFilterProcessing before execute, or the filter call fails.
	 */
	private IFilterProcessing mProcessor;
	
	public void setFilterProcessing(IFilterProcessing processor) {
		mProcessor = processor;
	}
	
	public boolean execute(Context context) throws Exception {
		Object rawDataObj = context.get("IRawData");
		
		if (! (rawDataObj instanceof List)) {
			throw new IllegalStateException(I18nHelper.getMessage(FilterProcessingTask.class, "FilterProcessingTask.RAW_DATA_ERROR"));
		}
		
		Object object = context.get("Experiment");

		if (! (object instanceof IExperiment)) {
			throw new IllegalStateException(I18nHelper.getMessage(FilterProcessingTask.class, "FilterProcessingTask.EXPERIMENT_CONTEXT_ERROR"));
		}

		IPlate plate = ((IExperiment)object).getPlate();
		List rawdata = (List)rawDataObj;
		
		rawdata = mProcessor.filter(rawdata, plate);
		context.put("IRawData", rawdata);
				
		// False lets the chain go on to the next command.
		return false;
	}
}

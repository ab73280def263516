/*
 * Retypes an experiment in place to the builder's experiment type and processor. Then, when the
 * new type ID equals the localized RQ_EXP message ignoring case, it rewrites each well's detector
 * tasks from STANDARD to UNKNOWN.
 */
package com.nortaro.sds.experiment.gex.application;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.DetectorTaskList;

/**
 * Helper class to completely convert an experiment to GEX type
 */
public class GExExperimentBuilderHelper {
	
	//constants
	private static final String RQ_EXP = I18nHelper.getMessage(GExExperimentBuilderHelper.class,
	"GExExperimentBuilderHelper.RQ_EXP");

	/**
	 * Mutates and returns the same experiment object. The type must be set first, because the
	 * per-well check reads it. That check does not depend on the well, so either every well
	 * converts or none do.
	 */
	public static IExperiment convert(IExperiment experiment, IExperimentBuilder builder){
		
		experiment.setExperimentType(builder.getExperimentType());
		experiment.setExperimentProcessor(builder.getExperimentProcessor());
		
		IPlate plate = experiment.getPlate();
		IWell[] wells = plate.getAllWells();
		for (int i = 0; i < wells.length; i++) {
			IWell well = wells[i];
			int wellIndex = well.getIndex();
			// The cast requires the DETECTOR_TASK feature to hold a DetectorTaskList for each well
			// index.
			DetectorTaskList tasks = (DetectorTaskList) plate.getFeatureMap(Feature.DETECTOR_TASK)
			.getFeatureValue(wellIndex);
			if(experiment.getExperimentType().getID().equalsIgnoreCase(RQ_EXP)){
				tasks.convertTask("STANDARD", "UNKNOWN");
			}
		}
		return experiment;
	}

    
}

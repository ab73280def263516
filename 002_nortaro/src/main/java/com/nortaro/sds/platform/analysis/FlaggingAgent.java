package com.nortaro.sds.platform.analysis;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;

import java.util.List;
import java.util.Map;

public class FlaggingAgent {
	private Class mFlagType;


	/**
	 * A null flag type is rejected at construction, so mFlagType is never null.
	 */
	public FlaggingAgent(Class flagType) {
		if (null == flagType) {
            throw new IllegalArgumentException(I18nHelper.getMessage(FlaggingAgent.class, "FlaggingAgent.NULL_FLAG_TYPE"));
		}

		mFlagType = flagType;
	}


	/**
		Runs every enabled analysis flag of the experiment's analysis protocol whose
		metrics generating class is mFlagType on all wells of the experiment's plate.
	 */
	public void execute(
					IExperiment experiment,
					Map errorMap
	) {

        List<IAnalysisFlag> flags = experiment.getAnalysisProtocol().getAnalysisFlags();

        for(IAnalysisFlag flag : flags) {
            // Compares classes by identity, so only flags whose metrics class is exactly mFlagType
            // run; subclasses do not match. errorMap is passed through unchanged to each flag.
            if(flag.isEnabled() && mFlagType == flag.getMetricsGeneratingClass()) {
                flag.doFlagging(experiment.getPlate().getAllWells(), errorMap);
            }
        }
	}

}

/*
 * Base for analysis-settings actions that fixes their shared action ID.
 */
package com.nortaro.sds.experiment.gex.application;

import com.nortaro.sds.platform.actions.ShowAnalysisSettingsAction;

public abstract class GEXShowAnalysisSettingsAction extends ShowAnalysisSettingsAction {
	
    public static final String ID = "analysisSettings";

}

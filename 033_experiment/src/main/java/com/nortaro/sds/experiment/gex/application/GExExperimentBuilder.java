package com.nortaro.sds.experiment.gex.application;

import com.nortaro.sds.experiment.gex.powerpoint.ddct.DDCtPowerPointToolkit;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.service.AbstractExperimentBuilder;

/**
 * This is the abstract builder that should be subclassed for all GExExperiment
 * types. Provides implementation for common methods.
 */
public abstract class GExExperimentBuilder extends AbstractExperimentBuilder {

	/**
	 * Fixed class label shared by every gene expression experiment type.
	 */
	public String getExperimentClass() {
		return "Gene Expression Class";
	}

	public boolean isFastModeSupported() {
		return true;
	}

	/**
	 * The base close runs first. The shared PowerPoint toolkit is then told that an experiment has
	 * closed.
	 */
	@Override
	public void experimentClosed(IExperiment pExperiment) {
	    super.experimentClosed(pExperiment);
	    DDCtPowerPointToolkit.getInstance().experimentClosed();
	}

}

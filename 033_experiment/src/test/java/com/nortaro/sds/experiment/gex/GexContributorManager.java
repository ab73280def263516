package com.nortaro.sds.experiment.gex;

import com.nortaro.sds.experiment.gex.eclipse.RTExperimentContributor;
import com.nortaro.sds.platform.experiment.service.IExperimentContributor;
import com.nortaro.sds.platform.experiment.service.IExperimentContributorManager;

/**
 * The contributors the program reads from its extensions, for the tests: the part's real-time
 * ("RT") contributor, which draws the reports' amplification plots.
 */
public class GexContributorManager implements IExperimentContributorManager {
    private final RTExperimentContributor mRealTime = new RTExperimentContributor();

    public IExperimentContributor getExperimentContributor(String featureId) {
        return "RT".equals(featureId) ? mRealTime : null;
    }
}

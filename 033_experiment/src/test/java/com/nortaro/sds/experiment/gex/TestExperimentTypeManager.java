package com.nortaro.sds.experiment.gex;

import com.nortaro.sds.experiment.gex.application.DDCtExperimentBuilder;
import com.nortaro.sds.experiment.gex.application.RSCExperimentBuilder;
import com.nortaro.sds.experiment.gex.application.SCExperimentBuilder;
import com.nortaro.sds.platform.experiment.ExperimentType;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.experiment.service.IExperimentTypeManager;

/**
 * The gene expression builders the part declares in its plugin.xml, for the tests, which have no
 * extension registry. Made on first use, since the builders look up beans when they are made.
 */
public class TestExperimentTypeManager implements IExperimentTypeManager {
    private IExperimentBuilder[] mBuilders;

    public IExperimentBuilder[] getRegisteredExperimentBuilders() {
        if (mBuilders == null) {
            mBuilders = new IExperimentBuilder[] {new SCExperimentBuilder(), new DDCtExperimentBuilder(), new RSCExperimentBuilder()};
        }
        return mBuilders;
    }

    public IExperimentBuilder getExperimentBuilder(String experimentTypeId) {
        for (IExperimentBuilder builder : getRegisteredExperimentBuilders()) {
            if (builder.getExperimentType().getID().equals(experimentTypeId)) {
                return builder;
            }
        }
        return null;
    }

    public ExperimentType[] getRegisteredExperimentTypes() {
        IExperimentBuilder[] builders = getRegisteredExperimentBuilders();
        ExperimentType[] types = new ExperimentType[builders.length];
        for (int i = 0; i < builders.length; i++) {
            types[i] = builders[i].getExperimentType();
        }
        return types;
    }
}

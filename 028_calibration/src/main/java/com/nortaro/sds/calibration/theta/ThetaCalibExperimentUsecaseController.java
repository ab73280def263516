/*
 * Calibration usecase controller whose run-space setup builds a fresh run ID and asks the
 * instrument to prepare a run in "calibrate" mode. It throws when the instrument refuses. All
 * constructors delegate to the default calibration controller.
 */
package com.nortaro.sds.calibration.theta;

import com.nortaro.sds.platform.calibration.DefaultCalibUsecaseController;
import com.nortaro.sds.platform.domain.DomainObjectHolder;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;

import org.apache.log4j.Logger;

public class ThetaCalibExperimentUsecaseController extends DefaultCalibUsecaseController {

    private static final Logger LOGGER = Logger.getLogger(ThetaCalibExperimentUsecaseController.class);

    public ThetaCalibExperimentUsecaseController() {
        // The cast selects the IExperiment overload, because a bare null would match both
        // two-argument constructors.
        this(null, (IExperiment) null);
    }

    public ThetaCalibExperimentUsecaseController(IExperiment experiment) {
        this(null, experiment);
    }

    public ThetaCalibExperimentUsecaseController(IExperimentBuilder builder, DomainObjectHolder experimentHolder) {
        super(builder, experimentHolder);
    }

    public ThetaCalibExperimentUsecaseController(IExperimentBuilder builder, IExperiment experiment) {
        super(builder, experiment);
    }

    @Override
    protected void setupRunSpace() {
        // The run ID is stored before setupRun because both the instrument call and the failure
        // message use it.
        mRunID = buildRunID();

      boolean ok = mInstrument.setupRun(mRunID, "calibrate");
        if (!ok) {
            throw new RuntimeException("failed to setup run:" + mRunID);
        }

    }

}

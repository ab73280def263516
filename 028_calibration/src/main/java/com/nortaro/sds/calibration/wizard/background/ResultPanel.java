/*
 * Background calibration result panel. Its spectral data is the raw background array of the
 * controller's current instrument calibration, and its workspace is a
 * BackgroundCalibrationAnalysisWorkspacePanel.
 */
package com.nortaro.sds.calibration.wizard.background;

import com.nortaro.sds.calibration.AbstractCalibrationResultPanel;
import com.nortaro.sds.platform.algorithms.calibration.IBackgroundCalibration;
import com.nortaro.sds.platform.calibration.wizard.CalibrationAnalysisWorkspacePanel;
import com.nortaro.sds.platform.calibration.wizard.ICalibrationController;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.GridDataSource;
import com.nortaro.sds.platform.swing.treetable.AbstractPlateTableModel;

/**
 * The result panel showing the raw background calibration data
 */
public class ResultPanel extends AbstractCalibrationResultPanel {
    static final long serialVersionUID = -2557701953883851707L;
    private ICalibrationController mController = null;

    public ResultPanel(IExperiment experiment, ICalibrationController controller) {
        super(experiment);
        mController = controller;
        // init is called only after mController is set, because getSpectralData reads it.
        super.init();
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    protected float[][][] getSpectralData() {
        // The controller's calibration must be a background calibration or this cast fails; a null
        // calibration passes.
        IBackgroundCalibration calib = (IBackgroundCalibration) mController.getInstrumentCalibration();
        if (calib != null) {
            return calib.getRawBackground();
        }
        // Null is returned when the controller has no calibration to show.
        return null;
    }

    @Override
    protected CalibrationAnalysisWorkspacePanel createCalibrationAnalysisWorkspacePanel(IExperiment experiment, AbstractPlateTableModel model, GridDataSource source) {
        return new BackgroundCalibrationAnalysisWorkspacePanel(experiment, model, source);
    }
}

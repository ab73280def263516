/*
 * Result panel for background calibration: it feeds the shared calibration result view the raw
 * background data from the controller's current instrument calibration, and supplies a
 * background-specific analysis workspace.
 */
package com.nortaro.sds.calibration.aztec.wizard.background;

import com.nortaro.sds.calibration.AbstractCalibrationResultPanel;
import com.nortaro.sds.platform.algorithms.calibration.IBackgroundCalibration;
import com.nortaro.sds.platform.calibration.wizard.CalibrationAnalysisWorkspacePanel;
import com.nortaro.sds.platform.calibration.wizard.ICalibrationController;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.GridDataSource;
import com.nortaro.sds.platform.swing.treetable.AbstractPlateTableModel;

public class ResultPanel
    extends AbstractCalibrationResultPanel
{
	static final long serialVersionUID = -2557701953883851707L;

	private ICalibrationController mController;

	public ResultPanel(IExperiment experiment, ICalibrationController controller)
	{
		super(experiment);
		// The controller is stored before super.init() runs, so any call to getSpectralData made
		// during init finds it set.
		mController = controller;
		super.init();
	}

	@Override
	public void init()
	{
		super.init();
	}

	@Override
	protected float[][][] getSpectralData()
	{
		// The cast expects the controller's calibration to be a background calibration; when there
		// is no calibration, the method returns null.
		IBackgroundCalibration calib = (IBackgroundCalibration) mController.getInstrumentCalibration();
		if (calib != null)
		{
			return calib.getRawBackground();
		}
		return null;
	}

	/**
	 * Returns the background-specific workspace panel built from the experiment, plate model and
	 * grid source it is given.
	 */
	protected CalibrationAnalysisWorkspacePanel createCalibrationAnalysisWorkspacePanel(IExperiment experiment, AbstractPlateTableModel model, GridDataSource source)
	{
		return new BackgroundCalibrationAnalysisWorkspacePanel(experiment, model, source);
	}

}

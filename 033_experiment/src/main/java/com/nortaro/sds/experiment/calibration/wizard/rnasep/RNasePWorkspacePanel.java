/*
 * Calibration workspace that keeps all of RNasePCalibrationWorkspacePanel's table, plot and
 * layout. It replaces only the default well renderer with an RNasePPlateWellRenderer over the
 * experiment.
 */
package com.nortaro.sds.experiment.calibration.wizard.rnasep;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.plate.editor.GridWellRenderer;
import com.nortaro.sds.platform.plate.editor.newui.ExperimentDataProvider;

public class RNasePWorkspacePanel extends RNasePCalibrationWorkspacePanel
{
	private static final long serialVersionUID = 7933218154828989036L;

	public RNasePWorkspacePanel(IExperiment experiment, boolean showResults)
	{
		super(experiment, showResults);
	}

	protected GridWellRenderer[] getWellRenderers()
	{
		// Built on first call and stored in the inherited cache, so the parent's default renderer
		// is never created for this panel.
		if (wellRenderers == null)
		{
			wellRenderers = new GridWellRenderer[] { new RNasePPlateWellRenderer(new ExperimentDataProvider(getExperiment())) };
		}
		return wellRenderers;
	}
}

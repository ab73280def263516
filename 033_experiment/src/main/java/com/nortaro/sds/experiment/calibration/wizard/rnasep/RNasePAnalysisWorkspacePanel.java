/*
 * Calibration analysis panel that keeps the base panel's behaviour but draws every well with a
 * single PDAnalysisGWR built over the panel's experiment.
 */
package com.nortaro.sds.experiment.calibration.wizard.rnasep;

import com.nortaro.sds.platform.calibration.wizard.CalibrationAnalysisWorkspacePanel;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.GridDataSource;
import com.nortaro.sds.platform.plate.editor.GridWellRenderer;
import com.nortaro.sds.platform.plate.editor.newui.ExperimentDataProvider;
import com.nortaro.sds.platform.swing.treetable.AbstractPlateTableModel;

public class RNasePAnalysisWorkspacePanel extends CalibrationAnalysisWorkspacePanel
{
	private static final long serialVersionUID = 7933218154828989036L;

	public RNasePAnalysisWorkspacePanel(IExperiment experiment, AbstractPlateTableModel model, GridDataSource dataSource)
	{
		super(experiment, model, dataSource);
	}

	protected GridWellRenderer[] getWellRenderers()
	{
		// Builds the one-element renderer array on first use and caches it in the inherited
		// wellRenderers field, so every later call shares the same renderer.
		if (wellRenderers == null)
		{
			wellRenderers = new GridWellRenderer[] { new PDAnalysisGWR(new ExperimentDataProvider(getExperiment())) };
		}
		return wellRenderers;
	}
}

/*
 * Adapts the calibration analysis workspace for background results: the constructor sets a
 * localized y-axis label, and the plate grid panel is built with its view-in-wells and legend
 * buttons disabled. The experiment, the table model and the data source all go to the parent class
 * unchanged.
 */
package com.nortaro.sds.calibration.aztec.wizard.background;

import com.nortaro.sds.platform.calibration.wizard.CalibrationAnalysisWorkspacePanel;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.GridDataSource;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.editor.newui.PlateOptionsBar;
import com.nortaro.sds.platform.plate.swing.editor.PlateGridPanel;
import com.nortaro.sds.platform.swing.treetable.AbstractPlateTableModel;

public class BackgroundCalibrationAnalysisWorkspacePanel extends CalibrationAnalysisWorkspacePanel {

	private static final long serialVersionUID = 7933218154828989036L;

	public BackgroundCalibrationAnalysisWorkspacePanel(IExperiment experiment, AbstractPlateTableModel plateModel, GridDataSource dataSource) {
		super(experiment, plateModel, dataSource);
		setYAxisLabel(I18nHelper.getMessage(BackgroundCalibrationAnalysisWorkspacePanel.class, "BackgroundCalibrationAnalysisWorkspacePanel.Y_AXIS_Average"));
	}

	@Override
	protected PlateGridPanel createPlateGridPanel() {
		PlateGridPanel plateGridPanel = new PlateGridPanel(getExperiment(), getCurrentWellRenderer(), getDisplayOptions(), showResults, false, null,
				createWellTypeSelectionController());

		PlateOptionsBar optionsBar = plateGridPanel.getDisplayOptionsBar();
		optionsBar.getViewInWellsButton().setEnabled(false);
		optionsBar.getViewLegendButton().setEnabled(false);

		return plateGridPanel;
	}

}

/*
 * Workspace panel for background calibration. It labels the Y axis with a localized average
 * caption and builds a plate grid whose view-in-wells and legend buttons are disabled.
 */
package com.nortaro.sds.calibration.wizard.background;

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
		
		setYAxisLabel( I18nHelper.getMessage(BackgroundCalibrationAnalysisWorkspacePanel.class, "BackgroundCalibrationAnalysisWorkspacePanel.Y_AXIS_Average")); 
	}

    @Override
    protected PlateGridPanel createPlateGridPanel() {
        // showResults is inherited from the base panel; the false and null values are passed as
        // given.
        PlateGridPanel p = new PlateGridPanel(
                getExperiment(), 
                getCurrentWellRenderer(), 
                getDisplayOptions(),
                showResults,
                false,
                null,
                createWellTypeSelectionController()
        );
        
        // The options bar exists only once the grid panel is built, so its buttons are disabled
        // afterwards.
        PlateOptionsBar o = p.getDisplayOptionsBar();
        o.getViewInWellsButton().setEnabled(false);
        o.getViewLegendButton().setEnabled(false);
               
        return p;
    }
}

/*
 * Provides the analysis workspace for pure-dye calibration. It customises the base calibration
 * workspace in two ways: the plate grid is built with its view-in-wells option turned off, and the
 * grid uses a single PDCalibrationPlateWellRenderer, which labels and colours wells by their
 * reporter dyes.
 */
package com.nortaro.sds.calibration.wizard.puredye;

import com.nortaro.sds.platform.calibration.wizard.CalibrationAnalysisWorkspacePanel;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.GridDataSource;
import com.nortaro.sds.platform.plate.editor.GridWellRenderer;
import com.nortaro.sds.platform.plate.editor.newui.PlateOptionsBar;
import com.nortaro.sds.platform.plate.swing.editor.PlateGridPanel;
import com.nortaro.sds.platform.swing.treetable.AbstractPlateTableModel;

public class PureDyeAnalysisWorkspacePanel extends CalibrationAnalysisWorkspacePanel
{
    private static final long serialVersionUID = 7933218154828989036L;

    public PureDyeAnalysisWorkspacePanel( IExperiment exp, AbstractPlateTableModel model, GridDataSource dataSource )
    {
        super( exp, model, dataSource );
    }

    @Override
    protected PlateGridPanel createPlateGridPanel()
    {
        PlateGridPanel plateGridPanel = new PlateGridPanel( getExperiment(),
                getCurrentWellRenderer(), 
                getDisplayOptions(),
                showResults,
                false,
                null,
                createWellTypeSelectionController() );
        
        PlateOptionsBar optionsBar = plateGridPanel.getDisplayOptionsBar();
        // Disabling this button keeps the grid on the single dye-label renderer supplied below.
        optionsBar.getViewInWellsButton().setEnabled(false);
        return plateGridPanel;
    }

    @Override
    protected GridWellRenderer[] getWellRenderers()
    {
        // Created once and cached in the inherited field, so every request shares the same
        // renderer bound to the current experiment.
        if (wellRenderers == null )
        { 
            wellRenderers = new GridWellRenderer[] { new PDCalibrationPlateWellRenderer(getExperiment()) };
        }      
        return wellRenderers;
    }  
}

/*
 * Run-step workspace that shows the amplification plot in the left pane beside a GEX plate grid,
 * with every well selected at start and the multizone checkbox hidden. The plot and the well type
 * controller are both given the workspace's grid selection model. unInitialize releases each plot
 * panel in the left pane.
 */
package com.nortaro.sds.experiment.gex.workflow;

import com.nortaro.sds.experiment.gex.workflow.analysis.AmplificationPlotPanel;
import com.nortaro.sds.experiment.gex.workflow.common.GexWellTypeSelectionController;
import com.nortaro.sds.platform.charting.experiment.ExperimentPlotPanel;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.RunWorkspacePanel;
import com.nortaro.sds.platform.experimentworkflow.WellTypeSelectionController;

import java.awt.Component;

import javax.swing.JComponent;

public class GExRunAmpPlotPanel extends RunWorkspacePanel {
    private static final String AMP_PLOT_PANEL = "Amp Plot";

    public GExRunAmpPlotPanel(IExperiment experiment) {
        super(experiment);
    }

    @Override
    protected void initialize() {
        super.initialize();

        setOpaque(false);

        getLeftPane().add(AMP_PLOT_PANEL,
                createAmpPlotPanel());

        setHeaderText(AmplificationPlotPanel.TITLE);

        getPlateGridPanel().getPlateGrid().selectAll();
        getPlateGridPanel().getEnableMultiZoneCheckBox().setVisible(false);
	}
    
    @Override
    public void unInitialize() {
    	super.unInitialize();
    	
        // Only ExperimentPlotPanel children are released; other components in the left pane are
        // left alone.
        Component[] components = getLeftPane().getComponents();
        for (Component c : components) {
            if (c instanceof ExperimentPlotPanel) {
                ((ExperimentPlotPanel)c).unInitialize();
            }
        }    	
    }
    
    protected JComponent createAmpPlotPanel() {
        return new AmplificationPlotPanel(getExperiment(), getGridSelectionModel(), false);
    }

    @Override
    protected GEXPlateGridPanel createPlateGridPanel() {
        // Results are not shown in this run view, so the grid never adds or removes its Tm item
        // here.
        return new GEXPlateGridPanel(getExperiment(), 
                getCurrentWellRenderer(), 
                getDisplayOptions(), 
                false,
                false, null,
                createWellTypeSelectionController());
    }
    
    protected WellTypeSelectionController createWellTypeSelectionController() {
        return new GexWellTypeSelectionController(getExperiment(), getGridSelectionModel());
    }
}

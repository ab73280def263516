/*
 * Wraps a single plot component, such as the contributed melt curve view, in a run workspace with
 * a GEX plate grid that does not show results.
 */
package com.nortaro.sds.experiment.gex.workflow;

import com.nortaro.sds.experiment.gex.workflow.common.GexWellTypeSelectionController;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.AbstractPlotPanel;
import com.nortaro.sds.platform.experimentworkflow.RunWorkspacePanel;
import com.nortaro.sds.platform.experimentworkflow.WellTypeSelectionController;

import javax.swing.JComponent;

/**
 * Some generic details for the configuration of a run-view or 
 * stage view panel within the gene expression app. 
 */
public class GExRunGenericPlotPanel extends RunWorkspacePanel {
    
    public GExRunGenericPlotPanel(IExperiment experiment, JComponent component) {
        super(experiment);
        // An AbstractPlotPanel is keyed by its title and any other component by its name, while
        // the header always uses the component name; component must be non-null.
        String name = (component instanceof AbstractPlotPanel) ? ((AbstractPlotPanel)component).getTitle() : component.getName();
        getLeftPane().add(name, component);
        setHeaderText(component.getName());
	}

    @Override
    protected void initialize() {
        super.initialize();
        setOpaque(false);

    }
    
    @Override
    protected GEXPlateGridPanel createPlateGridPanel() {
        // The caller may replace the selection model afterwards, as
        // GExRunMonitorPanel.createRunPanel does.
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

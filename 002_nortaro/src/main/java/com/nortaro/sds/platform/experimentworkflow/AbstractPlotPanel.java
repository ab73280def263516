/*
 * Stores the subclass's title as the "comboboxText" client property from every constructor, so
 * each plot panel carries its title from creation on. getTitle is called during construction,
 * before subclass field initializers run.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.swing.GridSelectionModel;

public abstract class AbstractPlotPanel extends ExperimentComponent {
    public AbstractPlotPanel() {
        initializePlotPanel();
    }
    
    public AbstractPlotPanel(IExperiment experiment) {
        super(experiment);
        initializePlotPanel();
    }

    public AbstractPlotPanel(IExperiment experiment,GridSelectionModel model) {
        super(experiment,model);
        initializePlotPanel();
    }

    protected void initializePlotPanel() {
        // set combobox title
        putClientProperty("comboboxText", getTitle());
    }
    
    public abstract String getTitle();
}

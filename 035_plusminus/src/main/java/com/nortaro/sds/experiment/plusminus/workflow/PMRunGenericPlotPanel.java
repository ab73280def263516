/*
 * Builds the run-step plot workspace for plus/minus experiments, reusing the platform run
 * workspace with a header text, a transparent background and a plus/minus plate grid. The grid
 * gets its well-type selection controller from an overridable factory method, which is given the
 * workspace's own grid selection model. Callers can place extra components in the left pane, each
 * under its component name.
 */
package com.nortaro.sds.experiment.plusminus.workflow;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.RunWorkspacePanel;
import com.nortaro.sds.platform.experimentworkflow.WellTypeSelectionController;
import com.nortaro.sds.platform.i18n.I18nHelper;

import javax.swing.JComponent;

public class PMRunGenericPlotPanel extends RunWorkspacePanel {

    protected static final I18nHelper i18nHelper = new I18nHelper(PMRunGenericPlotPanel.class);

    public PMRunGenericPlotPanel(IExperiment experiment)
    {
        super(experiment);
    }

    public void addComponentAtLeft(JComponent component)
    {
        // The component's name is the key in the left pane, so the caller must set a name before
        // adding the component.
        getLeftPane().add(component.getName(), component);
    }

    @Override
    protected void initialize()
    {
        super.initialize();
        setOpaque(false);
        setHeaderText(i18nHelper.getMessage("PMRunGenericPlotPanel.HEADER_TITLE"));
    }

    /**
     * Always disables both boolean options and passes no value in the null slot, so run-step plots
     * use a fixed grid setup.
     */
    @Override
    protected PMPlateGridPanel createPlateGridPanel()
    {
        return new PMPlateGridPanel(
            getExperiment(),
            getCurrentWellRenderer(),
            getDisplayOptions(),
            false,
            false,
            null,
            createWellTypeSelectionController());
    }

    /**
     * Subclasses can override this to change how well types are picked in the grid.
     */
    protected WellTypeSelectionController createWellTypeSelectionController() {
        return new PMWellTypeSelectionController(getExperiment(), getGridSelectionModel());
    }
}

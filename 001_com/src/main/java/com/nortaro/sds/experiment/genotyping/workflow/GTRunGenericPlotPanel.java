/*
 * Run-step workspace panel that shows the genotyping plate grid with a single well renderer and
 * lets a caller place an extra component in its left pane. The renderer and its
 * GTPlateDataProvider are created on the first getWellRenderers call and cached in mWellRenderers.
 * The grid panel and the well-type selection controller are built from the same experiment and
 * grid selection model.
 */
package com.nortaro.sds.experiment.genotyping.workflow;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.RunWorkspacePanel;
import com.nortaro.sds.platform.experimentworkflow.WellTypeSelectionController;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.editor.GridWellRenderer;

import javax.swing.JComponent;

public class GTRunGenericPlotPanel extends RunWorkspacePanel {
    protected static final I18nHelper i18nHelper = new I18nHelper(GTRunGenericPlotPanel.class);
    public GTRunGenericPlotPanel( IExperiment experiment) {
        super(experiment);
    }

    public void addComponentAtLeft( JComponent component) {
        // The component's name is used as the key under which it is added to the left pane.
        getLeftPane().add(component.getName(),component);
    }

    protected void initialize() {
        super.initialize();
        setOpaque(false);
        setHeaderText(i18nHelper.getMessage("GTRunGenericPlotPanel.HEADER_TITLE"));
    }

    protected GridWellRenderer[] getWellRenderers() {
        // Built once and then reused on later calls.
        if (mWellRenderers == null) {
            mWellRenderers = new GridWellRenderer[] {
                    new GTPlateWellRenderer(new GTPlateDataProvider(getExperiment().getPlate()))
            };
        }

        return mWellRenderers;
    }

    protected GTPlateGridPanel createPlateGridPanel() {
        return new GTPlateGridPanel(getExperiment(), getCurrentWellRenderer(), getDisplayOptions(), false, false, null, createWellTypeSelectionController());
    }

    protected WellTypeSelectionController createWellTypeSelectionController() {
        return new GTWellTypeSelectionController(getExperiment(), getGridSelectionModel());
    }
}

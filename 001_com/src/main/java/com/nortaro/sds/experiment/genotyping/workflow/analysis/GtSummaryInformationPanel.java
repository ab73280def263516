/*
 * Adds one figure to the analysis summary panel: the number of markers on the experiment's plate.
 * addLabels registers the extra label after the base labels, and updateData fills it in after the
 * base data on each refresh.
 */
package com.nortaro.sds.experiment.genotyping.workflow.analysis;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.analysis.SummaryInformationPanel;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.GridSelectionModel;

public class GtSummaryInformationPanel extends SummaryInformationPanel {

    private final static String MARKERS_USED_KEY = "GtSummaryInformationPanel.markersUsed";

    @Override
    protected void setI18nHelper() {
        // Messages are looked up through this class, so the markersUsed label text comes from this
        // class's bundle.
        mI18nHelper = new I18nHelper(GtSummaryInformationPanel.class);
    }

    public GtSummaryInformationPanel() {
    }

    public GtSummaryInformationPanel(IExperiment experiment) {
        super(experiment);
    }

    public GtSummaryInformationPanel(IExperiment experiment, GridSelectionModel model) {
        super(experiment, model);
    }

    @Override
    protected void addLabels() {
        super.addLabels();
        addLabel(MARKERS_USED_KEY);
    }

    @Override
    protected void updateData() {
        super.updateData();
        // Counts the plate's markers again on every update, so a plate with no markers shows 0.
        final int markersUsed = getExperiment().getPlate().getMarkers().size();
        updateDatum(MARKERS_USED_KEY, markersUsed);
    }

}

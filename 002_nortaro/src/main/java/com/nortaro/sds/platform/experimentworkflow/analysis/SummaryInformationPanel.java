/*
 * Shows six counts for an experiment's plate in a horizontal information panel: total wells, wells
 * set up, wells omitted by the user, flagged wells, wells omitted from analysis and samples used.
 * addLabels registers one label key per count, and updateData computes each count from the plate
 * and writes it under the matching key. initialize registers a listener on the experiment's
 * analysis session map property, so each change of that property reruns updateData, and the first
 * fill happens at the end of initialize. The experiment is cast to IEventSource there, so it must
 * implement that interface.
 */
package com.nortaro.sds.platform.experimentworkflow.analysis;

import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.ExperimentUtils;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.HorizontalInformationPanel;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.GridSelectionModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Custom panel that can display the following information
 * <ul>
 * <li>Total number of wells</li>
 * <li>Total number of wells set up</li>
 * <li>Number of wells omitted by the user</li>
 * <li>Number of wells flagged</li>
 * <li>Number of wells omitted from analysis</li>
 * <li>Number of samples used</li>
 * </ul>
 */
public class SummaryInformationPanel extends HorizontalInformationPanel {

    // *************************************************************************************************** //
    // Class constants

    private static final String TOTAL_WELLS_KEY = "SummaryInformationPanel.totalWells";
    private static final String WELLS_SET_UP_KEY = "SummaryInformationPanel.wellsSetUp";
    private static final String WELLS_FLAGGED_KEY = "SummaryInformationPanel.wellsFlagged";
    private static final String WELLS_OMITTED_BY_USER_KEY = "SummaryInformationPanel.wellsOmittedByUser";
    private static final String WELLS_OMITTED_KEY = "SummaryInformationPanel.wellsOmitted";
    private static final String SAMPLES_USED_KEY = "SummaryInformationPanel.samplesUsed";

    // *************************************************************************************************** //
    // Constructors

    public SummaryInformationPanel() {
        super();
    }

    public SummaryInformationPanel(IExperiment experiment) {
        super(experiment);
    }

    public SummaryInformationPanel(IExperiment experiment, GridSelectionModel wellSelectionModel) {
        super(experiment, wellSelectionModel);
    }
    
    // *************************************************************************************************** //
    // Protected methods

    @Override
    protected void initialize() {

        // The base setup runs first, and updateData only runs after it and after the listener is
        // registered.
        super.initialize();

        ((IEventSource)getExperiment()).addPropertyChangeListener(IExperiment.ANALYSIS_SESSION_MAP, createAnalysisSessionMapChangeListener());

        // Do this last
        updateData();
    }

    @Override
    protected void setI18nHelper() {
        // The subclass overrides this with its own class, so getHeadingText looks up its message
        // through whichever helper the concrete class sets.
        mI18nHelper = new I18nHelper(SummaryInformationPanel.class);
    }
    
    @Override
    protected String getHeadingText() {
        return mI18nHelper.getMessage("SummaryInformationPanel.heading");
    }

    @Override
    protected void addLabels() {

        addLabel(TOTAL_WELLS_KEY);
        addLabel(WELLS_SET_UP_KEY);
        addLabel(WELLS_OMITTED_BY_USER_KEY);
        addLabel(WELLS_FLAGGED_KEY);
        addLabel(WELLS_OMITTED_KEY);
        addLabel(SAMPLES_USED_KEY);
    }

    protected void updateData() {

        int wellsProcessed;

        // Counts every position on the plate type, not just the used wells: a plate with 8 rows
        // and 12 columns gives 96.
        int totalWells = getExperiment().getPlate().getPlateType().getRowCount() * getExperiment().getPlate().getPlateType().getColumnCount();
        updateDatum(TOTAL_WELLS_KEY, totalWells);

        int wellsSetUp = ExperimentUtils.getUsedWellCount(getExperiment().getPlate());
        updateDatum(WELLS_SET_UP_KEY, wellsSetUp);

        // wellsProcessed holds the count of wells omitted by the user and is shown under that
        // label.
        wellsProcessed = ExperimentUtils.getManuallyOmittedWellCount(getExperiment().getPlate());
        updateDatum(WELLS_OMITTED_BY_USER_KEY, wellsProcessed);

        int wellsFlagged = ExperimentUtils.getFlaggedWellCount(getExperiment().getPlate());
        updateDatum(WELLS_FLAGGED_KEY, wellsFlagged);

        int wellsOmitted = ExperimentUtils.getAnalysisOmittedWellCount(getExperiment().getPlate());
        updateDatum(WELLS_OMITTED_KEY, wellsOmitted);

        int samplesUsed = getExperiment().getPlate().getSamples().size();
        updateDatum(SAMPLES_USED_KEY, samplesUsed);
    }

    /**
     * This protected factory supplies the listener that initialize registers, and the default
     * listener reruns updateData on every analysis session map change.
     */
    protected AnalysisSessionMapChangeListener createAnalysisSessionMapChangeListener() {
        return new AnalysisSessionMapChangeListener();
    }

    // *************************************************************************************************** //
    // AnalysisSessionMapChangeListener class

    protected class AnalysisSessionMapChangeListener implements PropertyChangeListener {

        /**
         * updateData is dispatched dynamically, so a subclass override, such as the one in the
         * detector-count panel, also runs here.
         */
        public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
            updateData();
        }
    }
}

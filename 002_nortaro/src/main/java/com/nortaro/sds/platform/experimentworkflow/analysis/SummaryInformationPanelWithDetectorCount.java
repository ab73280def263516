/*
 * Extends the summary panel with a seventh value, the number of detectors on the plate. addLabels
 * appends the detector label after the six inherited ones, and updateData writes the inherited
 * values first and then the detector count. The base listener calls updateData, so changes to the
 * analysis session map also refresh the detector count.
 */
package com.nortaro.sds.platform.experimentworkflow.analysis;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.GridSelectionModel;

/**
 * Summary information panel with the addition of Detectors Used label
 */
public class SummaryInformationPanelWithDetectorCount extends SummaryInformationPanel {

    // *************************************************************************************************** //
    // Class constants

    private static final String DETECTORS_USED_KEY = "SummaryInformationPanelWithDetectorCount.detectorsUsed";

    // *************************************************************************************************** //
    // Constructors

    @Override
    protected void setI18nHelper() {
        // Binds message lookup to this class rather than the base panel, so the inherited heading
        // key is resolved through this class's helper.
        mI18nHelper = new I18nHelper(SummaryInformationPanelWithDetectorCount.class);
    }

    public SummaryInformationPanelWithDetectorCount() {
        super();
    }

    public SummaryInformationPanelWithDetectorCount(IExperiment experiment) {
        super(experiment);
    }

    public SummaryInformationPanelWithDetectorCount(IExperiment experiment, GridSelectionModel wellSelectionModel) {
        super(experiment, wellSelectionModel);
    }
    
    // *************************************************************************************************** //
    // Protected methods

    @Override
    protected void addLabels() {

        super.addLabels();
        addLabel(DETECTORS_USED_KEY);
    }


    /**
     * {@inheritDoc}
     *
     */
    @Override
    protected void updateData() {
        super.updateData();
        // Counted from the size of the plate's detector collection, after the six inherited values
        // are written.
        int detectorsUsed = getExperiment().getPlate().getDetectors().size();
        updateDatum(DETECTORS_USED_KEY, detectorsUsed);
    }
}

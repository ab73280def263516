/*
 * Extends the plate information panel with a grouped section that asks which data-collection
 * points to use. The section is backed by a pre/post read control panel bound to the experiment
 * and to the protocol panel of the supplied TCProtocolEditor. It is built lazily on first use. It
 * is disabled once the experiment is a run, and run-state changes are passed on to the control
 * panel.
 */
package com.nortaro.sds.experiment.plusminus.workflow;

import com.nortaro.sds.experiment.plusminus.protocol.PrePostReadControlPanel;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.PlateInformationPanel;
import com.nortaro.sds.platform.experimentworkflow.TCProtocolEditor;
import com.nortaro.sds.platform.protocol.ExperimentPrePostReadDataProvider;
import com.nortaro.sds.platform.swing.util.GroupingHeaderPanel;
import com.nortaro.sds.platform.swing.util.QAndAPanel;

import javax.swing.JPanel;

public class PMPlateInformationPanel extends PlateInformationPanel {

    private static final long serialVersionUID = 7953656529190689213L;

    private static final String SELECT_DATA_COLLECTION_KEY = "PlateInformationPanel.SELECT_DATA_COLLECTION";

    private JPanel mPMControlPanel;

    private PrePostReadControlPanel mPrePostReadControlPanel;

    /**
     * Kept so that the lazily built pre/post read panel can link to this editor's protocol panel.
     */
    private TCProtocolEditor editor;

    public PMPlateInformationPanel(IExperiment experiment, TCProtocolEditor tcEditor) {
        super(experiment);

        this.editor = tcEditor;
    }

    @Override
    protected JPanel createMainPanel() {
        JPanel mainPanel = super.createMainPanel();
        mainPanel.add( getPMControlPanel() );
        return mainPanel;
    }

    @Override
    protected void enableForRunState() {
        // Disables the section when isRun() is true and lets the pre/post read panel react to the
        // experiment's current run state.
        super.enableForRunState();
        getPMControlPanel().setEnabled(!isRun());
        if( mPrePostReadControlPanel != null ) {
            mPrePostReadControlPanel.handleRunStateChange( getExperiment().getRunState());
        }
    }

    /**
     * Builds the grouped section once and caches it, so later calls return the same panel. The
     * pre/post read panel is created in the same step.
     */
    private JPanel getPMControlPanel() {
        if ( mPMControlPanel == null ) {
            QAndAPanel label = new QAndAPanel( i18nHelper.getMessage( SELECT_DATA_COLLECTION_KEY ) );
            label.getQuestionComponent().setName( SELECT_DATA_COLLECTION_KEY );
            label.setName( "PMDataCollectionPointsLabel" );
            mPrePostReadControlPanel = new PrePostReadControlPanel( new ExperimentPrePostReadDataProvider( mExperiment ) );
            mPrePostReadControlPanel.setProtocolPanel( editor.getTCEditorPanel().getProtocolPanel() );
            mPrePostReadControlPanel.setName( "GTDataCollectionOptionsPanel" );
            mPMControlPanel = new GroupingHeaderPanel( label, mPrePostReadControlPanel );
        }
        return mPMControlPanel;
    }
}

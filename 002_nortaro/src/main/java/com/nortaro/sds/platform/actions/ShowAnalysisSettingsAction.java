package com.nortaro.sds.platform.actions;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.swing.action.SDSAbstractAction;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;

public abstract class ShowAnalysisSettingsAction extends SDSAbstractAction {
	public static final String ID = "analysisSettings";

    private IExperiment mExperiment;
    
    public ShowAnalysisSettingsAction() {
        super(ID);
        // start disabled until an experiment is set
        setEnabled(false);
    }

    /**
     * Methods overriding this abstract class must create the dialog display the properties
     * of the enclosed IExperiment reference.
     */
    public abstract JDialog createAnalysisSettingsDialog();
    
    /**
     * The action is enabled exactly while an experiment is set; passing null disables it again.
     */
    public void setExperiment(IExperiment experiment) {
        mExperiment = experiment;
        setEnabled(mExperiment != null);
    }
    
    public IExperiment getExperiment() {
        return mExperiment;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        // Each invocation creates a new modal dialog centred on the screen, and setVisible does
        // not return until the dialog closes.
        JDialog dialog = createAnalysisSettingsDialog();
        dialog.setModal(true);
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
    }
}

/*
 * Opens a modal plate-grid print settings dialog for the workspace panel and experiment set on the
 * action beforehand.
 */
package com.nortaro.sds.platform.actions;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.plate.swing.editor.PlateWorkspacePanel;
import com.nortaro.sds.platform.plate.swing.editor.PrintPlateGridSettingsDialog;
import com.nortaro.sds.platform.swing.action.SDSAbstractAction;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.event.ActionEvent;

import org.apache.log4j.Logger;

public class PrintAction extends SDSAbstractAction {
    
    public static final String ID = "print";
    private IExperiment mExperiment;
    private PlateWorkspacePanel pwp;
    private Logger LOGGER = Logger.getLogger(PrintAction.class);
    
    
    public PrintAction() {
        super(ID);
    }

    public void setWorkspacePanel(PlateWorkspacePanel pwp) {
        this.pwp = pwp;
    }
    
    public void setExperiment(IExperiment mExperiment) {
        this.mExperiment = mExperiment;
    }

    /**
     * The dialog receives whatever the setters last stored, null if they were never called. It has
     * no owner frame, is centred on screen, and setVisible blocks until the modal dialog closes.
     */
    public void actionPerformed(ActionEvent e) {
        PrintPlateGridSettingsDialog dialog = new PrintPlateGridSettingsDialog(null, pwp, mExperiment);
        dialog.setModal(true);
        JideSwingUtilities.globalCenterWindow(dialog);
        dialog.setVisible(true);
    }

}

/*
 * Specializes GEXWorkflow for DDCt experiments by supplying its own setup panel, analysis panel
 * and analysis-settings action, while the run step still comes from GEXWorkflow. Its help handling
 * stacks on the parent's: each help call first lets GEXWorkflow add or remove the general gene
 * expression book, then does the same for the DDCt book.
 */
package com.nortaro.sds.experiment.gex.workflow;

import com.nortaro.sds.experiment.gex.application.DDCtShowAnalysisSettingsAction;
import com.nortaro.sds.experiment.gex.help.ddct.DDCtHTMLHelpBook;
import com.nortaro.sds.experiment.gex.workflow.ddct.DDCtAnalysisPanel;
import com.nortaro.sds.experiment.gex.workflow.ddct.DDCtSetupPanel;
import com.nortaro.sds.platform.actions.ShowAnalysisSettingsAction;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.ExperimentPanel;
import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.help.Book;

public class DDCtWorkflow extends GEXWorkflow {

	public DDCtWorkflow(IExperiment experiment) {
		super(experiment);
        setName("DDCtExperimentWorkflow");
	}

    @Override
    protected ExperimentPanel createAnalysisExperimentComponent() {
        return new DDCtAnalysisPanel(getExperiment());
    }
    
    @Override
    protected ExperimentPanel createSetupExperimentComponent() {
        return new DDCtSetupPanel(getExperiment());
    }
    
    @Override
    protected ShowAnalysisSettingsAction createShowAnalysisSettingsAction() {
        return new DDCtShowAnalysisSettingsAction();
    }
	
	@Override
    public void clearHelpContext() {
        super.clearHelpContext();
        // A null book from loadBook is skipped, so a missing DDCt help book leaves the help
        // manager as it is.
        Book helpBook = AztecHelpManager.loadBook(DDCtHTMLHelpBook.class);
        if (helpBook != null)
            AztecHelpManager.removeBook(helpBook);
    }
    
    @Override
    public void updateHelpContext() {
        super.updateHelpContext();
        Book helpBook = AztecHelpManager.loadBook(DDCtHTMLHelpBook.class);
        if (helpBook != null)
            AztecHelpManager.addBook(helpBook);
    }
}

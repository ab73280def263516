/*
 * Assembles the PlusMinus experiment workflow by supplying PlusMinus setup, run-monitor and
 * analysis panels and the analysis-settings action to the generic workflow. It also keeps the
 * PlusMinus help book in step with the workflow's help context: the book is added when the context
 * is updated and removed when it is cleared. Both help methods call the base class first and skip
 * the book step if loading it returns null.
 */
package com.nortaro.sds.experiment.plusminus.workflow;

import com.nortaro.sds.experiment.plusminus.help.PlusMinusHTMLHelpBook;
import com.nortaro.sds.platform.actions.ShowAnalysisSettingsAction;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.ExperimentPanel;
import com.nortaro.sds.platform.experimentworkflow.ExperimentWorkflow;
import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.help.Book;

/**
 * @see com.nortaro.sds.platform.experimentworkflow.ExperimentWorkflow
 */
public class PMWorkflow extends ExperimentWorkflow {
	private static final long serialVersionUID = 773873739184644066L;
	
	public PMWorkflow(IExperiment experiment) {
        super(experiment) ;
        // The workflow component is given a fixed name.
        setName("PlusMinusExperimentWorkflow") ;
    }

   
    @Override
    protected ExperimentPanel createAnalysisExperimentComponent() {
        return new PMAnalysisPanel(getExperiment());
    }

    @Override
    protected ExperimentPanel createRunExperimentComponent() {
        return new PMRunMonitorPanel(getExperiment());
    }

    @Override
    protected ExperimentPanel createSetupExperimentComponent() {
        return new PMSetupPanel(getExperiment());
    }
    
    @Override
    protected ShowAnalysisSettingsAction createShowAnalysisSettingsAction() {
    	return new PMAnalysisSettingsAction();
    }
    
    @Override
    public void clearHelpContext() {
        super.clearHelpContext() ;
        
        // Clear the PlusMinus book from the list
        Book helpBook = AztecHelpManager.loadBook(PlusMinusHTMLHelpBook.class) ;
        if (helpBook != null)
            AztecHelpManager.removeBook(helpBook) ;
    }
    
    @Override
    public void updateHelpContext() {        
        super.updateHelpContext() ;
        
        // Make sure that the PlusMinus help book is available for use in any context 
        Book helpBook = AztecHelpManager.loadBook(PlusMinusHTMLHelpBook.class) ;
        if (helpBook != null)
            AztecHelpManager.addBook(helpBook) ;
    }
}

/*
 * Wires the genotyping panels into the experiment workflow: the factory methods return the setup,
 * run monitor and analysis panels and the analysis settings action, each built for the workflow's
 * experiment. The help hooks add the genotyping help book after the base help context is updated
 * and remove it after the base context is cleared.
 */
package com.nortaro.sds.experiment.genotyping.workflow;

import com.nortaro.sds.experiment.genotyping.help.GenotypingHTMLHelpBook;
import com.nortaro.sds.experiment.genotyping.workflow.analysis.GtAnalysisPanel;
import com.nortaro.sds.experiment.genotyping.workflow.setup.GtSetupPanel;
import com.nortaro.sds.platform.actions.ShowAnalysisSettingsAction;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.ExperimentPanel;
import com.nortaro.sds.platform.experimentworkflow.ExperimentWorkflow;
import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.help.Book;

public class GenotypingWorkflow extends ExperimentWorkflow {

	/**
	 * Constructs a GenotypingWorkflow instance.
	 * @param experiment the experiment to initialize
	 */
	public GenotypingWorkflow(IExperiment experiment) {
		super( experiment );
		this.setName( "GenoTypingExperimentWorkflow" );

	}
	
	protected ExperimentPanel createAnalysisExperimentComponent() {
		return new GtAnalysisPanel( getExperiment() );
	}
	
	protected ExperimentPanel createRunExperimentComponent() {
		return new GTRunMonitorPanel( getExperiment() );
	}	
	
	protected ExperimentPanel createSetupExperimentComponent() {
		return new GtSetupPanel( getExperiment() );
	}

	@Override
	protected ShowAnalysisSettingsAction createShowAnalysisSettingsAction() {
		return new GtShowAnalysisSettingsAction();
	}	
	
	public void clearHelpContext() {
		super.clearHelpContext();
		
		// The book is looked up again on each call rather than kept in a field; a null result
		// means nothing is removed.
		Book helpBook = AztecHelpManager.loadBook( GenotypingHTMLHelpBook.class );
		if ( helpBook != null ) {
			AztecHelpManager.removeBook( helpBook );
		}
	}
	
	public void updateHelpContext() {
		// The base context is set up first, so the genotyping book is added on top of it.
		super.updateHelpContext(); //do this first
		
		Book helpBook = AztecHelpManager.loadBook(GenotypingHTMLHelpBook.class);

		if (helpBook != null) {
			AztecHelpManager.addBook( helpBook );	
		}

	}
}

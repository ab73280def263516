/*
 * Abstract base for gene expression workflows that fixes the run step to a GExRunMonitorPanel and
 * adds the general gene expression help book while the workflow is active. Subclasses supply the
 * other steps and can stack their own help books by calling these help methods first.
 */
package com.nortaro.sds.experiment.gex.workflow;

import com.nortaro.sds.experiment.gex.help.GEXHTMLHelpBook;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.ExperimentPanel;
import com.nortaro.sds.platform.experimentworkflow.ExperimentWorkflow;
import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.help.Book;

import org.apache.log4j.Logger;

/**
 * Base workflow class for gene expression experiments.
 */
public abstract class GEXWorkflow extends ExperimentWorkflow {

	private static final Logger LOGGER = Logger.getLogger(GEXWorkflow.class);

	private static final long serialVersionUID = 8691547091583549077L;

	public GEXWorkflow(IExperiment experiment) {
		super(experiment);

		LOGGER.debug("new GEXWorkflow: enter");

		// init is empty, so construction only logs entry and exit around the superclass setup.
		init();

		LOGGER.debug("new GEXWorkflow: exit");
	}

	private void init() {
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.nortaro.sds.platform.experimentworkflow.ExperimentWorkflow#createRunExperimentComponent()
	 */
	@Override
	protected ExperimentPanel createRunExperimentComponent() {
		return new GExRunMonitorPanel(getExperiment());
	}

	@Override
	public void clearHelpContext() {
		super.clearHelpContext();
		// A null book from loadBook is skipped rather than passed to the help manager.
		Book helpBook = AztecHelpManager.loadBook(GEXHTMLHelpBook.class);
		if (helpBook != null)
			AztecHelpManager.removeBook(helpBook);
	}

	@Override
	public void updateHelpContext() {
		super.updateHelpContext();
		Book helpBook = AztecHelpManager.loadBook(GEXHTMLHelpBook.class);
		if (helpBook != null)
			AztecHelpManager.addBook(helpBook);
	}

}

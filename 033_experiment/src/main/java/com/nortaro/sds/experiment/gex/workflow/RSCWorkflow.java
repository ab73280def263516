package com.nortaro.sds.experiment.gex.workflow;

import com.nortaro.sds.experiment.gex.application.RSCShowAnalysisSettingsAction;
import com.nortaro.sds.experiment.gex.help.rsc.RSCHTMLHelpBook;
import com.nortaro.sds.experiment.gex.workflow.rsc.RSCAnalysisPanel;
import com.nortaro.sds.experiment.gex.workflow.rsc.RSCSetupPanel;
import com.nortaro.sds.platform.actions.ShowAnalysisSettingsAction;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.ExperimentPanel;
import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.help.Book;

/**
 * Relative Standard Curve experiment workflow
 */
public class RSCWorkflow extends GEXWorkflow
{
    /**
     * Constructor to set the experiment to be developed.
     * <p>
     * Note that the experiment may be an existing experiment file or a newly
     * created experiment.
     *
     * @param experiment experiment
     */
    public RSCWorkflow(IExperiment experiment)
    {
        super(experiment);
        // This name identifies the Relative Standard Curve workflow and is distinct from the
        // Standard Curve workflow's name.
        setName("RelativeStandardCurveExperimentWorkflow");
    }

    /**
     * Create the Analysis experiment panel.
     *
     * @return analysis panel.
     */
    protected ExperimentPanel createAnalysisExperimentComponent()
    {
        return new RSCAnalysisPanel(getExperiment());
    }

    /**
     * Create the Setup experiment panel.
     *
     * @return setup panel.
     */
    protected ExperimentPanel createSetupExperimentComponent()
    {
        return new RSCSetupPanel(getExperiment());
    }

    /**
     * Create the Show Analysis Settings Action.
     *
     * @return RSC show analysis settings action
     */
    protected ShowAnalysisSettingsAction createShowAnalysisSettingsAction()
    {
        return new RSCShowAnalysisSettingsAction();
    }

    /**
     * Clear out the help context in the event of a concurrent or subsequent
     * experiment that isn't a RSC experiment.
     */
    @Override
    public void clearHelpContext()
    {
        super.clearHelpContext();

        // The RSC book is removed only after the base class has cleared its own context; if
        // loadBook returns null, there is nothing to remove.
        Book helpBook = AztecHelpManager.loadBook(RSCHTMLHelpBook.class);
        if (helpBook != null)
            AztecHelpManager.removeBook(helpBook);
    }

    /**
     * Update the help context with the RSC help book.
     */
    @Override
    public void updateHelpContext()
    {
        super.updateHelpContext();

        // The base help context is set up first and the RSC book is added on top of it. If the
        // book cannot be loaded, the base context stays as it is.
        Book book = AztecHelpManager.loadBook(RSCHTMLHelpBook.class);
        if (book != null)
            AztecHelpManager.addBook(book);
    }
}

package com.nortaro.sds.experiment.gex.workflow;

import com.nortaro.sds.experiment.gex.application.SCShowAnalysisSettingsAction;
import com.nortaro.sds.experiment.gex.help.sc.SCHTMLHelpBook;
import com.nortaro.sds.experiment.gex.workflow.sc.SCAnalysisPanel;
import com.nortaro.sds.experiment.gex.workflow.sc.SCSetupPanel;
import com.nortaro.sds.platform.actions.ShowAnalysisSettingsAction;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.ExperimentPanel;
import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.help.Book;

/**
 * Standard Curve experiment workflow
 */
public class SCWorkflow extends GEXWorkflow
{
    /**
     * Changing this value makes previously serialized instances incompatible when they are
     * deserialized.
     */
    private static final long serialVersionUID = -741328371735343880L;

    /**
     * Constructor to set the experiment to be developed.
     * <p>
     * Note that the experiment may be an existing experiment file or a newly
     * created experiment.
     *
     * @param experiment experiment
     */
    public SCWorkflow(IExperiment experiment)
    {
        super(experiment);
        // This name identifies the Standard Curve workflow and is distinct from the Relative
        // Standard Curve workflow's name.
        setName("StandardCurveExperimentWorkflow");
    }

    /**
     * Create the Analysis experiment panel.
     *
     * @return analysis panel.
     */
    protected ExperimentPanel createAnalysisExperimentComponent()
    {
        return new SCAnalysisPanel(getExperiment());
    }

    /**
     * Create the Setup experiment panel.
     *
     * @return setup panel.
     */
    protected ExperimentPanel createSetupExperimentComponent()
    {
        return new SCSetupPanel(getExperiment());
    }

    /**
     * Create the Show Analysis Settings Action.
     *
     * @return standard show analysis settings action
     */
    protected ShowAnalysisSettingsAction createShowAnalysisSettingsAction()
    {
        return new SCShowAnalysisSettingsAction();
    }

    /**
     * Clear out the help context in the event of a concurrent or subsequent
     * experiment that isn't a SC experiment.
     */
    @Override
    public void clearHelpContext()
    {
        super.clearHelpContext();

        // The SC book is removed only after the base class has cleared its own context; if
        // loadBook returns null, there is nothing to remove.
        Book helpBook = AztecHelpManager.loadBook(SCHTMLHelpBook.class);
        if (helpBook != null)
            AztecHelpManager.removeBook(helpBook);
    }

    /**
     * Update the help context with the SC help book.
     */
    @Override
    public void updateHelpContext()
    {
        super.updateHelpContext();

        // The base help context is set up first and the SC book is added on top of it. If the book
        // cannot be loaded, the base context stays as it is.
        Book book = AztecHelpManager.loadBook(SCHTMLHelpBook.class);
        if (book != null)
            AztecHelpManager.addBook(book);
    }
}

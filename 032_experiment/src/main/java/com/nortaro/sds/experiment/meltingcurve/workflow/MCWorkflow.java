/*
 * Builds the melting curve experiment workflow by giving the base workflow this module's setup,
 * run monitor and analysis panels, each made for the same experiment, along with its own
 * analysis-settings action. It also keeps the module's help book in step with the help context.
 * updateHelpContext adds the book after the base update, and clearHelpContext removes it after the
 * base clear. Both load the book through AztecHelpManager and skip the step when loading returns
 * null.
 */
package com.nortaro.sds.experiment.meltingcurve.workflow;

import com.nortaro.sds.experiment.meltingcurve.application.MCShowAnalysisSettingsAction;
import com.nortaro.sds.experiment.meltingcurve.help.MCHTMLHelpBook;
import com.nortaro.sds.platform.actions.ShowAnalysisSettingsAction;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.ExperimentPanel;
import com.nortaro.sds.platform.experimentworkflow.ExperimentWorkflow;
import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.help.Book;

public class MCWorkflow extends ExperimentWorkflow
{
    public MCWorkflow(IExperiment exp)
    {
        super(exp);
        // A fixed name is set once the base constructor has run.
        setName("MeltingCurveExperimentWorkflow");
    }

    protected ExperimentPanel createAnalysisExperimentComponent()
    {
        return new MCAnalysisPanel(getExperiment());
    }

    protected ExperimentPanel createRunExperimentComponent()
    {
        return new MCRunMonitorPanel(getExperiment());
    }

    protected ExperimentPanel createSetupExperimentComponent()
    {
        return new MCSetupPanel(getExperiment());
    }

    protected ShowAnalysisSettingsAction createShowAnalysisSettingsAction()
    {
        return new MCShowAnalysisSettingsAction();
    }

    @Override
    public void clearHelpContext()
    {
        super.clearHelpContext();

        Book b = AztecHelpManager.loadBook(MCHTMLHelpBook.class);
        // A null book is skipped rather than passed to removeBook.
        if (b != null)
            AztecHelpManager.removeBook(b);
    }

    @Override
    public void updateHelpContext()
    {
        super.updateHelpContext();

        Book b = AztecHelpManager.loadBook(MCHTMLHelpBook.class);
        // As in clearHelpContext, a null book is never handed to the help manager.
        if (b != null)
            AztecHelpManager.addBook(b);
    }
}

/*
 * Extends the experiment editor with three Swing actions kept in the ActionMap of the editor
 * component, which is the experiment workflow: printReport, import and sendToPPT. The first two
 * are built once in the constructor from toolkits that subclasses supply. sendToPPT follows the
 * experiment's PowerPoint toolkit: it is rebuilt whenever a POWER_POINT_TOOLKIT property change
 * arrives and removed while that toolkit is null.
 */
package com.nortaro.sds.platform.editor;

import com.nortaro.sds.platform.actions.ImportSetupAction;
import com.nortaro.sds.platform.actions.PrintReportAction;
import com.nortaro.sds.platform.actions.SendToPPTAction;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.importing.ImportToolkit;
import com.nortaro.sds.platform.experimentworkflow.ExperimentWorkflow;
import com.nortaro.sds.platform.powerpoint.PowerPointToolkit;
import com.nortaro.sds.platform.report.ReportToolkit;

import java.beans.PropertyChangeEvent;

import javax.swing.ActionMap;

public abstract class AbstractStandardExperimentEditor extends
		AbstractExperimentEditor
{

    public AbstractStandardExperimentEditor(IExperiment experiment,
            ExperimentWorkflow workflow)
    {
        super(experiment, workflow);
        // Runs after the superclass constructor but before any subclass constructor body.
        // getReportToolkit and getImportToolkit must therefore not depend on fields a subclass
        // sets in its own constructor.
        initActions();
    }

    protected abstract ReportToolkit getReportToolkit();

    protected abstract ImportToolkit getImportToolkit();

    /**
     * POWER_POINT_TOOLKIT events are consumed here and never reach the superclass, so they do not
     * mark the document dirty. Every other property goes to the superclass handling of file and
     * dirty state.
     */
    protected void handleExperimentPropertyChangeEvent(PropertyChangeEvent evt)
    {
        final String propertyName = evt.getPropertyName();
        if (IExperiment.POWER_POINT_TOOLKIT.equals(propertyName))
        {
            handlePowerPointToolkitChanged();
        }
        else
        {
            super.handleExperimentPropertyChangeEvent(evt);
        }
    }

    /**
     * Handles when the document is being closed for real and that internal
     * state should be shut down.
     * 
     * @see com.nortaro.sds.platform.editor.Editor#closed()
     */
    public void closed(boolean quiet)
    {
        // The superclass stops listening before it clears the experiment's PowerPoint toolkit.
        // That clearing therefore sends no event here, and any installed sendToPPT entry is left
        // in place.
        super.closed(quiet);

        if (!quiet)
            uninitActions();
    }

    private void initActions()
    {
        initPrintReportAction();
        initImportAction();
        initPowerPointAction();
    }

    private void uninitActions()
    {

    }

    private void handlePowerPointToolkitChanged()
    {
        initPowerPointAction();
        // Asks the workflow to refresh its actions after the action map has changed.
        getExperimentWorkflow().updateActions();
    }

    private void initPowerPointAction()
    {
        System.out.println("Init PPT action");
        ActionMap actions = getEditorComponent().getActionMap();
        PowerPointToolkit toolkit = getExperiment().getPowerPointToolkit();
        // Each install creates a new action bound to the current toolkit and replaces any earlier
        // entry under the same key. A null toolkit removes the key instead, and removing an absent
        // key does nothing.
        if (toolkit != null)
        {
            System.out.println("install PPT action");
            SendToPPTAction pptAction = new SendToPPTAction(toolkit,
                    getExperiment());
            actions.put("sendToPPT", pptAction);
        }
        else
        {
            System.out.println("uninstall PPT action");
            actions.remove("sendToPPT");
        }
    }

    private void initPrintReportAction()
    {
        ReportToolkit toolkit = getReportToolkit();
        PrintReportAction reportAction = new PrintReportAction(toolkit,
                getExperiment());
        ActionMap actions = getEditorComponent().getActionMap();
        actions.put("printReport", reportAction);
    }

    private void initImportAction()
    {
        // get toolkit and approphrate experiemnt.
        ImportToolkit toolkit = getImportToolkit();
        IExperiment experiment = getExperiment();
        ImportSetupAction importAction = new ImportSetupAction(toolkit,
                experiment);
        ActionMap actions = getEditorComponent().getActionMap();
        actions.put("import", importAction);
    }
}

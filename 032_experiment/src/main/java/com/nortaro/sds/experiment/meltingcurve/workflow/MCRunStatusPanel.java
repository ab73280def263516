/*
 * Status panel for melt-curve runs. It differs from its base only in supplying an MCStartRunButton
 * for the panel's experiment as the start-run button.
 */
package com.nortaro.sds.experiment.meltingcurve.workflow;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.IRunMonitorEventHandler;
import com.nortaro.sds.platform.experimentworkflow.RunStatusPanel;
import com.nortaro.sds.platform.experimentworkflow.notification.INotificationManager;

import javax.swing.JButton;

/**
 * Melt Curve specific status bar
 */
public class MCRunStatusPanel extends RunStatusPanel {
    public MCRunStatusPanel(IExperiment experiment, IRunMonitorEventHandler runMonitorHandler,
            INotificationManager notificationManager) {
        super(experiment, runMonitorHandler, notificationManager);
    }

    /* start run action button */
    protected JButton createStartRunButton() {
        // Returns a new button bound to this panel's experiment on each call.
        return new MCStartRunButton(getExperiment());
    }

    private static final long serialVersionUID = -6161629315883901960L;
}

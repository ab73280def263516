/*
 * Run monitor for melt-curve experiments. It filters usecase events down to instrument events,
 * then uses them to update the experiment's run times and state, the status panel's progress bar
 * and ETA, and the protocol plot's mode. Event handling runs on EXECUTOR_SERVICE, while progress
 * updates from status events are queued onto the Swing event thread. mEstimatedTime is shared
 * between the run-start and status handlers: it is seeded from the protocol total and replaced by
 * any nonzero remaining-time estimate. The panel also inserts the dissociation curve plot card as
 * the default and supplies melt-curve workspace and status panels.
 */
package com.nortaro.sds.experiment.meltingcurve.workflow;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.experiment.service.ExperimentUsecaseController;
import com.nortaro.sds.platform.experimentworkflow.AbstractUsecaseController;
import com.nortaro.sds.platform.experimentworkflow.Card;
import com.nortaro.sds.platform.experimentworkflow.DissociationCurvePlotPanel;
import com.nortaro.sds.platform.experimentworkflow.RunMonitorPanel;
import com.nortaro.sds.platform.experimentworkflow.RunStatusPanel;
import com.nortaro.sds.platform.experimentworkflow.RunWorkspacePanel;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.instrument2.InstrumentDataCollectionEvent;
import com.nortaro.sds.platform.instrument2.InstrumentErrorEvent;
import com.nortaro.sds.platform.instrument2.InstrumentEvent;
import com.nortaro.sds.platform.instrument2.InstrumentRunCompleteEvent;
import com.nortaro.sds.platform.instrument2.InstrumentRunStartEvent;
import com.nortaro.sds.platform.instrument2.InstrumentStatusEvent;

import java.text.NumberFormat;
import java.util.Date;
import java.util.concurrent.Callable;

/**
 * Melt Curve run monitor panel. Handles events received from an instrument and channels each of them to its
 * corresponding panel for updates on the GUI.
 */
public class MCRunMonitorPanel extends RunMonitorPanel {
    private static final long serialVersionUID = -7482141077261272944L;

    /**
     * Remaining run time used for the ETA and for progress. It is set to the protocol's total time
     * at run start, then replaced by each nonzero estimate from a status event.
     */
    private long mEstimatedTime;

    /**
     * Timestamp taken from the instrument's run start event.
     */
    private long mStartTime;

    private AbstractUsecaseController.UsecaseListener mRunMonitorUpdateListener;

    public MCRunMonitorPanel(IExperiment experiment) {
        super(experiment);
    }

    /**
     * Creates the listener on first call and returns that same instance on every later call.
     */
    protected AbstractUsecaseController.UsecaseListener createRunMonitorUpdateListener() {
        if (mRunMonitorUpdateListener == null) {
            mRunMonitorUpdateListener = new MCRunMonitorUpdateListener();
        }
        return mRunMonitorUpdateListener;
    }

    private class MCRunMonitorUpdateListener implements AbstractUsecaseController.UsecaseListener {
        public void stateChanged(AbstractUsecaseController.UsecaseEvent uie) {
            // Handling is moved off the thread that delivered the event onto EXECUTOR_SERVICE.
            // Only instrument events are acted on; any other usecase event is ignored.
            EXECUTOR_SERVICE.submit(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    // check if it is an instrument event
                    if (uie instanceof ExperimentUsecaseController.ExperimentUsecaseInstrumentEvent) {
                        InstrumentEvent ie = ((ExperimentUsecaseController.ExperimentUsecaseInstrumentEvent) uie)
                                .getInstrumentEvent();
                        // At run start, the wall-clock start is recorded on the experiment and the
                        // protocol total becomes the first estimate. The progress bar is then
                        // reset to 0 of 100, and the plot is switched to running mode.
                        if (ie instanceof InstrumentRunStartEvent) {
                            Application.getInstance().getActiveDesktop().showMessage("msg.info", "");
                            // assign startTime to experiment
                            getExperiment().setRunStartTime(new Date());

                            mStartTime = ie.getTimeStamp();
                            mEstimatedTime = getTCProtocol().getTotalTime();
                            // reset the progress bar
                            getStatusPanel().resetStatusComponent(getStatusPanel().getRunProgressBar());
                            getStatusPanel().setMaxProgess(100);
                            getStatusPanel().setProgress(0, "Running");
                            // start the running plot
                            mTcPane.setProtocolMode(RunState.RUNNING);
                        } else if (ie instanceof InstrumentDataCollectionEvent) {
                            // data collection events are ignored here
                        } else if (ie instanceof InstrumentRunCompleteEvent) {
                            getExperiment().setRunEndTime(new Date());
                            // Only a RUNNING run is moved to COMPLETE; any other state is left as
                            // it is, while the end time is recorded either way.
                            if (getExperiment().getRunState() == RunState.RUNNING) {
                                getExperiment().setRunState(RunState.COMPLETE);
                            }
                            getStatusPanel().showRunTimes();
                            // The ETA is zeroed at completion whatever the last estimate was.
                            getStatusPanel().setETA(0);
                        } else if (ie instanceof InstrumentErrorEvent) {
                            processErrorEvent((InstrumentErrorEvent) ie);
                        } else if (ie instanceof InstrumentStatusEvent) {
                            processStatusEvent((InstrumentStatusEvent) ie);
                        }
                    }
                    return null;
                }
            });
        }
    }

    private RunWorkspacePanel createWorkspacePanel() {
        return new MCRunWorkspacePanel(getExperiment());
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        // Puts the dissociation curve card at position 0 and makes it the default card.
        final Card card = this.insertCard(DissociationCurvePlotPanel.TITLE, DissociationCurvePlotPanel.TITLE,
                "Help.Run.MeltCurve", MCAnalysisWorkspacePanel.MELT_CURVE_SELECTED,
                MCAnalysisWorkspacePanel.MELT_CURVE_DESELECTED, createWorkspacePanel(), 0);
        setDefaultCard(card);
    }

    protected RunStatusPanel createRunStatusPanel() {
        // Supplies the melt-curve status panel, whose start button is an MCStartRunButton.
        return new MCRunStatusPanel(getExperiment(), this, this.notificationManager);
    }

    protected void processStatusEvent(InstrumentStatusEvent event) {

        final long estimatedRemainingRunTime = event.getEstimatedRemainingRunTime();

        // A zero estimate counts as no estimate, so the previous value is kept.
        if (estimatedRemainingRunTime != 0) {
            mEstimatedTime = estimatedRemainingRunTime;
        }

        // Progress is computed on the event thread as current / (current + remaining). Example: a
        // current time of 600 with 1800 remaining gives 600/2400 = 0.25, so the bar goes to 25 and
        // the text is 25% in the default locale's percent format.
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The long estimate is cast to int for the ETA display.
                getStatusPanel().setETA((int) mEstimatedTime);
                long totalEstimatedTime = event.getCurrentRunTime() + mEstimatedTime;
                float status = ((float) event.getCurrentRunTime() / (float) totalEstimatedTime);
                String percentDone = NumberFormat.getPercentInstance().format(status);
                getStatusPanel().setProgress((int) (status * 100.0f), percentDone);
            }
        });
    }
}

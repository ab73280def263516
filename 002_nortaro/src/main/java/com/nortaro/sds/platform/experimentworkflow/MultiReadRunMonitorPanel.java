/*
 * Follows instrument stage and run-complete events for experiments that have a pre-read and/or
 * post-read stage, and writes the end times and states of the pre-read and the main run onto the
 * experiment. processStageEvent sets two flags from the protocol stage that has been reached.
 * processRunCompleteEvent then reads these flags to decide which phase to finish and whether to
 * show a pre-read-complete dialog. The protocol and the current stage flag come from the
 * experiment type's use-case controller, which is looked up again on every call.
 * getRunCompleteMessage builds one status segment for the pre-read, if the protocol has one, and
 * one for the main run once it has left RUNNING.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.experiment.service.IExperimentTypeManager;
import com.nortaro.sds.platform.experiment.service.MultiReadExperimentUsecaseController;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.InstrumentRunCompleteEvent;
import com.nortaro.sds.platform.instrument2.InstrumentStageEvent;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCStage;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.text.DateFormat;
import java.util.Date;

import javax.swing.JOptionPane;

/**
 * 
 * Run monitor panel for multi-read experiments.
 */


public class MultiReadRunMonitorPanel extends RunMonitorPanel {
    private static final long serialVersionUID = -2917404720213798532L;
    /**
     * Whether the post-read stage has been reached
     * 
     */
    private boolean mPostRead;
    /**
     * Set when a pre-read stage is reached. It is cleared when a later cycling stage or the
     * post-read stage is reached.
     */
    private boolean mPreRead;

    private static final String RUN_COMPLETE_MSG = "MultiReadRunMonitorPanel.RUN_COMPLETE_MSG";

    public MultiReadRunMonitorPanel(IExperiment experiment) {

        super(experiment);
    }

    @Override
    public void processStageEvent(InstrumentStageEvent event) {
        int stageNumber = event.getStageNumber();

        // Stage numbers are one-based, so stage 3 maps to protocol index 2. A stage number of 0 or
        // less skips flag tracking but is still passed to the superclass.
        if (stageNumber > 0) {
            TCStage stage = getTCProtocol().getStage(stageNumber - 1);
            if (stage.getStageFlag() == TCStageFlag.POST_READ) {
                mPostRead = true;
                mPreRead = false;
            } else if (stage.getStageFlag() == TCStageFlag.PRE_READ) {
                mPreRead = true;
            } else if (stage.getStageFlag() == TCStageFlag.CYCLING && mPreRead) {
                updatePreReadRun();
                mPreRead = false;
            }
        }

        super.processStageEvent(event);
    }

    @Override
    public void processRunCompleteEvent(InstrumentRunCompleteEvent irce) {
        // The flag is copied before any updates are made, because the same value also decides
        // whether the dialog is shown at the end.
        boolean inPostRead = mPostRead;

        // If the run ended during the post-read, the main run is finished. Otherwise, if a
        // pre-read was still in progress, only the pre-read is finished.
        if (inPostRead) {
            updateRun();
        } else if (mPreRead) {
            updatePreReadRun();
        }

        // Separately from the flags, any phase whose state is STOPPED is stamped with the current
        // time as its end time.
        if (getExperiment().getPreReadState() == RunState.STOPPED) {
            getExperiment().setPreReadEndTime(new Date());
        }

        if (getExperiment().getRunState() == RunState.STOPPED) {
            getExperiment().setRunEndTime(new Date());
        }

        getStatusPanel().showRunTimes();
        getStatusPanel().setETA(0);
        mTcPane.setProtocolMode(RunState.COMPLETE);

        // The pre-read-complete dialog is shown only for experiments with multiple runs, and only
        // when the run did not end in the post-read stage.
        if (getExperiment().hasMultipleRuns() && !inPostRead) {
            JOptionPane.showMessageDialog(Application.getInstance().getActiveDesktop().getRootFrame(),
                    I18nHelper.getMessage(MultiReadRunMonitorPanel.class, "MultiReadRunMonitorPanel.PRE_READ_COMPLETE_MSG"),
                    I18nHelper.getMessage(MultiReadRunMonitorPanel.class, "MultiReadRunMonitorPanel.PRE_READ_COMPLETE"),
                    JOptionPane.INFORMATION_MESSAGE);
        }
    }

    private void updateRun() {
        getExperiment().setRunEndTime(new Date());

        // Only RUNNING is moved to COMPLETE, so other states such as STOPPED are kept. The end
        // time above is set in every case.
        if (getExperiment().getRunState() == RunState.RUNNING) {
            getExperiment().setRunState(RunState.COMPLETE);
        }
    }

    private void updatePreReadRun() {
        getExperiment().setPreReadEndTime(new Date());
        // The pre-read state is set to COMPLETE whatever it was before, so the STOPPED check in
        // processRunCompleteEvent will not match it afterwards.
        getExperiment().setPreReadState(RunState.COMPLETE);
    }

    /**
     * Builds a message about the run's completion
     * 
     * @return the run complete message
     */
    @Override
    public String getRunCompleteMessage() {
        IExperiment exp = getExperiment();
        Date preReadStamp = exp.getPreReadEndTime();
        DateFormat dateFormatter = DATE_TIME_FORMATTER;
        StringBuilder buf = new StringBuilder();

        // Both segments use the same message key, filled with the stage name, the state
        // description and the end time; a missing end time is shown as " ------ ". The pre-read
        // segment is followed by ten spaces to separate it from the run segment.
        if (exp.getTCProtocol().hasPreReadStage()) {
            String displayName = TCStageFlag.PRE_READ.getDisplayName();
            String description = exp.getPreReadState().getDescription();
            String preReadEndDateString = " ------ ";

            if (preReadStamp != null) {
                preReadEndDateString = dateFormatter.format(preReadStamp);
            }

            String msg = I18nHelper.getMessage(MultiReadRunMonitorPanel.class, RUN_COMPLETE_MSG,
                    new String[] { displayName, description, preReadEndDateString });

            buf.append(msg);
            buf.append("          ");// pad some spaces between two
                                     // labels
        }

        // The main-run segment is added only after the run has left RUNNING. If neither segment
        // applies, an empty string is returned.
        if (getExperiment().getRunState() != RunState.RUNNING) {
            String displayName = getStageDisplayName();
            String description = getExperiment().getRunState().getDescription();
            String runEndDateString = " ------ ";
            Date runEndDate = exp.getRunEndTime();

            if (runEndDate != null) {
                runEndDateString = dateFormatter.format(runEndDate);
            }

            String msg = I18nHelper.getMessage(MultiReadRunMonitorPanel.class, RUN_COMPLETE_MSG,
                    new String[] { displayName, description, runEndDateString });

            buf.append(msg);
        }

        LOGGER.debug("Run complete message: " + buf.toString());

        return buf.toString();
    }

    private String getStageDisplayName() {
        TCStageFlag stageFlag = getUsecaseController().getCurrentStageFlag();

        // The cycling stage is shown with the fixed label "Amplification", and every other flag
        // uses its own display name.
        if (stageFlag == TCStageFlag.CYCLING) {
            return "Amplification";
        } else {
            return stageFlag.getDisplayName();
        }
    }

    @Override
    public TCProtocol getTCProtocol() {
        MultiReadExperimentUsecaseController controller = getUsecaseController();

        return controller.getProtocol();
    }

    /**
     * Each call builds an application context, fetches the "experimentTypeManager" bean and gets
     * the builder for the experiment type's ID. The cast requires that builder to return a
     * MultiReadExperimentUsecaseController.
     */
    private MultiReadExperimentUsecaseController getUsecaseController() {
        IExperimentTypeManager mgr = (IExperimentTypeManager) SDSApplicationContextFactory.buildContext().getBean(
                "experimentTypeManager");
        IExperimentBuilder builder = mgr.getExperimentBuilder(getExperiment().getExperimentType().getID());
        MultiReadExperimentUsecaseController controller = (MultiReadExperimentUsecaseController) builder
                .getUsecaseController(getExperiment());

        return controller;
    }
}

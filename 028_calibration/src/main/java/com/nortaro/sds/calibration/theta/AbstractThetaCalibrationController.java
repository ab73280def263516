/*
 * An abstract wizard controller that runs a spatial calibration in two stages: a theta experiment
 * first, then a peak experiment. prepareCalibration creates the theta experiment in the inherited
 * mExperiment. doCalibration then attaches a property-change listener, creates a use-case
 * controller and starts the run. Instrument run events come in through handleRunStartEvent and
 * handleRunCompleteEvent, which report progress as 0–50 for theta and 50–100 for peak. When the
 * theta analysis completes, handleAnalysisCompleteEvent starts a real peak stage on a new thread
 * if theta passed, or a stage-less dummy peak stage if it failed. mRunType and the current
 * mExperiment are shared state that decide which branch each event takes. Subclasses name the
 * Spring wizard bean.
 */
package com.nortaro.sds.calibration.theta;

import com.nortaro.sds.calibration.CalibrationErrors;
import com.nortaro.sds.calibration.wizard.theta.ResultPanel;
import com.nortaro.sds.calibration.wizard.theta.RunType;
import com.nortaro.sds.platform.algorithms.calibration.ICalibration;
import com.nortaro.sds.platform.algorithms.calibration.ISpatialCalibration;
import com.nortaro.sds.platform.application.startup.CalibrationType;
import com.nortaro.sds.platform.calibration.AbstractCalibrationExperimentBuilder;
import com.nortaro.sds.platform.calibration.DefaultCalibUsecaseController;
import com.nortaro.sds.platform.calibration.wizard.AbstractCalibrationController;
import com.nortaro.sds.platform.calibration.wizard.CalibrationCtrlPanel;
import com.nortaro.sds.platform.calibration.wizard.CalibrationEvent;
import com.nortaro.sds.platform.calibration.wizard.CalibrationEventType;
import com.nortaro.sds.platform.calibration.wizard.CalibrationInfoPanel;
import com.nortaro.sds.platform.calibration.wizard.CalibrationPropertyChangeListener;
import com.nortaro.sds.platform.calibration.wizard.ICalibrationController;
import com.nortaro.sds.platform.calibration.wizard.Wizard;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.ExperimentType;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.experiment.service.ExperimentUtil;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.experiment.service.IExperimentTypeManager;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.IInstrumentCalibrationManager;
import com.nortaro.sds.platform.instrument2.InstrumentEvent;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.util.FileUtilities;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Theta calibration runs a theta calibration experiment followed by a
 * peak calibration experiment.
 *
 */
public abstract class AbstractThetaCalibrationController extends
        AbstractCalibrationController {
    public static final CalibrationType CALIBRATION_TYPE = CalibrationType.Theta;
    /**
     * Set to Theta by buildThetaCalibExperiment and to Peak by buildPeakCalibExperiment; every run
     * and analysis event handler branches on it.
     */
    private RunType mRunType;

    /**
     * Use-case controllers for the two stages; the theta one's listeners are removed when either
     * peak stage starts, and each one publishes its own experiment in saveCalibrationExperiment.
     */
    protected DefaultCalibUsecaseController mThetaUseCaseController;
    protected DefaultCalibUsecaseController mPeakUseCaseController;

    private CalibrationInfoPanel mInfoPanel;
    private CalibrationCtrlPanel mCtrlPanel;

    /**
     * Kept by buildPeakCalibExperiment and read by saveCalibrationExperiment to pick the builder
     * whose default file name is used for publishing.
     */
    protected IExperiment mThetaExperiment;
    protected IExperiment mPeakExperiment;

    /**
     * Assigned only in getCalibrationFromInstrument; getInstrumentCalibration and
     * getNewCalibration return whatever that call last stored.
     */
    private ICalibration mCalibration;

    protected Wizard mWizard;

    private JPanel mResultPanel;

    /**
     * Written only through the package-level setCalibrationCompleted.
     */
    protected boolean calibrationComplete = false;

    protected AbstractThetaCalibrationController() {
    }

    /**
     * The dummy flag from a previous failed theta run is cleared first. A new theta experiment is
     * then placed in mExperiment, and doCalibration relies on that experiment for its listener and
     * its use-case controller.
     */
    @Override
    public void prepareCalibration() {
        if (mThetaUseCaseController != null) {
            mThetaUseCaseController.setDummyRun(false);
        }

        IExperimentTypeManager mgr = (IExperimentTypeManager) SDSApplicationContextFactory.buildContext()
                .getBean("experimentTypeManager");
        ExperimentType experimentType = new ExperimentType(
                "thetaCalibration");
        IExperimentBuilder builder = mgr.getExperimentBuilder(experimentType
                .getID());

        mExperiment = builder.newExperiment();

    }

    @Override
    public ICalibration getInstrumentCalibration() {
        return mCalibration;
    }

    /**
     * Returns the same object as getInstrumentCalibration, which is the spatial calibration last
     * loaded from the instrument.
     */
    public ICalibration getNewCalibration() {
        return getInstrumentCalibration();
    }

    /**
     * Begin the theta calibration process.
     */
    @Override
    public void doCalibration() {
        // Notify the start of Theta calibration
        CalibrationEvent calibEvent = new CalibrationEvent(this,
                CalibrationEventType.Status,
                0,
                I18nHelper.getMessage(
                        AbstractThetaCalibrationController.class,
                        "ThetaCalibrationController.MSG_START_THETA_CALIB"));

        calibEvent.setTimeStamp(System.currentTimeMillis());

        fireCalibrationEvent(calibEvent);


        // Build theta calibration experiment
        buildThetaCalibExperiment();

        // Create usecase controller and register as usecase listener.
        mThetaUseCaseController = CreateUsecaseController();
        // CreateUsecaseController has already made this controller the current one, so the
        // startRunProcess call below starts the theta run.
        registerUsecaseListener(mThetaUseCaseController);

        // start the run process.
        
        if (getCurrentController() != null) {
            // If no current controller is set, no run starts and no further events follow.
            getCurrentController().startRunProcess();
        }
        
    }

    /**
     * Listeners left from an earlier run are removed before a new one is attached, so each
     * experiment change is reported to this controller only once.
     */
    private void buildThetaCalibExperiment() {
        if (mExperiment != null) {
            // clean up listeners
            ((IEventSource) mExperiment).removeAllListeners();
        }

        mRunType = RunType.Theta;

        CalibrationPropertyChangeListener propListener =
            new CalibrationPropertyChangeListener(this);

        ((IEventSource) mExperiment).addPropertyChangeListener(propListener);
    }
    
    /**
     * Begins peak calibration.
     */
    private void startPeakCalibration() {
        // peak calibration is started from a separate thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                // handleStartPeakCalibration runs off the thread that delivered the
                // analysis-complete event, so its two-second sleep does not block that thread.
                handleStartPeakCalibration();
            }
        }).start();

    }

    /**
     * The order matters: the peak experiment must replace mExperiment before
     * CreateUsecaseController, because that method picks its builder from mExperiment's type.
     */
    private void handleStartPeakCalibration() {
        try {
            // An interrupt only cuts the wait short; the peak stage still starts.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Notify the start of Peak calibration
        CalibrationEvent calibEvent = new CalibrationEvent(this,
                CalibrationEventType.Status,
                0,
                I18nHelper.getMessage(
                        AbstractThetaCalibrationController.class,
                        "ThetaCalibrationController.MSG_START_PEAK_CALIB"));

        calibEvent.setTimeStamp(System.currentTimeMillis());

        fireCalibrationEvent(calibEvent);

        // Build peak calibration experiment
        buildPeakCalibExperiment();

        // unregister the usecase.
        mThetaUseCaseController.removeUsercaseListeners();

        // Create a new usecase controller and register as usecase listener.
        mPeakUseCaseController = CreateUsecaseController();
        registerUsecaseListener(mPeakUseCaseController);

        // start the run process.
        if (getCurrentController() != null) {
            getCurrentController().startRunProcess();
        }
        
    }

    /**
     * Follows the same sequence as handleStartPeakCalibration, with two differences: the protocol
     * is given no stages and the controller is flagged as a dummy run, and no start-of-peak status
     * event is fired.
     */
    private void startDummyPeakCalibration() {
        // peak calibration is executed in a separate thread after a short delay

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Build peak calibration experiment
                buildPeakCalibExperiment();

                // run without any stages
                mExperiment.getTCProtocol().setStages(new ArrayList());

                // unregister the usecase.
                mThetaUseCaseController.removeUsercaseListeners();

                // Create a new usecase controller and register as usecase listener.
                mPeakUseCaseController = CreateUsecaseController();
                registerUsecaseListener(mPeakUseCaseController);
                
                // The flag is set before startRunProcess so that the run start and run complete
                // handlers see it and report the lower-block status and a forced STOPPED state.
                mPeakUseCaseController.setDummyRun(true);

                // start the run process.
                if (getCurrentController() != null) {
                    getCurrentController().startRunProcess();
                }

             }
        }).start();
    }

    // keeps a copy of the theta experiment and builds a new peak experiment
    private void buildPeakCalibExperiment() {
        // Removing the theta experiment's listeners stops it from reporting further changes once
        // the peak experiment takes over.
        if (mExperiment != null) {
            // clean up listeners
            ((IEventSource) mExperiment).removeAllListeners();
        }

        final ExperimentType experimentType = new ExperimentType(
                "peakCalibration");

        IExperimentTypeManager mgr = (IExperimentTypeManager) SDSApplicationContextFactory.buildContext()
                .getBean("experimentTypeManager");

        IExperimentBuilder builder = mgr.getExperimentBuilder(experimentType.getID());

        //preserve theta experiment
        byte[] bytes = ExperimentUtil.toByteArray(mExperiment);
        // The theta experiment is kept through an ExperimentUtil byte-array round trip before
        // mExperiment is replaced by the new peak experiment.
        mThetaExperiment = ExperimentUtil.toExperiment(bytes);
        mExperiment = builder.newExperiment();

        bytes = ExperimentUtil.toByteArray(mExperiment);
        // mPeakExperiment is obtained the same way, from the peak experiment as it stands right
        // after it is built.
        mPeakExperiment = ExperimentUtil.toExperiment(bytes);

        CalibrationPropertyChangeListener propListener =
            new CalibrationPropertyChangeListener(this);
        ((IEventSource) mExperiment).addPropertyChangeListener(propListener);

        // mRunType switches to Peak only after the new experiment and its listener are in place.
        mRunType = RunType.Peak;
    }

    /**
     * Because the builder comes from mExperiment's type, this returns a theta or a peak controller
     * depending on which experiment is current, and it also makes that controller the current one.
     */
    private DefaultCalibUsecaseController CreateUsecaseController() {
        IExperimentTypeManager mgr = (IExperimentTypeManager) SDSApplicationContextFactory.buildContext()
                .getBean("experimentTypeManager");

        IExperimentBuilder builder = mgr.getExperimentBuilder(mExperiment.getExperimentType().getID());
        DefaultCalibUsecaseController usecaseController = (DefaultCalibUsecaseController) builder.getUsecaseController(mExperiment);
        setCurrentController(usecaseController);

        return usecaseController;
    }

    /**
     * Publish the theta and peak calibration experiments.
     */
    protected void saveCalibrationExperiment() {
        try {
            IExperimentTypeManager mgr = (IExperimentTypeManager) SDSApplicationContextFactory.buildContext()
                    .getBean("experimentTypeManager");

            ExperimentType experimentType =
                mThetaExperiment.getExperimentType();
            AbstractCalibrationExperimentBuilder builder1 =
                (AbstractCalibrationExperimentBuilder) mgr.getExperimentBuilder(experimentType.getID());
            mThetaUseCaseController.publishExperiment("/calibrations/experiment/"
                    + CALIBRATION_TYPE.getName().toLowerCase() + "/" +
                   FileUtilities.extractFileName(builder1.getDefaultExperimentFile(null)) );

            experimentType = mPeakExperiment.getExperimentType();

            AbstractCalibrationExperimentBuilder builder2 =
                (AbstractCalibrationExperimentBuilder) mgr.getExperimentBuilder(experimentType.getID());
            mPeakUseCaseController.publishExperiment("/calibrations/experiment/"
                    + CALIBRATION_TYPE.getName().toLowerCase() + "/" +
                   FileUtilities.extractFileName(builder2.getDefaultExperimentFile(null)) );
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Process the Run start event from SDS application.
     */
    @Override
    public void handleRunStartEvent(InstrumentEvent event) {
        // These inherited fields are read later by handleRunCompleteEvent to compute progress.
        mRunStartTime = System.currentTimeMillis();
        mTotalRunTime = mExperiment.getTCProtocol().getTotalTime();

        mExperiment.setRunState(RunState.RUNNING);

        setRunState(STATE_RUNNING);

        // Validity stays pending until the peak analysis sets it to passed or failed.
        validationState = ICalibrationController.VALIDITY_PENDING;

        String message = I18nHelper.getMessage(
                AbstractThetaCalibrationController.class, "ThetaCalibrationController.MSG_RUN_STARTED");

        CalibrationEvent calibEvent = null;

        // A theta start is reported at 0. A real peak start is reported at 50. A dummy peak start
        // is reported instead as a Status event at 50 carrying the lower-block message.
        if (RunType.Theta.equals(this.mRunType)) {
            calibEvent = new CalibrationEvent(this,
                    CalibrationEventType.RunStart,
                    0, //progress,
                    message);
        } else if (RunType.Peak.equals(this.mRunType)) {
            if (!mPeakUseCaseController.isDummyRun()) {
                calibEvent = new CalibrationEvent(this,
                    CalibrationEventType.RunStart,
                    50, //progress,
                    message);
            } else {
                message = I18nHelper.getMessage(
                        AbstractThetaCalibrationController.class,
                        "ThetaCalibrationController.LOWER_BLOCK");
                calibEvent = new CalibrationEvent(this,
                        CalibrationEventType.Status,
                        50, //progress,
                        message);
            }
        }

        calibEvent.setTimeStamp(mRunStartTime);
        long totalTime = mExperiment.getTCProtocol().getTotalTime();
        // The time remaining is set to the protocol's full total time, because the run has just
        // begun.
        calibEvent.setTimeRemaining(totalTime);

        fireCalibrationEvent(calibEvent);
    }

    /**
     * Process the Run complete event from SDS application.
     */
    @Override
    public void handleRunCompleteEvent(InstrumentEvent event) {
        long currentTime = System.currentTimeMillis();
        // Example: 600 s into a 1200 s protocol gives 50 * 0.5 = 25, or 75 for peak. Overruns
        // exceed 50, and a total of 0 counts as a finished half, 50.
        int progress = mTotalRunTime > 0
                ? (int) (50 * ((currentTime - mRunStartTime) / 1000.0 / mTotalRunTime))
                : 50;

        CalibrationEvent calibEvent = null;

        if (RunType.Theta.equals(this.mRunType)) {
            // A stopped or aborted theta run reports RunStop at a fixed 50 and puts the controller
            // in STATE_STOPPED. A finished theta run reports RunComplete with the computed
            // progress and leaves the controller's state unchanged, because the peak stage is
            // still to come.
            if (RunState.STOPPED.equals(mExperiment.getRunState())
                    || RunState.ABORTED.equals(mExperiment.getRunState())) {
                setRunState(STATE_STOPPED);
                String message = I18nHelper.getMessage(
                        AbstractThetaCalibrationController.class, "ThetaCalibrationController.MSG_RUN_STOPPED");
                calibEvent = new CalibrationEvent(this,
                        CalibrationEventType.RunStop,
                        50, //progress,
                        message);
            } else {
                calibEvent = new CalibrationEvent(this,
                        CalibrationEventType.RunComplete,
                        progress,
                        I18nHelper.getMessage(
                                AbstractThetaCalibrationController.class,
                                "ThetaCalibrationController.MSG_RUN_COMPLETED"));
            }
        } else if (RunType.Peak.equals(this.mRunType)) {
            if (mPeakUseCaseController.isDummyRun()){
                // A dummy peak run is forced to STOPPED, so it always reports RunStop rather than
                // RunComplete.
                mExperiment.setRunState(RunState.STOPPED);
            }
            if (RunState.STOPPED.equals(mExperiment.getRunState())
                    || RunState.ABORTED.equals(mExperiment.getRunState())) {
                calibEvent = new CalibrationEvent(this,
                        CalibrationEventType.RunStop,
                        (progress + 50),
                        I18nHelper.getMessage(
                                AbstractThetaCalibrationController.class,
                                "ThetaCalibrationController.MSG_RUN_STOPPED"));
                setRunState(STATE_STOPPED);
            } else {
                calibEvent = new CalibrationEvent(this,
                        CalibrationEventType.RunComplete,
                        (progress + 50),
                        I18nHelper.getMessage(
                                AbstractThetaCalibrationController.class,
                                "ThetaCalibrationController.MSG_RUN_COMPLETED"));
                setRunState(STATE_COMPLETE);
            }
        }

        // calibEvent stays null when mRunType is neither Theta nor Peak, and nothing is fired in
        // that case.
        if (calibEvent != null) {
            calibEvent.setTimeStamp(currentTime);
            fireCalibrationEvent(calibEvent);
        }
    }

    /**
     * Process the Analysis complete event from SDS application.
     *
     */
    public void handleAnalysisCompleteEvent(PropertyChangeEvent evt) {

        if (RunType.Theta.equals(this.mRunType)) {
            // start peak calibration when theta calibration completes
            // successfully.

            if (mThetaUseCaseController.isPassed()){
                // The experiment is reset to INIT before the peak stage starts on its own thread.
                mExperiment.setRunState(RunState.INIT);
                startPeakCalibration();
            } else {
                int errorCode = mThetaUseCaseController.getErrorCode();
                String errors = CalibrationErrors.getErrorMessage(errorCode);
                JOptionPane.showMessageDialog(Application.getInstance().
                        getActiveDesktop().getRootFrame(), errors,
                        I18nHelper.getMessage(
                                AbstractThetaCalibrationController
                                        .class,
                                        "AbstractThetaCalibrationController.SPATIAL_CALIBRATION"),
                        JOptionPane.ERROR_MESSAGE);

                //aborting behavior is to run zero block peak calibration

                mCalibrationTime = new Date();

                // After a theta failure, the experiment is marked RUNNING and the controller
                // COMPLETE, and the dummy peak stage then runs; the run complete handler later
                // forces that dummy run to STOPPED.
                mExperiment.setRunState(RunState.RUNNING);
                setRunState(STATE_COMPLETE);

                startDummyPeakCalibration();
                
            }

        } else { //peak
            mCalibrationTime = new Date();

            mExperiment.setRunState(RunState.COMPLETE);

            // The state event is built before setRunState, so its old value is the state before
            // completion.
            PropertyChangeEvent statePropEvent =
                new PropertyChangeEvent(this, "state", getRunState(), STATE_COMPLETE);

            setRunState(STATE_COMPLETE);

            CalibrationEvent calibEvent = null;

            calibEvent = new CalibrationEvent(this,
                    CalibrationEventType.CalibrationComplete,
                    100,
                    I18nHelper.getMessage(AbstractThetaCalibrationController.class,
                    "ThetaCalibrationController.MSG_ANALYSIS_COMPLETED"));

            calibEvent.setPassed(mPeakUseCaseController.isPassed());
            calibEvent.setTimeStamp(this.mCalibrationTime.getTime());
            // Validity is decided only by the peak controller's result. The state and validity
            // property events are fired before the CalibrationComplete event.
            String validState = calibEvent.isPassed() ? VALIDITY_PASSED : VALIDITY_FAILED;
            PropertyChangeEvent validPropEvent = new PropertyChangeEvent(
                    this, "valid", validationState, validState);
            validationState = validState;
            firePropertyChangeEvent(statePropEvent);
            firePropertyChangeEvent(validPropEvent);

            fireCalibrationEvent(calibEvent);

            // The peak error dialog is shown only after all events have been fired.
            if (!mPeakUseCaseController.isPassed()){
                int errorCode = mPeakUseCaseController.getErrorCode();
                String errors = CalibrationErrors.getErrorMessage(errorCode);
                JOptionPane.showMessageDialog(Application.getInstance().
                    getActiveDesktop().getRootFrame(), errors, I18nHelper.getMessage(
                        AbstractThetaCalibrationController.class, "SPATIAL_CALIBRATION"),
                        JOptionPane.ERROR_MESSAGE);

            }
        }
    }

    @Override
    public String getCalibrationType() {
        return CALIBRATION_TYPE.getName();
    }

    @Override
    public JPanel createControlPanel() {
        // The anonymous subclass supplies the localized button label and headers for the theta
        // wizard.
        mCtrlPanel = new CalibrationCtrlPanel(this) {
            @Override
            public String getStartLabel() {
                return I18nHelper.getMessage(
                        AbstractThetaCalibrationController.class,
                        "AbstractThetaCalibrationController.StartButtonLabel");
            }

            @Override
            public String getCalibHeader() {
                return I18nHelper.getMessage(
                        AbstractThetaCalibrationController.class,
                        "AbstractThetaCalibrationController.CalibHeader");
            }

            @Override
            public String getDataHeader() {
                return I18nHelper.getMessage(
                        AbstractThetaCalibrationController.class,
                        "AbstractThetaCalibrationController.DataHeader");
            }
        };
        return mCtrlPanel;
    }

    public JPanel createInfoPanel() {
        mInfoPanel = new ThetaCalibrationInfoPanel(this);
        return mInfoPanel;
    }

    /**
     * Both panels must already be created by createInfoPanel and createControlPanel; startWizard
     * calls this only when the wizard did not end in "cancel".
     */
    private void updateStatus() {
        mInfoPanel.updateCalStatus(getInstrumentCalibration());
        mCtrlPanel.updateStatus();
    }


    /**
     * Return the type of calibration run currently being performed.
     *
     * @return the recent or current {@link RunType}.
     */
    public RunType getRunType() {
        return mRunType;
    }

    @Override
    public ICalibration getCalibrationFromInstrument() {
        IInstrument inst = getInstrument();
        IInstrumentCalibrationManager calibrationManager = inst.getCalibrationManager();
        // With no calibration manager, mCalibration keeps the value from the previous call, which
        // may be null.
        if (calibrationManager != null) {
            mCalibration = calibrationManager.getCalibration(ISpatialCalibration.class);
        }
        return mCalibration;
    }

    @Override
    public String getTitle() {
        return I18nHelper.getMessage(
                AbstractThetaCalibrationController.class,
                "ThetaCalibrationController.TITLE_THETA_CALIB_WIZARD");
    }

    @Override
    public JPanel getResultsPanel(String calibration) {
        // Created on first request and reused afterwards, whatever calibration name is passed.
        if (mResultPanel == null) {
            mResultPanel = new ResultPanel();
        }
        return mResultPanel;
    }

    void setCalibrationCompleted(boolean isComplete) {
        calibrationComplete = isComplete;
    }

    public void startWizard() {
        try {

            // reset and initializeCalibration run before the wizard is shown. With modal set,
            // setVisible returns once the wizard closes, and the status update and cleanup below
            // rely on that.
            reset();
            initializeCalibration();
            SwingUtil.centerInScreen(getWizard());
            getWizard().setModal(true);
            getWizard().setVisible(true);
            if (!"cancel".equals(mWizard.getStatus())) {
                updateStatus();
            }

            cleanUpListeners();

            // The wizard is cleaned up and dropped, so the next getWizard call builds and
            // initializes a new bean.
            mWizard.cleanup();
            mWizard = null;
        } catch (IllegalStateException e) {
            // The localized message is followed by the exception's own message and is shown over
            // the wizard when one exists, or over the desktop's root frame otherwise.
            Component parent = getWizard() == null ? Application.getInstance().getActiveDesktop().getRootFrame() : getWizard();
            JOptionPane.showMessageDialog(parent, I18nHelper.getMessage(
                    AbstractThetaCalibrationController.class,
                            "ThetaCalibrationController.MSG_UNABLE_TO_PERFORM_CALIBRATION") + e.getMessage(),
                            I18nHelper.getMessage(AbstractThetaCalibrationController.class,
                            "ThetaCalibrationController.MSG_CALIBRATION_MANAGER"),
                            JOptionPane.WARNING_MESSAGE);
        }
    }

    public Wizard getWizard() {
        // The wizard is looked up once from the Spring context by the subclass's bean name and
        // initialized, then reused until startWizard clears it.
        if (mWizard == null) {
            mWizard = (Wizard) SDSApplicationContextFactory.buildContext().getBean(
                    getWizardBeanName());
            mWizard.init();
        }
        return mWizard;
    }

    /**
     * Return the name of the Wizard bean that should be created when
     * the wizard is created.
     * @return the wizard bean name.
     */
    protected abstract String getWizardBeanName();

}

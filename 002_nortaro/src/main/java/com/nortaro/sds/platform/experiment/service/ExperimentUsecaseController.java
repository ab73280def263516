/*
 * Drives one experiment run on the default instrument, from preparation to end of run, and reports
 * progress to usecase listeners. startRunProcess first prepares and validates the experiment
 * through preLockProcess. It then locks the instrument, opens a run session, saves and publishes
 * the experiment and protocols, registers listeners and starts the run through lockAndRun; a
 * failure fires an abort event. Instrument events then arrive through one listener that dispatches
 * by type, updates run flags and stage or cycle numbers, and forwards wrapped events. Realtime
 * analysis tasks and end-of-run handling share one static single-thread executor, so end-of-run
 * saving, final analysis and listener removal run after the realtime tasks queued before them.
 */
package com.nortaro.sds.platform.experiment.service;

import com.nortaro.core.abid.ABID;
import com.nortaro.sds.platform.actions.SaveAction;
import com.nortaro.sds.platform.domain.DomainObjectHolder;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.Experiment;
import com.nortaro.sds.platform.experiment.ExperimentRun;
import com.nortaro.sds.platform.experiment.ExperimentUtils;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.experimentworkflow.AbstractUsecaseController;
import com.nortaro.sds.platform.experimentworkflow.AnalysisExecutor;
import com.nortaro.sds.platform.experimentworkflow.AutoAnalysisExecutor;
import com.nortaro.sds.platform.experimentworkflow.ExperimentRunDataCollector;
import com.nortaro.sds.platform.experimentworkflow.RealtimeAnalysisExecutor;
import com.nortaro.sds.platform.experimentworkflow.RealtimeAnalysisWorker;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument.vfs.IInstrumentVFS;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.IInstrumentCalibrationManager;
import com.nortaro.sds.platform.instrument2.IInstrumentManager;
import com.nortaro.sds.platform.instrument2.InstrumentCalibrationDataEvent;
import com.nortaro.sds.platform.instrument2.InstrumentChangedException;
import com.nortaro.sds.platform.instrument2.InstrumentConnectionEvent;
import com.nortaro.sds.platform.instrument2.InstrumentContRampEvent;
import com.nortaro.sds.platform.instrument2.InstrumentCoverEvent;
import com.nortaro.sds.platform.instrument2.InstrumentCycleEvent;
import com.nortaro.sds.platform.instrument2.InstrumentDataCollectionEvent;
import com.nortaro.sds.platform.instrument2.InstrumentErrorEvent;
import com.nortaro.sds.platform.instrument2.InstrumentEvent;
import com.nortaro.sds.platform.instrument2.InstrumentHelper;
import com.nortaro.sds.platform.instrument2.InstrumentInformationEvent;
import com.nortaro.sds.platform.instrument2.InstrumentListener;
import com.nortaro.sds.platform.instrument2.InstrumentProfile;
import com.nortaro.sds.platform.instrument2.InstrumentProtocolUpdateEvent;
import com.nortaro.sds.platform.instrument2.InstrumentRunCompleteEvent;
import com.nortaro.sds.platform.instrument2.InstrumentRunStartEvent;
import com.nortaro.sds.platform.instrument2.InstrumentStageEvent;
import com.nortaro.sds.platform.instrument2.InstrumentStatusEvent;
import com.nortaro.sds.platform.instrument2.service.IInstrumentProfileManager;
import com.nortaro.sds.platform.log4j.SDSLevel;
import com.nortaro.sds.platform.memory.MemoryUtils;
import com.nortaro.sds.platform.persistence.IPersistenceStore;
import com.nortaro.sds.platform.persistence.IRepository;
import com.nortaro.sds.platform.persistence.IRepositoryManager;
import com.nortaro.sds.platform.persistence.PersistenceException;
import com.nortaro.sds.platform.persistence.PersistenceIdentifier;
import com.nortaro.sds.platform.persistence.fs.FSObjectID;
import com.nortaro.sds.platform.persistence.instrument.InstrumentObjectID;
import com.nortaro.sds.platform.protocol.InstrumentProtocol;
import com.nortaro.sds.platform.protocol.RunProtocol;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;
import com.nortaro.sds.platform.tcprotocol.xml.TCXmlUtil;
import com.nortaro.sds.platform.util.IOUtil;
import com.nortaro.sds.platform.validation.IValidator;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;

import org.apache.commons.chain.Chain;
import org.apache.commons.chain.Command;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Controls the run of an experiment on the instrument: prepares, starts and
 * stops the run, and handles the instrument events during the run.
 */
public class ExperimentUsecaseController extends AbstractUsecaseController {
    // free memory threshold in MB below which realtime analysis is suspended
    public static final int FREE_MEMORY_THRESHOLD = 128;

    // see FREE_MEMORY_THRESHOLD
    private static final String FREE_MEMORY_THRESHOLD_KEY = "free.memory.threshold";

    /**
     * Shared by all instances; besides the standard levels it logs run starts at the custom
     * SDSLevel.WORKFLOW level.
     */
    protected static final Logger LOGGER = Logger.getLogger(ExperimentUsecaseController.class);


    /**
     * key in spring context file to get realtime analysis command chain
     */
    public static final String REALTIME_ANALYSIS_PIPELINE = "RealtimeAnalysisPipeline";

    /**
     * One worker thread for the whole class, shared by every controller instance. Tasks run one at
     * a time in submission order, so the end-of-run task queued by handleRunCompleteEvent runs
     * only after the realtime analysis workers and protocol updates queued before it.
     */
    protected static final ExecutorService EXECUTOR_SERVICE = Executors
            .newSingleThreadExecutor();
    


    private I18nHelper i18nHelper = new I18nHelper(ExperimentUsecaseController.class);

    /**
     * Keys of the message and title shown when getRunnableInstrument finds no default instrument.
     */
    private static final String I18N_MESSAGE_TIMEOUT = "ExperimentUsecaseController.timeout";
    private static final String I18N_MESSAGE_TIMEOUT_TITLE = "ExperimentUsecaseController.timeout.title";

    /**
     * Keys of the warning shown once when free memory falls below mFreeMemoryThreshold during data
     * collection.
     */
    private static final String I18N_MESSAGE_SHORT_ON_MEMORY = "ExperimentUsecaseController.shortOnMemory";
    private static final String I18N_MESSAGE_SHORT_ON_MEMORY_TITLE = "ExperimentUsecaseController.shortOnMemory.title";

    // --------------------------------------------------------------
    // Fields
    // --------------------------------------------------------------

    protected IExperiment mExperiment;

    /**
     * Default instrument profile, looked up again on every getRunnableInstrument call and stored
     * in the run's ExperimentRun; null when the profile manager has no default.
     */
    protected InstrumentProfile mInstrumentProfile;

    /**
     * Optional save action; when it is null, saveExperiment saves nothing and reports success.
     */
    protected SaveAction mSaveExperimentAction;

    protected RealtimeAnalysisExecutor mRealtimeAnalysisExecutor;

    /**
     * Per-run listener on the instrument that collects run data. It is set in
     * registerInstrumentListeners and set to null by deRegisterInstrumentListeners, which is why
     * handleRunStartEvent copies it before deferring work.
     */
    protected ExperimentRunDataCollector mExperimentRunDataCollector;

    /**
     * to perform final analysis at the end of the run
     */
    protected AnalysisExecutor mAnalysisExecutor;

    /**
     * flag "run started" is set after receiving InstrumentRunStartEvent
     */
    protected boolean mRunStarted;

    /**
     * experiment file name without extension
     */
    protected String mRunID;

    /**
     * flag data collected is set after receiving dataCollection event
     */
    protected boolean mDataCollected;

    /**
     * flag status event collected is set after receiving status event
     */
    protected boolean mStatusCollected;

    /**
     * flag run committed is set when both data and status were collected
     */
    private boolean mRunCommitted;

    /**
     * instrument has method call back, not event call back. Keep the reference
     * to it for start run etc. They are not updated until an event comes into
     * the listener.
     */
    protected IInstrument mInstrument;

    /**
     * user defined callback for handling instrument events
     */
    protected InstrumentListener mInstrumentListener;

    /**
     * flag run completed is set after receiving run complete event
     */
    protected boolean mRunCompleted;

    /**
     * the object that builds experiment when you open an XML file. It is not a
     * bean and cannot be injected into controller
     */
    protected IExperimentBuilder mBuilder;

    /**
     * Holds the experiment and its dirty flag. It is replaced whenever setExperiment changes the
     * experiment, and it is passed to the pre-start validator.
     */
    protected DomainObjectHolder mDomainObjectHolder;

    /**
     * listening to property changes of the experiment
     */
    private PropertyChangeListener mExperimentListener;

    /**
     * Stage number of the last stage event whose stage state was 0.
     */
    protected int mCurrentStageNumber;

    /**
     * Cycle number of the last cycle event accepted after the run started; 0 until then.
     */
    private int mCurrentCycleNumber;

    /**
     * Channel opened by acquireFileLock; while it is non-null, acquireFileLock returns at once
     * without locking again.
     */
    private FileChannel mFileLockChannel;

    /**
     * Shared lock over the whole experiment file, released in releaseFileLock.
     */
    private FileLock mFileLock;

    /**
     * Set once free memory falls below the threshold. From then on no realtime analysis workers
     * are queued by this controller, because nothing in this class sets it back to false.
     */
    private boolean mSuspendRealtimeAnalysis;

    /**
     * Threshold in MB, read from user preferences in init; it falls back to FREE_MEMORY_THRESHOLD
     * when the key is missing or the value is not positive.
     */
    private int mFreeMemoryThreshold;

    // --------------------------------------------------------------
    // Constructors
    // --------------------------------------------------------------

    /**
     * default constructor. use this constructor when you want to load
     * experiments from disk.
     */
    public ExperimentUsecaseController() {
        // The cast picks the IExperiment constructor, because a bare null second argument would be
        // ambiguous between the two two-argument constructors.
        this(null, (IExperiment) null);
    }

    /**
     * set this form of constructor when you want to run an experiment you just
     * made.
     * 
     * @param experiment
     */
    public ExperimentUsecaseController(IExperiment experiment) {
        this(null, experiment);
    }

    /**
     * for opening an experiment from disk.
     * 
     * @param builder
     * @param experimentHolder
     */
    public ExperimentUsecaseController(IExperimentBuilder builder,
            DomainObjectHolder experimentHolder) {
        mDomainObjectHolder = experimentHolder;
        mBuilder = builder;
        // The holder must be non-null here. Its domain object becomes the experiment, and init
        // registers the property listener only when that object is non-null.
        mExperiment = (IExperiment) experimentHolder.getDomainObject();
        init();
    }

    /**
     * for making new experiment on disk.
     * 
     * @param builder
     * @param experiment
     */
    public ExperimentUsecaseController(IExperimentBuilder builder,
            IExperiment experiment) {
        mBuilder = builder;
        mExperiment = experiment;
        // A holder is created even for a null experiment, so isExperimentDirty works before any
        // experiment is set.
        mDomainObjectHolder = new DomainObjectHolder();
        mDomainObjectHolder.setDomainObject(experiment);
        // Dirty flag starts from isSavePerformed; with no experiment yet, it starts clean.
        mDomainObjectHolder.setDomainObjectDirty(experiment != null && experiment.isSavePerformed());
        mCurrentCycleNumber = 0;
        // init runs after mExperiment is assigned, because it attaches the property listener to
        // that experiment.
        init();
    }

    // --------------------------------------------------------------
    // Accessors
    // --------------------------------------------------------------
    public int getCurrentStageNumber() {
        return mCurrentStageNumber;
    }

    // conditions to check to start a run.
    public boolean shouldRunStart() {
        // Returns true unconditionally in this class.
        return true;
    }

    /**
     * Runs the whole start sequence: preparation and validation first, then locking and starting
     * only if preparation succeeded. Returns true when the run started. On any failure, including
     * an instrument change, it fires ExperimentUsecaseRunAbortEvent to the usecase listeners.
     */
    public boolean startRunProcess() {
    	boolean failed = true;
    	try {
	    	failed = preLockProcess();
	    	if (!failed) {
	    		failed = lockAndRun();
	    	}
	    } catch (InstrumentChangedException e) {
			e.printStackTrace();
			failed = true;
			// The instrument changed during preparation or start. The user gets an error on the
			// active desktop, and the abort event follows below.
			String errorMessage = I18nHelper.getMessage(ExperimentUsecaseController.class, "ExperimentUsecaseController.INSTRUMENT_CHANGED_EXCEPTION");
			Application.getInstance().getActiveDesktop().showError(errorMessage);
		}
        if (failed) {
            ExperimentUsecaseRunAbortEvent ev = new ExperimentUsecaseRunAbortEvent(this);
            // Listeners learn through this event of a failure in preparation, locking or start.
            fireUsecaseEvent(ev);
        }
        return !failed;
    }
        
    /**
     * Returns true when the run must not go on: the protocol update failed, no runnable instrument
     * was found, validation failed, or any throwable other than an instrument change occurred. It
     * must run before lockAndRun because getRunnableInstrument sets mInstrument and
     * mInstrumentProfile, which the later steps use.
     */
    private boolean preLockProcess() throws InstrumentChangedException {
        boolean failed = false;
        LOGGER.debug("preLockProcess started.");
        try {
            boolean ok = updateExperimentPreStartRun();
            if (!ok) {
                return true;
            }
        
            // Also sets mInstrument and mInstrumentProfile as side effects; null means there is no
            // default instrument or connecting failed.
            if (getRunnableInstrument() == null) {
                // for now? just show a popup
                SwingUtil.invokeLater(new Runnable() {
                    public void run() {
                        JOptionPane.showMessageDialog(Application
                                .getInstance().getActiveDesktop()
                                .getRootFrame(), i18nHelper
                                .getMessage("ExperimentUsecaseController.NO_RUNNABLE_INSTRUMENT"), i18nHelper
                                .getMessage("ExperimentUsecaseController.NO_RUNNABLE_INSTRUMENT_TITLE"),
                                JOptionPane.ERROR_MESSAGE);
                    }
                });
                return true;
            }

            // Validation comes after the instrument lookup because the validator receives
            // mInstrument.
            ok = validateExperimentPreStartRun();
            if (!ok) {
                return true;
            }
        } catch (InstrumentChangedException ice) {
        	// Rethrown so that startRunProcess can show its own instrument-changed error; the
        	// catch-all below would otherwise turn it into a plain failure.
        	throw new InstrumentChangedException(ice.getMessage());
        } catch (Throwable e) {
            e.printStackTrace();
            LOGGER.warn("failed to prepare for a run.", e);
            failed = true;
        }
        LOGGER.debug("preLockProcess ended.");
        return failed;
    }
    
    /**
     * Returns true on failure. Once the lock is held, any throwable from setup, listener
     * registration or start removes the listeners and unlocks the instrument before reporting
     * failure.
     */
    private boolean lockAndRun() throws InstrumentChangedException {
        boolean failed = false;
        LOGGER.debug("lockAndRun started.");
        // Locks the instrument returned by a fresh getRunnableInstrument call, which also replaces
        // mInstrument.
        boolean ok = lockInstrument();
        if (!ok) {
            return true;
        }

        try {
            // Order matters: setup opens the run session and writes the files. Listeners are
            // registered before startRun so that events from the started run reach them.
            // postStartRun reads the mRunStarted value that startRun sets.
            preStartRun();
            startRun();
        	failed = postStartRun();
        } catch (Throwable e) {
            // in case of exception from startRun, unlock instrument since we
            // know we locked it successfully.
            LOGGER.warn("failed to start the run.", e);
            deRegisterInstrumentListeners();
            mInstrument.unLock();
            return true;
        }
        LOGGER.debug("lockAndRun ended.");
        return failed;
    }

    /**
     * Saving and the run session come first, because buildRunID needs the saved file name and the
     * publishing steps write into the folder named by mRunID.
     */
    private void setupInstrument() {
        setupRunSpace();
        setupRunExperiment();
        setupRunProtocols();
        publishProtocol();
    }

    /**
     * Saves the experiment, derives mRunID from its file name and opens the instrument run session
     * under that ID. A refused session throws, which lockAndRun catches and treats as a failed
     * start.
     */
    protected void setupRunSpace() {

        // the run is named after the file the experiment is saved in, not the editor's untitled one
        saveExperiment();
        // Throws IllegalStateException when the experiment still has no file after saving.
        mRunID = buildRunID();
        boolean ok = mInstrument.beginRunSession(mRunID);
        if (!ok) {
            throw new RuntimeException("failed to setup run:" + mRunID);
        }

    }

    /**
     * Attaches the instrument's calibrations and a new ExperimentRun carrying the current profile,
     * saves again so the file holds them, then writes the experiment into the run folder.
     */
    protected void setupRunExperiment() {

        // hand over the calibrations of the instrument for the run.
        IInstrumentCalibrationManager calibMan = mInstrument
                .getCalibrationManager();
        mExperiment.setAllCalibrations(calibMan.getAllCalibrations());

        // just experiment run
        ExperimentRun experimentRun = new ExperimentRun();
        experimentRun.setInstrumentProfile(mInstrumentProfile);
        mExperiment.setExperimentRun(experimentRun);

        saveExperiment();
        // now publish the running experiment to the instrument
        publishExperiment();

    }

    /**
     * Stops the current run. With stopImmediately the run is aborted and the state becomes
     * ABORTED; otherwise it is stopped and the state becomes STOPPED. When there is no instrument
     * or no run ID, it only logs.
     */
    public void stopRunProcess(boolean stopImmediately) {

        if (mInstrument == null) {
            LOGGER.warn("tried to stop a non-existant instrument.");
        } else if (mRunID == null) {
            LOGGER.warn("tried to stop a non-existant run.");
        } else {
            LOGGER.debug("stopping the instrument.");
            // A stop request on an experiment already STOPPED only tells listeners the run is
            // complete; the instrument is not contacted again.
            if (RunState.STOPPED.equals(mExperiment.getRunState())) {

                UsecaseEvent ev = new RunCompleteUsecaseEvent(this);
                fireUsecaseEvent(ev);
                return;
            } else {

                if (stopImmediately) {
                    mInstrument.abortRun(mRunID);
                    mExperiment.setRunState(RunState.ABORTED);
                } else {
                    mInstrument.stopRun(mRunID);
                    mExperiment.setRunState(RunState.STOPPED);
                }

            }
        }
    }

    /**
     * Runnable only in state INIT and only when the experiment is not a template. A run that ended
     * without data becomes runnable again, because handleRunCompleteEvent resets it to INIT.
     */
    public boolean isRunnable() {
        // Should look at experiment.Not sure if there are other runnable
        // criteria.
        return mExperiment.getRunState() == RunState.INIT && !ExperimentUtils.isTemplate(mExperiment);
    }

    public boolean isRunStarted() {
        return mRunStarted;
    }

    /**
     * Recomputed on every call from the two flags, so the field reflects only the most recent
     * query.
     */
    public boolean isRunCommitted() {
        mRunCommitted = mDataCollected && mStatusCollected;
        return mRunCommitted;
    }

    public boolean isRunCompleted() {
        return mRunCompleted;
    }

    public IExperiment getExperiment() {
        return mExperiment;
    }

    /**
     * Moves the property listener from the old experiment to the new one and replaces the holder.
     * A null experiment throws IllegalArgumentException before any field changes. The new holder
     * starts dirty exactly when isSavePerformed returns true.
     */
    public void setExperiment(final IExperiment experiment) {

        registerExperimentListener(mExperiment, experiment);

        mExperiment = experiment;
        mDomainObjectHolder = new DomainObjectHolder();
        mDomainObjectHolder.setDomainObject(mExperiment);
        mDomainObjectHolder
                .setDomainObjectDirty(mExperiment.isSavePerformed());

    }

    public boolean isExperimentDirty() {
        return mDomainObjectHolder.isDomainObjectDirty();
    }

    /**
     * Returns whether the lock was obtained. On failure, either no instrument or the lock was
     * refused, it fires ExperimentUsecaseRunAbortEvent and shows a modal message on the calling
     * thread.
     */
    private boolean lockInstrument() throws InstrumentChangedException {
        boolean instOk = false;
        IInstrument instrument = getRunnableInstrument();
        if (instrument != null) {

            instOk = instrument.lock(-1);
        }

        if (!instOk) {
            // Fired before the dialog, so listeners learn of the failure while the modal message
            // blocks this thread.
            ExperimentUsecaseRunAbortEvent ev = new ExperimentUsecaseRunAbortEvent(
                    this);
            fireUsecaseEvent(ev);

            JOptionPane
                    .showMessageDialog(
                            Application.getRootFrame(),
                            I18nHelper
                                    .getMessage(ExperimentUsecaseController.class,
                                            "ExperimentUsecaseController.FAIL_LOCK_INSTRUMENT"));
            LOGGER.warn("Failed to lock the instrument.");
        }

        return instOk;
    }

    /**
     * Logs free memory shifted right by 20, which divides by 1048576: a value of 268435456 is
     * logged as 256. It then records whether the instrument accepted the start, which postStartRun
     * checks.
     */
    protected void startRun() {
        LOGGER.info("Start run, Free memory = "
                + (MemoryUtils.freeMemory() >> 20) + "MB");
        mRunStarted = mInstrument.startRun(mRunID);
        if (mRunStarted) {
            LOGGER.log(
                    SDSLevel.WORKFLOW,
                    "Run started for experiment <"
                            + mExperiment.getFile().getName() + ">.");
        }
    }

    /**
     * builds the run ID from the experiment file name.
     * 
     * @return the file name without extension
     */
    protected synchronized String buildRunID() {

        // make sure experiment is ok
        if (mExperiment == null) {
            throw new IllegalStateException("experiment is null. "
                    + "run ID can not be built.");
        }

        // setupRunSpace saves just before calling here, so this case means the save left the
        // experiment without a file.
        if (mExperiment.getFile() == null) {
            throw new IllegalStateException("experiment is not saved. "
                    + "run ID can not be built.");
        }
        String name = mExperiment.getFile().getName();

        // strip off file extension
        int lastPeriod = name.lastIndexOf('.');
        // Only the last extension is removed: "run.2.eds" gives "run.2". A name with no period, or
        // whose only period is at index 0 such as ".eds", is kept whole.
        return name.substring(0, lastPeriod > 0 ? lastPeriod : name.length());
    }

    /**
     * sets the run mode of the experiment protocol and syncs the protocol.
     */
    protected boolean updateExperimentPreStartRun() {
        // The Fast default also covers a null mode or any mode other than Standard or Fast.
        String runMode = "Fast";
        TCProtocolMode mode = mExperiment.getTCProtocolMode();
        if (TCProtocolMode.Standard == mode) {
            runMode = "Standard";
        } else if (TCProtocolMode.Fast == mode) {
            runMode = "Fast";
        }
        // The run mode is set on the experiment's own protocol object, and the sync follows so the
        // experiment picks up the change.
        TCProtocol proto = mExperiment.getTCProtocol();
        proto.setRunMode(runMode);
        mExperiment.syncProtocol();

        // Returns true unconditionally; an exception from the steps above reaches preLockProcess
        // and counts as a failure there.
        return true;
    }

    /**
     * Lets the PreStartRunValidator bean check the holder and the instrument. Only
     * InvalidStateException marks the experiment invalid; any other exception propagates to the
     * catch-all in preLockProcess, which also counts as a failure.
     */
    protected boolean validateExperimentPreStartRun() {
        boolean valid = true;
        try {
            IPreStartRunValidator validator = (IPreStartRunValidator) SDSApplicationContextFactory
                    .buildContext().getBean("PreStartRunValidator");

            // Validation is skipped when the bean lookup yields null.
            if (validator != null) {
                validator.validate(mDomainObjectHolder, mInstrument);
            }

        } catch (IPreStartRunValidator.InvalidStateException ex) {
            // just update valid
            LOGGER.debug("validation failed.");
            valid = false;
        }

        return valid;
    }

    /**
     * Marks the experiment RUNNING, moves the pre-read state from INIT to RUNNING, and refreshes
     * the calibrations and the run's profile. getExperimentRun must be non-null.
     */
    protected boolean delete_updateExperimentPostStartRun() {

        // only running state is recorded
        mExperiment.setRunState(RunState.RUNNING);
        if (mExperiment.getPreReadState() == RunState.INIT) {
            mExperiment.setPreReadState(RunState.RUNNING);
        }

        IInstrumentCalibrationManager calibMan = mInstrument
                .getCalibrationManager();
        mExperiment.setAllCalibrations(calibMan.getAllCalibrations());

        mExperiment.getExperimentRun().setInstrumentProfile(mInstrumentProfile);

        return true;
    }

    protected void stageCalibrations() {
    }

    public void setSaveExperimentAction(SaveAction saveExperimentAction) {
        mSaveExperimentAction = saveExperimentAction;
    }

    // --------------------------------------------------------------
    // Helper Methods
    // --------------------------------------------------------------
    protected void init() {
        // we initialize experiment's event listener here, or in setExperiment when there is none yet.
        if (mExperiment != null) {
            registerExperimentListener(null, mExperiment);
        }
        // The instrument listener is created once per controller and reused across runs;
        // registerInstrumentListeners adds it to the instrument at each start.
        createInstrumentListener();

        // Reads the threshold in MB from user preferences: a stored 256 gives 256 MB, and a
        // missing key gives FREE_MEMORY_THRESHOLD.
        mFreeMemoryThreshold = Preferences.userRoot().getInt(FREE_MEMORY_THRESHOLD_KEY,
                FREE_MEMORY_THRESHOLD);
        // Zero or negative stored values fall back to the default, so the memory check never uses
        // a non-positive threshold from here.
        if (mFreeMemoryThreshold <= 0) {
            mFreeMemoryThreshold = FREE_MEMORY_THRESHOLD;
        }
    }

    /**
     * Moves the nested property listener from oldExp to newExp. Both must implement IEventSource,
     * or the cast throws ClassCastException. The same listener instance is used every time, so a
     * removal matches the earlier add.
     */
    protected void registerExperimentListener(IExperiment oldExp,
            IExperiment newExp) {
        if (newExp == null) {
            throw new IllegalArgumentException(
                    I18nHelper.getMessage(ExperimentUsecaseController.class,
                            "ExperimentUsecaseController.NULL_EXPERIMENT_ERROR"));
        }

        // oldExp is null on the first registration from init, so only the add happens.
        if (oldExp != null) {
            ((IEventSource) oldExp)
                    .removeNestedPropertyChangeListener(getExperimentListener());
        }
        ((IEventSource) newExp)
                .addNestedPropertyChangeListener(getExperimentListener());
    }

    /**
     * Creates the listener on first use and returns that same instance afterwards.
     */
    private PropertyChangeListener getExperimentListener() {
        if (mExperimentListener == null) {
            buildExperimentListener();
        }
        return mExperimentListener;
    }

    private void buildExperimentListener() {
        mExperimentListener = new PropertyChangeListener() {
            public void propertyChange(final PropertyChangeEvent event) {
                // Any nested property change marks the experiment dirty, except a SAVE_PERFORMED
                // change, which marks it clean. For example, a run state change sets dirty to true
                // and a completed save sets it to false. The holder is read at event time, so
                // after setExperiment the new holder is updated.
                mDomainObjectHolder.setDomainObjectDirty(!IExperiment.SAVE_PERFORMED
                        .equals(event.getPropertyName()));
            }
        };
    }

    /**
     * Dispatches instrument events by type, and the first matching branch wins. Run start,
     * protocol update, error, information, connection, cover, ramp and calibration events are
     * handled at any time. Run complete, data collection, stage, cycle and status events are
     * ignored until mRunStarted is true.
     */
    private void createInstrumentListener() {
        mInstrumentListener = new InstrumentListener() {
            public void stateChanged(final InstrumentEvent ev) {
                // Status events are logged at DEBUG, all other events at INFO.
                final Level level = (ev instanceof InstrumentStatusEvent ? Level.DEBUG
                        : Level.INFO);
                LOGGER.log(level, "instrument event received: "
                        + ev.getClass().getName());

                if (ev instanceof InstrumentRunStartEvent) {
                    // Set before dispatching, so the later events of this run pass the mRunStarted
                    // checks below.
                    mRunStarted = true;
                    LOGGER.debug("instrument run started: "
                            + ev.getClass().getName());
                    handleRunStartEvent((InstrumentRunStartEvent) ev);
                } else if (mRunStarted
                        && (ev instanceof InstrumentRunCompleteEvent)) {
                    LOGGER.debug("instrument run completed: "
                            + ev.getClass().getName());
                    handleRunCompleteEvent((InstrumentRunCompleteEvent) ev);
                } else if (ev instanceof InstrumentProtocolUpdateEvent) {
                    handleUpdateTCProtocolEvent((InstrumentProtocolUpdateEvent) ev);
                } else if (mRunStarted
                        && ev instanceof InstrumentDataCollectionEvent) {
                    LOGGER.debug("instrument data collected: "
                            + ev.getClass().getName());
                    handleDataCollectionEvent((InstrumentDataCollectionEvent) ev);
                } else if (mRunStarted && ev instanceof InstrumentStageEvent) {
                    handleStageEvent((InstrumentStageEvent) ev);
                } else if (mRunStarted && ev instanceof InstrumentCycleEvent) {
                    handleCycleEvent((InstrumentCycleEvent) ev);
                } else if (mRunStarted && ev instanceof InstrumentStatusEvent) {
                    handleStatusEvent((InstrumentStatusEvent) ev);
                } else if (ev instanceof InstrumentErrorEvent) {
                    handleErrroEvent((InstrumentErrorEvent) ev);
                } else if (ev instanceof InstrumentInformationEvent) {
                    handleInformationEvent((InstrumentInformationEvent) ev);
                } else if (ev instanceof InstrumentConnectionEvent) {
                    handleConnectionEvent((InstrumentConnectionEvent) ev);
                } else if (ev instanceof InstrumentCoverEvent) {
                    handleCoverEvent((InstrumentCoverEvent) ev);
                } else if (ev instanceof InstrumentContRampEvent) {
                    handleContRampEvent((InstrumentContRampEvent) ev);
                } else if (ev instanceof InstrumentCalibrationDataEvent){
                    handleCalibrationDataEvent((InstrumentCalibrationDataEvent) ev);
                }
            }

        };
    }

    /**
     * Marks status as collected, which isRunCommitted combines with mDataCollected, and forwards
     * the event.
     */
    protected void handleStatusEvent(final InstrumentStatusEvent event) {
        mStatusCollected = true;
        UsecaseEvent uev = new ExperimentUsecaseInstrumentEvent(this,
                event);
        fireUsecaseEvent(uev);
    }

    protected void handleStageEvent(final InstrumentStageEvent event) {
        // only update the usecase when the stage state is 0.
        if (event.getStageState() == 0) {
            mCurrentStageNumber = event.getStageNumber();

            UsecaseEvent uev = new ExperimentUsecaseInstrumentEvent(this,
                    event);
            fireUsecaseEvent(uev);
        }
    }

    protected void handleCycleEvent(final InstrumentCycleEvent event) {
        // Kept for getCurrentCycleNumber; the event is then forwarded.
        mCurrentCycleNumber = event.getCycleNumber();
        UsecaseEvent uev = new ExperimentUsecaseInstrumentEvent(this,
                event);
        fireUsecaseEvent(uev);
    }

    protected void handleCalibrationDataEvent(final InstrumentCalibrationDataEvent event) {
        UsecaseEvent uev = new ExperimentUsecaseInstrumentEvent(this,
                event);
        fireUsecaseEvent(uev);
    }

    /**
     * Runs on the thread that delivers instrument events. It posts the RUNNING state and the
     * collector start to the event dispatch thread but fires the usecase event at once, so
     * listeners may see the event before the state is RUNNING.
     */
    protected void handleRunStartEvent(final InstrumentRunStartEvent ev) {
        mRunStarted = true;
        // the run's collector, which the run's end drops from the field
        final ExperimentRunDataCollector collector = mExperimentRunDataCollector;

        // update the experiment and start data collection on the EDT
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                mExperiment.setRunState(RunState.RUNNING);
                collector.startCollect(
                        mInstrument.getID(), ev.getRunId(),
                        ev.getTimeStamp());

            }
        });
        UsecaseEvent uev = new ExperimentUsecaseInstrumentEvent(this,
                ev);
        fireUsecaseEvent(uev);
    }

    /**
     * Fetches the current protocol from the instrument on the shared executor, off the event
     * thread, and stores it as the run protocol; the experiment must be an Experiment instance. If
     * the instrument is gone or returns no protocol, nothing changes.
     */
    private void handleUpdateTCProtocolEvent(
            final InstrumentProtocolUpdateEvent event) {
        EXECUTOR_SERVICE.submit(new Runnable() {
            public void run() {

                if (mInstrument != null) {
                    TCProtocol tcProtocol = mInstrument
                            .getInstrumentTCProtocol(null);
                    if (tcProtocol != null) {
                        ((Experiment) getExperiment())
                                .setRunTCProtocol(tcProtocol);
                    }
                }
            }
        });
    }

    /**
     * Queued on the shared executor so it runs after earlier realtime analysis tasks. With data,
     * it marks the run complete, fetches raw data and run history, saves, ends the instrument
     * session, runs the final analysis and registers for auto analysis. Without data, it resets
     * the states and start time so a new run can start. In both cases it attaches the completed
     * file, notifies listeners and removes the instrument listeners.
     */
    protected void handleRunCompleteEvent(
            final InstrumentRunCompleteEvent ev) {

        // submit to single threaded executor to ensure data collection is
        // complete before saving the complete experiment.
        EXECUTOR_SERVICE.submit(new Runnable() {
            public void run() {
                mRunCompleted = true;
                // mDataCollected is set only by data collection events after the run start; a run
                // that produced no data takes the else branch.
                if (mDataCollected) {
                    LOGGER.info("About the submit end of run task to executor service");

                    // a run stopped or aborted keeps that state
                    if (!mExperiment.getRunState().after(RunState.RUNNING)) {
                        mExperiment.setRunState(RunState.COMPLETE);
                    }

                    try {
                        // A failure in fetching, saving or ending the session is logged, but the
                        // final analysis still runs.
                        updateExperimentEndOfRun(ev);

                        saveExperimentEndOfRun();
                        
                        mInstrument.endRunSession(ev.getRunId());
                        LOGGER.info("Executed endRunSession for run + "
                                + ev.getRunId());
                    } catch (Exception e) {
                        e.printStackTrace();
                        LOGGER.fatal("End of run EXECUTOR_SERVICE", e);
                    }

                    startEndOfRunAnalysis(ev);

                    registerAutoAnalysisExectutor();
                } else {
                    // no data collected: reset the experiment so that a
                    // next run can be started.
                    mExperiment.setRunState(RunState.INIT);
                    mExperiment.setPreReadState(RunState.INIT);

                    mExperiment.setRunStartTime(null);
                }

                File expFile = null;
                try {
                    // The canonical form of the experiment file goes into the event; an
                    // IOException leaves it null.
                    expFile = mExperiment.getFile().getCanonicalFile();
                } catch (IOException ioe) {
                    expFile = null;
                }
                ev.setCompletedFile(expFile);

                // Inside the anonymous Runnable, "this" is the Runnable instance, so the
                // controller is named explicitly as this event's source.
                UsecaseEvent uev = new ExperimentUsecaseInstrumentEvent(ExperimentUsecaseController.this,
                        ev);
                fireUsecaseEvent(uev);
                // Removal comes last, after listeners have heard about the completion, and it also
                // sets the collector field to null.
                deRegisterInstrumentListeners();
            }
        });
    }

    protected void registerAutoAnalysisExectutor() {
        AutoAnalysisExecutor.registerExperiemnt(getExperiment());
    }

    /**
     * Waits for the run state to move past RUNNING, then drops multicomponent data and analysis
     * sessions with event notification disabled around the change. It then stores the experiment
     * to its file through the file persistence store. Store errors are logged and rethrown.
     */
    protected void saveExperimentEndOfRun() throws Exception {

        // wait a while for the run state to be updated by the data
        // collecting thread.
        checkRunState();
        LOGGER.info("Verified run state");

        // free up the memory before saving
        ((IEventSource) mExperiment).setEventNotificationEnabled(false);
        // Frees this data before the file is written.
        mExperiment.setMulticomponentData(null);
        mExperiment
                .setAnalysisSessionMap(IExperiment.EMPTY_ANALYSIS_SESSION_MAP);
        ((IEventSource) mExperiment).setEventNotificationEnabled(true);

        try {

            // The shared lock from acquireFileLock is released before the store writes the file.
            releaseFileLock();

            IPersistenceStore store = (IPersistenceStore) SDSApplicationContextFactory
                    .buildContext().getBean("filePersistenceStore");
            store.store(mExperiment,
                    new PersistenceIdentifier(mExperiment.getFile()));

            LOGGER.info("Experiment saved at the end of run");
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw e;
        } finally {
            // Reacquired even after a failed store, unless bExperimentClosing is set.
            if (!bExperimentClosing) {
                acquireFileLock();
            }
        }
    }

    /**
     * Polls up to 200 times with 50 ms pauses, about 10 seconds in all, until the state is after
     * RUNNING. After the limit it returns without notice and saving goes ahead. An interrupt is
     * printed and the loop continues.
     */
    private void checkRunState() {

        for (int i = 0; i < 200; i++) {
            RunState state = mExperiment.getRunState();
            if (state != null && state.after(RunState.RUNNING)) {
                break;
            }

            try {
                LOGGER.info("Sleep 50 ms for run state to updated.");
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies all raw data from the instrument that sent the event into the experiment, and stores
     * the run history for this run ID in the ExperimentRun; a null history is logged as -1 bytes.
     */
    protected void updateExperimentEndOfRun(
            InstrumentRunCompleteEvent instrumentEvent) {

        IInstrument inst = instrumentEvent.getSource();

        List rawDatas = inst.getAllRawDatas();
        LOGGER.info("Retrieved all raw data at the end of run, # of images = "
                + rawDatas.size());

        mExperiment.setRawData(rawDatas);

        LOGGER.info("About to retrieve run history");
        byte[] runHist = inst.getRunHistory(instrumentEvent.getRunId());
        LOGGER.info("Retrieved run history; # of bytes: "
                + (runHist == null ? -1 : runHist.length));

        mExperiment.getExperimentRun().setRunHistory(runHist);
    }

    /**
     * Runs the final analysis on the executor thread and waits for it. It returns without
     * analysing when registerInstrumentListeners never created the executor.
     */
    protected void startEndOfRunAnalysis(final InstrumentRunCompleteEvent ev) {

        if (mAnalysisExecutor == null) {
            // do not expect to happen
            return;
        }

        LOGGER.info("Performing final analysis...");
        mAnalysisExecutor.execute();
        LOGGER.info("Analysis finished, Free memory = "
                + (MemoryUtils.freeMemory() >> 20) + "MB");

    }

    /**
     * Marks data as collected and notifies listeners with a plain UsecaseEvent. It checks memory
     * until the first shortage, queues a realtime analysis worker unless analysis is suspended,
     * and finally forwards the wrapped event.
     */
    protected void handleDataCollectionEvent(
            final InstrumentDataCollectionEvent ev) {
        // Set first, so handleRunCompleteEvent sees that data arrived.
        mDataCollected = true;
        UsecaseEvent uev = new UsecaseEvent(this);
        fireUsecaseEvent(uev);

        // check free memory so that if there is no more room, just
        // mSuspendRealtimeAnalysis to true.
        if (!mSuspendRealtimeAnalysis) {
            // just once
            boolean enoughMemory = MemoryUtils
                    .available(mFreeMemoryThreshold * 1024 * 1024);
            if (!enoughMemory) {
                // Once set, later data events skip both the check and the workers, so the warning
                // dialog appears only once.
                mSuspendRealtimeAnalysis = true;
                SwingUtil.invokeLater(new Runnable() {
                    public void run() {
                        JOptionPane.showMessageDialog(Application.getRootFrame(),
                                i18nHelper.getMessage(I18N_MESSAGE_SHORT_ON_MEMORY), i18nHelper
                                        .getMessage(I18N_MESSAGE_SHORT_ON_MEMORY_TITLE),
                                JOptionPane.WARNING_MESSAGE);
                    }
                });
            }
        }

        // kick off realtime analysis
        if (!mSuspendRealtimeAnalysis) {
            // Queued behind earlier tasks on the single shared thread, so the analyses of
            // consecutive data events run one at a time in arrival order.
            EXECUTOR_SERVICE.submit(buildRealtimeAnalysisWorker(ev));
        }

        // should be last..
        UsecaseEvent uevent = new ExperimentUsecaseInstrumentEvent(this, ev);
        fireUsecaseEvent(uevent);
    }

    protected void handleErrroEvent(final InstrumentErrorEvent event) {

        LOGGER.debug("instrument error message received. message="
                + event.getErrorMessage() + ",level="
                + event.getErrorLevel());

        UsecaseEvent uev = new ExperimentUsecaseInstrumentEvent(this, event);
        fireUsecaseEvent(uev);
    }

    protected void handleInformationEvent(final InstrumentInformationEvent event) {
        UsecaseEvent uev = new ExperimentUsecaseInstrumentEvent(this, event);
        fireUsecaseEvent(uev);
    }

    protected void handleConnectionEvent(final InstrumentConnectionEvent event) {
        UsecaseEvent uev = new ExperimentUsecaseInstrumentEvent(this, event);
        fireUsecaseEvent(uev);
    }

    protected void handleCoverEvent(final InstrumentCoverEvent event) {
        UsecaseEvent uev = new ExperimentUsecaseInstrumentEvent(this, event);
        fireUsecaseEvent(uev);
    }

    /**
     * Stores the ramp rates on the experiment without notifying usecase listeners, unlike the
     * other handlers.
     */
    protected void handleContRampEvent(final InstrumentContRampEvent event) {
        LOGGER.info("Setting ramp rates to experiment: " + event.getRampRates());
        mExperiment.setMeltRampRates(event.getRampRates());
    }

    // the listener, the analysis executors and the run data collector are
    // created here for each run.
    protected void registerInstrumentListeners() {
        // The shared instrument listener comes first, then fresh per-run executors and a data
        // collector, which also listens on the instrument. mInstrument must be set.
        mInstrument.addInstrumentListener(mInstrumentListener);
        
        // New executors are built for each run around the current mExperiment, so a setExperiment
        // between runs takes effect at the next start.
        mAnalysisExecutor = new AnalysisExecutor(mExperiment);
        mRealtimeAnalysisExecutor = new RealtimeAnalysisExecutor(mExperiment);
        mExperimentRunDataCollector = new ExperimentRunDataCollector(mExperiment);
        mInstrument.addInstrumentListener(mExperimentRunDataCollector);
    }

    /**
     * Removes both listeners when an instrument exists and sets the collector field to null. It
     * can be called more than once, because the pieces already removed are skipped.
     */
    public void deRegisterInstrumentListeners() {
        if (mInstrument == null) {
            return;
        }

        if (mInstrumentListener != null) {
            mInstrument.removeInstrumentListener(mInstrumentListener);
        }

        if (mExperimentRunDataCollector != null) {
            mInstrument.removeInstrumentListener(mExperimentRunDataCollector);
            mExperimentRunDataCollector = null;
        }
    }

    /**
     * Sends a clone of the experiment protocol, with its validator set to IValidator.NULL,
     * together with a new RunProtocol as the instrument's protocol set.
     */
    protected void setupRunProtocols() {
        HashSet<InstrumentProtocol> protocols = new HashSet<>();
        TCProtocol protocolClone = (TCProtocol) mExperiment.getTCProtocol()
                .clone();

        protocolClone.setValidator(IValidator.NULL);

        protocols.add(protocolClone);
        protocols.add(new RunProtocol());
        mInstrument.setInstrumentProtocols(protocols);
    }

    /**
     * if changes are not saved, this will do.
     * 
     * @return true if okay to go on. False if canceled
     */
    protected boolean saveExperiment() {
        if (mSaveExperimentAction != null) {

            // make sure we save to correct experiemnt
            if (mSaveExperimentAction.getExperiment() == null) {
                // An action already bound to an experiment keeps that experiment.
                mSaveExperimentAction.setExperiment(mExperiment);
            }
            mSaveExperimentAction.actionPerformed(null);
            return mExperiment.getFile() != null;
        }

        return true;
    }

    /**
     * publishes the running experiment into the run folder on the instrument.
     */
    protected boolean publishExperiment() {
        // Writes the serialized experiment as running.eds under /experiments/ and the run ID. For
        // example, run ID "assay1" gives /experiments/assay1/running.eds. mRunID must have been
        // set by setupRunSpace.
        IInstrumentVFS vfs = InstrumentHelper.getInstrumentVFS(mInstrument);
        String name = buildExperimentRunFolderName();

        vfs.createFile("/experiments/" + name + "/"
                + "running.eds",
                ExperimentUtil.toByteArray(mExperiment));
        return true;
    }

    protected boolean publishProtocol() {
        TCProtocol proto = mExperiment.getTCProtocol();
        return publishProtocol(proto);
    }

    /*
     * writes the protocol as XML into the run folder on the instrument.
     */
    protected final boolean publishProtocol(TCProtocol proto) {
        // Serializes the protocol to XML and writes it as tcprotocol.xml in the run folder; a
        // PersistenceException in the try block yields false.
        IInstrumentVFS vfs = InstrumentHelper.getInstrumentVFS(mInstrument);
        String name = buildExperimentRunFolderName();

        ByteArrayOutputStream baos = new ByteArrayOutputStream(2048);
        try {
            TCXmlUtil.getInstance().writeToStream(proto, baos);
            vfs.createFile("/experiments/" + name
                    + "/" + "tcprotocol.xml",
                    baos.toByteArray());
            return true;
        } catch (PersistenceException pe) {
            return false;
        }
    }

    public boolean publishExperiment(String fullPathName) {
        return publishExperiment(fullPathName, mExperiment);

    }

    /**
     * Writes the given experiment to any path on the instrument's file system, whereas the
     * no-argument form writes into the run folder.
     */
    public boolean publishExperiment(String fullPathName, IExperiment experiment) {
        IInstrumentVFS vfs = InstrumentHelper.getInstrumentVFS(mInstrument);

        vfs.createFile(fullPathName, ExperimentUtil.toByteArray(experiment));
        return true;
    }

    protected String buildExperimentRunFolderName() {

        // the run folder is identical to the run ID
        return mRunID;

    }

    /**
     * stores the experiment as running.eds in the instrument repository.
     * 
     * @return true if the experiment was stored
     */
    protected boolean publishExperiment0() {
        // Returns false without storing when the instrument has no IRepository adaptor; any
        // exception is logged and also gives false.
        boolean ok = false;

        try {

            IRepositoryManager man = (IRepositoryManager) SDSApplicationContextFactory
                    .buildContext().getBean("repositoryManager");

            man.getDefaultRepository();

            FSObjectID id = new FSObjectID();
            id.setPath("experiment");

            if (mInstrument.hasAdaptor(IRepository.class)) {
                InstrumentObjectID aioid = new InstrumentObjectID(
                        "running.eds", null);
                ((IRepository) mInstrument.getAdaptor(IRepository.class))
                        .create(aioid, ExperimentUtil.toByteArray(mExperiment));
                ok = true;
            }

        } catch (Exception ex) {
            LOGGER.error("failed to save the experiment to the instrument");
        }

        return ok;
    }

    /**
     * Looks up the default profile and the default instrument, and connects the instrument if
     * needed. It sets mInstrument as a side effect; mInstrument becomes null when the manager has
     * no instrument or connecting fails.
     */
    public IInstrument getRunnableInstrument() throws InstrumentChangedException {
        findDefaultInstrumentProfile();

        IInstrumentManager man = (IInstrumentManager) SDSApplicationContextFactory
                .buildContext().getBean("instrumentManager");
        
        mInstrument = man.getDefaultInstrument(true);

        if (mInstrument == null) {
            LOGGER.error("instrument not found. profile=" + mInstrumentProfile);
            // Shown directly on the calling thread, unlike the posted dialog in preLockProcess, so
            // this call blocks until the user dismisses it.
            JOptionPane.showMessageDialog(Application.getInstance()
                    .getActiveDesktop().getRootFrame(),
                    i18nHelper.getMessage(I18N_MESSAGE_TIMEOUT),
                    i18nHelper.getMessage(I18N_MESSAGE_TIMEOUT_TITLE),
                    JOptionPane.ERROR_MESSAGE);
            return null;
        }
        
        // An instrument that is already connected is returned as it is. A failed connect sets
        // mInstrument to null, so callers get null without a dialog.
        boolean connected = false;
        if (!mInstrument.isConnected()) {
            connected = man.connectDefaultInstrument();
            if (!connected) {
                mInstrument = null;
            }
        }

        return mInstrument;
    }

    /**
     * looks up the default instrument profile.
     */
    private InstrumentProfile findDefaultInstrumentProfile() {
        IInstrumentProfileManager profMan = (IInstrumentProfileManager) SDSApplicationContextFactory
                .buildContext().getBean("instrumentProfileManager");

        mInstrumentProfile = profMan.getDefaultInstrumentProfile();
        if (mInstrumentProfile == null) {
            LOGGER.error("default instrument profile is null");
        }
        return mInstrumentProfile;
    }

    public boolean hasPendingRun() {
        // Returns false unconditionally in this class.
        return false;
    }


    //
    // events
    //
    public class ExperimentUsecaseInstrumentEvent extends UsecaseEvent {
        /**
         * The wrapped instrument event; null after the one-argument constructor until
         * setInstrumentEvent is called.
         */
        protected InstrumentEvent mInstrumentEvent;

        public ExperimentUsecaseInstrumentEvent(final Object source,
                final InstrumentEvent instrumentEvent) {
            super(source);
            setInstrumentEvent(instrumentEvent);
        }

        public ExperimentUsecaseInstrumentEvent(final Object source) {
            super(source);
        }

        public InstrumentEvent getInstrumentEvent() {
            return mInstrumentEvent;
        }

        public void setInstrumentEvent(final InstrumentEvent instrumentEvent) {
            mInstrumentEvent = instrumentEvent;
        }
    }

    /**
     * Fired by startRunProcess whenever starting fails and by lockInstrument when locking fails;
     * it carries only its source.
     */
    public class ExperimentUsecaseRunAbortEvent extends UsecaseEvent {
        public ExperimentUsecaseRunAbortEvent(final Object source) {
            super(source);
        }
    }

    /**
     * Fired by stopRunProcess when a stop is requested for an experiment that is already STOPPED.
     */
    public class RunCompleteUsecaseEvent extends UsecaseEvent {
        public RunCompleteUsecaseEvent(final Object source) {
            super(source);
        }
    }

	/**
	 * Builds a worker running the realtime analysis pipeline for the
	 * collected data.
	 * 
	 * @param ev
	 * @return the realtime analysis worker
	 */
    protected Callable buildRealtimeAnalysisWorker(
			final InstrumentDataCollectionEvent ev) {
		
		// A pipeline is built for each data event, and the worker runs it against mExperiment with
		// the event attached.
		Chain pipeline = createRealtimeAnalysisPipeline();
		RealtimeAnalysisWorker realtimeAnalysisWorker = new RealtimeAnalysisWorker(
				pipeline, mExperiment);
		realtimeAnalysisWorker.setInstrumentDataCollectionEvent(ev);
		
		return realtimeAnalysisWorker;
	}
	
	/**
	 * <p>
	 * Gets the realtime analysis pipeline from the context factory and adds the appendable part of the
	 * entire set of analysis commands registered for the current experiment.
	 * </p>
	 *
	 * @return The real-time analysis pipeline.
	 */
	private Chain createRealtimeAnalysisPipeline() {
		Chain pipeline =
				(Chain) SDSApplicationContextFactory.buildContext().getBean(REALTIME_ANALYSIS_PIPELINE);
		// The appended commands come after the commands configured in the bean, in the order the
		// processor returns them.
		for (Command command : mExperiment.getExperimentProcessor().getAppendableAnalysisCommands()) {
			pipeline.addCommand(command);
		}

		return pipeline;
	}
	
    /**
     * return a run id.
     * 
     * @return experiment name and a unique id
     */
    protected String createRunID() {
        String id = ABID.getOneUniqueID().toString();
        // An experiment named "assay" gives "assay-" followed by the unique ID text.
        return mExperiment.getName() + "-" + id;
    }

    //
    // Validator Interface
    //
    public interface IPreStartRunValidator {
        /**
         * Throws InvalidStateException to block the start; validateExperimentPreStartRun treats
         * that as invalid.
         */
        void validate(DomainObjectHolder domainObjectHolder,
                IInstrument instrument) throws InvalidStateException;

        String getName();

        /**
         * Carries a message and an optional ID; the ID is null when built with the message-only
         * constructor.
         */
        class InvalidStateException extends Exception {

            private String mID;

            public InvalidStateException(String message) {
                super(message);
            }

            public InvalidStateException(String message, String id) {
                super(message);
                mID = id;

            }

            public InvalidStateException(String message, Throwable cause,
                    String id) {
                super(message, cause);
                mID = id;
            }

            public String getID() {
                return mID;
            }
        }
    }

    public int getCurrentCycleNumber() {
        return mCurrentCycleNumber;
    }

    /**
     * Opens the experiment file read-write and takes a shared lock over it. Throws
     * IllegalStateException when the experiment has no file. On IOException the channel is closed,
     * the field is set to null and false is returned.
     */
    public boolean acquireFileLock() {
        if (mExperiment.getFile() == null) {
            throw new IllegalStateException("Experiment file is null");
        }

        // An open channel means this controller already holds the lock, so a repeated call does
        // not lock again.
        if (mFileLockChannel != null) {
            return true;
        }

        try {
            mFileLockChannel = new RandomAccessFile(mExperiment.getFile(), "rw").getChannel();
            // Position 0 and length Long.MAX_VALUE cover the file whatever its size; the shared
            // flag lets other shared locks on the file coexist.
            mFileLock = mFileLockChannel.lock(0, Long.MAX_VALUE, true);

            return true;
        } catch (IOException e) {
            IOUtil.close(mFileLockChannel);
            mFileLockChannel = null;
            return false;

        }
    }

    public void releaseFileLock() {
        IOUtil.releaseFileLock(mFileLock);
        IOUtil.close(mFileLockChannel);
        // Setting the channel to null lets the next acquireFileLock open a new channel and lock
        // again.
        mFileLockChannel = null;
    }

	/**
	 * Runs between locking and starting: setup writes the session, files and protocols, then the
	 * listeners and per-run executors are created.
	 */
	private void preStartRun() {
        setupInstrument();
        registerInstrumentListeners();
	}
    /**
     * Returns true after removing the listeners when the run did not start. On success it marks
     * the experiment RUNNING and moves the pre-read state from INIT to RUNNING, so isRunnable
     * becomes false.
     */
    private boolean postStartRun() {
    	boolean failed = false;
        // Holds the result of startRun, or true if the start event already arrived through the
        // listener.
        if( mRunStarted )
        {
            mExperiment.setRunState( RunState.RUNNING );
            
            if( mExperiment.getPreReadState() == RunState.INIT ) {
                mExperiment.setPreReadState( RunState.RUNNING );
            }
        } 
        else
        {
        	failed = true;
        	deRegisterInstrumentListeners();
        }
        return failed;
    }

    /**
     * Besides removing the superclass listeners, detaches the experiment property listener, so
     * experiment changes no longer mark the holder dirty.
     */
    @Override
    public void removeUsercaseListeners() {
        super.removeUsercaseListeners();
        // remove domain object listeners
        if (mExperiment != null) {
            ((IEventSource) mExperiment)
                    .removeNestedPropertyChangeListener(getExperimentListener());
        }
    }
}

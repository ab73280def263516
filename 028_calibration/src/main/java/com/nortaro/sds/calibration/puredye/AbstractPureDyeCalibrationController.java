/*
 * Runs a pure dye calibration on an instrument through a wizard. It builds the calibration
 * experiment, starts runs through a usecase controller, and turns run-complete and
 * analysis-complete events into calibration events with progress. It also writes the resulting
 * calibration and experiment files to the instrument. A system calibration runs two plates in
 * turn: after plate 1's analysis and the user's confirmation, plate 1 is saved to the local data
 * folder and a new plate 2 experiment is built and run, while a custom calibration runs one plate.
 * The steps share mExperiment, mRunType and mIsSystemCal, and subclasses supply only the
 * experiment type and the wizard bean name.
 */
package com.nortaro.sds.calibration.puredye;

import com.nortaro.sds.calibration.CalibrationErrors;
import com.nortaro.sds.calibration.wizard.puredye.PureDyeCalibrationConfirmationDialog;
import com.nortaro.sds.calibration.wizard.puredye.PureDyePlate;
import com.nortaro.sds.calibration.wizard.puredye.ResultPanel;
import com.nortaro.sds.platform.algorithms.calibration.IBackgroundCalibration;
import com.nortaro.sds.platform.algorithms.calibration.ICalibration;
import com.nortaro.sds.platform.algorithms.calibration.IPureDyeCalibration;
import com.nortaro.sds.platform.application.startup.CalibrationType;
import com.nortaro.sds.platform.calibration.AbstractCalibrationExperimentBuilder;
import com.nortaro.sds.platform.calibration.DefaultCalibUsecaseController;
import com.nortaro.sds.platform.calibration.wizard.AbstractCalibrationController;
import com.nortaro.sds.platform.calibration.wizard.CalibrationEvent;
import com.nortaro.sds.platform.calibration.wizard.CalibrationEventType;
import com.nortaro.sds.platform.calibration.wizard.CalibrationPropertyChangeListener;
import com.nortaro.sds.platform.calibration.wizard.Wizard;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.ExperimentType;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.experiment.service.ExperimentUsecaseController;
import com.nortaro.sds.platform.experiment.service.ExperimentUtil;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.experiment.service.IExperimentTypeManager;
import com.nortaro.sds.platform.experiment.swing.BuildExperimentFromFileCommand;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument.vfs.IInstrumentVFS;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.IInstrumentCalibrationManager;
import com.nortaro.sds.platform.instrument2.InstrumentEvent;
import com.nortaro.sds.platform.instrument2.InstrumentHelper;
import com.nortaro.sds.platform.persistence.IPersistenceStore;
import com.nortaro.sds.platform.persistence.PersistenceIdentifier;
import com.nortaro.sds.platform.reagent.Dye;
import com.nortaro.sds.platform.reagent.DyeCache;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.util.FileUtilities;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.commons.chain.impl.ContextBase;

public abstract class AbstractPureDyeCalibrationController extends AbstractCalibrationController {
	public final static CalibrationType CALIBRATION_TYPE = CalibrationType.PureDye;
	
	private PureDyeCalibrationInfoPanel mInfoPanel;
	private PureDyeCalibrationCtrlPanel mCtrlPanel;
	/**
	 * Plate being run. buildPureDyePlateExperiment sets PLATE1 or CUSTOM_PLATE_PLACEHOLDER, and
	 * savePlateFile and buildSystemPDPlate2Experiment set PLATE2. The run and analysis event
	 * handlers branch on this value to tell plate 1 from the final plate.
	 */
	private PureDyePlate mRunType = PureDyePlate.DEFAULT;
	
	/** whether it's a system or custom pure dye calibration */
	protected boolean mIsSystemCal = true;
	
	/**
	 * Instrument's calibration
	 */
	protected ICalibration mCalibration;
    /**
     * Created lazily by getWizard and cleared by startWizard once the modal wizard closes; while
     * it is non-null, startWizard returns at once.
     */
    protected Wizard mWizard;
    
	/**
	 * Pure dye calibration depends on an existing background calibration: the superclass setup
	 * runs first, then a missing background calibration raises IllegalStateException with a
	 * localized message, which startWizard catches and shows as a warning.
	 */
	@Override
	public void initializeCalibration() throws IllegalStateException {
		super.initializeCalibration();
		ICalibration bgCalib = getCalibrationManager().getCalibration(IBackgroundCalibration.class);
		
		if (bgCalib == null) {
			// disable the pure dye calibration if no background
			throw new IllegalStateException(I18nHelper.getMessage(AbstractPureDyeCalibrationController.class, "PureDyeCalibrationController.BACKGROUND_NOT_AVAIL_ERR_MSG"));
		}
	}
	
	
	/**
	 * Replaces mExperiment with a new experiment from the builder registered for the subclass's
	 * experiment type, passing mIsSystemCal. Listeners on the old experiment and on this
	 * controller are removed first so events from an earlier run do not reach the new one. The
	 * builder must be an AbstractPureDyeCalibrationExperimentBuilder for the cast to succeed.
	 */
	public void prepareCalibration() {
		// remove listeners from the old experiment, if the experiment is already preloaded
		if (mExperiment != null) {
			((IEventSource) mExperiment).removeAllListeners();
		}
        
		// remove listeners from the old controller
		removeAllEventListeners();
		
		IExperimentTypeManager mgr = (IExperimentTypeManager) SDSApplicationContextFactory.buildContext().getBean("experimentTypeManager");
		ExperimentType experimentType = getExperimentType();
		IExperimentBuilder builder = mgr.getExperimentBuilder(experimentType.getID());
		mExperiment = ((AbstractPureDyeCalibrationExperimentBuilder) builder).newExperiment(mIsSystemCal);
		mExperiment.setName("Puredye_calibration");
		
		// The new experiment reports its property changes back to this controller through this
		// listener.
		CalibrationPropertyChangeListener propListener = new CalibrationPropertyChangeListener(this);
		((IEventSource) mExperiment).addPropertyChangeListener(propListener);
	}
	
	public ICalibration getInstrumentCalibration(){
		return mCalibration;
	}
	
	/**
	 * Returns what getCalibrationFromInstrument last loaded, not a value taken from the current
	 * run; getCurrentRunCalibration reads the run's own result.
	 */
	public ICalibration getNewCalibration() {
		
		return getInstrumentCalibration();
	}
	
	/**
	 * Saves the calibration and reloads it from the instrument
	 */
	protected boolean updateCalibrations() {
		// Saving comes before the reload so that the reload reads the calibration just written.
		doUpdateCalibrations();
		getCalibrationFromInstrument(); //so status is updated right away
		return true;
	}

	/**
	 * Saves the calibration and its experiment on the instrument
	 */
	protected void doUpdateCalibrations() {
		// Calibration data is stored first, then the experiment files are published.
		saveCalibration();
		
		saveCalibrationExperiment();
		
	}
    
    /**
     * Takes the pure dye calibration from the current experiment's calibration map, which is keyed
     * by interface class name, and stores its string form under the pure dye key of the
     * instrument's configuration map. The whole map is then written back, which keeps the other
     * calibration entries. mExperiment must hold a pure dye calibration at this point.
     */
    protected void saveCalibration() {
    	// save calibration data on the instrument service
		IPureDyeCalibration calib = (IPureDyeCalibration) mExperiment.getAllCalibrations().get(IPureDyeCalibration.class.getName());
		IInstrumentCalibrationManager calMgr = mInstrument.getCalibrationManager();
		Map calibs = calMgr.getInstrumentConfigurations();
		String puredyeKey = calMgr.getCalibrationKey(CALIBRATION_TYPE);
		calibs.put(puredyeKey, calib.toString());
		calMgr.setInstrumentCalibrations(calibs);
    }
	
	/**
	 * Save calibration experiment on the instrument disk
	 */
	private void saveCalibrationExperiment(){
		String path = "";
		if (mIsSystemCal) {
			// system pure dye calibration uses two plates:
			// publish the plate 1 experiment first, then the current one below
			IExperiment plate1Experiment = loadPlate1Experiment();
			if (plate1Experiment != null) {
				// Example: a plate 1 file at "<data folder>/pd1.eds" is published to
				// "/calibrations/experiment/<lowercased type name>/pd1.eds", the same layout
				// loadRemoteExperiment reads back.
				path = "/calibrations/experiment/" + CALIBRATION_TYPE.getName().toLowerCase() + "/" + FileUtilities.extractFileName(plate1Experiment.getFile().getAbsolutePath());
				getCurrentController().publishExperiment(path, plate1Experiment);
			}
			
			path = "/calibrations/experiment/" + CALIBRATION_TYPE.getName().toLowerCase() + "/" + FileUtilities.extractFileName(mExperiment.getFile().getAbsolutePath());
		} else {
			// get the dye name of the pure dye from the experiment
			String dyeName = null;
			// Only row 0 of the dye list is scanned; if several fluorescent dyes appear, the last
			// one wins.
			String[][] dyes = mExperiment.getPlate().getDyeList();
			for (int i = 0; i < dyes[0].length; i++) {
				if (Dye.isFluoresent(dyes[0][i])) {
					dyeName = dyes[0][i];
				}
			}
			
			// The dye name only decides whether the path is set; the path itself is built from the
			// experiment's file name.
			if (dyeName != null) {
				path = "/calibrations/experiment/" + CALIBRATION_TYPE.getName().toLowerCase() + "/" + FileUtilities.extractFileName(mExperiment.getFile().getAbsolutePath());
			}
			
		}
		
		getCurrentController().publishExperiment(path, mExperiment);
	}
	
	private IExperiment loadPlate1Experiment() {
		// Reads the plate 1 file from the local data folder, the location where savePlateFile
		// wrote it.
		return loadLocalExperiment(PureDyePlate.PLATE1);
	}
	
	/**
	 * Builds "<default data folder>/<plate file name>" and runs BuildExperimentFromFileCommand
	 * with a commons-chain context that carries the name under "file-name". The loaded experiment
	 * is then read back from the "experiment" key. Any exception is printed and null is returned.
	 */
	protected IExperiment loadLocalExperiment(PureDyePlate plate) {
		String plateFileName = resolvePlateFileName(plate);
		String filename = null;
		String defaultDataDir = Application.getInstance().getEnvironment().getDefaultDataFolder();
		filename = defaultDataDir + "/" + plateFileName;
		
		BuildExperimentFromFileCommand cmd = new BuildExperimentFromFileCommand();
		ContextBase context = new ContextBase();
		context.put("file-name", filename);
		IExperiment experiment = null;
		try {
			cmd.execute(context);
			experiment =  (IExperiment) context.get("experiment");
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		return experiment;
	}
	
	/**
	 * Load a PURE_DYE type experiment from remote instrument
	 * @param plate plate1 or plate2 of pure dye
	 */
	protected IExperiment loadRemoteExperiment(PureDyePlate plate) {
		String plateFileName = resolvePlateFileName(plate);	
		String path = "/calibrations/experiment/" + CALIBRATION_TYPE.getName().toLowerCase() + "/" + plateFileName;
		
		// Reads from the default instrument obtained from InstrumentHelper, not from mInstrument.
		IInstrument instrument = InstrumentHelper.getDefaultInstrument();
		IInstrumentVFS vfs = InstrumentHelper.getInstrumentVFS(instrument);
		
		byte[] bytes = vfs.readFile(path);
		
		IExperiment experiment = null;
		// A null read means no published file; the caller then gets null.
		if (bytes != null) {
		    experiment = ExperimentUtil.toExperiment(bytes);
		}
		
		return experiment;
	}
	
	/**
	 * Resolve the plate file name with the customized path
	 * @param plate
	 * @return file name of the plate with the path specified in the config file
	 */
	protected String resolvePlateFileName(PureDyePlate plate) {
		// Looks up the default experiment file from the builder of the subclass's experiment type
		// and keeps only its file name, so callers can place it under the local data folder or the
		// instrument path. Custom plates append the plate's first dye and ".eds" to the custom
		// template: a template "dir/PD_" with dye "DyeX" yields "PD_DyeX.eds". An IOException is
		// printed and null is returned.
		try {
			IExperimentTypeManager mgr = (IExperimentTypeManager) SDSApplicationContextFactory.buildContext().getBean("experimentTypeManager");
			ExperimentType experimentType = getExperimentType();
			AbstractCalibrationExperimentBuilder builder = (AbstractCalibrationExperimentBuilder) mgr.getExperimentBuilder(experimentType.getID());
			String plateNameWithPath = "";
			
			if (plate.equals(PureDyePlate.PLATE1)) {
				plateNameWithPath = builder.getDefaultExperimentFile("system pure dye 1");
			} else if (plate.equals(PureDyePlate.PLATE2)) {
				plateNameWithPath = builder.getDefaultExperimentFile("system pure dye 2");
			} else {
				plateNameWithPath = builder.getDefaultExperimentFile("custom pure dye") + plate.getDyes()[0] + ".eds";
			}
			
			return FileUtilities.extractFileName(plateNameWithPath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * @param plate plate1 or plate2
	 * @return a IPureDyeCalibration object after the pure dye calibration of the plate, or null if no calibration found
	 */
	public IPureDyeCalibration getCalibrationDataOfCurrentRun(PureDyePlate plate) {
		
		// Reads the stored plate file and returns the calibration keyed by the IPureDyeCalibration
		// class name; null if the file does not load or holds no such entry.
		IExperiment experiment = loadLocalExperiment(plate);
		
		IPureDyeCalibration calibration = null;
		
		if (experiment != null) {
			Map<String, ICalibration> calibrations = experiment.getAllCalibrations();
			if (calibrations != null) {
				calibration = (IPureDyeCalibration) calibrations.get(IPureDyeCalibration.class.getName());
			}
		}
		
		return calibration;
	}
	
	/**
	 * The name of the calibration type
	 */
	public String getCalibrationType(){
		return CALIBRATION_TYPE.getName();
	}
	
	public JPanel createControlPanel(){
		// Kept so updateStatus can push the latest calibration into the control panel.
		mCtrlPanel = new PureDyeCalibrationCtrlPanel(this);
		return mCtrlPanel;
	}
	
	public JPanel createInfoPanel(){
		// The info panel starts from whatever mCalibration holds now, so a later reload reaches it
		// only through updateStatus.
		mInfoPanel = new PureDyeCalibrationInfoPanel(getInstrumentType(),getInstrumentCalibration());
		return mInfoPanel;
	}
	
	/**
	 * A disconnected instrument clears mCalibration. A connected instrument with no calibration
	 * manager leaves the previous value in place.
	 */
	public ICalibration getCalibrationFromInstrument() {
		IInstrument inst = getInstrument();
        if (!inst.isConnected()) {
        	mCalibration = null;
        } else {
        	IInstrumentCalibrationManager calibrationManager = inst.getCalibrationManager();
        	if (calibrationManager != null) {
        		mCalibration = calibrationManager.getCalibration(IPureDyeCalibration.class);
        	} 
        } 
        
        return mCalibration;
	}
	
	/**
	 * Both panels must already have been created; nothing is updated when no instrument
	 * calibration is loaded.
	 */
	private void updateStatus(){
		ICalibration calibration = getInstrumentCalibration();
		if(calibration != null){
			mInfoPanel.updateCalStatus(calibration);
			mCtrlPanel.updateCalStatus((IPureDyeCalibration)calibration);
		}
		
	}
	
	/**
	 * Set if the pure dye calibration is system or custom
	 * @param isSystemCalibration if it's system cal
	 */
	public void setCalibrationType(boolean isSystemCalibration) {
		mIsSystemCal = isSystemCalibration;
	}
	
	/**
	 * Fires a start status at progress 0, then reconfigures and starts the current experiment;
	 * prepareCalibration must have created mExperiment first.
	 */
	public void doCalibration(){
        CalibrationEvent calibEvent = new CalibrationEvent(this, CalibrationEventType.Status, 0,
                I18nHelper.getMessage(AbstractPureDyeCalibrationController.class, "PureDyeCalibrationController.MSG_START_PD_CALIB"));
        calibEvent.setTimeStamp(System.currentTimeMillis());
        fireCalibrationEvent(calibEvent);
		
        buildPureDyePlateExperiment();
		
		startRunExperiment(mExperiment);
	}
	
	/**
	 * Update local mExperiment, setting the run type, clean up listeners, etc.
	 */
	protected void buildPureDyePlateExperiment() {
		// remove listeners from the old experiment
		if (mExperiment != null) {
			((IEventSource) mExperiment).removeAllListeners();
		}
        
		// The experiment's run type string and mRunType are set together so the event handlers
		// know whether a second plate may follow.
		if (mIsSystemCal) {
			mExperiment.setRunType("PD_CALIB_PLATE_1");
			mRunType = PureDyePlate.PLATE1;
		} else {
			mExperiment.setRunType("PD_CALIB_CUSTOM");
			mRunType = PureDyePlate.CUSTOM_PLATE_PLACEHOLDER; // placeholder for the custom plate
		}
		
		// All listeners were removed above and exactly one is added back, so repeated calls do not
		// stack duplicate listeners.
		CalibrationPropertyChangeListener propListener = new CalibrationPropertyChangeListener(this);
		((IEventSource) mExperiment).addPropertyChangeListener(propListener);
	}

	/**
	 * The parameter is ignored; the run always uses mExperiment. The usecase listener is detached
	 * from the previous controller so it stops reporting, and a new controller is taken from the
	 * builder for mExperiment's type. The listener is registered on that controller before the run
	 * starts. If the builder gives no controller, no run starts and no event is fired.
	 */
	protected void startRunExperiment(IExperiment notNeeded) {
		IExperimentTypeManager mgr = (IExperimentTypeManager) SDSApplicationContextFactory.buildContext().getBean("experimentTypeManager");
		IExperimentBuilder builder = mgr.getExperimentBuilder(mExperiment.getExperimentType().getID());
		if (mCurrentController != null && mUseCaseListener != null) {
			mCurrentController.removeUsecaseListener(mUseCaseListener);
		}
        
		setCurrentController((DefaultCalibUsecaseController) builder.getUsecaseController(mExperiment));
        
		if (getCurrentController() != null) {
			registerUsecaseListener(getCurrentController());
            
			getCurrentController().startRunProcess();
		}
	}

	public void handleRunCompleteEvent(InstrumentEvent event) {
    	// Each plate covers half of the progress bar: progress is 50 times the elapsed seconds
    	// divided by mTotalRunTime. For example, 1800 s elapsed of 3600 gives 25, and the second
    	// or custom plate adds 50 for 75.
    	long currentTime = System.currentTimeMillis();
    	
    	// PD calibration is treated differently since it may require 
    	// two consecutive runs,
    	// each plate takes 50% of the total progress
    	int progress = (int) (50 * ((currentTime - mRunStartTime)/1000.0 / mTotalRunTime));
    	
        CalibrationEvent calibEvent = null;
        
        // Completing plate 1 does not set STATE_COMPLETE because plate 2 may still follow; only a
        // stop or abort changes the controller state here.
        if (PureDyePlate.PLATE1.equals(mRunType)) {
        	// for running the first plate	
        	
            RunState runState = mExperiment.getRunState();
            if ((runState.equals(RunState.STOPPED)) || (runState.equals(RunState.ABORTED))) {
                calibEvent = new CalibrationEvent(this, CalibrationEventType.RunStop,
                        progress, I18nHelper.getMessage(AbstractPureDyeCalibrationController.class, "PureDyeCalibrationController.MSG_RUN_STOPPED"));
                setRunState(STATE_STOPPED);
            } else {
                calibEvent = new CalibrationEvent(this, CalibrationEventType.RunComplete,
                        progress, I18nHelper.getMessage(AbstractPureDyeCalibrationController.class, "PureDyeCalibrationController.MSG_RUN_COMPLETED"));
            }
        } else if (PureDyePlate.PLATE2.equals(mRunType) || PureDyePlate.CUSTOM_PLATE_PLACEHOLDER.equals(mRunType)) {
        	// for running the second plate or the custom plate
        	
            if ((mExperiment.getRunState().equals(RunState.STOPPED)) || (mExperiment.getRunState().equals(RunState.ABORTED))) {
                calibEvent = new CalibrationEvent(this, CalibrationEventType.RunStop,
                        progress+50, I18nHelper.getMessage(AbstractPureDyeCalibrationController.class, "PureDyeCalibrationController.MSG_RUN_STOPPED"));
                setRunState(STATE_STOPPED);
            } else {
                calibEvent = new CalibrationEvent(this, CalibrationEventType.RunComplete,
                        progress+50, I18nHelper.getMessage(AbstractPureDyeCalibrationController.class, "PureDyeCalibrationController.MSG_RUN_COMPLETED"));
                setRunState(STATE_COMPLETE);
        	}
        }
        
        calibEvent.setTimeStamp(currentTime);
        fireCalibrationEvent(calibEvent);
	}

	/**
	 * Get current pure dye plate run type
	 * @return current pure dye plate type
	 */
	public PureDyePlate getRunType() {
		return mRunType;
	}

	public void setRunType(PureDyePlate runType) {
		this.mRunType = runType;
	}
	
	/**
	 * Starts plate 2 after plate 1 of a system calibration, otherwise completes the calibration.
	 */
	public void handleAnalysisCompleteEvent(PropertyChangeEvent evt) {
		// The plate 1 run state is captured before it is reset to INIT, which readies the
		// experiment for another run. Plate 1 is saved before plate 2 starts because
		// buildSystemPDPlate2Experiment replaces mExperiment; saving afterwards would store plate
		// 2. If plate 1 did not complete or the user declines the plate change, no event is fired
		// and the state stays INIT.
		if (isSystemDyeCalibration() && PureDyePlate.PLATE1.equals(mRunType)) {
			RunState plate1RunState = mExperiment.getRunState();
			
			// set run state to INIT for start second pure dye plate run if required
			mExperiment.setRunState(RunState.INIT);
			
	    	if (plate1RunState == RunState.COMPLETE && changePlate()) {
	    		savePlateFile(PureDyePlate.PLATE1);
				startPDPlate2Calibration();
			} 
		} else {
			// Final plate: it stamps the completion time, marks the experiment and controller
			// complete, and copies the usecase controller's pass result into both the event and
			// validationState.
			mCalibrationTime = new Date();
	        mExperiment.setRunState(RunState.COMPLETE);
	        setRunState(STATE_COMPLETE);
	        
	        CalibrationEvent calibEvent = new CalibrationEvent(this, 
	        		CalibrationEventType.CalibrationComplete, 100, I18nHelper.getMessage(AbstractPureDyeCalibrationController.class, "PureDyeCalibrationController.ANALYSIS_COMPLETED"));
	        calibEvent.setPassed(getCurrentController().isPassed());
	        calibEvent.setTimeStamp(mCalibrationTime.getTime());
	        String validState = calibEvent.isPassed() ? VALIDITY_PASSED : VALIDITY_FAILED;
	        validationState = validState;        
	        fireCalibrationEvent(calibEvent);
	        
	        // On failure, the controller's error code is turned into a message by
	        // CalibrationErrors and shown in a modal error dialog.
	        if (!getCurrentController().isPassed()) {
	        	int errorCode = getCurrentController().getErrorCode();
	        	String errors = CalibrationErrors.getErrorMessage(errorCode);
	        	
	        	
	        	JOptionPane.showMessageDialog(Application.getInstance().getActiveDesktop().getRootFrame(), errors, 
	        							I18nHelper.getMessage(AbstractPureDyeCalibrationController.class, "AbstractPureDyeCalibrationController.PUREDYE_CALIBRATION"), 
								JOptionPane.ERROR_MESSAGE);
	        }
		}
    	
	}
	
	private void startPDPlate2Calibration() {	
		// When validation fails, an error dialog is shown and plate 2 is neither built nor
		// started.
		if (!validateExperimentPreStartPlate2Run()) {
			JOptionPane.showMessageDialog(getWizard(), 
					I18nHelper.getMessage(AbstractPureDyeCalibrationController.class, "PureDyeCalibrationController.ERROR_EXPERIMENT_PLATE_2"),
					I18nHelper.getMessage(AbstractPureDyeCalibrationController.class, "PureDyeCalibrationController.ERROR_EXPERIMENT_PLATE_2_TITLE"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		
        // Progress restarts at 0 in the status event; run events for plate 2 add 50 in
        // handleRunCompleteEvent.
        CalibrationEvent calibEvent = new CalibrationEvent(this, CalibrationEventType.Status, 0,
                I18nHelper.getMessage(AbstractPureDyeCalibrationController.class, "PureDyeCalibrationController.MSG_START_PD_CALIB_PLATE_2"));
        calibEvent.setTimeStamp(System.currentTimeMillis());
        fireCalibrationEvent(calibEvent);
		
        buildSystemPDPlate2Experiment();
		
		startRunExperiment(mExperiment);
	}
	
	/**
	 * Check whether the second run of pure dye calibration can be started on the instrument
	 * @return true if it is valid to run plate2 otherwise false
	 */
	private boolean validateExperimentPreStartPlate2Run() {
		// A missing validator bean counts as valid; only InvalidStateException makes the check
		// fail, and other exceptions propagate.
		boolean valid = true;
        try {
        	ExperimentUsecaseController.IPreStartRunValidator validator = (ExperimentUsecaseController.IPreStartRunValidator) SDSApplicationContextFactory.buildContext().getBean("PreStartPureDyePlate2Validator");
            if (validator != null) {
                validator.validate(null, mInstrument);
            }
        } catch (ExperimentUsecaseController.IPreStartRunValidator.InvalidStateException ex) {
        	LOGGER.debug("validation failed.");
        	valid = false;
        } 
        return valid;
	}
	
	/**
	 * Prompt a dialog to remove plate 1 and ready to run plate 2
	 * @return true if user ready to run plate 2
	 */
	private boolean changePlate() {
		// Returns true only when the dialog reports it was resumed; any other way of closing it
		// returns false.
		PureDyeCalibrationConfirmationDialog dialog = new PureDyeCalibrationConfirmationDialog(Application.getRootFrame());
		SwingUtil.centerInScreen(dialog);
	    dialog.setVisible(true);
	    if (dialog.isResumed()) {
	    	return true;
	    }
	    
	    return false;
	}

	
	/**
	 * Build local mExperiment and set run type to "PD_CALIB_PLATE_2"
	 * The mExperiment can be used to start a calibration run
	 */
	private void buildSystemPDPlate2Experiment() {
		
		// remove listeners from the old experiment
		if (mExperiment != null) {
			((IEventSource) mExperiment).removeAllListeners();
	        
			// The builder is found from the plate 1 experiment's type, and mExperiment is replaced
			// by a new default "system pure dye 2" experiment. When mExperiment is null the whole
			// step is skipped and mRunType is left unchanged.
			ExperimentType experimentType = mExperiment.getExperimentType();
			IExperimentTypeManager mgr = (IExperimentTypeManager) SDSApplicationContextFactory.buildContext().getBean("experimentTypeManager");
	        AbstractCalibrationExperimentBuilder builder = (AbstractCalibrationExperimentBuilder) mgr.getExperimentBuilder(experimentType.getID());	
	        mExperiment = builder.createDefaultExperiment("system pure dye 2");
	        
	        mExperiment.setRunType("PD_CALIB_PLATE_2");
			
			CalibrationPropertyChangeListener propListener = new CalibrationPropertyChangeListener(this);
			((IEventSource) mExperiment).addPropertyChangeListener(propListener);

			mRunType = PureDyePlate.PLATE2;
			
		}
	}
	
	/**
	 * Save the current experiment to the file of the given plate
	 * @param plate PureDyePlate.PLATE1 or PureDyePlate.PLATE2
	 */
	private void savePlateFile(PureDyePlate plate) {
		// Resolves the plate's file name and stores mExperiment under it.
		String plateFileName = resolvePlateFileName(plate);
		savePlateFile(plateFileName);
	}
	
	private void savePlateFile(String plateFileName) {
		String defaultDataDir = Application.getInstance().getEnvironment().getDefaultDataFolder();
		String filename = defaultDataDir + "/" + plateFileName;
		
		File defaultFile = new File(filename);
	
		IPersistenceStore store = (IPersistenceStore) SDSApplicationContextFactory.buildContext().getBean("filePersistenceStore");

		PersistenceIdentifier defaultPI = new PersistenceIdentifier(defaultFile);
		try {
			store.store(mExperiment, defaultPI);
		} catch (Exception ex) {
			ex.printStackTrace();
			LOGGER.error(ex.getMessage(), ex);
		}
		
		// Set to PLATE2 whatever plate was passed and whether or not storing succeeded.
		mRunType = PureDyePlate.PLATE2;
	}
	
	
	/**
	 * Return the list of pure dye plates of the instrument calibration
	 * @return PureDyePlate.SYSTEM_PLATES if it contains a system dye, plus one custom plate per custom dye
	 */
	public List<PureDyePlate> getPureDyePlates() {
		// Without an instrument calibration the list is empty. Dyes not found in the dye cache are
		// skipped.
		List<PureDyePlate> plates = new ArrayList<PureDyePlate>();
		
		ICalibration calibration = getInstrumentCalibration();
		IPureDyeCalibration pureDyeCalibration = null;
		if (calibration == null) return plates;
		
		pureDyeCalibration = ((IPureDyeCalibration) calibration);
		String[] dyeNames = pureDyeCalibration.getDyeNames();
		
		DyeCache dyeManager = (DyeCache) SDSApplicationContextFactory.buildContext().getBean("dyeCache");
		
		// systemPureDye is added for only one time 
		// since the plates for system contain the default dyes always
		boolean isSystemDyeAdded = false;
		for (int i = 0; i < dyeNames.length; i++) {
			Dye dye = dyeManager.getDyeByName(dyeNames[i]);
			if (dye != null && dye.isCustom()) {
				String dyeName = dye.getName();
				String shortName = I18nHelper.getMessage(PureDyePlate.class, "PureDyeCalibrationController.CUSTOM_SHORT_NAME");
				String longName = I18nHelper.getMessage(PureDyePlate.class, "PureDyeCalibrationController.CUSTOM_LONG_NAME", new String[] {dyeName});
				// Each custom plate is identified by the dye's id and carries that dye's name as
				// its single dye.
				PureDyePlate customPlate = new PureDyePlate(dye.getId().toString(), shortName, longName, dyeName, true);
				
				plates.add(customPlate);
				
			} else if (dye != null && !dye.isCustom() && !isSystemDyeAdded) {
				plates.addAll(PureDyePlate.SYSTEM_PLATES);
				isSystemDyeAdded = true;
			}
		}
		
		return plates;
	}
	
	
	/**
	 * @return {@link IPureDyeCalibration} of the current run, or null if not available
	 * @see #setRunType(PureDyePlate)
	 * @see #getRunType()
	 */
	public IPureDyeCalibration getCurrentRunCalibration() {
		// only available after plate 2 for system dye calibration
		if (isSystemDyeCalibration() 
			    && !getRunType().equals(PureDyePlate.PLATE2)) {
				return null;
		}
		
		// Reached for custom calibrations at any time, and for system calibrations only once plate
		// 2 is the run type; the result comes from the current experiment's calibration map.
		Map<String, ICalibration> calibrations = getExperiment().getAllCalibrations();
		IPureDyeCalibration calibration = null;
		if (calibrations != null) {
			calibration = (IPureDyeCalibration) calibrations.get(IPureDyeCalibration.class.getName());
		}
		
		return calibration;
	}
	
	public boolean isSystemDyeCalibration() {
		return mIsSystemCal;
	}

	public String getTitle() {
		return I18nHelper.getMessage(AbstractPureDyeCalibrationController.class, "PureDyeCalibrationController.WIZARD_TITLE");
	}
	
	/**
	 * A non-null wizard means one is already open, so reentry does nothing. reset and
	 * initializeCalibration run before the modal wizard is shown, and setVisible blocks until it
	 * closes. Afterwards the panels are refreshed, listeners are removed, and the wizard is
	 * cleaned up and cleared so the next call builds a new one.
	 */
	public void startWizard(){
	    try {
	    	// reentry 
	    	if (mWizard != null) return;
	    	
	    	reset();
	    	initializeCalibration();
            SwingUtil.centerInScreen(getWizard());
            getWizard().setModal(true);
            getWizard().setVisible(true);
            
	        updateStatus();
	        
	        cleanUpListeners();
	        
	        mWizard.cleanup();
	        mWizard = null;
		        
		} catch (IllegalStateException e) {
		    // The wizard is the dialog parent if it exists; otherwise the desktop's root frame is
		    // used, as when initializeCalibration fails before the wizard is built.
		    Component parentComponent = mWizard;
		    if (parentComponent == null) {
		        parentComponent = Application.getInstance().getActiveDesktop().getRootFrame();
		    }
		    JOptionPane.showMessageDialog(parentComponent,
		            I18nHelper.getMessage(AbstractPureDyeCalibrationController.class, "PureDyeCalibrationController.UNABLE_TO_PERFORM_CALIBRATION_ERR_MSG") + e.getMessage(),
		            I18nHelper.getMessage(AbstractPureDyeCalibrationController.class, "PureDyeCalibrationController.UNABLE_TO_PERFORM_CALIBRATION_ERR_TITLE"), JOptionPane.WARNING_MESSAGE);
		    if (mWizard != null) {
		        cleanUpListeners();
		        mWizard.cleanup();
		        mWizard = null;
		    }
		}
	}
	
	/**
	 * @param plate plate1 or plate2
	 * @return a JPanel which displays calibration results of the plate
	 */
	public JPanel getResultsPanelOfCurrentRun(PureDyePlate plate) {
		// The plate's experiment is read from the local data folder, while the calibration shown
		// comes from getCurrentRunCalibration and is null for a system calibration before plate 2.
		IExperiment experiment = loadLocalExperiment(plate);
		
		return new ResultPanel(experiment, getCurrentRunCalibration());
	}
	
	/**
	 * Get result panel of a remote instrument
	 */
	public JPanel getResultsPanel(PureDyePlate plate) {
		IExperiment experiment;
		
		// Tries the file published on the instrument first. If none exists, a placeholder
		// experiment is built (the default plate 2 experiment for PLATE2, otherwise a new one) and
		// named as in prepareCalibration.
		experiment = loadRemoteExperiment(plate);
		
		if (experiment == null) {
			IExperimentTypeManager mgr = (IExperimentTypeManager) SDSApplicationContextFactory.buildContext().getBean("experimentTypeManager");
			ExperimentType experimentType = getExperimentType();
			AbstractCalibrationExperimentBuilder builder = (AbstractCalibrationExperimentBuilder) mgr.getExperimentBuilder(experimentType.getID());
			if (plate.equals(PureDyePlate.PLATE2)) {
				experiment = builder.createDefaultExperiment("system pure dye 2");
			} else {
				experiment = builder.newExperiment();
			}
			
			experiment.setName("Puredye_calibration");
		}
		
		return new ResultPanel(experiment, (IPureDyeCalibration) getInstrumentCalibration());
	}
    
    @Override
	public JPanel getResultsPanel(String dyeName){
    	// Returns the panel of the first plate containing the dye, or null when no plate does,
    	// including when no instrument calibration is loaded.
    	for (PureDyePlate plate : getPureDyePlates()) {
    		if (plate.containsDye(dyeName)) {
    			return getResultsPanel(plate);
    		}
    	}
    	return null; 
    }
	
	public Wizard getWizard() {
        if (mWizard == null) {
        	// The bean is chosen from mIsSystemCal only when the wizard is created; changing the
        	// flag later has no effect until startWizard clears mWizard.
        	if (isSystemDyeCalibration()) {
                mWizard = (Wizard) SDSApplicationContextFactory.buildContext().getBean(getWizardBeanName(true));
        	} else {
        		mWizard = (Wizard) SDSApplicationContextFactory.buildContext().getBean(getWizardBeanName(false));
        	}
            mWizard.init();
        }
        return mWizard;
    }
	
	/**
	 * Names the application-context bean of the Wizard for a system (true) or custom (false)
	 * calibration; getWizard looks it up and calls init on it once.
	 */
	protected abstract String getWizardBeanName(boolean isSystem);
	
	/**
	 * Override this method to return the specific pure dye experiment type.
	 * Refer to {@link ExperimentType}.
	 * @return pure dye experiment type, not null
	 */
	protected abstract ExperimentType getExperimentType();

}

/*
 * Drives an RNaseP calibration from the wizard through to the instrument. startWizard resets
 * state, requires a background calibration, and then shows the modal wizard. On finish, the
 * experiment's RNaseP calibration is written into the instrument's configurations under
 * rnasep.ini. The experiment is either built fresh by prepareCalibration or loaded by
 * openExperiment, and a CalibrationPropertyChangeListener connects it back to this controller.
 * doCalibration saves the file and starts the run through the use-case controller.
 * handleAnalysisCompleteEvent records pass or fail, fires a completion event and saves again.
 * mExperiment, mWizard and mCalibration are shared across all these calls.
 */
package com.nortaro.sds.experiment.calibration.rnasep;

import com.nortaro.sds.experiment.calibration.wizard.rnasep.RNasePCalibrationWizard;
import com.nortaro.sds.platform.actions.SaveAsAction;
import com.nortaro.sds.platform.algorithms.calibration.IBackgroundCalibration;
import com.nortaro.sds.platform.algorithms.calibration.ICalibration;
import com.nortaro.sds.platform.algorithms.calibration.IRNasePCalibration;
import com.nortaro.sds.platform.application.startup.CalibrationType;
import com.nortaro.sds.platform.calibration.DefaultCalibUsecaseController;
import com.nortaro.sds.platform.calibration.wizard.AbstractCalibrationController;
import com.nortaro.sds.platform.calibration.wizard.CalibrationEvent;
import com.nortaro.sds.platform.calibration.wizard.CalibrationEventType;
import com.nortaro.sds.platform.calibration.wizard.CalibrationPropertyChangeListener;
import com.nortaro.sds.platform.calibration.wizard.Wizard;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.ExperimentType;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.IExperimentProcessor;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.experiment.service.IExperimentTypeManager;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.IInstrumentCalibrationManager;
import com.nortaro.sds.platform.persistence.IPersistenceStore;
import com.nortaro.sds.platform.persistence.PersistenceIdentifier;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.util.SDSFileFilter;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.util.Date;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Manages a RNaseP calibration.
 */
public class RNasePCalibrationController extends AbstractCalibrationController {
  /** Message key shown when the target file already exists. */
  protected static final  String FILE_ALREADY_EXISTS_MESSAGE_KEY = "SaveAsAction.FILE_ALREADY_EXISTS_MESSAGE_KEY";

  /**
   * A bean name for the wizard
   */
  private static String WIZARD_BEAN_NAME = "rnasepCalibrationWizard";

  /**
   * The name of the rnasep calibration file, without directory.
   */
  public static final String CALIBRATION_RNASEP = "rnasep.ini";

  /**
   * This title key and FILE_ALREADY_EXISTS_MESSAGE_KEY are both looked up against SaveAsAction's
   * messages in checkFileExisting.
   */
  protected static final  String FILE_ALREADY_EXISTS_TITLE_KEY = "SaveAsAction.FILE_ALREADY_EXISTS_TITLE_KEY";

  /**
   * Its name also serves as the error dialog title in validateExperiment.
   */
  public static final CalibrationType CALIBRATION_TYPE = CalibrationType.RNaseP;
  // - STATIC ------------------------------------------------------------------------------------

  private static final RNasePCalibrationController SINGLETON = new RNasePCalibrationController();

  /**
   * Resolved once when the class loads. saveRNasePFile gives this name to the "Std" experiment
   * type before storing.
   */
  protected static final String ABSOLUTE_STANDARD_CURVE = I18nHelper.getMessage(RNasePCalibrationController.class, "SCExperimentBuilder.ABSOLUTE_STANDARD_CURVE");
 // - MEMBER ------------------------------------------------------------------------------------

  protected RNasePCalibrationInfoPanel mInfoPanel;

  /**
   * Cached RNaseP calibration read from a connected instrument. It stays null until
   * getCalibrationFromInstrument finds one.
   */
  protected ICalibration mCalibration;

    /**
     * Non-null only while startWizard has the wizard open; startWizard checks it to ignore a
     * second start.
     */
    protected Wizard mWizard;


 // - CONSTRUCT ---------------------------------------------------------------------------------

  /** Creates a new instance of RNasePCalibrationController. */
  protected RNasePCalibrationController() {
  }

  /**
   *  Singleton accessor
   *
   * @return the singleton
   */
  public static RNasePCalibrationController getInstance() {
      return SINGLETON;
  }

  @Override
    public void initializeCalibration() throws IllegalStateException {
      super.initializeCalibration();
      // super.initializeCalibration runs first. The IllegalStateException thrown below is caught
      // by startWizard and shown to the user as a warning.
      ICalibration bgCalib = getCalibrationManager().getCalibration(IBackgroundCalibration.class);

      // a background calibration is required before an RNaseP calibration
      if (bgCalib == null) {
        throw new IllegalStateException(I18nHelper.getMessage(RNasePCalibrationController.class, "RNasePCalibrationController.ILLEGAL_STATE_1"));
      }
    }

  /**
   * Prepares a new calibration experiment.
   */
  public void prepareCalibration() {
    // Listeners on the old experiment are detached so its events stop reaching this controller
    // before it is replaced.
    if (mExperiment != null) {
      ((IEventSource)mExperiment).removeAllListeners();
    }
    removeAllEventListeners();
     // The new experiment comes from the "rnasepRun" builder. Its name, RNaseP_Run, is what
     // checkFileExisting later offers as the default Save As name.
     mExperiment = buildExperiment();
     mExperiment.setName("RNaseP_Run");
     // The listener is given this controller so that the experiment's property changes reach it.
     CalibrationPropertyChangeListener propListener = new CalibrationPropertyChangeListener(this);
     ((IEventSource)mExperiment).addPropertyChangeListener(propListener);
  }

  @Override
  public ICalibration getInstrumentCalibration() {
    // Returns only the cached value; call getCalibrationFromInstrument to refresh it.
    return mCalibration;
  }

  /**
   *
   * After an experiment, get new calibration.
   */
  public ICalibration getNewCalibration() {
    // Same value as getInstrumentCalibration: whatever getCalibrationFromInstrument cached last.
    return getInstrumentCalibration();
  }

  public void handleAnalysisCompleteEvent(PropertyChangeEvent evt) {
    // The completion time is taken once here and also stamped on the event, so the two agree.
    mCalibrationTime = new Date();
    mExperiment.setRunState(RunState.COMPLETE);
    setRunState(STATE_COMPLETE);

    // Calibrations are looked up by the interface's fully qualified class name, the same key
    // saveCalibration uses.
    IRNasePCalibration cal = (IRNasePCalibration) mExperiment.getAllCalibrations()
        .get(IRNasePCalibration.class.getName());
    boolean isPassed = cal.isPassed();

    CalibrationEvent calibEvent = new CalibrationEvent(this, CalibrationEventType.CalibrationComplete, 100, I18nHelper.getMessage(RNasePCalibrationController.class, "RNasePCalibrationController.ANALYSIS_COMPLETE"));
    calibEvent.setPassed(isPassed);
    calibEvent.setTimeStamp(mCalibrationTime.getTime());


    // validationState is updated before the event fires, so a listener that reads it during the
    // event sees this run's result.
    final String validState = calibEvent.isPassed() ? VALIDITY_PASSED : VALIDITY_FAILED;
    validationState = validState;
    fireCalibrationEvent(calibEvent);

    // The finished experiment is saved after listeners have been notified. A save error shows a
    // dialog but does not undo the completion.
    saveRNasePFile();
  }


  /**
   * Writes the calibration to the instrument, saves the experiment file, then re-reads the
   * instrument's RNaseP calibration into mCalibration. It returns true even when the save fails,
   * because save errors are reported by dialog.
   */
  protected boolean updateCalibrations() {
    doUpdateCalibrations();
    saveRNasePFile();
    getCalibrationFromInstrument();
    return true;
  }

  private void saveRNasePFile() {
    // The experiment's current file is the target. doCalibration may have changed it through
    // checkFileExisting.
    File userFile = mExperiment.getFile();
    IPersistenceStore store = (IPersistenceStore) SDSApplicationContextFactory.buildContext().getBean("filePersistenceStore");
    PersistenceIdentifier userPI = new PersistenceIdentifier(userFile);

    try {
      // The type is switched to "Std" before storing. That is the type validateExperiment later
      // requires when openExperiment reads the file back.
      mExperiment.setExperimentType(new ExperimentType("Std"));
      mExperiment.getExperimentType().setName(ABSOLUTE_STANDARD_CURVE);
      store.store(mExperiment, userPI);
      mExperiment.setFile(userFile);
      mExperiment.setSavePerformed(true);
   } catch (Exception ex) {
      LOGGER.error(ex.getMessage(), ex);
      JOptionPane.showMessageDialog(Application.getInstance().getActiveDesktop().getRootFrame(), ex.getLocalizedMessage(), I18nHelper.getMessage(RNasePCalibrationController.class, "RNasePCalibrationController.ERROR"), JOptionPane.ERROR_MESSAGE);
    }
  }

  private void doUpdateCalibrations() {
    saveCalibration();
  }

  /**
   * Nothing needs to be undone when the calibration is cancelled.
   */
  public void doCancel() {
  }

  @Override
  protected void reset() {
     // After the base reset, the experiment goes back to INIT and its multicomponent data and
     // analysis sessions are cleared. mExperiment must be non-null here.
     super.reset();
     mExperiment.setRunState(RunState.INIT);
     mExperiment.setMulticomponentData(null);
     mExperiment.setAnalysisSessionMap(IExperiment.EMPTY_ANALYSIS_SESSION_MAP);
  }

  public boolean openExperiment(File file) {
    IPersistenceStore store = (IPersistenceStore) SDSApplicationContextFactory.buildContext().getBean("filePersistenceStore");
    PersistenceIdentifier pi = new PersistenceIdentifier(file);

    if (mExperiment != null) {
      ((IEventSource)mExperiment).removeAllListeners();
    }
    // The loaded experiment replaces mExperiment even if validation fails below. In that case it
    // gets no listener and no processor, and false is returned.
    mExperiment = store.load(pi);
    mExperiment.setFile(file);
    if (validateExperiment(mExperiment)) {
      // A validated "Std" file is switched back to the "rnasepRun" type and given the calibration
      // experiment processor bean.
      mExperiment.setExperimentType(new ExperimentType("rnasepRun"));
      IExperimentProcessor processor = (IExperimentProcessor) SDSApplicationContextFactory.buildContext().getBean("rnasepCalibrationExperimentProcessor");
      mExperiment.setExperimentProcessor(processor);
      CalibrationPropertyChangeListener propListener = new CalibrationPropertyChangeListener(this);
      ((IEventSource)mExperiment).addPropertyChangeListener(propListener);
      // getCurrentController builds the use-case controller on its first call. The builder must
      // return an RNasePUsecaseController, or the cast fails before changeExperiment can retarget
      // it.
      if (getCurrentController() != null) {
        ((RNasePUsecaseController) getCurrentController()).changeExperiment(mExperiment);
      }
      return true;
    }
    return false;
  }


  /**
   * Verify the file has correct type and state.
   * @param experiment IExperiment
   * @return boolean
   */
  private boolean validateExperiment(IExperiment experiment) {
    // Only files stored with type ID "Std", as saveRNasePFile writes them, pass. A file whose run
    // state is still INIT is rejected. Each rejection shows an error dialog titled with the
    // calibration type name.
    if (!"Std".equals(experiment.getExperimentType().getID())) {
      String message = I18nHelper.getMessage(RNasePCalibrationController.class, "RNasePCalibrationController.WRONGFILE");
      JOptionPane.showMessageDialog(Application.getRootFrame(), message, getCalibrationType(), JOptionPane.ERROR_MESSAGE);
      return false;
    }
    if (RunState.INIT.equals(experiment.getRunState())) {
      String message = I18nHelper.getMessage(RNasePCalibrationController.class, "RNasePCalibrationController.WRONG_STATE");
      JOptionPane.showMessageDialog(Application.getRootFrame(), message, getCalibrationType(), JOptionPane.ERROR_MESSAGE);
      return false;
    }
      return true;
}

  public JPanel createControlPanel() {
      return new RNasePCalibrationCtrlPanel(this);
  }

  public JPanel createInfoPanel() {
      // The panel is kept so updateStatus can refresh it, which means createInfoPanel must run
      // before updateStatus.
      return mInfoPanel = new RNasePCalibrationInfoPanel(this);
  }

  public void updateStatus() {
    mInfoPanel.updateCalStatus();
  }

	public DefaultCalibUsecaseController getCurrentController() {
	    // Builds the use-case controller lazily from the current mExperiment. Later experiment
	    // changes reach it only through buildUsecaseController or changeExperiment.
	    if (mCurrentController == null) {
	       buildUsecaseController();
	    }
	    return mCurrentController;
	  }
	private void buildUsecaseController() {
	    IExperimentTypeManager man = (IExperimentTypeManager) SDSApplicationContextFactory.buildContext().getBean("experimentTypeManager");
	    IExperimentBuilder builder = man.getExperimentBuilder("rnasepRun");
	    // The "rnasepRun" builder supplies a controller bound to mExperiment, and it must be a
	    // DefaultCalibUsecaseController.
	    mCurrentController = (DefaultCalibUsecaseController) builder.getUsecaseController(mExperiment);
    }

  public String getCalibrationType() {
    return CALIBRATION_TYPE.getName();
  }

  public ICalibration getCalibrationFromInstrument() {
    // mCalibration is cleared first, so a missing instrument, a disconnected instrument or a
    // missing calibration manager all leave it null.
    mCalibration = null;
     IInstrument inst = getInstrument();
     if (inst == null || !inst.isConnected()) {
       return mCalibration;
     }

   IInstrumentCalibrationManager calibrationManager = inst.getCalibrationManager();

     if (calibrationManager != null) {
         mCalibration = calibrationManager.getCalibration(IRNasePCalibration.class);
     }
     return mCalibration;
  }

  /**
   *  Build experiment of type from factory in spring context.
   *
   * @return experiment
   */
   private IExperiment buildExperiment() {
      // The ExperimentType is created only to supply the "rnasepRun" ID for the builder lookup.
      IExperimentTypeManager mgr = (IExperimentTypeManager) SDSApplicationContextFactory.buildContext().getBean("experimentTypeManager");
     ExperimentType experimentType = new ExperimentType(
        "rnasepRun");
      IExperimentBuilder builder = mgr
         .getExperimentBuilder(experimentType.getID());
     return builder.newExperiment();
   }
  @Override
  protected void doCalibration() {
      // If the user confirms overwriting the file, or picks another one, the file is saved, a
      // status event with progress 0 fires, and the run starts. For example, answering No and then
      // cancelling the chooser takes the else branch, where an abort event fires instead.
      if (checkFileExisting(mExperiment.getFile())) {
        saveRNasePFile();

        CalibrationEvent calibEvent = new CalibrationEvent(this,CalibrationEventType.Status, 0, I18nHelper.getMessage(RNasePCalibrationController.class, "CalibrationController.STARTING_CALIBRATION"));
        calibEvent.setTimeStamp(System.currentTimeMillis());
        fireCalibrationEvent(calibEvent);

        // The use-case controller is rebuilt so it wraps the current experiment, and this
        // controller registers as its listener before the run starts.
        buildUsecaseController();
        registerUsecaseListener(getCurrentController());
        getCurrentController().startRunProcess();
      } else {
        registerUsecaseListener(getCurrentController());
        getCurrentController().fireUsecaseEvent(getCurrentController().new ExperimentUsecaseRunAbortEvent(getCurrentController()));
      }
  }

  private boolean checkFileExisting(File userFile) {
    // A null file, or one that does not exist yet, needs no prompt and yields true.
    if ((userFile != null) && userFile.exists()) {
      String msg = I18nHelper.getMessage(SaveAsAction.class, FILE_ALREADY_EXISTS_MESSAGE_KEY, new String[] { userFile.getAbsolutePath() });
      String title = I18nHelper.getMessage(SaveAsAction.class, FILE_ALREADY_EXISTS_TITLE_KEY);
      int confirmation = JOptionPane.showConfirmDialog(Application.getRootFrame(), msg, title, JOptionPane.YES_NO_OPTION);

      if (confirmation == JOptionPane.YES_OPTION) {
        return true;
      }

      // Declining the overwrite opens a Save As chooser for EDS files, seeded with the experiment
      // name. Choosing a file retargets the experiment; cancelling returns false.
      File newFile = SaveAsAction.obtainSaveAsFile(SDSFileFilter.EDS, mExperiment.getName());

      if (newFile == null) {
        return false;
      }

      mExperiment.setFile(newFile);
    }
    return true;
  }

  public String getTitle() {
  	return I18nHelper.getMessage(RNasePCalibrationController.class, "RNasePCalibrationController.WIZARD");
  }

  @Override
  public ResultPanel getResultsPanel(String resultType) {
      ResultPanel panel = new ResultPanel(this);
      panel.allowSaveStatus(true);
      return panel;
  }

  public void startWizard() {
      try {
          // Returns at once if a wizard is already open, so a second call while the modal dialog
          // is showing does nothing.
          if (mWizard != null) {
              return; //already started.
          }

        // State is reset before the background calibration check, so even when the check fails the
        // experiment is left at INIT.
        reset();

          initializeCalibration();

          // getWizard creates and initializes the wizard into mWizard, which the next lines use
          // directly.
          SwingUtil.centerInScreen(getWizard());
          mWizard.setModal(true);
          // setVisible on a modal dialog blocks until the dialog closes, so the status check runs
          // only after the user finishes or cancels.
          mWizard.setVisible(true);

          //dialog ends up here.
          if ("finish".equals(mWizard.getStatus())) {
              saveCalibration();
              updateStatus();
          } else {
              doCancel();
          }
          cleanUpListeners();
          mWizard.cleanup();
          // Clearing mWizard lets the next startWizard call build a fresh wizard.
          mWizard = null;
      } catch (IllegalStateException e) {
          // When the exception comes from initializeCalibration, mWizard is still null, so the
          // root frame becomes the parent. The exception message is appended to the localized
          // prefix.
          Component parentComponent = null;

          if (mWizard != null) {
              parentComponent = mWizard;
          } else {
              parentComponent = Application.getInstance().getActiveDesktop().getRootFrame();
          }

          JOptionPane.showMessageDialog(parentComponent, I18nHelper.getMessage(RNasePCalibrationController.class, "RNasePCalibrationController.UNABLE_CALIBRATE") + e.getMessage(), I18nHelper.getMessage(RNasePCalibrationController.class, "RNasePCalibrationController.CALIBRATE_MANAGER"), JOptionPane.WARNING_MESSAGE);
          // Teardown mirrors the normal path so a stale mWizard cannot block a later startWizard.
          if (mWizard != null) {
              cleanUpListeners();
              mWizard.cleanup();
              mWizard = null;
          }
      }
  }


  /**
   * @return Returns the mWizard.
   */
  public Wizard getWizard() {
    if (mWizard == null) {
      // The bean is cast to RNasePCalibrationWizard and initialized once. Later calls return the
      // same instance until startWizard clears it.
      mWizard = (RNasePCalibrationWizard) SDSApplicationContextFactory.buildContext().getBean(WIZARD_BEAN_NAME);
      mWizard.init();
    }
      return mWizard;
  }

  /**
   * Save the calibration to the instrument.
   */
  public void saveCalibration() {
    // mInstrument must be set, and the experiment must hold an RNaseP calibration under the
    // interface's class name.
    IRNasePCalibration calib = (IRNasePCalibration ) mExperiment.getAllCalibrations().get(IRNasePCalibration.class.getName());
    IInstrumentCalibrationManager calMgr = mInstrument.getCalibrationManager();
    Map calibs = calMgr.getInstrumentConfigurations();

    // The calibration's string form is stored under rnasep.ini in the instrument's configuration
    // map, and the whole map is then written back.
    calibs.put(CALIBRATION_RNASEP, calib.toString());
    calMgr.setInstrumentCalibrations(calibs);
  }
}

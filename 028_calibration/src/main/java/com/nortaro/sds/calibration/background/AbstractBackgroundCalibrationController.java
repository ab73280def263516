/*
 * Runs a background calibration. It builds an empty background-calibration experiment bound to the
 * instrument, shows a modal wizard created from a Spring bean, and then refreshes the status and
 * result panels. When analysis completes it records the time and the pass or fail state, fires a
 * calibration event, and shows a localized error dialog on failure. Saving writes the experiment's
 * background calibration string into the instrument's calibration manager and publishes the
 * experiment file to an instrument path built from the calibration type and the configured file
 * name. Subclasses supply the wizard bean name.
 */
package com.nortaro.sds.calibration.background;

import com.nortaro.sds.calibration.CalibrationErrors;
import com.nortaro.sds.calibration.CalibrationPlugin;
import com.nortaro.sds.calibration.wizard.background.ResultPanel;
import com.nortaro.sds.platform.algorithms.calibration.IBackgroundCalibration;
import com.nortaro.sds.platform.algorithms.calibration.ICalibration;
import com.nortaro.sds.platform.application.startup.CalibrationType;
import com.nortaro.sds.platform.calibration.CalibrationFileManager;
import com.nortaro.sds.platform.calibration.wizard.AbstractCalibrationController;
import com.nortaro.sds.platform.calibration.wizard.CalibrationCtrlPanel;
import com.nortaro.sds.platform.calibration.wizard.CalibrationEvent;
import com.nortaro.sds.platform.calibration.wizard.CalibrationEventType;
import com.nortaro.sds.platform.calibration.wizard.CalibrationInfoPanel;
import com.nortaro.sds.platform.calibration.wizard.CalibrationPropertyChangeListener;
import com.nortaro.sds.platform.calibration.wizard.Wizard;
import com.nortaro.sds.platform.eclipse.EclipseUtil;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.ExperimentType;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.service.ExperimentUtil;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.experiment.service.IExperimentTypeManager;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument.vfs.IInstrumentVFS;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.IInstrumentCalibrationManager;
import com.nortaro.sds.platform.instrument2.IInstrumentManager;
import com.nortaro.sds.platform.instrument2.InstrumentHelper;
import com.nortaro.sds.platform.instrument2.InstrumentType;
import com.nortaro.sds.platform.protocol.InstrumentProtocol;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.util.FileUtilities;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public abstract class AbstractBackgroundCalibrationController extends AbstractCalibrationController {

	/* Constants */
	public final static CalibrationType	CALIBRATION_TYPE	= CalibrationType.Background;

	/* GUI Elements */
	protected CalibrationInfoPanel		mInfoPanel;
	protected CalibrationCtrlPanel		mCtrlPanel;

	/**
	 * Holds the last calibration read from the instrument; it keeps its old value when the
	 * instrument has no calibration manager.
	 */
	protected ICalibration				mCalibration;

	/**
	 * Non-null while a wizard run is active; startWizard does nothing while it is set, and it is
	 * cleared after each run.
	 */
	protected Wizard					mWizard;

	/**
	 * Built lazily by getResultsPanel and reused after that; startWizard expects it to exist
	 * already.
	 */
	protected ResultPanel				mResultPanel;

	/**
	 * prepare for start of calibration
	 */
	public void prepareCalibration() {

		// remove any listeners if the experiment already exists somehow
		if (mExperiment != null) {
			((IEventSource)mExperiment).removeAllListeners();
		}
		// Controller listeners are dropped too, so events from an earlier run do not reach the new
		// experiment's handlers.
		removeAllEventListeners();
		IExperimentTypeManager mgr = (IExperimentTypeManager)SDSApplicationContextFactory.buildContext().getBean("experimentTypeManager");
		ExperimentType experimentType = new ExperimentType("backgroundCalibration");
		IExperimentBuilder builder = mgr.getExperimentBuilder(experimentType.getID());
		// Create an "empty" experiment.
		mExperiment = builder.newExperiment();
		mExperiment.setName("Background_calibration");
		// The instrument is looked up only if none is set yet.
		if (mInstrument == null) {
			mInstrument = getInstrument();
		}
		// The instrument's protocol set is replaced by a set holding only this experiment's TC
		// protocol.
		Set<InstrumentProtocol> protocols = new HashSet<InstrumentProtocol>();
		protocols.add(mExperiment.getTCProtocol());
		mInstrument.setInstrumentProtocols(protocols);
		// Registered on the new experiment so that its property changes reach a listener built
		// around this controller.
		CalibrationPropertyChangeListener propListener = new CalibrationPropertyChangeListener(this);
		((IEventSource)mExperiment).addPropertyChangeListener(propListener);
	}

	public ICalibration getInstrumentCalibration() {
		return mCalibration;
	}

	/**
	 * send the calibrations back to the instrument
	 */
	protected boolean updateCalibrations() {

		// Saving happens first and the calibration is then read back, so mCalibration holds what
		// the instrument now reports; the result is always true.
		doUpdateCalibrations();
		getCalibrationFromInstrument();
		return true;
	}

	/**
	 * do the communication w/ the instrument to update the calibration in the
	 * instrument.
	 */
	protected void doUpdateCalibrations() {
		saveCalibration();
		saveCalibrationExperiment();
	}

	/**
	 * Send the calibration to the instrument calibration manager
	 */
	public void saveCalibration() {
		// Expects the experiment to hold a background calibration under the interface's class
		// name; its toString() form is what gets stored.
		IBackgroundCalibration calib = (IBackgroundCalibration)mExperiment.getAllCalibrations().get(IBackgroundCalibration.class.getName());
		Map<String, String> calibs = new HashMap<String, String>();
		// The key comes from the controller's calibration manager, but the map is written to the
		// instrument's manager.
		String backgroundKey = getCalibrationManager().getCalibrationKey(CALIBRATION_TYPE);
		calibs.put(backgroundKey, calib.toString());
		mInstrument.getCalibrationManager().setInstrumentCalibrations(calibs);
	}

	private void saveCalibrationExperiment() {
		String fileNameWithPath = getCalibrationFileName();
		// If the file name can't be resolved, nothing is published.
		if (fileNameWithPath == null) {
			return;
		}
		String name = "/calibrations/experiment/" + CALIBRATION_TYPE.getName().toLowerCase() + "/" + fileNameWithPath;
		System.out.println(name);

		// Upload calibration experiment file to instrument
		getCurrentController().publishExperiment("/calibrations/experiment/" + CALIBRATION_TYPE.getName().toLowerCase() + "/" + fileNameWithPath);
	}

	public String getCalibrationType() {
		return CALIBRATION_TYPE.getName();
	}

	/**
	 * Create the control panel used by this wizard.
	 */
	public JPanel createControlPanel() {
		// The anonymous subclass only supplies localized texts for the start button and the two
		// headers.
		mCtrlPanel = new CalibrationCtrlPanel(this) {

			@Override
			public String getStartLabel() {
				return I18nHelper.getMessage(AbstractBackgroundCalibrationController.class, "AbstractBackgroundCalibrationController.StartButtonLabel");
			}

			@Override
			public String getDataHeader() {
				return I18nHelper.getMessage(AbstractBackgroundCalibrationController.class, "AbstractBackgroundCalibrationController.DataHeader");
			}

			@Override
			public String getCalibHeader() {
				return I18nHelper.getMessage(AbstractBackgroundCalibrationController.class, "AbstractBackgroundCalibrationController.CalibHeader");
			}
		};
		return mCtrlPanel;
	}

	/**
	 * Create the information panel used by this wizard.
	 */
	public JPanel createInfoPanel() {
		// The info panel is given the calibration read fresh from the instrument, which also
		// refreshes mCalibration.
		mInfoPanel = new BackgroundCalibrationInfoPanel(getInstrumentType(), getCalibrationFromInstrument());
		return mInfoPanel;
	}

	/**
	 * Update the status of the calibration by reading it from the instrument.
	 */
	private void updateStatus() {
		// Update the status displayed in the status panel
		mInfoPanel.updateCalStatus(getCalibrationFromInstrument());
		// Update the last status label to display the most recent status
		mCtrlPanel.updateStatus();
	}

	/**
	 * Reads the background calibration from the instrument into mCalibration.
	 */
	public ICalibration getCalibrationFromInstrument() {
		IInstrument inst = getInstrument();
		IInstrumentCalibrationManager calibrationManager = inst.getCalibrationManager();
		if (calibrationManager != null) {
			// When the manager is null the earlier value, possibly null, is returned unchanged.
			mCalibration = calibrationManager.getCalibration(IBackgroundCalibration.class);
		}
		return mCalibration;
	}

	/**
	 * Override the event handling method so we can add test specific handling
	 */
	public void handleAnalysisCompleteEvent(PropertyChangeEvent evt) {
		// One timestamp serves both mCalibrationTime and the event.
		mCalibrationTime = new Date();
		CalibrationEvent calibEvent = new CalibrationEvent(this, CalibrationEventType.CalibrationComplete, 100, I18nHelper.getMessage(AbstractCalibrationController.class, "CalibrationController.ANALYSIS_COMPLETED"));
		calibEvent.setPassed(getCurrentController().isPassed());
		calibEvent.setTimeStamp(mCalibrationTime.getTime());
		// The validity state is set before the event fires, so listeners see the new state.
		String validState = calibEvent.isPassed() ? VALIDITY_PASSED : VALIDITY_FAILED;
		this.validationState = validState;
		fireCalibrationEvent(calibEvent);
		// On failure the controller's error code is turned into a message and shown in an error
		// dialog over the desktop's root frame.
		if (!getCurrentController().isPassed()) {
			int errorCode = getCurrentController().getErrorCode();
			String errors = CalibrationErrors.getErrorMessage(errorCode);
			JOptionPane.showMessageDialog(Application.getInstance().getActiveDesktop().getRootFrame(), errors, I18nHelper.getMessage(AbstractBackgroundCalibrationController.class, "AbstractBackgroundCalibrationController.BACKGROUND_CALIBRATION"), JOptionPane.ERROR_MESSAGE);
			return;
		}
	}

	@Override
	public String getTitle() {
		return I18nHelper.getMessage(AbstractBackgroundCalibrationController.class, "BackgroundCalibrationController.TITLE_BG_CALIB_WIZARD");
	}

	@Override
	public ResultPanel getResultsPanel(String resultKey) {
		// The panel is built only once; later calls return it even if the instrument or file
		// changes.
		if (mResultPanel == null) {
			IExperiment experiment = null;
			IInstrument instrument = InstrumentHelper.getDefaultInstrument();
			IInstrumentVFS vfs = InstrumentHelper.getInstrumentVFS(instrument);
			String calibFileName = getCalibrationFileName();
			String path = "/calibrations/experiment/" + CALIBRATION_TYPE.getName().toLowerCase() + "/" + calibFileName;
			byte[] bytes = null;
			// The file is read only when the default instrument is connected and a calibration
			// file name was found; otherwise the code falls back to a new empty experiment.
			if (instrument.isConnected() && calibFileName != null) {
				bytes = vfs.readFile(path);
			}
			if (bytes != null) {
				experiment = ExperimentUtil.toExperiment(bytes);
			} else {
				// This fallback creates the same kind of empty experiment as prepareCalibration.
				IExperimentTypeManager mgr = (IExperimentTypeManager)SDSApplicationContextFactory.buildContext().getBean("experimentTypeManager");
				ExperimentType experimentType = new ExperimentType("backgroundCalibration");
				IExperimentBuilder builder = mgr.getExperimentBuilder(experimentType.getID());
				// Create an "empty" experiment.
				experiment = builder.newExperiment();
				experiment.setName("Background_calibration");
			}
			mResultPanel = new ResultPanel(experiment, this);
		}
		return mResultPanel;
	}

	public void startWizard() {
		try {
			// Guards against re-entry: if a wizard is already running, the call does nothing.
			if (mWizard != null){ 
				return;}

			// Reset the wizard
			reset();
			// Order matters: reset, then initialize the calibration, then create the wizard.
			initializeCalibration();

			// Create the wizard to run the test
			createWizard();

			// Center the wizard on the screen.
			SwingUtil.centerInScreen(getWizard());

			// Make the dialog modal
			mWizard.setModal(true);
			// Start the dialog and perform the type of calibration
			mWizard.setVisible(true);

			// Because the dialog is modal, setVisible(true) blocks until the wizard closes, so its
			// status is final here.
			if (!"cancel".equals(mWizard.getStatus())) {
				// Update the status in the panels
				updateStatus();
				
				// The rows are reloaded and the table structure is rebuilt, since the filter count
				// can change, and then all wells are selected again.
				mResultPanel.getAnalysisPanel().getPlateTableModel().refreshData();
				mResultPanel.getAnalysisPanel().getPlateTableModel().fireTableStructureChanged();
				mResultPanel.getAnalysisPanel().getPlateGridPanel().getPlateGrid().selectAll();
			}
			// Remove any listeners we may have used
			cleanUpListeners();
			mWizard.cleanup();
			// Clearing the field lets the next startWizard call run a fresh wizard.
			mWizard = null;

		} catch (IllegalStateException e) {
			// When the failure happens before the wizard exists, the dialog is parented to the
			// desktop's root frame.
			Component parentComponent = mWizard;
			if (mWizard == null) {
				parentComponent = Application.getInstance().getActiveDesktop().getRootFrame();
			}
			JOptionPane.showMessageDialog(parentComponent, I18nHelper.getMessage(AbstractBackgroundCalibrationController.class, "BackgroundCalibrationController.ERR_MSG_UNABLE_TO_PERFORM_CALIB") + e.getMessage(), I18nHelper.getMessage(AbstractBackgroundCalibrationController.class, "BackgroundCalibrationController.TITLE_CALIB_MANAGER"), JOptionPane.WARNING_MESSAGE);
			// Cleanup runs only if a wizard was created before the failure.
			if (mWizard != null) {
				cleanUpListeners();
				mWizard.cleanup();
				mWizard = null;
			}
		}
	}

	public Wizard getWizard() {
		if (mWizard == null) {
			createWizard();
		}
		return mWizard;
	}

	/**
	 * Creates the wizard from the bean named by getWizardBeanName()
	 */
	protected void createWizard() {
		if (mWizard != null) { return; }
		// The wizard bean named by the subclass is fetched and initialized; createWizard is a
		// no-op while one exists.
		mWizard = (Wizard)SDSApplicationContextFactory.buildContext().getBean(getWizardBeanName());
		mWizard.init();
	}

	/**
	 * Return the bean name of the wizard. The bean needs to be defined in the
	 * spring bean configuration file
	 * 
	 * @return String Bean name string
	 */
	protected abstract String getWizardBeanName();

	/**
	 * Get the name of the calibration experiment file
	 * 
	 * @return String Name of the calibration file
	 */
	protected String getCalibrationFileName() {
		String fileName = null;
		String fileNameWithPath = null;
		try {
			// Expects a registered instrument type whose ID equals the instrument's type string;
			// the result is null only when an IOException occurs.
			String insTypeString = getInstrument().getTypeString();
			IInstrumentManager manager = getInstrumentManager();
			InstrumentType[] types = manager.getRegisteredInstrumentTypes();
			InstrumentType insType = null;
			for (InstrumentType type : types) {
				if (insTypeString.equals(type.getID())) {
					insType = type;
					break;
				}
			}
			CalibrationFileManager fileManager = (CalibrationFileManager)SDSApplicationContextFactory.buildContext().getBean("backgroundCalibFileManager");
			// Takes the first file listed for the instrument type and its current block type,
			// prefixes it with "config/", resolves it to a local file and keeps only the extracted
			// file name.
			fileNameWithPath = EclipseUtil.toLocalFile("config/" + fileManager.getFileList(insTypeString, insType.getCurrentBlockType().getID()).get(0), CalibrationPlugin.getDefault());
			fileName = FileUtilities.extractFileName(fileNameWithPath);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return fileName;
	}
}

/*
 * Lets a user replace an experiment's calibrations from one of three sources. The sources are the
 * default instrument's current calibrations, the original calibrations stored in another
 * experiment file, or null to cancel an override. Each instance is fixed to one command at
 * construction, and actionPerformed dispatches on it. The experiment must be set beforehand
 * because every command dereferences it. Only a successful override changes the experiment and
 * notifies the registered listeners with the command string; every failure path returns before the
 * experiment is touched, most of them after an error dialog.
 */
package com.nortaro.sds.platform.actions;

import com.nortaro.sds.platform.algorithms.calibration.ICalibration;
import com.nortaro.sds.platform.application.ApplicationState;
import com.nortaro.sds.platform.domain.DomainObjectHolder;
import com.nortaro.sds.platform.domain.IDomainManager;
import com.nortaro.sds.platform.editor.Editor;
import com.nortaro.sds.platform.editor.EditorManager;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.framework.SDSUncaughtExceptionHandler;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.i18n.TX;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.InstrumentHelper;
import com.nortaro.sds.platform.memory.ISDSMemoryEstimator;
import com.nortaro.sds.platform.memory.MemoryHedge;
import com.nortaro.sds.platform.memory.MemoryUtils;
import com.nortaro.sds.platform.swing.action.SDSAbstractAction;
import com.nortaro.sds.platform.util.CompositeSDSFileFilter;
import com.nortaro.sds.platform.util.SDSFileFilter;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.event.ActionEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class OverrideCalibrationAction extends SDSAbstractAction {
    /**
     * These three values are the only ones the constructor accepts, and actionPerformed compares
     * mCommand against each with equals.
     */
    public final static String CMD_OVERRIDE_CALIBRATION_WITH_SYSTEM = "overrideCalibrationWithSystemCalibration";
    public final static String CMD_OVERRIDE_CALIBRATION_WITH_OTHER_FILE = "overrideCalibrationWithCalibrationFromOtherFile";
    public final static String CMD_OVERRIDE_CALIBRATION_CANCEL = "overrideCalibrationCancel";
    
    /**
     * Resource keys resolved through I18NHELPER by displayErrorDialog, one per rejected case.
     */
    private final static String MSGKEY_FILE_NOT_FOUND = "OverrideCalibrationAction.FILE_NOT_FOUND";
    private final static String MSGKEY_FILE_ALREADY_OPEN = "OverrideCalibrationAction.FILE_ALREADY_OPEN";
    private final static String MSGKEY_INSTRUMENT_TYPE_FROM_FILE_MISMATCH = "OverrideCalibrationAction.FILE_INSTRUMENT_MISMATCH_ERROR";
    private final static String MSGKEY_MISSING_DYES = "OverrideCalibrationAction.MISSING_DYES_ERROR";
    private final static String MSGKEY_INSTRUMENT_NOT_CONNECTED = "OverrideCalibrationAction.INSTRUMENT_NOT_CONNECTED";
    private final static String MSGKEY_INSTRUMENT_TYPE_FROM_SYSTEM_MISMATCH = "OverrideCalibrationAction.SYSTEM_INSTRUMENT_MISMATCH_ERROR";
    private final static String MSGKEY_FILE_ERROR = "OverrideCalibrationAction.FILE_ERROR";
    private final static String MSGKEY_LOW_MEMORY = "OverrideCalibrationAction.LOW_MEMORY"; 

    private static final Logger LOGGER = Logger.getLogger(OverrideCalibrationAction.class);
    private static final I18nHelper I18NHELPER = new I18nHelper(OverrideCalibrationAction.class);

    private final String mCommand;
    /**
     * A HashSet, so adding the same listener twice registers it once, and the notification order
     * is not defined.
     */
    private final Set<CalibrationOverrideListener> mListeners = new HashSet<CalibrationOverrideListener>();
    /**
     * Target of every command; it is used without a null check, so setExperiment must be called
     * before actionPerformed.
     */
    private IExperiment mExperiment;
    
    /**
     * Defaults to true, which skips the already-open check in selectFileAndExtractCalibration.
     * Only when it is false is a file that is open in an editor refused and its editor selected.
     */
    private boolean mIgnoreFileAlreadyOpen = true;
    
    /**
     * Called only after an override has been applied, with the command that ran, so one listener
     * can serve actions built with different commands.
     */
    public static interface CalibrationOverrideListener {
    	public abstract void commandRanSuccessfully(String command);
    }
    
    public OverrideCalibrationAction(String command) {
        super(TX.ACTION_OVERRIDE_CALIBRATION);
        
        // Rejects any string other than the three command constants, so actionPerformed always
        // finds exactly one matching branch.
        if ((!CMD_OVERRIDE_CALIBRATION_WITH_SYSTEM.equals(command)) && (!CMD_OVERRIDE_CALIBRATION_WITH_OTHER_FILE.equals(command))&& (!CMD_OVERRIDE_CALIBRATION_CANCEL.equals(command))) {
        	throw new IllegalArgumentException("Unsupported command");
        }
    	
        this.mCommand = command;
        
        // The action starts disabled; enabling it is left to its owner.
        this.setEnabled(false);
    }
    
    public void addListener(CalibrationOverrideListener listener) {
    	mListeners.add(listener);
    }
    
    public void removeListener(CalibrationOverrideListener listener) {
    	mListeners.remove(listener);
    }
    
    public void clearListeners() {
    	mListeners.clear();
    }
    
    public void actionPerformed(ActionEvent e) {
        
        if (CMD_OVERRIDE_CALIBRATION_WITH_SYSTEM.equals(mCommand)) {
        	overrideCalibrationsWithSystemCalibration();
        }
        
        if (CMD_OVERRIDE_CALIBRATION_WITH_OTHER_FILE.equals(mCommand)) {
        	overrideCalibrationsWithCalibrationFromOtherFile();
        }
        
        if (CMD_OVERRIDE_CALIBRATION_CANCEL.equals(mCommand)) {
        	cancelCalibrationOverride();
        }
    }
    
    /**
     * Runs synchronously on the caller's thread, after the experiment has already been changed.
     */
    private void fireNotification() {
    	for(CalibrationOverrideListener listener : mListeners) {
    		listener.commandRanSuccessfully(mCommand);
    	}
    }
    
    /**
     * Uses the default instrument's current calibrations only when its type ID equals the
     * experiment's. With no default instrument, the method returns with no dialog and no
     * notification.
     */
    private void overrideCalibrationsWithSystemCalibration() {
        IInstrument instrument = InstrumentHelper.getDefaultInstrument(false);
        
        if (instrument != null) {
    		String expInstrumentTypeID = mExperiment.getInstrumentTypeId();
    		String syscalInstrumentTypeID = instrument.getType().getID();
            
    		if (expInstrumentTypeID.equals(syscalInstrumentTypeID)) {
    			Map<String, ICalibration> calMaps = instrument.getCalibrationManager().getAllCalibrations();
    			
    			mExperiment.overrideAllCalibrations(calMaps);
    			fireNotification();
    		} else
    			displayErrorDialog(OverrideCalibrationAction.MSGKEY_INSTRUMENT_TYPE_FROM_SYSTEM_MISMATCH);
        }
    }
    
    private void overrideCalibrationsWithCalibrationFromOtherFile() {
    	Map<String, ICalibration> calMaps = selectFileAndExtractCalibration();
    	
    	// when cancelled in the file selection dialog or if an error occurs, don't do anything
    	if (calMaps != null) {
			mExperiment.overrideAllCalibrations(calMaps);
			fireNotification();
    	}

    }
    
    private void cancelCalibrationOverride() {
		// Passes null in place of a calibration map, then notifies listeners as the other two
		// commands do.
		mExperiment.overrideAllCalibrations(null);
		fireNotification();
    }
    
    public IExperiment getExperiment() {
    	return mExperiment;
    }
    
    public void setExperiment(IExperiment exp) {
    	mExperiment = exp;
    }
    
    /**
     * Shows the localized message for the key over the active desktop's root frame, under the
     * localized ERROR title. The dialog is modal, so the caller continues only after it closes.
     */
    private void displayErrorDialog(String msgResourceKey) {
    	JOptionPane.showMessageDialog(Application.getInstance().getActiveDesktop().getRootFrame(), I18NHELPER.getMessage(msgResourceKey), I18NHELPER.getMessage("ERROR"), JOptionPane.ERROR_MESSAGE);	
    }
    
    /**
     * Checks run in order: a file was chosen, it exists, it is not already open (when enforced),
     * memory suffices, it parses into an experiment, and its instrument type matches. The first
     * failing check shows its dialog and yields null; parse errors are reported inside doOpenFile.
     * A cancelled chooser yields null silently.
     */
    private Map<String, ICalibration> selectFileAndExtractCalibration() {
        // Invoke garbage collection before opening a file.
        System.gc();

        // First, we need to get the file we'd like to open
        IDomainManager domainManager = (IDomainManager) SDSApplicationContextFactory.buildContext().getBean("domainManager");
        // The domain manager is looked up once here and passed on to doOpenFile.
        File fileToOpen = selectFile(this.getSupportedExtensions(domainManager));

        // null check and open file
        if (fileToOpen != null) {
            if (!fileToOpen.exists()) {
                displayErrorDialog(MSGKEY_FILE_NOT_FOUND);
                return null;
            }

            // Make sure the file they're choosing is not already open
            Editor possibleEditor = EditorManager.getInstance().getEditorFor(fileToOpen);
            // With the default mIgnoreFileAlreadyOpen of true this branch is never taken, and a
            // file already open in an editor is read anyway.
            if (!mIgnoreFileAlreadyOpen && possibleEditor != null) {
                displayErrorDialog(MSGKEY_FILE_ALREADY_OPEN);
                EditorManager.getInstance().selectEditor(possibleEditor);
                return null;
            } else {
                // The memory estimate is checked before parsing, so an oversized file is refused
                // with a dialog instead of being loaded.
                if (!checkMemory(fileToOpen))
                    return null;
                try {
                    URL url = fileToOpen.toURL();
                    IExperiment calExp = doOpenFile(domainManager, url);
                    if (calExp == null)
                    	return null;
                    
                    // make sure the instrument used is compatible
                	if (!calExp.getInstrumentTypeId().equals(mExperiment.getInstrumentTypeId())) {
                		LOGGER.error("Can't use calibration from file: " + url.getPath()+ " because it uses a different instrument");
                		this.displayErrorDialog(MSGKEY_INSTRUMENT_TYPE_FROM_FILE_MISMATCH);
                		return null;
                	}
               	
                	// The map comes from getAllOriginalCalibrations, whereas the system path uses
                	// the instrument's getAllCalibrations.
                	Map<String, ICalibration> calMap = calExp.getAllOriginalCalibrations();
                    return calMap;
                } catch (MalformedURLException e1) {
                    LOGGER.error(e1.getMessage(), e1);
                    displayErrorDialog(MSGKEY_FILE_ERROR);
                    return null;
                }
            }
        }
        
    	return null;
    }
    
    /**
     * Asks the configured estimator how much memory a file of this length needs, and refuses when
     * MemoryUtils reports that amount unavailable. For example, a required 52,428,800 bytes is
     * logged as 50MB, because the shift by 20 divides by 1,048,576 and drops any remainder.
     */
    private boolean checkMemory(File fileToOpen) {
        ISDSMemoryEstimator estimator = (ISDSMemoryEstimator) SDSApplicationContextFactory.buildContext().getBean("SDSMemoryEstimator");
        long fileSize = fileToOpen.length();
        long requiredSize = estimator.memoryForFileSize(fileSize);

        if (!MemoryUtils.available(requiredSize)) {
            MemoryUtils.LOGGER.debug("Cannot allocate " + (requiredSize >> 20) + "MB memory");
            displayErrorDialog(MSGKEY_LOW_MEMORY);
            return false;
        }
        return true;
    }
    
    /**
     * This method returns the file extensions that the open action should open by
     * default: the EDS and SDS extensions.
     */
    protected String[] getSupportedExtensions(IDomainManager domainManager) {
        return new String[] {SDSFileFilter.EDS.getSuffix(), SDSFileFilter.SDS.getSuffix()};
    }

    
    /**
     * Builds an experiment from the URL through the domain manager and returns it, or null. A null
     * domain object returns null with no dialog. Any throwable, including a failed cast to
     * IExperiment, is logged and reported below.
     */
    private IExperiment doOpenFile(IDomainManager domainManager, URL fileURL) {
        Throwable throwable = null;
        try {
            DomainObjectHolder objectHolder = domainManager.createDomainObject(fileURL);
            Object domainObject = objectHolder.getDomainObject();
            if (domainObject != null) {
            	IExperiment exp = (IExperiment) domainObject;
            	
            	return exp;
            }
        } catch (Throwable th) {
            // If this is a memory error, then free up more memory since we may want to display
            // an error message to the user
            if (th instanceof OutOfMemoryError) {
                MemoryHedge.freeMemory();
            }

            LOGGER.error(th.getMessage(), th);
            throwable = th;
        }

        // Out-of-memory errors get the application's own message, runtime exceptions show their
        // text, and any other throwable shows the generic file error.
        if (throwable != null) {
            if (throwable instanceof OutOfMemoryError) {
            	SDSUncaughtExceptionHandler.showOutOfMemoryMessage();
            } else if (throwable instanceof RuntimeException){
            	String message = ((RuntimeException)throwable).getMessage();
            	// The exception text is not a message key, so it is shown as it is; without one the
            	// generic file error is shown.
            	if (message == null || message.length() == 0)
            		message = I18NHELPER.getMessage(MSGKEY_FILE_ERROR);
            	JOptionPane.showMessageDialog(Application.getInstance().getActiveDesktop().getRootFrame(), message, I18NHELPER.getMessage("ERROR"), JOptionPane.ERROR_MESSAGE);
            } else {
            	displayErrorDialog(MSGKEY_FILE_ERROR);
            }
        }
        
        return null;
    }
    
    /**
     * This will simply show the file open dialog and asks the user to select a file
     * to open.
     *
     * @param extensions Extensions that refer to files we should list.
     *
     * @return Selected file or null if nothing was selected.
     */
    protected File selectFile(String[] extensions) {
        File selectedFile = null;

        JFileChooser fileChooser = new JFileChooser();

      // With the accept-all filter off, the chooser offers only the EDS, SDS and combined filters.
      // The combined one is preselected so both file kinds show at first.
      fileChooser.setAcceptAllFileFilterUsed(false);
      fileChooser.addChoosableFileFilter(SDSFileFilter.EDS);
      fileChooser.addChoosableFileFilter(SDSFileFilter.SDS);

        final CompositeSDSFileFilter compositeFilter = new CompositeSDSFileFilter();
        compositeFilter.add(SDSFileFilter.EDS);
        compositeFilter.add(SDSFileFilter.SDS);
        fileChooser.addChoosableFileFilter(compositeFilter);
        fileChooser.setFileFilter(compositeFilter);

        // grab last directory chosen
        File lastDir = this.getDefaultDir();
        // Starts in the directory remembered from the previous chooser use.
        fileChooser.setCurrentDirectory(lastDir);

        // show dialog and check to see if user selected a file
        int result = fileChooser.showOpenDialog(Application.getInstance().getActiveDesktop().getRootFrame());

        // Remember the last directory
        ApplicationState.setsLastDataDirectory(fileChooser.getCurrentDirectory().getAbsolutePath());

        // If this was successful, then return the selected file
        if (JFileChooser.APPROVE_OPTION == result) {
            // Reached only for an approved choice; the directory was stored above whether or not
            // the user approved.
            selectedFile = fileChooser.getSelectedFile();
        }
        return selectedFile;
    }
    
    /**
     * This method returns the default directory to be used when opening files.
     *
     * @return Default directory
     */
    protected File getDefaultDir() {
        // Wraps the stored last-data-directory path, which selectFile reads before showing the
        // chooser and overwrites afterward.
        return new File(ApplicationState.getsLastDataDirectory());
    }
    
    public boolean isIgnoreFileAlreadyOpen() {
		return mIgnoreFileAlreadyOpen;
	}

	/**
	 * Pass false to make selectFileAndExtractCalibration refuse files already open in an editor.
	 */
	public void setIgnoreFileAlreadyOpen(boolean ignoreFileAlreadyOpen) {
		this.mIgnoreFileAlreadyOpen = ignoreFileAlreadyOpen;
	}
    
}

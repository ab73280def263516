/*
 * Opens the calibration editor for the instrument in use, choosing a calibration manager from the
 * injected ICalibrationFactoryManager. When an instrument is connected, its own type selects the
 * current manager. Otherwise the default instrument type from the profile manager selects a
 * contributed one. setCalibFactoryManager must be called before the action runs, since
 * actionPerformed reads that field without a null check.
 */
package com.nortaro.sds.platform.actions;

import com.nortaro.sds.platform.calibration.ICalibrationFactoryManager;
import com.nortaro.sds.platform.calibration.wizard.CalibrationEditor;
import com.nortaro.sds.platform.calibration.wizard.ICalibrationManager;
import com.nortaro.sds.platform.editor.Editor;
import com.nortaro.sds.platform.editor.EditorManager;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.service.IInstrumentProfileManager;
import com.nortaro.sds.platform.swing.action.SDSAbstractAction;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class CalibrationAction extends SDSAbstractAction {
	private static final long serialVersionUID = 6147955669496652702L;
	public static final String ID = "calibrationConvertor";
	private I18nHelper i18nHelper = new I18nHelper(CalibrationAction.class);
        
    private static final String I18N_MESSAGE_TIMEOUT = "CalibrationAction.timeout";
    private static final String I18N_MESSAGE_TIMEOUT_TITLE = "CalibrationAction.timeout.title";

	private IExperiment mExperiment;
	private ICalibrationFactoryManager mCalibFactoryManager;

	public CalibrationAction() {
		super("Calibration Manager ...");
		// Starts enabled; a later setExperiment call disables it again when passed null.
		setEnabled(true);
	}

	public void setExperiment(IExperiment experiment) {
		mExperiment = experiment;
		setEnabled(mExperiment != null);
	}

	public IExperiment getExperiment() {
		return mExperiment;
	}

	public void actionPerformed( ActionEvent ae ) {
	      
            // Called before the connection check, so isInstrumentConnected and the inherited
            // mInstrument field are read after it.
            super.initInstrumentConnection();
		
		ICalibrationManager manager = null;
		String instrumentType = null;
		boolean isInstConnected = isInstrumentConnected();
		if ( !isInstConnected ) {
			IInstrumentProfileManager insProfileManager = (IInstrumentProfileManager)
				SDSApplicationContextFactory.buildContext().getBean("instrumentProfileManager");
	        String defaultInstrumentType = insProfileManager.getDefaultInstrumentType();
	        instrumentType = defaultInstrumentType;
	        manager = mCalibFactoryManager.getContributorCalibrationManager( defaultInstrumentType );
		} else {
			instrumentType = mInstrument.getTypeString();
			manager = mCalibFactoryManager.getCurrentCalibrationManager( instrumentType );
		}
		
		// A null manager means no calibration manager exists for the chosen type. The error names
		// that type, which is the default profile type when no instrument is connected.
		if ( manager == null ) {
			JOptionPane.showMessageDialog(Application.getInstance().getActiveDesktop()
		            .getRootFrame(),  i18nHelper.getMessage("CalibrationAction.InstrumentNotSupported",
		                    new String[] {instrumentType}), 
		                    i18nHelper.getMessage("CalibrationAction.IMM"), JOptionPane.ERROR_MESSAGE); 
			return;
		}
		
		manager.setConnected( isInstConnected );
		Editor instrumentEditor = EditorManager.getInstance().getEditor("com.nortaro.sds.experiment.calibration.wizard");
		// Only one calibration editor is kept. If one is already registered under the wizard ID it
		// is brought forward, and the manager looked up above is handed only to a newly created
		// editor.
		if ( instrumentEditor == null ) {
			instrumentEditor = new CalibrationEditor(manager);
			EditorManager.getInstance().launchEditor(instrumentEditor);
		}
		else {
			EditorManager.getInstance().selectEditor( instrumentEditor );
		}
		// Both arguments are null, the same call ConnectToInstrumentAction makes to end its
		// progress display.
		Application.getInstance().getActiveDesktop().showProgress(null, null);
	}

	public ICalibrationFactoryManager getCalibFactoryManager() {
		return mCalibFactoryManager;
	}

	public void setCalibFactoryManager(ICalibrationFactoryManager calibFactoryManager) {
		mCalibFactoryManager = calibFactoryManager;
	}
	
}

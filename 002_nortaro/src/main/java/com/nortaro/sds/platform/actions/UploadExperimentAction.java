/*
 * A Swing action that sends an experiment file to an instrument and reports how the upload went.
 * The profile and file come from values preset through the public setters, or else from a dialog.
 * A worker then loads the experiment, validates it against the instrument's host and uploads it
 * only if validation passes, while a progress dialog is shown. The worker's result is null on
 * success or a localized error text, which its finished callback shows to the user.
 * setExperimentManager must be called before the action runs, because the worker uses
 * mExperimentManager.
 */
package com.nortaro.sds.platform.actions;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.IExperimentManager;
import com.nortaro.sds.platform.experiment.sharing.UploadExperimentToInstrumentDialog;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.IInstrumentManager;
import com.nortaro.sds.platform.instrument2.InstrumentProfile;
import com.nortaro.sds.platform.swing.action.SDSAbstractAction;
import com.nortaro.sds.platform.swing.util.ProgressDialog;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.SwingWorker;
import com.nortaro.sds.spring.SDSApplicationContextFactory;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class UploadExperimentAction extends SDSAbstractAction {
	private static final long serialVersionUID = 4802906565675383413L;
	private static final Logger LOGGER = Logger.getLogger(UploadExperimentAction.class);
	private static final String KEY_EXPERIMENT_FILE = "experiment-file";
	private static final String KEY_INSTRUMENT_PROFILE = "instrument-profile";
	private IExperimentManager mExperimentManager;
	private I18nHelper i18n = new I18nHelper(UploadExperimentAction.class);
	private SwingWorker mSwingWorker;
	/**
	 * Holds the preset profile and file under the two key constants; when both are present,
	 * getParameters returns this map and no dialog is shown.
	 */
	private Map<String,Object> mParamMap = null;

	public UploadExperimentAction() {
		initThis();
	}

	private void initThis() {
		setName(I18nHelper.getMessage(UploadExperimentAction.class,
				"UploadExperimentAction.SEND_EXPERIMENT_MSG")); //$NON-NLS-1$
		setEnabled(true);
		mParamMap = new HashMap<String, Object>();
	}

	public void setExperimentManager(IExperimentManager experimentManager) {
		this.mExperimentManager = experimentManager;
	}

	/**
	 * Exceptions thrown while collecting parameters or starting the upload are logged and shown as
	 * one generic upload error. Validation outcomes reach the user through the worker's result
	 * instead.
	 */
	public void actionPerformed(ActionEvent event) {
		try {
			doAction();
		} catch (Exception e) {
			LOGGER.error("Error occured when uploading file");
			JOptionPane.showMessageDialog(Application.getRootFrame(), 
					I18nHelper.getMessage(UploadExperimentAction.class, 
							"UploadExperimentAction.ERROR_UPLOAD"),
					I18nHelper.getMessage(UploadExperimentAction.class,
							"UploadExperimentAction.ERROR_UPLOAD_TITLE"),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * A null map means the dialog was not confirmed, and a missing file ends the action silently;
	 * the profile is passed on without a check here.
	 */
	private void doAction() {
		Map params = getParameters();
		if(params == null) {
			return;
		}
		InstrumentProfile profile = (InstrumentProfile)params.get(KEY_INSTRUMENT_PROFILE);
		File expFile = (File)params.get(KEY_EXPERIMENT_FILE);
		if(expFile == null) {
			return;
		}
		doActualUpload(profile,expFile);
	}


	/**
	 * Returns the shared mParamMap when both values are preset, so later edits through the setters
	 * show up in it. Otherwise it opens the dialog prefilled with whatever is preset and builds a
	 * fresh map only when the dialog is okayed, else returns null. Example: if only a profile is
	 * preset, the dialog opens with that profile and an empty path.
	 */
	private Map getParameters() {
		Map<String,Object> map = null;
		if(getInstrumentProfile() != null && getExperimentFile() != null) {
			return mParamMap;
		}
		Frame owner = Application.getRootFrame();
		UploadExperimentToInstrumentDialog dlg =
			new UploadExperimentToInstrumentDialog(owner);
		dlg.setInstrumentProfile(getInstrumentProfile());
		dlg.setExperimentFilePath(getExperimentFile()==null?"":getExperimentFile().getAbsolutePath());
		dlg.pack();
		SwingUtil.centerInScreen(dlg);
		dlg.setVisible(true);
		if(dlg.isOkayed()) {
			map = new HashMap<String, Object>();
			InstrumentProfile profile = dlg.getInstrumentProfile();
			map.put(KEY_INSTRUMENT_PROFILE,profile);
			// The path typed or chosen in the dialog becomes a File without any existence check
			// here; loading it is left to the experiment manager in the worker.
			map.put(KEY_EXPERIMENT_FILE, new File(dlg.getExperimentFilePath()));
		}	
		return map;
	}


	/**
	 * Builds an application context through the factory on each call and looks up the bean named
	 * "instrumentManager".
	 */
	private IInstrumentManager getInstrumentManager() {
		return (IInstrumentManager) 
			SDSApplicationContextFactory.buildContext().getBean("instrumentManager");
	}

	/**
	 * The progress dialog is created before the worker so that the worker's finished callback can
	 * hide and dispose it.
	 */
	private void doActualUpload(final InstrumentProfile profile,final File expFile) {
		final ProgressDialog progressDialog = createProgressDialog();
		mSwingWorker = new SwingWorker() {
			public Object construct() {
				IExperiment exp = mExperimentManager.loadExperiment(expFile);
				String runID = mExperimentManager.buildRunID(expFile);
				String hostName = profile.getInstrumentHostName();
				try {
					// Only NO_ERROR leads to an upload; every other result returns a message.
					// Example: UNABLE_TO_CONNECT yields the ErrorUnableToConnect text filled with
					// hostName.
					switch (mExperimentManager.validateExperimentForUpload(hostName,
							runID,exp)) {
					case NO_ERROR:
						mExperimentManager.uploadExperiment(profile.getInstrumentHostName(),runID,exp);
						break;
					case EXPERIMENT_ALREADY_EXISTS:
						return I18nHelper.getMessage(UploadExperimentAction.class,
								"UploadExperimentAction.ErrorAlreadyExists",new String[]{expFile.getName(),
								profile.getInstrumentName()});
					case EXPERIMENT_NOT_RUNNABLE:
						return I18nHelper.getMessage(UploadExperimentAction.class,
								"UploadExperimentAction.ErrorNotRunnable");
					case INCOMPATIBLE_INSTRUMENT:
						return I18nHelper.getMessage(UploadExperimentAction.class,
								"UploadExperimentAction.ErrorIncompatible");
					case UNABLE_TO_CONNECT:
						return I18nHelper.getMessage(UploadExperimentAction.class,
								"UploadExperimentAction.ErrorUnableToConnect",new String[]{hostName});
					default:
						return I18nHelper.getMessage(UploadExperimentAction.class,
								"UploadExperimentAction.ErrorUndetermined");
					}
				} catch(Exception e) {
					e.printStackTrace();
					LOGGER.error(e);
					return I18nHelper.getMessage(UploadExperimentAction.class,
					"UploadExperimentAction.ErrorUndetermined");
				}
				return null; // we've succeeded
			}

			public void finished() {
				progressDialog.setVisible(false);
				progressDialog.dispose();
				// The result is read through the mSwingWorker field; null is taken as success.
				String error = (String)mSwingWorker.get();
				if(error == null) {
					String msg = I18nHelper.getMessage(UploadExperimentAction.class,
							"UploadExperimentAction.SUCCESS_MSG1",new String[]{expFile.getName(),
							profile.getInstrumentName()});					
					
					String title = I18nHelper.getMessage(UploadExperimentAction.class,
							"UploadExperimentAction.SEND_COMPLETE");
					JOptionPane.showMessageDialog(Application.getRootFrame(),msg,title,JOptionPane.INFORMATION_MESSAGE);
				} else {
					String title = I18nHelper.getMessage(UploadExperimentAction.class,
						"UploadExperimentAction.ERROR_UPLOAD_TITLE");
					JOptionPane.showMessageDialog(Application.getRootFrame(),error,
							title,JOptionPane.ERROR_MESSAGE);
				}
			}
		};
		// The worker is started first, then the progress message is filled with the instrument
		// name and the dialog is shown.
		mSwingWorker.start();
		String message = i18n.getMessage("UploadExperimentAction.PROGRESS_MESSAGE",
				new String[]{profile.getInstrumentName()});
		progressDialog.setMessage(message);
		progressDialog.setVisible(true);
	}


	/**
	 * Fixed at 400 by 120 pixels, not resizable, and centred before it is returned.
	 */
	private ProgressDialog createProgressDialog() {
		String title = i18n.getMessage("UploadExperimentAction.PROGRESS_TITLE");
		ProgressDialog progressDialog = new ProgressDialog(Application.getRootFrame(),
				title, true);
		progressDialog.setSize(400,120);
		progressDialog.setResizable(false);
		JideSwingUtilities.globalCenterWindow(progressDialog);
		return progressDialog;
	}


	/**
	 * Presetting both the profile and the file makes the action upload without asking.
	 */
	public void setInstrumentProfile(InstrumentProfile profile) {
		mParamMap.put(KEY_INSTRUMENT_PROFILE,profile);
	}

	public void setExperimentFile(File file) {
		mParamMap.put(KEY_EXPERIMENT_FILE,file);
	}
	
	public InstrumentProfile getInstrumentProfile() {
		return (InstrumentProfile)mParamMap.get(KEY_INSTRUMENT_PROFILE);
	}
	public File getExperimentFile() {
		return (File)mParamMap.get(KEY_EXPERIMENT_FILE);
	}
}

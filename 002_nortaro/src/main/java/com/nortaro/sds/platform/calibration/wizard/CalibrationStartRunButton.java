/*
 * Start and stop button for calibration runs that hands the real work to the calibration
 * controller on background threads. Starting calls calibrate on a new thread while a progress
 * dialog is shown. Stopping first asks for confirmation, then calls stopCalibrate on a new thread
 * behind a modal progress dialog. init must be given a controller before either action, because
 * both use mController.
 */
package com.nortaro.sds.platform.calibration.wizard;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.experimentworkflow.StartRunButton;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.ProgressDialog;

import javax.swing.JOptionPane;

public class CalibrationStartRunButton extends StartRunButton {
	private static final long serialVersionUID = -4447662714658350966L;
	private final static I18nHelper I18N_HELPER = new I18nHelper(CalibrationStartRunButton.class);
	
	protected ICalibrationController mController;

	public CalibrationStartRunButton(IExperiment exper) {
		super(exper);
	}

	public void init(ICalibrationController controller) {
		mController = controller;

		// If the experiment is already running when the button is set up, it goes straight into
		// its run-started state.
		if (this.getExperiment().getRunState().equals(RunState.RUNNING)) {
			this.handleRunStartState();
		}
		this.setEnabled(true);
	}
	
	@Override
	protected void handleStarting() {
		mStartProgressDialog = new ProgressDialog(Application.getInstance().getActiveDesktop().getRootFrame(), I18N_HELPER.getMessage("CalibrationStartRunButton.STARTING_RUN"));
		mStartProgressDialog.setMessage(I18N_HELPER.getMessage("CalibrationStartRunButton.WAIT_START_MSG"));
		// calibrate runs off the calling thread so the progress dialog can be displayed while the
		// run starts.
		Thread startThread = new Thread(new Runnable() {
			public void run() {
				mController.calibrate();
			}
		});
		startThread.start();

		// Skip showing the dialog if it has already received a close event.
		if (!mStartProgressDialog.hasPendingCloseEvent()) {
			showProgressDialog(mStartProgressDialog);
		}
	}

	@Override
	protected void handleStopping() {
		int result = JOptionPane.showConfirmDialog(
							Application.getInstance().getActiveDesktop().getRootFrame(),
							I18nHelper.getMessage(AbstractCalibrationController.class, "CalibrationController.STOP_RUN"),
							I18nHelper.getMessage(AbstractCalibrationController.class, "CalibrationController.STOP_RUN_TITLE"),
									  JOptionPane.OK_CANCEL_OPTION,
									  JOptionPane.ERROR_MESSAGE
									  );
		// Only OK stops the run; Cancel or closing the confirmation leaves the run going.
		if(result==JOptionPane.OK_OPTION){
			 mProgressDialog = new ProgressDialog(Application.getInstance().getActiveDesktop().getRootFrame(), I18nHelper.getMessage(AbstractCalibrationController.class, "CalibrationController.STOPPING_RUN"));
			 mProgressDialog.setMessage(I18nHelper.getMessage(AbstractCalibrationController.class, "CalibrationController.WAIT_RUN_STOP"));
			 mProgressDialog.setModal(true);
			 // The dialog is registered with the current use-case controller so that controller's
			 // events reach the dialog while the stop is in progress.
			 mController.getCurrentController().addUsecaseListener(mProgressDialog);
			 Thread stopThread =  new Thread(new Runnable() {
				 	@Override
					public void run() {
						mController.stopCalibrate();
					}
			 });
			 stopThread.start();
			 if(!mProgressDialog.hasPendingCloseEvent()){
				 showProgressDialog(mProgressDialog);
			 }
		}
	}

};

/*
 * Applies pending firmware updates to the default instrument and reports the outcome in dialogs.
 * If the update manager has nothing pending, it only shows an information message. Otherwise a
 * SwingWorker connects to the default instrument, runs the update with the rename-folder
 * preference, prompts for a reboot, reconnects and returns a Boolean. A progress dialog shows
 * while the worker runs; finished() closes it and shows success or the current error message.
 * Exceptions thrown during setup become a generic error dialog in actionPerformed.
 */
package com.nortaro.sds.platform.actions;

import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.IInstrumentManager;
import com.nortaro.sds.platform.instrument2.InstrumentChangedException;
import com.nortaro.sds.platform.swing.action.SDSAbstractAction;
import com.nortaro.sds.platform.swing.util.ProgressDialog;
import com.nortaro.sds.platform.swing.util.SwingWorker;
import com.nortaro.sds.platform.update.IUpdateManager;
import com.nortaro.sds.spring.SDSApplicationContextFactory;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.swing.Icon;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class UpdateFirmwareAction extends SDSAbstractAction {

	private static final long serialVersionUID = -3031289513125546986L;

	private static final Logger LOGGER = Logger.getLogger(UpdateFirmwareAction.class);

	private I18nHelper i18n = new I18nHelper(UpdateFirmwareAction.class);

	public UpdateFirmwareAction() {
	}

    public UpdateFirmwareAction(String name, Icon icon) {
		super(name, icon);
	}

	public UpdateFirmwareAction(String string) {
		super(string);
	}

	/**
	 * Kept in a field so finished() can read the worker's result through mSwingWorker.get().
	 */
	private SwingWorker mSwingWorker;

	@Override
	public void actionPerformed(ActionEvent event) {
		// Catches exceptions from the pending-update check and the worker setup; exceptions inside
		// construct's first try block only leave its result false.
		try {
			doActionPerformed(event);
		} catch (Exception e) {
			String title = I18nHelper.getMessage(I18nHelper.class, "ERROR");
			String msg = i18n.getMessage("UploadExperimentAction.UPDATE_ERR_MESSAGE");
			JOptionPane.showMessageDialog(Application.getRootFrame(),
					msg,
					title,
					JOptionPane.ERROR_MESSAGE);
		}
	}

	private void doActionPerformed(ActionEvent ae) {
		// The update manager is fetched from the Spring context on each click.
		final IUpdateManager man = (IUpdateManager)SDSApplicationContextFactory.buildContext().getBean("UpdateManager");
		boolean hasPending = man.hasPendingUpdates();
		if (!hasPending) {
			String msg = i18n.getMessage("UpdateFirmwareAction.NO_UPDATE_REQUIRED_MESSAGE");
			String title = i18n.getMessage("UpdateFirmwareAction.NO_UPDATE_REQUIRED_TITLE");
			JOptionPane.showMessageDialog(Application.getRootFrame(), msg, title, JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		final ProgressDialog progressDialog = createProgressDialog();
		mSwingWorker = new SwingWorker() {

			// Default error text, replaced by the connection error when the first connect fails;
			// finished() shows whichever is current when the result is false.
			String errMsg = i18n.getMessage("UpdateFirmwareAction.UPDATE_ERR_MESSAGE");
			@Override
			public Object construct() {
				boolean success = false;
				boolean connected = false;
				try {
					// Exceptions here other than InstrumentChangedException are ignored. If one is
					// thrown after connecting, success stays false, as it does when the update fails.
					connected = getInstrumentManager().connectDefaultInstrument();
					if (connected) {
						// Read from the system preferences node "startup", defaulting to true when
						// the key is absent, and passed to update under "rename-folder".
						boolean renameFolder = Preferences.systemRoot().node("startup").getBoolean("SystemUpdate.renameFolder", true);
						Map params = new HashMap();
						params.put("rename-folder", renameFolder);
						success = man.update(params);
						// The reboot prompt appears after update returns, whether or not it
						// reported success.
						promptRebootMessage();						
					} else {
						errMsg = i18n.getMessage("UpdateFirmwareAction.CONNECTION_ERR_MESSAGE");
					}
				} catch (InstrumentChangedException ice) {
					JOptionPane.showMessageDialog(null, I18nHelper.getMessage(UpdateFirmwareAction.class,
							"UpdateFirmwareAction.INSTRUMENT_CHANGED_EXCEPTION"), 
							I18nHelper.getMessage(I18nHelper.class, "ERROR"),
							JOptionPane.ERROR_MESSAGE);
					// The instrument-changed dialog is shown here, and finished() then also shows
					// errMsg, because the result is false.
					return false;
				} catch (Exception e) {
					//do nothing        					
				}
				if (connected) {
					/*
					 * Reconnect after the update; success needs both the update and the reconnect.
					 */
					try {
						// The update result counts only if the reconnect also returns true: an
						// update true and a reconnect false give false. A failed first connect
						// skips this block and leaves success false.
						success = getInstrumentManager().connectDefaultInstrument() && success;
					} catch (InstrumentChangedException e) {
						e.printStackTrace();
						JOptionPane.showMessageDialog(null, I18nHelper.getMessage(UpdateFirmwareAction.class,
								"UpdateFirmwareAction.INSTRUMENT_CHANGED_EXCEPTION"), 
								I18nHelper.getMessage(I18nHelper.class, "ERROR"),
								JOptionPane.ERROR_MESSAGE);
						return false;
					}
				}
				return success;
			}

			@Override
			public void finished() {
				progressDialog.setVisible(false);
				progressDialog.dispose();

				Boolean success = (Boolean)mSwingWorker.get();
				if (success) {
					String msg = i18n.getMessage("UpdateFirmwareAction.UPDATE_COMPLETED_MESSAGE");
					String title = i18n.getMessage("UpdateFirmwareAction.UPDATE_COMPLETED_TITLE");
					JOptionPane.showMessageDialog(Application.getRootFrame(), msg, title, JOptionPane.INFORMATION_MESSAGE);
				} else {
					String msg = errMsg;
					String title = I18nHelper.getMessage(I18nHelper.class, "ERROR");
					JOptionPane.showMessageDialog(Application.getRootFrame(), msg, title, JOptionPane.ERROR_MESSAGE);
				}
			}
		};

		// The worker starts before the progress dialog is made visible, so the update is already
		// running when the dialog appears.
		mSwingWorker.start();
		progressDialog.setVisible(true);
	}

	/**
	 * Offers a single resume button and ignores the choice, so the dialog only pauses until
	 * dismissed.
	 */
	private void promptRebootMessage() {
		String title = i18n.getMessage("UpdateFirmwareAction.REBOOT_TITLE");
		String msg = i18n.getMessage("UpdateFirmwareAction.REBOOT_MESSAGE");
		JOptionPane.showOptionDialog(Application.getRootFrame(), msg, title, JOptionPane.YES_NO_CANCEL_OPTION, 
				JOptionPane.WARNING_MESSAGE, null,
					new String[]{I18nHelper.getMessage(UpdateFirmwareAction.class, "UpdateFirmwareAction.RESUME")}, null);
	}
	
	private ProgressDialog createProgressDialog() {
		String title = i18n.getMessage("UpdateFirmwareAction.PROGRESS_TITLE");
		String message = i18n.getMessage("UpdateFirmwareAction.PROGRESS_MESSAGE");
		ProgressDialog progressDialog = new ProgressDialog(Application.getRootFrame(), title, true);
		progressDialog.setMessage(message);
		// Fixed at 400 by 120 and not resizable, then centered.
		progressDialog.setSize(400, 120);
		progressDialog.setResizable(false);
		JideSwingUtilities.globalCenterWindow(progressDialog);
		return progressDialog;
	}

	/**
	 * Fetches the instrument manager from the Spring context on every call instead of caching it.
	 */
	private IInstrumentManager getInstrumentManager() {
		return ((IInstrumentManager)SDSApplicationContextFactory.buildContext().getBean("instrumentManager"));
	}

}

/*
 * Runs the startup checks in a fixed order: instrument connection, system update, calibrations and
 * then the RNaseP run. Each later stage runs only when the earlier one succeeds, and each stage is
 * switched on or off by boolean preferences under the user node "startup". Every stage fetches a
 * named Spring command bean, runs it with the shared chain context, and reports progress to the
 * IStartupUI, pausing about a second after each state change. On a failure, the user is asked
 * through getUserInput; an "open" answer stores the calibration type to fix under
 * "OpenCalibrationEditor" for PostStartupController. setStartupUI must be called before execute.
 */
package com.nortaro.sds.platform.application.startup;

import com.nortaro.sds.platform.instrument2.InstrumentVersionUtil;
import com.nortaro.sds.platform.update.FileUploadStartedEvent;
import com.nortaro.sds.platform.update.RebootingEvent;
import com.nortaro.sds.platform.update.UpgradeAbortedEvent;
import com.nortaro.sds.platform.update.UpgradePackageStartedEvent;
import com.nortaro.sds.platform.update.UpgradeStartedEvent;
import com.nortaro.sds.platform.update.UpgradeStatusEvent;
import com.nortaro.sds.platform.update.UpgradeStatusListener;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import org.apache.commons.chain.Command;
import org.apache.commons.chain.Context;
import org.osgi.framework.Version;

/**
 * Main startup task class
 */
public class StartupController implements Command {

	private static final String NODE_STARTUP = "startup";
	private static final String KEY_PREFS_AUTO_CONNECT = "auto-connect";
	private static final String KEY_PREFS_AUTO_CALIBRATION = "auto-calibration";
	/**
	 * All of these preferences default to true when absent; the system-update key is handled
	 * differently, in checkSystemUpdate.
	 */
	private static final String KEY_PREFS_AUTO_RNASEP_RUN = "auto-rnasep-run";

	private static final String KEY_PREFS_AUTO_UPDATE_SYSTEM = "auto-update-system";

	private IStartupUI mStartupUI;

	public IStartupUI getStartupUI() {
		return mStartupUI;
	}

	public void setStartupUI(IStartupUI startupUI) {
		mStartupUI = startupUI;
	}

	public boolean execute(Context context) throws Exception {
		boolean connectable = checkConnection(context);
		if (connectable) {

			boolean systemUpToDate = checkSystemUpdate(context);
			if (systemUpToDate) {
				boolean calibOk = checkCalibrations(context);
				if (calibOk) {
					checkRnasep(context);
				}
			}
		}
		// Reached whichever stages ran or were skipped, but not when a stage throws.
		mStartupUI.setState(StartupState.UnInit);
		return false;
	}

	private boolean checkStartup() {
		return autoConnect();
	}

	/**
	 * A connection is attempted if either flag is on, since the calibration checks need one.
	 * Example: auto-connect false and auto-calibration absent gives true.
	 */
	private boolean autoConnect() {
		return Preferences.userRoot().node(NODE_STARTUP)
				.getBoolean(KEY_PREFS_AUTO_CONNECT, true)
				|| Preferences.userRoot().node(NODE_STARTUP)
						.getBoolean(KEY_PREFS_AUTO_CALIBRATION, true);
	}

	private boolean checkConnection(Context context) throws Exception {
		boolean connectable = false;
		// With both flags off this returns false, so execute skips the update, calibration and
		// RNaseP stages.
		if (autoConnect()) {
			// Check Connection
			mStartupUI.setState(StartupState.CheckConnection);
			StartupHelper.sleep(1000);

			Command autoConnect = (Command) SDSApplicationContextFactory
					.buildContext().getBean("connect-task");

			boolean retry = true;
			do {
				// Here the connect task's false result means connected.
				connectable = !autoConnect.execute(context);
				if (!connectable) {
					mStartupUI.setState(StartupState.ConnectionFailure);
					StartupHelper.sleep(1000);
					String ui = (String) mStartupUI.getUserInput("connect");
					// Any answer other than "retry" ends the loop, so the loop runs until a
					// connection succeeds or the user gives up.
					if (ui.equals("retry")) {
						retry = true;
						mStartupUI.setState(StartupState.CheckConnection);
						StartupHelper.sleep(1000);
					} else {
						retry = false;
					}
				} else {
					mStartupUI.setState(StartupState.ConnectionSuccess);
					StartupHelper.sleep(1000);
				}
			} while (!connectable && retry);
			return connectable;
		}
		return connectable;
	}

	private boolean checkCalibrations(Context context) throws Exception {
		boolean calibrationsOk = false;
		boolean thetaOk = false;
		boolean backgroundOk = false;
		boolean puredyeOk = false;

		boolean doautoCalibrations = Preferences.userRoot()
				.node(NODE_STARTUP)
				.getBoolean(KEY_PREFS_AUTO_CALIBRATION, true);
		if (doautoCalibrations) {
			// Check Calibrations
			mStartupUI.setState(StartupState.CheckCalibration);
			StartupHelper.sleep(1000);
			// All three tasks always run, and true means that calibration is valid.
			thetaOk = checkThetaCalibration(context);
			backgroundOk = checkBackgroundCalibration(context);
			puredyeOk = checkPureDyeCalibration(context);
			calibrationsOk = thetaOk && backgroundOk && puredyeOk;
			if (!calibrationsOk) {
				mStartupUI.setState(StartupState.CalibrationFailure);
				StartupHelper.sleep(1000);
				String ui = (String) mStartupUI.getUserInput("calibrate");
				// For "open", the first failing type in the order theta, background, pure dye is
				// stored, and false is returned, so the RNaseP check is skipped. Example:
				// background and pure dye both fail, so Background is stored. Any other answer
				// counts as ok and lets the RNaseP check run.
				if (ui.equals("open")) {
					if (!thetaOk)
						context.put("OpenCalibrationEditor",
								CalibrationType.Theta);
					else if (!backgroundOk)
						context.put("OpenCalibrationEditor",
								CalibrationType.Background);
					else if (!puredyeOk)
						context.put("OpenCalibrationEditor",
								CalibrationType.PureDye);
				} else {
					// The user has chosen to go on despite the failed calibration, so the result
					// is reported as ok.
					calibrationsOk = true;
				}
			} else {
				mStartupUI.setState(StartupState.CalibrationSuccess);
				StartupHelper.sleep(1000);
			}
		} else {
			calibrationsOk = true;
		}
		return calibrationsOk;
	}

	private boolean checkThetaCalibration(Context context) throws Exception {
		Command runTheta = (Command) SDSApplicationContextFactory
				.buildContext().getBean("run-thetaCalibration-task");
		return runTheta.execute(context);
	}

	private boolean checkBackgroundCalibration(Context context)
			throws Exception {
		Command runTheta = (Command) SDSApplicationContextFactory
				.buildContext().getBean("run-backgroundCalibration-task");
		return runTheta.execute(context);
	}

	private boolean checkPureDyeCalibration(Context context) throws Exception {
		Command runTheta = (Command) SDSApplicationContextFactory
				.buildContext().getBean("run-pureDyeCalibration-task");
		return runTheta.execute(context);
	}

	private void checkRnasep(Context context) throws Exception {
		boolean isRNasePRunInvalid = false;
		boolean doautoRnasep = Preferences.userRoot()
				.node(NODE_STARTUP)
				.getBoolean(KEY_PREFS_AUTO_RNASEP_RUN, true);
		if (doautoRnasep) {
			mStartupUI.setState(StartupState.CheckRNasePRun);
			StartupHelper.sleep(1000);
			Command runRnasep = (Command) SDSApplicationContextFactory
					.buildContext().getBean("run-rnasep-task");
			// Unlike the calibration tasks, a true result here means the run is invalid.
			isRNasePRunInvalid = runRnasep.execute(context);

			if (isRNasePRunInvalid) {
				mStartupUI.setState(StartupState.RNasePRunFailure);
				StartupHelper.sleep(1000);
				String ui = (String) mStartupUI.getUserInput("RNasePRun");
				if (ui.equals("open")) {
					// Any answer other than "open" leaves the context unchanged.
					context.put("OpenCalibrationEditor", CalibrationType.RNaseP);
				}
			} else {
				mStartupUI.setState(StartupState.RNasePRunSuccess);
				StartupHelper.sleep(1000);
			}
		}
	}

	private boolean checkSystemUpdate(Context context) throws Exception {
		String systemUpdateCheckDefault = Preferences.systemRoot()
				.node(NODE_STARTUP).get(KEY_PREFS_AUTO_UPDATE_SYSTEM, null);
		// A user value overrides the system-wide default; when neither node has the key, the whole
		// update stage is bypassed and reported up to date.
		String systemUpdateCheck = Preferences.userRoot().node(NODE_STARTUP)
				.get(KEY_PREFS_AUTO_UPDATE_SYSTEM, systemUpdateCheckDefault);
		if (systemUpdateCheck == null) {
			// Bypass system update check
			return true;
		}

		// Preferences.getBoolean falls back to true for a stored value other than "true" or
		// "false" (case ignored). Example: "yes" gives true.
		boolean doSystemUpdate = Preferences.userRoot()
				.node(NODE_STARTUP)
				.getBoolean(KEY_PREFS_AUTO_UPDATE_SYSTEM, true);
		boolean systemUpToDate = true;
		if (doSystemUpdate) {
			// Checking current system version
			mStartupUI.setState(StartupState.CheckSystemUpdate, null);
			StartupHelper.sleep(1000);
			String versionStr = InstrumentVersionUtil
					.getRemoteInstrumentVersionString();
			Version version = InstrumentVersionUtil.createVersion(versionStr);
			mStartupUI.setState(StartupState.CheckSystemUpdate, version);
			StartupHelper.sleep(1000);
			// Perform system update if needed
			Command systemUpdateCmd = (Command) SDSApplicationContextFactory
					.buildContext().getBean("pre-startup-update");
			// The update command gets this listener through the context, and the listener drives
			// the UI states during the upgrade.
			context.put("UpdateStatusListenerList",
					createUpgradeStatusListeners());
			boolean renameFolder = Preferences.userRoot()
					.node(NODE_STARTUP)
					.getBoolean("SystemUpdate.renameFolder", true);
			context.put("renameFolder", renameFolder);
			// A false result means the update command ran. Success is then read from the UI state,
			// which handleRebootingEvent sets to PerformSystemUpdateSuccess after reconnecting. If
			// the command returns true, the stage counts as up to date.
			boolean commandRan = !systemUpdateCmd.execute(context);
			if (commandRan) {
				systemUpToDate = mStartupUI.getState().equals(
						StartupState.PerformSystemUpdateSuccess);
			}

		}

		return systemUpToDate;
	}

	private List<UpgradeStatusListener> createUpgradeStatusListeners() {
		UpgradeStatusListener l = new UpgradeStatusListener() {

			@Override
			public void stateChanged(UpgradeStatusEvent event) {
				// One listener sends each event to its handler by type; any other event type is
				// ignored.
				if (event instanceof UpgradeStartedEvent) {
					handleUpgradeStartedEvent((UpgradeStartedEvent) event);
				} else if (event instanceof FileUploadStartedEvent) {
					handleFileUploadStartedEvent((FileUploadStartedEvent) event);
				} else if (event instanceof UpgradePackageStartedEvent) {
					handleUpgradePackageStartedEvent((UpgradePackageStartedEvent) event);
				} else if (event instanceof RebootingEvent) {
					handleRebootingEvent((RebootingEvent) event);
				} else if (event instanceof UpgradeAbortedEvent) {
					handleUpgradeAbortedEvent((UpgradeAbortedEvent) event);
				}
			}

		};
		List<UpgradeStatusListener> listeners = new ArrayList<UpgradeStatusListener>();
		listeners.add(l);
		return listeners;
	}

	private void handleUpgradeStartedEvent(UpgradeStartedEvent event) {
		mStartupUI.setState(StartupState.PerformSystemUpdate);
		StartupHelper.sleep(1000);
	}

	private void handleFileUploadStartedEvent(FileUploadStartedEvent event) {
		String fileName = event.getFile().getName();
		mStartupUI.setState(StartupState.UploadingFileToInstrument, fileName);
		StartupHelper.sleep(1000);
	}

	private void handleUpgradePackageStartedEvent(
			UpgradePackageStartedEvent event) {
		String pkgName = event.getPackageName();
		mStartupUI
				.setState(StartupState.UpgradingPackage, pkgName);
		StartupHelper.sleep(1000);
	}

	private void handleUpgradeAbortedEvent(UpgradeAbortedEvent event) {
		String message = event.getMessage();
		mStartupUI.setState(StartupState.PerformSystemUpdateFailure, message);
		// The abort message is shown in the failure state and is also passed along with the
		// "system-reboot" prompt.
		mStartupUI.getUserInput("system-reboot", message);
	}

	private void handleRebootingEvent(RebootingEvent event) {
		try {
			StartupHelper.sleep(1000);
			Integer waitingTimeInSecs = event.getEstimatedWaitingTimeInSecs();
			mStartupUI.setState(StartupState.SystemReboot, waitingTimeInSecs);
			// Waits the instrument's estimated reboot time plus a second before reconnecting.
			// Example: 90 seconds gives 90,000 ms, and then 1,000 ms more.
			StartupHelper.sleep(waitingTimeInSecs * 1000);
			StartupHelper.sleep(1000);

			// Reconnecting reuses the full connection check, including its retry prompt, with a
			// null context handed to the connect task.
			boolean updated = checkConnection(null);
			if (!updated) {
				mStartupUI.setState(StartupState.PerformSystemUpdateFailure);
				mStartupUI.getUserInput("system-reboot");
			} else {
				String versionStr = InstrumentVersionUtil
						.getRemoteInstrumentVersionString();
				Version version = InstrumentVersionUtil
						.createVersion(versionStr);
				// checkSystemUpdate reads this state back to decide that the system is up to date.
				mStartupUI.setState(
						StartupState.PerformSystemUpdateSuccess, version);
			}
			StartupHelper.sleep(2000);
		} catch (Exception e) {
			// Any failure during the reboot wait or reconnect becomes the failure state, so the
			// update stage then reports not up to date.
			e.printStackTrace();
			mStartupUI.setState(StartupState.PerformSystemUpdateFailure);
			StartupHelper.sleep(2000);
		}
	}
}

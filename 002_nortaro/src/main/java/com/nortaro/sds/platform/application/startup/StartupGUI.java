/*
 * Drives the startup splash window. Callers report progress through setState, which records the
 * state at once and queues the matching show method on the Swing event thread. Each show method
 * swaps the splash screen's message, image and bottom component. Failure states put an input pane
 * in that bottom slot, and getUserInput later reads that pane's confirmation and turns it into an
 * answer string. Only Start centers the window; Hidden only hides it, while Stop hides and
 * disposes it.
 */
package com.nortaro.sds.platform.application.startup;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.SwingUtil;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import java.lang.reflect.InvocationTargetException;

import org.osgi.framework.Version;

/**
 * This class is the central point for the GUIs that will be seen by user.
 */
public class StartupGUI implements IStartupUI
{
	/**
	 * Looks up every visible text under the "StartupGUI." keys for this class.
	 */
	private static I18nHelper I18N_HELPER = new I18nHelper(StartupGUI.class);

	private JWindow mWindow;
	private SplashScreenPanel mSplashScreen;
	/**
	 * Overwritten on each getUserInput call, which starts it at "cancel".
	 */
	private String mUserInput = null;
	private ConnectionRetryInputPane mConnectionRetryInputPane;
	private SystemUpdateRetryInputPane mSystemUpdateRetryInputPane;
	/**
	 * Stays null until a calibration or RNasePRun failure state has run on the event thread. Each
	 * such state replaces it with a new pane.
	 */
	private CalibrationInputPane mCalibrationInputPane;
	/**
	 * Shared by several states as the bottom component. Its message line is cleared on every state
	 * change.
	 */
	private StartupProgressPane mProgressPane;
	/**
	 * Written on the caller's thread, so getState reports a requested state even before its
	 * display change has run.
	 */
	private StartupState mState;

	public StartupGUI()
	{
		// Builds the window without showing it; a Start or later state makes it visible.
		initComponents();
		layoutComponents();
	}

	private void initComponents()
	{
		// ================================================================
		// Window
		// ================================================================
		mSplashScreen = new SplashScreenPanel();
		mSplashScreen.setTitle(I18N_HELPER.getMessage("StartupGUI.Title"));
		mSplashScreen.setTitleImage(StartupHelper.AB_IMAGE);
		mSplashScreen.setMainImage(StartupHelper.AZTEC_IMAGE);

		mWindow = new JWindow();
		mWindow.setSize(680, 500);
		mWindow.setAlwaysOnTop(false);
		mConnectionRetryInputPane = new ConnectionRetryInputPane();
		mSystemUpdateRetryInputPane = new SystemUpdateRetryInputPane();
		mProgressPane = new StartupProgressPane();
	}

	private void layoutComponents()
	{
		mWindow.getContentPane().add(mSplashScreen);
	}

	/**
	 * Maps a pane's confirmation to an answer: 0 gives "retry" for "connect" and "system-update",
	 * and "open" for "calibrate" and "RNasePRun". Any other value gives "cancel". getConfirmation
	 * may wait for a click. The key must be non-null; an unknown key returns "cancel" at once.
	 */
	public Object getUserInput(String key)
	{
		/* Perform action based on returned state */
		mUserInput = "cancel";
		if (key.equals("connect")){
			int confirmation = mConnectionRetryInputPane.getConfirmation();
			if (confirmation == 0)
				mUserInput = "retry";
		}
		else if (key.equals("calibrate") || key.equals("RNasePRun")) {
			// The calibration pane is created inside a queued show method, so the queue is drained
			// first to read the pane built by the latest failure state.
			waitForQueuedStates();
			int confirmation = mCalibrationInputPane.getConfirmation();
			if (confirmation == 0)
				mUserInput = "open";
		}
		else if (key.equals("system-update")) {
			int confirmation = mSystemUpdateRetryInputPane.getConfirmation();
			if (confirmation == 0)
				mUserInput = "retry";
		}

		return mUserInput;
	}

	/**
	 * Posts an empty task with invokeAndWait and waits for it. Because the event queue runs tasks
	 * in order, every state change queued earlier has run by the time this returns.
	 */
	private void waitForQueuedStates()
	{
		// invokeAndWait cannot be called from the event thread itself, so there it returns at
		// once.
		if (SwingUtilities.isEventDispatchThread())
			return;
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
				}
			});
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the caller can still see it; the wait just ends
			// early.
			Thread.currentThread().interrupt();
		} catch (InvocationTargetException e) {
		}
	}

	/**
	 * Accepts calls from any thread. Only the display change is deferred to the event thread, so
	 * several quick calls run in call order.
	 */
	public void setState(final StartupState key, final Object arg)
	{
		mState = key;
		// Cleared at the start of the queued change, so a reboot or upload message does not
		// carry over. States that set a message do so later, inside the same queued step.
		 SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				mProgressPane.setMessage("");
				// Init and UnInit have no branch, so for them the queued step only clears the
				// progress line.
				switch (key) {
					case Start:
						showStart();
						break;
					case CheckConnection:
						showCheckConnection();
						break;
					case ConnectionFailure:
						showConnectionFailure();
						break;
					case ConnectionSuccess:
						showConnectionSuccess();
						break;
					case CheckCalibration:
						showCheckCalibration();
						break;
					case CalibrationFailure:
						showCalibrationFailure();
						break;
					case CalibrationSuccess:
						showCalibrationSuccess();
						break;
					case CheckRNasePRun:
						showCheckRNasePRun();
						break;
					case RNasePRunFailure:
						showRNasePRunFailure();
						break;
					case RNasePRunSuccess:
						showRNasePRunSuccess();
						break;
					case CheckSystemUpdate:
						showCheckSystemUpdate(arg);
						break;
					case SystemUpToDate:
						showSystemUpToDate();
						break;
					case PerformSystemUpdate:
						showPeformSystemUpdate();
						break;
					case PerformSystemUpdateFailure:
						showPerformSystemUpdateFailure();
						break;
					case PerformSystemUpdateSuccess:
						showPerformSystemUpdateSuccess(arg);
						break;
					case UploadingFileToInstrument:
						showUploadingFileToInstrument(arg);
						break;
					case UpgradingPackage:
						showUpgradingPackage(arg);
						break;
					case SystemReboot:	
						showSystemReboot(arg);
						break;
					case Hidden:
						showHidden();
						break;
					case Stop:
						showStop();
						break;
				}//end switch statement
			}//end run method
		 });//end runnable anonymous class
	}

	public void setState(StartupState key)
	{
		// Passes an empty string, which is not a Version. CheckSystemUpdate therefore shows the
		// plain check message, and PerformSystemUpdateSuccess shows an empty version.
		setState(key, "");
	}

	private void showStart()
	{
		/* Center the GUI on the screen */
		SwingUtil.centerInScreen(mWindow);
		// Start is the only state that centers the window, so it is placed once before it first
		// appears.
		mSplashScreen.setProgressMessage(I18N_HELPER.getMessage("StartupGUI.Launching"));
		mSplashScreen.setProgressImage(StartupHelper.LAUNCH_IMAGE);
		mSplashScreen.setProgressComponent(mProgressPane);
		mWindow.setVisible(true);
	}

	private void showCheckConnection()
	{
		mWindow.setVisible(true);
		mSplashScreen.setProgressMessage(I18N_HELPER.getMessage("StartupGUI.Connection.Check"));
		mSplashScreen.setProgressImage(StartupHelper.CONNECT_IMAGE);
		// Builds a new image label on each call, in place of the shared progress pane.
		mSplashScreen.setProgressComponent(new JLabel(new ImageIcon(StartupHelper.CONNECT_PROGRESS_IMAGE)));
	}

	private void showConnectionFailure()
	{
		mWindow.setVisible(true);
		mSplashScreen.setProgressMessage(I18N_HELPER.getMessage("StartupGUI.Connection.Failure"));
		mSplashScreen.setProgressImage(StartupHelper.WARNING_IMAGE);
		// The same retry pane is reused on every connection failure.
		mSplashScreen.setProgressComponent(mConnectionRetryInputPane);
	}

	private void showConnectionSuccess()
	{
		mWindow.setVisible(true);
		mSplashScreen.setProgressImage(StartupHelper.CONNECT_SUCCESS_IMAGE);
		mSplashScreen.setProgressMessage(I18N_HELPER.getMessage("StartupGUI.Connection.Success"));
	}

	private void showCheckCalibration()
	{
		mWindow.setVisible(true);
		mSplashScreen.setProgressMessage(I18N_HELPER.getMessage("StartupGUI.Calibration.Check"));
		mSplashScreen.setProgressImage(StartupHelper.CALIBRATE_IMAGE);
		mSplashScreen.setProgressComponent(mProgressPane);
	}

	private void showCalibrationFailure()
	{
		mWindow.setVisible(true);
		mSplashScreen.setProgressMessage(I18N_HELPER.getMessage("StartupGUI.Calibration.Failure"));
		mSplashScreen.setProgressImage(StartupHelper.WARNING_IMAGE);
		// A new pane is built on each failure, so getUserInput waits on the most recent one.
		mCalibrationInputPane = new CalibrationInputPane(I18N_HELPER.getMessage("StartupGUI.Calibration.Input.Message"));
		mSplashScreen.setProgressComponent(mCalibrationInputPane);
	}

	private void showCalibrationSuccess()
	{
		mWindow.setVisible(true);
		mSplashScreen.setProgressImage(StartupHelper.CALIBRATE_SUCCESS_IMAGE);
		mSplashScreen.setProgressMessage(I18N_HELPER.getMessage("StartupGUI.Calibration.Success"));
	}

	private void showCheckRNasePRun()
	{
		mWindow.setVisible(true);
		mSplashScreen.setProgressMessage(I18N_HELPER.getMessage("StartupGUI.RnasePRun.Check"));
		mSplashScreen.setProgressImage(StartupHelper.CALIBRATE_IMAGE);
		mSplashScreen.setProgressComponent(mProgressPane);
	}

	private void showRNasePRunFailure()
	{
		mWindow.setVisible(true);
		mSplashScreen.setProgressMessage(I18N_HELPER.getMessage("StartupGUI.RnasePRun.Failure"));
		mSplashScreen.setProgressImage(StartupHelper.WARNING_IMAGE);	
		// Shares the calibration field and pane type with calibration failure, so "RNasePRun" and
		// "calibrate" answers both come from this pane.
		mCalibrationInputPane = new CalibrationInputPane(I18N_HELPER.getMessage("StartupGUI.RNasePRun.Input.Message"));
		mSplashScreen.setProgressComponent(mCalibrationInputPane);
	}

	private void showRNasePRunSuccess()
	{
		mWindow.setVisible(true);
		mSplashScreen.setProgressImage(StartupHelper.CALIBRATE_SUCCESS_IMAGE);
		mSplashScreen.setProgressMessage(I18N_HELPER.getMessage("StartupGUI.RnasePRun.Success"));
	}

	private void showHidden()
	{
		mWindow.setVisible(false);
	}

	private void showStop()
	{
		mWindow.setVisible(false);
		mWindow.dispose();
	}
	
	private void showCheckSystemUpdate(final Object arg)
	{
		mWindow.setVisible(true);
		String progressMsg = I18N_HELPER.getMessage("StartupGUI.CheckSystemUpdate.Check");
		mSplashScreen.setProgressImage(StartupHelper.LAUNCH_IMAGE);
		
		// Given a Version, shows the current-version text and no bottom component. Otherwise it
		// shows the check text with the spinner pane.
		if (arg != null && arg instanceof Version){
			Version version = (Version)arg;
			progressMsg = I18N_HELPER.getMessage("StartupGUI.CurrentVersion", new String[]{version.toString()});
			mSplashScreen.setProgressComponent(null);
		}
		else{
			mSplashScreen.setProgressComponent(mProgressPane);
		}
		mSplashScreen.setProgressMessage(progressMsg);
	}
	
	private void showSystemUpToDate()
	{
		mWindow.setVisible(true);
		mSplashScreen.setProgressMessage(I18N_HELPER.getMessage("StartupGUI.SystemUpToDate.Message"));
		mSplashScreen.setProgressImage(StartupHelper.LAUNCH_IMAGE);
		mSplashScreen.setProgressComponent(null);
	}
	
	private void showPeformSystemUpdate()
	{
		mWindow.setVisible(true);
		mSplashScreen.setProgressMessage(I18N_HELPER.getMessage("StartupGUI.PerformSystemUpdate.Message"));
		mSplashScreen.setProgressImage(StartupHelper.LAUNCH_IMAGE);
		mSplashScreen.setProgressComponent(mProgressPane);
	}
	
	private void showPerformSystemUpdateFailure()
	{
		mWindow.setVisible(true);
		mSplashScreen.setProgressMessage(I18N_HELPER.getMessage("StartupGUI.PerformSystemUpdate.Failure"));
		mSplashScreen.setProgressImage(StartupHelper.WARNING_IMAGE);
		mSplashScreen.setProgressComponent(mSystemUpdateRetryInputPane);
	}
	
	private void showPerformSystemUpdateSuccess(final Object arg)
	{
		mWindow.setVisible(true);
		mSplashScreen.setProgressImage(StartupHelper.LAUNCH_IMAGE);

		// Stays empty unless arg is a Version, so the success text is still built with one
		// argument.
		String ver = "";
		if (arg != null && arg instanceof Version){
			Version version = (Version)arg;
			ver = version.toString();
		}
	
		mSplashScreen.setProgressMessage(I18N_HELPER.getMessage("StartupGUI.PerformSystemUpdate.Success", new String[]{ver}));
		mSplashScreen.setProgressComponent(null);
	}
	
	
	private void showSystemReboot(final Object arg)
	{
		Integer waitingTimeInSecs = (Integer)arg;
		// Uses whole minutes by integer division: 150 seconds gives "2", and 59 seconds gives "0".
		String waitingTimeInMins = String.valueOf((waitingTimeInSecs/60));
		mWindow.setVisible(true);
		mSplashScreen.setProgressMessage(I18N_HELPER.getMessage("StartupGUI.SystemReboot.Message"));
		mSplashScreen.setProgressImage(StartupHelper.WARNING_IMAGE);
		mSplashScreen.setProgressComponent(mProgressPane);
		// Set after setState has already cleared it earlier in the same queued step.
		mProgressPane.setMessage(I18N_HELPER.getMessage("StartupGUI.SystemReboot.Progress", new String[]{waitingTimeInMins}));
		
	}
	
	private void showUploadingFileToInstrument(final Object arg) {
		mWindow.setVisible(true);
		mSplashScreen.setProgressMessage(I18N_HELPER.getMessage("StartupGUI.UploadingFileToInstrument.Message"));
		mSplashScreen.setProgressImage(StartupHelper.LAUNCH_IMAGE);
		mSplashScreen.setProgressComponent(mProgressPane);
		// Shows arg's text in the progress line; arg must be non-null.
		mProgressPane.setMessage(I18N_HELPER.getMessage("StartupGUI.UploadingFileToInstrument.Progress", new String[]{arg.toString()}));
	}
	
	private void showUpgradingPackage(final Object arg) {
		mWindow.setVisible(true);
		mSplashScreen.setProgressMessage(I18N_HELPER.getMessage("StartupGUI.UpgradingPackage.Message", new String[]{arg.toString()}));
		mSplashScreen.setProgressImage(StartupHelper.LAUNCH_IMAGE);
		mSplashScreen.setProgressComponent(mProgressPane);
		// Leaves the progress line empty while arg's text appears in the main message.
		mProgressPane.setMessage("");
	}

	@Override
	public StartupState getState() {
		return mState;
	}
	
	/**
	 * This overload always returns null, whatever the key or argument.
	 */
	@Override
	public Object getUserInput(String key, Object arg) {
		return null;
	}
	
}

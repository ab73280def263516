package com.nortaro.sds.platform.application.startup;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.SwingUtil;

import java.util.prefs.Preferences;

import javax.swing.JOptionPane;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import org.osgi.framework.Version;

/**
 * This class provides the ability to show message indicating the status of
 * initialization processes of different bundles. It is typically a branded splash screen.
 * By default, it displays a message to indicate which initialization process is happening
 * currently.
 * 
 */

public class BrandedStartupGUI implements IStartupUI
{
	/** The helper for retrieving internalized texts.  */
	private static I18nHelper I18N_HELPER = new I18nHelper(BrandedStartupGUI.class);

	/**
	 * Undecorated window that hosts the splash panel; it is disposed when the UnInit state is
	 * shown.
	 */
	private JWindow mWindow;
	
	/** The component that shows the text label for the progress information. */
	private BrandedSplashScreenPanel mSplashScreen;
	
	/** The stores the confirmation option from the user. */
	private String mUserInput = null;

	/** The honeycomb progress bar. */
	private HoneycombProgressBar mHoneycombProgressBar;

	/** The startup state. */
	private StartupState mState;


	/**
	 * Constructs the {@code BrandedStartupGUI}. 
	 */
	public BrandedStartupGUI()
	{
		// Order matters: layoutComponents adds mSplashScreen to mWindow, and both are created in
		// initComponents.
		initComponents();
		layoutComponents();
	}
	
	
	/**
	 * Initializes the components. 
	 */
	private void initComponents()
	{
		mSplashScreen = new BrandedSplashScreenPanel(StartupHelper.BACKGROUND_IMAGE);
		
		mWindow = new JWindow();
		mWindow.setSize(600, 450);
		mWindow.setAlwaysOnTop(false);
		// Centers using the fixed 600x450 size; showInit later packs the window to the panel's
		// preferred size and centers it again.
		SwingUtil.centerInScreen(mWindow);
		
		// Both values come from the system preferences node "startup"; the fallbacks match the
		// progress bar's own defaults. The count must be at least 1, because timer ticks index
		// into the honeycomb list.
		int intervalInMillis = Preferences.systemRoot().node("startup").getInt("StartupUI.honeycomb-rate-in-millis", 200);
		int honeycombCount = Preferences.systemRoot().node("startup").getInt("StartupUI.honeycomb-count", 8);
		mHoneycombProgressBar = new HoneycombProgressBar(mSplashScreen, intervalInMillis, honeycombCount);
	}
	
	/**
	 * Layouts the components 
	 */
	private void layoutComponents()
	{
		mWindow.getContentPane().add(mSplashScreen);
	}
	
	/*
	 * @see com.nortaro.sds.platform.application.startup.IStartupUI#getUserInput(java.lang.String)
	 */
	public Object getUserInput(String key)
	{
		return getUserInput(key, null); 
	}

	/**
	 * Gets the user input. 
	 * 
	 * @param key The input key, such as "connect", "calibrate", "RNasePRun" or "system-reboot".
	 * @param arg The argument 
	 * 
	 * @return The user input, or "cancel" if the user declined or the key is not handled.
	 * 
	 * @see com.nortaro.sds.platform.application.startup.IStartupUI#getUserInput(
	 *      java.lang.String, java.lang.Object)
	 */
	public Object getUserInput(String key, Object arg)
	{
		// Reset on every call, so an unknown key or a declined prompt returns "cancel" rather than
		// the previous answer.
		mUserInput = "cancel";

		// key must be non-null, since equals is called on it.
		if(key.equals("connect"))
		{
			boolean toRetry = promptConnectionRetry();
			if(toRetry)
			{
				mUserInput = "retry";
			}
		}
		else if(key.equals("calibrate"))
		{
			boolean openCalibManager = promptOpenCalibrationManager();
			if(openCalibManager)
			{
				mUserInput = "open";
			}
		}
		else if (key.equals("RNasePRun"))
		{
			// The RNaseP prompt maps its first button to "open", the same as the calibration
			// prompt.
			boolean openCalibManager = promptOpenRNasePManager();
			if(openCalibManager)
			{
				mUserInput = "open";
			}
		}
		else if (key.equals("system-reboot"))
		{
			// A null arg stays null, so the failure dialog shows no error detail.
			boolean toRetry = promptSystemUpdateFailureRetry((arg == null) ? null : arg.toString());
			if (toRetry)
			{
				mUserInput = "retry";
			}
		}
		
		return mUserInput;
	}

	/** 
	 * Sets the application state of startup process. 
	 * 
	 * @param key The state key.
	 * @param arg The additional argument which is used to determine how to show the UI based on
	 *        the state key value.
	 * 
	 * @see com.nortaro.sds.platform.application.startup.IStartupUI#setState(StartupState, java.lang.Object)
	 */
	public void setState(final StartupState key, final Object arg)
	{
		// Recorded at once on the calling thread, while the screen update below runs later.
		// getState can therefore report a state the window does not show yet.
		mState = key;
		
		// Swing components are updated on the event dispatch thread, and queued updates run in
		// call order.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				// Clears both the message and the tip first, so states that set no text, such as
				// the failure states, show a blank line instead of the previous message.
				mSplashScreen.setProgressInfo("", "");
				
				// A null key throws here, on the event dispatch thread, not in the caller.
				switch (key)
				{
					case Init:
						showInit();
						break;
						
					case UnInit:
						showUnInit();
						break;
						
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
				}
			}
		});
	}
	
	public void setState(StartupState key)
	{
		// Passes "" instead of null. States that look for a Version treat it as absent, and the
		// upload and upgrade states show an empty tip.
		setState(key, "");
	}
	/**
	 * Shows the {@code Init} state. 
	 */
	private void showInit()
	{
		// Init shows the splash image only: the animation is stopped and the progress area is
		// hidden before the first pack and display.
		showProgressComponent(false);
		mSplashScreen.setProgressVisible(false);
		mWindow.pack();
		SwingUtil.centerInScreen(mWindow);
		mWindow.setVisible(true);
	}
	
	/**
	 * Shows the {@code Start} state. 
	 */
	private void showStart()
	{
		mWindow.setVisible(true);
		
		mSplashScreen.setProgressVisible(true);
		mSplashScreen.setProgressInfo(I18N_HELPER.getMessage("StartupGUI.Launching"));
		showProgressComponent(true);
	}
	
	/**
	 * Shows the {@code CheckConnection} state.
	 */
	private void showCheckConnection()
	{
		mWindow.setVisible(true);
		
		mSplashScreen.setProgressInfo(I18N_HELPER.getMessage("StartupGUI.Connection.Check"));
		showProgressComponent(true);
	}
	
	/**
	 * Shows the {@code ConnectionFailure} state. 
	 */
	private void showConnectionFailure()
	{
		mWindow.setVisible(true);
		showProgressComponent(false);
	}
	
	/**
	 * Shows the {@code ConnectionSuccess} state. 
	 */
	private void showConnectionSuccess()
	{
		mWindow.setVisible(true);
			
		mSplashScreen.setProgressInfo(I18N_HELPER.getMessage("StartupGUI.Connection.Success"));
		showProgressComponent(false);
	}
	
	/**
	 * Shows the {@code CheckCalibration} state. 
	 */
	private void showCheckCalibration()
	{
		mWindow.setVisible(true);
		
		mSplashScreen.setProgressInfo(I18N_HELPER.getMessage("StartupGUI.Calibration.Check"));
		showProgressComponent(true);
	}
	
	/**
	 * Shows the {@code CalibrationFailure} state. 
	 */
	private void showCalibrationFailure()
	{
		mWindow.setVisible(true);
		showProgressComponent(false);
	}
	
	/**
	 * Shows the {@code CalibrationSuccess} state. 
	 */
	private void showCalibrationSuccess()
	{
		mWindow.setVisible(true);
		mSplashScreen.setProgressInfo(I18N_HELPER.getMessage("StartupGUI.Calibration.Success"));
		showProgressComponent(false);
	}

	/**
	 * Shows the {@code CheckRNasePRun} state.
	 */
	private void showCheckRNasePRun()
	{
		mWindow.setVisible(true);

		mSplashScreen.setProgressInfo(I18N_HELPER.getMessage("StartupGUI.RnasePRun.Check"));
		showProgressComponent(true);
	}

	/**
	 * Shows the {@code RNasePRunFailure} state.
	 */
	private void showRNasePRunFailure()
	{
		mWindow.setVisible(true);
		showProgressComponent(false);

	}

	/**
	 * Shows the {@code RNasePRunSuccess} state.
	 */
	private void showRNasePRunSuccess()
	{
		mWindow.setVisible(true);
		mSplashScreen.setProgressInfo(I18N_HELPER.getMessage("StartupGUI.RnasePRun.Success"));
		showProgressComponent(false);
	}

	/**
	 * Shows the {@code Hidden} state. 
	 */
	private void showHidden()
	{
		mWindow.setVisible(false);
		showProgressComponent(false);
	}
	
	/**
	 * Shows the {@code Stop} state.
	 */
	private void showStop()
	{
		// Hides only the progress area; the window stays visible.
		mSplashScreen.setProgressVisible(false);
	}
	
	/**
	 * Shows the {@code UnInit} state. 
	 */
	private void showUnInit()
	{
		mWindow.setVisible(false);
		showProgressComponent(false);
		// Releases the window's native resources; UnInit is the last state expected.
		mWindow.dispose();
	}
	
	/**
	 * Shows the {@code CheckSystemUpdate} state. 
	 * 
	 * @param arg The argument to indicate whether the process is just initiated or the current
	 *        version is returned.
	 */
	private void showCheckSystemUpdate(Object arg)
	{
		mWindow.setVisible(true);
		
		String progressMsg = I18N_HELPER.getMessage("StartupGUI.CheckSystemUpdate.Check");
		
		// A Version means the check has finished: show that version and stop the animation.
		// Anything else means the check is still running.
		if (arg != null && arg instanceof Version)
		{
			Version version = (Version)arg;
			progressMsg = I18N_HELPER.getMessage("StartupGUI.CurrentVersion", 
					new String[] {version.toString()});
			showProgressComponent(false);
		}
		else
		{
			showProgressComponent(true);
		}
		
		mSplashScreen.setProgressInfo(progressMsg);
	}

	/**
	 * Shows the {@code SystemUpToDate} state. 
	 */
	private void showSystemUpToDate()
	{
		mWindow.setVisible(true);
		mSplashScreen.setProgressInfo(I18N_HELPER.getMessage("StartupGUI.SystemUpToDate.Message"));
		showProgressComponent(false);
	}

	/**
	 * Shows the {@code PerformSystemUpdate} state. 
	 */
	private void showPeformSystemUpdate()
	{
		mWindow.setVisible(true);
		mSplashScreen.setProgressInfo(
				I18N_HELPER.getMessage("StartupGUI.PerformSystemUpdate.Message"));
		showProgressComponent(true);
	}

	/**
	 * Shows the {@code PerformSystemUpdateFailure} state. 
	 */
	private void showPerformSystemUpdateFailure()
	{
		mWindow.setVisible(true);
		showProgressComponent(false);
	}
	
	/**
	 * Shows the {@code PerformSystemUpdateSuccess} state. 
	 */
	private void showPerformSystemUpdateSuccess(Object arg)
	{
		mWindow.setVisible(true);
		
		// add the version in the message to indicate the updated current version
		String ver = "";
		// Without a Version, the success message is formatted with an empty version string.
		if (arg != null && arg instanceof Version)
		{
			Version version = (Version)arg;
			ver = version.toString();
		}
		mSplashScreen.setProgressInfo(
				I18N_HELPER.getMessage("StartupGUI.PerformSystemUpdate.Success",
				new String[] {ver}));
		
		showProgressComponent(false);
	}

	/**
	 * @param arg Needs to be the number of seconds that the application will allow the 
	 * instrument to reboot before attempting a reconnect.
	 */
	private void showSystemReboot(Object arg)
	{
		// arg must be an Integer, or this cast throws. The one-argument setState passes "", which
		// is not one.
		Integer waitingTimeInSecs = (Integer) arg;
		// Integer division truncates: 150 s shows "2", and anything under 60 s shows "0".
		String waitingTimeInMins = String.valueOf(waitingTimeInSecs/60);
		mWindow.setVisible(true);
		
		String tip = I18N_HELPER.getMessage("StartupGUI.SystemReboot.Progress", new String[] {waitingTimeInMins});
		String msg = I18N_HELPER.getMessage("StartupGUI.SystemReboot.Message");
		mSplashScreen.setProgressInfo(msg, tip);
		showProgressComponent(true);
	}
	
	/**
	 * @param arg Needs to be the path name of the file that is to be uploaded.
	 */
	private void showUploadingFileToInstrument(Object arg)
	{
		mWindow.setVisible(true);
		String msg = I18N_HELPER.getMessage("StartupGUI.UploadingFileToInstrument.Message");
		String tip = I18N_HELPER.getMessage("StartupGUI.UploadingFileToInstrument.Progress"
				, new String[] {arg.toString()});
		mSplashScreen.setProgressInfo(msg, tip);
	}
	
	/**
	 * @param arg The detail shown as the progress tip.
	 */
	private void showUpgradingPackage(Object arg)
	{
		mWindow.setVisible(true);
		mSplashScreen.setProgressInfo(I18N_HELPER.getMessage("StartupGUI.UpgradingPackage.Message"), arg.toString());
	}
	
	/**
	 * Prompts displaying the reconnection failure dialog.
	 */
	private boolean promptConnectionRetry()
	{
		String msg = I18N_HELPER.getMessage("ConnectionRetryInputPane.Failure.Message");
		String title = I18N_HELPER.getMessage("StartupGUI.Connection.Failure");
		
		String retryOption = I18N_HELPER.getMessage("ConnectionRetryInputPane.retryAction.Name");
		String continueOption =  I18N_HELPER.getMessage("ConnectionRetryInputPane.continueAction.Name");
		
		// The modal dialog blocks the calling thread until it is dismissed. The first option has
		// index 0, which equals YES_OPTION. Closing the dialog returns CLOSED_OPTION and counts as
		// continue.
		int toRetry = JOptionPane.showOptionDialog(mWindow,
				msg,
                title,
                JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null,       // no custom icon
                new String[] { retryOption, continueOption},
                null);
		
		return (toRetry == JOptionPane.YES_OPTION);			
		
	}
	
	/**
	 * Prompts opening the calibration manager dialog for running calibration.
	 */
	private boolean promptOpenCalibrationManager()
	{
		String msg = I18N_HELPER.getMessage("StartupGUI.Calibration.Input.Message");
		String title = I18N_HELPER.getMessage("StartupGUI.Calibration.Failure");
		
		String openCalibManagerOption = I18N_HELPER.getMessage("CalibrationInputPane.openCalibrationManagerAction.Name");
		String continueOption =  I18N_HELPER.getMessage("CalibrationInputPane.continueAction.Name");
		
		// Only the first button, open calibration manager, returns true; the second button or
		// closing the dialog returns false.
		int toOpen = JOptionPane.showOptionDialog(mWindow,
				msg,
                title,
                JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null,                          // no custom icon
                new String[] { openCalibManagerOption, continueOption},
                null);
 		return (toOpen == JOptionPane.YES_OPTION);
	}
	
	/**
	 * Prompts opening the calibration manager dialog for running RNaseP.
	 */
	private boolean promptOpenRNasePManager()
	{
		String msg = I18N_HELPER.getMessage("StartupGUI.RNasePRun.Input.Message");
		String title = I18N_HELPER.getMessage("StartupGUI.RnasePRun.Failure");

		String openCalibManagerOption = I18N_HELPER.getMessage("CalibrationInputPane.openCalibrationManagerAction.Name");
		String continueOption =  I18N_HELPER.getMessage("CalibrationInputPane.continueAction.Name");

		// Uses the calibration-manager button labels, with RNaseP-specific message and title.
		int toOpen = JOptionPane.showOptionDialog(mWindow,
				msg,
                title,
                JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null,                          // no custom icon
                new String[] { openCalibManagerOption, continueOption},
                null);
 		return (toOpen == JOptionPane.YES_OPTION);
	}
	
	/**
	 * Prompts displaying the system upgrade failure dialog. 
	 * 
	 * @param errorMsg The error message, or {@code null} if no error message is provided.
	 */
	private boolean promptSystemUpdateFailureRetry(String errorMsg)
	{
		String title = I18N_HELPER.getMessage("StartupGUI.PerformSystemUpdate.Failure");
		
		// format the error message provide by the updater to make it fit in the text as well as
		// to make it a little more readable
		if (errorMsg != null)
		{
			// The updater's text is first wrapped in its own localized template, then placed into
			// the outer message.
			String[] args = new String[] {errorMsg};
			errorMsg = I18N_HELPER.getMessage("StartupGUI.PerformSystemUpdate.Failure.Error", args);
		}
		else
		{
			errorMsg = "";
		}
		
		String msg = I18N_HELPER.getMessage("StartupGUI.PerformSystemUpdate.Failure.Message",
				new String[] {errorMsg});
		
		// A single acknowledgement dialog; the caller always receives "cancel".
		JOptionPane.showMessageDialog(mWindow,
				msg,
                title,
                JOptionPane.WARNING_MESSAGE);
		
		// there is no retry option
		return false;			
	}
	
	public StartupState getState()
	{
		return mState;
	}
	
	/**
	 * Showing swaps in the bar and restarts it from empty. Hiding removes it and stops the timer,
	 * so it does not keep ticking while unseen.
	 */
	private void showProgressComponent(boolean show)
	{
		if (show)
		{
			mSplashScreen.setProgressComponent(mHoneycombProgressBar);
			mHoneycombProgressBar.hereWeGoAgain();
		}
		else
		{
			mSplashScreen.setProgressComponent(null);
			mHoneycombProgressBar.stop();
		}
	}
}

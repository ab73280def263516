/*
 * Loads the startup screen images once, when the class initializes, as shared constants, and
 * offers a sleep helper. The class cannot be instantiated.
 */
package com.nortaro.sds.platform.application.startup;

import com.nortaro.sds.platform.swing.util.SwingUtil;

import java.awt.Image;

public final class StartupHelper 
{
	public static final Image AB_IMAGE = SwingUtil.getImage(StartupHelper.class, "WelcomePage.Logo.png");
	public static final Image AZTEC_IMAGE = SwingUtil.getImage(StartupHelper.class, "aztec.jpg");
	public static final Image AZTEC_TRIMMED_IMAGE = SwingUtil.getImage(StartupHelper.class, "aztec_trimmed.jpg");
	public static final Image LAUNCH_IMAGE = SwingUtil.getImage(StartupHelper.class, "launch.jpg");
	public static final Image CONNECT_IMAGE = SwingUtil.getImage(StartupHelper.class, "connect.jpg");
	public static final Image CONNECT_SUCCESS_IMAGE = SwingUtil.getImage(StartupHelper.class, "connect_success.jpg");
	public static final Image CONNECT_FAILED_IMAGE = SwingUtil.getImage(StartupHelper.class, "connect_failed.jpg");
	public static final Image CALIBRATE_IMAGE = SwingUtil.getImage(StartupHelper.class, "calibrate.jpg");
	public static final Image CALIBRATE_FAILED_IMAGE = SwingUtil.getImage(StartupHelper.class, "calibrate_failed.jpg");
	public static final Image CALIBRATE_SUCCESS_IMAGE = SwingUtil.getImage(StartupHelper.class, "calibrate_success.jpg");
	public static final Image CONNECT_PROGRESS_IMAGE = SwingUtil.getImage(StartupHelper.class, "connect_progress.jpg");
	public static final Image WARNING_IMAGE = SwingUtil.getImage(StartupHelper.class, "warning.jpg");
	/**
	 * Unlike the others, it is not loaded here and not final, so it stays null unless assigned
	 * elsewhere.
	 */
	public static Image BACKGROUND_IMAGE = null;
	public static final Image HONEYCOMB_FILLED_IMAGE = SwingUtil.getImage(StartupHelper.class, "honeycomb_fill.png");
	public static final Image HONEYCOMB_UNFILLED_IMAGE = SwingUtil.getImage(StartupHelper.class, "honeycomb_unfill.png");


	private StartupHelper()
	{
	}

	/**
	 * Pauses the calling thread; never call it on the event thread, where it would freeze the
	 * splash screen.
	 */
	public static final void sleep(int timeInMills)
	{
		// A zero or negative time means one second: sleep(0) and sleep(-5) both wait 1000 ms.
		if (timeInMills <= 0)
			timeInMills = 1000;

		try
		{
			// An interrupt ends the wait early, and the method then returns normally.
			Thread.currentThread().sleep(timeInMills);
		}
		catch (InterruptedException ex)
		{
		}
	}
}

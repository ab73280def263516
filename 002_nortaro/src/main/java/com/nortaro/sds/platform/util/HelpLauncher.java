/*
 * Starts an external help viewer in its own process to show a topic of a compiled help file,
 * either by topic path or by numeric map id. The viewer path and the default help file path are
 * each worked out on first use and cached in static fields. The viewer is taken from the
 * application's bin directory, and the default help file from a bin folder two levels above the
 * platform location. A failed launch is shown to the user as an error dialog rather than thrown.
 */
package com.nortaro.sds.platform.util;

import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;

import java.io.File;

import javax.swing.JOptionPane;

import org.eclipse.core.runtime.Platform;

public class HelpLauncher
{
    private static final String HELP_EXECUTABLE = "KeyHH.exe";
    private static String sHelpFilePath;
    private static String helpEXEPath;

	private static String getHelpEXEPath() {
		if (helpEXEPath == null) {
			String binDir = Application.getInstance().getEnvironment().getBinDir();
			File helpExeFile = new File(binDir, HELP_EXECUTABLE);		
			helpEXEPath = helpExeFile.getAbsolutePath();
		}
		return helpEXEPath;
	}
	
    public static void launchHelpPage(String fileName)
    {
		launchHelpPage(getHelpFilePath(), fileName);
    }
    	
    public static void launchHelpPage(String compiledHelpFilePath, String topicPath)
    {
    	// Each argument is passed separately, so the paths may contain spaces.
    	// "::" names a topic inside the compiled help file.
    	String[] command = { getHelpEXEPath(), "-win", compiledHelpFilePath + "::" + topicPath };
		executeCommand(command);
    }

    public static void launchHelpPage(String compiledHelpFilePath, int topicId)
    {
    	// The numeric form passes the id as its own argument and names the file with an ms-its:
    	// prefix instead of the :: topic suffix.
    	String[] command = { getHelpEXEPath(), "-win", "-#mapid", "" + topicId, "ms-its:" + compiledHelpFilePath };
		executeCommand(command);
    }

    private static final void executeCommand(String[] command) {
		try {
			// exec starts the process without waiting for it, so only failures to start, such as a
			// missing executable, reach the catch.
			Runtime.getRuntime().exec(command);
		}
		catch (Exception e) {
			String msg = I18nHelper.getMessage(HelpLauncher.class, "HelpLauncher.FAIL_LAUNCH", 
						new String[] { e.getMessage() });
			JOptionPane.showMessageDialog(null, msg, I18nHelper.getMessage(HelpLauncher.class, "HelpLauncher.ERROR"), JOptionPane.ERROR_MESSAGE);
		}  
    }

    private synchronized static String getHelpFilePath() {
    	if(sHelpFilePath == null) {
    		File parent;
    		// Without an extension registry there is no running platform, so the platform location
    		// is not asked for.
    		if(Platform.getExtensionRegistry() == null) {
    			// no running platform: resolve relative to the working directory
    			parent = new File(".");
    		} else
    			parent = Platform.getLocation().toFile().getParentFile().getParentFile();
    			
    		File dir = new File(parent,"bin");
    		sHelpFilePath = new File(dir, "help.chm").getAbsolutePath();
    	}
		return sHelpFilePath;
    }
    
}

/*
 * Logs each uncaught throwable with its stack trace. For an OutOfMemoryError it also calls
 * MemoryHedge.freeMemory and then shows a localized error dialog over the active desktop's root
 * frame.
 */
package com.nortaro.sds.platform.framework;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.memory.MemoryHedge;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class SDSUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static final Logger LOGGER = Logger.getLogger(SDSUncaughtExceptionHandler.class);
	
	@Override
	public void uncaughtException(Thread thread, Throwable e) {

		LOGGER.error(e.getMessage(), e);
		
		if(e instanceof OutOfMemoryError) {
			MemoryHedge.freeMemory();
			showOutOfMemoryMessage();
		}
		
	}

	/**
	 * getActiveDesktop creates a Desktop when none has been set, so this method has a parent frame
	 * to show the dialog over even before a desktop is registered.
	 */
	public static void showOutOfMemoryMessage() {
		
		JOptionPane.showMessageDialog(Application.getInstance().
				getActiveDesktop().
				getRootFrame(), 	
				I18nHelper.getMessage(SDSUncaughtExceptionHandler.class, "SDSUncaughtExceptionHandler.LowMem"),
				I18nHelper.getMessage(SDSUncaughtExceptionHandler.class, "SDSUncaughtExceptionHandler.Error"),
				JOptionPane.ERROR_MESSAGE);	

	}

}

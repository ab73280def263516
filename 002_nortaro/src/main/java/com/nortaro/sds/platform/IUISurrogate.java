package com.nortaro.sds.platform;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * As a holdover for an actual GUI integration, this interface is defined to allow
 * an implementing class to handle setting up the appropriate debug or production
 * environment/settings.
 * 
 *
 */
public interface IUISurrogate {
	
	/**
	 * Interface constants are built once, when IUISurrogate is initialized, so these messages are
	 * looked up only once and are never refreshed afterwards.
	 */
	public static final String[] KEY_YES_NO = new String[] {
		I18nHelper.getMessage(IUISurrogate.class, "IUISurrogate.YES"),
		I18nHelper.getMessage(IUISurrogate.class, "IUISurrogate.NO")
	};
	
	/**
	 * Uses the same order as KEY_YES_NO with CANCEL appended, so indexes 0 and 1 mean the same in
	 * both arrays.
	 */
	public static final String[] KEY_YES_NO_CANCEL = new String[] {
		I18nHelper.getMessage(IUISurrogate.class, "IUISurrogate.YES"),
		I18nHelper.getMessage(IUISurrogate.class, "IUISurrogate.NO"),
		I18nHelper.getMessage(IUISurrogate.class, "IUISurrogate.CANCEL")
	};
	
	/**
	 * This method provides a single interface for prompting the 
	 * user for the file to either save or open. 
	 * 
	 * @param caller the object to scope this field 
	 * @param filters the file filters to offer
	 * @return the chosen file
	 */
	public File askFile(Class caller, String title, 
			File defaultFile, int mode, FileFilter[] filters);
	
	public int ask(Class caller, String messageCode, int problemType, 
			Object[] options, int defaultOption, Object[] args);

}

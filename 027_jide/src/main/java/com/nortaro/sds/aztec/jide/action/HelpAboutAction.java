/*
 * Menu action that shows an about window with a main image, an alternate image, the package's
 * build version and a localized about text. Both images default to the startup background and can
 * be replaced through the setters before the action runs.
 */
package com.nortaro.sds.aztec.jide.action;

import com.nortaro.sds.platform.application.startup.StartupHelper;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.action.SDSAbstractAction;
import com.nortaro.sds.platform.swing.util.AboutWindow;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class HelpAboutAction extends SDSAbstractAction {

	private static final long serialVersionUID = -8332100670385318108L;
	
	public static final Icon DEFAULT_IMAGE = new ImageIcon(StartupHelper.BACKGROUND_IMAGE);
	/**
	 * The alternate image defaults to the very same Icon instance as the main one.
	 */
	public static final Icon DEFAULT_ALT_IMAGE = DEFAULT_IMAGE;

	/**
	 * Read on each actionPerformed, so setImage after construction still takes effect.
	 */
	private Icon mImage = DEFAULT_IMAGE;
	private Icon mAltImage = DEFAULT_ALT_IMAGE;

	public HelpAboutAction() {
		super();
		init();
	}
	
	public HelpAboutAction(String name) {
		super(name);
		init();
	}

	public HelpAboutAction(String name, Icon icon) {
		super(name, icon);
		init();
	}
	
	public void setImage(Icon image) {
		mImage = image;
	}
	
	public void setAltImage(Icon image) {
		mAltImage = image;
	}
	
	public Icon getImage(){
		return mImage;
	}
	
	public Icon getAltImage() {
		return mAltImage;
	}
	
	/**
	 * Shows the about window.
	 * @param e the associated action event
	 */
	public void actionPerformed(ActionEvent e) {
		// get the build version
		String buildInfo = HelpAboutAction.class.getPackage().getImplementationVersion();
		// show the window
		new AboutWindow(mImage, mAltImage, new String[0], buildInfo,
		                I18nHelper.getMessage(HelpAboutAction.class, "HelpAboutAction.ABOUT_AZTEC"));
	}

	/**
	 * Every constructor calls this, so the command is "help-about" whichever one is used.
	 */
	private void init() {
		super.setCommand("help-about");
	}
}

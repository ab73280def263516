package com.nortaro.sds.platform;

import java.awt.Image;

import javax.swing.Icon;

/**
 * Interface class to provide look and feel for the application.
 * 
 *
 */
public interface IBranding {
	
	/**
	 * Implementations come from the branding extension point, and only the first one loaded is
	 * used.
	 */
	public Image getNavigatorImage();
	
	public Icon getDoubleArrowLeftIcon();
	public Icon getDoubleArrowRightIcon();

}

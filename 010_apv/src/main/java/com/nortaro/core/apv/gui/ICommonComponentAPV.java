package com.nortaro.core.apv.gui;

import com.nortaro.core.apv.presentation.ApvStatusBar;

/**
 *
 * ICommonComponentAPV is a set of attributes common to all components.
 */ 
public interface ICommonComponentAPV
{


	/**
	 * Status Bar that displays the single Line Help.
	 */
	public ApvStatusBar getStatusBarImpl();

	/**
	 * Null is allowed. FocusAdapterAPV then falls back to the root status bar of the component.
	 */
	public void setStatusBarImpl( ApvStatusBar statusBar );

	/**
	 * The associated Help string to display in the Status bar.
	 * Can be Null.
	 */
	public String getOneLineHelp( );


	/** 
	 * Set and Get the Long Help Message.
	 */
	public String getHelp();

	public void setHelp( String help );
}

package com.nortaro.sds.platform.framework;

import java.awt.Frame;

/**
 * An <code>IDesktop</code> is the "viewport" for an Application.  It is how a user perceives
 * the Application.
 * 
 * 
 */
public interface IDesktop {
	
	/**
	 * Group keys meant for the group argument of showMessage.
	 */
	public static final String MESSAGE_GROUP_INFO = "msg.info";
	public static final String MESSAGE_GROUP_WARN = "msg.warn";
	public static final String MESSAGE_GROUP_ERROR = "msg.error";
	public static final String MESSAGE_GROUP_PROGRESS = "msg.prog";
	public static final String MESSAGE_GROUP_INSTRUMENT = "msg.inst";
	public static final String ID = "desktop";

	/**
	 * A callback run when the user cancels a progress dialog opened with showProgress.
	 */
	public interface Cancellable{
		
		public void cancelPerformed();
		
	}
	
	/**
	 * Shows a progress dialog with a title and cancellable.
	 * 
	 * @param title
	 * @param cancellable
	 */
	public void showProgress(String title, Cancellable cancellable);


	/**
	 * Shows an error for the specified error ID.
	 * @param errorID
	 */
	public void showError(String errorID);
	
	/**
	 * Shows the desired HelpSet ID
	 */
	public void showHelp(String helpID); 


	/**
	 * group should be one of the MESSAGE_GROUP_ constants; message is any object to display.
	 */
	public void showMessage(String group, Object message);
	

	/**
	 * Returns the Root JFrame of this IDesktop
	 */
	public Frame getRootFrame();
	
	@Deprecated
	public void showException(Exception ex);


}

/*
 * Defines string constants for security event names and for the attribute keys stored on an
 * ExtendedLogRecord. LogUtil uses an event name both as the record message and as the EVENT_NAME
 * attribute. EmailHandler prints the attribute key values verbatim as labels in its mail body, so
 * changing a value changes that output.
 */
package com.nortaro.core.security.log;

/**
 *
 * This class contains constant definitions for:
 * 
 * -Standard log event names to use with the logger.
 *  
 * -Standard event attributes that can be used with the logger.
 *    
 * **/
public class EventNames 
{
	public static final String USER_AUTHENTICATION_SUCCESS  = "User Authentication Success";
	public static final String USER_AUTHENTICATION_FAILURE  = "User Authentication Failure";
	public static final String LOGIN_SUCCESS                = "Login Success";
	public static final String LOGIN_FAILURE                = "Login Failure";
	public static final String LOGIN_FAILURE_MFA            = "Login Failure Exceeding Max";
	public static final String CHANGE_PASSWORD_FAILURE      = "Change Password Failure";
	public static final String ESIG_SUCCESS                 = "E-signature Authorization Success";
	public static final String ESIG_FAILURE                 = "E-signature Authorization Failure";
	public static final String ESIG_FAILURE_MFA             = "E-signature Failure Exceeding Max";
	public static final String USER_ACCOUNT_CREATED         = "Create User Account";
	public static final String CHANGE_PASSWORD_SUCCESS      = "Change Password Success";
	public static final String MODIFY_USER_ACCOUNT          = "Modify User Account";
	public static final String MFA_ACCOUNT_STATE_CHANGE_SUCCESS = "Account State Change Success";
	public static final String MFA_ACCOUNT_STATE_CHANGE_FAILURE = "Account State Change Failure";
	public static final String MAX_GRACE_COUNTS_EXCEEDED    = "Max Grace Counts Exceeded";
	public static final String SESSION_TIMEOUT              = "Session Timeout";
	public static final String LOGOUT                       = "Logout";
	public static final String EULA_ACCEPTED                = "Eula Accepted"; 

	
	/**
	 * Standard LogRecord attributes.
	 * @see ExtendedLogRecord#addAttribute(java.lang.String, java.lang.String)
	 */
	public static final String ORIGINATOR_TIMESTAMP = "Orginator_Timestamp";
	/**
	 * LogUtil stores the local host name under this key, or null when the lookup fails.
	 */
	public static final String ORIGINATOR_HOSTNAME  = "Orginator_Hostname";
	public static final String DETAILS              = "Details";
	public static final String USERNAME             = "Username";
	/**
	 * Set only by the LogUtil overload that takes an admin user name.
	 */
	public static final String ADMIN_USERNAME       = "Admin_username"; 
	public static final String RECEIVER_HOSTNAME    = "Receiver_Hostname";
	/**
	 * Both timestamp keys hold epoch milliseconds as a decimal string, which EmailHandler parses
	 * with Long.parseLong.
	 */
	public static final String RECEIVER_TIMESTAMP   = "Receiver_Timestamp";
	/**
	 * EmailHandler prints this attribute first in the mail body.
	 */
	public static final String EVENT_NAME           = "Event_Name";
	
	/**
	 * Returns a list of standard event names.
	 * 
	 * **/
	public static String[] getEventNames()
	{
		// Lists 16 of the 18 event constants, leaving out the two account state change names. A
		// new array is built on each call, so callers may change it without affecting others.
		String[] names = {
				          USER_AUTHENTICATION_SUCCESS,
				          USER_AUTHENTICATION_FAILURE,
					      LOGIN_SUCCESS,
					      LOGIN_FAILURE,
					      LOGIN_FAILURE_MFA,
					      CHANGE_PASSWORD_FAILURE,
					      ESIG_SUCCESS,
					      ESIG_FAILURE,
					      ESIG_FAILURE_MFA,
					      USER_ACCOUNT_CREATED,
					      CHANGE_PASSWORD_SUCCESS,
					      MODIFY_USER_ACCOUNT,
					      MAX_GRACE_COUNTS_EXCEEDED,
					      SESSION_TIMEOUT,
					      LOGOUT,
					      EULA_ACCEPTED
					     };
		
		return names;
	}
	
	
}

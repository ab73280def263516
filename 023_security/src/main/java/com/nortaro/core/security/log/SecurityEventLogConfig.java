/*
 * Holds the security event log settings: the level at which records are stored, the level at which
 * they are e-mailed, the recipient addresses, and the mail server, port and sender address.
 * DBHandler compares records against loggingLevel and EmailHandler compares them against
 * notificationLevel, each by intValue and at or above the level.
 */
package com.nortaro.core.security.log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.logging.Level;

/**
 * 
 * Container for the configuration information for the Security Application Log.
 *
 */
public class SecurityEventLogConfig implements Serializable
{
	private Level loggingLevel;
	private Level notificationLevel;
	private Collection emails;
	private String port;
	private String server;
	private String fromAddress;
	
	/**
	 * Both levels default to SEVERE with no recipients; server, port and sender address stay null
	 * until set.
	 */
	public SecurityEventLogConfig()
	{
		setEmails(new ArrayList());
		setLoggingLevel(Level.SEVERE);
		setNotificationLevel(Level.SEVERE);
	}
	
	public SecurityEventLogConfig(Level logging, Level notification)                             
	{
		setEmails(new ArrayList());
		setLoggingLevel(logging);
		setNotificationLevel(notification);
	}
	
	public SecurityEventLogConfig(Level logging, Level notification, Collection emails)                             
	{
		// Stores the given collection itself, so later changes by the caller show through
		// getEmails.
		setEmails(emails);
		setLoggingLevel(logging);
		setNotificationLevel(notification);
	}
	
	public Level getLoggingLevel() {
		return loggingLevel;
	}
	public void setLoggingLevel(Level loggingLevel) {
		this.loggingLevel = loggingLevel;
	}
	
	public Level getNotificationLevel() {
		return notificationLevel;
	}
	public void setNotificationLevel(Level notificationLevel) {
		this.notificationLevel = notificationLevel;
	}
	
	public Collection getEmails() {
		return emails;
	}
	public void setEmails(Collection emails) {
		this.emails = emails;
	}
	
	public String getPort()
	{
		return port;
	}
	
	public void setPort(String port)
	{
		this.port = port;
	}
	
	public String getServer()
	{
		return server;
	}
	
	public void setServer(String server)
	{
		this.server = server;
	}
	
	public String getFromAddress()
	{
		return fromAddress;
	}
	
	public void setFromAddress(String fromAddress)
	{
		this.fromAddress = fromAddress;
	}
	
	

}

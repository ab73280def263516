package com.nortaro.core.security.log;

import com.nortaro.core.proxy.ProxyFactory;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *
 * Convenience class for ease of use when using the logger.  Take care of a lot
 * of details for you like host names, timestamps, and setting standard attributes.
 * 
 * **/
public class LogUtil 
{
	/**
	 * Every overload builds the record with createRec and passes it to the service's log method.
	 */
	public static void log( Logger logger,Level level,String event_name, String username)
	{
		ExtendedLogRecord rec = createRec(level, event_name, logger, username);
		SecurityEventLogSP sp = (SecurityEventLogSP)ProxyFactory.instance().getSyncSPProxy("SecurityEventLogSP");
		sp.log(rec);
	}
	
	public static void log( Logger logger, Level level, String event_name, String username, String details)
	{
		ExtendedLogRecord rec = createRec(level,event_name, logger, username);
		// A null details value is still stored as an entry. EmailHandler's add skips it.
		rec.addAttribute(EventNames.DETAILS, details);
		SecurityEventLogSP sp = (SecurityEventLogSP)ProxyFactory.instance().getSyncSPProxy("SecurityEventLogSP");
		sp.log(rec);
	}
	
	public static void log( Logger logger, Level level, String event_name, String username, String admin_username, String details)
	{
		ExtendedLogRecord rec = createRec(level,event_name, logger, username);
		rec.addAttribute(EventNames.DETAILS, details);
		rec.addAttribute(EventNames.ADMIN_USERNAME, admin_username);
		SecurityEventLogSP sp = (SecurityEventLogSP)ProxyFactory.instance().getSyncSPProxy("SecurityEventLogSP");
		sp.log(rec);
	}
	
	/**
	 * With no logger, createRec uses the fixed name "com.nortaro.core.security".
	 */
	public static void log( Level level, String event_name, String username, String details)
	{
		ExtendedLogRecord rec = createRec(level,event_name, null, username);
		rec.addAttribute(EventNames.DETAILS, details);
		SecurityEventLogSP sp = (SecurityEventLogSP)ProxyFactory.instance().getSyncSPProxy("SecurityEventLogSP");
		sp.log(rec);
	}
	
	
	/**
	 * Returns the current hosts name.
	 * 
	 * @return Current hosts name.
	 * **/
	public static String getHostNameOrNull() 
	{
		try 
		{
			return InetAddress.getLocalHost().getHostName();
		} 
		catch (UnknownHostException e) 
		{
			return null;
		} 
		catch (SecurityException e) 
		{
			return null;
		}
	}
	
	/**
	 * Creates a LogRecord with all the proper attributes set.
	 * 
	 * @param level Severity of the event.
	 * @param event_name Name of the log event.
	 * @param logger Logger that will handle this event.
	 * @param username User that generated the log event.
	 * @return An initialized ExtendedLogRecord.
	 * **/
	private static ExtendedLogRecord createRec( Level level, String event_name, Logger logger, String username)
	{
		// The event name becomes both the message and the EVENT_NAME attribute, so the mail
		// subject and body both show it.
		ExtendedLogRecord rec = new ExtendedLogRecord(level,event_name);
		rec.setLoggerName(logger == null? "com.nortaro.core.security" : logger.getName());
		rec.addAttribute(EventNames.EVENT_NAME,event_name);
		// Epoch milliseconds as a decimal string. EmailHandler.addDateField parses it back, so the
		// two must stay in this form.
		rec.addAttribute(EventNames.ORIGINATOR_TIMESTAMP,Long.toString(new Date().getTime()));
		rec.addAttribute(EventNames.ORIGINATOR_HOSTNAME,getHostNameOrNull());
		rec.addAttribute(EventNames.USERNAME, username);
		return rec;
	}
	
}

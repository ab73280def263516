/*
 * Extends LogRecord with a host name, a stack trace string and a map of named string attributes
 * for the security log. The host name is looked up once, when the record is created, and is null
 * if the lookup fails. Custom serialization writes the parameter objects themselves, so a
 * deserialized record keeps its Serializable parameters instead of only their strings.
 */
package com.nortaro.core.security.log;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * 
 * Extended LogRecord class that includes additional attributes we need for logging.
 * 
 * **/
public class ExtendedLogRecord extends LogRecord 
{
	private static final String NEWLINE = System.getProperty("line.separator");

	private String mStackTrace;
	private String mHostName;

	/**
	 * This map is public and unchecked, so any value put here directly must be a String, or
	 * getAttribute throws ClassCastException.
	 */
	public Map mArgs = new HashMap(20);

	public ExtendedLogRecord(Level pLevel, String pMessage) 
	{
		super(pLevel, pMessage);
		mHostName = getHostNameOrNull();
		mStackTrace = null;
	}

	public ExtendedLogRecord(Level pLevel) 
	{
		super(pLevel, "");
		mHostName = getHostNameOrNull();
		mStackTrace = null;
	}

	/**
	 * Copies the standard LogRecord fields from the source. The host name comes from this host,
	 * and the attribute map starts empty.
	 */
	public ExtendedLogRecord(LogRecord pSource) 
	{
		this(pSource.getLevel(), pSource.getMessage());
		setLoggerName(pSource.getLoggerName());
		setMillis(pSource.getMillis());
		setParameters(pSource.getParameters());
		setResourceBundleName(pSource.getResourceBundleName());
		setResourceBundle(pSource.getResourceBundle());
		setSequenceNumber(pSource.getSequenceNumber());
		setSourceClassName(pSource.getSourceClassName());
		setSourceMethodName(pSource.getSourceMethodName());
		setThreadID(pSource.getThreadID());
		setThrown(pSource.getThrown());
	}

	public String toString() 
	{
		StringBuffer buf = new StringBuffer(super.toString());
		buf.append(":").append(NEWLINE);
		buf.append("   level:         ").append(getLevel()).append(NEWLINE);
		buf.append("   name:          ").append(getLoggerName()).append(NEWLINE);
		buf.append("   message:       ").append(getMessage()).append(NEWLINE);
		buf.append("   timestamp:     ").append(getMillis()).append(NEWLINE);
		buf.append("   parameters:    ").append(getParameters()).append(NEWLINE);
		buf.append("   bundle name:   ").append(getResourceBundleName()).append(NEWLINE);
		buf.append("   sequence #:    ").append(getSequenceNumber()).append(NEWLINE);
		buf.append("   source class:  ").append(getSourceClassName()).append(NEWLINE);
		buf.append("   source method: ").append(getSourceMethodName()).append(NEWLINE);
		buf.append("   thread ID:     ").append(getThreadID()).append(NEWLINE);
		buf.append("   cause:         ").append(getThrown()).append(NEWLINE);
		buf.append("   trace:         ").append(getStackTrace()).append(NEWLINE);
		buf.append("   host name:     ").append(getHostName()).append(NEWLINE);
		return buf.toString();
	}

	/**
	 * LogRecord's own serialization has already written the parameters as strings. This writes
	 * each parameter again after this class's fields, keeps nulls, and replaces any
	 * non-Serializable parameter with its toString.
	 */
	private void writeObject(ObjectOutputStream pOut) throws java.io.IOException 
	{
		pOut.defaultWriteObject();
		Object[] params = getParameters();
		if (params != null) 
		{
			for (int i = 0; i < params.length; i++) 
			{
				if (params[i] == null)
					pOut.writeObject(null);
				else if (params[i] instanceof Serializable)
					pOut.writeObject(params[i]);
				else
					pOut.writeObject(params[i].toString());
			}
		}
	}

	private void readObject(ObjectInputStream pIn) throws java.io.IOException, ClassNotFoundException 
	{
		// LogRecord has already restored the parameters as strings, so their count tells how many
		// objects writeObject added; null parameters mean none were written. The read order must
		// match the write order exactly.
		pIn.defaultReadObject();
		if (getParameters() != null) 
		{
			int paramCount = getParameters().length;
			Object[] params = new Object[paramCount];
			for (int i = 0; i < paramCount; i++) 
			{
				params[i] = pIn.readObject();
			}
			setParameters(params);
		}
	}

	public String getStackTrace() 
	{
		return mStackTrace;
	}

	public void setStackTrace(String pStackTrace) 
	{
		mStackTrace = pStackTrace;
	}

	public void setHostName(String pHostName) 
	{
		mHostName = pHostName;
	}

	public String getHostName() 
	{
		return mHostName;
	}

	private static String getHostNameOrNull() 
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
	 * A repeated name replaces the earlier value.
	 */
	public void addAttribute(String name, String value) 
	{
		mArgs.put(name, value);
	}

	public String getAttribute(String name) 
	{
		return (String) mArgs.get(name);
	}
	
	public Map getAttributes() 
	{
		return mArgs; 
	}
	
}

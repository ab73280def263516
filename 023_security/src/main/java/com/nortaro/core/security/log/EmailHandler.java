/*
 * Sends a log record by e-mail when its level is at or above the notification level in the
 * security event log configuration. The configuration is fetched from the SecurityEventLogSP proxy
 * on every publish, so changes to the level, server or recipients apply to the next record. One
 * body is built from the record's standard attributes and sent to each configured address, with
 * the record's message as the subject.
 */
package com.nortaro.core.security.log;

import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.util.email.EmailException;
import com.nortaro.core.security.util.email.Sender;

import java.util.Date;
import java.util.Iterator;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * Handler that e-mails log entries to the configured recipients.
 */
public class EmailHandler extends Handler
{

	private SecurityEventLogSP mSecEventLogSP;
	
	private Level mLoggingLevel;
	
	public EmailHandler()
	{
		mSecEventLogSP = (SecurityEventLogSP)ProxyFactory.instance().getSyncSPProxy("SecurityEventLogSP");
	}
	

	public void close() 
	{

	}

	public void flush() 
	{

	}

	public void publish(LogRecord record) 
	{
		
		SecurityEventLogConfig config = mSecEventLogSP.getEventLogConfig();
		mLoggingLevel =  config.getNotificationLevel();
		
		// Requires an ExtendedLogRecord; a plain LogRecord throws ClassCastException here.
		ExtendedLogRecord extRec = (ExtendedLogRecord)record;
				
		// only send the message if it is at or above the notification level
		if(record.getLevel().intValue() >= mLoggingLevel.intValue())
		{
			Sender sender = new Sender(config.getServer(),config.getPort(),config.getFromAddress());
			
			try
			{
				Iterator emails = config.getEmails().iterator();
				StringBuffer body = new StringBuffer(100);
				body.append("");
				
				add(body,extRec,EventNames.EVENT_NAME);
				
				body.append("Level:\t");
				body.append(extRec.getLevel().getName());
				body.append("\n");
				add(body,extRec,EventNames.USERNAME);
				add(body,extRec,EventNames.ADMIN_USERNAME);

				add(body,extRec,EventNames.ORIGINATOR_HOSTNAME);
				addDateField(body,extRec,EventNames.ORIGINATOR_TIMESTAMP);
				add(body,extRec,EventNames.RECEIVER_HOSTNAME);
				addDateField(body,extRec,EventNames.RECEIVER_TIMESTAMP);
				
				body.append("\n");
				
				add(body,extRec,EventNames.DETAILS);
				
				// An EmailException on one address ends the loop, so the remaining addresses get
				// no mail for this record.
				while(emails.hasNext())
				{
					String email = (String)emails.next();
					String subject = extRec.getMessage();
					sender.sendMail(email, subject, body.toString());
				}
			}
			catch(EmailException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The attribute holds epoch milliseconds as a decimal string. For '0' this appends the Date's
	 * toString for the epoch in the default time zone. Non-numeric text throws
	 * NumberFormatException, which is not caught.
	 */
	private void addDateField(StringBuffer body,ExtendedLogRecord extRec,String field)
	{
		String attrValue = extRec.getAttribute(field);
		if(attrValue != null)
		{
			body.append(field);
			body.append(":\t");
			body.append(new Date(Long.parseLong(attrValue)).toString());
			body.append("\n");
		}
	}
	
	private void add(StringBuffer buf,ExtendedLogRecord rec, String attrName)
	{
		String attrValue = rec.getAttribute(attrName);
		if(attrValue != null)
		{
			buf.append(attrName);
			buf.append(":\t");
			buf.append(attrValue);
			buf.append("\n");
			
		 }
		
	}

}

package com.nortaro.core.security.log.impl;

import com.nortaro.core.security.Util;
import com.nortaro.core.security.log.EventLogQuery;
import com.nortaro.core.security.log.ExtendedLogRecord;
import com.nortaro.core.security.log.LogUtil;
import com.nortaro.core.security.log.SecurityEventLogConfig;
import com.nortaro.core.security.log.SecurityEventLogSP;
import com.nortaro.core.security.log.db.LogDB;
import com.nortaro.core.security.util.email.EmailException;
import com.nortaro.core.security.util.email.Sender;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * Front end for security event logging. All instances share the one static LogPersistence.
 */
public class SecurityEventLogSPImpl implements SecurityEventLogSP
{
    private static LogPersistence sPersistence = null;
    private static SecurityEventLogSP mInstance = null;
    public SecurityEventLogSPImpl()
    {
        // The first construction picks the persistence: the class named by the property key below,
        // or LogDB when that yields null. Later instances reuse the same one.
        if (sPersistence == null)
        {
            sPersistence = (LogPersistence)Util.getInstanceFromProperty(
                    "com.nortaro.core.security.log.impl.LogPersistence");
            if (sPersistence == null)
            {
            	sPersistence = new LogDB();
            }
        }
        
    }
    /**
     * Created on the first call and reused on every later call.
     */
    public static SecurityEventLogSP instance()
    {
    	if (mInstance == null)
    	{
    		mInstance = new SecurityEventLogSPImpl();
    	}
    	return mInstance;
    }
    /**
     * Inserts a log record into a persistent store.
     *
     * @param record The log record to insert.
     */
    public void insert(ExtendedLogRecord record)
    {
        // The receiver fields are set here and overwrite any values already on the record.
        // LogDB.insert needs Receiver_Timestamp as epoch milliseconds.
        record.addAttribute("Receiver_Hostname", LogUtil.getHostNameOrNull());
        record.addAttribute("Receiver_Timestamp", Long.toString(new Date().getTime()));
        sPersistence.insert(record);
    }
    /**
     * Returns all the log records.
     *
     * @return A Collection of all the log records.
     */
    public List query()
    {
        return sPersistence.query();
    }
    /**
     * Returns all the log records associated with the username.
     *
     * @param username The name of the user.  This can be any
     *        string that is being used as a user identifier.
     *
     * @return The Collection of all the log records associated with the username.
     */
    public Collection query(String username)
    {
        return sPersistence.query(username);
    }
    /**
     * Returns all the log records that match the criteria identified by
     * the record provided. All of the log records are returned that contain
     * attributes that are equal to the provided attributes. Additional
     * attributes that are not contained in the provided query template
     * are not taken into account.
     *
     * @param queryTemplate The template to use for finding other log records.
     *
     * @return The Collection of all matching log records.
     */
    public Collection query(EventLogQuery queryTemplate)
    {
        return sPersistence.query(queryTemplate);
    }
    /**
     * Querying by a log record template is not supported here.
     *
     * @param queryTemplate The template to use for finding other log records.
     *
     * @return Always null.
     */
    public Collection query(ExtendedLogRecord queryTemplate)
    {
        return null;
    }
    
    /**
     * Gets a SecurityEventLogConfig used to configure the behaviour of the
     * logging service.
     *
     * @return The SecurityEventLogConfig that is used to configure the behaviour of
     * the logging service
     */
    public SecurityEventLogConfig getEventLogConfig()
    {
        return sPersistence.getSecurityEventLogConfig();
    }
    /**
     * Update the SecurityEventLogConfig with the new configuration
     */
    public void update(SecurityEventLogConfig config)
    {
        sPersistence.update(config);
    }
    
    // Mails the record if it reaches the notification level and stores it
    // if it reaches the logging level.
    public void log(ExtendedLogRecord rec)
    {
        // Mailing happens before storing, and each step reads the config again. Depending on the
        // two thresholds, a record may be mailed, stored, both or neither.
        sendEmail(rec);
        logInsert(rec);
    }
    
    /**
     * Gets a SecurityEventLogConfig used to configure the behaviour of the
     * logging service.
     *
     * @return The SecurityEventLogConfig that is used to configure the behaviour of
     * the logging service
     */
    public  SecurityEventLogConfig getSecurityEventLogConfig()
    {
        return sPersistence.getSecurityEventLogConfig();
    }
    private void sendEmail(LogRecord pRecord)
    {
        SecurityEventLogConfig config = getEventLogConfig();
        Level level = config.getNotificationLevel();
        // Callers must pass an ExtendedLogRecord, or this cast throws ClassCastException.
        ExtendedLogRecord extRec = (ExtendedLogRecord)pRecord;
        // The threshold is inclusive. With the notification level at WARNING (900), WARNING and
        // SEVERE records are mailed but INFO (800) is not.
        if (pRecord.getLevel().intValue() >= level.intValue())
        {
            Sender sender = new Sender(config.getServer(), config.getPort(), config.getFromAddress());
            try
            {
                Iterator emails = config.getEmails().iterator();
                StringBuffer body = new StringBuffer(100);
                body.append("");
                add(body, extRec, "Event_Name");
                body.append("Level:\t");
                body.append(extRec.getLevel().getName());
                body.append("\n");
                add(body, extRec, "Username");
                add(body, extRec, "Admin_username");
                add(body, extRec, "Orginator_Hostname");
                addDateField(body, extRec, "Orginator_Timestamp");
                add(body, extRec, "Receiver_Hostname");
                addDateField(body, extRec, "Receiver_Timestamp");
                body.append("\n");
                add(body, extRec, "Details");
                 
                // Every address gets the same body, with the record message as subject. An
                // EmailException ends the loop, so later addresses are skipped and the error is
                // only printed.
                while (emails.hasNext())
                {
                    String email = (String)emails.next();
                    String subject = extRec.getMessage();
                    sender.sendMail(email, subject, body.toString());
                }
            }
            catch (EmailException e)
            {
                e.printStackTrace();
            }
        }
    }
    /**
     * The attribute holds epoch milliseconds and is shown through Date.toString in the JVM's
     * default time zone. Absent attributes are left out.
     */
    private void addDateField(StringBuffer body, ExtendedLogRecord extRec, 
        String field) 
    {
        String attrValue = extRec.getAttribute(field);
        if (attrValue != null)
        {
            body.append(field);
            body.append(":\t");
            body.append(new Date(Long.parseLong(attrValue)).toString());
            body.append("\n");
        }     
    }
    private void add(StringBuffer buf, ExtendedLogRecord rec, String attrName)
    {
        String attrValue = rec.getAttribute(attrName);
        if (attrValue != null)
        {
            buf.append(attrName);
            buf.append(":\t");
            buf.append(attrValue);
            buf.append("\n");
        }
    }
    /**
     * Stores the record only when its level is at or above the configured logging level.
     */
    private void logInsert(LogRecord pRecord)
    {
        SecurityEventLogConfig config = getEventLogConfig();
        Level level = config.getLoggingLevel();
        if (pRecord.getLevel().intValue() >= level.intValue())
        {
            insert((ExtendedLogRecord)pRecord);
        }
    }

}

package com.nortaro.core.security.log;

import com.nortaro.core.proxy.ProxyFactory;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
*
* Handler that writes log entries to the database.
*
* **/
public class DBHandler extends Handler
{

	/**
	 * The proxy is looked up once, when the handler is created, and reused for every record.
	 */
	private SecurityEventLogSP mSecEventLogSP = (SecurityEventLogSP)ProxyFactory.instance().getSyncSPProxy("SecurityEventLogSP");
	
	private Level mLoggingLevel;
	
	public DBHandler(String pName)
	{
		
	}

	public void publish(LogRecord record) 
	{
		
		// The level is read from the service on every record, so a changed configuration applies
		// at once.
		mLoggingLevel =  mSecEventLogSP.getEventLogConfig().getLoggingLevel();
		
		// only send the message if it is above our preconfigured level
		if(record.getLevel().intValue() >= mLoggingLevel.intValue())
		{
			// Only records that pass the level check are cast, and these must be ExtendedLogRecord
			// instances.
			mSecEventLogSP.insert((ExtendedLogRecord)record);
		}
	}

	protected void doPublish(LogRecord pRecord) throws Exception
	{
		
	}
	
	public void flush() {}
	
	public void close() throws SecurityException 
	{
		
	}
	
}

package com.nortaro.core.security.log.impl;

import com.nortaro.core.security.log.EventLogQuery;
import com.nortaro.core.security.log.ExtendedLogRecord;
import com.nortaro.core.security.log.SecurityEventLogConfig;

import java.util.Collection;
import java.util.List;

/**
 * Storage for security event records and for the event-log configuration. SecurityEventLogSPImpl
 * loads the class named by its property key and uses LogDB when none is given. Timestamp
 * attributes pass through as epoch-millisecond strings. The LogDB implementation caps query
 * results at 500 rows for the full query and 100 rows for EventLogQuery.
 */
public interface LogPersistence         
{
    /**
     * Inserts a log record into a persistent store.
     *
     * @param pRecord The log record to insert.
     */
    void insert(ExtendedLogRecord pRecord);
    
    /**
     * Returns all the log records.
     *
     * @return A Collection of all the log records.
     */
    List query();
    
    /**
     * Returns all the log records associated with the username.
     *
     * @param username The name of the user.  This can be any
     *        string that is being used as a user identifier.
     *
     * @return The Collection of all the log records associated with the username.
     */
    List query(String username);
    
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
    List query(ExtendedLogRecord queryTemplate);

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
    Collection query(EventLogQuery queryTemplate);
    
    
    /**
     * Update the SecurityEventLogConfig with the new configuration
     */
    void update(SecurityEventLogConfig config);
    
    /**
     * Gets a SecurityEventLogConfig used to configure the behaviour of the 
     * logging service.        
     *
     * @return The SecurityEventLogConfig that is used to configure the behaviour of 
     * the logging service
     */
     public  SecurityEventLogConfig getSecurityEventLogConfig();
    
    
}

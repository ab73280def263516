/*
 * Declares the security event log service, which stores and queries ExtendedLogRecord entries and
 * reads or updates its SecurityEventLogConfig.
 */
package com.nortaro.core.security.log;

import java.util.Collection;
import java.util.List;

/**
*
* Interface definition.
*
* **/
public interface SecurityEventLogSP
{
    /**
     * Matches the name that the handlers and LogUtil pass to ProxyFactory.
     */
    String NAME = "SecurityEventLogSP";

    void insert(ExtendedLogRecord pRec);

    List query();

    Collection query(String pOrderProperty);

    Collection query(EventLogQuery pQuery);

    SecurityEventLogConfig getEventLogConfig();

    void update(SecurityEventLogConfig pLogConfig);

    void log(ExtendedLogRecord pRec);

}

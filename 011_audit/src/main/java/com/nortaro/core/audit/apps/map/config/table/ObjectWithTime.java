/*
 * Pairs any value with a Date that is set when the pair is created and can be reset to now;
 * ObjectWithTimeComparator orders pairs by that Date.
 */
package com.nortaro.core.audit.apps.map.config.table;

import java.util.Date;

class ObjectWithTime {
    Date m_timeStamp = null;
    Object m_object = null;

    ObjectWithTime(Object value) {
        m_object = value;
        m_timeStamp = new Date();
    }

    Object getObject() {
        return m_object;
    }

    Date getTimeStamp() {
        return m_timeStamp;
    }

    void setTimeStampToCurrent() {
        m_timeStamp = new Date();
    }
}

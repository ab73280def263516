/*
 * Orders ObjectWithTime pairs by timestamp: with ascending set, the oldest come first, and
 * otherwise the Date.compareTo result is negated so the newest come first. Arguments of another
 * type fail the cast.
 */
package com.nortaro.core.audit.apps.map.config.table;

import java.util.Comparator;
import java.util.Date;

class ObjectWithTimeComparator implements Comparator {
    protected boolean m_sortAsc;

    ObjectWithTimeComparator(boolean sortAsc) {
        m_sortAsc = sortAsc;
    }

    public int compare(Object o1, Object o2) {
        ObjectWithTime s1 = (ObjectWithTime) o1;
        ObjectWithTime s2 = (ObjectWithTime) o2;
        int result = 0;

        Date s1_t = s1.getTimeStamp();
        Date s2_t = s2.getTimeStamp();
        result = s1_t.compareTo(s2_t);

        if (!m_sortAsc) {
            result = -result;
        }

        return result;
    }
}

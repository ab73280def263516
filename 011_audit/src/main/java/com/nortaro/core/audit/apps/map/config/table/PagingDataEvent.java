/*
 * Carries a code that tells paging-data listeners what changed. The sort constructor sets
 * DATA_SORTED_EVT together with the column and direction. The code-only constructor leaves the
 * sort column at -1 and ascending at true, so on a refresh event those fields carry no meaning.
 */
package com.nortaro.core.audit.apps.map.config.table;

import java.util.EventObject;

class PagingDataEvent extends EventObject {
    static final int DATA_SORTED_EVT = 0;
    static final int DATA_REFRESH_EVT = 1;

    PagingDataEvent(Object source, int eventCode) {
        super(source);
        m_eventCode = eventCode;
    }

    PagingDataEvent(Object source, int sortColumn, boolean sortAscending) {
        super(source);
        m_eventCode = DATA_SORTED_EVT;
        m_sortColumn = sortColumn;
        m_sortAscending = sortAscending;
    }

    int m_eventCode = -1;

    int getEventCode() {
        return m_eventCode;
    }

    int m_sortColumn = -1;

    int getSortColumn() {
        return m_sortColumn;
    }

    boolean m_sortAscending = true;

    boolean getSortAscending() {
        return m_sortAscending;
    }
}

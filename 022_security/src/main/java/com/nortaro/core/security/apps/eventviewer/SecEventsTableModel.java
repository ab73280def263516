/*
 * Adapts an array of ExtendedLogRecord security events into nine String columns for a table. The
 * constructor registers the columns in the same order as the COLUMN_ constants. getValueAt maps a
 * row through getSortedRow to a record, then returns one named attribute, the level name or a
 * formatted timestamp for the requested column. The panel and the renderer in this package pick
 * columns by the same constants.
 */
package com.nortaro.core.security.apps.eventviewer;

import com.nortaro.core.coregui.JTableManager.JTableColumn;
import com.nortaro.core.coregui.JTableManager.JTableModelBase;
import com.nortaro.core.security.log.ExtendedLogRecord;

import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Table Model for displaying the most recent security events.
 *
 */
class SecEventsTableModel extends JTableModelBase {
    /**
     * One formatter per model, shared by both date columns; the pattern puts two spaces before the
     * time and two before the zone name, and it formats in the JVM default time zone.
     */
    DateFormat m_formatter = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss  z");

    /**
     * Column indexes; each must equal the position of its addColumn call in the constructor,
     * because getValueAt, the panel and the renderer all select columns by these values.
     */
    static final int COLUMN_EVENT_NAME = 0;
    static final int COLUMN_SEVERITY_LEVEL = 1;
    static final int COLUMN_USER_NAME = 2;
    static final int COLUMN_ADMIN_NAME = 3;
    static final int COLUMN_ORIGINATOR_DATE = 4;
    static final int COLUMN_RECEIVER_DATE = 5;
    static final int COLUMN_ORIGINATOR_HOST = 6;
    static final int COLUMN_RECEIVER_HOST = 7;
    static final int COLUMN_DETAILS = 8;

    /**
     * The array passed in becomes the row data; the parent panel starts with an empty array, which
     * gives a table with no rows.
     */
    SecEventsTableModel(ExtendedLogRecord[] secevents) {
        super(secevents);

        addColumn(new JTableColumn("Event Name", "The name of the security event", String.class, false, 250));
        addColumn(new JTableColumn("Level", "The Severity level of the event", String.class, false, 80));
        addColumn(new JTableColumn("Username", "The name of the user that generated the event", String.class, false,
                                   160));
        addColumn(new JTableColumn("Admin Username", "The name of the administrator", String.class, false, 160));
        addColumn(new JTableColumn("Originator Date", "The date/time/timezone of event on client machine",
                                   String.class, false, 180));
        addColumn(new JTableColumn("Receiver Date", "The date/time/timezone of event on server machine", String.class,
                                   false, 180));
        addColumn(new JTableColumn("Originator Host", "The host of event on client machine", String.class, false, 180));
        addColumn(new JTableColumn("Receiver Host", "The host of event on server machine", String.class, false, 180));
        addColumn(new JTableColumn("Details", "Optional Details of event", String.class, false, 120));
    }

    public Object getValueAt(int row, int col) {
        Object retVal = null;
        // The requested row goes through getSortedRow before getRow, so a row index from a sorted
        // view still reaches its own record; a null record makes every column return null.
        ExtendedLogRecord secevent = (ExtendedLogRecord) getRow(getSortedRow(row));
        if (secevent != null) {
            switch (col) {
            case COLUMN_EVENT_NAME:
                retVal = secevent.getAttribute("Event_Name");
                break;
            case COLUMN_SEVERITY_LEVEL:
                retVal = secevent.getLevel().getName();
                break;
            case COLUMN_USER_NAME:
                retVal = secevent.getAttribute("Username");
                break;
            case COLUMN_ADMIN_NAME:
                retVal = secevent.getAttribute("Admin_username");
                break;
            case COLUMN_ORIGINATOR_DATE:
                // The timestamp attribute is parsed as a decimal count of milliseconds since the
                // epoch; a missing or non-numeric value makes the Long constructor throw
                // NumberFormatException.
                Long millis1 = new Long(secevent.getAttribute("Orginator_Timestamp"));
                Date sqldate1 = new Date(millis1.longValue());
                retVal = m_formatter.format(sqldate1);
                break;
            case COLUMN_RECEIVER_DATE:
                Long millis2 = new Long(secevent.getAttribute("Receiver_Timestamp"));
                Date sqldate2 = new Date(millis2.longValue());
                retVal = m_formatter.format(sqldate2);
                break;
            case COLUMN_ORIGINATOR_HOST:
                retVal = secevent.getAttribute("Orginator_Hostname");
                break;
            case COLUMN_RECEIVER_HOST:
                retVal = secevent.getAttribute("Receiver_Hostname");
                break;
            case COLUMN_DETAILS:
                retVal = secevent.getAttribute("Details");
                break;
            // Any column index outside the nine constants returns null.
            default:
                break;
            }
        }
        return retVal;
    }
}

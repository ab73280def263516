/*
 * Table model that turns AuditRecordAction rows into nine string columns. The constructor declares
 * each column, and getValueAt reads the matching record field and formats the two timestamps. The
 * COLUMN_ constants must follow the order of the addColumn calls, since getValueAt picks a field
 * by column index.
 */
package com.nortaro.core.audit.apps.history;

import com.nortaro.core.audit.impl.AuditRecordAction;
import com.nortaro.core.coregui.JTableManager.JTableColumn;
import com.nortaro.core.coregui.JTableManager.JTableModelBase;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

final class AuditRecordsModelForActions
        extends JTableModelBase {
    /**
     * The pattern gives year/month/day, two spaces, 24-hour time with seconds, two spaces and the
     * time zone. Each instance of this model has its own formatter.
     */
    DateFormat m_formatter = new SimpleDateFormat(
            "yyyy/MM/dd  HH:mm:ss  z");

    static final int COLUMN_ACTION_GROUP_NAME = 0;
    static final int COLUMN_PRODUCT_TEXT = 1;
    static final int COLUMN_ACTION_NAME = 2;
    static final int COLUMN_SERVER_TIME = 3;
    static final int COLUMN_CLIENT_TIME = 4;
    static final int COLUMN_HOST = 5;
    static final int COLUMN_USER_ID = 6;
    static final int COLUMN_USER_FULL_NAME = 7;
    static final int COLUMN_REASON = 8;

    /**
     * Columns are added in index order, so the fourth call, Server Time, is COLUMN_SERVER_TIME 3
     * and the fifth, Client Time, is COLUMN_CLIENT_TIME 4.
     */
    AuditRecordsModelForActions() {
        // set up column names and descriptions
        addColumn(new JTableColumn("Action Group Name",
                                   "Name of action group associated with this record",
                                   String.class, false, 160));

        addColumn(new JTableColumn("Details",
                                   "Any text that is specified by the product",
                                   String.class, false, 160));

        addColumn(new JTableColumn("Action Name",
                                   "The name of the action that was audited",
                                   String.class, false, 160));

        addColumn(new JTableColumn("Server Time",
                                   "Time that audit record was created on server",
                                   String.class, false, 170));

        addColumn(new JTableColumn("Client Time",
                                   "Time that audit record was created on client",
                                   String.class, false, 170));

        addColumn(new JTableColumn("Host",
                                   "The computer that generated the audit record",
                                   String.class, false, 190));

        addColumn(new JTableColumn("Login Name", "User that created audit record",
                                   String.class, false, 100));

        addColumn(new JTableColumn("Full Name",
                                   "Full name of user that created audit record",
                                   String.class, false, 160));

        addColumn(new JTableColumn("Reason", "Reason for the change", String.class,
                                   false, 100));
    }

    public final Object getValueAt(int row, int col) {
        Object retval = null;
        // getSortedRow maps the displayed row to the model row, so values follow their record
        // after the table is sorted. The cast assumes every row is an AuditRecordAction.
        AuditRecordAction ara = (AuditRecordAction) getRow(getSortedRow(row));
        switch (col) {
        case COLUMN_ACTION_GROUP_NAME: {
            retval = ara.getActionGroupName();
            break;
        }
        case COLUMN_PRODUCT_TEXT: {
            retval = ara.getProductText();
            break;
        }
        case COLUMN_ACTION_NAME: {
            retval = ara.getActionName();
            break;
        }

        // Cases match by value, so their order here need not follow the column order. Both dates
        // are formatted without a null check, so each record needs both.
        case COLUMN_CLIENT_TIME: {
            Date sqldate1 = ara.getClientDateCreated();
            retval = m_formatter.format(sqldate1);
            break;
        }
        case COLUMN_SERVER_TIME: {
            Date sqldate2 = ara.getServerDateRecorded();
            retval = m_formatter.format(sqldate2);
            break;
        }
        case COLUMN_HOST: {
            retval = ara.getHostName();
            break;
        }
        case COLUMN_USER_ID: {
            retval = ara.getUserName();
            break;
        }
        case COLUMN_USER_FULL_NAME: {
            retval = ara.getFullName();
            break;
        }
        case COLUMN_REASON: {
            retval = ara.getReasonText();
            break;
        }
        }
        // Any column index outside 0 to 8 matches no case and returns null.
        return retval;
    }
}

/*
 * Table model that turns AuditRecordAttribute rows into twelve string columns. Besides the fields
 * the action model shows, it adds type, instance, attribute path and old and new values.
 * getValueAt maps the displayed row to the model row and switches on the column index, so the
 * COLUMN_ constants 0 to 11 must match the order of the addColumn calls.
 */
package com.nortaro.core.audit.apps.history;

import com.nortaro.core.audit.impl.AuditRecordAttribute;
import com.nortaro.core.coregui.JTableManager.JTableColumn;
import com.nortaro.core.coregui.JTableManager.JTableModelBase;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

final class AuditRecordsModelForAttributes
        extends JTableModelBase {
    /**
     * One formatter held by the class and shared by every instance of this model, with the same
     * pattern as the actions model.
     */
    static DateFormat m_formatter = new SimpleDateFormat(
            "yyyy/MM/dd  HH:mm:ss  z");

    static final int COLUMN_OBJECT_TYPE = 0;
    static final int COLUMN_PRODUCT_TEXT = 1;
    static final int COLUMN_INSTANCE_NAME = 2;
    static final int COLUMN_ATTR_PATH = 3;
    static final int COLUMN_SERVER_TIME = 4;
    static final int COLUMN_CLIENT_TIME = 5;
    static final int COLUMN_HOST = 6;
    static final int COLUMN_USER_ID = 7;
    static final int COLUMN_USER_FULL_NAME = 8;
    static final int COLUMN_OLDVAL = 9;
    static final int COLUMN_NEWVAL = 10;
    static final int COLUMN_REASON = 11;

    /**
     * Adds the twelve columns in index order, so the Nth call is column N counting from 0; for
     * example, the fifth call, Server Time, is COLUMN_SERVER_TIME 4.
     */
    AuditRecordsModelForAttributes() {
        // set up column names and descriptions
        addColumn(new JTableColumn("Type", "The type of object being audited",
                                   String.class, false, 160));

        addColumn(new JTableColumn("Details",
                                   "Any text that is specified by the product",
                                   String.class, false, 160));

        addColumn(new JTableColumn("Instance", "Instance Name", String.class, false,
                                   160));

        addColumn(new JTableColumn("Attribute Path",
                                   "Full qualified path to audited attribute",
                                   String.class, false, 160));

        addColumn(new JTableColumn("Server Time",
                                   "Time that audit record was created on server",
                                   String.class, false, 190));

        addColumn(new JTableColumn("Client Time",
                                   "Time that audit record was created on client",
                                   String.class, false, 190));

        addColumn(new JTableColumn("Host",
                                   "The computer that generated the audit record",
                                   String.class, false, 190));

        addColumn(new JTableColumn("Login Name", "User that created audit record",
                                   String.class, false, 100));

        addColumn(new JTableColumn("Full Name",
                                   "Full name of user that created audit record",
                                   String.class, false, 160));

        addColumn(new JTableColumn("Old Value", "Value of data before the change",
                                   String.class, false, 100));

        addColumn(new JTableColumn("New Value", "Value of data after the change",
                                   String.class, false, 100));

        addColumn(new JTableColumn("Reason", "Reason for the change", String.class,
                                   false, 160));
    }

    public final Object getValueAt(int row, int col) {
        Object retval = null;
        // getSortedRow turns the displayed row into the model row. The cast below assumes every
        // row is an AuditRecordAttribute and throws ClassCastException otherwise.
        Object obj = getRow(getSortedRow(row));
        AuditRecordAttribute ara = (AuditRecordAttribute) obj;
        switch (col) {
        case COLUMN_OBJECT_TYPE: {
            retval = ara.getInstanceType();
            break;
        }
        case COLUMN_PRODUCT_TEXT: {
            retval = ara.getProductText();
            break;
        }
        case COLUMN_INSTANCE_NAME: {
            retval = ara.getInstanceName();
            break;
        }
        case COLUMN_ATTR_PATH: {
            retval = ara.getAttributePathString();
            break;
        }
        // Both timestamps are turned into text by the shared formatter with no null check, so each
        // record needs both dates.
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
        // Old and new values are returned as the record holds them, with no formatting.
        case COLUMN_OLDVAL: {
            retval = ara.getOldValue();
            break;
        }
        case COLUMN_NEWVAL: {
            retval = ara.getNewValue();
            break;
        }
        case COLUMN_REASON: {
            retval = ara.getReasonText();
            break;
        }
        }
        // Indices outside 0 to 11 match no case and give null.
        return retval;
    }
}

/*
 * Presents a list of applications as rows with a name column and a status column, covering both
 * loaded applications and tree entries not yet loaded. Every row lookup goes through getSortedRow,
 * so a view row is first turned into a position in the list. Column titles, types and editability
 * all come from the per-column rows of m_colConfig.
 */
package com.nortaro.core.presentation.nav.actions;

import com.nortaro.core.apv.gui.JTableSortableTableModelAPV;
import com.nortaro.core.presentation.nav.api.ApplicationInTree;
import com.nortaro.core.presentation.nav.framework.application.EnrichedApplication;

import java.util.List;

class DirViewModel extends JTableSortableTableModelAPV
{
    /**
     * COLUMN_ constants are column indexes, and TABLE_ constants index the entries inside one
     * m_colConfig row; for example, m_colConfig[1][TABLE_TITLE] is "Status".
     */
    static final int COLUMN_NAME = 0;
    static final int COLUMN_STATUS = 1;
    static final int TABLE_TITLE = 0;
    static final int TABLE_TOOLTIP = 1;
    static final int TABLE_CLASS = 2;
    static final int TABLE_IS_EDITABLE = 3;
    static final int TABLE_PREF_WIDTH = 4;

    List m_apps;

    DirViewModel(List apps)
    {
        super();
        m_apps = apps;
    }

    public int getRowCount()
    {
        int count = 0;
        // A null list yields zero rows, so the table shows as empty instead of failing.
        if (m_apps != null)
        {
            count = m_apps.size();
        }
        return count;
    }

    public int getColumnCount()
    {
        return m_colConfig.length;
    }

    public Object getValueAt(int row, int col)
    {
        Object retVal = null;
        row = getSortedRow(row);
        if (m_apps.get(row) instanceof EnrichedApplication)
        {
            EnrichedApplication eapp = (EnrichedApplication) m_apps.get(row);

            switch (col)
            {
                case COLUMN_NAME:
                    retVal = eapp.getApplicationType().toString();
                    break;

                case COLUMN_STATUS:
                    // Loaded applications report Running or Idle from their initialization flag,
                    // while tree entries below always report that they are not loaded.
                    retVal = (eapp.isInitialized()) ? "Running" : "Idle";
                    break;

                default:
                    break;
            }
        }
        else if (m_apps.get(row) instanceof ApplicationInTree)
        {
            ApplicationInTree app = (ApplicationInTree) m_apps.get(row);

            switch (col)
            {
                case COLUMN_NAME:
                    retVal = app.getApplicationParams()
                            .getApplicationDisplayName();
                    break;

                case COLUMN_STATUS:
                    retVal = "Not yet loaded into memory";
                    break;

                default:
                    break;

            }
        }

        return retVal;
    }

    public boolean isCellEditable(int row, int col)
    {
        row = getSortedRow(row);
        // The comparison is by identity with Boolean.TRUE, which matches the shared constants used
        // in m_colConfig; both columns hold FALSE, so no cell is editable.
        return (m_colConfig[col][TABLE_IS_EDITABLE] == Boolean.TRUE);
    }

    public Class getColumnClass(int col)
    {
        return (Class) m_colConfig[col][TABLE_CLASS];
    }

    public String getColumnName(int col)
    {
        return (String) m_colConfig[col][TABLE_TITLE];
    }

    protected Object[][] m_colConfig =
            {
            { "Application", "Name of application", String.class, Boolean.FALSE, new Integer(240) },
            { "Status", "Status of application", String.class, Boolean.FALSE, new Integer(140) } };
}

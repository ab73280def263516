/*
 * Keeps the default text rendering of a table cell and adds an icon taken from the application
 * object behind the row. The held list is indexed by position, so it must match the list the table
 * model reads.
 */
package com.nortaro.core.presentation.nav.actions;

import com.nortaro.core.presentation.nav.api.ApplicationInTree;
import com.nortaro.core.presentation.nav.framework.application.EnrichedApplication;

import java.awt.Component;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class AppRenderer extends DefaultTableCellRenderer
{
    List m_eApps;

    AppRenderer(List eApps)
    {
        m_eApps = eApps;
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column)
    {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                                            row, column);
        DirViewModel model = (DirViewModel) table.getModel();
        // The view row is mapped through the model's sort order first. If sorting puts list entry
        // 2 at the top, view row 0 maps to 2; without this mapping the icon would come from
        // another application.
        row = model.getSortedRow(row);
        if (m_eApps.get(row) instanceof EnrichedApplication)
        {
            EnrichedApplication eapp = (EnrichedApplication) m_eApps.get(row);
            setIcon(eapp.getApplicationIcon());
        }
        else if (m_eApps.get(row) instanceof ApplicationInTree)
        {
            ApplicationInTree app = (ApplicationInTree) m_eApps.get(row);
            setIcon(app.getApplicationParams().getIcon());
        }

        return this;
    }
}

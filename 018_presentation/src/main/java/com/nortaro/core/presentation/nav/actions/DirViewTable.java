/*
 * Builds a sortable table over a DirViewModel of the given list, and draws the name column with an
 * AppRenderer over that same list.
 */
package com.nortaro.core.presentation.nav.actions;

import com.nortaro.core.apv.gui.JTableSortableAPV;

import java.util.List;

import javax.swing.table.TableColumn;

class DirViewTable extends JTableSortableAPV
{
    DirViewTable(List eApps)
    {
        super(new DirViewModel(eApps));
        TableColumn colName = getColumnModel().getColumn(0);
        colName.setCellRenderer(new AppRenderer(eApps));

    }
}

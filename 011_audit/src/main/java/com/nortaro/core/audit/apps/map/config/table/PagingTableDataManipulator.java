/*
 * Sorts through the base manipulator first, then passes the same column and direction to the
 * owning DefaultPagingTable, so it can update its own data.
 */
package com.nortaro.core.audit.apps.map.config.table;

class PagingTableDataManipulator extends TableDataManipulatorExt {
    private DefaultPagingTable m_dpt;

    PagingTableDataManipulator(DefaultPagingTable dpt, PagingTableModel model) {
        super(model);
        m_dpt = dpt;
    }

    public void sortByColumn(int column, boolean ascending) {
        super.sortByColumn(column, ascending);
        m_dpt.sortByColumn(column, ascending);
    }
}

/*
 * Swing panel that lets the user build a list of filter rows in a table and pushes the valid ones
 * to an IFilterable target. The table model, cell editor and renderer are created lazily and in
 * that order, since the editor and renderer both take the model. Editing is enabled only when a
 * filterable target is present; without one the table is read-only and the border title says so.
 * An auxiliary panel sits below the table, by default one with a clear button that removes the
 * selected rows.
 */
package com.nortaro.sds.platform.filterable.dialog;

import com.nortaro.sds.platform.filterable.FilterItemAttribute;
import com.nortaro.sds.platform.filterable.IFilterable;
import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class FilterQueryPanel extends JPanel {

    private static final String BDR_LABEL = I18nHelper.getMessage(FilterQueryPanel.class, "FilterQueryPanel.BDR_LABEL");
    private static final String BTN_CLEAR = I18nHelper.getMessage(FilterQueryPanel.class, "FilterQueryPanel.CLEAR");

    private IFilterable mFilterable;
    private JPanel mAuxPanel;
    private JTable mTable;
    private TableCellEditor mCellEditor;
    private TableCellRenderer mCellRenderer;
    private TableModel mTableModel;

    public FilterQueryPanel(JPanel auxPanel, IFilterable filter, TableModel tm) {
        mFilterable = filter;
        mAuxPanel = (auxPanel != null) ? auxPanel : new DefaultPanel();
        mTableModel = tm;
        init();
    }

    public FilterQueryPanel(IFilterable filter) {
        this(null, filter, null);
    }

    public FilterQueryPanel(JPanel auxPanel, IFilterable filter) {
        this(auxPanel, filter, null);
    }

    public FilterQueryPanel(TableModel tm) {
        this(null, null, tm);
    }

    public void setFilterableComponent(IFilterable filter) {
        mFilterable = filter;
    }

    public void applyFilters() {
        FilterItemAttribute[] attrs = null;
        ArrayList<FilterItemAttribute> attribList = new ArrayList<FilterItemAttribute>();

        // Assumes the model is a FilterTableModel, which holds when the panel created it or was
        // given one.
        ArrayList vData = ((FilterTableModel) mTableModel).getData();
        if (vData != null) {
            // The loop stops one short of the end because the last row is the blank row the editor
            // appends when the user starts editing the final row; with rows A, B and a blank, only
            // A and B are checked.
            for (int i = 0, size = vData.size() - 1; i < size; i++) {
                FilterItemAttribute attr = (FilterItemAttribute) vData.get(i);
                // A row counts only when both its condition and its chosen item report valid, so a
                // row with an unmatched operator is dropped silently.
                if (attr.getFilterCondition().isValid() && attr.getFilterItem().isValid()) {
                    attribList.add(attr);
                }
            }
        }
        // With no valid row the target gets null rather than an empty array, which clears its
        // filter.
        if (attribList.size() == 0) {
            mFilterable.setFilter(null);
        } else {
            attrs = new FilterItemAttribute[attribList.size()];
            for (int i = 0; i < attribList.size(); i++) {
                attrs[i] = attribList.get(i);
            }
            mFilterable.setFilter(attrs);
        }
    }

    public void cleanFilters() {
        int rows = mTable.getRowCount();
        if (rows > 0) {
            // Rows are removed from the end so the remaining indices stay correct; the change
            // event is fired once afterwards.
            for (int i = rows - 1; i >= 0; i--) {
                ((FilterTableModel) mTableModel).removeRow(i);
            }
        }
        ((FilterTableModel) mTableModel).fireTableDataChanged();

        // Also clears the target's filter, so this needs a filterable component to be set.
        mFilterable.setFilter(null);
    }

    public void clear() {
        int[] selRows = mTable.getSelectedRows();
        if (selRows.length > 0) {
            // JTable reports selected rows in increasing order, so walking backwards keeps the
            // lower indices valid: with rows 1 and 3 selected, row 3 goes first, then row 1.
            for (int i = selRows.length - 1; i >= 0; i--) {
                ((FilterTableModel) mTableModel).removeRow(selRows[i]);
            }
        }
        ((FilterTableModel) mTableModel).fireTableDataChanged();
    }

    protected TableCellEditor getTableCellEditor() {
        if (mCellEditor == null) {
            mCellEditor = new FilterTableCellEditor((FilterTableModel) getTableModel());
            return mCellEditor;
        }
        return mCellEditor;
    }

    protected TableCellRenderer getTableCellRenderer() {
        if (mCellRenderer == null) {
            mCellRenderer = new FilterTableCellRenderer((FilterTableModel) getTableModel());
            return mCellRenderer;
        }

        return mCellRenderer;
    }

    protected TableModel getTableModel() {
        if (mTableModel == null) {
            mTableModel = new FilterTableModel(mFilterable);
        }
        return mTableModel;
    }

    protected void init() {
        JPanel mainPanel = new JPanel();
        setLayout(new BorderLayout());
        mainPanel.setLayout(new BorderLayout());

        mTableModel = getTableModel();
        mCellEditor = getTableCellEditor();
        mCellRenderer = getTableCellRenderer();

        mTable = new JTable(mTableModel);
        // Tells JTable to stop editing when focus leaves the table, so a half-typed value is
        // committed instead of lost.
        mTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

        mTable.getTableHeader().setReorderingAllowed(false);
        mTable.setColumnSelectionAllowed(false);
        mTable.setRowSelectionAllowed(true);
        mTable.setRowHeight(20);
        // The enabled state doubles as the flag for whether editors, renderers and the normal
        // border title are used.
        mTable.setEnabled(mFilterable != null);

        if (mTable.isEnabled()) {
            // Assign the cell editors and renderers only when a filterable component is set.
            mTable.setCellEditor(mCellEditor);
            for (int i = 0, size = mTableModel.getColumnCount(); i < size; i++) {
                TableColumn col = mTable.getColumnModel().getColumn(i);
                col.setCellEditor(mCellEditor);
                col.setCellRenderer(mCellRenderer);
            }
        }

        String borderTitle = (mTable.isEnabled()
                ? BDR_LABEL
                : BDR_LABEL + I18nHelper.getMessage(FilterQueryPanel.class, "FilterQueryPanel.BDR_LABEL_DISABLED"));
        mainPanel.setBorder(new TitledBorder(borderTitle));
        mTable.getColumnModel().getColumn(0).setMaxWidth(25);
        mTable.getColumnModel().getColumn(0).setMinWidth(25);

        Dimension d = new Dimension(mTable.getPreferredSize());
        // Adds 240 pixels to the table's own preferred height so the scroll area leaves room for
        // rows added later.
        d.height += 240;

        mTable.setPreferredScrollableViewportSize(d);
        JScrollPane jsPane = new JScrollPane(mTable);
        jsPane.getViewport().setBackground(Color.white);

        mainPanel.add(jsPane, BorderLayout.CENTER);
        mainPanel.add(mAuxPanel, BorderLayout.SOUTH);
        add(mainPanel, BorderLayout.CENTER);
    }

    private class DefaultPanel extends JPanel {

        public DefaultPanel() {
            Box clrBox = Box.createHorizontalBox();
            JButton clear = new JButton(BTN_CLEAR);

            clear.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    FilterQueryPanel.this.clear();
                }
            });

            clrBox.add(Box.createRigidArea(new Dimension(40, 40)));
            clrBox.add(Box.createHorizontalGlue());
            clrBox.add(clear);
            clrBox.add(Box.createHorizontalStrut(5));

            setLayout(new BorderLayout());
            add(clrBox, BorderLayout.CENTER);
        }
    }
}

/*
 * Table view owned by a DefaultPagingTable: edit starts, edit stops, cell-editor lookup and mouse
 * clicks are all handed to that owner. The super_ methods expose the base-class behavior; if the
 * owner called the public methods instead, the call would come straight back to the owner.
 * setupTable installs a model and rebuilds every column from a list of TableColumnAttribute
 * entries, choosing a renderer, header and editor style for each. The Delete key also goes to the
 * owner, to remove the selected rows.
 */
package com.nortaro.core.audit.apps.map.config.table;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

class PagingTable extends AuditBaseTable {
    private DefaultPagingTable m_dpt;

    PagingTable(DefaultPagingTable dpt) {
        m_dpt = dpt;
        // Keeps setModel from generating default columns that would replace the ones setupTable
        // builds from the attributes.
        setAutoCreateColumnsFromModel(false);

        this.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                //To remove a row using the keyboards
                if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                    // Consuming the key stops Delete from also being handled by other listeners.
                    m_dpt.removeSelectedRows();

                    e.consume();
                }
            }
        });
    }

    void setupTable(AuditBaseTableModel model, ArrayList colAttributes) {
        setModel(model);

        // setup column model
        TableColumnModel tbM = getColumnModel();
        int columnCount = tbM.getColumnCount();
        // Removing from the last index down keeps each index valid while the column count shrinks.
        for (int i = columnCount - 1; i >= 0; i--) {
            tbM.removeColumn(tbM.getColumn(i));
        }

        // With null attributes the model is still installed, but the table shows no columns.
        if (colAttributes == null) {
            return;
        }

        //Add new set of columns.
        for (int i = 0; i < colAttributes.size(); i++) {
            TableColumnAttribute colData
                = (TableColumnAttribute) colAttributes.get(i);
            TableColumn column;

            // Create cell renderer to paint cells (style 6 uses the default renderer)
            if (colData.getColumnCellStyle() != TableColumnAttribute.CHECKBOX_STYLE) {
                DefaultTableCellRenderer renderer = null;
                // text with icon style
                if (colData.getColumnCellStyle() == TableColumnAttribute.ICON_COLOR_TEXTFIELD_STYLE) {
                    renderer
                        = new ColoredCellRender(
                        colData.getDefaultForeGroundColor(),
                        colData.getDefaultBackGroundColor(),
                        colData.getDefaultIcon());
                } else {
                    renderer = new DefaultTableCellRenderer();
                }

                renderer.setHorizontalAlignment(colData.getAlignment());

                column = new TableColumn(colData.getModelIndex(),
                                         colData.getColumnWidth(),
                                         renderer,
                                         null);

            } else {
                column = new TableColumn(colData.getModelIndex(),
                                         colData.getColumnWidth());
            }
            // The columns were cleared and are added in list order, so view index i is the column
            // just added; the style calls below depend on that.
            super.addColumn(column);

            // Allow multi-line header for column heads.
            if (colData.getMultiLineColumnHeader()) {
                setMultiLineHeader(i);
            }

            // Radio button style
            if (colData.getColumnCellStyle() == TableColumnAttribute.RADIO_BUTTON_STYLE) {
                setRadioButtonStyle(i);
            }

            // text area style
            if (colData.getColumnCellStyle() == TableColumnAttribute.TEXTAREA_STYLE) {
                setTextAreaStyle(i);
            }

            // combo box style
            if (colData.getColumnCellStyle() == TableColumnAttribute.COMBO_BOX_STYLE) {
                // A read-only combo list is passed as not editable, and an editable one as
                // editable.
                setComboBoxStyle(i, colData.getDefaultComboDataList(),
                                 colData.getDefaultComboValueList(),
                                 !colData.isComboListReadOnly());
            }

            // set table specific cell editor if one is specified
            if (colData.getCellEditor() != null) {
                getColumnModel().getColumn(i).
                    setCellEditor(colData.getCellEditor());
            }
        }

        //No column re-order.
        getTableHeader().setReorderingAllowed(false);

        //Set default row prperties.
        setRowMargin(1);
        super.setRowHeight(20);

    }

    public void removeSelectedRows() {
        // With no rows selected, nothing is removed.
        if (this.getSelectedRows().length <= 0) {
            return;
        }

        ((AuditBaseTableModel) this.getModel()).
            removeRows(this.getSelectedRows());
    }

    public boolean editCellAt(int row, int col) {
        return m_dpt.editCellAt(row, col);
    }

    boolean super_editCellAt(int row, int col) {
        return super.editCellAt(row, col);
    }

    public void editingStopped(ChangeEvent e) {
        m_dpt.editingStopped(e);
    }

    void super_editingStopped(ChangeEvent e) {
        super.editingStopped(e);
    }

    public TableCellEditor getCellEditor() {
        return m_dpt.getCellEditor();
    }

    TableCellEditor super_getCellEditor() {
        return super.getCellEditor();
    }

    public TableCellEditor getCellEditor(int nRow, int nCol) {
        return m_dpt.getCellEditor(nRow, nCol);
    }

    TableCellEditor super_getCellEditor(int nRow, int nCol) {
        return super.getCellEditor(nRow, nCol);
    }

    /**
     * Clicks go to the owner, and super_mouseClicked gives it the base handling.
     */
    public void this_mouseClicked(MouseEvent e) {
        m_dpt.mouseClicked(e);
    }

    void super_mouseClicked(MouseEvent e) {
        super.this_mouseClicked(e);
    }
}

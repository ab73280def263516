/*
 * Stands in for JIDE's com.jidesoft.grid.TableColumnChooser: a popup on a table header with one
 * check item per model column, to hide and show columns. install(table) puts it on the table's
 * header (the table's client property "TableColumnChooser", when set, names the chooser to use);
 * mousePressed / mouseReleased with a popup-trigger event from the header open the popup.
 */
package com.jidesoft.grid;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class TableColumnChooser extends MouseAdapter implements ActionListener {
    private static final String CLIENT_PROPERTY_TABLE_COLUMN_CHOOSER = "TableColumnChooser";
    private static final String COLUMN_INDEX = "TableColumnChooser.ColumnIndex";
    private static final String TABLE = "TableColumnChooser.Table";

    /** Hidden columns by column model and model index, so showing one brings back its settings. */
    private static final Map<TableColumnModel, Map<Integer, TableColumn>> HIDDEN =
            new WeakHashMap<TableColumnModel, Map<Integer, TableColumn>>();

    public static TableColumnChooser install(JTable table) {
        Object chooser = table.getClientProperty(CLIENT_PROPERTY_TABLE_COLUMN_CHOOSER);
        TableColumnChooser c = chooser instanceof TableColumnChooser ? (TableColumnChooser) chooser : new TableColumnChooser();
        JTableHeader header = table.getTableHeader();
        if (header != null) {
            header.removeMouseListener(c);
            header.addMouseListener(c);
        }
        table.putClientProperty(CLIENT_PROPERTY_TABLE_COLUMN_CHOOSER, c);
        return c;
    }

    private static boolean isVisibleColumn(TableColumnModel columnModel, int modelIndex) {
        for (int i = 0; i < columnModel.getColumnCount(); i++) {
            if (columnModel.getColumn(i).getModelIndex() == modelIndex) {
                return true;
            }
        }
        return false;
    }

    /** Removes the columns with these model indices from the column model. */
    public static void hideColumns(TableColumnModel columnModel, int[] modelIndices) {
        for (int modelIndex : modelIndices) {
            for (int i = 0; i < columnModel.getColumnCount(); i++) {
                TableColumn column = columnModel.getColumn(i);
                if (column.getModelIndex() == modelIndex) {
                    hidden(columnModel).put(modelIndex, column);
                    columnModel.removeColumn(column);
                    break;
                }
            }
        }
    }

    /** Adds the columns with these model indices back at the end of the column model. */
    public static void showColumns(TableColumnModel columnModel, int[] modelIndices) {
        for (int modelIndex : modelIndices) {
            if (!isVisibleColumn(columnModel, modelIndex)) {
                TableColumn column = hidden(columnModel).remove(modelIndex);
                columnModel.addColumn(column != null ? column : new TableColumn(modelIndex));
            }
        }
    }

    private static Map<Integer, TableColumn> hidden(TableColumnModel columnModel) {
        Map<Integer, TableColumn> map = HIDDEN.get(columnModel);
        if (map == null) {
            HIDDEN.put(columnModel, map = new HashMap<Integer, TableColumn>());
        }
        return map;
    }

    public void mousePressed(MouseEvent e) {
        showPopupIfTriggered(e);
    }

    public void mouseReleased(MouseEvent e) {
        showPopupIfTriggered(e);
    }

    private void showPopupIfTriggered(MouseEvent e) {
        if (!e.isPopupTrigger() || !(e.getComponent() instanceof JTableHeader)) {
            return;
        }
        JTableHeader header = (JTableHeader) e.getComponent();
        if (header.getTable() == null) {
            return;
        }
        JPopupMenu popup = new JPopupMenu();
        createColumnChooserMenuItems(popup, header, new int[0], header.columnAtPoint(e.getPoint()));
        if (popup.getComponentCount() > 0) {
            popup.show(header, e.getX(), e.getY());
        }
    }

    /** Adds one check item per model column, checked while the column shows. */
    protected void createColumnChooserMenuItems(JPopupMenu popup, JTableHeader header, int[] fixedColumns, int clickingColumn) {
        JTable table = header.getTable();
        TableColumnModel columnModel = table.getColumnModel();
        for (int i = 0; i < table.getModel().getColumnCount(); i++) {
            JCheckBoxMenuItem item = new JCheckBoxMenuItem(table.getModel().getColumnName(i), isVisibleColumn(columnModel, i));
            item.putClientProperty(COLUMN_INDEX, Integer.valueOf(i));
            item.putClientProperty(TABLE, table);
            for (int fixed : fixedColumns) {
                if (fixed == i) {
                    item.setEnabled(false);
                }
            }
            item.addActionListener(this);
            popup.add(item);
        }
    }

    /** A check item was toggled: shows or hides its column; the last shown column stays. */
    public void actionPerformed(ActionEvent e) {
        JCheckBoxMenuItem item = (JCheckBoxMenuItem) e.getSource();
        int modelIndex = (Integer) item.getClientProperty(COLUMN_INDEX);
        JTable table = (JTable) item.getClientProperty(TABLE);
        TableColumnModel columnModel = table.getColumnModel();
        if (item.isSelected()) {
            showColumns(columnModel, new int[] {modelIndex});
        } else if (columnModel.getColumnCount() > 1) {
            hideColumns(columnModel, new int[] {modelIndex});
        } else {
            item.setSelected(true);
        }
    }
}

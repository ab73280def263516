/*
 * Shows a JTable's columns as a list in which the user can reorder them and turn them on or off,
 * stores the result in a Preferences node, and applies it to a table by rebuilding that table's
 * column model. Each column is a ColumnAttribute holding its model index, name, visibility and
 * display order. createDataModel loads these from stored keys and from the source table's model,
 * and MyTableModel shows each displayed row by finding the attribute whose display order equals
 * that row. The button handlers edit the attributes in place and fire a data change; saveToPrefs,
 * apply and fireSettingsChanged then pass that same array on. getFacelessFilter gives a panel with
 * no editing table, for loading and applying stored settings without showing them.
 */
package com.nortaro.sds.global.preferences.tablesetting;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventListener;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class ColumnSettingsPanel extends JPanel implements ListSelectionListener {
    /**
     * Header names of the editing table; the constructor also uses them as keys when it sets each
     * column's preferred width.
     */
    private final String[] COLUMN_NAMES = {
            "Order", "Column", "Show",
    };
    private static final String MOVE_UP = "Move Up";
    private static final String MOVE_DOWN = "Move Down";
    private static final String SHOW_HIDE = "Show / Hide";
    private static final String SHOW_ALL = "Show All";
    private static final String UNSHOW_ALL = "Show None";
    private static final String FACTORY_DEFAULTS = "Factory Defaults";
    /**
     * Holds TableSettingsListener registrations, which fireSettingsChanged reads.
     */
    protected EventListenerList mSettingsListener = new EventListenerList();
    private JTable mSourceTable;
    private JTable mModTable;
    protected MyTableModel mModTableModel;
    private JScrollPane mModTableSP;
    private JButton mMoveUpButton = new JButton(MOVE_UP);
    private JButton mMoveDownButton = new JButton(MOVE_DOWN);
    private JButton mShowHideButton = new JButton(SHOW_HIDE);
    private JButton mShowAllButton = new JButton(SHOW_ALL);
    private JButton mUnshowAllButton = new JButton(UNSHOW_ALL);
    private JButton mFactoryDefButton = new JButton(FACTORY_DEFAULTS);
    /**
     * Working attributes edited by the buttons and the Show check boxes. MyTableModel must refer
     * to this same array, because its getValueAt maps rows through convertRow, which searches this
     * field.
     */
    private ColumnAttribute[] mColumnAttrs;
    /**
     * Copies of each attribute as loaded, made by createDataModel.
     */
    private ColumnAttribute[] mBackupColumnAttrs;
    private ColumnAttribute[] mFactoryDefault;
    /**
     * When true, apply also resets column widths through setTableColumnsWidth after rebuilding the
     * column model.
     */
    public boolean adjustColumnWidths = false;

    /**
     * Used only by getFacelessFilter; mModTable stays null, so only methods that work on
     * mColumnAttrs alone, such as apply, saveToPrefs and fireSettingsChanged, can be called on
     * such an instance.
     */
    private ColumnSettingsPanel() {
    }

    public ColumnSettingsPanel(JTable table, String settingName, ColumnAttribute[] facDefAttrs, String borderTitle) {
        mSourceTable = table;
        mFactoryDefault = facDefAttrs;
        // Must run first: it fills mColumnAttrs, which setSize below reads. settingName must not
        // be null, because createDataModel calls length() on it.
        mModTableModel = createDataModel(mSourceTable, settingName);
        mModTable = new JTable(mModTableModel);
        mModTable.setShowGrid(false);
        mModTable.setIntercellSpacing(new Dimension(0, 0));
        mModTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        mModTable.getColumn(COLUMN_NAMES[0]).setPreferredWidth(10);
        mModTable.getColumn(COLUMN_NAMES[1]).setPreferredWidth(180);
        mModTable.getColumn(COLUMN_NAMES[2]).setPreferredWidth(20);
        mModTable.getTableHeader().setReorderingAllowed(false);
        mModTable.getSelectionModel().addListSelectionListener(this);
        mModTableSP = new JScrollPane(mModTable);
        // Gives the empty area below the last row the same colour as the rows.
        mModTableSP.getViewport().setBackground(mModTable.getBackground());
        JPanel mainPanel = new JPanel();
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        mainPanel.setLayout(gridbag);
        if(borderTitle != null)
            mainPanel.setBorder(BorderFactory.createTitledBorder(borderTitle));
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.weighty = 1;
        // The table spans grid rows 0 to 6 in column 0, so the buttons in rows 1 to 5 and the
        // filler in row 6 sit beside it.
        c.gridheight = 7;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(5, 5, 5, 5);
        gridbag.setConstraints(mModTableSP, c);
        mainPanel.add(mModTableSP);
        c.gridx = 1;
        c.gridy = 1;
        c.weightx = 0;
        c.weighty = 0;
        c.gridheight = 1;
        c.insets = new Insets(30, 0, 0, 5);
        c.fill = GridBagConstraints.HORIZONTAL;
        gridbag.setConstraints(mMoveUpButton, c);
        mainPanel.add(mMoveUpButton);
        c.gridx = 1;
        c.gridy = 2;
        c.weightx = 0;
        c.weighty = 0;
        c.gridheight = 1;
        c.insets = new Insets(5, 0, 0, 5);
        c.fill = GridBagConstraints.HORIZONTAL;
        gridbag.setConstraints(mMoveDownButton, c);
        mainPanel.add(mMoveDownButton);
        c.gridx = 1;
        c.gridy = 3;
        c.weightx = 0;
        c.weighty = 0;
        c.gridheight = 1;
        c.insets = new Insets(20, 0, 0, 5);
        c.fill = GridBagConstraints.HORIZONTAL;
        gridbag.setConstraints(mShowHideButton, c);
        mainPanel.add(mShowHideButton);
        c.gridx = 1;
        c.gridy = 4;
        c.weightx = 0;
        c.weighty = 0;
        c.gridheight = 1;
        c.insets = new Insets(20, 0, 0, 5);
        c.fill = GridBagConstraints.HORIZONTAL;
        gridbag.setConstraints(mShowAllButton, c);
        mainPanel.add(mShowAllButton);
        c.gridx = 1;
        c.gridy = 5;
        c.weightx = 0;
        c.weighty = 0;
        c.gridheight = 1;
        c.insets = new Insets(5, 0, 0, 5);
        c.fill = GridBagConstraints.HORIZONTAL;
        gridbag.setConstraints(mUnshowAllButton, c);
        mainPanel.add(mUnshowAllButton);
        // buffer
        JPanel buffer = new JPanel();
        c.gridx = 1;
        c.gridy = 6;
        c.weightx = 0;
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
        gridbag.setConstraints(buffer, c);
        mainPanel.add(buffer);
        // Buttons
        JPanel buttonPanel = new JPanel();
        gridbag = new GridBagLayout();
        buttonPanel.setLayout(gridbag);
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.weighty = 0;
        c.insets = new Insets(10, 10, 10, 10);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        // The button panel is added to this panel only when factory defaults exist; otherwise it
        // gets a placeholder and is never shown.
        if(null != facDefAttrs) {
            gridbag.setConstraints(mFactoryDefButton, c);
            buttonPanel.add(mFactoryDefButton);
        }
        else {
            JPanel placeholder = new JPanel();
            gridbag.setConstraints(placeholder, c);
            buttonPanel.add(placeholder);
        }
        gridbag = new GridBagLayout();
        setLayout(gridbag);
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.weighty = 1;
        c.insets = new Insets(0, 0, 0, 0);
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        gridbag.setConstraints(mainPanel, c);
        add(mainPanel);
        if(null != facDefAttrs) {
            c.gridx = 0;
            c.gridy = 1;
            c.weightx = 1;
            c.weighty = 0;
            c.fill = GridBagConstraints.HORIZONTAL;
            gridbag.setConstraints(buttonPanel, c);
            add(buttonPanel);
        }
        mMoveUpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // getSelectedRow is -1 with no selection, which convertRow rejects; valueChanged
                // disables these buttons when no row is selected, so they are not pressed in that
                // state.
                moveUp(mModTable.getSelectedRow());
            }
        });
        mMoveDownButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moveDown(mModTable.getSelectedRow());
            }
        });
        mShowHideButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showHide();
            }
        });
        mShowAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selectAll();
            }
        });
        mUnshowAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                unselectAll();
            }
        });
        mFactoryDefButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                factoryDefaults();
            }
        });
        // Passing false for hasFocus keeps the focus border off every cell. Column 1 holds Strings
        // and uses this renderer. Column 2 holds Booleans, which JTable draws with its own check
        // box renderer.
        mModTable.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                           int row, int column) {
                return super.getTableCellRendererComponent(table, value, isSelected, false, row, column);
            }
        });
        // The Order column returns Integers, so it is drawn here with centered text.
        mModTable.setDefaultRenderer(Number.class, new DefaultTableCellRenderer() {
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                           int row, int column) {
                Component c = super.getTableCellRendererComponent(table, value, isSelected, false, row, column);
                if(c instanceof JLabel)
                    ((JLabel) c).setHorizontalAlignment(SwingConstants.CENTER);
                return c;
            }
        });
        mFactoryDefButton.setVisible(facDefAttrs != null);
        if(mModTable.getRowCount() >= 1)
            mModTable.setRowSelectionInterval(0, 0);
        // Selecting columns 0 to 2 highlights the whole row, not just one cell.
        if(mModTable.getColumnCount() >= 3)
            mModTable.setColumnSelectionInterval(0, 2);
        // Height grows with the column count: 12 attributes give 12 * 10 + 20 = 140 pixels.
        setSize(new Dimension(460, mColumnAttrs.length * 10 + 20));
        // Sets the first enabled state of the buttons from the selection made above.
        valueChanged(null);
    }

    /**
     * Builds defaults in the given order, all visible, each with the same model index and display
     * order; {"A", "B"} gives A at 0 and B at 1.
     */
    public static ColumnAttribute[] buildColumnAttrsFromStrings(String[] strings) {
        ColumnAttribute[] attrs = new ColumnAttribute[strings.length];
        int count = strings.length;
        for(int i = 0; i < count; i++)
            attrs[i] = new ColumnAttribute(i, strings[i], true);
        return attrs;
    }

    /**
     * A column counts as visible when its width in the view is above zero. col is a view position,
     * and the name must be in the column model, or JTable.getColumn throws.
     */
    public static boolean isColumnVisible(JTable table, int col) {
        return table.getColumn(table.getColumnName(col))
                    .getWidth() > 0;
    }

    /**
     * Stored settings come first, then model columns with no stored entry. An empty settingsName
     * skips the stored node, and a null table skips the model columns.
     */
    private MyTableModel createDataModel(JTable table, String settingsName) {
        int visibleColumns = 0;
        ArrayList dataList = new ArrayList();
        mColumnAttrs = new ColumnAttribute[0];
        String[] names = new String[0];
        if(settingsName.length() > 0) {
            Preferences prefs = TableSettingsManager.getInstance()
                                                    .getPreferences(getClass(), settingsName);
            try {
                // Each stored key is a column name. If reading fails, names stays empty, so no
                // stored settings load and every model column is added as new.
                names = prefs.keys();
            }
            catch(BackingStoreException bse) {
                bse.printStackTrace();
            }
            for(int i = 0; i < names.length; i++) {
                // The "version" key written by saveToPrefs is not a column.
                if(!names[i].equals("version")) {
                    ColumnAttribute ca = ColumnAttribute.Construct(names[i], prefs.get(names[i], ""));
                    dataList.add(ca);
                    if(ca.isVisible())
                        visibleColumns++;
                }
            }
            // Sorted by display order through ColumnAttribute.compareTo, so stored columns list in
            // the order they were shown.
            Collections.sort(dataList);
        }
        if(table != null) {
            // Stored columns no longer in the model are kept. With 3 stored names and a new model
            // column "Size" at model index 2, "Size" gets model index 2 and display order 3.
            ArrayList existingKeys = new ArrayList(Arrays.asList(names));
            TableModel tm = table.getModel();
            int count = tm.getColumnCount();
            for(int i = 0; i < count; i++) {
                String columnName = tm.getColumnName(i);
                // Model columns with no stored entry are appended as visible, keeping their model
                // index and taking the next display order after the columns already listed.
                if(!existingKeys.contains(columnName)) {
                    ColumnAttribute newCa = new ColumnAttribute(i, tm.getColumnName(i), true);
                    newCa.setNewIndex(dataList.size());
                    dataList.add(newCa);
                }
            }
        }
        mColumnAttrs = (ColumnAttribute[]) dataList.toArray(mColumnAttrs);
        // Each backup is a separate copy, so later edits to mColumnAttrs leave the backup
        // unchanged.
        mBackupColumnAttrs = new ColumnAttribute[mColumnAttrs.length];
        for(int i = 0; i < mColumnAttrs.length; i++)
            mBackupColumnAttrs[i] = new ColumnAttribute(mColumnAttrs[i]);
        return new MyTableModel(COLUMN_NAMES, mColumnAttrs);
    }

    /**
     * With a null prefs, the manager's node for this class and nodeName is used. Keys already in
     * the node that are not in mColumnAttrs stay there.
     */
    public void saveToPrefs(Preferences prefs, String nodeName) throws BackingStoreException {
        if(prefs == null)
            prefs = TableSettingsManager.getInstance()
                                        .getPreferences(getClass(), nodeName);
        prefs.put("version", "1.0");
        for(int row = 0; row < mColumnAttrs.length; row++)
            prefs.put(mColumnAttrs[row].getName(), mColumnAttrs[row].deconstruct());
        // flush writes the node out; a failure reaches the caller as BackingStoreException.
        prefs.flush();
    }

    public void addTableSettingsListener(TableSettingsListener listener) {
        mSettingsListener.add(TableSettingsListener.class, listener);
    }

    public void removeTableSettingsListener(TableSettingsListener listener) {
        mSettingsListener.remove(TableSettingsListener.class, listener);
    }

    // Maps a displayed row position to the index of the attribute shown there.
    private int convertRow(int row) {
        // The value returned here is the attribute's position in mColumnAttrs. A row with no
        // matching order throws, and so does the -1 that getSelectedRow gives when nothing is
        // selected.
        int count = mColumnAttrs.length;
        // This only finds a row if the display orders form 0 to n-1 with no repeats, as swapRows
        // keeps them.
        for(int i = 0; i < count; i++)
            if(mColumnAttrs[i].getNewIndex() == row)
                return i;
        throw new IllegalArgumentException("row not existing: " + row);
    }

    private void moveUp(int row) {
        // The first row cannot move up; valueChanged also disables the button there.
        if(row == 0)
            return;
        swapRows(row, -1);
    }

    private void moveDown(int row) {
        // The last row cannot move down. This check is what stops it, since valueChanged leaves
        // the button enabled for any selected row.
        if(row == mModTable.getRowCount() - 1)
            return;
        swapRows(row, 1);
    }

    /**
     * Moving row 2 up swaps display orders: the attribute shown at 2 gets order 1 and the one at 1
     * gets order 2. The rows redraw in the new order because getValueAt maps each row through
     * these orders.
     */
    private void swapRows(int row, int direction) {
        int row1 = row;
        int row2 = row + direction;
        int convRow1 = convertRow(row1);
        int convRow2 = convertRow(row2);
        mColumnAttrs[convRow1].setNewIndex(row2);
        mColumnAttrs[convRow2].setNewIndex(row1);
        ((AbstractTableModel) mModTable.getModel()).fireTableDataChanged();
        // The data-changed event clears the table's selection, so the selection is set again on
        // the moved item's new row.
        mModTable.setRowSelectionInterval(row + direction, row + direction);
        mModTable.setColumnSelectionInterval(0, 2);
    }

    private void showHide() {
        int selRow = mModTable.getSelectedRow();
        // Needs a selected row; valueChanged disables this button when there is none.
        int row = convertRow(selRow);
        // Toggles the attribute itself, so the change persists across redraws and reaches
        // saveToPrefs and apply.
        mColumnAttrs[row].setVisible(!mColumnAttrs[row].isVisible());
        ((AbstractTableModel) mModTable.getModel()).fireTableDataChanged();
        mModTable.setRowSelectionInterval(selRow, selRow);
        mModTable.setColumnSelectionInterval(0, 2);
    }

    private void selectAll() {
        int selRow = mModTable.getSelectedRow();
        for(int i = 0; i < mColumnAttrs.length; i++)
            mColumnAttrs[i].setVisible(true);
        ((AbstractTableModel) mModTable.getModel()).fireTableDataChanged();
        // The selection is restored only if a row was selected before the data-changed event
        // cleared it.
        if(selRow >= 0)
            mModTable.setRowSelectionInterval(selRow, selRow);
        mModTable.setColumnSelectionInterval(0, 2);
    }

    private void unselectAll() {
        int selRow = mModTable.getSelectedRow();
        int count = mColumnAttrs.length;
        for(int i = 0; i < count; i++)
            mColumnAttrs[i].setVisible(false);
        ((AbstractTableModel) mModTable.getModel()).fireTableDataChanged();
        if(selRow >= 0)
            mModTable.setRowSelectionInterval(selRow, selRow);
        mModTable.setColumnSelectionInterval(0, 2);
    }

    private void factoryDefaults() {
        // The working array now refers to the same array that was passed in as facDefAttrs, so
        // later edits change those objects. Both references are reset together because convertRow
        // reads this field and MyTableModel reads its own.
        mColumnAttrs = mFactoryDefault;
        mModTableModel.mColumnAttrs = mColumnAttrs;
        // The row count must match the new array, or rows would map to orders that convertRow
        // cannot find.
        mModTableModel.setRowCount(mColumnAttrs.length);
        mModTableModel.fireTableDataChanged();
    }

    /**
     * Exact, case-sensitive match on the stored name; returns null when no attribute has that
     * name. name must not be null.
     */
    protected ColumnAttribute getAttributeForColumnNamed(String name) {
        for(int i = 0; i < mColumnAttrs.length; i++) {
            if(name.equals(mColumnAttrs[i].mName))
                return mColumnAttrs[i];
        }
        return null;
    }

    public static void setTableColumnsWidth(JTable table) {
        TableColumnModel tcm = table.getColumnModel();
        for(int i = 0; i < tcm.getColumnCount(); i++) {
            TableColumn tc = tcm.getColumn(i);
            // Widths grow by 5 pixels per header character: header "Name" gives a maximum of 170,
            // a minimum of 30 and a preferred width of 50. Header values must be Strings, or the
            // cast throws.
            tc.setMaxWidth(150 + ((String) tc.getHeaderValue()).length() * 5);
            tc.setMinWidth(30);
            tc.setPreferredWidth(30 + ((String) tc.getHeaderValue()).length() * 5);
            tc.setPreferredWidth(30 + ((String) tc.getHeaderValue()).length() * 5);
        }
    }

    /**
     * Rebuilding the column model drops the target's row selection, so the selected row is read
     * first and restored afterwards.
     */
    public void apply(JTable targetTable) {
        if(targetTable == null)
            return;
        int selRow = targetTable.getSelectedRow();
        setTableColumnVisibilityAndOrder(targetTable);
        if(adjustColumnWidths)
            setTableColumnsWidth(targetTable);
        if(selRow >= 0) {
            try {
                // Any exception from restoring the row, such as one thrown when the row is out of
                // range, is ignored.
                targetTable.setRowSelectionInterval(selRow, selRow);
            }
            catch(Exception e) {
            }
        }
    }

    protected void setTableColumnVisibilityAndOrder(JTable table) {
        // With no attributes, the table gets one column per model column, as built from its model.
        if(mColumnAttrs.length == 0) {
            table.createDefaultColumnsFromModel();
            return;
        }
        DefaultTableColumnModel tcm = new DefaultTableColumnModel();
        int modelColumnCount = table.getModel()
                                    .getColumnCount();
        ArrayList visibleColumns = new ArrayList();
        // Model columns with no matching attribute, and hidden ones, are left out of the new
        // column model.
        for(int mc = 0; mc < modelColumnCount; mc++) {
            ColumnAttribute ca = getAttributeForColumnNamed(table.getModel()
                                                                 .getColumnName(mc));
            if(ca != null && ca.isVisible())
                visibleColumns.add(ca);
        }
        Collections.sort(visibleColumns);
        for(int i = 0; i < visibleColumns.size(); i++) {
            ColumnAttribute ca = (ColumnAttribute) visibleColumns.get(i);
            // The model index comes from the stored attribute, not from mc. New columns get
            // TableColumn's default width unless apply resets widths afterwards.
            TableColumn tc = new TableColumn(ca.getIndex());
            tc.setHeaderValue(ca.getName());
            tcm.addColumn(tc);
        }
        table.setColumnModel(tcm);
    }

    /**
     * Listeners receive the panel's own attribute array, not a copy. The loop runs once per
     * listener and notifies that listener.
     */
    public void fireSettingsChanged() {
        TableSettingsListener[] listeners = mSettingsListener.getListeners(TableSettingsListener.class);
        int count = listeners.length;
        for(int i = 0; i < count; i++) {
            listeners[i].setTableSettings(mColumnAttrs);
        }
    }

    /**
     * With a name, only the stored node is read, because the table is null. The MyTableModel built
     * by createDataModel is thrown away, since a faceless panel has no editing table.
     */
    public static ColumnSettingsPanel getFacelessFilter(String name) {
        ColumnSettingsPanel faceless = new ColumnSettingsPanel();
        if(null != name  &&  name.length() > 0 )
            faceless.createDataModel(null, name);
        else
            faceless.mColumnAttrs = new ColumnAttribute[0];
        return faceless;
    }

    /**
     * Runs on each selection change in the editing table, and once from the constructor with a
     * null event.
     */
    public void valueChanged(ListSelectionEvent evt) {
        int row = mModTable.getSelectedRow();
        mMoveUpButton.setEnabled(row > 0);
        // This holds for any selected row, so moveDown's own check is what blocks the last row.
        mMoveDownButton.setEnabled(row >= 0  &&  row < mModTable.getRowCount());
        mShowHideButton.setEnabled(row >= 0);
        return;
    }

    /**
     * setTableSettings receives the panel's own working array.
     */
    public interface TableSettingsListener extends EventListener {
        void setTableSettings(ColumnAttribute[] colAttrs);
    }

    /**
     * The rows of DefaultTableModel serve only as a count; every value is read from and written to
     * the attributes through convertRow.
     */
    class MyTableModel extends DefaultTableModel {
        private ColumnAttribute[] mColumnAttrs;

        MyTableModel(Object[] columnNames, ColumnAttribute[] inCAs) {
            super(columnNames, inCAs.length);
            mColumnAttrs = inCAs;
        }

        public Class getColumnClass(int column) {
            // Uses row 0's value, so column 0 reports Integer, column 1 String and column 2
            // Boolean, which picks the renderers set in the constructor.
            return getValueAt(0, column)
                    .getClass();
        }

        public Object getValueAt(int row, int column) {
            row = convertRow(row);
            switch(column) {
                case 0:
                    // Display order is shown counting from 1: an order of 0 shows as 1.
                    return new Integer(mColumnAttrs[row].getNewIndex() + 1);
                case 1:
                    // The five leading spaces indent the name within its cell.
                    return "     " + mColumnAttrs[row].getName();
                case 2:
                    return mColumnAttrs[row].getVisibleObject();
                default:
                    return null;
            }
        }

        public void setValueAt(Object value, int row, int column) {
            // Only the Show column is written. The Boolean from the check box editor sets the
            // attribute's visibility directly.
            if(column == 2)
                mColumnAttrs[convertRow(row)].setVisible(((Boolean) value).booleanValue());
        }

        public boolean isCellEditable(int row, int column) {
            return column == 2;
        }
    }

    /**
     * mIndex is the column's index in the table model, and mNewIndex is its display position.
     * Sorting by compareTo puts them in display order.
     */
    public static class ColumnAttribute implements Comparable {
        static String DELIMITER = ",";
        private String mName;
        private int mIndex;
        private boolean mVisible;
        private int mNewIndex;

        public ColumnAttribute(int index, String name, boolean visible) {
            mIndex = index;
            mName = name;
            setVisible(visible);
            setNewIndex(index);
        }

        public ColumnAttribute(ColumnAttribute orig) {
            mName = orig.mName;
            mIndex = orig.mIndex;
            mVisible = orig.mVisible;
            mNewIndex = orig.mNewIndex;
        }

        /**
         * values must hold three comma-separated tokens in the order that deconstruct writes them.
         * Too few tokens throws ArrayIndexOutOfBoundsException, and a non-number throws
         * NumberFormatException. Any third token other than "true", in any case, gives a hidden
         * column.
         */
        public static ColumnAttribute Construct(String name, String values) {
            String[] tokens = values.split(DELIMITER);
            ColumnAttribute ca = new ColumnAttribute(Integer.parseInt(tokens[0]), name, Boolean.valueOf(tokens[2]).booleanValue());
            ca.setNewIndex(Integer.parseInt(tokens[1]));
            return ca;
        }

        public String deconstruct() {
            StringBuffer sb = new StringBuffer();
            sb.append(Integer.toString(mIndex));
            sb.append(DELIMITER);
            sb.append(Integer.toString(mNewIndex));
            sb.append(DELIMITER);
            sb.append(Boolean.toString(mVisible));
            return sb.toString();
        }

        public String getName() {
            return mName;
        }

        public void setIndex(int index) {
            mIndex = index;
        }

        public int getIndex() {
            return mIndex;
        }

        public void setNewIndex(int index) {
            mNewIndex = index;
        }

        public int getNewIndex() {
            return mNewIndex;
        }

        public void setVisible(boolean visible) {
            mVisible = visible;
        }

        public boolean isVisible() {
            return mVisible;
        }

        public Boolean getVisibleObject() {
            return mVisible ? Boolean.TRUE : Boolean.FALSE;
        }

        /**
         * Orders by display position, ascending: orders 1 and 3 give -2, so the attribute with
         * order 1 sorts first.
         */
        public int compareTo(Object o) {
            return mNewIndex - ((ColumnAttribute) o).getNewIndex();
        }
    }


}

/*
 * Lets the user build a list of filter criteria in a five-column table (logic, column, condition
 * and two values) and hands that list back to a caller through UpdateableFromCriteria. The table
 * model shows each CriteriaItem of the criteria Vector passed in, which it edits in place, plus
 * one trailing row backed by a pending item. Filling the last value that row needs moves the
 * pending item into the Vector and starts a new one. A type for each column, taken from a
 * TableModel's column classes or passed in directly, picks the conditions offered and the Value 1
 * editor; registered special combos take types of 100 and up. Apply and Close finish any open
 * edit, add a valid pending item, then either report the first invalid item or pass the Vector to
 * the caller.
 */
package com.nortaro.sds.tools.filter;

import com.nortaro.sds.tools.ui.FilteredTextField;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class MarkersFilter extends JDialog implements ListSelectionListener {

    /**
     * Column type codes stored in mColumnTypes. They drive the condition choices in
     * updateComboBoxFromType and are passed to CriteriaItem.setColumnType.
     */
    public static final int cBOOLEAN = 0;
    public static final int cNUMBER = 1;
    public static final int cSTRING = 2;
    public static final int cIMAGEICON = 3;
    public static final int cENUM = 4;
    /**
     * Used both as the table row height and as the width of the numbered row header.
     */
    public int mRowHeight = 24;
    /**
     * Editor built around a special combo, either when the condition list is refilled for a
     * special column or when a Value 1 cell of such a column is edited.
     */
    protected TableCellEditor specialEditor;
    TableModel markerDataModel;
    /**
     * Combos registered through useSpecialComboForColumn. A column whose type is 100 + n edits
     * Value 1 with the element at index n.
     */
    Vector specialEditors;
    /**
     * Backs the trailing table row until it is complete, then it is appended to mCriteriaList and
     * replaced by a fresh item.
     */
    private CriteriaItem mNewCriteriaItem = new CriteriaItem();
    private JButton btnApply = new JButton();
    private JButton btnClose = new JButton();
    private JButton btnDelete = new JButton();
    /**
     * Shared editor combo for the Condition column, emptied and refilled each time a condition
     * cell starts editing.
     */
    private JComboBox mConditionCombo;
    private JComboBox orOrAnd;
    private JFrame mParent;
    private JLabel mTitleLabel;
    private JScrollPane mScrollPane;
    private JTable mTable;
    private String mDlgTitle;
    private String mLabelText;
    private UpdateableFromCriteria mParentPanel;
    /**
     * Supplied by the caller and changed in place: rows are appended, removed and finally passed
     * back through updateTableFromCriteria.
     */
    private Vector mCriteriaList;
    private String[] OR_AND = {"OR", "AND"};
    private String[] TRUE_FALSE = {"True", "False"};
    private String[] mColumnTitles = {"Logic", "Column", "Condition", "Value 1", "Value 2"};
    /**
     * Parallel to mColumns: index i holds the type code of the column named mColumns[i], or -1 or
     * 100+ as set in the constructors and useSpecialComboForColumn.
     */
    private int[] mColumnTypes;
    private String[] mColumns;
    private final int cCOLUMN_IDX = 1;
    private final int cCONDITION_IDX = 2;
    private int cHEIGHT = 274;
    private final int cLOGIC_IDX = 0;
    private final int cVALUE1_IDX = 3;
    private final int cVALUE2_IDX = 4;
    private int cWIDTH = 560;
    /**
     * Row whose condition list came from a special combo; -1 when the last refill was for an
     * ordinary type.
     */
    private int rowWithSpecialCombo = -1;

    /**
     * Class objects looked up once by name through classForName and then reused across instances.
     */
    static Class booleanClass;
    static Class numberClass;
    static Class stringClass;
    static Class imageIconClass;
    static Class colorClass;

    public MarkersFilter(JFrame parent, String labelText, String dlgTitle, String[] columnNames, int[] columnTypes,
                         Vector criteriaList, UpdateableFromCriteria caller) {
        // Column names and types are taken as given, so the two arrays must have the same length
        // and matching order.
        this(parent,labelText,dlgTitle,criteriaList,caller);
        mColumns = columnNames;
        mColumnTypes = columnTypes;

        // A failure while building the UI is only printed, leaving a partly built dialog.
        try {
            initialize();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public MarkersFilter(JFrame parent, String labelText, String dlgTitle, TableModel tm, Vector criteriaList,
                         UpdateableFromCriteria caller) {
        this(parent,labelText,dlgTitle,criteriaList,caller);
        // Takes the column names from the model and, in the loop below, maps each column class to
        // a type code.
        mColumns = new String[tm.getColumnCount()];

        int i;
        for (i = 0; i < mColumns.length; i++) {
            mColumns[i] = tm.getColumnName(i);
        }

        // A first column titled with a single space is shown as "#" so it can still be picked in
        // the Column combo.
        if (" ".equals(mColumns[0])) {
            mColumns[0] = "#";
        }

        mColumnTypes = new int[tm.getColumnCount()];

        for (i = 0; i < mColumnTypes.length; i++) {
            Class c = tm.getColumnClass(i);

            // Checks run Boolean, Number, String, ImageIcon in that order and the first supertype
            // match wins, so an Integer column becomes cNUMBER and any other class gets -1.
            if ((booleanClass==null?booleanClass = classForName("java.lang.Boolean"):booleanClass).isAssignableFrom(c)) {
                mColumnTypes[i] = cBOOLEAN;
            } else if ((numberClass==null?numberClass = classForName("java.lang.Number"):numberClass).isAssignableFrom(c)) {
                mColumnTypes[i] = cNUMBER;
            } else if ((stringClass==null?stringClass = classForName("java.lang.String"):stringClass).isAssignableFrom(c)) {
                mColumnTypes[i] = cSTRING;
            } else if ((imageIconClass==null?imageIconClass = classForName("javax.swing.ImageIcon"):imageIconClass).isAssignableFrom(c)) {
                mColumnTypes[i] = cIMAGEICON;
            } else {
                mColumnTypes[i] = -1;
            }
        }

        try {
            initialize();

        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * Common setup for both public constructors; the column arrays stay null until the caller
     * fills them in.
     */
    private MarkersFilter(JFrame parent, String labelText, String dlgTitle, Vector criteriaList,
                         UpdateableFromCriteria caller) {
        super(parent);
        // Window events are enabled so processWindowEvent sees WINDOW_CLOSING and disposes the
        // dialog.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        mLabelText = labelText;
        mDlgTitle = dlgTitle;
        mCriteriaList = criteriaList;

        mParentPanel = caller;
        mColumns = null;
        mColumnTypes = null;
        specialEditors = new Vector();

    }

    /**
     * Builds a combo of the distinct values found in the given column of the model and registers
     * it as that column's special editor. The HashSet removes duplicates but gives no fixed order
     * to the items. The column type array must already be filled, so this is called after
     * construction.
     */
    public JComboBox buildSpecialEditorForColumn(TableModel tm, int column) {
        HashSet hs = new HashSet(11);

        for (int r = 0; r < tm.getRowCount(); r++) {
            hs.add(tm.getValueAt(r, column));
        }

        JComboBox jcb = new JComboBox(hs.toArray());
        useSpecialComboForColumn(jcb, column);

        return jcb;
    }

    /**
     * Registers jcb and gives the column type 99 plus the new list size, so the first combo gets
     * type 100 and index 0, the second 101 and index 1.
     */
    public void useSpecialComboForColumn(JComboBox jcb, int column) {
        specialEditors.add(jcb);
        mColumnTypes[column] = 99 + specialEditors.size();
    }

    /**
     * Clear Row(s) is enabled only while at least one table row is selected.
     */
    public void valueChanged(ListSelectionEvent e) {
        btnDelete.setEnabled(mTable.getSelectedRowCount() > 0);
    }

    /**
     * Rows past the end of the list, meaning the trailing row, map to the pending item.
     */
    protected CriteriaItem getCriteriaItemForRow(int row) {
        return (row < mCriteriaList.size()) ? (CriteriaItem) mCriteriaList.get(row) : mNewCriteriaItem;
    }

    /**
     * isValid is run again on the item before whatsTheMatter is asked for the text. The index is
     * shown 1-based, so index 2 is reported as "Item 3".
     */
    protected void badCriterionItem(int number) {
        CriteriaItem citem = (CriteriaItem) mCriteriaList.elementAt(number);
        citem.isValid();
        number++;

        JOptionPane.showMessageDialog(null, "Item " + number + " has a problem: " + citem.whatsTheMatter(), "Error", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Commits edits, then either reports the lowest-index invalid criterion or hands the whole
     * list to the caller; the dialog stays open either way.
     */
    protected void btnApply_actionPerformed(ActionEvent e) {
        int problemChild = stopEditingAndRemoveBadCriteria();

        if (problemChild >= 0) {
            badCriterionItem(problemChild);
        } else {
            mParentPanel.updateTableFromCriteria(mCriteriaList);
        }
    }

    /**
     * Disposes on the close box, then lets the superclass handle the event as usual.
     */
    protected void processWindowEvent(WindowEvent e) {
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            dispose();
        }

        super.processWindowEvent(e);
    }

    /**
     * The special combo at type minus 100 is taken from the list. The condition combo gets the
     * enum choices (equals, <>), and the combo is wrapped as specialEditor for the selected row.
     */
    protected void specialUpdateComboBoxFromType(int type) {
        JComboBox jcb = (JComboBox) specialEditors.elementAt(type - 100);
        updateComboBoxFromType(cENUM, false);
        specialEditor = new DefaultCellEditor(jcb);
        rowWithSpecialCombo = mTable.getSelectedRow();
    }


    /**
     * Returns the smallest index of an invalid criterion, or -1 when all are valid. The list
     * itself is not changed here.
     */
    protected int stopEditingAndRemoveBadCriteria() {
        int badOne = -1;

        // Stopping the active editor first pushes its value into the model, so the checks below
        // see what the user just typed.
        if (mTable.getEditingRow() >= 0 && mTable.getEditingColumn() >= 0) {
            TableCellEditor tce = mTable.getCellEditor(mTable.getEditingRow(), mTable.getEditingColumn());
            tce.stopCellEditing();
        }

        // The pending item joins the list only if it is valid; an incomplete trailing row is left
        // where it is.
        if (mNewCriteriaItem.isValid()) {
            mCriteriaList.add(mNewCriteriaItem);
            mNewCriteriaItem = new CriteriaItem();
        }

        // The scan runs from the end toward 0 and overwrites badOne each time, so the last one set
        // is the lowest invalid index.
        for (int i = mCriteriaList.size() - 1; i >= 0; i--) {
            CriteriaItem citem = (CriteriaItem) mCriteriaList.elementAt(i);
            boolean showMessage = !citem.isValid();

            if (showMessage) {
                badOne = i;
            }
        }

        return badOne;
    }

    /**
     * Refills the condition combo for a type code and, for ordinary types, swaps the Value 1
     * column editor to match. specialBool drops "<>" for boolean columns, and types of 100 and up
     * are passed on to the special path.
     */
    protected void updateComboBoxFromType(int type, boolean specialBool) {
        mConditionCombo.removeAllItems();
        rowWithSpecialCombo = -1;

        if (type >= 100) {
            specialUpdateComboBoxFromType(type);
            return;
        }

        TableColumn valueColumn = mTable.getColumnModel().getColumn(cVALUE1_IDX);

        if (type == cBOOLEAN) {
            mConditionCombo.addItem("equals");

            if (!specialBool) {
                mConditionCombo.addItem("<>");
            }

            // Boolean values are picked from a fixed True/False combo.
            valueColumn.setCellEditor(new DefaultCellEditor(new JComboBox(TRUE_FALSE)));
        } else if (type == cNUMBER) {
            mConditionCombo.addItem(">");
            mConditionCombo.addItem(">=");
            mConditionCombo.addItem("<");
            mConditionCombo.addItem("<=");
            mConditionCombo.addItem("equals");
            mConditionCombo.addItem("<>");
            mConditionCombo.addItem("between");
            // Numeric values go through a text field limited to decimal digits.
            valueColumn.setCellEditor(new DefaultCellEditor(new FilteredTextField(FilteredTextField.DECIMAL_DIGITS, "")));
        } else if (type == cSTRING) {
            mConditionCombo.addItem("equals");
            mConditionCombo.addItem("<>");
            mConditionCombo.addItem("contains");
            valueColumn.setCellEditor(new DefaultCellEditor(new JTextField()));
        } else if (type == cENUM) {
            mConditionCombo.addItem("equals");
            mConditionCombo.addItem("<>");
        }
    }

    /**
     * Called each time a condition cell starts editing, so the choices always fit the column
     * currently chosen in that row.
     */
    protected void updateConditionComboBox(int row) {

        // First look at the column
        String column = (String) mTable.getValueAt(row, cCOLUMN_IDX);
        int i;

        // Searches from the end for the column name; if none matches, i ends at -1.
        for (i = mColumns.length - 1; i >= 0 && !mColumns[i].equals(column); i--) {
            ;
        }

        // A row with no known column is treated as boolean.
        int type = (i < 0) ? cBOOLEAN : mColumnTypes[i];

        boolean specialBool = false;
        // Columns named "Omit" or "Hide" offer only "equals".
        if (i >= 0 && (mColumns[i].equals("Omit") || mColumns[i].equals("Hide"))) {
            specialBool = true;
        }

        updateComboBoxFromType(type, specialBool);

        // Special types are recorded on the item as cENUM, and Value 1 is cleared because it may
        // not fit the new type.
        int ciType = (type < 100) ? type : cENUM;
        CriteriaItem ci = getCriteriaItemForRow(row);

        ci.setColumnType(ciType);
        ci.setValue1("");
    }

    /**
     * Resizes the row header to rowCount times (row height plus margin); for example, 3 rows of 24
     * with a margin of 1 give 75 pixels.
     */
    protected void updateRowHeaderSize() {
        System.out.println("updateRowHeaderSize");
        JPanel rowHeader = (JPanel) mScrollPane.getRowHeader().getView();
        rowHeader.setPreferredSize(new Dimension(mRowHeight, mTable.getRowCount() * (mTable.getRowHeight() + mTable.getRowMargin())));
        rowHeader.setSize(mRowHeight, (mTable.getRowHeight() + mTable.getRowMargin()) * mTable.getRowCount());
        rowHeader.repaint();
    }

    /**
     * With filtering enabled, Close works like Apply but keeps the dialog open when a criterion is
     * invalid. With filtering off, it just closes.
     */
    void btnClose_actionPerformed(ActionEvent e) {
        if (mParentPanel.isFilterEnabled()) {
            int problemChild = stopEditingAndRemoveBadCriteria();

            if (problemChild >= 0) {
                badCriterionItem(problemChild);
                return;
            }

            mParentPanel.updateTableFromCriteria(mCriteriaList);
            dispose();
        }

        dispose();
    }

    void btnDelete_actionPerformed(ActionEvent e) {
        int[] rows = mTable.getSelectedRows();

        // Rows are removed from the highest index down, so earlier removals do not shift the rows
        // still to be removed. A selected trailing row resets the pending item instead.
        for (int i = rows.length - 1; i >= 0; i--) {
            int row = rows[i];

            if (row < mCriteriaList.size()) {
                mCriteriaList.removeElementAt(row);
            } else {
                mNewCriteriaItem = new CriteriaItem();
            }
        }

        repaint();
    }

    /**
     * Builds the table model, the table with its per-column editors and renderers, the buttons,
     * the GridBag layout and the numbered row header.
     */
    private void initialize() {
        getContentPane().setLayout(null);
        this.setSize(cWIDTH, cHEIGHT);

        JLabel aLabel = new JLabel(mLabelText);
        aLabel.setBounds(new Rectangle(11, 12, 227, 17));

        setTitle(mDlgTitle);
        // The model reads and writes CriteriaItem objects through getCriteriaItemForRow and has
        // one more row than the list, for the pending item.
        markerDataModel = new AbstractTableModel() {
            public int getColumnCount() {
                return mColumnTitles.length;
            }

            public int getRowCount() {
                return mCriteriaList.size() + 1;
            }

            public Object getValueAt(int row, int col) {
                CriteriaItem cItem = getCriteriaItemForRow(row);
                Object obj = null;

                switch (col) {
                    case cLOGIC_IDX:
                        // The first row has no predecessor to combine with, so its logic cell
                        // shows "IF" and cannot be edited.
                        obj = (row > 0) ? cItem.getLogic() : "IF";

                        break;

                    case cCOLUMN_IDX:
                        obj = cItem.getColumnValue();

                        break;

                    case cCONDITION_IDX:
                        obj = cItem.getCondition();

                        break;

                    case cVALUE1_IDX:
                        // For a Color column, Value 1 always reads as a Color, black when the item
                        // holds anything else.
                        if (getValueAt(row, 1).equals("Color")) {
                            if (cItem.getValue1() instanceof Color) {
                                obj = cItem.getValue1();
                            } else {
                                obj = Color.black;
                            }
                        } else {
                            obj = cItem.getValue1();
                        }
                        break;

                    case cVALUE2_IDX:
                        obj = cItem.getValue2();

                        break;
                }

                return obj;
            }

            public String getColumnName(int column) {
                return mColumnTitles[column];
            }

            public Class getColumnClass(int c) {
               // When a row other than the first is selected and its column is "Color", every
               // column reports Color. Otherwise the class comes from the value in row 0 of that
               // column.
               if (mTable.getSelectedRow() > 0 && getValueAt(mTable.getSelectedRow(), cCOLUMN_IDX).equals("Color")) {
                   return colorClass == null?(colorClass = classForName("java.awt.Color")):colorClass;
               }
                return getValueAt(0, c).getClass();
            }

            public boolean isCellEditable(int row, int col) {
                // Only the logic cell of row 0 is blocked here; CriteriaItem then decides how far
                // along the row the item allows editing.
                boolean ok = (col > cLOGIC_IDX) || (row > cLOGIC_IDX);

                if (ok) {
                    CriteriaItem cItem = getCriteriaItemForRow(row);
                    ok = cItem.isValidUpToCol(col);

                    // Value 2 is editable only for the "between" condition.
                    if (col == cVALUE2_IDX && !cItem.getCondition().equals("between")) {
                        ok = false;
                    }
                }

                return ok;
            }

            public void setValueAt(Object aValue, int row, int column) {
                CriteriaItem cItem = getCriteriaItemForRow(row);
                String valueString = (aValue != null) ? aValue.toString() : "";

                switch (column) {
                    case cLOGIC_IDX:
                        cItem.setLogic(valueString);
                        break;

                    case cCOLUMN_IDX:
                        // Choosing a column clears the condition and both values, because they may
                        // not fit the new column. A Color column starts its value at black.
                        cItem.setColumnValue(valueString);
                        cItem.setCondition("");
                        cItem.setValue1("");
                        cItem.setValue2("");
                        repaint();
                        if (valueString.equals("Color") && !(cItem.getValue1() instanceof Color)) {
                            cItem.setValue1(Color.black);
                        }

                        // Stores the matching position in mColumns on the item; if a name appears
                        // twice, the last match wins.
                        for (int idx = 0; idx < mColumns.length; idx++) {
                            if (mColumns[idx].equals(aValue)) {
                                cItem.setColumnIdx(idx);
                            }
                        }
                        break;

                    case cCONDITION_IDX:
                        cItem.setCondition(valueString);

                        // Value 2 is kept only while the condition stays "between".
                        if (!"between".equals(valueString)) {
                            cItem.setValue2("");
                            repaint();
                        }

                        break;

                    case cVALUE1_IDX:
                        // A Color column accepts only Color values and otherwise keeps or sets
                        // black.
                        if (mTable.getValueAt(row, 1).equals("Color")) {
                            if (aValue instanceof Color) {
                                cItem.setValue1(aValue);
                            } else {
                                if (!(cItem.getValue1() instanceof Color)) {
                                    cItem.setValue1(Color.black);
                                }
                            }
                        } else {
                            cItem.setValue1(aValue);
                        }

                        // A Value 1 edit completes a pending item unless its condition is
                        // "between", in which case Value 2 completes it below. The model is
                        // refreshed and the row header grows for the new trailing row.
                        if ((cItem == mNewCriteriaItem) &&!cItem.getCondition().equals("between")) {
                            mCriteriaList.addElement(mNewCriteriaItem);
                            mNewCriteriaItem = new CriteriaItem();
                            this.fireTableDataChanged();
                            updateRowHeaderSize();
                        }

                        break;

                    case cVALUE2_IDX:
                        cItem.setValue2(valueString);

                        if ((cItem == mNewCriteriaItem) && cItem.getCondition().equals("between")) {
                            mCriteriaList.addElement(mNewCriteriaItem);
                            mNewCriteriaItem = new CriteriaItem();
                            this.fireTableDataChanged();
                            updateRowHeaderSize();
                        }

                        break;
                }
            }
        };
        // The table picks a Value 1 editor from the row's chosen column and renderers for "Color"
        // and "Status" columns.
        mTable = new JTable(markerDataModel) {
            public TableCellEditor getCellEditor(int row, int column) {
                if (column == cVALUE1_IDX) {

                    // The Column editor's combo is reused to turn the row's column name into an
                    // index into mColumnTypes through its selected index.
                    JComboBox cbTemp = (JComboBox) (((DefaultCellEditor) getCellEditor(row, 1)).getComponent());
                    cbTemp.setSelectedItem(getValueAt(row, 1));

                    int type = mColumnTypes[cbTemp.getSelectedIndex()];

                    // Special columns edit Value 1 with their registered combo; all other columns
                    // use the editor set by updateComboBoxFromType.
                    if (type >= 100) {
                        JComboBox jcb = (JComboBox) specialEditors.elementAt(type - 100);
                        specialEditor = new DefaultCellEditor(jcb);

                        return specialEditor;
                    }
                }

                return super.getCellEditor(row, column);
            }

            public TableCellRenderer getCellRenderer(int row, int column) {
                // Color and Status rows get renderers from Renderers; every other cell uses the
                // column's own renderer.
                if (column == cVALUE1_IDX && getValueAt(row, 1).equals("Color")) {
                    return new Renderers.ColorBlock();
                } else if (column == cVALUE1_IDX && getValueAt(row, 1).equals("Status")) {
                    return new Renderers();
                }

                    return super.getCellRenderer(row, column);
            }
        };

        mTable.getTableHeader().setReorderingAllowed(false);
        mTable.setCellSelectionEnabled(true);
        mTable.setColumnSelectionAllowed(false);
        mTable.setRowSelectionAllowed(true);
        mTable.setRowHeight(mRowHeight);
        mTable.setBounds(new Rectangle(32, 54, 438, 126));

        // The Column cell is edited with a combo of all column names.
        JComboBox comboBox = new JComboBox(mColumns);
        TableColumn indexColumn = mTable.getColumnModel().getColumn(cCOLUMN_IDX);
        indexColumn.setCellEditor(new DefaultCellEditor(comboBox));

        DefaultTableCellRenderer indexColumnRenderer = new DefaultTableCellRenderer();
        indexColumnRenderer.setToolTipText("Click for combo box");
        indexColumn.setCellRenderer(indexColumnRenderer);

        mConditionCombo = new JComboBox();

        TableColumn conditionColumn = mTable.getColumnModel().getColumn(cCONDITION_IDX);
        conditionColumn.setCellEditor(new DefaultCellEditor(mConditionCombo) {
            // The condition list is refilled before the editor component is handed out, so the
            // combo shows choices for this row's column.
            public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

                // refill the condition choices for the column chosen in this row
                updateConditionComboBox(row);

                return super.getTableCellEditorComponent(table, value, isSelected, row, column);
            }
        });

        DefaultTableCellRenderer conditionColumnRenderer = new DefaultTableCellRenderer();
        conditionColumnRenderer.setToolTipText("Click for combo box");

        conditionColumn.setCellRenderer(conditionColumnRenderer);

        JComboBox logicCombo = new JComboBox(OR_AND);
        TableColumn logicColumn = mTable.getColumnModel().getColumn(cLOGIC_IDX);

        logicColumn.setCellEditor(new DefaultCellEditor(logicCombo));
        // SpecialCaseLogricRenderer draws the Logic column.
        logicColumn.setCellRenderer(new SpecialCaseLogicRenderer());

        TableColumn valueColumn = mTable.getColumnModel().getColumn(cVALUE1_IDX);
        // Default Value 1 renderer for rows that are neither Color nor Status.
        valueColumn.setCellRenderer(new Renderers.IconImage());

        mScrollPane = new JScrollPane(mTable);
        mScrollPane.setBounds(new Rectangle(21, 34, 490, 151));

        btnApply.setText("Apply");
        btnApply.setBounds(new Rectangle(349, 198, 66, 26));
        btnApply.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnApply_actionPerformed(e);
            }
        });

        btnClose.setText("Close");
        btnClose.setBounds(new Rectangle(441, 198, 80, 26));
        btnClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnClose_actionPerformed(e);
            }
        });

        btnDelete.setText("Clear Row(s)");
        btnDelete.setBounds(new Rectangle(217, 198, 120, 26));
        btnDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnDelete_actionPerformed(e);
            }
        });
        btnDelete.setEnabled(false);

        TitledBorder titBor =
                BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                aLabel.getText());
        titBor.setTitleJustification(TitledBorder.LEFT);

        //placing this table panel inside another panel lets me place the clear button. 
        JPanel tablePanel = new JPanel(new GridBagLayout());
        // The scroll pane takes all extra space, and the Clear Row(s) button sits under it,
        // aligned to the right.
        tablePanel.add(mScrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
        tablePanel.add(btnDelete, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        tablePanel.setBorder(titBor);

        this.getContentPane().setLayout(new GridBagLayout());
        // The table panel spans both grid columns. Apply takes the spare width of the button row,
        // which pushes it and Close to the right.
        this.getContentPane().add(tablePanel, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        this.getContentPane().add(btnApply, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        this.getContentPane().add(btnClose, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));

        // The row header starts at the table's current height and is resized by
        // updateRowHeaderSize whenever a row is added.
        JPanel rowHeader = new RowHeaderPanel();
        rowHeader.setPreferredSize(new Dimension(mRowHeight, mTable.getRowCount() * (mTable.getRowHeight() + mTable.getRowMargin())));
        rowHeader.setSize(mRowHeight, (mTable.getRowHeight() + mTable.getRowMargin()) * mTable.getRowCount());
        mScrollPane.setRowHeaderView(rowHeader);
        // The dialog listens to row selection so valueChanged can enable or disable the delete
        // button.
        mTable.getSelectionModel().addListSelectionListener(this);
    }
    
    /**
     * Turns a missing class into NoClassDefFoundError, so the lazy lookups above need no checked
     * exception handling.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }    

    /**
     * Draws a bevelled cell with a centered label for each table row, kept level with the table by
     * using the same row height plus margin.
     */
    private class RowHeaderPanel extends JPanel {

        public RowHeaderPanel() {
        }

        public void paint(Graphics g) {
            super.paint(g);

            for (int r = 0; r < mTable.getRowCount(); r++) {
                Dimension size = this.getSize();
                int rowHeight = mTable.getRowHeight();
                // Rows are stacked at (row height plus margin) times r, the same step
                // updateRowHeaderSize uses.
                int rowY = (mTable.getRowHeight() + mTable.getRowMargin()) * r;
                int rowWidth = size.width;

                // Only the first row draws a top edge; each later row's top is the previous row's
                // bottom line.
                if (r == 0) {
                    g.setColor(Color.gray);
                    g.drawLine(0, rowY, rowWidth, rowY);
                    g.setColor(Color.white);
                    g.drawLine(0, rowY + 1, rowWidth, rowY + 1);
                }

                g.setColor(Color.gray);
                g.drawLine(0, rowY + rowHeight, rowWidth, rowY + rowHeight);
                g.drawLine(1 + rowWidth, rowY, 1 + rowWidth, rowY + rowHeight);
                g.setColor(Color.white);
                g.drawLine(0, rowY + rowHeight + 1, rowWidth, rowY + rowHeight + 1);
                g.drawLine(1, rowY + 1, 1, rowY + rowHeight - 1);
                g.setColor(Color.black);
                g.drawLine(0, rowY, 0, rowY + rowHeight);
                g.drawLine(rowWidth - 1, rowY + 1, rowWidth - 1, rowY + rowHeight - 1);

                g.setColor(Color.black);

                String label = Integer.toString(r + 1);

                // The last row is the pending item, so it is labelled "*" instead of a number.
                if (r == mTable.getRowCount() - 1) {
                    label = "*";
                }

                label = label.toUpperCase();

                FontMetrics fm = g.getFontMetrics();
                int tWidth = fm.stringWidth(label);
                int tHeight = fm.getHeight();

                // The label is centered across the width and placed at about half the row height,
                // raised by 2 pixels.
                g.drawString(label, 0 + rowWidth / 2 - tWidth / 2, rowY + rowHeight / 2 + tHeight / 2 - 2);
            }
        }
    }

    /**
     * Callback the dialog uses to return the criteria list and to ask whether Close should apply
     * it.
     */
    public interface UpdateableFromCriteria {
        public void updateTableFromCriteria(Vector v);

        public boolean isFilterEnabled();
    }
}

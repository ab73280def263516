/*
 * Swing table model whose rows are FilterItemAttribute objects kept in its own list, each row
 * being one clause of logic, column, condition and value. Construct rebuilds the rows from a
 * Preferences node and saveToPrefs writes them back, with checkPrefs choosing the node when none
 * is passed. Cell edits go through setValueAt into the attribute objects, and apply passes every
 * row but the last to an IFilterable. The last row serves as an empty entry row: setValueAt
 * ignores it and getAttributes leaves it out, while Construct and removeRow keep at least two
 * rows.
 */
package com.nortaro.sds.tools.filter;

import com.nortaro.sds.global.preferences.tablesetting.TableSettingsManager;

import java.util.ArrayList;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.table.DefaultTableModel;

public class FilterTableModel extends DefaultTableModel {

    /**
     * Column indices; they must match the order of TABLE_COLUMNS.
     */
    static final int INDEX = 0;
    static final int LOGIC = 1;
    static final int COLUMN = 2;
    static final int CONDITION = 3;
    static final int VALUE = 4;

    static final String[] TABLE_COLUMNS = {
        " ",
        "Logic",
        "Column",
        "Condition",
        "Value"
    };

    /**
     * Reads stored entries, skips any that FilterItemAttribute.Construct returns null for, then
     * adds an empty row. The model has no IFilterable yet, so added rows come from the index-based
     * constructor. With an empty name no preferences are read and the model is only padded to two
     * rows.
     */
    public static FilterTableModel Construct(Preferences inPrefs, String yourName) {
        FilterTableModel result = new FilterTableModel();
        if (yourName.length() > 0) {
            final Preferences prefs = checkPrefs(inPrefs, yourName);

            try {
                final String[] keys = prefs.keys();

                // The key count only bounds the loop, and values are fetched by index with an
                // empty default, so a node holding keys 0, 1 and 3 reads keys 0, 1 and 2.
                for (int i = 0; i < keys.length; i++) {
                    final FilterItemAttribute fia =
                        FilterItemAttribute.Construct(prefs.get(Integer.toString(i), ""));

                    if (fia != null) {
                        result.mData.add(fia);
                    }
                }
            } catch (final BackingStoreException bse) {
                bse.printStackTrace();
            }

            result.addRow();
        }

        // Ensures at least two rows; after loading one entry plus the empty row, nothing more is
        // added.
        for (int i = result.getRowCount(); i < 2; i++) {
            result.addRow();
        }

        return result;
    }

    public void saveToPrefs(Preferences inPrefs, String yourName)
        throws BackingStoreException {
        final Preferences prefs = checkPrefs(inPrefs, yourName);
        // Clearing first drops entries left over from an earlier, longer list.
        prefs.clear();

        for (int i = 0; i < getRowCount(); i++) {
            final FilterItemAttribute fia = getFilterItemAttribute(i);

            // Saving stops at the first invalid row, so valid rows after it are not written; this
            // keeps the stored keys contiguous from 0, which the index-based reading in Construct
            // relies on.
            if (!fia.isValid()) {
                break;
            }

            prefs.put(Integer.toString(i), fia.deconstruct());
        }

        prefs.flush();
    }

    public boolean isCellEditable(int row, int column) {
        // The index column is generated, and row 0's logic is pinned to the default IF logic by
        // getValueAt, so neither can be edited.
        if ((column == INDEX) || ((row == 0) && (column == LOGIC))) {
            return false;
        } else {
            return super.isCellEditable(row, column);
        }
    }

    public int getColumnCount() {
        return TABLE_COLUMNS.length;
    }

    /**
     * No bounds check: a column outside 0 to 4 throws ArrayIndexOutOfBoundsException.
     */
    public String getColumnName(int col) {
        return TABLE_COLUMNS[col];
    }

    public ArrayList getData() {
        return mData;
    }

    public FilterItemAttribute getFilterItemAttribute(int index) {
        return (FilterItemAttribute) mData.get(index);
    }

    public static FilterCondition getDefaultFilterConditionForClass(Class inClass) {
        return FilterCondition.Construct(inClass, null);
    }

    public FilterLogic getDefaultFilterLogic() {
        return mDefFilterLogic;
    }

    public FilterLogic[] getDefaultFilterLogicTypes() {
        return mFilterLogics;
    }

    public IFilterable getFilterable() {
        return mFilterable;
    }

    public void setFilterable(IFilterable filterable) {
        mFilterable = filterable;
    }

    /**
     * Returns the number of rows in the model. A <code>JTable</code> uses this
     * method to determine how many rows it should display. This method should be
     * quick, as it is called frequently during rendering.
     *
     * @see #getColumnCount
     */
    public int getRowCount() {
        // Returns 0 while mData is still null, which is the case if DefaultTableModel's
        // constructor calls this override before this class's field initializers run.
        if (mData == null) {
            return 0;
        }

        return mData.size();
    }

    /**
     * Sets the attribute value for the cell; column and row identify the cell
     * being changed.
     *
     * @param value  the new value
     * @param row    the row number whose value is to be changed
     * @param column the column number whose value is to be changed
     */
    public void setValueAt(Object value, int row, int column) {
        int dataSize = getRowCount();

        // Only rows 0 to size-2 accept edits; with three rows, row 2 (the entry row) and any
        // out-of-range row are ignored silently.
        if ((row < 0) || (row >= (dataSize - 1))) {
            return;
        }

        final FilterItemAttribute filterItemAttribute = (FilterItemAttribute) mData.get(row);

        // Members of the FilterItemAttribute need to be updated
        switch (column) {
        case LOGIC:
            // Copies only the operator into the row's existing FilterLogic rather than storing the
            // passed object.
            filterItemAttribute.getFilterLogic()
                               .setFilterLogicOperator(((FilterLogic) value)
                                                           .getFilterLogicOperator());

            break;

        case COLUMN:
            filterItemAttribute.setFilterItem((FilterItem) value);

            // Whenever the filterItem changes, the filterCondition must be
            // changed
            filterItemAttribute.setFilterCondition(getDefaultFilterConditionForClass(((FilterItem) value)
                                                                                             .getClassType()));

            break;

        case CONDITION:
            // The value is passed straight through as the new operator; the condition object
            // itself stays the same.
            filterItemAttribute.getFilterCondition().setFilterConditionOperator(value);

            break;

        case VALUE:
            filterItemAttribute.setFilterValue(value);

            break;
        }
    }

    /**
     * Returns the value for the cell at column and row.
     *
     * @param row    the row whose value is to be queried
     * @param column the column whose value is to be queried
     * @return the value Object at the specified cell
     */
    public Object getValueAt(int row, int column) {
        int dataSize = getRowCount();

        // Out-of-range rows read as an empty string rather than throwing.
        if ((row < 0) || (row > (dataSize - 1))) {
            return "";
        }

        final FilterItemAttribute filterItemAttribute = (FilterItemAttribute) mData.get(row);

        // The first logic record always uses the default IF logic
        if ((row == 0) && (column == LOGIC)) {
            // On every read of its logic cell, row 0 is given the shared default logic object,
            // overwriting whatever it held.
            filterItemAttribute.setFilterLogic(getDefaultFilterLogic());
        }

        switch (column) {
        case INDEX:
            // One-based row number, as a string.
            return "" + (row + 1);

        case LOGIC:
            return filterItemAttribute.getFilterLogic();

        case COLUMN:
            return filterItemAttribute.getFilterItem();

        case CONDITION:
            return filterItemAttribute.getFilterCondition();

        case VALUE:
            return filterItemAttribute.getFilterValue();

        default:
            return "";
        }
    }

    public void addRow() {
        FilterItemAttribute addMe;

        // With a filter source, the new row starts on the first filter type, that type's default
        // condition and a fresh FilterLogic copying the first logic type's operator (AND), so rows
        // do not share logic objects. Without one, the row is built from its index alone.
        if (mFilterable != null) {
            final FilterItem nextfilter = mFilterable.getFilterTypes()[0];
            final FilterCondition filtercondition =
                getDefaultFilterConditionForClass(nextfilter.getClassType());
            final FilterLogic filterlogic = new FilterLogic(getDefaultFilterLogicTypes()[0]
                                                                .getFilterLogicOperator());
            addMe = new FilterItemAttribute(nextfilter, filtercondition, filterlogic, "");
        } else {
            addMe = new FilterItemAttribute(getRowCount());
        }

        addRow(addMe);
    }

    public void addRow(FilterItemAttribute fAttr) {
        mData.add(fAttr);

        // Signals a full data change so attached tables redraw every row.
        fireTableDataChanged();
    }

    public void removeRow(int row) {
        mData.remove(row);

        // Tops the model back up to two rows, the same minimum Construct enforces.
        if (mData.size() < 2) {
            addRow();
        }
    }

    // All rows except the trailing empty one
    public FilterItemAttribute[] getAttributes() {
        // Precondition: at least one row; with an empty list size would be -1 and the array
        // allocation would throw NegativeArraySizeException.
        final int size = mData.size() - 1;
        final FilterItemAttribute[] result = new FilterItemAttribute[size];

        for (int i = 0; i < size; i++) {
            result[i] = getFilterItemAttribute(i);
        }

        return result;
    }

    public void apply(IFilterable inTarget) {
        inTarget.setFilter(getAttributes());
    }

    public String toString() {
        final StringBuffer sb = new StringBuffer();

        for (int r = 0; r < getRowCount(); r++) {
            final FilterItemAttribute fia = getFilterItemAttribute(r);

            // Invalid rows are skipped; a space goes before each valid row other than row 0.
            if (fia.isValid()) {
                if (r > 0) {
                    sb.append(" ");
                }

                sb.append(fia.toString());
            }
        }

        return sb.toString();
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (final ClassNotFoundException e) {
            // Turns the checked lookup failure into an unchecked error so callers need no try
            // block.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private ArrayList mData = new ArrayList();
    /**
     * Shared logic that getValueAt assigns to row 0.
     */
    private FilterLogic mDefFilterLogic = new FilterLogic("IF");
    private IFilterable mFilterable;
    /**
     * Filled with AND and OR by the no-argument constructor; addRow copies the first entry's
     * operator.
     */
    private FilterLogic[] mFilterLogics = new FilterLogic[2];
    static final String DELIMITER = "<_FIA_>";
    /**
     * Lazily cached by checkPrefs on first use.
     */
    static Class filterTableModelClass;

    // Constructors
    public FilterTableModel() {
        mFilterLogics[0] = new FilterLogic("AND");
        mFilterLogics[1] = new FilterLogic("OR");
    }

    public FilterTableModel(IFilterable inFilterable) {
        this();
        // Set before the rows are added so that addRow builds them from the filter types.
        mFilterable = inFilterable;

        // populate two rows
        addRow();
        addRow();
    }

    //Non Public Methods
    protected static Preferences checkPrefs(Preferences p, String nodename) {
        // Uses the given node when non-null; otherwise asks TableSettingsManager for the node
        // named nodename under this class, loading and caching the Class object on first use.
        return (p != null) ? p
                           : TableSettingsManager.getInstance()
                                                 .getPreferences((filterTableModelClass != null)
            ? filterTableModelClass
            : (filterTableModelClass = FilterTableModel.loadClass(
                    "com.nortaro.sds.tools.filter.FilterTableModel")),
                nodename);
    }
}

package com.nortaro.sds.platform.filterable.dialog;

import com.nortaro.sds.platform.filterable.FilterItem;
import com.nortaro.sds.platform.filterable.FilterItemAttribute;
import com.nortaro.sds.platform.filterable.IFilterable;

import java.util.ArrayList;

import javax.swing.table.DefaultTableModel;

/**
    This class model represents all of the data in a filter table and also
    provides methods to manipulate the data.
    
    Column listing:<br>
    0 = this tells us what row the filter is in (1, 2, 3, etc)<br>
    1 = the filter logic for the filter item (and, or, if)<br>
    2 = the actual filter item (column name to filter on)<br>
    3 = the filter condition operator (>=, <=, between, not between, etc)<br>
    4 = the filter condition value/s (values to match on)
    
    The desired list of FilterItemAttribute objects which represent all
    filters are contained in the ArrayList mData. There is a convenience
    method for getting the attributes (FilterItemAttribute[]) as well as a
    convenience method for setting the attributes (FilterItemAttribute[]).
    
    Input controls, Filterable, can contain 2 or more "types" of one column.
    For instance
     
    <pre>
              Max Read Length >= 800
            AND Max Read Length <= 1000
    </pre>
    
    A filter which is not currently in use by the user would need to be told
    what information was available for the column. This object was passed in
    in the constructor. The filter item lists use the interface IFilterable.
    There are methods to return filter types.
*/
public class FilterTableModel extends DefaultTableModel implements IFilterable
{   
    /**
     * Column indexes; they must match the order of TABLE_COLUMNS.
     */
    final static int INDEX = 0;
    final static int LOGIC = 1;
    final static int COLUMN = 2;
    final static int CONDITION = 3;
    final static int VALUE = 4;
    
    // default column names for the different columns
    final static String[] TABLE_COLUMNS = {" ", "Logic", "Column", "Condition", "Value"};
    
    final static String DELIMITER = "<_FIA_>";
    
    /**
     * Holds one FilterItemAttribute per row. The last entry is the template row: getAttributes
     * skips it, setValueAt ignores it and the renderer blanks it.
     */
    private ArrayList mData = new ArrayList();
    
    private FilterLogic mDefFilterLogic = new FilterLogic(FilterLogic.LOGIC_IF);
    
    private IFilterable mFilterable;
    
    /**
     * The no-argument constructor fills index 0 with AND and index 1 with OR.
     */
    private FilterLogic[] mFilterLogics = new FilterLogic[2];
    
    // constructor....................
    
    public FilterTableModel()
    {
        mFilterLogics[0] = new FilterLogic(FilterLogic.LOGIC_AND);
        mFilterLogics[1] = new FilterLogic(FilterLogic.LOGIC_OR);
    }
    
    /**
        This method retrieves the list of filters from the filterable and
        populates the table.
    */
    public FilterTableModel(IFilterable f)
    {
        // The logic types must exist before addRow, which copies the AND operator from index 0.
        this();
        mFilterable = f;
        FilterItemAttribute[] filters = mFilterable.getFilter();
        if (filters != null) {
            for (int i=0; i<filters.length; i++) {
                addRow(filters[i]);
            }
        }
        else {
            // When there is no current filter, one blank editable row is added, and the addRow
            // below then adds the template row. An empty array gives only the template row.
            addRow();
        }
        addRow();
    }
    
    // methods.....................
    
    public boolean isCellEditable(int row, int column)
    {
        // Row 0's logic is the shared IF object from getValueAt, so it must not be edited in
        // place.
        if (column == INDEX) return false;
        
        // first row cant edit logic
        if (row == 0 && column == LOGIC) return false;
        return super.isCellEditable(row, column);
    }
    
    public int getColumnCount()
    {
        return TABLE_COLUMNS.length;
    }
    
    public String getColumnName(int column)
    {
        return TABLE_COLUMNS[column];
    }
    
    public ArrayList getData()
    {
        return mData;
    }
    
    public FilterItemAttribute getFilterItemAttribute(int row)
    {
        return (FilterItemAttribute)mData.get(row);
    }
    
    /**
        Returns a filter condition object matching one of the following:<br>
        FILTER_NUMERIC<br>
        FILTER_NUMERIC_NUMERIC<br>
        FILTER_STRING<br>
        FILTER_BOOLEAN<br>
        FILTER_DATE<br>
        FILTER_DATE_DATE<br>
    */
    public static FilterCondition getDefaultFilterConditionForClass(Class type, Object[] defValues)
    {
        FilterCondition condition;
        // When default values are given, the condition is built for Boolean rather than for type.
        if (defValues != null)
        	condition = FilterCondition.Construct(Boolean.class, null);
        else
        	condition = FilterCondition.Construct(type, null);
            
        return condition;
    }
    
    /**
        Returns the default FilterLogic ("IF").
    */
    public FilterLogic getDefaultFilterLogic()
    {
        return mDefFilterLogic;
    }
    
    /**
        Returns the FilterLogic objects for "AND" and "OR".
    */
    public FilterLogic[] getDefaultFilterLogicTypes()
    {
        return mFilterLogics;
    }
    
    public IFilterable getFilterable()
    {
        return mFilterable;
    }
    
    public void setFilterable(IFilterable ifm)
    {
        mFilterable = ifm;
    }
    
    public int getRowCount()
    {
        if (mData == null) return 0;
        return mData.size();
    }
    
    public void setValueAt(Object obj, int row, int col)
    {
        // the last row is the template row, never edit
        int dataSize = getRowCount();
        // Only data rows 0 to size-2 are written; with four rows that is rows 0 to 2.
        if (row < 0 ||row >= (dataSize-1)) return;
        
        FilterItemAttribute item = (FilterItemAttribute)mData.get(row);
        switch (col) {
            case LOGIC:
                // Copies the operator into the row's own logic object instead of storing the
                // passed object.
                item.getFilterLogic().setFilterLogicOperator(((FilterLogic)obj).getFilterLogicOperator());
                break;
            case COLUMN:
                // get the new filter condition that we can apply to the row
                FilterItem fItem = (FilterItem)obj;
                item.setFilterItem(fItem);
                // A new column resets the condition to the default for the new item's class, since
                // the old operator may not fit it. The value is kept.
                item.setFilterCondition(getDefaultFilterConditionForClass(fItem.getClassType(), fItem.getDefaultValues()));
                break;
            case CONDITION:
                item.getFilterCondition().setFilterConditionOperator(obj);
                break;
            case VALUE:
                item.setFilterValue(obj);
                break;
        }
    }
    
    /**
        Returns the value for the given cell from the data in mData.
        
        The first row always gets the model's default filter logic ("IF").
        Rows outside the data and unknown columns return an empty string "".
    */
    public Object getValueAt(int row, int col)
    {
        int dataSize = getRowCount();
        
        // Unlike setValueAt, reads include the template row; any row outside the data returns "".
        if (row < 0 || row > dataSize-1) return "";
        
        FilterItemAttribute item = (FilterItemAttribute)mData.get(row);
        
        // first row always uses the default logic
        if (row == 0 && col == LOGIC) {
            // Reading row 0's logic replaces it with the model's single IF instance, so every read
            // of that cell hands out the same object.
            item.setFilterLogic(getDefaultFilterLogic());
        }
        
        switch (col) {
            case INDEX:
                return (row+1) + "";
            case LOGIC:
                return item.getFilterLogic();
            case COLUMN:
                return item.getFilterItem();
            case CONDITION:
                return item.getFilterCondition();
            case VALUE:
                return item.getFilterValue();
        }
        
        return "";
    }
    
    public void addRow()
    {
        FilterItemAttribute addMe;
        if (mFilterable != null) {
            // This needs at least one filter type. A new row starts with the first type and its
            // own copy of AND, so editing its logic does not touch other rows.
            FilterItem item = mFilterable.getFilterTypes()[0];
            FilterCondition condition = getDefaultFilterConditionForClass(item.getClassType(), item.getDefaultValues());
            FilterLogic logic = new FilterLogic(getDefaultFilterLogicTypes()[0].getFilterLogicOperator());    
            addMe = new FilterItemAttribute(item, condition, logic, "");
        }
        else {
            addMe = new FilterItemAttribute(getRowCount());
        }
        addRow(addMe);
    }
    
    public void addRow(FilterItemAttribute fAttr)
    {    
        mData.add(fAttr);
        fireTableDataChanged();
    }
    
    public void removeRow(int row)
    {
        // Removing from two rows leaves one, so a fresh row is appended to keep two.
        mData.remove(row);
        // always keep the template row
        if (mData.size() < 2) addRow();
    }
    
    public FilterItemAttribute[] getAttributes()
    {
        // Excludes the template row, so three rows give two attributes.
        int size = mData.size()-1;
        FilterItemAttribute[] result = new FilterItemAttribute[size];
        for (int i=0; i<size; i++) {
            result[i] = getFilterItemAttribute(i);
        }
        return result;
    }
    
    /**
        @param filters - array of filters to put in the table model. Send in
        null and a filter will be added for you.
    */
    public void setAttributes(FilterItemAttribute[] filters)
    {        
        // Null entries are dropped and one row is appended as the template. A null array leaves
        // just that row.
        mData.clear();
        // null entries in the array are skipped
        if (filters != null) {
            for (int i=0; i<filters.length; i++) {
                if (filters[i] != null) mData.add(filters[i]);
            }
        }
        addRow();
    }
    
    public void apply(IFilterable target)
    {
        target.setFilter(getAttributes());
    }
    
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        
        for (int r=0; r<getRowCount(); r++) {
            FilterItemAttribute fia = getFilterItemAttribute(r);
            if (fia.isValid()) {
                if (r > 0) sb.append(" ");
                sb.append(fia.toString());
            }
        }
        
        return sb.toString();
    }
    
    /**
    * @see com.nortaro.sds.platform.filterable.IFilterable#getFilter()
    */
    public FilterItemAttribute[] getFilter() 
    {
        return mFilterable.getFilter();
    }
    
    /**
    * @see com.nortaro.sds.platform.filterable.IFilterable#getFilterTypes()
    */
    public FilterItem[] getFilterTypes() 
    {
        return mFilterable.getFilterTypes();
    }
    
    /**
    * @see com.nortaro.sds.platform.filterable.IFilterable#setFilter(com.nortaro.sds.platform.filterable.FilterItemAttribute[])
    */
    public void setFilter(FilterItemAttribute[] pAttrs) 
    {
        mFilterable.setFilter(pAttrs);
    }

}

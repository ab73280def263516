/*
 * Describes one filterable column: its value class, its name, optional default values for a value
 * picker and a group index read from a name prefix. setName splits a prefix such as " Any " or "
 * 2nd " off the name and toString puts it back, so the two round-trip. The column number is looked
 * up by name lazily unless set directly.
 */
package com.nortaro.sds.platform.filterable;

import javax.swing.table.TableModel;

/**
 * I am basically a TableColumn along with its type.
 */
public class FilterItem implements Comparable {
    public static String[] DEFAULT_VALUES = null;
    /**
     * Index minus 2 is the group index: All maps to ALL_ROWS, Any to ANY_ROWS, the empty entry to
     * 0 and the ordinals to 1 through 4.
     */
    public static final String[] FILTER_PREFIXES = { " All ", " Any ", "", " 1st ", " 2nd ", " 3rd ", " 4th " };
    public static final int		ALL_ROWS	= -2;
    public static final int		ANY_ROWS	= -1;
    
    protected int	mGroupIndex	= 0;

    private Class class_type;
    private String col_name;
    private Object[] def_values;
    /**
     * ALL_ROWS doubles as the mark for a column number not yet looked up.
     */
    private int mColumnNumber = ALL_ROWS;

    public FilterItem(Class c) {
        this(c, "", DEFAULT_VALUES);
    }

    public FilterItem(Class c, String s) {
        this(c, s, DEFAULT_VALUES);
    }

    public FilterItem(Class c, String s, String[] d) {
        class_type = c;
        def_values = d;
        setName(s);
    }
    
    public FilterItem(Class clazz, String name, int groupIndex) {
        this(clazz, name, null);
        // Set after the delegated constructor, because setName resets the group index to 0.
        mGroupIndex = groupIndex;
    }

    public Class getClassType() {
        return class_type;
    }

    public void setDefaultValues(Object[] defs) {
        def_values = defs;
    }

    public Object[] getDefaultValues() {
        return def_values;
    }

    public void setName(String name) {
        if (name == null) {
            throw new IllegalArgumentException("FilterItem.setName(), name is null");
        }
        col_name = name;
        mGroupIndex = 0;
        if (name.startsWith(" ")) {
            for (int i = 0; i < FILTER_PREFIXES.length; ++i) {
                // The empty prefix is skipped since every name starts with it.
                if (i == 2) {
                    continue;
                }
                if (name.startsWith(FILTER_PREFIXES[i])) {
                    mGroupIndex = i - 2;
                    break;
                }
            }

            if (mGroupIndex != 0) {
                // Every non-empty prefix is five characters, so " 2nd Depth" gives group 2 and
                // name "Depth".
                col_name = name.substring(5);
            }
        }
    }

    public String getName() {
        return col_name;
    }

    public boolean isValid() {
        return col_name.length() > 0;
    }

    public static FilterItem[] autoCalc(TableModel tm) {
        FilterItem[] result = new FilterItem[tm.getColumnCount()];
        for (int col = 0; col < result.length; ++col) {
            result[col] = new FilterItem(tm.getColumnClass(col), tm.getColumnName(col));
        }
        return result;
    }

    public void setColumnNumber(int cn) {
        mColumnNumber = cn;
    }

    public int getColumnNumber(TableModel tm) {
        // The search runs once; the last matching column wins, and -1 is cached when none matches.
        if (mColumnNumber == FilterItem.ALL_ROWS) {
            mColumnNumber = -1;
            for (int c = 0; c < tm.getColumnCount(); ++c) {
                if (col_name.equals(tm.getColumnName(c))) {
                    mColumnNumber = c;
                }
            }
        }
        return mColumnNumber;
    }

    public int getGroupIndex() {
        return mGroupIndex;
    }
    
    @Override
	public String toString() {
		return FILTER_PREFIXES[mGroupIndex + 2] + col_name;
	}

	@Override
	public int compareTo(Object other) {
		if (!(other instanceof FilterItem)) {
			throw new ClassCastException();
		}
		
		FilterItem filterItem = (FilterItem) other;
		return this.getName().compareTo(filterItem.getName());
	}
}

package com.nortaro.sds.platform.swing.treetable;

import com.jidesoft.grid.AbstractExpandableRow;
import com.jidesoft.grid.Row;

import java.util.List;

/**
 * Parent row that holds a group of child rows and shows only its title.
 */
public class GroupRow extends AbstractExpandableRow {

    List childRows;

    Object title;


    /**
     * Constructor
     *
     * @param childRows child rows.
     * @param title value shown in the first column.
     */
    public GroupRow(List<Row> childRows, Object title) {
        // The given list is stored as-is, not copied, and each child is re-parented to this row.
        setChildren(childRows);
        this.title = title;
    }

    @Override
    public List getChildren() {
        return childRows;
    }

    @Override
    public void setChildren(List children) {
        childRows = children;

        //Set the parent on each child row to this group row
        for (int i = 0; i < children.size(); i++) {
            Row child = (Row) children.get(i);
            child.setParent(this);
        }
    }

    /**
     * Gets the value at <code>columnIndex</code> for this row.
     *
     * @param columnIndex column index
     *
     * @return the title for column 0, otherwise null
     */
    @Override
    public Object getValueAt(int columnIndex) {
        // Only the first column shows the title. Every other column is empty.
        if (columnIndex == 0) {
            return title;
        }
        return null;
    }
}

/*
 * Stands in for JIDE's com.jidesoft.grid.ExpandableRow: a tree-table row with child rows that
 * can be expanded and collapsed.
 */
package com.jidesoft.grid;

import java.util.List;

public interface ExpandableRow extends Row {
    List getChildren();

    void setChildren(List children);

    boolean hasChildren();

    boolean isExpanded();

    void setExpanded(boolean expanded);
}

/*
 * Stands in for JIDE's com.jidesoft.grid.AbstractExpandableRow: a row that holds child rows and
 * an expanded flag.
 */
package com.jidesoft.grid;

import java.util.List;

/**
 * setChildren parents each child to this row; null or empty mean no children.
 */
public abstract class AbstractExpandableRow extends AbstractRow implements ExpandableRow {
    private List children;
    private boolean expanded;

    public List getChildren() {
        return children;
    }

    public void setChildren(List children) {
        this.children = children;
        if (children != null) {
            for (Object child : children) {
                ((Row) child).setParent(this);
            }
        }
    }

    public boolean hasChildren() {
        List c = getChildren();
        return c != null && !c.isEmpty();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}

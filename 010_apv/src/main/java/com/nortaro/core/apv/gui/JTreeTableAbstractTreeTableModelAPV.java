/*
 * Keeps the root and the tree model listeners for subclasses, which supply getChild and
 * getChildCount; leaf status and child indexes are derived from those two. Edits through
 * valueForPathChanged are ignored.
 */
package com.nortaro.core.apv.gui;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * Base of tree table models: holds the root and the listeners; a node with no children is a leaf.
 */
public abstract class JTreeTableAbstractTreeTableModelAPV implements JTreeTableModelAPV
{
    protected Object m_root;

    protected EventListenerList m_listenerList = new EventListenerList();

    public JTreeTableAbstractTreeTableModelAPV(Object root)
    {
        m_root = root;
    }

    public Object getRoot()
    {
        return m_root;
    }

    public boolean isLeaf(Object node)
    {
        // Any node with zero children counts as a leaf, so an empty branch shows as one.
        return getChildCount(node) == 0;
    }

    public void valueForPathChanged(TreePath path, Object newValue)
    {
    }

    public int getIndexOfChild(Object parent, Object child)
    {
        // Linear search by equals, calling getChildCount on each pass; the result is -1 when no
        // child matches.
        for (int i = 0; i < getChildCount(parent); i++)
        {
            if (getChild(parent, i).equals(child))
                return i;
        }
        return -1;
    }

    public void addTreeModelListener(TreeModelListener l)
    {
        m_listenerList.add(TreeModelListener.class, l);
    }

    public void removeTreeModelListener(TreeModelListener l)
    {
        m_listenerList.remove(TreeModelListener.class, l);
    }
}

/*
 * Base mouse handler for a JTree that acts on mouse release. If the tree is enabled, it stores the
 * event, finds the tree path under the pointer and, when a node lies there, caches that node.
 * Subclasses then get either processPopupTrigger or processClick and read the cached event and
 * node through the getters.
 */
package com.nortaro.core.presentation.nav.framework.application;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

abstract class AbstractTreeMouseAdapter extends MouseAdapter {

    private JTree m_tree;

    private TreePath m_pathOfMouseEvent;

    private DefaultMutableTreeNode m_selectedTreeNode;

    private MouseEvent m_mouseEvent;

    AbstractTreeMouseAdapter(final JTree frameworkJTree) {
        m_tree = frameworkJTree;
    }

    protected JTree getTree() {
        return m_tree;
    }

    /**
     * Clears the cached path, node and event so that hooks never see a node from the previous
     * tree.
     */
    protected void setTree(final JTree newTree) {
        m_pathOfMouseEvent = null;
        m_selectedTreeNode = null;
        m_mouseEvent = null;
        m_tree = newTree;
    }

    protected DefaultMutableTreeNode getSelectedTreeNode() {
        return m_selectedTreeNode;
    }

    protected MouseEvent getMouseEvent() {
        return m_mouseEvent;
    }

    boolean treeCanAcceptInput() {
        return (m_tree.isEnabled());
    }

    public void mouseReleased(final MouseEvent e) {

        if (!treeCanAcceptInput()) {
            return;
        }

        m_mouseEvent = e;
        updatePathOfMouseEvent();

        // A release over empty space gives a null path; nothing is dispatched, and the node cached
        // by an earlier event is kept.
        if (m_pathOfMouseEvent != null) {

            updateSelectedTreeNode();

            // The popup trigger is tested on the release event, and a release that is not a
            // trigger counts as a click.
            if (m_mouseEvent.isPopupTrigger()) {
                processPopupTrigger();
            } else {
                processClick();
            }
        }
    }

    protected void updatePathOfMouseEvent() {

        m_pathOfMouseEvent = m_tree.getPathForLocation(m_mouseEvent.getX(), m_mouseEvent.getY());

    }

    protected void updateSelectedTreeNode() {
        // Assumes the tree model uses DefaultMutableTreeNode; any other node type makes this cast
        // throw ClassCastException.
        m_selectedTreeNode = (DefaultMutableTreeNode) m_pathOfMouseEvent.getLastPathComponent();
    }

    protected abstract void processPopupTrigger();

    protected abstract void processClick();

    /**
     * gets correct context menu from subclass
     */
    protected abstract void getContextMenu();

    /** shows the context menu */
    protected abstract void displayContextMenu();
}

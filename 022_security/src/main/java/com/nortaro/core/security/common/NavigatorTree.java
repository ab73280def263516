package com.nortaro.core.security.common;

import com.nortaro.core.apv.gui.JTreeAPV;
import com.nortaro.core.coregui.IPanelCore;
import com.nortaro.core.security.SecBaseObject;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Navigation tree whose selection drives the right-hand panels of the admin tool. A selection
 * change is refused while any panel currently shown fails validation.
 */
public abstract class NavigatorTree extends JTreeAPV {
    protected JComponent m_panelPropOrList;

    protected JComponent m_panelAssoc;

    /**
     * True after a selection change was refused. It suppresses the popup menu until a later
     * selection passes validation.
     */
    boolean m_bErrorInSelection = false;

    /**
     * Set while the previous node is reselected, so the resulting selection event does not
     * validate again.
     */
    boolean m_bSkipValueChangedMessage;

    /**
     * The node whose panels are currently shown. It is restored when validation fails.
     */
    TreeNode m_node;

    protected abstract DefaultTreeModel getNewTreeModel();

    protected abstract void getPanels(TreeNode node);

    protected abstract AdminToolBase getApp();

    /**
     * Initialize the jtree, set its model, installs default tree cell renderer (NavigatorTreeRenderer), add tree selection and mouse listener event, sets root
     * tree visibility and tree handle property
     */
    protected NavigatorTree(String strHelp, DefaultTreeModel treeModel) {
	super(treeModel, strHelp);

	try {
	    jbInit();
	} catch (Exception ex) {
	    ex.printStackTrace();
	}

	// The root stays hidden, so the first-level nodes act as the visible roots.
	setRootVisible(false);
	setShowsRootHandles(true);
    }

    /**
     * Sets tree cell renderer, add tree selection and mouse listener event
     */
    private void jbInit() throws Exception {
	setCellRenderer(new NavigatorTreeRenderer());

	// create an anonymous tree selection listener.
	// it is activated when you select a node in tree.
	TreeSelectionListener tsl = new TreeSelectionListener() {
	    @Override
	    public void valueChanged(TreeSelectionEvent e) {
		NavigatorTree.this.this_valueChanged();
	    }
	};
	this.addTreeSelectionListener(tsl);

	// create an anonymous mouse listener
	MouseAdapter mouseAdapter = new MouseAdapter() {
	    @Override
	    public void mouseReleased(MouseEvent evt) {
		// show the popup menu when the release is the platform's popup trigger
		if (evt.isPopupTrigger()) {
		    displayPopupMenuOnTree(evt);
		}
	    }
	};

	// add the mouse listener
	this.addMouseListener(mouseAdapter);
    }

    /***************************************************************************
     * This method is called when the mouse pops up the menu to display the commands
     **************************************************************************/
    protected void displayPopupMenuOnTree(MouseEvent evt) {
	// get the mouse location for (x, y) coordinates
	TreePath path = getClosestPathForLocation(evt.getPoint().x, evt.getPoint().y);
	TreeNode treenode = this.getNodeForTreePath(path);

	if (treenode instanceof DefaultMutableTreeNode) {
	    DefaultMutableTreeNode node = (DefaultMutableTreeNode) treenode;

	    selectNode(node);

	    if (node.getUserObject() instanceof Object && !(node instanceof NavigatorTreeNodeParent)) {
		if (!m_bErrorInSelection) {
		    getApp().getCommands().setMenuItemsEnableStates();
		    getApp().getCommands().createChildTreePopup(evt.getPoint(), this);
		}
	    } else if (node instanceof NavigatorTreeNodeParent) {
		if (!m_bErrorInSelection) {
		    getApp().getCommands().setMenuItemsEnableStates();
		    getApp().getCommands().createParentTreePopup(evt.getPoint(), this);
		}
	    } else {
		System.out.println("Undetermine node selected on tree: " + node);
	    }
	}

    }

    /**
     * The new model replaces all nodes, so collapsed states are saved before the swap and
     * reapplied afterwards.
     */
    public void refreshTree() {
	// keep a list of the currently collapsed tree nodes
	saveCollapsedStates();
	// Get a new treeModel
	DefaultTreeModel treeModel = getNewTreeModel();
	this.setModel(treeModel);
	// collapse any tree nodes that were collapsed prior to getting the new treeModel
	restoreCollapsedStates();
    }

    /**
     * This method refresh the jtree and sets the selection to the object that is passed.
     * 
     * @param id
     *            The object that is to be selected.
     */
    public void refreshTree(SecBaseObject id) {
	// Falls back to the first row when no node matched the given object.
	refreshTree();
	selectNode(id, true);
	// make sure a node is selected, otherwise default
	if (this.getLastSelectedPathComponent() == null) {
	    // select the first row in the tree
	    this.setSelectionInterval(0, 0);
	}
	this.validate();
    }

    /**
     * This method refresh the jtree and sets the selection to the object that is passed.
     * 
     * @param node
     *            The object that is to be selected.
     */
    public void refreshTree(TreeNode node) {
	refreshTree();
	selectNode(node);
	this.validate();
    }

    public void validatePreviousTreeSelection() throws Exception {
	Component[] comps = getApp().m_outsideSplitter.getComponents();
	validateComponents(comps);
    }

    /**
     * Check to make sure that the previous selection is ok; if so, show the panels for the new selection, otherwise reselect the previous node.
     */
    private void this_valueChanged() {
	// Skipped while reselecting the previous node after a failed validation, to avoid re-entering
	// this handler.
	if (m_bSkipValueChangedMessage) {
	    return;
	}

	m_bErrorInSelection = false;
	try {
	    validatePreviousTreeSelection();
	} catch (Exception e) {
	    // Restores the old selection without validating again, then flags the error so no popup is
	    // shown for the refused node.
	    m_bSkipValueChangedMessage = true;
	    this.selectNode(m_node);
	    m_bSkipValueChangedMessage = false;
	    m_bErrorInSelection = true;
	    return;
	}

	// Panels are built for the new node only after the old ones have passed validation.
	m_node = this.getSelectedTreeNode();
	getPanels(m_node);
	setPanels();
	getApp().getCommands().setMenuItemsEnableStates();
    }

    protected void setPanels() {
	// Nothing changes when the subclass supplied no main panel.
	if (m_panelPropOrList == null)
	    return;

	getApp().m_outsideRightPanel.removeAll();

	JScrollPane pane1 = new JScrollPane(m_panelPropOrList);
	JScrollPane pane2 = new JScrollPane(m_panelAssoc);

	// ensure that 2 panels will be visible
	Dimension minimumSize = new Dimension(100, 250);
	pane1.setMinimumSize(minimumSize);
	pane2.setMinimumSize(minimumSize);

	// With no association panel the main pane fills the outer splitter directly. Otherwise the
	// inner splitter holds both panes.
	if (m_panelAssoc == null) {
	    getApp().m_outsideSplitter.setRightComponent(pane1);
	} else {
	    getApp().m_outsideSplitter.setRightComponent(getApp().m_insideSplitter);

	    getApp().m_insideSplitter.setTopComponent(pane1);

	    getApp().m_insideSplitter.setBottomComponent(pane2);

	    // set divider location only if divider has not been manually set prior
	    int nLoc = getApp().m_insideSplitter.getDividerLocation();
	    // A negative location means the divider has never been placed. The first time, it is split
	    // evenly; afterwards the user's position is kept.
	    if (nLoc < 0) {
		getApp().m_insideSplitter.setDividerLocation(0.5);
	    } else {
		getApp().m_insideSplitter.setDividerLocation(nLoc);
	    }

	    getApp().m_insideSplitter.validate();
	}

	getApp().m_outsideRightPanel.validate();
    }

    /**
     * This method iterates through components and validates each component that implements the IPanelCore interface
     * 
     * @param comps
     *            the components to validate
     */
    protected void validateComponents(Component[] comps) throws Exception {
	// Walks the whole component tree depth-first. It stops at the first IPanelCore panel that
	// fails and throws.
	for (int ii = 0; ii < comps.length; ii++) {
	    if (comps[ii] instanceof IPanelCore) {
		IPanelCore panel = (IPanelCore) comps[ii];
		if (!panel.validatePanel()) {
		    throw new SecurityUIException("Validation of panel failed.");
		}
	    }

	    // IPanelCore panels are also searched for nested panels when they are containers.
	    if (comps[ii] instanceof Container) {
		Container cont = (Container) comps[ii];
		validateComponents(cont.getComponents());
	    }
	}
    }

    /**
     * This method searches the tree for a node whose object has the same name (ignoring case) and selects it.
     * 
     * @param sbo
     *            the object that is being searched for
     * @param bExpandParentTreeNodeBeforeSearch
     *            whether to expand all nodes before the search
     */
    public void selectNode(SecBaseObject sbo, boolean bExpandParentTreeNodeBeforeSearch) {
	// Only visible rows are searched, so collapsed branches are expanded first. Collapsed states
	// are saved so they can be restored around the match.
	if (bExpandParentTreeNodeBeforeSearch) {
	    saveCollapsedStates();
	    expandAllNodes();
	}

	for (int ii = 0; ii < this.getRowCount(); ii++) {
	    DefaultMutableTreeNode node = (DefaultMutableTreeNode) this.getNodeForTreePath(this.getPathForRow(ii));
	    if (node.getUserObject() instanceof SecBaseObject) {
		SecBaseObject nodesbo = (SecBaseObject) node.getUserObject();

		// The first row whose name matches, ignoring case, is selected. Later rows with the same
		// name are never reached.
		if (sbo.getName().compareToIgnoreCase(nodesbo.getName()) == 0) {
		    setSelectionRow(ii);
		    scrollRowToVisible(ii);

		    if (bExpandParentTreeNodeBeforeSearch) {
			restoreCollapsedStates(node);
		    }

		    return;
		}
	    }
	}
	if (bExpandParentTreeNodeBeforeSearch) {
	    restoreCollapsedStates();
	}
    }
}

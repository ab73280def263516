/*
 * Adapts a fixed tree of application, module and function privileges to a tree-table with four
 * columns: name, description, a challenge checkbox and a mark-for-deletion checkbox. The
 * constructor copies the supplied applications and their children into DefaultMutableTreeNode
 * objects once, so later edits change the privilege objects, not the node layout. getValueAt turns
 * privilege flags into checkbox icons from JTableModelBase. setValueAt writes edited values back,
 * cuts text to FieldProperties limits and then marks the commands object dirty through
 * valueForPathChanged.
 */
package com.nortaro.core.security.common;

import com.nortaro.core.coregui.JTableManager.JTableModelBase;
import com.nortaro.core.security.SecBaseObject;
import com.nortaro.core.security.fac.ApplicationPriv;
import com.nortaro.core.security.fac.FunctionPriv;
import com.nortaro.core.security.fac.ModulePriv;
import com.nortaro.core.security.impl.FieldProperties;
import com.klg.jclass.util.treetable.JCTreeTableModel;

import javax.swing.Icon;
import javax.swing.event.SwingPropertyChangeSupport;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class JobtypeTreeTableModel implements JCTreeTableModel {
    // these are the correspondences between the table column headings and the data positions of the column config objects
    static final int TABLE_TITLE = 0;

    static final int TABLE_TOOLTIP = 1;

    static final int TABLE_CLASS = 2;

    static final int TABLE_IS_EDITABLE = 3;

    static final int TABLE_PREF_WIDTH = 4;

    // these are the columns of the table
    static final int COLUMN_SBO_NAME = 0;

    static final int COLUMN_SBO_DESCRIPTION = 1;

    static final int COLUMN_CHALLENGE = 2;

    static final int COLUMN_MARK_FOR_DELETE = 3;

    DefaultMutableTreeNode m_root;

    ICommands m_cmds;

    SwingPropertyChangeSupport m_spce;

    /**
     * One row per column, indexed by the COLUMN_ constants; each row holds title, tooltip, class,
     * editable flag and preferred width at the TABLE_ positions. Every editable flag is the
     * Boolean.TRUE constant, which matters because isCellEditable compares by identity.
     */
    Object[][] m_colConfig = {

    {"Functional Element", "Objects for grouping functionallity", String.class, Boolean.TRUE, new Integer(300)},

    {"Description", "Description of functional element", String.class, Boolean.TRUE, new Integer(300)},

    {"Challenge", "Challenge User for password during application's initialization", Icon.class, Boolean.TRUE,
	    new Integer(80)},

    {"Mark for Deletion", "Mark object for deletion so that object is removed from end-user's database when this file is imported",
	    Icon.class, Boolean.TRUE, new Integer(120)},

    };

    public JobtypeTreeTableModel(ICommands cmds, ApplicationPriv[] apps, SwingPropertyChangeSupport spce) {
	m_cmds = cmds;
	m_spce = spce;

	// The root holds an Object array rather than a SecBaseObject, so getValueAt returns null for
	// every column of the root.
	m_root = new DefaultMutableTreeNode(
		new Object[] {new String("Jane"), new String("Sample"), new String("President"), new Integer(1), new Boolean(false),});

	// Builds three levels below the root: each application node gets one child per module, and
	// each module node one child per function, in the order the arrays return them.
	for (int ii = 0; ii < apps.length; ii++) {
	    DefaultMutableTreeNode appnode = new DefaultMutableTreeNode(apps[ii]);
	    m_root.add(appnode);

	    ModulePriv[] mods = apps[ii].getModulePrivs();
	    for (int jj = 0; jj < mods.length; jj++) {
		DefaultMutableTreeNode modnode = new DefaultMutableTreeNode(mods[jj]);
		appnode.add(modnode);

		FunctionPriv[] funcs = mods[jj].getFunctionPrivs();
		for (int kk = 0; kk < funcs.length; kk++) {
		    DefaultMutableTreeNode funcnode = new DefaultMutableTreeNode(funcs[kk]);
		    modnode.add(funcnode);
		}
	    }
	}
    }

    @Override
    public Object getValueAt(Object node, int col) {

	Object retval = null;

	DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) node;

	if (dmtn.getUserObject() instanceof SecBaseObject) {
	    SecBaseObject sbo = (SecBaseObject) dmtn.getUserObject();

	    switch (col) {
	    case COLUMN_SBO_NAME:
		retval = sbo.getName();
		break;

	    case COLUMN_SBO_DESCRIPTION:
		retval = sbo.getDescription();
		break;

	    case COLUMN_CHALLENGE:
		// Only applications carry a challenge flag; modules and functions get a disabled,
		// unchecked box, and applications an enabled box checked by their flag.
		retval = JTableModelBase.m_boxUncheckedDisabled;

		if (sbo instanceof ApplicationPriv) {
		    ApplicationPriv app = (ApplicationPriv) sbo;
		    if (app.getChallengeFlag() == true) {
			retval = JTableModelBase.m_boxCheckedEnabled;
		    } else {
			retval = JTableModelBase.m_boxUncheckedEnabled;
		    }

		}
		break;

	    case COLUMN_MARK_FOR_DELETE:
		// Deletion is shown cascading downward: a module whose application is marked, or a
		// function whose module or that module's application is marked, shows a checked but
		// disabled box whatever its own flag.
		retval = JTableModelBase.m_boxUncheckedEnabled;

		if (sbo instanceof ApplicationPriv) {
		    ApplicationPriv app = (ApplicationPriv) sbo;
		    if (app.getMarkedForDeletionFlag()) {
			retval = JTableModelBase.m_boxCheckedEnabled;
		    }
		} else if (sbo instanceof ModulePriv) {
		    ModulePriv mod = (ModulePriv) sbo;
		    if (isAnyParentMarkedForDeletion(mod)) {
			// disable checkbox for ModulePriv because the deletion will cascade
			retval = JTableModelBase.m_boxCheckedDisabled;
		    } else if (mod.getMarkedForDeletionFlag()) {
			retval = JTableModelBase.m_boxCheckedEnabled;
		    }
		} else if (sbo instanceof FunctionPriv) {
		    FunctionPriv func = (FunctionPriv) sbo;
		    if (isAnyParentMarkedForDeletion(func)) {
			// disable checkbox for FunctionPriv because the deletion will cascade
			retval = JTableModelBase.m_boxCheckedDisabled;
		    } else if (func.getMarkedForDeletionFlag()) {
			retval = JTableModelBase.m_boxCheckedEnabled;
		    }
		}
		break;

	    default:
		break;
	    }
	}

	return retval;
    }

    private static boolean isAnyParentMarkedForDeletion(ModulePriv mod) {
	return (mod.getParentApplication().getMarkedForDeletionFlag());
    }

    /**
     * Checks the direct module first and then reuses the module overload for its application; with
     * short-circuit evaluation the application is read only when the module is not marked.
     */
    private static boolean isAnyParentMarkedForDeletion(FunctionPriv func) {
	boolean ret = func.getParentModule().getMarkedForDeletionFlag();
	ret = ret || isAnyParentMarkedForDeletion(func.getParentModule());
	return (ret);
    }

    @Override
    public void setValueAt(Object node, Object nodeObj, int col) {
	// Despite the parameter names, node holds the new value and nodeObj the tree node being
	// edited; nothing is written when isCellEditable rejects the first argument.
	if (!isCellEditable(node, col)) {
	    return;
	}

	if (nodeObj instanceof DefaultMutableTreeNode) {
	    DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) nodeObj;
	    SecBaseObject sbo = (SecBaseObject) dmtn.getUserObject();
	    switch (col) {
	    case COLUMN_SBO_NAME:
		// The old name is captured before setName so the FuncName event can report both; for
		// functions the qualified name is used on both sides.
		String oldName = sbo.getName();
		if (sbo instanceof FunctionPriv) {
		    FunctionPriv func = (FunctionPriv) sbo;
		    oldName = func.getQualifiedName();
		}

		// Trims, cuts to the Name limit, then trims again because the cut can leave a trailing
		// space: with a limit of 5, " abcd efg" becomes "abcd efg", then "abcd ", then "abcd".
		String trimmedNewName = ((String) node).trim();
		if (trimmedNewName.length() > FieldProperties.getLength("Name")) {
		    trimmedNewName = trimmedNewName.substring(0, FieldProperties.getLength("Name"));
		}
		sbo.setName(trimmedNewName.trim());

		if (sbo instanceof FunctionPriv) {
		    FunctionPriv func = (FunctionPriv) sbo;
		    m_spce.firePropertyChange("FuncName", oldName, func.getQualifiedName());
		}

		break;

	    case COLUMN_SBO_DESCRIPTION:
		String newDesc = (String) node;
		// Descriptions are cut to the Description limit but, unlike names, not trimmed.
		if (newDesc.length() > FieldProperties.getLength("Description")) {
		    newDesc = newDesc.substring(0, FieldProperties.getLength("Description"));
		}
		sbo.setDescription(newDesc);
		break;

	    case COLUMN_CHALLENGE:
		if (sbo instanceof ApplicationPriv) {
		    ApplicationPriv app = (ApplicationPriv) sbo;
		    Boolean newval = (Boolean) node;
		    app.setChallengeFlag(newval.booleanValue());
		}
		break;

	    case COLUMN_MARK_FOR_DELETE:
		// Each level keeps its own flag; marking an application or module leaves its children's
		// flags unchanged, and the cascade exists only in getValueAt.
		Boolean newval = (Boolean) node;
		if (sbo instanceof ApplicationPriv) {
		    ApplicationPriv app = (ApplicationPriv) sbo;
		    app.setMarkedForDeletionFlag(newval.booleanValue());
		} else if (sbo instanceof ModulePriv) {
		    ModulePriv mod = (ModulePriv) sbo;
		    mod.setMarkedForDeletionFlag(newval.booleanValue());
		} else if (sbo instanceof FunctionPriv) {
		    FunctionPriv func = (FunctionPriv) sbo;
		    func.setMarkedForDeletionFlag(newval.booleanValue());
		}
		break;

	    default:
		break;
	    }

	    // Runs after every column case, including unknown ones, so any accepted edit marks the
	    // commands dirty.
	    valueForPathChanged(new TreePath(dmtn), nodeObj);
	}
    }

    @Override
    public boolean isCellEditable(Object o, int col) {
	// Editability comes from the column config and is then denied when o is a FunctionPriv or
	// ModulePriv.
	boolean retval = (m_colConfig[col][TABLE_IS_EDITABLE] == Boolean.TRUE);

	if (o instanceof FunctionPriv || o instanceof ModulePriv) {
	    retval = false;
	}

	return retval;
    }

    @Override
    public Class getColumnClass(int col) {
	return (Class) m_colConfig[col][TABLE_CLASS];
    }

    @Override
    public int getColumnCount() {
	return m_colConfig.length;
    }

    @Override
    public String getColumnName(int col) {
	return (String) m_colConfig[col][TABLE_TITLE];
    }

    @Override
    public int getPreferredWidth(int col) {
	return (Integer) m_colConfig[col][TABLE_PREF_WIDTH];
    }

    @Override
    public Object getRoot() {
	return m_root;
    }

    @Override
    public Object getChild(Object parent, int index) {
	DefaultMutableTreeNode node = (DefaultMutableTreeNode) parent;
	return node.getChildAt(index);
    }

    @Override
    public int getChildCount(Object parent) {
	DefaultMutableTreeNode node = (DefaultMutableTreeNode) parent;
	return node.getChildCount();
    }

    @Override
    public boolean isLeaf(Object node) {
	DefaultMutableTreeNode n = (DefaultMutableTreeNode) node;

	return n.isLeaf();
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
	// Setting the dirty bit is the only effect of a path change; with no commands object, edits
	// are still written but nothing is flagged.
	if (m_cmds != null) {
	    m_cmds.setDirtyBit();
	}
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
	return ((DefaultMutableTreeNode) parent).getIndex((DefaultMutableTreeNode) child);
    }

    @Override
    public void addTreeModelListener(TreeModelListener l) {
	// Listeners are not stored, so the model never notifies the tree-table of changes.
	System.out.println("JobtypeTreeTableModel.addTreeModelListener");
    }

    @Override
    public void removeTreeModelListener(TreeModelListener l) {
	System.out.println("JobtypeTreeTableModel.removeTreeModelListener");
    }
}

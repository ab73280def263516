/*
 * JTreeAPV is a Swing JTree that shows help text in a status bar when the selection changes, gives
 * nodes their own tooltips and help strings, and adds helpers to expand or collapse rows, snapshot
 * and restore collapse states, search node names with wrap-around, and select nodes by reference
 * or ABID. Each constructor that takes a value passes it to the matching JTree constructor, stores
 * an optional status bar and then calls jbInit. Help strings, tooltips and the collapse snapshot
 * are kept in per-instance maps that the methods share. saveCollapsedStates must run before
 * restoreCollapsedStates, and the restore consumes the snapshot. Every AWT event is first filtered
 * through CheckFocusFirstAPV.
 */
package com.nortaro.core.apv.gui;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.apv.presentation.ApvStatusBar;
import com.nortaro.core.apv.presentation.ApvUtilities;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class JTreeAPV
	extends JTree
	implements ICommonComponentAPV
{
//Construction implementation
	public JTreeAPV ()
	{
		// No status bar is stored here, so getStatusBarImpl looks one up lazily. The empty help
		// string is stored as is, because setHelp only replaces null.
		jbInit ("");
	}

	public JTreeAPV (String strHelpString)
	{
		// With a null status bar the tree falls back to the lookup in getStatusBarImpl on first
		// use.
		this (strHelpString, null);
	}

	public JTreeAPV (String strHelpString, ApvStatusBar statusBar)
	{
		super ();
		// This runs after super() so that the tree's selection model exists when jbInit attaches
		// its listener.
		setStatusBarImpl (statusBar);
		jbInit (strHelpString);
	}

	public JTreeAPV (Hashtable value)
	{
		this (value, null);
	}

	public JTreeAPV (Hashtable value, String strHelpString)
	{
		// Argument order is rearranged to reach the three-argument Hashtable overload.
		this (strHelpString, null, value);
	}

	public JTreeAPV (String strHelpString, ApvStatusBar statusBar, Hashtable value)
	{
		super (value);
		setStatusBarImpl (statusBar);
		jbInit (strHelpString);
	}

	public JTreeAPV (Object[] value)
	{
		this (value, null);
	}

	public JTreeAPV (Object[] value, String strHelpString)
	{
		this (strHelpString, null, value);
	}

	public JTreeAPV (String strHelpString, ApvStatusBar statusBar, Object[] value)
	{
		super (value);
		setStatusBarImpl (statusBar);
		jbInit (strHelpString);
	}

	public JTreeAPV (TreeModel newModel)
	{
		this (newModel, null);
	}

	public JTreeAPV (TreeModel newModel, String strHelpString)
	{
		this (strHelpString, null, newModel);
	}

	public JTreeAPV (String strHelpString, ApvStatusBar statusBar, TreeModel newModel)
	{
		super (newModel);
		setStatusBarImpl (statusBar);
		jbInit (strHelpString);
	}

	public JTreeAPV (TreeNode root)
	{
		this (root, null);
	}

	public JTreeAPV (TreeNode root, String strHelpString)
	{
		this (strHelpString, null, root);
	}

	public JTreeAPV (String strHelpString, ApvStatusBar statusBar, TreeNode root)
	{
		super (root);
		setStatusBarImpl (statusBar);
		jbInit (strHelpString);
	}

	public JTreeAPV (TreeNode root, boolean asksAllowsChildren)
	{
		this (root, asksAllowsChildren, null);
	}

	public JTreeAPV (TreeNode root, boolean asksAllowsChildren, String strHelpString)
	{
		this (strHelpString, null, root, asksAllowsChildren);
	}

	public JTreeAPV (String strHelpString, ApvStatusBar statusBar, TreeNode root, boolean asksAllowsChildren)
	{
		super (root, asksAllowsChildren);
		setStatusBarImpl (statusBar);
		jbInit (strHelpString);
	}

	public JTreeAPV (Vector value)
	{
		this (value, null);
	}

	public JTreeAPV (Vector value, String strHelpString)
	{
		this (strHelpString, null, value);
	}

	public JTreeAPV (String strHelpString, ApvStatusBar statusBar, Vector value)
	{
		super (value);
		setStatusBarImpl (statusBar);
		jbInit (strHelpString);
	}

	private void jbInit(String strHelpString)
	{
		// The tree-level help entry is stored before any listener is attached, so the first
		// selection event finds a default.
		setHelp (strHelpString);

		// To detect focus swaps into tree from other parts of the view
		addFocusListener (FocusAdapterAPV.getInstance ());

		// To detect selection changes caused by user selecting (via keyboard or mouse)
		// a different row in the tree
		getSelectionModel ().addTreeSelectionListener (
				new TreeSelectionListener ()
				{
					// This fires on every selection change, including clearing the selection. If
					// no status bar can be found, nothing is shown.
					public void valueChanged (TreeSelectionEvent evt)
					{
						if (getStatusBarImpl () != null)
							getStatusBarImpl ().setStatusText (getOneLineHelp ());
					}
				}
		);

		// Following statement enables showing tooltip for a node/leaf in the tree
		ToolTipManager.sharedInstance ().registerComponent (this);
	}

	public void removeNode (MutableTreeNode node)
	{
		TreeModel treemodel = getModel ();
		// Models other than DefaultTreeModel are left untouched. DefaultTreeModel throws
		// IllegalArgumentException for a node without a parent.
		if (treemodel instanceof DefaultTreeModel)
		{
			DefaultTreeModel dtm = (DefaultTreeModel)treemodel;
			dtm.removeNodeFromParent (node);
		}
	}

	public void removeNodes (MutableTreeNode[] nodes)
	{
		// Nodes are removed in array order. A null array throws NullPointerException.
		for (int ii = 0; ii < nodes.length; ii++)
			removeNode (nodes[ii]);
	}

// Highly specific methods (hopefully, self-explanatory ones :) )
	public JTreeFindDlg getFindDialog(JFrame frame)
	{
		return new JTreeFindDlg (frame, this);
	}

	public void expandAllNodes ()
	{
		// getRowCount is read again on each pass, so rows uncovered by expanding row ii are
		// visited as well and the whole tree ends up expanded.
		for (int ii = 0; ii < getRowCount(); ii++)
			expandRow (ii);
	}

	public void expandSelectedNodes ()
	{
		int[] rows = getSelectionRows ();
		// Depending on the selection model, nothing selected gives either null or an empty array,
		// and both do nothing.
		if (rows == null)
			return;
		for (int ii = 0; ii < rows.length; ii++)
			expandRow (rows[ii]);
	}

	public void collapseAllNodes ()
	{
		// The row count shrinks as rows collapse, so rows hidden by an earlier collapse are not
		// visited.
		for (int ii = 0; ii < getRowCount (); ii++)
			collapseRow (ii);
	}

	public void collapseSelectedNodes ()
	{
		int[] rows = getSelectionRows ();
		if (rows == null)
			return;
		for (int ii = 0; ii < rows.length; ii++)
			collapseRow (rows[ii]);
	}

	public void saveCollapsedStates ()
	{
		// A pending snapshot is kept, so a second save cannot overwrite it. Only restore clears
		// it.
		if (m_collapseStates != null)
			return;
		m_collapseStates = new Hashtable ();
		// States are keyed by visible row index, not by node. For example, five visible rows give
		// keys 0 through 4.
		for (int ii = 0; ii < getRowCount (); ii++)
			m_collapseStates.put (new Integer (ii), new Boolean (isCollapsed (ii)));
	}

	public void restoreCollapsedStates ()
	{
		restoreCollapsedStates (null);
	}

	public void restoreCollapsedStates (TreeNode selectedNode)
	{
		// Without a pending snapshot this does nothing.
		if (m_collapseStates == null)
			return;

		// Rows take the saved states in order. An ancestor of the selected node stays expanded, so
		// the selected node stays visible and selected; the rows it shows that had no saved row
		// are collapsed, except ancestors, and use no saved state.
		TreePath hidden = null;
		int iSaved = 0;
		for (int ii = 0; ii < getRowCount (); ii++)
		{
			TreePath path = getPathForRow (ii);
			TreeNode node = getNodeForTreePath (path);
			// The walk starts at the parent, so the selected node itself never counts. A non-null
			// result means this row's node is a proper ancestor.
			TreeNode ancestor = (selectedNode == null) ? null : selectedNode.getParent ();
			while ((ancestor != null) && (ancestor != node))
				ancestor = ancestor.getParent ();
			// hidden is an ancestor row that was saved as collapsed but is kept expanded. Its
			// newly shown descendants are forced to TRUE and consume no saved index until a row
			// outside it appears.
			if ((hidden != null) && !hidden.isDescendant (path))
				hidden = null;
			// Example: saved {0:false root, 1:true A, 2:false B} with a child of A selected. Row 1
			// (A) becomes hidden and stays open. Row 2 (the child) gets TRUE and collapses. Row 3
			// (B) reads saved index 2 and expands.
			Boolean temp = (hidden != null) ? Boolean.TRUE : (Boolean)m_collapseStates.get (new Integer (iSaved++));
			// Null here means the row has no saved entry because there are more rows now, and the
			// row is left as it is.
			if (temp != null)
			{
				if (temp.booleanValue () && (ancestor != null))
				{
					if (hidden == null)
						hidden = path;
				}
				else if (temp.booleanValue ())
					collapseRow (ii);
				else
					expandRow (ii);
			}
		}
		// Clearing the snapshot lets the next save take a fresh one.
		m_collapseStates = null;
	}

	public static TreeNode getNodeForTreePath (TreePath treePath)
	{
		TreeNode node = null;
		// A null path gives null. A last path component that is not a TreeNode throws
		// ClassCastException.
		if (treePath != null)
		{
			Object[] objs = treePath.getPath ();

			// get the last object
			Object obj = objs[objs.length - 1];
			node = (TreeNode)obj;
		}
		return node;
	}

	public void selectFirstChildNode ()
	{
		for (int ii = 0; ii < getRowCount (); ii++)
		{
			TreeNode node = getNodeForTreePath (getPathForRow (ii));
			// This selects the first visible row in row order whose node has no children. If there
			// is none, the selection is unchanged.
			if (node.getChildCount () == 0)
			{
				setSelectionRow (ii);
				scrollRowToVisible (ii);
				return;
			}
		}
	}

	public TreeNode getSelectedTreeNode ()
	{
		// Returns null when nothing is selected.
		return (TreeNode)getLastSelectedPathComponent();
	}

	public void selectNode (TreeNode nodeToSelect)
	{
		for (int ii = 0; ii < getRowCount (); ii++)
		{
			TreeNode node = getNodeForTreePath (getPathForRow (ii));
			// Matching is by reference and only across visible rows, so nodes under collapsed
			// parents are not found.
			if (nodeToSelect == node)
			{
				setSelectionRow (ii);
				scrollRowToVisible (ii);
				break;
			}
		}
	}

	public void setNodeToolTipText(TreePath treepath, String tip)
	{
		setNodeToolTipText (getNodeForTreePath (treepath), tip);
	}
	public void setNodeToolTipText(TreeNode node, String tip)
	{
		// Hashtable rejects a null node or a null tip with NullPointerException.
		m_tooltips.put (node, tip);
	}

	@Override
	public String getToolTipText(MouseEvent event)
	{
		// The component's own tooltip is the default when the nearest node has none.
		String tip = getToolTipText ();
		if (event != null)
		{
			// Take the path closest to the mouse pointer, not only the one exactly under it
			TreePath treepath = getClosestPathForLocation (event.getX (), event.getY ());

			TreeNode node = getNodeForTreePath (treepath);
			if (node != null)
			{
				String temp = (String)m_tooltips.get (node);
				if (temp != null)
					tip = temp;
			}
		}
		return tip;
	}

	public DefaultMutableTreeNode getNodeInTree
	(
		String strSearchText,
		boolean bMatchCase,
		boolean bWholeWord,
		boolean bForward
	)
	{
		// Expanding everything first makes every node a row. The tree stays expanded afterwards.
		expandAllNodes ();

		// If nothing is selected or the selection is not found, this stays 0, so a forward search
		// starts at row 1.
		int nStartIndex = 0;
		TreeNode curSelNode = getSelectedTreeNode ();
		for(int ii = 0; ii < getRowCount(); ii++)
		{
			TreeNode node = getNodeForTreePath (getPathForRow (ii));
			if (curSelNode == node)
			{
				nStartIndex = ii;
				break;
			}
		}

		if (bForward == true)
			nStartIndex++;
		else
			nStartIndex--;

		// go for the first
		if (nStartIndex >= getRowCount ())
			nStartIndex = 0;
		else if (nStartIndex < 0)
			nStartIndex = getRowCount () - 1;

		if (bForward == true)
		{
			// The first pass runs from the start row to the end in the search direction. The
			// second pass covers the remaining rows, so each row, including the selected one, is
			// tested once.
			for(int ii = nStartIndex; ii < getRowCount(); ii++)
			{
				DefaultMutableTreeNode node = doit
				(
					ii,
					strSearchText,
					bMatchCase,
					bWholeWord
				);
				if (node != null)
					return node;
			}
		}
		else
		{
			for(int ii = nStartIndex; ii >= 0; ii--)
			{
				DefaultMutableTreeNode node = doit
				(
					ii,
					strSearchText,
					bMatchCase,
					bWholeWord
				);
				if (node != null)
					return node;
			}
		}

		// go for the second
		if (bForward == true)
		{
			for(int ii = 0; ii < nStartIndex; ii++)
			{
				DefaultMutableTreeNode node = doit
				(
					ii,
					strSearchText,
					bMatchCase,
					bWholeWord
				);
				if (node != null)
					return node;
			}
		}
		else
		{
			for(int ii = getRowCount () - 1; ii > nStartIndex; ii--)
			{
				DefaultMutableTreeNode node = doit
				(
					ii,
					strSearchText,
					bMatchCase,
					bWholeWord
				);
				if (node != null)
					return node;
			}
		}
		// Also reached when there are no rows. The selection is never changed here, so selecting
		// the result is left to the caller.
		return null;
	}

	public void selectNode (ABID id, boolean bExpandParentTreeNodeBeforeSearch)
	{
		if (bExpandParentTreeNodeBeforeSearch == true)
		{
			// The row-indexed snapshot is taken before expandAllNodes adds rows.
			saveCollapsedStates ();
			expandAllNodes ();
		}

		// If no node matches, the saved states are restored without keeping any node visible.
		for (int ii = 0; ii < getRowCount (); ii++)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)getNodeForTreePath (getPathForRow (ii));
			if (node instanceof JTreeNodeAPV)
			{
				JTreeNodeAPV coreNode = (JTreeNodeAPV)node;
				ABID treeId = coreNode.getUniqueID ();
				// IDs are compared with equals here, unlike the reference comparison in
				// selectNode(DefaultMutableTreeNode).
				if (treeId.equals (id))
				{
					setSelectionRow (ii);
					scrollRowToVisible (ii);
					if (bExpandParentTreeNodeBeforeSearch == true)
						restoreCollapsedStates (node);
					return;
				}
			}
		}
		if (bExpandParentTreeNodeBeforeSearch == true)
			restoreCollapsedStates ();
	}

	public void selectNode (DefaultMutableTreeNode nodeToSelect)
	{
		for (int ii = 0; ii < getRowCount (); ii++)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)getNodeForTreePath (getPathForRow (ii));
			if ((node instanceof JTreeNodeAPV) &&
				(nodeToSelect instanceof JTreeNodeAPV))
			{
				JTreeNodeAPV dmtn1 = (JTreeNodeAPV)node;
				JTreeNodeAPV dmtn2 = (JTreeNodeAPV)nodeToSelect;
				// The IDs are compared by reference, so two distinct ABID objects never match even
				// when they are equal.
				if (dmtn1.getUniqueID () == dmtn2.getUniqueID ())
				{
					setSelectionRow (ii);
					scrollRowToVisible (ii);
					return;
				}
			}
			else if (nodeToSelect == node)
			{
				setSelectionRow (ii);
				scrollRowToVisible (ii);
				return;
			}
		}
	}

	public ApvStatusBar getStatusBarImpl ()
	{
		// A found status bar is cached. A null lookup result is retried on the next call.
		if (m_statusBar == null)
//Following statement gets the root status bar in the system tree
			m_statusBar = ApvUtilities.getRootStatusBar (this);
		return m_statusBar;
	}

	public void setStatusBarImpl (ApvStatusBar statusBar)
	{
		m_statusBar = statusBar;
	}

	public String getOneLineHelp ()
	{
		// The tree's own help string is the default; a single selected node's help string
		// overrides it, and a user object implementing ICommonComponentAPV overrides both
		String strOneLineHelp = (String)m_helpStrings.get (getHashKey ());
		TreePath[] treepaths = getSelectionPaths ();
		// With none or several rows selected, the tree-level string is returned.
		if ((treepaths != null) && (treepaths.length == 1))
		{	// One and only 1 leaf/node in the JTree has been selected
			Object lastobj = getLastSelectedPathComponent ();
			if ((lastobj != null) && (lastobj instanceof DefaultMutableTreeNode))
			{
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)lastobj;
				String temp = (String)m_helpStrings.get (getHashKey (node));
				if (temp != null)
					// a leaf/node specific helpstring has found!
					strOneLineHelp = temp;

				Object obj = node.getUserObject ();
				if (obj instanceof ICommonComponentAPV)
				{
					ICommonComponentAPV apv = (ICommonComponentAPV)obj;
					strOneLineHelp = apv.getOneLineHelp ();
				}
			}
		}
		return strOneLineHelp;
	}

	public String getHelp ()
	{
		// Returns text that depends on the current selection, not necessarily the string last
		// passed to setHelp.
		return getOneLineHelp ();
	}

	public void setHelp(String helpString)
	{
		// Whilst helpstrings aren't quite necessary, yet a comp would look good with
		// something in its helpstring slot so let's put something in as good measure!
		if (helpString == null)
			helpString = " ";

		// Replaces any earlier tree-level help.
		m_helpStrings.put (getHashKey (), helpString);
	}

	public void setHelp (TreeNode node, String helpString)
	{
		// Unlike setHelp(String), null is not replaced here, so Hashtable throws
		// NullPointerException.
		m_helpStrings.put (getHashKey (node), helpString);
	}

	static String getHashKey ()
	{
		return "comp";
	}

	static String getHashKey (TreeNode node)
	{
		// Keys are built from hashCode, so nodes with equal hash codes share one entry.
		return "treenode" + node.hashCode ();
	}

// private stuff
	private DefaultMutableTreeNode doit
	(
		int nIndexInNavTree,
		String strSearchText,
		boolean bMatchCase,
		boolean bWholeWord
	)
	{
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)getNodeForTreePath (getPathForRow (nIndexInNavTree));
		// Rows without a user object never match.
		if (node.getUserObject () == null)
			return null;

		DefaultMutableTreeNode retval = null;
		String strName = node.getUserObject ().toString ();
		if (node instanceof JTreeNodeAPV)
		{
			JTreeNodeAPV temp = (JTreeNodeAPV)node;
			// A JTreeNodeAPV's getName replaces the user object's text. A null name means no
			// match.
			strName = temp.getName ();
		}
		if ((strName != null) && (compareItem (strName, strSearchText, bMatchCase, bWholeWord) == true))
			retval = node;
		return retval;
	}

	private boolean compareItem
	(
		String strNameInNode,
		String strSearchText,
		boolean bMatchCase,
		boolean bWholeWord
	)
	{
		boolean bRet = false;
		if (bMatchCase == true)
		{
			if (bWholeWord == false)
			{
				int nSubStrLen = strSearchText.length ();
				int nItemLen = strNameInNode.length ();
				// There are nItemLen - nSubStrLen + 1 windows. For example, "Alpha" with "ph"
				// tests offsets 0 to 3 and matches at 2. A search longer than the name tests
				// nothing.
				for (int ii = 0; ii < nItemLen - nSubStrLen + 1; ii++)
				{
					String strSubString = strNameInNode.substring (ii, ii + nSubStrLen);
					if (strSubString.compareTo (strSearchText) == 0)
					{
						bRet = true;
						break;
					}
				}
			}
			else
			{
				// Whole word here means the entire name equals the search text.
				if (strNameInNode.compareTo (strSearchText) == 0)
					bRet = true;
			}
		}
		else
		{
			if (bWholeWord == false)
			{
				int nSubStrLen = strSearchText.length ();
				int nItemLen = strNameInNode.length ();
				for (int ii = 0; ii < nItemLen - nSubStrLen + 1; ii++)
				{
					// The same window scan as above, ignoring case.
					String strSubString = strNameInNode.substring (ii, ii + nSubStrLen);
					if (strSubString.compareToIgnoreCase (strSearchText) == 0)
					{
						bRet = true;
						break;
					}
				}
			}
			else
			{
				// The entire name must equal the search text, ignoring case.
				if (strNameInNode.compareToIgnoreCase (strSearchText) == 0)
					bRet = true;
			}
		}
		return bRet;
	}

	// Help strings keyed by the tree itself or by one of its nodes
	private Hashtable m_helpStrings = new Hashtable ();
	/**
	 * Tooltip text keyed by node object. removeNode leaves these entries untouched.
	 */
	Hashtable m_tooltips = new Hashtable ();
	/**
	 * Set by the constructors or filled lazily by getStatusBarImpl.
	 */
	protected ApvStatusBar m_statusBar;

	/**
	 * Null means no snapshot is pending. It is non-null between a save and the next restore.
	 */
	Hashtable m_collapseStates = null;

// Make each comp check for its appropriate focus (if any) before reacting
// to any sort of user input via keyboard or mouse
@Override
protected void processEvent(AWTEvent e)
{
	// When the check returns false the event is dropped and JTree never sees it.
	if (CheckFocusFirstAPV.processEvent(e) == true)
		super.processEvent(e);
}


}

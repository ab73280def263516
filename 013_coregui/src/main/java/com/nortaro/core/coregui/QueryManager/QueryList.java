/*
 * Shows one application's queries as a single-selection Swing tree whose nodes carry QueryObject
 * user objects. Selecting a row passes the query to the owning manager's selectQuery. A
 * popup-trigger release over a row selects that row and offers the manager's six actions, which
 * then act on that selection. The manager calls reset to rebuild the model after its list changes,
 * and select to highlight a query by name.
 */
package com.nortaro.core.coregui.QueryManager;

import com.nortaro.core.apv.gui.JTreeAPV;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.Position;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

class QueryList extends JTreeAPV implements TreeSelectionListener
{
	QueryManager		m_cmds;


	QueryList(final QueryManager cmds, QueryObject[] qos)
	{
		super(qos);
		m_cmds = cmds;
		setCellRenderer(new QueryListRenderer());
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		setHelp("List of queries");
		MouseAdapter mouseAdapter = new MouseAdapter() {
			public void mouseReleased(MouseEvent evt) 
			{
				if (evt.isPopupTrigger())
				{
					// The closest path is returned even for a click below the last row, so the
					// bounds test keeps a click in empty space from opening the menu.
					TreePath tp = getClosestPathForLocation(evt.getPoint().x, evt.getPoint().y);
					Rectangle pathBounds = getPathBounds(tp);
					if ((pathBounds != null) && pathBounds.contains(evt.getPoint()))
					{
						if (tp.getLastPathComponent() instanceof DefaultMutableTreeNode)
						{
							// Selecting first makes the popup actions, which read the selection,
							// work on the clicked query.
							setSelectionPath(tp);
							JPopupMenu popup = new JPopupMenu();
							popup.add(cmds.m_actionNewQuery).setMnemonic('N');
							popup.add(cmds.m_actionEditQuery).setMnemonic('I');
							popup.add(cmds.m_actionDeleteQuery).setMnemonic('D');
							popup.add(cmds.m_actionExecuteQuery).setMnemonic('E');
							popup.add(cmds.m_actionCopyQuery).setMnemonic('C');
							popup.add(cmds.m_actionRemoveResults).setMnemonic('R');
							popup.show(QueryList.this, evt.getPoint().x, evt.getPoint().y);
						}
					}
				}
			}
		};
		addMouseListener(mouseAdapter);
		addTreeSelectionListener(this);
	}

	void reset(QueryObject[] qos)
	{
		// Replacing the model drops the current selection, so after a change the manager reselects
		// a query through select where it needs one.
		TreeModel model = JTree.createTreeModel(qos);
		setModel(model);
	}

	void select(QueryObject qo)
	{
		// getNextMatch treats the name as a case-insensitive prefix of each row's text (the
		// query's toString), starting at row 0. Rows follow the case-insensitive name order from
		// getQueries, so "Sales" is reached before "Sales 2".
		TreePath tp = getNextMatch(qo.getQueryName(), 0, Position.Bias.Forward);
		if (tp != null)
		{
			scrollPathToVisible(tp);
			setSelectionPath(tp);
		}
	}

	QueryObject getSelectedQuery()
	{
		QueryObject qo = null;
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)getLastSelectedPathComponent();
		if (node == null)
			return qo;
		Object nodeInfo = node.getUserObject();
		// Returns null when nothing is selected or the selected node holds something other than a
		// query.
		if (nodeInfo instanceof QueryObject)
			qo = (QueryObject)nodeInfo;
		return qo;
	}

	public void valueChanged(TreeSelectionEvent e) 
	{
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)getLastSelectedPathComponent();
		// A cleared selection is not passed on to the manager.
		if (node == null) 
			return;
		Object nodeInfo = node.getUserObject();
		if (nodeInfo instanceof QueryObject)
		{
			QueryObject qo = (QueryObject)nodeInfo;
			m_cmds.selectQuery(qo);
		}
	}

}

/*
 * Shows a job type's privilege tree (application, module and function privileges) as a tree table,
 * built from a JobtypeTreeTableModel and given custom renderers and a text editor per column.
 * Mouse clicks and typed keys both go through processStateChange, which flips check-box icon cells
 * by writing Booleans back into the model. reload swaps in a fresh model while keeping the column
 * widths, then reselects an object by walking and expanding the tree. The ICommands reference is
 * shared by these paths: it builds the popup menu and is told to refresh menu enable states after
 * reloads and selection changes.
 */
package com.nortaro.core.security.common;

import com.nortaro.core.apv.gui.JTreeAPV;
import com.nortaro.core.coregui.JTableManager.JTableModelBase;
import com.nortaro.core.security.JobType;
import com.nortaro.core.security.SecBaseObject;
import com.nortaro.core.security.fac.ApplicationPriv;
import com.nortaro.core.security.fac.FunctionPriv;
import com.nortaro.core.security.fac.ModulePriv;
import com.nortaro.core.security.impl.AdministratableJobType;
import com.klg.jclass.cell.EditorRendererRegistry;
import com.klg.jclass.swing.JCTreeTable;
import com.klg.jclass.util.treetable.JCTreeTableModel;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.SwingPropertyChangeSupport;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class JobtypeTreeTable extends JCTreeTable
{
	ICommands m_cmds;
	TableCellRenderer m_challengeRenderer	= new JobtypeTreeTableChallengeColumnRenderer();
	TableCellRenderer m_textRenderer		= new JobtypeTreeTableTextColumnRenderer();
	/**
	 * A separate instance of the challenge renderer class, used for the mark-for-delete column.
	 */
	TableCellRenderer m_markForDeletionRenderer = new JobtypeTreeTableChallengeColumnRenderer();

	/**
	 * Returned by getCellEditor for the name and description columns, and the only editor that
	 * stopCellEditing stops.
	 */
	TableCellEditor	m_textEditor		= new JobtypeTreeTableTextColumnlEditor();


	/**
	 * Prints what the central JClass renderer registry returns for String, looked up once by class
	 * and once by class name, tagged with the caller's label.
	 */
	private void doit(String fromwhere)
	{
		Object rendererByClass = EditorRendererRegistry.getCentralRegistry().getCellRendererInstance(String.class, null);
		System.out.println("JobtypeTreeTable.doit(" + fromwhere + "): " + rendererByClass);

		Object rendererByName = EditorRendererRegistry.getCentralRegistry().getCellRendererInstance("java.lang.String", null);
		System.out.println("JobtypeTreeTable.doit(" + fromwhere + "): " + rendererByName);

		System.out.println("JobtypeTreeTable.doit");
	}


	public JobtypeTreeTable(ICommands cmds, ApplicationPriv[] apps, SwingPropertyChangeSupport spcs)
	{
		m_cmds = cmds;
		setTreeIconRenderer(new JobtypeTreeTableIconRenderer());
		setRootVisible(false);
		setShowsRootHandles(true);
		setView(1);
		setSwitchPolicy(1);
		setRowSelectionAllowed(true);
		setColumnSelectionAllowed(false);
		setShowHorizontalLines(true);
		setShowVerticalLines(true);

		// Cells whose column class is Icon use the challenge renderer unless getCellRenderer picks
		// another one for that column.
		setDefaultRenderer(Icon.class, new JobtypeTreeTableChallengeColumnRenderer());
		// With auto-resize off, the preferred widths set below stay as they are and the table
		// scrolls horizontally instead of squeezing columns.
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);


		JobtypeTreeTableModel model = new JobtypeTreeTableModel(cmds, apps, spcs);
		setTreeTableModel(model);

		setIntercellSpacing (new Dimension (1, 1));
		for(int ii = 0; ii < model.getColumnCount(); ++ii)
		{
			TableColumn col = getColumnModel().getColumn(ii);
			col.setPreferredWidth(model.getPreferredWidth(ii));
		}

		// these listeners allow the user to toggle between buttons in "intelligent" ways
		addMouseListener(new MouseAdapter()
		{
			public void mouseReleased(MouseEvent evt)
			{
				// The popup opens on release only when the platform reports a popup trigger, and
				// not on the second click of a double click.
				if (evt.getClickCount() != 2 && evt.isPopupTrigger())
				{
					if (cmds != null)
						cmds.createListPanelPopup(evt.getPoint(), JobtypeTreeTable.this);
				}
			}
		});

		addKeyListener(new java.awt.event.KeyAdapter()
		{
			public void keyTyped(KeyEvent e)
			{
				table_keyTyped(e);
			}
		});

		addMouseListener(new java.awt.event.MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				table_mouseClicked(e);
			}
		});
	}

	public boolean stopCellEditing()
	{
		// Only the shared text editor is stopped; other editors that super.getCellEditor hands out
		// are not touched here.
		return m_textEditor.stopCellEditing();
	}

	/* ------------------------------------------------------------------------------------------ *
		Called when mouse is clicked.  Processes a state change for the clicked cell.
	 * ------------------------------------------------------------------------------------------- */
	private void table_mouseClicked(MouseEvent e)
	{
		int col = columnAtPoint(e.getPoint());
		int row = rowAtPoint(e.getPoint());

		processStateChange(row, col);
	}

	/* ------------------------------------------------------------------------------------------ *
		After a key is typed, process a state change for the selected cell.
		Tab is ignored.
	 * ------------------------------------------------------------------------------------------- */
	private void table_keyTyped(KeyEvent e)
	{
		if(e.getKeyChar() == KeyEvent.VK_TAB)
			return;

		int col = getSelectedColumn();
		int row = getSelectedRow();

		processStateChange(row, col);
	}

	/* --------------------------------------------------------------------------------------- *
		When we need to process changes, this routine does it.
	 * --------------------------------------------------------------------------------------- */
	private void processStateChange(int row, int col)
	{
		if(row < 0 || col < 0)
			return;

		// we're interested in the current cell, which is where the mouse clicked
		JCTreeTableModel model = getTreeTableModel();
		// The node comes from the selection path, not from the row argument, which is only
		// range-checked. A mouse click selects the row before mouseClicked runs, and each click
		// event, including the second one of a double click, reaches this code.
		TreePath parentPath = getSelectionPath();
		if (parentPath != null)
		{
			DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) parentPath.getLastPathComponent();

			Object cellValue = model.getValueAt(parentNode, col);
			if (cellValue instanceof ImageIcon)
			{
				// The icons are compared by identity against the shared JTableModelBase instances.
				// For example, a checked enabled box becomes false, while an unchecked enabled box
				// or a grey checked enabled box becomes true.
				if (cellValue == JTableModelBase.m_boxCheckedGreyEnabled)
				{
					model.setValueAt(new Boolean(true), parentNode, col);
				}
				else if (cellValue == JTableModelBase.m_boxCheckedEnabled)
				{
					model.setValueAt(new Boolean(false), parentNode, col);
				}
				else if (cellValue == JTableModelBase.m_boxUncheckedEnabled)
				{
					model.setValueAt(new Boolean(true), parentNode, col);
				}
				else if (cellValue == JTableModelBase.m_boxUncheckedDisabled)
				{
					// disabled boxes are not toggled
				}
				else if (cellValue == JTableModelBase.m_boxCheckedGreyDisabled)
				{
					// disabled boxes are not toggled
				}
				validate();
				invalidate();
				revalidate();
				repaint();
			}
		}
	}


	// returns the SecBaseObject of the currently selected tree path, or null
	private SecBaseObject getSelectedSBO()
	{
		TreePath parentPath = getSelectionPath();
		SecBaseObject sbo = null;
		if (parentPath != null)
		{
			DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) parentPath.getLastPathComponent();
			sbo = (SecBaseObject) parentNode.getUserObject();
		}
		return sbo;
	}


	public void reload(SecBaseObject sbo, ApplicationPriv[] apps, SwingPropertyChangeSupport spcs)
	{
		// Widths are saved in column order so that they can be reapplied after setTreeTableModel
		// rebuilds the columns with the model's defaults.
		ArrayList widths = new ArrayList();
		for(int ii = 0; ii < getModel().getColumnCount(); ++ii)
		{
			TableColumn col = getColumnModel().getColumn(ii);
			widths.add(new Integer(col.getPreferredWidth()));

		}

		JobtypeTreeTableModel model = new JobtypeTreeTableModel(m_cmds, apps, spcs);
		setTreeTableModel(model);

		for (int ii = 0; ii < getModel().getColumnCount(); ++ii)
		{
			TableColumn col = getColumnModel().getColumn(ii);
			// The new model must have no more columns than the old one, or widths.get runs past
			// the saved list.
			col.setPreferredWidth((Integer)widths.get(ii));
		}

		select(sbo);
		if (m_cmds != null)
		{
			m_cmds.setMenuItemsEnableStates();
		}
	}

	public void reload(ApplicationPriv[] apps, SwingPropertyChangeSupport spcs)
	{
		// Reselects whatever is selected now, or nothing if there is no selection.
		reload(getSelectedSBO(), apps, spcs);
	}


	private void select(SecBaseObject findsbo)
	{
		if (findsbo != null)
		{
			System.out.println("\nLooking for <" + findsbo.getName() + ">");
		}

		// getRowCount is read again on each pass, and expanding a row adds its children below it,
		// so the loop reaches every node in the tree. With a null findsbo nothing matches, and the
		// whole tree ends up expanded.
		for (int ii = 0; ii < getRowCount(); ++ii)
		{
			TreePath treepath = getPathForRow(ii);
			expandPath(treepath);

			// only one of these three conditions will ever be true
			// if sbo instanceof ApplicationPriv ... etc
			DefaultMutableTreeNode treenode = (DefaultMutableTreeNode) JTreeAPV.getNodeForTreePath(treepath);
			SecBaseObject treesbo = (SecBaseObject) treenode.getUserObject();
			// equals is called only when the tree object and the target are the same kind of
			// privilege, so objects of different kinds never match.
			if (treesbo instanceof ApplicationPriv && findsbo instanceof ApplicationPriv)
			{
				ApplicationPriv treeapp = (ApplicationPriv) treesbo;
				ApplicationPriv findapp = (ApplicationPriv) findsbo;
				if (treeapp.equals(findapp))
				{
					clearSelection();
					System.out.println("FOUND! row " + ii + ", <" + treesbo.getName() + ">");
					setSelectionPath(treepath);
					return;
				}
			}
			else if (treesbo instanceof ModulePriv && findsbo instanceof ModulePriv)
			{
				ModulePriv treemod = (ModulePriv) treesbo;
				ModulePriv findmod = (ModulePriv) findsbo;
				if (treemod.equals(findmod))
				{
					clearSelection();
					System.out.println("FOUND! row " + ii + ", <" + treesbo.getName() + ">");
					setSelectionPath(treepath);
					return;
				}
			}
			else if (treesbo instanceof FunctionPriv && findsbo instanceof FunctionPriv)
			{
				FunctionPriv treefunc = (FunctionPriv) treesbo;
				FunctionPriv findfunc = (FunctionPriv) findsbo;
				if (treefunc.equals(findfunc))
				{
					clearSelection();
					System.out.println("FOUND! row " + ii + ", <" + treesbo.getName() + ">");
					setSelectionPath(treepath);
					return;
				}
			}
		}
	}

	public TableCellEditor getCellEditor(int row, int column)
	{
		TableCellEditor editor = null;

		editor = super.getCellEditor(row, column);
		// Both text columns share one editor instance. The other columns keep the editor the
		// superclass chose.
		if (column == JobtypeTreeTableModel.COLUMN_SBO_DESCRIPTION || column == JobtypeTreeTableModel.COLUMN_SBO_NAME)
		{
			editor = m_textEditor;
		}
		return editor;
	}

	public TableCellRenderer getCellRenderer(int row, int column)
	{
		TableCellRenderer renderer = null;

		// The superclass renderer is kept for any column not listed below, including the name
		// column.
		renderer = super.getCellRenderer(row, column);
		if (column == JobtypeTreeTableModel.COLUMN_CHALLENGE)
		{
			renderer = m_challengeRenderer;
		}
		else if (column == JobtypeTreeTableModel.COLUMN_SBO_DESCRIPTION)
		{
			renderer = m_textRenderer;
		}
		else if (column == JobtypeTreeTableModel.COLUMN_MARK_FOR_DELETE)
		{
			renderer = m_markForDeletionRenderer;
		}
		return renderer;
	}


	public void valueChanged(ListSelectionEvent e)
	{
			// go away if multiple events fired
		if (e.getValueIsAdjusting())
		{
			return;
		}

		// this updates the menu item enable states whenever user changes row selection
		if (m_cmds != null)
		{
			m_cmds.setMenuItemsEnableStates();
		}

		validate();
		invalidate();
		revalidate();
		repaint();
	}

	/* ************************************************************************
		updatePanel
	 * ************************************************************************ */
	public void updatePanel(JobType jt)
	{
		// whatever we need needs to be in jt
		AdministratableJobType ajt = (AdministratableJobType) jt;
		// The cast throws ClassCastException for a JobType that is not an AdministratableJobType.
		Map appmap = ajt.getApplicationPrivSet();
		ApplicationPriv[] apps = new ApplicationPriv[appmap.size()];
		appmap.values().toArray(apps);

		repaint();
	}
}

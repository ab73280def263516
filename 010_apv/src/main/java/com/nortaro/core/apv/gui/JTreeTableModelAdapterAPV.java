/*
 * Presents the rows currently visible in a JTree as a table model, so a JTreeTable can draw one
 * table row per visible tree node. Each row index is turned into its node through the tree's path
 * for that row. Column calls then go to the JTreeTableModelAPV with that node. Expanding or
 * collapsing changes which rows are visible, so both events refire the whole table.
 */
package com.nortaro.core.apv.gui;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

public class JTreeTableModelAdapterAPV extends AbstractTableModel 
{
  JTree                    m_tree;
  JTreeTableModelAPV 	   m_model;
  
  public JTreeTableModelAdapterAPV(JTreeTableModelAPV treeTableModel, JTree tree) 
  {
    m_tree                                                                = tree;
    // Hiding the root makes its children the first table rows, and root handles keep those
    // top-level nodes expandable.
    m_tree.setRootVisible                                                                        (false);
    m_tree.setShowsRootHandles(true);
    
    m_model                                                             = treeTableModel;

    m_tree.addTreeExpansionListener(new TreeExpansionListener() 
    {
      public void treeExpanded(TreeExpansionEvent event) 
      {
          fireTableDataChanged();
      }
      public void treeCollapsed(TreeExpansionEvent event) 
      {
        fireTableDataChanged();
      }
    });

  }
  
  /*
   * Wrappers, implementing TableModel interface.
   */

  public int getColumnCount                                               () 
  {
    return                                                              m_model.getColumnCount();
  }

  
  @Override
public String getColumnName                                             (int column) 
  {
    return                                                              m_model.getColumnName(column);
  }

  @SuppressWarnings("unchecked")
  @Override
public Class getColumnClass                                             (int column) 
  {
    return                                                              m_model.getColumnClass(column);
  }

  public int getRowCount                                                  () 
  {
    return                                                              m_tree.getRowCount();
  }

  /**
   * Returns null when the row has no path, for example an index past the visible rows. getValueAt,
   * isCellEditable and setValueAt pass that null on to the model.
   */
  public Object nodeForRow                                                (int row) 
  {
	  Object retval = null;
	  
	  if (m_tree != null) 
	  {
	    TreePath treePath = m_tree.getPathForRow(row);
	    if (treePath != null)
	    {
	    	retval = treePath.getLastPathComponent();
	    }
	  }
	  
	  return retval;
  }
  
  public Object getValueAt                                                (int row, int column) 
  {
    return                                                               m_model.getValueAt(nodeForRow(row), column);
  }
  
  @Override
public boolean isCellEditable                                           (int row, int column) 
  {
    return                                                               m_model.isCellEditable(nodeForRow(row), column);
  }

   
  @Override
public void setValueAt                                                  (Object value, int row, int column) 
  {
	m_model.setValueAt(value, nodeForRow(row), column);
  }

  public void expandTreeItems  (int row) 
  {
	  m_tree.expandRow              (row);	  
	  }
  
/**
 * getRowCount is re-read on every pass, so children revealed by an expansion are expanded later in
 * the same loop. With rows A and B, expanding A with children a1 and a2 raises the count from 2 to
 * 4, and the loop goes on to a1, a2 and B, opening the whole tree.
 */
public void expandAllTreeItems  () 
{
	  for(int ii=0; ii<m_tree.getRowCount(); ii++)
	  {
		  m_tree.expandRow(ii);
	  }
	  }
  
  public                              JTree getTree                         ()
  {
	  return                              m_tree;
  }
  
}

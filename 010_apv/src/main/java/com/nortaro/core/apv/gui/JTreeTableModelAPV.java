/*
 * Extends TreeModel with column access keyed by node and column index, which
 * JTreeTableModelAdapterAPV calls for each table cell. A column whose class is
 * JTreeTableModelAPV.class is drawn by the tree.
 */
package com.nortaro.core.apv.gui;

import javax.swing.tree.TreeModel;

public interface JTreeTableModelAPV extends TreeModel 
{
	  /*
	   * JTreeTableModel interface
	   */
	  
  public int getColumnCount                      ();

  public String getColumnName                    (int column);

  @SuppressWarnings("unchecked")
public Class getColumnClass                    (int column);
  
  public Object getValueAt                       (Object node, int column);
  
  public boolean isCellEditable                  (Object node, int column);
  
  public void setValueAt                         (Object aValue, Object node, int column);
  
  public String getTooltip                       (int column);
}

package com.nortaro.core.apv.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;

/**
 * A JTable that uses a JTree as the renderer (and editor) for the cells
 * in the tree column.
 */

	
class JTreeTable extends JTable implements ContainerListener 
{

  /** A subclass of JTree. */
  protected  TreeTableCellRenderer   m_renderer;

  /**
   * Passing null keeps the tree's default cell renderer.
   */
  JTreeTable(JTreeTableModelAPV treeTableModel) 
  {
	  this(treeTableModel, null);
  }
  
  JTreeTable(JTreeTableModelAPV treeTableModel, DefaultTreeCellRenderer cellRenderer) 
  {
    // The tree renderer is built before the table model, because the adapter maps table rows
    // through that tree.
    super();
    

    // Create the tree. It will be used as a renderer and editor.
    m_renderer = new TreeTableCellRenderer(treeTableModel, cellRenderer);
    // The tree's rows are as high as the table's, which paint shifts the tree by.
    m_renderer.setRowHeight(getRowHeight());
    
    // Install a tableModel representing the visible rows in the tree.
    super.setModel(new JTreeTableModelAdapterAPV(treeTableModel, m_renderer));
    
    // Force the JTable and JTree to share their row selection models.
    // Override tree's default selectionModel.
    m_renderer.setSelectionModel(new DefaultTreeSelectionModel() 
    {
      {
    	  // This runs in the anonymous tree model's initializer. listSelectionModel is that tree
    	  // model's internal list model, and setSelectionModel resolves to the enclosing table's
    	  // method, so both use one ListSelectionModel.
    	  setSelectionModel(listSelectionModel); 
      }
    });

    
    // Install the tree editor renderer and editor.
    setDefaultRenderer(JTreeTableModelAPV.class, m_renderer           );
    // Registering an editor for the tree column class lets clicks there reach the JTree, for
    // example to expand and collapse nodes.
    setDefaultEditor  (JTreeTableModelAPV.class, new TreeTableCellEditor());
    
    setShowGrid              (true );
	setShowHorizontalLines   (true);
	setShowVerticalLines     (true);
	setRowSelectionAllowed   (false);
	setIntercellSpacing      (new Dimension(0, 0));
	// Columns keep their own widths, so the table can be wider than its viewport.
	setAutoResizeMode        (JTable.AUTO_RESIZE_OFF);
	
	getTableHeader();

	TableColumnModel tcm = getColumnModel();
	JTableSortButtonRendererAPV button;
	
	int ii=0;
	// Header renderers are created once, for the columns that exist now. Each one gets its tooltip
	// from the model by column index.
	for (ii =0; ii<getColumnCount();ii++)
	{
		button = new JTableSortButtonRendererAPV(treeTableModel.getTooltip(ii));
		tcm.getColumn(ii).setHeaderRenderer(button);
	}

		// The table listens to its own children, so adding the editor component triggers a
		// repaint.
		addContainerListener(this);
  }

  // Returns -1 for the tree column so the UI never paints the editor there.
  @Override
public int getEditingRow() 
  {
	    return (getColumnClass(editingColumn) == JTreeTableModelAPV.class) ? -1 : editingRow;
  }
  
  
  /**
   * Returns the real editing row, which getEditingRow hides for the tree column.
   */
  public int getJTableEditingRow() 
  {
	    return super.getEditingRow();
  }
	  
 
 /**
 * A TreeCellRenderer that displays a JTree.
 */
  public class TreeTableCellRenderer  extends JTree
  									  implements TableCellRenderer 
  {
	/**
	 * The row most recently handed to the renderer; paint uses it to pick which slice of the tree
	 * to show.
	 */
	protected int m_visibleRow;
    
    public TreeTableCellRenderer(TreeModel model, DefaultTreeCellRenderer cellRenderer) 
    {
      super(model);
      if (cellRenderer != null)
      {
    	  setCellRenderer(cellRenderer);
      }
    }
    
    @Override
	public void setBounds(int x, int y, int w, int h) 
    {
      // The tree is made as tall as the whole table, so all visible rows are laid out. paint then
      // shifts it.
      super.setBounds(x, 0, w, JTreeTable.this.getHeight());
    }
    
    @Override
	public void paint(Graphics g) 
    {
        // This shifts the tall tree so the current row lands in the cell. Example: row 3 with a
        // row height of 16 translates up 48 px.
        g.translate(0, -m_visibleRow * getRowHeight());
      super.paint(g);
    }
    
    
    @Override
	public Component getTableCellRendererComponent(JTable table
                                                   ,Object   value
                                                   ,boolean  isSelected
                                                   ,boolean  hasFocus,
                                                    int row, int column) 
    {
      // The tree background follows the table's selection colors.
      if(isSelected)
      {
    	  setBackground(table.getSelectionBackground());
      }
      else
      {
    	  setBackground(table.getBackground());
      }
      
      // One tree instance renders every row, so this value is overwritten for each cell before it
      // is painted.
      m_visibleRow = row;
      return this;
    }
  }
  
  /**
   * A TreeCellEditor. The tree is used only as a renderer and as such
   * is used here to select, not edit.
   * This component returns the tree as the one and only renderer,
   * rather than returning a DefaultCellEditor from getTreeCellEditorComponent.
   *
   * @see javax.swing.tree.DefaultTreeCellEditor
   */
  public  class TreeTableCellEditor extends JTreeTableAbstractCellEditorAPV implements TableCellEditor 
  {
    
    public TreeTableCellEditor() 
    {
    }
    
    /**
     * Returns the JTree.
     */
    public Component getTableCellEditorComponent(JTable table
                                                 ,Object value
                                                 ,boolean isSelected
                                                 ,int r
                                                 ,int c) 
    {
      // Returns the same JTree that renders the column, so editing places the tree itself in the
      // cell.
      return m_renderer;
    }
  }

  /**
   * Repaints whenever a child is added, such as the editor. componentRemoved does nothing.
   */
  public void componentAdded(ContainerEvent e)
  {
	  repaint();
  }
  
  public void componentRemoved(ContainerEvent e)
  {
  }
}

/*
 * Extends JTable with per-cell and per-column settings kept in hashtables under string keys from
 * getHashKey: help strings, editability flags and images, while cell colors live in the cell
 * renderer. Each constructor ends in jbInit, which stores the table-wide help string, hooks the
 * row and column selection models so each selection change pushes getOneLineHelp to the status bar
 * when one is set, and installs the renderers. getValueAt puts a cell's image in place of the
 * model value, and getCellRenderer then picks a renderer by the value's class. Comparators reach
 * the model only when it is a JTableSortableTableModelAPV.
 */
package com.nortaro.core.apv.gui;

import com.nortaro.core.apv.presentation.ApvStatusBar;

import java.awt.AWTEvent;
import java.awt.Color;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
* Class JTableAPV is a JTable with per-cell help strings, colors, images
* and editability.
*
* @see JTable
*/
public class JTableAPV
	extends JTable
	implements ICommonComponentAPV
{
	/////////////////////////////////////////////////////////////////////////
	////////// CONSTRUCTORS, DESTRUCTORS, COPY CONSTRUCTORS,
	//////////				OPERATOR(=) PROTOTYPES

	/**
	* This is the default constructor.
	*/
	public JTableAPV()
	{
		// No status bar is set here, so the selection listeners do nothing until setStatusBarImpl
		// is called; the null help string is stored as an empty one.
		jbInit( null );
	}

	public JTableAPV( String strHelpString )
	{
		this( strHelpString, null );
	}

	public JTableAPV( String strHelpString, ApvStatusBar statusBar )
	{
		setStatusBarImpl( statusBar );
		jbInit( strHelpString );
	}

	public JTableAPV( int numRows, int numColumns )
	{
		this( numRows, numColumns, null);
	}

	public JTableAPV( int numRows, int numColumns, String strHelpString )
	{
		this( strHelpString, null, numRows, numColumns );
	}

	public JTableAPV( String strHelpString,
		ApvStatusBar statusBar, int numRows, int numColumns )
	{
		// The superclass must build the table first, because jbInit attaches listeners to the
		// selection models it created; models replaced later with setSelectionModel or
		// setColumnModel lose the status-bar updates.
		super( numRows, numColumns );
		setStatusBarImpl( statusBar );
		jbInit( strHelpString );
	}

	public JTableAPV( Object[][] rowData, Object[] columnNames )
	{
		this( rowData, columnNames, null);
	}

	public JTableAPV( Object[][] rowData, Object[] columnNames, String strHelpString )
	{
		this( strHelpString, null, rowData, columnNames );
	}

	public JTableAPV( String strHelpString,
		ApvStatusBar statusBar, Object[][] rowData, Object[] columnNames )
	{
		super( rowData, columnNames );
		setStatusBarImpl( statusBar );
		jbInit( strHelpString );
	}

	public JTableAPV( TableModel dm )
	{
		this( dm, (String)null );
	}

	public JTableAPV( TableModel dm, String strHelpString )
	{
		this( strHelpString, null, dm );
	}

	public JTableAPV( String strHelpString,
		ApvStatusBar statusBar, TableModel dm )
	{
		super( dm );
		setStatusBarImpl( statusBar );
		jbInit( strHelpString );
	}

	public JTableAPV( TableModel dm, TableColumnModel cm )
	{
		this( dm, cm, (String)null );
	}

	public JTableAPV( TableModel dm, TableColumnModel cm, String strHelpString )
	{
		this( strHelpString, null, dm, cm );
	}

	public JTableAPV( String strHelpString,
		ApvStatusBar statusBar, TableModel dm, TableColumnModel cm )
	{
		super( dm, cm );
		setStatusBarImpl( statusBar );
		jbInit( strHelpString );
	}

	public JTableAPV( TableModel dm, TableColumnModel cm, ListSelectionModel sm )
	{
		this( dm, cm, sm, null );
	}

	public JTableAPV( TableModel dm, TableColumnModel cm, ListSelectionModel sm,
		String strHelpString )
	{
		this( strHelpString, null, dm, cm, sm );
	}

	public JTableAPV( String strHelpString,
		ApvStatusBar statusBar, TableModel dm, TableColumnModel cm,
		ListSelectionModel sm )
	{
		super( dm, cm, sm );
		setStatusBarImpl( statusBar );
		jbInit( strHelpString );
	}

	public JTableAPV( Vector rowData, Vector columnNames )
	{
		this( rowData, columnNames, null);
	}

	public JTableAPV( Vector rowData, Vector columnNames, String strHelpString )
	{
		this( strHelpString, null, rowData, columnNames );
	}

	public JTableAPV( String strHelpString,
		ApvStatusBar statusBar, Vector rowData, Vector columnNames )
	{
		super( rowData, columnNames );
		setStatusBarImpl( statusBar );
		jbInit( strHelpString );
	}

	private void jbInit(String strHelpString)
	{
		setHelp( strHelpString );
		addFocusListener( FocusAdapterAPV.getInstance() );
		// Row selection changes fire here; the column model's selection is watched separately
		// because moving between columns in the same row does not touch this model.
		getSelectionModel().addListSelectionListener(
			new ListSelectionListener()
			{
				public void valueChanged( ListSelectionEvent evt )
				{
					if( getStatusBarImpl() != null )
						getStatusBarImpl().setStatusText( getOneLineHelp() );
				}
			}
		);
		getColumnModel().getSelectionModel().addListSelectionListener(
			new ListSelectionListener()
			{
				public void valueChanged( ListSelectionEvent evt )
				{
					if( getStatusBarImpl() != null )
						getStatusBarImpl().setStatusText( getOneLineHelp() );
				}
			}
		);
		// m_renderer applies the per-cell colors to every column whose class falls back to Object;
		// the JComponent renderer is reached for cells holding components through the class lookup
		// in getCellRenderer.
		setDefaultRenderer( Object.class, m_renderer );
		setDefaultRenderer( JComponent.class,
			new JTableJComponentCellRenderer() );
		// Only columns present now get the multi-line header; columns created afterwards, for
		// example when JTable rebuilds them after a model structure change, keep the default
		// header renderer.
		setMultilineColumnHeaders();
	}

	/////////////////////////////////////////////////////////////////////////
	////////// STATIC METHODS

	static String getHashKey()
	{
		return "comp";
	}

	/**
	 * Key for column help; for example column 3 gives col3.
	 */
	static String getHashKey( int col )
	{
		String colStr = "col";
		return "col" + col;
	}

	/**
	 * Key for one cell; the col separator keeps row 21 column 3 (row21col3) apart from row 2
	 * column 13 (row2col13). Numbers are used as given, and the renderer and JTable pass view
	 * indices, so settings stay at a view position when rows are reordered or columns moved.
	 */
	static String getHashKey( int row, int col )
	{
		String colStr = "col";
		String rowStr = "row";
		return "row" + row + "col" + col;
	}

	/////////////////////////////////////////////////////////////////////////
	////////// PUBLIC METHODS

	// removes the row from a DefaultTableModel so the user doesn't have to
	// cast their model
	public void removeRow(int row)
	{
		TableModel model = getModel();
		if( model instanceof DefaultTableModel )
		{
			DefaultTableModel dtm = (DefaultTableModel)model;
			if( row < dtm.getRowCount() )
			{
				dtm.removeRow(row);
			}
		}
	}

	/**
	 * Returns the color previously set for the cell, or null; a null color cannot be stored
	 * because Hashtable rejects null values.
	 */
	public Color setCellBgColor( int row, int col, Color color )
	{
		return m_renderer.setCellBgColor( row, col, color );
	}

	public Color setCellFgColor( int row, int col, Color color )
	{
		return m_renderer.setCellFgColor( row, col, color );
	}

	//! installs a multi-line header renderer on every column
	public void setMultilineColumnHeaders()
	{
		// One renderer instance is shared by all columns.
		JTableMultiLineHeaderRenderer
			renderer = new JTableMultiLineHeaderRenderer();
		Enumeration enumColumns = getColumnModel().getColumns();
		while( enumColumns.hasMoreElements() )
		{
			((TableColumn)enumColumns.nextElement()).setHeaderRenderer( renderer );
		}
	}

	/**
	 * The tooltip is set only when the header renderer is a JComponent. A shared renderer, such as
	 * the one from setMultilineColumnHeaders, carries a single tooltip, so setting it for one
	 * column changes it for every column using that renderer.
	 */
	public String setColumnToolTipText( int col, String toolTipText )
	{
		String old = getColumnToolTipText( col );
		TableCellRenderer
			renderer = getColumnModel().getColumn(col).getHeaderRenderer();
		if( renderer instanceof JComponent )
		{
			JComponent comp = (JComponent)renderer;
			comp.setToolTipText( toolTipText );
		}
		return old;
	}

	public String getColumnToolTipText( int col )
	{
		// Returns an empty string when the column has no JComponent header renderer, and may
		// return null when it has one without a tooltip.
		String strToolTipText = "";
		TableCellRenderer
			renderer = getColumnModel().getColumn(col).getHeaderRenderer();
		if( renderer instanceof JComponent )
		{
			JComponent comp = (JComponent)renderer;
			strToolTipText = comp.getToolTipText();
		}
		return strToolTipText;
	}

	//! shows the given strings as row headers beside the cells.  It replaces
	//  any row header view previously set on the scroll pane.
	public void setRowHeaders(JScrollPane pane, String[] rowHeaders)
	{
		// The array is held, not copied, so later changes to its elements show after a repaint.
		final String[] rowHeaders1 = rowHeaders;
		ListModel lm = new AbstractListModel()
		{
			public int getSize() { return rowHeaders1.length; }
			public Object getElementAt(int index) { return rowHeaders1[index]; }
		};
		JList rowHeader = new JList(lm);
		// Fixed 50 pixel width; the height follows the table's row height, which already holds
		// the margin, so headers line up with rows.
		rowHeader.setFixedCellWidth(50);
		// The row height is read once; changing the table's row height later leaves the headers at
		// the old height.
		rowHeader.setFixedCellHeight(getRowHeight());
		rowHeader.setCellRenderer(new JTableRowHeaderRenderer(this) );
		pane.setRowHeaderView(rowHeader);
	}

	/**
	 * A stored flag overrides the model's answer for that cell in both directions.
	 */
	public void setCellEditable( int row, int col, boolean editable )
	{
		m_editableCells.put( JTableAPV.getHashKey(row, col), new Boolean(editable) );
	}

	public boolean isCellEditable( int row, int col )
	{
		boolean bRet;
		// Example: after setCellEditable(2, 1, false) the key row2col1 holds false and editing is
		// refused; cells without a flag fall back to JTable, which asks the model.
		Boolean tempbool = (Boolean)m_editableCells.get( JTableAPV.getHashKey(row, col) );
		if( tempbool != null )
			bRet = tempbool.booleanValue();
		else
			bRet = super.isCellEditable( row, col );
		return bRet;
	}

	//! shows the image in the cell and makes the cell non-editable
	public ImageIcon setCellImage( int row, int col, ImageIcon image )
	{
		// Returns the previous image or null. The cell is made non-editable so no editor receives
		// the image that getValueAt now returns in place of the model value; a null image cannot
		// be stored.
		ImageIcon old = getCellImage( row, col );
		m_images.put( JTableAPV.getHashKey(row, col), image );
		setCellEditable( row, col, false );
		return old;
	}

	public ImageIcon getCellImage( int row, int col )
	{
		return (ImageIcon)m_images.get( JTableAPV.getHashKey(row, col) );
	}

	//! renders a JCheckBox in the column header
	public JCheckBox setCheckBoxHeader( int col )
	{
		return setCheckBoxHeader( col, "" );
	}

	public JCheckBox setCheckBoxHeader( int col, String caption )
	{
		return setCheckBoxHeader( col, caption, "" );
	}

	//! renders a JCheckBox in the column header
	public JCheckBox setCheckBoxHeader( int col, String caption, String toolTipText )
	{
		// col is a view index, used both to pick the TableColumn and by the renderer to match
		// clicks on the header; each call makes a new renderer with its own header listener.
		TableColumn column = getColumnModel().getColumn(col);
		JTableCheckBoxHeaderRenderer
			cbh = new JTableCheckBoxHeaderRenderer( caption, col, getTableHeader(), toolTipText );
		column.setHeaderRenderer( cbh );
		return cbh;
	}

	public Color setNonclientColor( JScrollPane scroll, Color color )
	{
		// The viewport background shows in the part of the scroll pane that the table rows do not
		// cover.
		Color old = getNonclientColor( scroll );
		scroll.getViewport().setBackground( color );
		return old;
	}

	public Color getNonclientColor( JScrollPane scroll )
	{
		return scroll.getViewport().getBackground();
	}

	//! will only work if the table model is a JTableSortableTableModelAPV
	public Comparator setComparator( int col, Comparator comparator )
	{
		// With any other model the comparator is not stored, a message is printed and null is
		// returned.
		Comparator old = null;
		TableModel model = getModel();
		if( model instanceof JTableSortableTableModelAPV )
		{
			JTableSortableTableModelAPV apv =
				(JTableSortableTableModelAPV)model;
			old = apv.setComparator( col, comparator );
		}
		else
		{
			System.out.println( "JTableAPV#setComparator: table model is " +
				"not of type JTableSortableTableModelAPV thus this specified"
				+ " comparator is disabled" );
		}
		return old;
	}

	//! will only work if the table model is a JTableSortableTableModelAPV
	public Comparator getComparator(int col)
	{
		// Returns null when the model is not sortable.
		Comparator comparator = null;
		TableModel model = getModel();
		if( model instanceof JTableSortableTableModelAPV )
		{
			JTableSortableTableModelAPV apv =
				(JTableSortableTableModelAPV)model;
			comparator = apv.getComparator(col);
		}
		return comparator;
	}

	/////////////////////////////////////////////////////////////////////////
	////////// OVERRIDES

	//! events are only passed on when CheckFocusFirstAPV accepts them
	protected void processEvent( AWTEvent e )
	{
		// When CheckFocusFirstAPV.processEvent returns false the event is dropped, so neither
		// JTable nor its registered listeners see it.
		if( CheckFocusFirstAPV.processEvent(e) )
		{
			super.processEvent( e );
		}
	}

	//! returns the cell's image if one was set, otherwise the model value
	public Object getValueAt( int row, int col )
	{
		Object value;
		// The image lookup comes first, so a cell with an image never shows its model value,
		// though the model itself is unchanged.
		ImageIcon tempimage = (ImageIcon)m_images.get( getHashKey(row, col) );
		if( tempimage != null )
		{
			value = tempimage;
		}
		else
		{
			value = super.getValueAt( row, col );
		}
		return value;
	}

	//! for Object columns the default renderer is chosen by the value's class
	public TableCellRenderer getCellRenderer(int row, int column)
	{
		// A renderer set on the column always wins.
		TableColumn tableColumn = getColumnModel().getColumn(column);
		TableCellRenderer renderer = tableColumn.getCellRenderer();
		if (renderer == null)
		{
			// Example: an Object column whose cell holds a JCheckBox looks up JCheckBox.class, and
			// JTable walks up the superclasses to the JComponent renderer installed in jbInit; a
			// null cell keeps Object and gets m_renderer.
			Class c = getColumnClass(column);
			if( c.equals(Object.class) )
			{
				Object o = getValueAt(row, column);
				if(o != null)
				{
					c = getValueAt(row, column).getClass();
				}
			}
			renderer = getDefaultRenderer(c);
		}
		return renderer;
	}

	/////////////////////////////////////////////////////////////////////////
	////////// FIELDS AND CONSTANTS
	protected ApvStatusBar m_statusBar;

	//------------------------------------------------------------------------
	//Interface ICommonComponentAPV's Members
	//------------------------------------------------------------------------

	//!	Returns a short help string describing state of control
	// @returns help string
	public String getOneLineHelp()
	{
		// Help goes from broadest to narrowest, each match replacing the earlier one: table-wide
		// text, then column help when exactly one column is selected, then cell help when cell
		// selection is enabled and one row and one column are selected. The table-wide entry is
		// present from the start because jbInit calls setHelp.
		String strOneLineHelp = (String) m_helpStrings.get(getHashKey());

		// Has the user selected a column
		int cols[] = getSelectedColumns();
		if( cols.length == 1 )
		{
			String temp = (String) m_helpStrings.get(getHashKey(cols[0]));
			if( temp != null )
				strOneLineHelp = temp;
		}

		// Has he selected a cell
		if( getCellSelectionEnabled() )
		{
			int rows[] = getSelectedRows();
			if( rows.length == 1 && cols.length == 1 )
			{
				String temp = (String) m_helpStrings.get(
					getHashKey(rows[0], cols[0]));
				if( temp != null )
					strOneLineHelp = temp;
				// A cell value that is itself an ICommonComponentAPV supplies its own help, which
				// replaces any stored cell help.
				if( getModel().getValueAt(rows[0], cols[0]) instanceof
					ICommonComponentAPV )
				{
					ICommonComponentAPV common = (ICommonComponentAPV)
						getModel().getValueAt(rows[0], cols[0]);
					strOneLineHelp = common.getOneLineHelp();
				}
			}
		}
		return strOneLineHelp;
	}

	//!	Returns a help string describing state of control
	// @returns help string
	public String getHelp()
	{
		return getOneLineHelp();
	}

	//! Sets in the hashtable the value returned by getOneLineHelp()
	public void setHelp( String str )
	{
		// Null is stored as an empty string because Hashtable rejects null values.
		if (str == null)
			str = "";
		m_helpStrings.put(getHashKey(), str);
	}

	public void setHelp( int col, String str )
	{
		if (str == null)
			str = "";
		m_helpStrings.put(getHashKey(col), str);
	}

	public void setHelp( int row, int col, String str )
	{
		if (str == null)
			str = "";
		m_helpStrings.put(getHashKey(row, col), str);
	}

	public ApvStatusBar getStatusBarImpl()
	{
		return m_statusBar;
	}

	public void setStatusBarImpl(ApvStatusBar statusBar)
	{
		m_statusBar = statusBar;
	}

	/**
	 * Keys come from getHashKey: comp, colN or rowNcolM.
	 */
	private Hashtable m_helpStrings = new Hashtable(); // holds help strings
	protected JTableCellRendererAPV m_renderer = new JTableCellRendererAPV();
	/**
	 * Boolean flags keyed by cell, checked before the model in isCellEditable.
	 */
	protected Hashtable m_editableCells = new Hashtable();
	/**
	 * ImageIcon values keyed by cell, read by getValueAt before the model.
	 */
	protected Hashtable m_images = new Hashtable();
}

/*
 * Shows study results in a tree table and keeps its row selection in step with a plate-grid
 * selection model, both ways. When the grid selection changes, updateTableToReflectGridSelection
 * maps the chosen coordinates to model rows, converts them to on-screen rows and reselects them.
 * When the table selection settles, rowSelectionsChanged maps the on-screen rows back to model
 * rows and coordinates and pushes them to the grid. Each direction detaches the listener of the
 * other side while it writes, so one change never echoes back. The rest of the class covers cell
 * rendering, copying rows and a double-click plate dialog.
 */
package com.nortaro.watt.ui.rqmanager.treetable;

import com.nortaro.algorithms.sds.expression.model.impl.WellAssayIdentifier;
import com.nortaro.algorithms.sds.expression.model.rq.IStudyResult;
import com.nortaro.sds.platform.actions.CopyToClipboardAction;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.filterable.AbstractFilterableTreeTableModel;
import com.nortaro.sds.platform.filterable.FilterableTreeTable;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.swing.GridSelectionEvent;
import com.nortaro.sds.platform.swing.GridSelectionListener;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.nortaro.sds.platform.swing.treetable.GroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.WellRow;
import com.nortaro.sds.platform.swing.util.DoubleRenderer;
import com.nortaro.sds.platform.swing.util.NoSelectionChangeCheckBoxCellEditor;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.swing.util.WellStateRenderer;
import com.nortaro.sds.platform.util.WellState;
import com.nortaro.watt.model.plate.MetaPlate;
import com.nortaro.watt.model.study.WattStudy;
import com.nortaro.watt.study.StudyPlateGridPanel;
import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.Row;
import com.jidesoft.grid.SortableTreeTableModel;
import com.jidesoft.grid.StyleModel;
import com.jidesoft.grid.TableColumnChooser;
import com.jidesoft.grid.TreeTableModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.html.HTMLEditorKit;

/**
 * This class is responsible for displaying the results table of the RQ Manager.  It listens for
 * selection changes in a grid and displays the selected rows of interest.
 * 
 */
public class ResultsTable extends FilterableTreeTable implements javax.swing.event.HyperlinkListener {
	private static final long serialVersionUID = -6470703229854580777L;
	/**
	 * Label shown in the Ct column in place of NaN values.
	 */
	private static final String				UNDETERMINED 		 	= I18nHelper.getMessage(I18nHelper.class, "UNDETERMINED");
	/**
	 * Set once in the constructor; every grouping, filter and coordinate lookup goes through this
	 * model.
	 */
	private ResultsTreeTableModel treeTableModel;
	private GridSelectionModel gridSelectionModel;
	private GridSelectionListener gridSelectionListener;
	/**
	 * Cached listeners: the same instance must be passed to both add and remove, or detaching
	 * would miss it.
	 */
	private ListSelectionListener rowSelectionListener;

	public ResultsTable(ResultsTreeTableModel tableModel, GridSelectionModel gridSelModel) {
		super();
		this.setOpaque(false);
		treeTableModel = tableModel;
		// A grouping strategy is chosen before the model is installed, so the first view is
		// already grouped by the first offered strategy.
		treeTableModel.setCurrentGroupingStrategy(treeTableModel.getPossibleGroupingStartegies()[0]);
		gridSelectionModel = gridSelModel;
		
		setModel(treeTableModel);
		// Only the grid-to-table direction is attached here; the row listener is first attached by
		// updateTableToReflectGridSelection.
		gridSelectionModel.addGridSelectionListener(getGridSelectionListener());
		
		configureProperties();		
		treeTableModel.getGridCoordinatesForAllRows();
		setDefaultRenderer( Double.class, new DoubleRenderer() );

		ActionMap map = getActionMap();
		String actionName = I18nHelper.getMessage( CopyToClipboardAction.class, "CopyToClipboardAction.Name" );
		
		// Registered under the localized copy name, which CopyAction checks against the event's
		// command.
		map.put(actionName, new CopyAction());

		setDefaultRenderer( Boolean.class, new OmitCheckboxRenderer() );
		setDefaultEditor( Boolean.class, new NoSelectionChangeCheckBoxCellEditor() );
		setDefaultRenderer( PlateHyperlink.class, new HyperlinkRenderer() );
		setDefaultRenderer( WellState.class, new WellStateRenderer() );
		addMouseListener(new HyperlinkListener( this ));

	}
	
	@Override
	public void tableChanged( TableModelEvent event )
	{
		// The superclass call rebuilds columns first, so the Ct column lookup below sees the
		// current structure.
		super.tableChanged( event );
		
		// make sure to set the cell renderers here, and not up above...
		try
		{
			/*
			 * There are models that won't have a Ct column, thus the try/catch.  If there's no
			 * Ct column, then there's nothing to set the cell renderer on.
			 */
			TableColumn ctColumn = this.getColumn( ResultsTableConstants.COLUMN_NAME_CT );
			
			// An existing renderer is kept, so repeated model events do not replace it.
			if ( ctColumn.getCellRenderer() == null )
			{
				DoubleRenderer ctRenderer  = new DoubleRenderer();
				ctRenderer.setNaNString( UNDETERMINED );
				ctColumn.setCellRenderer( ctRenderer );
			}
		}
		catch ( IllegalArgumentException iae )
		{
			// ignore.  This means there is no Ct column
		}
	}

	/**
	 * Sets multi-interval selection, no auto-resize, a column chooser, a fixed row height and no
	 * grid lines.
	 */
	private void configureProperties() {
		getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		TableColumnChooser.install(this);
		setRowHeight(18);
		setShowTreeLines(true);
		setIntercellSpacing(new Dimension(0, 0));
		setShowGrid(false);
		setShowTreeLines(false);
		setShowVerticalLines(false);
		((SortableTreeTableModel)getModel()).setDefaultSortableOption(3);
	}

	public GroupingStrategy[] getPossibleGroupingStartegies() {
		return treeTableModel.getPossibleGroupingStartegies();
	}

	public void setCurrentGroupingStrategy(GroupingStrategy groupingStrategy) {
		// The row listener is removed so regrouping and expanding do not push interim selections
		// to the grid; updateTableToReflectGridSelection attaches it again.
		this.getSelectionModel().removeListSelectionListener(getRowSelectionListener());
		treeTableModel.setCurrentGroupingStrategy(groupingStrategy);
		// Rows are expanded before reselecting so that wells inside groups have visible rows to
		// select.
		expandAll();
		updateTableToReflectGridSelection();
	}

	private GridSelectionListener getGridSelectionListener ()
	{
		if ( this.gridSelectionListener == null )
		{
			this.gridSelectionListener = new GridSelectionListener ()
			{
				public void valueChanged ( GridSelectionEvent event )
				{
					updateTableToReflectGridSelection();
				}
			};
		}
		
		return this.gridSelectionListener;
	}

	/**
	 * Removing the row listener first keeps the selection rebuild below from firing
	 * rowSelectionsChanged and writing back to the grid.
	 */
	private void updateTableToReflectGridSelection ()
	{
		this.getSelectionModel().removeListSelectionListener(getRowSelectionListener());
		GridCoordinate[] coords = gridSelectionModel.getSelectedCoordinates();
		int[] rowsToSelect = treeTableModel.getRowIndicesForGridCoordinates(coords);
		List<Integer> sortedRows = new ArrayList<Integer>();
		
		// sort the rows in case they are odered differently on the screen
		for (int i = 0; i < rowsToSelect.length; i++) {
			// Model indices are converted to on-screen indices, because the selection model works
			// on view rows once the table is sorted.
			sortedRows.add(getSortedRowAt(Integer.valueOf(rowsToSelect[i])));
		}
		Collections.sort(sortedRows);
		
		// The old selection is cleared first, so rows whose wells are no longer selected in the
		// grid drop out.
		getSelectionModel().clearSelection();
		
		for (int i = 0; i < sortedRows.size(); i++) {
			// Each row becomes a one-row interval; for view rows 3, 4 and 7 that gives three
			// intervals.
			getSelectionModel().addSelectionInterval(sortedRows.get(i), sortedRows.get(i));
		}
		// Attaching again at the end works on the first call as well, because removing a listener
		// that was never added does nothing.
		this.getSelectionModel().addListSelectionListener(getRowSelectionListener());
	}
	
	private void setRowVisible(int rowIndex) {

		if (!(this.getParent() instanceof JViewport)) {
			return;
		}
		JViewport viewport = (JViewport) this.getParent();

		// This rectangle is relative to the table where the northwest corner
		// of cell (0,0) is always (0,0).
		Rectangle rect = this.getCellRect(rowIndex, 0, true);

		// The location of the view relative to the table
		Point pt = viewport.getViewPosition();

		// Translate the cell location so that it is relative to the view, assuming the northwest corner of the view is (0,0)
		rect.setLocation(rect.x - pt.x, rect.y - pt.y);

		// Scroll the area into view
		viewport.scrollRectToVisible(rect);
	}


	private ListSelectionListener getRowSelectionListener ()
	{
		if ( this.rowSelectionListener == null )
		{
			this.rowSelectionListener = new ListSelectionListener()
			{
				public void valueChanged ( ListSelectionEvent e )
				{
					// Events that are still adjusting are skipped, so a mouse drag updates the
					// grid once, when it ends.
					if ( ! e.getValueIsAdjusting() )
					{
						rowSelectionsChanged();
					}
				}
			};
		}

		return this.rowSelectionListener;
	}


	private void rowSelectionsChanged ()
	{
		// The grid listener is detached so setting the coordinates does not call
		// updateTableToReflectGridSelection and rebuild the row selection mid-change.
		this.gridSelectionModel.removeGridSelectionListener( getGridSelectionListener() );
		int[] rows = this.getSelectedRows();
		int[] actualRows = new int[rows.length];
		
		for (int i = 0; i < rows.length; i++) {
			// View rows are mapped back to model rows; with sorting, view row 0 may be model row
			// 5, and only model indices have coordinates.
			actualRows[i] = getActualRowAt(rows[i]);
		}
		
		// With no rows selected the array is empty, which clears the grid selection.
		GridCoordinate[] coords = this.treeTableModel.getGridCoordinatesForRowIndices( actualRows );

		this.gridSelectionModel.setSelectedCoordinates( coords );
		this.gridSelectionModel.addGridSelectionListener( getGridSelectionListener() );
	}


	public void setDisplayReplicates ( Set<IStudyResult> replicates )
	{
		// After the model changes which rows it shows, the table's current selection is pushed to
		// the grid so both show the same wells.
		this.treeTableModel.setDisplayReplicates( replicates );
		this.rowSelectionsChanged();
	}


	public void setDisplayExperiments( Set<String> experiments )
	{
		this.treeTableModel.setDisplayExperiments( experiments );
		
		// select every displayed row, if there are any
		int numRows = this.getRowCount();
		
		if ( numRows > 0 )
		{
			// With five rows this selects interval 0 to 4.
			this.setRowSelectionInterval( 0, numRows - 1 );
		}
		
		// Called directly as well because the row listener may not be attached yet, and with zero
		// rows no selection event fires at all.
		this.rowSelectionsChanged();
	}
	

	public void setDisplayFlags(Set<WellAssayIdentifier> identifiers) {
		this.treeTableModel.setDisplayFlags( identifiers );
		this.rowSelectionsChanged();
	}


	@Override
	protected AbstractFilterableTreeTableModel getTreeTableModel()
	{
		return treeTableModel;
	}
	
	
	/**
	 * Sets the grid selection to the wells of the rows that pass the filter.
	 */
	protected void handleSetFilter()
	{
		// Same detach-and-reattach pattern as rowSelectionsChanged, so setting the grid selection
		// does not rebuild the table selection.
		gridSelectionModel.removeGridSelectionListener(getGridSelectionListener());
		List<WellRow> rowList = treeTableModel.getFilteredRowList();
		GridCoordinate[] coords = treeTableModel.getGridCoordinatesForRows(rowList);
		gridSelectionModel.setSelectedCoordinates( coords );
		gridSelectionModel.addGridSelectionListener(getGridSelectionListener());
	}

	@Override
	public void hyperlinkUpdate(HyperlinkEvent event) {
		// Only activation events count; hover enter and exit events are ignored.
		if(event.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
		{
			String link = event.getDescription();
			
			System.out.println("Hyperlink selected: " + link);
		}

	}

	/**
	 * Adds cell styles to the sortable model: group rows get one style and leaf rows alternate
	 * colors.
	 */
	class SortableResultsTableModel extends SortableTreeTableModel implements StyleModel
	{
		public final CellStyle				ODD_ROW_CELL_STYLE;
		public final CellStyle				EVEN_ROW_CELL_STYLE;
		public final CellStyle				GROUP_CELL_STYLE;
		public final CellStyle				ANALYSIS_EVEN_ROW_CELL_STYLE;

		public SortableResultsTableModel( AbstractResultsTableModel model )
		{
			super( model );
			ODD_ROW_CELL_STYLE	= new CellStyle();
			EVEN_ROW_CELL_STYLE = new CellStyle();
			GROUP_CELL_STYLE	= new CellStyle();
			ANALYSIS_EVEN_ROW_CELL_STYLE = new CellStyle();
			
			ODD_ROW_CELL_STYLE.setBackground( Color.WHITE );
			ODD_ROW_CELL_STYLE.setFont( UIManager.getFont( "Label.font" ) );
			EVEN_ROW_CELL_STYLE.setBackground( UIConstants.PALE_BLUE_COLOR );
			EVEN_ROW_CELL_STYLE.setFont( UIManager.getFont( "Label.font" ) );
			GROUP_CELL_STYLE.setBackground( UIConstants.getPageDescriptionBackground() );
			// Selection colors match the normal background, so a selected group row looks the same
			// as an unselected one.
			GROUP_CELL_STYLE.setSelectionBackground( UIConstants.getPageDescriptionBackground() ); 
			GROUP_CELL_STYLE.setSelectionForeground( Color.BLACK ); 
			GROUP_CELL_STYLE.setFont( UIManager.getFont( "Label.font" ) );
			ANALYSIS_EVEN_ROW_CELL_STYLE.setFont( UIManager.getFont( "Label.font" ) );
			ANALYSIS_EVEN_ROW_CELL_STYLE.setBackground( new Color( 232, 247, 205 ) );
		}

		public CellStyle getCellStyleAt( int rowIndex, int columnIndex )
		{
			
			// The view index is converted to a model row so the row type is checked on the real
			// row, not on the sorted position.
			Row row = ((TreeTableModel) this.getActualModel()).getRowAt(this.getActualRowAt(rowIndex));

			if ( row instanceof ExpandableRow )
			{
				return GROUP_CELL_STYLE;
			}

			// Parity uses the view index, so stripes stay alternating after sorting; view row 4
			// gets the green style and row 5 white.
			if ( rowIndex % 2 == 0 )
			{
				return ANALYSIS_EVEN_ROW_CELL_STYLE;
			}

			return ODD_ROW_CELL_STYLE;
		}

		public boolean isCellStyleOn()
		{
			// Returning true tells the table to ask this model for styles.
			return true;
		}
	}
	
	/**
	 * An alternative to the {@link com.nortaro.sds.platform.actions.CopyToClipboardAction} class
	 * that copies the selected rows to the system clipboard as tab-separated text.
	 */
	public class CopyAction extends AbstractAction
	{
		private static final long serialVersionUID = -2224751411229742701L;

		public void actionPerformed ( ActionEvent e )
		{
			// The action runs only when its command matches the localized copy name used at
			// registration.
			if ( e.getActionCommand().equals( I18nHelper.getMessage( CopyToClipboardAction.class, "CopyToClipboardAction.Name" ) ) )
			{
				// View row indices, so rows are copied in their on-screen order.
				int[] indices 		 = getSelectedRows();
				
				if ( Array.getLength( indices ) > 0 )
				{
					StringBuffer sb = new StringBuffer();					
					int          cols = getColumnCount();
					
					for ( int index : indices )
					{
						for ( int col = 0; col < cols; col++ )
						{
							// Each value is appended through its string form, and a null cell is
							// written as "null".
							sb.append( getValueAt( index, col ) );

							if ( col < cols - 1 )
							{
								// Cells are tab-separated with none after the last; two rows of
								// three columns give "a\tb\tc\n" twice.
								sb.append( "\t" );
							}
						}

						sb.append( "\n" );
					}

					Clipboard     clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
					StringSelection selection = new StringSelection( sb.toString() );

					// No clipboard owner is passed, so nothing is notified when the copied
					// contents are replaced.
					clipboard.setContents( selection, null );
				}
			}			
		}
	}
	
	/**
	 * One instance draws every Boolean cell, so each call resets alignment, background, enabled
	 * state and check state.
	 */
	class OmitCheckboxRenderer extends JCheckBox implements TableCellRenderer
	{
		public Component getTableCellRendererComponent ( JTable table, 
				                                         Object value, 
				                                         boolean isSelected, 
				                                         boolean hasFocus, 
				                                         int row, 
				                                         int column )
		{
			this.setHorizontalAlignment( JCheckBox.CENTER );

			if ( isSelected )
			{
				this.setBackground( table.getSelectionBackground() );
			}
			else
			{
				this.setBackground( table.getBackground() );
			}

			// The box looks disabled wherever the cell cannot be edited.
			this.setEnabled( table.isCellEditable( row, column ) );

			// Any value that is not a Boolean, including null, shows as unchecked.
			if ( ( value != null ) && value instanceof Boolean )
			{
				this.setSelected( ( ( Boolean ) value ).booleanValue() );
			}
			else
			{
				this.setSelected( false );
			}

			return this;
		}
	}

	class HyperlinkRenderer extends JTextPane implements TableCellRenderer
	{
		public HyperlinkRenderer()
		{
			// This makes the HTML pane use the component's font and colors instead of the HTML
			// defaults, so it matches other cells.
			this.putClientProperty( JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE );
			this.setEditable( false );
			this.setEditorKit(new HTMLEditorKit());
		}

		public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column )
		{
			String text = "";
			if(value != null){
				// The value's string is both the link target and its text; a null value renders as
				// empty.
				text = "<html><a HREF="+value.toString()+">" + value.toString()+"</a></html>";
			}
			this.setText( text );

			if ( isSelected )
			{
				this.setBackground( table.getSelectionBackground() );
			}
			else
			{
				this.setBackground( table.getBackground() );
			}

			return this;
		}
		
		
	}

	public class HyperlinkListener extends MouseAdapter
	{
		private JTable m_table;

		public HyperlinkListener( JTable table )
		{
			m_table = table;
		}

		@Override
		public void mouseClicked( MouseEvent ev )
		{
			// Single clicks fall through, so ordinary selection is unaffected.
			if ( ev.getClickCount() == 2 )
			{
				Point origin = ev.getPoint();
				int row = m_table.rowAtPoint( origin );

				int col = m_table.columnAtPoint( origin );
				// rowAtPoint and columnAtPoint return -1 when the click lands outside any cell.
				if ( row == -1 || col == -1 )
				{
					return;
				}
				// The column is matched by name rather than index, so the check still holds after
				// columns are moved or hidden.
				if(ResultsTableConstants.COLUMN_NAME_EXPERIMENT.equals(getColumnName( col )))
				{
					Object value = m_table.getValueAt( row, col );
					
					if ( value != null )
					{
						String plate = value.toString();
						System.out.println("Hyperlink selected: " + plate);
						JDialog dlg = makeDialog( plate );
						// A null dialog means no plate matched the name, and nothing is shown.
						if ( dlg != null )
						{
							SwingUtil.centerInScreen( dlg );
							// The dialog is modal, so this call blocks until the user closes it.
							dlg.setVisible( true );
						}
					}
				}
			}
		}
		



		/**
		 * Looks up the clicked text as a key in the study's meta-plate map and, on a match, shows
		 * that plate's experiment in a packed 600 by 600 grid panel; with no match it returns
		 * null.
		 */
		public JDialog makeDialog(String plate) {
			JDialog dialog = new JDialog(Application.getInstance().getActiveDesktop().getRootFrame(), "Plate " +
					plate);
			dialog.setModal(true);
			dialog.setPreferredSize(new Dimension(600, 600));
			dialog.setBackground(Color.WHITE);
			StudyPlateGridPanel plateGrid = new StudyPlateGridPanel(null, treeTableModel.getStudy(), false);
			WattStudy study = treeTableModel.getStudy();
			Map<String,MetaPlate> metaplates = study.getMetaMap();
			MetaPlate metaplate = metaplates.get(plate);
			if(metaplate != null){
			IExperiment experiment = metaplate.getExperiment();

			plateGrid.setExperiment(experiment);
			dialog.setContentPane(plateGrid);
			dialog.pack();
			return dialog;
			}
			else {
				return null;
			}

		}
	}
	



}

package com.nortaro.watt.ui.rqmanager.treetable;

import com.nortaro.sds.platform.filterable.AbstractFilterableTreeTableModel;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.swing.treetable.GroupRow;
import com.nortaro.sds.platform.swing.treetable.GroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.WellRow;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.watt.event.IStudyEventListener;
import com.jidesoft.grid.CellSpan;
import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.Row;
import com.jidesoft.grid.SpanModel;
import com.jidesoft.grid.StyleModel;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.UIManager;
import javax.swing.table.TableModel;

/**
 * An abstract {@link AbstractFilterableTreeTableModel} for the Results Manager.
 * 
 *
 */
public abstract class AbstractResultsTableModel extends AbstractFilterableTreeTableModel
		implements
		TableModel,
	      	StyleModel,
	      	SpanModel,	
		IStudyEventListener
		{

	private static final long serialVersionUID = 223753700274829558L;
	/**
	 * These styles are static, so every table model of this type returns the same objects; a
	 * change to one changes all tables.
	 */
	public static final CellStyle ODD_ROW_CELL_STYLE = new CellStyle();

	public static final CellStyle EVEN_ROW_CELL_STYLE = new CellStyle();

	public static final CellStyle GROUP_CELL_STYLE = new CellStyle();
	
	public static final CellStyle ANALYSIS_EVEN_ROW_CELL_STYLE = new CellStyle();
	
	protected GroupingStrategy currentGroupingStrategy;

	static {
		ODD_ROW_CELL_STYLE.setBackground(Color.WHITE);
		ODD_ROW_CELL_STYLE.setFont(UIManager.getFont("Label.font"));

		EVEN_ROW_CELL_STYLE.setBackground(UIConstants.PALE_BLUE_COLOR);
		EVEN_ROW_CELL_STYLE.setFont(UIManager.getFont("Label.font"));

		GROUP_CELL_STYLE.setBackground(UIConstants.getPageDescriptionBackground());
		GROUP_CELL_STYLE.setSelectionBackground(UIConstants.getPageDescriptionBackground());
		GROUP_CELL_STYLE.setSelectionForeground(Color.BLACK);
		GROUP_CELL_STYLE.setFont(new Font("Garamond", Font.PLAIN, 14));
		
		ANALYSIS_EVEN_ROW_CELL_STYLE.setFont(UIManager.getFont("Label.font"));
		ANALYSIS_EVEN_ROW_CELL_STYLE.setBackground(new Color(232, 247, 205)); //PALE GREEN		
	}

	/**
	 * Each subclass will be in charge of listening for the proper events and refreshing the set of
	 * posible grid rows.
	 * 
	 */
	public void refreshData() {
		// Rows are rebuilt from getResultRows through the current strategy; a null strategy gives
		// a flat, ungrouped list.
		setOriginalRows(getWellRows(currentGroupingStrategy));
		refresh();
	}
	
	protected void updateFilteredRows() {
		refreshData();
		// Runs after the rebuild so that it expands the new rows, not the ones just replaced.
		expandAll();
	}	

	@Override
	public void setOriginalRows(java.util.List rows) {
		// Every entry must be a Row or the cast throws. Top-level group rows without a parent are
		// attached to the root before the superclass sees them; nested groups that already have a
		// parent are left as they are.
		for (int i = 0; i < rows.size(); i++) {
			Row row = (Row)rows.get(i);
			if (row instanceof GroupRow) {
				GroupRow groupRow = (GroupRow) row;
				if (groupRow.getParent() == null) {
					groupRow.setParent((ExpandableRow)getRoot());
				}
			}
		}
		super.setOriginalRows(rows);
	}	

	/**
	 * @param groupingStrategy The new grouping strategy.
	 */
	public void setCurrentGroupingStrategy(GroupingStrategy groupingStrategy) {
		// The rows are rebuilt at once; passing null switches to the ungrouped list.
		this.currentGroupingStrategy = groupingStrategy;
		refreshData();
	}

	public CellStyle getCellStyleAt(int rowIndex, int columnIndex) {
		// Group rows always get the group style. Other rows alternate by table row index, group
		// rows included: rows 0, 2 and 4 are pale green and rows 1 and 3 are white.
		Row row = getRowAt(rowIndex);
		if (row instanceof ExpandableRow) {
			return GROUP_CELL_STYLE;
		}
		// give even rows a light color.
		if ((rowIndex % 2) == 0) {
			return ANALYSIS_EVEN_ROW_CELL_STYLE;
		} else {
			return ODD_ROW_CELL_STYLE;
		}
	}

	public boolean isCellStyleOn() {
		return true;
	}

	public boolean isCellSpanOn() {
		return true;
	}

	public CellSpan getCellSpanAt(int rowIndex, int columnIndex) {
		Row row = getRowAt(rowIndex);
		if (row instanceof ExpandableRow){
			// A group row spans one row high, from column 0 across every column; null means no
			// span for leaf rows.
			return new CellSpan(rowIndex, 0, 1, getColumnCount());
		} else {
			return null;
		}
	}

	protected java.util.List<Row> getWellRows(GroupingStrategy groupingStrategy) {
		if (groupingStrategy == null) {
			// The rows are copied into a new list, so the returned list is never the one
			// getResultRows returned.
			List<Row> rows = new ArrayList<Row>();
			rows.addAll(getResultRows());
			return rows;
		} 
		return groupingStrategy.getGroups(getResultRows());
	}

	/**
	 * @param columnIndex The column index.
	 * @param cAttribute The column attribute.
	 * @return The attribute associated with the {@link #getColumnNames} or {@link #getColumnClasses}
	 */
	private Object getColumnAttribute(int columnIndex, Object[] cAttribute) {
		// Valid range is 0 to getColumnCount() - 1, checked against the column count rather than
		// the array length. With 5 columns, index 5 or -1 throws.
		if (columnIndex <= this.getColumnCount() - 1 && columnIndex >= 0) {
			return cAttribute[columnIndex];
		} else {
			throw new java.lang.IllegalArgumentException("Column with Index " + columnIndex + " does not exist");
		}
	}

	public String getColumnName(int columnIndex) {
		return (String)getColumnAttribute(columnIndex,getColumnNames());
	}
	
	public Class<?> getColumnClass(int columnIndex) {
		 return (Class<?>)getColumnAttribute(columnIndex, getColumnClasses());
	}


	/**
	 * @param rowIndices The rows selected in the grid.
	 * @return The set of possible {@link GridCoordinate} for the selected rows.
	 */
	protected abstract GridCoordinate[] getGridCoordinatesForRowIndices(int[] rowIndices);
	
	/**
	 * @param groupWellRows The group well rows
     * @return An array coordinates
	 */
	protected abstract GridCoordinate[] getGridCoordinatesForRows(List<WellRow> groupWellRows);
	
	protected abstract GridCoordinate[] getGridCoordinatesForAllRows();
	

	/**
	 * @return The possible {@link GroupingStrategy} strategies for this table model.
	 */
	protected abstract GroupingStrategy[] getPossibleGroupingStartegies();

	/**
	 * @return The set of columnNames. Needs to be in order correspondent to the table columns.
	 */
	protected abstract String[] getColumnNames();

	/**
	 * @return The set of columnClasses. Needs to be in order correspondent to the table columns.
	 */
	protected abstract Class[] getColumnClasses();

	/**
	 * @param gridCoordinates the set of grid coordinates that we want to select the wells.
	 * @return row indices for the set of gridCoordinates
	 */
	protected abstract int[] getRowIndicesForGridCoordinates(GridCoordinate[] gridCoordinates);

	    /**
		 * 
	     * @param wellIndex the well index
	     * @param plateName the plate name
	     * @param familyName the family name
		 * @return the rows indices for given well index and plate name
		 */
		protected abstract int[] getRowIndicesForWellIndex(int wellIndex,
				String plateName, String familyName);

}

package com.nortaro.sds.platform.swing.treetable;

import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.InstrumentHelper;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.swing.util.SDSFont;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.jidesoft.grid.CellSpan;
import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.Row;
import com.jidesoft.grid.SpanModel;
import com.jidesoft.grid.StyleModel;
import com.jidesoft.grid.TreeTableModel;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.WeakHashMap;

import javax.swing.UIManager;
import javax.swing.table.TableModel;

/**
 * Abstract tree table model of the wells of a plate. Rows can be grouped by a
 * {@link GroupingStrategy}; subclasses supply the well rows and the column
 * names and classes.
 * <p>
 * <strong>Resource names used by this class:</strong><br>
 * AbstractPlateTableModel.COLUMN_INDEX, AbstractPlateTableModel.COLUMN_NAME
 * <p>
 * 
 */
public abstract class AbstractPlateTableModel extends TreeTableModel implements
		TableModel, StyleModel, SpanModel {
	private static final long serialVersionUID = 2379952567076202662L;

	/**
	 * Shared CellStyle used by all odd rows.
	 */
	public final static CellStyle ODD_ROW_CELL_STYLE = new CellStyle();

	/**
	 * Shared CellStyle used by all even rows.
	 */
	public final static CellStyle EVEN_ROW_CELL_STYLE = new CellStyle();

	/**
	 * Shared CellStyle used by grouping rows.
	 */
	public final static CellStyle GROUP_CELL_STYLE = new CellStyle();

	/** Display this message for getColumnName Errors. */
	private String COLUMN_INDEX = "AbstractPlateTableModel.COLUMN_INDEX";

	/** Display this message for getIndexForColumnWithName Errors. */
	private String COLUMN_NAME = "AbstractPlateTableModel.COLUMN_NAME";

	static {
		// initialize the CellStyles used
		ODD_ROW_CELL_STYLE.setBackground(UIManager
				.getColor("Table.oddRowBackground"));
		ODD_ROW_CELL_STYLE.setFont(UIManager.getFont("Label.font"));

		EVEN_ROW_CELL_STYLE.setBackground(UIManager
				.getColor("Table.evenRowBackground"));
		EVEN_ROW_CELL_STYLE.setFont(UIManager.getFont("Label.font"));

		GROUP_CELL_STYLE.setBackground(UIConstants
				.getPageDescriptionBackground());
		GROUP_CELL_STYLE.setSelectionBackground(UIConstants
				.getPageDescriptionBackground());
		GROUP_CELL_STYLE.setSelectionForeground(Color.BLACK);
		GROUP_CELL_STYLE.setFont(SDSFont.PLATE_TABLE_GROUP_FONT);
	}

	// =================
	// Instance Data
	// =================
	// when true, tabledatachanged or tablestructurechanged events will only
	// set mTableDataChangedEventOccured or mTableStructureChangedEventOccurred
	// to true respectively. Once the table change events are released the
	// appropriate table event will occur and the internal flags reset.
	private boolean mHoldTableChangedEvents = false;
	/**
	 * While events are held, these flags record which kinds were suppressed. They are reset only
	 * by releaseTableDataChangedEvents.
	 */
	private boolean mTableDataChangedEventOccured = false;
	private boolean mTableStructureChangedEventOccurred = false;

	private IExperiment experiment;
	/**
	 * A weak-keyed cache from coordinate to well index. Entries can vanish once a coordinate is no
	 * longer referenced elsewhere.
	 */
	private WeakHashMap<GridCoordinate, Integer> mCoordIndexMap;
	private GroupingStrategy currentGroupingStrategy;
	private IPlate mPlate;

	private boolean isWellOmitted = false;

	/**
	 * Constructs a new Instance without an experiment.
	 */
	public AbstractPlateTableModel() {
		super();
		mCoordIndexMap = new WeakHashMap<GridCoordinate, Integer>();
		// This runs the subclass's getWellRows during super-construction, before the subclass's
		// own fields are initialized.
		setOriginalRows(getWellRows(getCurrentGroupingStrategy()));
	}

	/**
	 * Constructs a model for the given experiment and listens to changes of
	 * the experiment and its plate.
	 * 
	 * @param experiment
	 *            The experiment which concerns the model.
	 * 
	 */
	public AbstractPlateTableModel(IExperiment experiment) {
		super();
		mCoordIndexMap = new WeakHashMap<GridCoordinate, Integer>();
		this.experiment = experiment;
		this.mPlate = experiment.getPlate();

		PropertyChangeListener pcl = new PropertyChangeListener() {
			/**
			 * Rebuilds the rows when a task map of the plate changed,
			 * otherwise marks all rows as updated.
			 * 
			 * @param evt
			 *            the property change event
			 */
			public void propertyChange(PropertyChangeEvent evt) {
				String prop = evt.getPropertyName();
				// Task-map changes alter which rows exist, so the rows are rebuilt. Any other
				// change only repaints all current rows.
				if (IPlate.DETECTOR_TASK_MAP.equals(prop)
						|| IPlate.MARKER_TASK_MAP.equals(prop)) {
					refreshData();
				} else {
					fireTableRowsUpdated(0, getRowCount() - 1);
				}
			}
		};

		((IEventSource) experiment).addNestedPropertyChangeListener(pcl);
		((IEventSource) mPlate).addNestedPropertyChangeListener(pcl);
		setOriginalRows(getWellRows(getCurrentGroupingStrategy()));
	}

	protected String[] getFilterNames() {
		return InstrumentHelper
				.loadFilterNamesFromSystemPreference(experiment
						.getInstrumentTypeId());
	}

	/**
	 * Only records the event while table changed events are held.
	 */
	public void fireTableDataChanged() {
		if (mHoldTableChangedEvents) {
			mTableDataChangedEventOccured = true;
		} else {
			super.fireTableDataChanged();
		}
	}

	/**
	 * Only records the event while table changed events are held.
	 */
	public void fireTableStructureChanged() {
		if (this.mHoldTableChangedEvents) {
			mTableStructureChangedEventOccurred = true;
		} else {
			super.fireTableStructureChanged();
		}
	}

	public void holdTableDataChangedEvents() {
		mHoldTableChangedEvents = true;
	}

	/**
	 * Stops holding table changed events and fires the strongest event that
	 * was held, if any.
	 */
	public void releaseTableDataChangedEvents() {
		// The hold flag must be cleared before firing, or the fire calls below would only record
		// the event again.
		mHoldTableChangedEvents = false;
		if (mTableStructureChangedEventOccurred) {
			// A structure change covers a data change, so both flags are cleared and only one
			// event is fired.
			fireTableStructureChanged();
			mTableStructureChangedEventOccurred = false;
			mTableDataChangedEventOccured = false;
		} else if (mTableDataChangedEventOccured) {
			fireTableDataChanged();
			mTableDataChangedEventOccured = false;
		}
	}

	public boolean isHoldingTableDataChangedEvents() {
		return mHoldTableChangedEvents;
	}

	/**
	 * Causes the table to refresh itself after a change to its data structure
	 * has occurred.
	 * <p>
	 * Subclasses can override this method to refresh themselves and call
	 * their super before calling <b>fireTableStructureChanged</b>
	 */
	public void refreshStructuralData() {
		fireTableStructureChanged();
	}

	public boolean isWellOmitted() {
		return isWellOmitted;
	}

	public void setWellOmitted(boolean wellOmitted) {
		this.isWellOmitted = wellOmitted;
	}

	public void refreshData() {
		setOriginalRows(getWellRows(getCurrentGroupingStrategy()));
		refresh();
	}

	/**
	 * Override so that the GroupRow parent is set appropriately.
	 */
	public void setOriginalRows(List rows) {
		for (int i = 0; i < rows.size(); i++) {
			Row row = (Row) rows.get(i);
			// A group row without a parent is attached to the root before the rows are handed to
			// the superclass. A parent that is already set is kept.
			if (row instanceof GroupRow) {
				GroupRow groupRow = (GroupRow) row;
				if (groupRow.getParent() == null) {
					groupRow.setParent((ExpandableRow) getRoot());
				}
			}
		}

		super.setOriginalRows(rows);
	}

	public void setCurrentGroupingStrategy(GroupingStrategy groupingStrategy) {
		currentGroupingStrategy = groupingStrategy;
		refreshData();
	}

	public GroupingStrategy getCurrentGroupingStrategy() {
		return currentGroupingStrategy;
	}
	
	/**
	 * Returns the experiment which is the subject of the table.
	 * 
	 * @return The IExperiment object
	 */
	public IExperiment getExperiment() {
		return experiment;
	}

	/**
	 * Returns the AnalysisSession object associated with the model.
	 * 
	 * @param sessionKey
	 *            The key of the AnalysisSession desired.
	 * 
	 * @return The AnalysisSession object, or null if there is no experiment.
	 */
	public AnalysisSession getAnalysisSession(String sessionKey) {
		return experiment == null ? null : experiment
				.getAnalysisSession(sessionKey);
	}

	GridCoordinate[] getGridCoordinatesForRowIndices(int[] rows) {
		// add all coords to a set to remove duplicates
		Set<GridCoordinate> coords = new HashSet<GridCoordinate>();
		for (int i = 0; i < rows.length; i++) {
			Row row = getRowAt(rows[i]);
			if (row instanceof WellRow) {
				WellRow wellRow = (WellRow) row;
				GridCoordinate wellRowCoordinate = wellRow.getGridCoordinate();
				coords.add(wellRowCoordinate);
			}
		}

		int size = coords.size();
		GridCoordinate[] coordsAsArray = new GridCoordinate[size];
		coordsAsArray = coords.toArray(coordsAsArray);

		return coordsAsArray;
	}

	/**
	 * Returns the well index at the given coordinate, or -1 if there is no
	 * well. Lookups are cached.
	 */
	private int getWellIndexForCoord(GridCoordinate coord) {

		Integer index = mCoordIndexMap.get(coord);

		if (mCoordIndexMap.get(coord) == null) {
			IWell well = mPlate.getWell(coord);
			index = well == null ? null : new Integer(well.getIndex());
			mCoordIndexMap.put(coord, index);
		}

		return index == null ? -1 : index.intValue();
	}

	int[] getRowIndicesForGridCoordinates(GridCoordinate[] coords) {

		// method uses set because each well might have more than one row
		// but no duplicates are desired
		Set<Integer> rowIndices = new TreeSet<Integer>();
		for (int i = 0; i < coords.length; i++) {
			int wellIndex = getWellIndexForCoord(coords[i]);
			// we could have more than one row for this well
			int[] rowIndicesForThisWell = getRowIndicesForWellIndex(wellIndex);

			for (int internalIndex = 0; internalIndex < rowIndicesForThisWell.length; internalIndex++) {
				rowIndices.add(rowIndicesForThisWell[internalIndex]);
			}
		}

		int size = rowIndices.size();
		int[] rowIndicesAsArray = new int[size];

		Iterator iterator = rowIndices.iterator();
		int i = 0;
		while (iterator.hasNext())
			rowIndicesAsArray[i++] = ((Integer) iterator.next()).intValue();

		return rowIndicesAsArray;
	}

	// ================
	// StyleModel

	public CellStyle getCellStyleAt(int rowIndex, int columnIndex) {

		Row row = getRowAt(rowIndex);

		// Any expandable row, such as a group row, gets the group style. Only other rows are
		// striped by row index.
		if (row instanceof ExpandableRow) {
			return GROUP_CELL_STYLE;
		} else if ((rowIndex % 2) == 0) {
			return EVEN_ROW_CELL_STYLE;
		} else {
			return ODD_ROW_CELL_STYLE;
		}
	}

	public boolean isCellStyleOn() {
		return true;
	}

	/**
	 * Returns true if Span is On.
	 * 
	 * @return true if span is on.
	 */
	public boolean isCellSpanOn() {
		return true;
	}

	/**
	 * Gets the CellSpan at rowIndex and columnIndex. Having CellSpan allows a
	 * single cell to span across multiple rows and columns.
	 * 
	 * @param rowIndex
	 *            the row index
	 * @param columnIndex
	 *            the column index
	 * @return a span over all columns for grouping rows, otherwise null.
	 */
	public CellSpan getCellSpanAt(int rowIndex, int columnIndex) {

		Row row = getRowAt(rowIndex);

		if (row instanceof ExpandableRow) {
			// A group row spans one row and all columns starting at column 0, so its title fills
			// the full width.
			return new CellSpan(rowIndex, 0, 1, getColumnCount());
		} else {
			return null;
		}
	}

	/**
	 * Returns the indices of all well rows whose well has the given index.
	 */
	protected int[] getRowIndicesForWellIndex(int wellIndex) {
		// The indices are positions in getRows(), not in the original rows list.
		List rows = this.getRows();
		List<Integer> rowIndices = new ArrayList<Integer>();
		for (int i = 0; i < rows.size(); i++) {
			Row row = (Row) rows.get(i);
			if (row instanceof WellRow) {
				WellRow wellRow = (WellRow) row;
				GridCoordinate coord = wellRow.getGridCoordinate();
				// skip rows without a coordinate
				if (coord != null && getWellIndexForCoord(coord) == wellIndex) {
					rowIndices.add(i);
				}
			}
		}

		int size = rowIndices.size();
		int[] rowIndicesAsArray = new int[size];
		for (int i = 0; i < size; i++)
			rowIndicesAsArray[i] = rowIndices.get(i).intValue();
		return rowIndicesAsArray;
	}

	private List<Row> getWellRows(GroupingStrategy groupingStrategy) {
		List<Row> rows = new ArrayList<Row>();
		List<WellRow> rs = getWellRows();
		// A null list from the subclass yields an empty list. A null strategy yields a flat copy
		// of the well rows.
		if (rs != null) {
			if (groupingStrategy == null) {
				rows.addAll(rs);
				return rows;
			} else {
				return groupingStrategy.getGroups(rs);
			}
		}
		return rows;
	}

	private Object getColumnAttribute(int columnIndex, Object[] attributes) {
		// Bounds are checked against getColumnCount, so the names and classes arrays must have at
		// least that many entries.
		if (columnIndex > (getColumnCount() - 1) || columnIndex < 0) {
			String msg = I18nHelper.getMessage(
					AbstractPlateTableModel.class, COLUMN_INDEX,
					new String[] { Integer.toString(columnIndex) });
			throw new IllegalArgumentException(msg);
		}

		return attributes[columnIndex];
	}

	public String getColumnName(int columnIndex) {
		return (String) getColumnAttribute(columnIndex, getColumnNames());
	}

	public Class<?> getColumnClass(int columnIndex) {
		return (Class<?>) getColumnAttribute(columnIndex, getColumnClasses());
	}

	protected abstract String[] getColumnNames();

	protected abstract Class[] getColumnClasses();

	protected abstract GroupingStrategy[] getPossibleGroupingStrategies();

	/**
	 * Method to get the Rows for the table. Subclasses must implement.
	 */
	protected abstract List<WellRow> getWellRows();

	/**
	 * Get a column index given the column name.
	 * 
	 * @param columnName
	 *            The column name to identify a column.
	 * 
	 * @return The Column Index of the Column with a given column name. This is
	 *         calculated by matching up the column name with the string from
	 *         the getColumnNames() method.
	 * 
	 * @throws IllegalArgumentException
	 *             If the column name does not exist in the column names.
	 */
	public int getIndexForColumnWithName(String columnName) {

		if (columnName != null) {
			String columnNames[] = getColumnNames();
			// The first match wins if names repeat. A null or unknown name falls through to the
			// exception.
			for (int index = 0; index < columnNames.length; index++) {
				if (columnName.equals(columnNames[index])) {
					return index;
				}
			}
		}

		String msg = I18nHelper.getMessage(AbstractPlateTableModel.class,
				COLUMN_NAME, new String[] { columnName });
		throw new IllegalArgumentException(msg);
	}

	// no tool tips by default
	public String getToolTipTextAt(int rowIndex, int columnIndex) {
		return null;
	}

	protected boolean isInterestedEvent(PropertyChangeEvent event) {
		// Changes to the experiment name are ignored; every other property counts.
		return !event.getPropertyName().equals(IExperiment.NAME);
	}
}

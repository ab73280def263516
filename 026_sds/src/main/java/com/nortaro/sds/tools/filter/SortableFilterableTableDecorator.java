package com.nortaro.sds.tools.filter;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/* This is similar to TableSorter, but adds filtering on specific criteria for columns.
 * The original table remains unchanged, while the data in this decorator is a 
 * filtered view of that data.
 *
 * After any editing in the original table, reSortAndFilter may be called
 * to update the filtered view in the decorator.
 *
 * If a table is being listened to for selection, the row indices in the
 * selection must be converted, since this is the decorator for the table.
 * When setting up this class, setKeyTable is used to allow selection indices
 * to be changed.
 *
 */
public final class SortableFilterableTableDecorator extends AbstractTableModel
	implements TableModelListener
{
	/**
	 * A view row maps to a base row through finalOrder. That array is as long as the base model,
	 * but only the first rowCount entries are shown.
	 */
	protected TableModel mBaseModel;
	protected boolean bLineNumberCol;
	
	boolean ascending = true;
	int sortColumn = -1;

	int sortedOrder[];  // the indexes used for non-filtered data

	Vector criteria;
	// boolean whether to do the filtering
	boolean bDoFilter = false;
	/**
	 * While this is true, change events from the base model are neither re-sorted nor forwarded.
	 */
	boolean ignoreTableChanges = false;

	int finalOrder[];  // the indexes used for what is reported as the model
	int rowCount;      // the number of displayed rows

	protected JTable mKeyTable = null;
	int oldSelection[];

	public SortableFilterableTableDecorator(TableModel base, boolean bLineNumberColumn)
	{
		super();
		mBaseModel = base;
		setModel(base);
		
		oldSelection = null;

		bLineNumberCol = bLineNumberColumn;
	}
		
	public boolean isCellEditable(int row, int column) {
		return mBaseModel.isCellEditable(finalOrder[row], column);
	}

	public Class getColumnClass(int aColumn) {
		return mBaseModel.getColumnClass(aColumn);
	}

	public int getColumnCount() {
		return mBaseModel.getColumnCount();
	}

	public String getColumnName(int aColumn) {
		return mBaseModel.getColumnName(aColumn);
	}

	public void setCriteria(Vector values)
	{
		criteria = values;
	}

	public Vector getCriteria()
	{
		return criteria;
	}

	public void setDoFilter(boolean b)
	{
		bDoFilter = b;
	}

	// may want to ignore monitoring the underlying table
	public void setIgnoreTableChanges(boolean b)
	{
		ignoreTableChanges = b;
	}

	// so the selection indices may be changed
	public void setKeyTable(JTable table)
	{
		mKeyTable = table;
		oldSelection = null;
	}

	// called by the constructor and when the model is replaced
	public void setModel(TableModel base) 
	{
		if (mBaseModel != null) mBaseModel.removeTableModelListener(this);
		mBaseModel = base;

		reallocateIndexes();
		// Replacing the model drops the current sort and all criteria, so filtering does nothing
		// until new criteria are set.
		sortColumn = -1;
		ascending = true;
		criteria = new Vector();

		mBaseModel.addTableModelListener(this);
	}

	public TableModel getModel()
	{
		return mBaseModel;
	}

	/**
	 * This is the reverse of getOriginalRow. It gives the view position of a base row, or -1 when
	 * that row is filtered out, by scanning the whole array.
	 */
	public int getModelIndex(int row)
	{
		int rowIndex = -1;

		if (finalOrder != null) {
			for (int idx = 0; idx < finalOrder.length; idx++) {
				if (finalOrder[idx] == row) {
					rowIndex = idx;
					break;
				}
			} // for idx
		}
		return rowIndex;
	}

	// return the original row - for example, if you are looking
	// at the appropriate row in the table model and need to get
	// the real row in the real table
	public int getOriginalRow(int row)
	{
		return finalOrder[row];
	}

	/**
	 * Converts view rows to base rows in place, overwriting the caller's array. When no rows are
	 * in view the result is empty, and a lone -1 also becomes empty.
	 */
	public int[] getOriginalRows(int[] rows)
	{
		if (finalOrder.length != 0) {
			for (int i = 0; i < rows.length; i++) {
				rows[i] = finalOrder[rows[i]];
			}
		} else {
			rows = new int[0];
		}

		if (rows.length == 1 && rows[0] == -1) rows = new int[0];

		return rows;
	}

	public int getRowCount()
	{
		return rowCount;
	}
	
	public int[] getSelectedOriginalRows()                                        
	{                                                                             
		int[] result = null;                                                      
		if (mKeyTable != null) {                                                  
			// populate with selected row
			result = mKeyTable.getSelectedRows();                                 
			if (result != null) {                                                 
				result = getOriginalRows(result);                                 
			}                                                                     
		}                                                                         
		return result;                                                            
	} 

	public void setValueAt(Object aValue, int aRow, int aColumn)
	{
		if (aRow < rowCount) {
			// Our own tableChanged is suppressed so the edit does not re-sort and move the row
			// being edited. The previous flag is restored afterwards, so calls can nest.
			boolean oldIgnore = ignoreTableChanges;
			ignoreTableChanges = true;
			mBaseModel.setValueAt(aValue, finalOrder[aRow], aColumn);
			ignoreTableChanges = oldIgnore;
		}
	}

	public Object getValueAt(int aRow, int aColumn)
	{
		// The line-number column shows the view position, so row 0 shows 1, and it never reads
		// base data.
		if ((aColumn == 0) && (bLineNumberCol)) {
			return new Integer(aRow + 1);
		} else {	
			if (aRow < rowCount) {
				return mBaseModel.getValueAt(finalOrder[aRow], aColumn);
			} 
			return null;
		}
	}

	public MouseListener addMouseListenerToHeaderInTable(JTable table, 
		final int minimumClicks, final int startingColumn)
	{ 
		final SortableFilterableTableDecorator sorter = this; 
		final JTable tableView = table; 
		tableView.setColumnSelectionAllowed(false); 
		MouseAdapter listMouseListener = new MouseAdapter() { 

			final int minClicks = minimumClicks;

			public void mouseClicked(MouseEvent e) { 
				TableColumnModel columnModel = tableView.getColumnModel(); 
				int viewColumn = columnModel.getColumnIndexAtX(e.getX()); 
				int column = tableView.convertColumnIndexToModel(viewColumn); 
				if ((e.getClickCount() >= minClicks) && 
					(column >= startingColumn))
				{
					// Clicking the current sort column flips its direction. A different column
					// sorts ascending, or descending when Shift is held.
					if (column == sortColumn) {
						sorter.sortByColumn(column, !ascending); 
					} else {
						// shift-press sorts in the opposite order
						int shiftPressed = e.getModifiers()&InputEvent.SHIFT_MASK; 
						sorter.sortByColumn(column, (shiftPressed == 0)); 
					}

					tableView.getTableHeader().repaint(); 
				}
			} // mouseClicked

		}; // MouseAdapter

		JTableHeader th = tableView.getTableHeader(); 
		th.addMouseListener(listMouseListener); 
		return listMouseListener; 
	}

	public void dispose()
	{
		mBaseModel.removeTableModelListener(this);
		mBaseModel = null;
		mKeyTable = null;
		sortedOrder = finalOrder = oldSelection = null;
	}

	public void doFilter(boolean doit)
	{
		doFilter(doit, true);
	}

	public void doFilter(boolean doit, boolean saveAndFire)
	{
		// An empty criteria list shows every row even when filtering is switched on.
		if (doit && criteria.size() != 0) {

			if (saveAndFire) saveOldSelection();

			// The array is sized for all rows. Entries past rowCount stay -1.
			finalOrder = new int[sortedOrder.length];
			rowCount = 0;

			for (int r = 0; r < sortedOrder.length; r++) {

				finalOrder[r] = -1;

				boolean accepted = true;

				// Criteria combine left to right with no precedence: A, then OR B, then AND C
				// gives (A || B) && C. The first criterion's own logic is ignored.
				for (int c = 0; c < criteria.size(); c++) {
					CriteriaItem ci = (CriteriaItem)criteria.elementAt(c);
					// apply each criteria in turn
					boolean accept1 = ci.accept(mBaseModel.getValueAt(
						sortedOrder[r], ci.getColumnIdx()));
					// First always ANDs
					// otherwise use the logic for this criteria
					if (c == 0 || ci.isLogicAND()) {
						accepted &= accept1;
					} else {
						accepted |= accept1;
					}
				}
				if (accepted) {
					finalOrder[(rowCount++)] = sortedOrder[r];
				}
			}

		} else {
			finalOrder = sortedOrder.clone();
			rowCount = sortedOrder.length;
		}
		if (saveAndFire) {
			fireTableChanged(new TableModelEvent(this));
			restoreOldSelection();
		}
	}

	// re-applies the current sort and filter, keeping the selection
	public void reSortAndFilter()
	{
		saveOldSelection();

		// sortByColumn rebuilds the indexes and filters by itself, so only the unsorted case needs
		// the explicit reset here.
		if (sortColumn >= 0) sortByColumn(sortColumn, ascending, false);
		else {
			reallocateIndexes();
			doFilter(bDoFilter, false);
		}

		restoreOldSelection();
	}

	public void reallocateIndexes()
	{
		// initialize to unsorted, unfiltered
		rowCount = mBaseModel.getRowCount();
		sortedOrder = new int[rowCount];
		finalOrder = new int[rowCount];
		for (int row = 0; row < rowCount; row++)
			finalOrder[row] = sortedOrder[row] = row;
	}

	public void sortByColumn(int column, boolean ascending, boolean saveAndFire)
	{
		this.ascending = ascending;
		sortColumn = column;

		if (saveAndFire) saveOldSelection();

		// This must run before sorting. It makes finalOrder the identity, so compareRows, which
		// reads through getValueAt, sees base rows.
		reallocateIndexes();
		// Both arrays must start with equal contents because single-element ranges are never
		// copied. The sorted result ends up in sortedOrder.
		shuttlesort(sortedOrder.clone(), sortedOrder, 0, sortedOrder.length);

		doFilter(bDoFilter, false);

		if (saveAndFire) {
			fireTableChanged(new TableModelEvent(this));
			restoreOldSelection();
		}
	}

	public void sortByColumn(int column, boolean ascending) {
		sortByColumn(column, ascending, true);
	}

	int compareRows(int row1, int row2) {
		int result = 0;
		// When the line-number column is the sort column, these values are row+1, so the result
		// follows base order.
		Object o1 = getValueAt(row1, sortColumn);
		Object o2 = getValueAt(row2, sortColumn);

		if (o1 == null && o2 == null) {
			return 0;
		} else if (o1 == null) { // Define null less than everything.
			result = -1;
		} else if (o2 == null) {
			result = 1;
		}

		// Comparable values compare themselves, anything else by its string form
		if (result == 0) {
			if (o1 instanceof Comparable) result = ((Comparable)o1).compareTo(o2);
			else result = o1.toString().compareTo(o2.toString());
		}

		// Descending negates the result, which also moves nulls to the end.
		return (ascending ? result : -result);
	}

	public void swap(int i, int j) {
		int tmp = sortedOrder[i];
		sortedOrder[i] = sortedOrder[j];
		sortedOrder[j] = tmp;
	}

	// It requires twice the space of an in-place algorithm and makes
	// NlogN assigments shuttling the values between the two arrays.
	// Unlike qsort, it is stable.
	void shuttlesort(int from[], int to[], int low, int high) {
		if (high - low < 2) {
			return;
		}
		int middle = (low + high)/2;
		shuttlesort(to, from, low, middle);
		shuttlesort(to, from, middle, high);

		int p = low;
		int q = middle;
		/* This is an optional short-cut; at each recursive call,
		check to see if the elements in this subset are already
		ordered.  If so, no further comparisons are needed; the
		sub-array can just be copied.  The array must be copied rather
		than assigned otherwise sister calls in the recursion might
		get out of sinc.  When the number of elements is three they
		are partitioned so that the first set, [low, mid), has one
		element and and the second, [mid, high), has two. We skip the
		optimisation when the number of elements is three or less as
		the first compare in the normal merge will produce the same
		sequence of steps. */
		if (high - low >= 4 && compareRows(from[middle-1], from[middle]) <= 0) {
			for (int i = low; i < high; i++) {
				to[i] = from[i];
			}
			return;
		}

		// A normal merge.

		for(int i = low; i < high; i++) {
			// Ties are taken from the left half, which keeps the sort stable.
			if (q >= high || (p < middle && compareRows(from[p], from[q]) <= 0)) {
				to[i] = from[p++];
			}
			else {
				to[i] = (from[q++]);
			}
		}
	}

	public void tableChanged(TableModelEvent e)
	{
		if (!ignoreTableChanges) {
			saveOldSelection();
			int[] selection = oldSelection;
			reSortAndFilter();
			// let our listeners know
			if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
				fireTableChanged(new TableModelEvent(this, TableModelEvent.HEADER_ROW));
			} else {
				fireTableChanged(new TableModelEvent(this));
			}
			oldSelection = selection;
			restoreOldSelection();
		}
	}

	protected void restoreOldSelection()
	{
		if (mKeyTable != null) {
			if (oldSelection != null && oldSelection.length > 0) {
				try {
					// look for the same rows in the new ordering
					int newRow, aGoodRow = -1;
	
					// The clear and the re-adds reach listeners as one batched selection change.
					mKeyTable.getSelectionModel().setValueIsAdjusting(true);
					mKeyTable.clearSelection();
					for (int i = 0; i < oldSelection.length; i++) {
						// Rows that are now filtered out are left unselected.
						newRow = getModelIndex(oldSelection[i]);
						if (newRow >= 0) {
							aGoodRow = newRow;
							mKeyTable.addRowSelectionInterval(newRow, newRow);
						}
					}
					mKeyTable.getSelectionModel().setValueIsAdjusting(false);
	
					if (aGoodRow >= 0) {
						// ensure it is visible, and make lead selection
						mKeyTable.addRowSelectionInterval(aGoodRow, aGoodRow);
						// Scrolls to the editing column if there is one, otherwise to column 0.
						int column = mKeyTable.getEditingColumn();
						if (column < 0) column = 0;
						Rectangle r = mKeyTable.getCellRect(aGoodRow, column, false);
						mKeyTable.scrollRectToVisible(r);
					}
				} catch (RuntimeException rte) {
					// the selection could not be restored; ignore
				}
			}
		}
		// Cleared even when nothing was restored, so the next save takes a fresh snapshot.
		oldSelection = null;
	}

	protected void saveOldSelection()
	{
		// Only the outermost save takes effect. Nested saves keep the first snapshot until a
		// restore clears it.
		if (oldSelection == null) {
			oldSelection = getSelectedOriginalRows();
		}
	}
}

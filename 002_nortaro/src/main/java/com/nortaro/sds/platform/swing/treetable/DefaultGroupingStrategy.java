package com.nortaro.sds.platform.swing.treetable;

import com.jidesoft.grid.Row;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A {@link GroupingStrategy} which looks at particular columns to determine
 * group membership.
 * <p>
 * 
 */
public class DefaultGroupingStrategy implements GroupingStrategy {
	private int[] columns;
	private String name;
	private String emptyGroupTitle;
	private StringBuffer buffer;

	/**
	 * Constructor
	 * 
	 * @param strategyName
	 *            The strategy name for display purposes
	 * @param columnIndex
	 *            The column index to be used for grouping
	 * @param emptyGroupTitle
	 *            The title assigned to the empty group (i.e., rows with a
	 *            <code>null</code> or <code>""</code> for the given column
	 *            index).
	 */
	public DefaultGroupingStrategy(String strategyName, int columnIndex,
			String emptyGroupTitle) {
		this(strategyName, new int[] { columnIndex }, emptyGroupTitle);
	}

	public DefaultGroupingStrategy(String strategyName, int[] columnIndices,
			String emptyGroupTitle) {
		this.name = strategyName;
		this.columns = columnIndices;
		this.emptyGroupTitle = emptyGroupTitle;
		this.buffer = new StringBuffer();
	}

	/**
	 * 
	 * @return The strategy name.
	 */
	public String getStrategyName() {
		return name;
	}

	/**
	 * Returns the strategy name for display purposes.
	 * 
	 * @return The strategy name for display purposes.
	 */
	public String toString() {
		return getStrategyName();
	}

	/**
	 * Transforms the given List of {@link WellRow}s into a list of groups.
	 * 
	 * @param ungroupedRows
	 *            List of ungrouped {@link WellRow}s (i.e., not part of a group
	 *            or an ungrouped {@link GroupRow}).
	 * 
	 * @return List of groups for the given List of rows (i.e., the transformed
	 *         List that is to be set via
	 *         {@link AbstractPlateTableModel#setOriginalRows(java.util.List)});
	 */
	public List<Row> getGroups(List<WellRow> ungroupedRows) {

		List<Row> expandableRows = new ArrayList<Row>();

		HashMap groups = new HashMap();

		for (int i = 0; i < ungroupedRows.size(); i++) {
			Row current = (Row) ungroupedRows.get(i);
			// Rows with equal keys share a group, and within a group they keep their input order.
			Object value = getKey(current);
			List rows = (List) groups.get(value);
			if (rows == null) {
				rows = new ArrayList();
				groups.put(value, rows);
			}
			rows.add(current);
		}

		Set keySet = groups.keySet();
		List keyList = new ArrayList();
		keyList.addAll(keySet);
		// The keys are Strings, so they sort lexically: "10" sorts before "9".
		Collections.sort(keyList);

		Iterator keys = keyList.iterator();

		// save a pointer to the empty group.
		GroupRow row = null;
		while (keys.hasNext()) {
			Object key = keys.next();
			GroupRow groupRow = new GroupRow((List) groups.get(key), key);
			// The empty group is held back so it is always last, whatever its title sorts as.
			if (emptyGroupTitle.equals(key)) {
				// save a pointer
				row = groupRow;
			} else {
				expandableRows.add(groupRow);
			}
		}

		// add the empty group to the end of the list.
		if (row != null) {
			expandableRows.add(row);
		}

		return expandableRows;
	}

	/**
	 * For a given Row, get a String key which identifies its group. For
	 * instance, you may want WellRows that have an identical combination of a
	 * Task and Marker to be in a group together. For this, you would concatenate
	 * those values in a specific order and gather them together by that key.
	 * <p>
	 * If the row does not have a non-empty ("") value in any of the columns of
	 * concern (passed in the constructor by the <code>columnIndices</code>),
	 * then the row is part of the group designated by
	 * {@link #DefaultGroupingStrategy(String, int, String)}s
	 * <code>emptyGroupTitle</code> argument.
	 * 
	 * @param row
	 *            The Row whose key we want to retrieve.
	 * 
	 * @return The key
	 */
	protected String getKey(Row row) {
		// One buffer is reused for every call on this instance. toString below makes the returned
		// key independent of later calls.
		buffer.setLength(0);
		for (int i = 0; i < this.columns.length; i++) {
			Object value = row.getValueAt(this.columns[i]);
			// Null values are skipped without a placeholder. So values (null, "B") give the key
			// "B", the same as ("B", null).
			if (value != null) {
				if (buffer.length() > 0) {
					// Values are joined with " - ", e.g. "A" and "B" give "A - B".
					buffer.append(" - ");
				}
				buffer.append(value);
			}
		}

		// All values null gives the empty-group title. An empty string still adds a separator,
		// e.g. ("", "") gives " - ".
		if (buffer.length() == 0) {
			return this.emptyGroupTitle;
		}
		return buffer.toString();
	}
}

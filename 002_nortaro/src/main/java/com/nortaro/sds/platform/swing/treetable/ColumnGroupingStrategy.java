package com.nortaro.sds.platform.swing.treetable;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.jidesoft.grid.Row;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * A {@link GroupingStrategy} for performing grouping operations on Columns.
 * <p>
 * 
 */
public class ColumnGroupingStrategy implements GroupingStrategy {

	// =================
	// Static Data
	// =================

	private static final I18nHelper i18nHelper = new I18nHelper(
			ColumnGroupingStrategy.class);

	/**
	 * Transforms the given List of {@link WellRow}s into a list of groups,
	 * one per plate column (numbered from 1), sorted by column.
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
			GridCoordinate coord = ((WellRow) current).getGridCoordinate();
			// Plate columns are 0-based in the coordinate but groups are numbered from 1, so
			// column 0 becomes group 1.
			Integer column = new Integer(coord.getColumn() + 1);
			List rows = (List) groups.get(column);
			if (rows == null) {
				rows = new ArrayList();
				groups.put(column, rows);
			}
			rows.add(current);
		}

		List keys = new ArrayList(groups.keySet());
		// The keys are Integers, so they sort numerically: group 10 comes after 9.
		Collections.sort(keys);

		for (int i = 0; i < keys.size(); i++) {
			Object key = keys.get(i);
			// Each group keeps its rows in their input order. Empty input gives an empty list.
			expandableRows.add(new GroupRow((List) groups.get(key), key));

		}

		return expandableRows;
	}

	public String getStrategyName() {
		return i18nHelper.getMessage("ColumnGroupingStrategy.Name");
	}

	/**
	 * Returns the strategy name for display purposes.
	 * 
	 * @return The strategy name for display purposes.
	 */
	public String toString() {
		return getStrategyName();
	}
}

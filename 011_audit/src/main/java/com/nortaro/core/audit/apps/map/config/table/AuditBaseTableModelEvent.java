package com.nortaro.core.audit.apps.map.config.table;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

/**
 * TableModelEvent that carries all deleted rows in one shot instead of
 * one by one.
 */
class AuditBaseTableModelEvent extends TableModelEvent {
	private IntVector deleted_rows = new IntVector();

	AuditBaseTableModelEvent(TableModel source, IntVector del_rows, int firstRow, int lastRow, int column,
			int type) {
		super(source);
		// This initial vector is discarded. The caller's vector is kept by reference, so later
		// changes to it show in getDeletedRows.
		this.deleted_rows.removeAllElements();
		this.deleted_rows = del_rows;
		// The protected fields are set directly because only the source-only superclass
		// constructor is used.
		this.firstRow = firstRow;
		this.lastRow = lastRow;
		this.column = column;
		this.type = type;
	}

	IntVector getDeletedRows() {
		return deleted_rows;
	}
}

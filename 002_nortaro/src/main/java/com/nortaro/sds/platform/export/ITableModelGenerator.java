/*
 * Builds the Swing TableModel for an exportable from its preference and column info, and lists
 * supported wide columns.
 */
package com.nortaro.sds.platform.export;

import javax.swing.table.TableModel;

public interface ITableModelGenerator
{
	TableModel getTableModel( IExportable exportable, IExportPreference pref, ColumnInfoContainer columnInfoContainer );

	String[] getSupportedWideColumns();

	String getSupportedWideColumnName( String wideColumnID );

}

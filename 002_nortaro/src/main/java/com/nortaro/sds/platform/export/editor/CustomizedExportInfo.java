/*
 * Pairs a table with the export preference it is exported under, and adapts that table into the
 * tabular data source the export generator reads.
 */
package com.nortaro.sds.platform.export.editor;

import com.nortaro.sds.platform.export.ExportType;
import com.nortaro.sds.platform.export.IExportPreference;
import com.nortaro.sds.platform.export.ITabularDataSource;
import com.nortaro.sds.platform.export.impl.SwingTabularDataSource;

import javax.swing.JTable;

public class CustomizedExportInfo
{
  private JTable mTable;
  private IExportPreference mPreference;

  public CustomizedExportInfo(JTable table, IExportPreference pref)
  {
    mTable = table;
    mPreference = pref;
  }

  /**
   * Returns a new data source wrapping the same table on each call.
   */
  public ITabularDataSource getTabularDataSource()
  {
    return new SwingTabularDataSource(mTable);
  }

  public IExportPreference getPreference()
  {
    return mPreference;
  }

  public ExportType getType()
  {
    return mPreference.getType();
  }
}

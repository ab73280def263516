/*
 * Base panel for the export editor that holds the exportable and its configuration, with
 * preference accessors that all delegate to the configuration. Subclasses override updateViewUI to
 * refresh their view and extend uninitialize to drop their own references.
 */
package com.nortaro.sds.platform.export.editor;

import com.nortaro.sds.platform.export.ExportType;
import com.nortaro.sds.platform.export.IExportConfiguration;
import com.nortaro.sds.platform.export.IExportPreference;
import com.nortaro.sds.platform.export.IExportable;
import com.nortaro.sds.platform.i18n.I18nHelper;

import java.util.Collection;

import javax.swing.JPanel;

public abstract class ExportComponent extends JPanel
{
  /**
   * Created from getClass(), so messages are read for the runtime subclass rather than for this
   * base class.
   */
  protected I18nHelper mI18nHelper = new I18nHelper(getClass());
  protected IExportConfiguration mConfiguration;
  protected IExportable          mExportable;

  public ExportComponent(IExportable exportable, IExportConfiguration config)
  {
    mConfiguration = config;
    mExportable = exportable;
  }

  public IExportPreference getPreference(ExportType type)
  {
    return mConfiguration.getPreference(type);
  }

  public void setPreference(ExportType type, IExportPreference preference)
  {
    mConfiguration.setPreference(type, preference);
  }

  public Collection<IExportPreference> getPreferences()
  {
    return mConfiguration.getAllPreferences();
  }

  public IExportConfiguration getConfiguration()
  {
    return mConfiguration;
  }

  public IExportable getExportable()
  {
    return mExportable;
  }

  public void updateViewUI()
  {

  }

  public void uninitialize()
  {
    mExportable = null;
  }
}

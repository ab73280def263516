package com.nortaro.sds.platform.export.editor;

import com.nortaro.sds.platform.export.IExportPreference;
import com.nortaro.sds.platform.export.IExportable;

import javax.swing.JTable;

/**
 * Custom panel for a content component of an export.
 * This components is responsible to collecting/editing export customization
 */
public abstract class AbstractCustomizeContentCardPanel extends ExportComponent
{
  private static final long serialVersionUID = 1795616244744417093L;

  protected IExportPreference mPreference;

  /**
   * Constructor.
   * 
   * @param exportable
   *          the selected exportable
   * @param preference
   *          the export configuration/preference needed to customize content
   */
  public AbstractCustomizeContentCardPanel(IExportable exportable, IExportPreference preference)
  {
    // A card has no configuration of its own and works only on the preference passed in, so
    // getConfiguration returns null for every card.
    super(exportable, null);
    mPreference = preference;
  }

  /**
   * This is the preference the customize panel reads to fill its header labels whenever this card
   * is selected.
   */
  protected IExportPreference getPreference()
  {
    return mPreference;
  }

  /**
   * Gets the UI Table component.
   * 
   * @return table UI component
   */
  protected abstract JTable getContentTable();
}

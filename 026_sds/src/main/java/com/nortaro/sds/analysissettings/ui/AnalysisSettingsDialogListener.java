package com.nortaro.sds.analysissettings.ui;

import java.util.EventListener;

/**
 * Called after OK or Apply has saved the dialog's settings into the group.
 */
public interface AnalysisSettingsDialogListener extends EventListener {

  /**
   * Called when the analysis settings have been changed.
   */
  public void analysisSettingsChanged();
    
}

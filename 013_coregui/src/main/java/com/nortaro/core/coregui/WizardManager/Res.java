/*
 * Default captions for the wizard's Next, Back, Finish and Cancel buttons, read by
 * WizardManagerDialog through ResourceBundle.
 */
package com.nortaro.core.coregui.WizardManager;

import java.util.ListResourceBundle;

public class Res extends ListResourceBundle {
  static final Object[][] contents = new String[][] {
      {"WizardNextButton", "Next >"},
      {"WizardBackButton", "< Back"},
      {"WizardFinishButton", "Finish"},
      {"Cancel", "Cancel"},
  };

  public Object[][] getContents() {
    return contents;
  }
}

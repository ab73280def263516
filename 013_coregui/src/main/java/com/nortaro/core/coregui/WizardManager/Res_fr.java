/*
 * French bundle giving the same four button keys their own captions; getBundle picks it over Res
 * when the locale is French.
 */
package com.nortaro.core.coregui.WizardManager;

public class Res_fr extends Res {
  static final Object[][] contents = new String[][] {
      { "WizardNextButton",               "Acc Very Long French Next >" },
      { "WizardBackButton",               "Acc Very Long French < Back" },
      { "WizardFinishButton",             "Acc Very Long French Finish" },
      { "Cancel", "Acc Very Long French Cancel"},
  };

  public Object[][] getContents() {
    return contents;
  }
}

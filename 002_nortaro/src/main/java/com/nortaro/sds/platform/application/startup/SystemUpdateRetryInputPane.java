/*
 * Shows a localized update-failure message and reports which option the user picked.
 * getConfirmation resets the stored choice and blocks the caller; the button action that fires
 * stores its option code and then unblocks, so the caller reads that code once block returns.
 */
package com.nortaro.sds.platform.application.startup;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class SystemUpdateRetryInputPane extends StartupInputPane {

  private static final long serialVersionUID = -261217348045033465L;
  private static final I18nHelper I18N_HELPER = new I18nHelper(SystemUpdateRetryInputPane.class);

  public static final int RETRY_OPTION = 0;
  public static final int CONTINUE_OPTION = 1;

  /**
   * Holds -1 until an action stores RETRY_OPTION or CONTINUE_OPTION, and is reset on every
   * getConfirmation call, so an earlier answer is never returned.
   */
  private int mOption = -1;

  SystemUpdateRetryInputPane() {
    super(I18N_HELPER.getMessage("SystemUpdateRetryInputPane.Failure.Message"));
  }

  @Override public synchronized int getConfirmation() {
    mOption = -1;
    block();
    return mOption;
  }

  class RetryAction extends AbstractAction {

    public void actionPerformed(ActionEvent e) {
      mOption = RETRY_OPTION;
      unblock();
    }

  }

  class ContinueAction extends AbstractAction {

    public void actionPerformed(ActionEvent e) {
      mOption = CONTINUE_OPTION;
      unblock();
    }

  }

  @Override Action[] getOptions() {
    Action retryAction = new RetryAction();
    I18N_HELPER.setPropertiesFor(retryAction, "SystemUpdateRetryInputPane.retryAction");
    Action continueAction = new ContinueAction();
    I18N_HELPER.setPropertiesFor(continueAction, "SystemUpdateRetryInputPane.continueAction");
    // Only the continue option is offered to the user.
    return new Action[] { continueAction };
  }

}

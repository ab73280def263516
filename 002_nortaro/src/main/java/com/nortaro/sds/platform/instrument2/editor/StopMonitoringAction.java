/*
 * Action that asks the console controller to stop monitoring, showing a progress dialog while the
 * call runs in a SwingWorker and an error dialog naming the instrument if it reports failure. The
 * profile supplies only the instrument name for these messages; the controller call itself takes
 * no profile. Without a profile the action does nothing.
 */
package com.nortaro.sds.platform.instrument2.editor;

import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.InstrumentProfile;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.SwingWorker;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * <code>StopMonitoringAction</code> defines operations to disconnect an <code>Instrument</code>.
 * 
 */
class StopMonitoringAction extends AbstractAction {

  private static final long serialVersionUID = 1336174782084767375L;

  private static final Logger LOGGER = Logger.getLogger(StopMonitoringAction.class);

  // I18N helper
  private static I18nHelper I18N_HELPER = new I18nHelper(StopMonitoringAction.class);

  // Profile.
  private InstrumentProfile mProfile;

  // Controller.
  private IInstrumentConsoleUseCaseController mController;

  private SwingWorker mSwingWorker;

  /**
   * Constructs a <code>StopMonitoringAction</code>.
   */
  public StopMonitoringAction() {
    this(null);
  }

  /**
   * Constructs a <code>StopMonitoringAction</code> with the given <code>InstrumentProfile</code>.
   * 
   * @param profile InstrumentProfile used to disconnect.
   */
  public StopMonitoringAction(InstrumentProfile profile) {
    setProfile(profile);
    mController = (IInstrumentConsoleUseCaseController) SDSApplicationContextFactory.buildContext()
        .getBean("instrumentConsoleUseCaseController");
  }

  /**
   * Sets <code>InstrumentProfile</code>.
   * 
   * @param profile InstrumentProfile.
   */
  public void setProfile(InstrumentProfile profile) {
    // Unlike StartMonitoringAction, the enabled state is not changed here; the null check in
    // actionPerformed covers a missing profile.
    mProfile = profile;
  }

  /**
   * Disconnects this <code>InstrumentProfile</CODE> from its corresponding <code>Instrument</code>.
   * 
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    if (mProfile == null)
      return;

    final Frame owner = Application.getInstance().getActiveDesktop().getRootFrame();

    // Get parameters.
    final String instName = mProfile.getInstrumentName();
    final String title = I18N_HELPER.getMessage("STOP");
    final String disconnectMsg =
        I18N_HELPER.getMessage("StopMonitoringAction.DISCONNECTING_MSG", new String[] {instName});
    final ConnectionProgressDialog progressDlg =
        new ConnectionProgressDialog(owner, title, disconnectMsg);

    mSwingWorker = new SwingWorker() {
      @Override
      public Object construct() {
        boolean success = false;

        try {
          // Takes no profile argument, so whatever the controller is currently monitoring is
          // stopped. An exception is logged and counts as failure.
          success = mController.stopMonitoringInstrument();
        } catch (Exception e) {
          LOGGER.error(e);
        }

        return success;
      }

      @Override
      public void finished() {
        progressDlg.setVisible(false);
        progressDlg.dispose();

        // This is the Boolean from construct. There is no interrupted flag here, so any false
        // result raises the error box.
        Boolean isDisconnected = (Boolean) mSwingWorker.get();
        if (!isDisconnected.booleanValue()) {
          String errMsg =
              I18N_HELPER.getMessage("StopMonitoringAction.DISCONNECT_ERROR", new String[] {instName});
          String title = I18N_HELPER.getMessage("ERROR");
          JOptionPane.showMessageDialog(owner, errMsg, title, JOptionPane.ERROR_MESSAGE);
        }
      }
    };
    // Unlike StartMonitoringAction, no window listener is added, so closing the progress dialog
    // does not interrupt this worker.
    mSwingWorker.start();

    SwingUtil.centerInScreen(owner, progressDlg);
    progressDlg.setVisible(true);
  }
}

/*
 * Action that asks the console controller to start monitoring its profile's instrument, showing a
 * progress dialog while the call runs in a SwingWorker. It is enabled only while a profile is set.
 * Closing the progress dialog interrupts the worker and suppresses the failure message; otherwise
 * a false or failed result raises an error dialog naming the instrument.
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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

/**
 * <code>StartMonitoringAction</code> defines operations to connect an <code>InstrumentProfile</code> to the
 * corresponding <code>Instrument</code>.
 * 
 */
class StartMonitoringAction extends AbstractAction {

  private static final long serialVersionUID = 1304199993542464957L;

  private static final Logger LOGGER = Logger.getLogger(StartMonitoringAction.class);

  // I18N_HELPER
  private static I18nHelper I18N_HELPER = new I18nHelper(StartMonitoringAction.class);

  // Profile.
  private InstrumentProfile mProfile;

  // Controller.
  private IInstrumentConsoleUseCaseController mController =
      (IInstrumentConsoleUseCaseController) SDSApplicationContextFactory.buildContext()
          .getBean("instrumentConsoleUseCaseController");

  private SwingWorker mSwingWorker;

  /**
   * Constructs a <code>StartMonitoringAction</code>.
   */
  public StartMonitoringAction() {
    this(null);
  }

  /**
   * Constructs a <code>StartMonitoringAction</code> with the given profile.
   * 
   * @param profile InstrumentProfile used to connect.
   */
  public StartMonitoringAction(InstrumentProfile profile) {
    setProfile(profile);
  }

  /**
   * Sets <code>InstrumentProfile</code>.
   * 
   * @param profile InstrumentProfile.
   */
  public void setProfile(InstrumentProfile profile) {
    mProfile = profile;
    // actionPerformed has no null check of its own; it relies on the action being disabled while
    // no profile is set.
    setEnabled(mProfile != null);
  }

  /**
   * Connects the <code>InstrumentProfile</CODE> to its corresponding <code>Instrument</code>.
   * 
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    // The frame of the active desktop owns both the progress dialog and any error dialog.
    final Frame owner = Application.getInstance().getActiveDesktop().getRootFrame();

    // Get parameters.
    final String instName = mProfile.getInstrumentName();
    final String title = I18N_HELPER.getMessage("MONITOR");
    final String connectMsg = I18N_HELPER.getMessage("StartMonitoringAction.CONNECTING_MSG", new String[] {instName});
    final ConnectionProgressDialog progressDlg =
        new ConnectionProgressDialog(owner, title, connectMsg);

    progressDlg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    // Closing the window interrupts the worker; the overridden interrupt below records this so
    // finished stays silent.
    progressDlg.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        mSwingWorker.interrupt();
      }
    });

    mSwingWorker = new SwingWorker() {
      boolean interrupted = false;

      @Override
      public Object construct() {
        boolean success = false;

        try {
          // An exception is logged and leaves success false, so it is reported the same way as a
          // false return.
          success = mController.monitorInstrument(mProfile);
        } catch (Exception e) {
          LOGGER.error(e);
        }

        return success;
      }

      @Override
      public void finished() {
        progressDlg.setVisible(false);
        progressDlg.dispose();

        // The value read here is the Boolean that construct returned, so a thrown exception shows
        // up as false.
        Boolean isConnected = (Boolean) mSwingWorker.get();
        // Example: if the user closes the dialog and the connection then fails, interrupted is
        // true and no error box appears.
        if (!interrupted && !isConnected.booleanValue()) {
          String errMsg = I18N_HELPER.getMessage("StartMonitoringAction.CONNECT_ERROR", new String[] {instName});
          String title = I18N_HELPER.getMessage("ERROR");
          JOptionPane.showMessageDialog(owner, errMsg, title, JOptionPane.ERROR_MESSAGE);
        }
      }

      @Override
      public void interrupt() {
        super.interrupt();
        interrupted = true;
      }
    };
    // The worker is started before the progress dialog is shown; finished later hides and disposes
    // it.
    mSwingWorker.start();

    SwingUtil.centerInScreen(owner, progressDlg);
    progressDlg.setVisible(true);
  }
}

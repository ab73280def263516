/*
 * Connects an instrument while a modal progress dialog blocks the user, then reports the result.
 * connect returns at once if the instrument is already connected. Otherwise it runs inst.connect
 * in a SwingWorker's construct step, then shows the dialog, and reads the worker's result once the
 * dialog is released. The worker's finished step hides and disposes the dialog, which ends the
 * blocked setVisible call, and shows an error box when the attempt simply failed.
 */
package com.nortaro.sds.platform.instrument2.editor;

import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.InstrumentChangedException;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.SwingWorker;

import java.awt.Frame;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;

public class InstrumentConnectionUtility {

    private static I18nHelper I18N_HELPER = new I18nHelper(InstrumentConnectionUtility.class);

    private final static String DEFAULT_TITLE = I18nHelper.getMessage(InstrumentConnectionUtility.class, "InstrumentConnectionUtility.DEFAULT_TITLE");

    public InstrumentConnectionUtility() {
    }

    private SwingWorker mSwingWorker;

    /**
     * A null timeoutSeconds falls back to the stored preference and a null dlgTitle to
     * DEFAULT_TITLE; returns false after the error box on failure, and throws
     * InstrumentChangedException when the connect attempt threw it.
     */
    public boolean connect(final IInstrument inst, Integer timeoutSeconds, final String dlgTitle) throws InstrumentChangedException
    {
        boolean isConnected = inst.isConnected();

        if (!isConnected) {
            final Frame owner = Application.getInstance().getActiveDesktop().getRootFrame();
            final String instName = inst.getName();

            final String title = (dlgTitle == null ? DEFAULT_TITLE : dlgTitle);
            final String connectMsg = I18N_HELPER.getMessage("InstrumentConnectionUtility.CONNECTING_MSG", new String[] { instName });

            final ConnectionProgressDialog progressDlg = new ConnectionProgressDialog(owner, title, connectMsg);

            // Read from the user preferences node "instrument", key "connection-timeout"; 0 when
            // nothing is stored.
            final int DEFAULT_TIMEOUT = Preferences.userRoot().node(NODE_INSTRUMENT).getInt(CONNECTION_TIMEOUT_KEY, 0);
            final int timeout = (timeoutSeconds != null ? timeoutSeconds.intValue() : DEFAULT_TIMEOUT);

            mSwingWorker = new SwingWorker() {
                @Override
                public Object construct() {
                    boolean connected = false;
                    try {
                        // Seconds become milliseconds here, e.g. a timeout of 30 is passed as
                        // 30000.
                        connected = inst.connect(timeout * 1000);
                    }
                    catch (InstrumentChangedException ice) {
                        ice.printStackTrace();
                        // The exception is printed and turned into a null result; connect checks
                        // for null after the dialog closes and throws a new one.
                        return null;
                    }
                    return new Boolean(connected);
                }

                @Override
                public void finished() {
                    progressDlg.setVisible(false);
                    progressDlg.dispose();

                    Boolean isConnected = (Boolean) mSwingWorker.get();
                    // null means the instrument changed; the caller gets an exception instead
                    if (isConnected != null && !isConnected) {
                        String errMsg = I18N_HELPER.getMessage("InstrumentConnectionUtility.CONNECT_ERROR", new String[] { instName });
                        String title = I18N_HELPER.getMessage("ERROR");
                        JOptionPane.showMessageDialog(owner, errMsg, title, JOptionPane.ERROR_MESSAGE);
                    }
                }
            };

            // Started before the dialog is shown, because the modal setVisible(true) below does
            // not return until finished() hides it.
            mSwingWorker.start();

            SwingUtil.centerInScreen(owner, progressDlg);
            progressDlg.setVisible(true);

            if (mSwingWorker.get() == null) {
                // The caught exception was only printed, so this one carries an empty message.
                throw new InstrumentChangedException("");
            }

            isConnected = ((Boolean) mSwingWorker.get()).booleanValue();
        }
        return isConnected;
    }

    private final static String NODE_INSTRUMENT = "instrument";
    private final static String CONNECTION_TIMEOUT_KEY = "connection-timeout";

}

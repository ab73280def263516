/*
 * Shows errors, help and status messages on top of a Spring context built in the constructor,
 * looking up the root frame and status bar by bean name on each use. Requests from any thread are
 * moved onto the Swing event thread before a dialog or status update is made. Error messages open
 * a modal dialog, but while one is open, further errors go to the status bar as warnings, tracked
 * by a synchronized flag.
 */
package com.nortaro.sds.platform.framework.impl;

import com.nortaro.sds.platform.algorithms.AlgorithmException;
import com.nortaro.sds.platform.framework.IDesktop;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.util.HelpLauncher;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.Frame;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.springframework.context.ConfigurableApplicationContext;

public class Desktop implements IDesktop {
    private ConfigurableApplicationContext mContext;
    private boolean mDisplayingModalDialog;

    private static final String KEY_ROOT_FRAME = "root-frame";

    public Desktop() {
        mContext = SDSApplicationContextFactory.buildContext();
        mDisplayingModalDialog = false;
    }

    public Frame getRootFrame() {
        return (Frame) mContext.getBean(KEY_ROOT_FRAME);
    }

    @Deprecated
    public void showException(final Exception e) {
        if (SwingUtilities.isEventDispatchThread()) {
            doShowException(e);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    doShowException(e);
                }
            });
        }
    }

    /**
     * For an AlgorithmException the dialog title is the localized ALGO_ERROR text filled with the
     * algorithm description, and the body is the exception's own message. For any other exception
     * the body is the cause's message when a cause exists, else the exception's own message.
     */
    @Deprecated
    protected void doShowException(Exception e) {
        Frame root = getRootFrame();

        if (e instanceof AlgorithmException) {
            AlgorithmException ae = (AlgorithmException) e;
            String errorMsg = I18nHelper.getMessage(Desktop.class, "Desktop.ALGO_ERROR",
                    new String[] {ae.getAlgorithmDescription()});

            JOptionPane.showMessageDialog(root, ae.getMessage(), errorMsg, JOptionPane.ERROR_MESSAGE);
        } else {
            String msg;
            if (e.getCause() != null)
                msg = e.getCause().getMessage();
            else
                msg = e.getMessage();

            JOptionPane.showMessageDialog(root, msg, I18nHelper.getMessage(Desktop.class, "Desktop.UNEXPECTED_ERROR"),
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    public void showHelp(String topic) {
        HelpLauncher.launchHelpPage(topic);
    }

    public void showError(String s) {
        showMessage("msg.error", s);
    }

    @Override
    public void showMessage(final String groupID, final Object message) {
        if (SwingUtilities.isEventDispatchThread()) {
            doShowMessage(groupID, message);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    doShowMessage(groupID, message);
                }
            });
        }
    }

    private synchronized boolean isDisplayingModalDialog() {
        return mDisplayingModalDialog;
    }

    private synchronized void setDisplayingModalDialog(boolean flag) {
        mDisplayingModalDialog = flag;
    }

    /**
     * The group ID picks the target: msg.error opens a dialog, msg.warn sets red warning text,
     * msg.inst sets the instrument label and any other ID sets plain message text. Because
     * showMessageDialog blocks while the event thread keeps dispatching, a second error queued
     * meanwhile finds the flag set and goes to the status bar instead of stacking a second dialog.
     */
    private void doShowMessage(String groupID, Object message) {
        if ("msg.error".equals(groupID)) {
            if (isDisplayingModalDialog()) {
                ((JideStatusBar) mContext.getBean("statusBar")).setWarnStatus(message
                        .toString());
            } else {
                setDisplayingModalDialog(true);
                JOptionPane.showMessageDialog(getRootFrame(), message, I18nHelper.getMessage(I18nHelper.class, "ERROR"),
                        JOptionPane.ERROR_MESSAGE);
                setDisplayingModalDialog(false);

            }
        } else if ("msg.warn".equals(groupID)) {
            ((JideStatusBar) mContext.getBean("statusBar")).setWarnStatus(message
                    .toString());
        } else if ("msg.inst".equals(groupID)) {
            ((JideStatusBar) mContext.getBean("statusBar")).setInstrumentStatus(message
                    .toString());
        } else {
            ((JideStatusBar) mContext.getBean("statusBar"))
                    .setMessageStatus(message.toString());
        }
    }

    @Override
    public void showProgress(String label, IDesktop.Cancellable callback) {
        ((JideStatusBar) mContext.getBean("statusBar")).startProgressStatus(label,
                callback);
    }

    /**
     * Manual check: the division by zero throws an ArithmeticException, which is shown once as is
     * and once wrapped in an AlgorithmException; since main runs off the event thread, both are
     * queued through invokeLater.
     */
    public static void main(String[] args) {
        Desktop dt = new Desktop();

        try {
            int x = 10 / 0;
        } catch (RuntimeException rte) {
            dt.showException(rte);

            dt.showException(new AlgorithmException("Algorithm v1.1", rte));
        }
    }

}

package com.nortaro.sds.platform.swing.util;

import java.awt.Frame;

import javax.swing.SwingUtilities;

/**
 * A simple modal dialog shown while a task runs. Basically, stick this up and let it do its thing. The rest is
 * up to the runnable. Just call close if you want it gone before the task is done.
 */
public class BusyPanel extends ProgressDialog {
    protected Runnable runnable;

    /**
     * Create a new BusyPanel with a title and the task (aka runnable) to complete.
     *
     * @param parent   the parent frame
     * @param title    the title
     * @param runnable the task to run while the panel is shown
     */
    public BusyPanel(Frame parent, String title, Runnable runnable) {
        super(parent, title);
        this.runnable = runnable;
        setModal(true);
        setSize(400,100);
        SwingUtil.centerInScreen(this);
    }

    /**
     * Starts the task. It will automatically be brought visible.
     */
    public void start() {
        // The task runs on its own thread because setVisible on the modal dialog below blocks the
        // caller until the dialog closes.
        new Thread() {
            @Override
            public void run() {
                try {
                    BusyPanel.this.runnable.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Closing is posted to the event dispatch thread, since Swing components must be
                // changed there.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        BusyPanel.this.close();
                    }
                });
            }
        }.start();
        // This blocks until the dialog is closed, so start returns only after the task ends or
        // close is called.
        setVisible(true);
    }

    /**
     * Hides and disposes of the BusyPanel. It is closed automatically when the task finishes;
     * call this to close the panel earlier.
     */
    public void close() {
        // This can run twice, once from the caller and once when the task ends. Exceptions from
        // hiding or disposing are swallowed.
        try {
            setVisible(false);
            dispose();
        } catch (Exception ignored) {
            // Swallow
        }
    }
}

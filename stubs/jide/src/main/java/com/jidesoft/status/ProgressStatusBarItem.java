/*
 * Stands in for JIDE's com.jidesoft.status.ProgressStatusBarItem: a StatusBar item that shows
 * either a progress bar with a text (setProgressStatus) or a plain status text (setStatus).
 */
package com.jidesoft.status;

import java.awt.CardLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class ProgressStatusBarItem extends StatusBarItem {
    private final CardLayout _cards = new CardLayout();
    private final JPanel _panel = new JPanel(_cards);
    private final JProgressBar _progress = new JProgressBar();
    private final JLabel _status = new JLabel();

    public ProgressStatusBarItem() {
        _progress.setStringPainted(true);
        _panel.add(_status, "status");
        _panel.add(_progress, "progress");
        add(_panel);
    }

    /** Shows the progress bar with the text. */
    public void setProgressStatus(final String text) {
        onEventThread(new Runnable() {
            public void run() {
                _progress.setString(text);
                _cards.show(_panel, "progress");
            }
        });
    }

    public void setIndeterminate(final boolean indeterminate) {
        onEventThread(new Runnable() {
            public void run() {
                _progress.setIndeterminate(indeterminate);
            }
        });
    }

    /** Ends the progress and shows the text. */
    public void setStatus(final String text) {
        onEventThread(new Runnable() {
            public void run() {
                _progress.setIndeterminate(false);
                _status.setText(text);
                _cards.show(_panel, "status");
            }
        });
    }

    private static void onEventThread(Runnable r) {
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeLater(r);
        }
    }
}

package com.nortaro.core.presentation.startup;

import com.nortaro.core.apv.presentation.ApvStatusBar;

import javax.swing.JLabel;

/**
 * Default implementation of {@link com.nortaro.core.apv.presentation.ApvStatusBar} as a JLabel.
 * 
 */
public class DefaultStatusBar extends JLabel implements ApvStatusBar {
    /**
     * {@inheritDoc}
     */
    public void setStatusText(String text) {
        // Replaces the whole label text; a null leaves the label blank, as JLabel does.
        setText(text);
    }
}

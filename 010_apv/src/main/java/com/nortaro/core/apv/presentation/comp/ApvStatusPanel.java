package com.nortaro.core.apv.presentation.comp;

import com.nortaro.core.apv.presentation.ApvStatusBar;

import javax.swing.JLabel;
import javax.swing.border.BevelBorder;

/**
 * A status bar label with a lowered bevel border.
 * 
 */
public class ApvStatusPanel extends JLabel implements ApvStatusBar {

    /**
     * The border is fixed here; the text stays empty until setStatusText is called.
     */
    public ApvStatusPanel() {
        setBorder(new BevelBorder(BevelBorder.LOWERED));
    }

    public void setStatusText(String s) {
        setText(s);
    }

}

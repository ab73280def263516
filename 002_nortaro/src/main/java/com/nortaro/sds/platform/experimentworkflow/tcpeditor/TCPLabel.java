/*
 * A label tied to a UITCPStep that highlights itself on hover. On entry it shows an orange border
 * and yellow fill when the label is enabled and the step's temperature bar is not pressed; on exit
 * it removes both.
 */
package com.nortaro.sds.platform.experimentworkflow.tcpeditor;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class TCPLabel extends JLabel {

    /**
     * Must be non-null: mouseEntered calls into it whenever the label is enabled.
     */
    private UITCPStep mStep; 
    
    public TCPLabel(String text, int horizontalAlignment, UITCPStep step) {
        super(text, horizontalAlignment);
        mStep = step;

        initUI();
    }
    
    public TCPLabel(UITCPStep step) {
        mStep = step;

        initUI();
    }

    private void initUI() {
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent arg0) {
                if (isEnabled() && !mStep.isTemperatureBarPressed()) {
                    setBorder(BorderFactory.createLineBorder(Color.ORANGE));
                    setBackground(Color.YELLOW);
                    // Opacity is needed for the yellow background to be painted; clearing it on
                    // exit hides the fill without resetting the color.
                    setOpaque(true);
                }
            }

            @Override
            public void mouseExited(MouseEvent arg0) {
                if (isEnabled()) {
                    setBorder(UITCPStep.EMPTY_BORDER_1);
                    setOpaque(false);
                }
            }
        });

    }

}

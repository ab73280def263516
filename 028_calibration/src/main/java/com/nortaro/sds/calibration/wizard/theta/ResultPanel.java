/*
 * Shows a transparent, left-aligned panel with 5-pixel padding that holds one localized label
 * reporting that the result is stored on the instrument.
 */
package com.nortaro.sds.calibration.wizard.theta;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ResultPanel extends JPanel
{

    private static final long serialVersionUID = 6140538853257782118L;
    /**
     * Created during field initialization, which runs before the constructor calls init, so init
     * can set the label's text.
     */
    protected JLabel          label            = new JLabel();

    public ResultPanel()
    {
        init();
    }

    protected void init()
    {
        setOpaque(false);
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        setLayout(new FlowLayout(FlowLayout.LEFT));
        label.setText(I18nHelper.getMessage(ResultPanel.class, "ResultPanel.LABEL_RESULT_STORED_ON_INSTRUMENT"));
        add(label);
    }

}

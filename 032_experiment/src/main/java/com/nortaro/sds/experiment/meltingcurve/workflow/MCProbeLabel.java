/*
 * Probe label with an extra centred Tm label on its left side. The value stored by setTm only
 * reaches the label when setTmVisible(true) is called.
 */
package com.nortaro.sds.experiment.meltingcurve.workflow;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.editor.newui.ProbeLabel;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class MCProbeLabel extends ProbeLabel {
    private static final long serialVersionUID = -8762228934514143085L;

    private static final String TM = I18nHelper.getMessage(MCProbeLabel.class, "MCProbeLabel.TM");

    private JLabel tm;

    private String tmString;

    public MCProbeLabel(int index) {
        super(index);
    }

    @Override
    protected void initialize() {
        super.initialize();
        tm = new JLabel(null, null, SwingConstants.CENTER);
        this.addLeftComponent(tm);
    }

    /**
     * Only stores the value; setTmVisible must be called afterwards for it to show.
     */
    public void setTm(String tmString) {
        this.tmString = tmString;
    }

    public void setTmVisible(boolean visible) {
        if (visible) {
            // The text is built at this point, so a later setTm has no visible effect until this
            // method is called again.
            tm.setText(TM + ": " + this.tmString);
            tm.setVisible(true);
        } else {
            tm.setText("");
            tm.setVisible(false);
        }
    }

}

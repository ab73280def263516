/*
 * Probe label with an extra Ct line on the left. setCt only stores the text, and setCtVisible
 * either shows it after the localized Ct prefix or blanks and hides it, so the value must be set
 * before the line is shown.
 */
package com.nortaro.sds.experiment.gex.plate;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.editor.newui.ProbeLabel;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class SCProbeLabel extends ProbeLabel {

	private static final long serialVersionUID = -8679653706315885584L;
	
	private static final String CT = I18nHelper.getMessage(SCProbeLabel.class, "SCProbeLabel.CT");
	
	private JLabel ct;
	private String ctString;
	
	public SCProbeLabel(int index) {
		super(index);
		
		ct = new JLabel();
		ct.setHorizontalAlignment(SwingConstants.LEFT);
		ct.setOpaque(false);
		
		addLeftComponent(ct);
	}
	
	public void setCt(String q) {
		ctString = q;
	}
	public void setCtVisible(boolean visible) {
		if(visible) {
			ct.setText(CT + ": "+ctString);
			ct.setVisible(true);
		} else {
			ct.setText("");
			ct.setVisible(false);
		}
	}

}

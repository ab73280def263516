/*
 * Lays out one label per plus/minus call in a transparent panel, each label pairing the call
 * symbol shared with PlusMinusPlotDataRenderer with the call's name.
 */
package com.nortaro.sds.experiment.plusminus.workflow.analysis;

import com.nortaro.sds.experiment.plusminus.algorithm.PMClassification;
import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.GridLayout;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Legend of the plus/minus scatter plot: each call's symbol with its name.
 */
public class PlusMinusPlotLegend extends JPanel {
	private static final long serialVersionUID = 1L;

	public PlusMinusPlotLegend() {
		// Zero rows lets the grid add rows as needed at four columns a row, so the seven calls
		// fill a row of four and a row of three.
		super(new GridLayout(0, 4, 8, 4));
		setName("PlusMinusPlotLegend");
		setOpaque(false);
		add(PlusMinusPlotDataRenderer.PLUS_ICON, PMClassification.PM_CALL_PLUS);
		add(PlusMinusPlotDataRenderer.MINUS_ICON, PMClassification.PM_CALL_MINUS);
		add(PlusMinusPlotDataRenderer.UNKNOWN_ICON, PMClassification.PM_CALL_UNCONFIRMED);
		// Unlike the others, the undetermined name is looked up in this class's message resources.
		add(PlusMinusPlotDataRenderer.UNDETERMINED_ICON, I18nHelper.getMessage(PlusMinusPlotLegend.class, "PlusMinusPlotLegend.UNDETERMINED"));
		add(PlusMinusPlotDataRenderer.NTC_ICON, PMClassification.PM_CALL_NTC);
		add(PlusMinusPlotDataRenderer.NTC_IPC_PLUS_ICON, PMClassification.IPC_CALL_SUCCESS);
		add(PlusMinusPlotDataRenderer.IPC_FAILED_ICON, PMClassification.IPC_CALL_FAILED);
	}

	private void add(Icon icon, String name) {
		JLabel label = new JLabel(name, icon, JLabel.LEADING);
		label.setOpaque(false);
		add(label);
	}
}

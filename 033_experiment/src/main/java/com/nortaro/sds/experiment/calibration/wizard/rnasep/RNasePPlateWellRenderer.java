/*
 * Draws a plate well with the default renderer and adds a centered label showing the first probe
 * dye from the ExperimentDataProvider, or empty text when there is none. Only for unselected
 * wells, the foreground takes the first probe colour. A selected well keeps whatever foreground
 * the base renderer set.
 */
package com.nortaro.sds.experiment.calibration.wizard.rnasep;

import com.nortaro.sds.platform.plate.editor.DefaultGridWellRenderer;
import com.nortaro.sds.platform.plate.editor.PlateGrid;
import com.nortaro.sds.platform.plate.editor.newui.ExperimentDataProvider;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

class RNasePPlateWellRenderer extends DefaultGridWellRenderer
{
	private static final long serialVersionUID = -2875124464733584151L;

	protected ExperimentDataProvider experiment;
	JLabel label = new JLabel("", SwingConstants.CENTER);

	RNasePPlateWellRenderer(ExperimentDataProvider data)
	{
		experiment = data;

		setLayout(new BorderLayout());

		add(label, BorderLayout.CENTER);

	}

	public Component getWellRendererComponent(PlateGrid plateGrid, int row, int col, boolean isSelected)
	{
		// The base renderer runs first; the label text and colour below are applied over its
		// result.
		super.getWellRendererComponent(plateGrid, row, col, isSelected);

		String[] dyes = this.experiment.getProbeDyes(row, col);
		if (dyes.length != 0)
			label.setText(dyes[0]);
		else
			label.setText("");

		// Skips the probe colour for selected wells so the base renderer's selection foreground is
		// kept.
		if (!isSelected)
		{
			Color[] colors = this.experiment.getProbeColors(row, col);
			if (colors.length != 0)
				setForeground(colors[0]);
		}
		
		return this;
	}
}

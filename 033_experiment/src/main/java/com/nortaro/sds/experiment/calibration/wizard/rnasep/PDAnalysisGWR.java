/*
 * Draws a plate well with the default renderer, then lays a centered label over it. The label
 * shows the first probe dye name that the ExperimentDataProvider reports for that row and column,
 * or empty text when there is none. The renderer's foreground takes the first probe colour when
 * one exists, whether or not the well is selected. The same component instance is returned for
 * every well.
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

class PDAnalysisGWR extends DefaultGridWellRenderer
{
	protected ExperimentDataProvider experiment;
	protected JLabel label = new JLabel("", SwingConstants.CENTER);

	public PDAnalysisGWR(ExperimentDataProvider dataSource)
	{
		this.experiment = dataSource;
		setLayout(new BorderLayout());
		label.setOpaque(false);
		add(label, BorderLayout.CENTER);
	}

	@Override
	public Component getWellRendererComponent(PlateGrid plateGrid, int row, int col, boolean isSelected)
	{
		// Lets the base renderer prepare the well first; the dye text and colour below are applied
		// on top of that state.
		super.getWellRendererComponent(plateGrid, row, col, isSelected);

		String[] dyes = this.experiment.getProbeDyes(row, col);
		if (dyes.length != 0)
			label.setText(dyes[0]);
		else
			label.setText("");

		Color[] colors = this.experiment.getProbeColors(row, col);
		// The foreground changes only when at least one colour exists.
		if (colors.length != 0)
			setForeground(colors[0]);

		return this;
	}
}

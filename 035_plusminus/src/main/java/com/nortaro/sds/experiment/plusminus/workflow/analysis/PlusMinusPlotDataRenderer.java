package com.nortaro.sds.experiment.plusminus.workflow.analysis;

import com.nortaro.sds.experiment.plusminus.algorithm.PMClassification;
import com.nortaro.sds.platform.swing.plot.BGrapher;
import com.nortaro.sds.platform.swing.plot.IPlotData;
import com.nortaro.sds.platform.swing.plot.IPlotDataRenderer;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;

/**
 * Draws each point of the plus/minus scatter plot as the icon of its call, centred on the point;
 * the selected variant when the point's well is selected. The static icons are the call symbols
 * that the plate grid and legend show.
 */
public class PlusMinusPlotDataRenderer implements IPlotDataRenderer {

	public static final Icon PLUS_ICON = new ScatterPlotIcon(PMClassification.CALL_PLUS, false);
	public static final Icon MINUS_ICON = new ScatterPlotIcon(PMClassification.CALL_MINUS, false);
	public static final Icon UNKNOWN_ICON = new ScatterPlotIcon(PMClassification.CALL_UNCONFIRMED, false);
	public static final Icon UNDETERMINED_ICON = new ScatterPlotIcon(PMClassification.DEFAULT_CALL, false);
	public static final Icon NTC_ICON = new ScatterPlotIcon(PMClassification.CALL_NTC, false);
	public static final Icon NTC_IPC_PLUS_ICON = new ScatterPlotIcon(PMClassification.CALL_IPCSUCCEED, false);
	public static final Icon IPC_FAILED_ICON = new ScatterPlotIcon(PMClassification.CALL_IPCFAIL, false);

	public void drawData(BGrapher graph, IPlotData value, boolean isSelected, int curveIndex, int pointIndex, Graphics g) {
		IPlusMinusPlotData data = (IPlusMinusPlotData) value;
		Rectangle graphRect = g.getClipBounds();
		Icon icon = new ScatterPlotIcon(data.getCall(), isSelected || data.getAllWellsSelected());
		int x = graph.worldToGraphX(data.getX(), graphRect) - icon.getIconWidth() / 2;
		int y = graph.worldToGraphY(data.getY(), graphRect) - icon.getIconHeight() / 2;
		icon.paintIcon(graph, g, x, y);
	}
}

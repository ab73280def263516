/*
 * Draws a plus/minus scatter plot with two horizontal threshold bars over it: a green IPC bar and
 * a red target bar, each with a localized label. The bar positions are world-space values copied
 * from the PlusMinusScatterPlotDataModel whenever the model is set or the grapher is reset, so the
 * model must be of that type or the casts fail. paintExtra trims 15 pixels off the bottom of the
 * graph area before drawing the bars. Each bar is drawn only when its position falls strictly
 * between the curve's top and bottom edges.
 */
package com.nortaro.sds.experiment.plusminus.workflow.analysis;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.plot.BGrapher;
import com.nortaro.sds.platform.swing.plot.ICurveFamilyDataModel;
import com.nortaro.sds.platform.swing.plot.IPlotDataRenderer;
import com.nortaro.sds.platform.swing.plot.amp.BGrapherWithPlotSelector;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public class BGrapherPlusMinus extends BGrapherWithPlotSelector {
  private static final long serialVersionUID = 3834873563907109938L;

	static final String IPC_THRESHOLD = I18nHelper.getMessage(BGrapherPlusMinus.class, "BGrapherPlusMinus.IPC"); //$NON-NLS-1$
	static final String TARGET_THRESHOLD = I18nHelper
			.getMessage(BGrapherPlusMinus.class, "BGrapherPlusMinus.TARGET"); //$NON-NLS-1$
	
	static final int LABEL_OFFSET = 6;
	private float mThresholdWorldBarLoc_IPC = 0;//The bar to indicate the IPC threshold
	private float mThresholdWorldBarLoc_NTC = 0;//The bar to indicate the target threshold
	/**
	 * Set by setIPCThresholdBarVisible and true by default, so the IPC bar shows unless it is
	 * turned off here or the model hides its IPC controls.
	 */
	private boolean ipcPlateSetup = true;

	/**
	 * Creates a new instance of BGrapherPlusMinus
	 */
	public BGrapherPlusMinus() {
		super();
		setIsSketchingSelector(true);
	}

	@Override
	public void setCurveFamilyDataModel(ICurveFamilyDataModel cfdm) {
		super.setCurveFamilyDataModel(cfdm);
		System.out
				.println(I18nHelper
						.getMessage(BGrapherPlusMinus.class,"BGrapherPlusMinus.IPC_PLUS") + ((PlusMinusScatterPlotDataModel) cfdm).getIPCPlusThreshold()); //$NON-NLS-1$
		System.out
				.println(I18nHelper
						.getMessage(BGrapherPlusMinus.class,"BGrapherPlusMinus.NTC_PLUS") + ((PlusMinusScatterPlotDataModel) cfdm).getTargetThreshold()); //$NON-NLS-1$
		// Thresholds are read after the base model is stored; a model of any other type throws
		// ClassCastException at these casts.
		setThresholdWorldBarLoc_IPC(((PlusMinusScatterPlotDataModel) cfdm)
				.getIPCPlusThreshold());
		setThresholdWorldBarLoc_NTC(((PlusMinusScatterPlotDataModel) cfdm)
				.getTargetThreshold());
	}

	public void setThresholdWorldBarLoc_IPC(float newLoc) {
		mThresholdWorldBarLoc_IPC = newLoc;
	}

	public void setThresholdWorldBarLoc_NTC(float newLoc) {
		mThresholdWorldBarLoc_NTC = newLoc;
	}

	@Override
	public void reset() {
		super.reset();
		// Re-reads both thresholds after the base reset so the bars again match the model.
		PlusMinusScatterPlotDataModel model = (PlusMinusScatterPlotDataModel) getCurveFamilyDataModel();
		setThresholdWorldBarLoc_IPC(model.getIPCPlusThreshold());
		setThresholdWorldBarLoc_NTC(model.getTargetThreshold());
	}

	public IPlotDataRenderer getPointRenderer(BGrapher graph, int curve,
			int point) {
		// A new renderer is made for every call, whatever the graph, curve or point.
		return new PlusMinusPlotDataRenderer();
	}

	public void drawControlShape(Graphics g, int xo, int yo, int curve) {
		g.setColor(getCurveFamilyDataModel().getCurveColor(curve));
		int size = getMarkerSize();
		// Centers the square on xo: with size 6 and xo 100, x is 97. A second square is drawn 20
		// pixels below the first.
		int x = xo - (size / 2);
		int y = yo;
		System.out.println("y is " + y); //$NON-NLS-1$
		g.fillRect(x, y, size, size);
		g.fillRect(x, y + 20, size, size);
	}

	@Override
	public void paintExtra(Graphics g, Rectangle rect, Rectangle graphRect) {
		super.paintExtra(g, rect, graphRect);
		// Keeps the same origin and width but is 15 pixels shorter, so the world-to-pixel mapping
		// for both bars uses the reduced height.
		Rectangle newgraphRect = new Rectangle(graphRect.x, graphRect.y,
				graphRect.width, graphRect.height - 15);
		drawThresholdBar(g, newgraphRect);
	}

	// Draws the line to represent where the threshold bar should be
	private void drawThresholdBar(Graphics g, Rectangle graphRect) {
		drawIPCThresholdBar(g,graphRect);
		drawNTCThresholdBar(g,graphRect);
	}

	private void drawIPCThresholdBar(Graphics g, Rectangle graphRect) {
		boolean ipcThresholdVisible = ((PlusMinusScatterPlotDataModel) getCurveFamilyDataModel()).isShowingIPCControls();
		if (ipcPlateSetup && ipcThresholdVisible) {
			int cExtra = 5; // Controls length of threshold bar...
			g.setColor(Color.green);
			int graphY = worldToGraphY(mThresholdWorldBarLoc_IPC, graphRect);

			// Converts the pixel row back to world units and tests it against the curve edges; a
			// bar lying exactly on an edge is not drawn.
			float barWorlLoc = graphToWorldY(graphY, graphRect);

			if (barWorlLoc < getCurveEdgeTop()
					&& barWorlLoc > getCurveEdgeBottom()) {
				// The label sits 30 pixels left of the plot and 5 pixels above the line, and the
				// line runs cExtra (5) pixels past each side.
				g.drawString(IPC_THRESHOLD, graphRect.x - 30, graphY - 5);
				g.drawLine(graphRect.x - cExtra, graphY, graphRect.x
						+ graphRect.width + cExtra, graphY);
			}
		}
	}
	
	private void drawNTCThresholdBar(Graphics g, Rectangle graphRect) {
		int cExtra = 5; // Controls length of threshold bar...
		g.setColor(Color.red);
		int graphY = worldToGraphY(mThresholdWorldBarLoc_NTC, graphRect);
		
		float barWorlLoc = graphToWorldY(graphY, graphRect);
		
		if (barWorlLoc < getCurveEdgeTop()
				&& barWorlLoc > getCurveEdgeBottom()) {
			if (mThresholdWorldBarLoc_NTC == 0) {
				g.drawString(TARGET_THRESHOLD, graphRect.x - 30, graphY - 5);
				g.drawLine(graphRect.x - cExtra, graphY, graphRect.x
						+ graphRect.width + cExtra, graphY);
			} else {
				g.drawString(TARGET_THRESHOLD, graphRect.x - 30, graphY - 5);
				g.drawLine(graphRect.x - cExtra, graphY, graphRect.x
						+ graphRect.width + cExtra, graphY);
			}
		}
	}	

	/**
	 * @param ipcThresholdBarVis
	 *            whether the IPC threshold bar is shown
	 */
	public void setIPCThresholdBarVisible(boolean ipcThresholdBarVis) {
		this.ipcPlateSetup = ipcThresholdBarVis;
	}

}

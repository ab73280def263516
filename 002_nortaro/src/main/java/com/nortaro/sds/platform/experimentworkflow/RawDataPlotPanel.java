/*
 * Draws the subtracted spectrum of the last cycle for each selected well, as one line curve per
 * well, plotting amplitude against bin number. The constructor builds a grapher bound to a single
 * curve model and subscribes to the experiment. A change of analysis session map, of
 * multicomponent data or of grid selection therefore redraws through updateGraph with the selected
 * coordinates. getRawDatas pulls one well's values from the experiment's multicomponent data, and
 * updateGraph turns them into plot points and sets the model's edges.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.swing.GridSelectionEvent;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.nortaro.sds.platform.swing.plot.BGrapher;
import com.nortaro.sds.platform.swing.plot.DefaultIPlotData;
import com.nortaro.sds.platform.swing.plot.IPlotData;
import com.nortaro.sds.platform.swing.plot.LinePlotDataRenderer;
import com.nortaro.sds.platform.swing.plot.SimpleCurveDataModel;
import com.nortaro.sds.platform.swing.util.FontUtil;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

public class RawDataPlotPanel extends ExperimentComponent implements PropertyChangeListener
{
	private BGrapher        graph;
	private SimpleCurveDataModel graphModel;

	public RawDataPlotPanel(final IExperiment exp, final GridSelectionModel gsm)
	{
		super(exp, gsm);
		putClientProperty("comboboxText", i18nHelper.getMessage("RawDataPlotPanel.TITLE"));
		// The anonymous listener redraws for the current selection; the panel itself is registered
		// separately for multicomponent data below.
		PropertyChangeListener pcl = new PropertyChangeListener() // fires when ANALYSIS_SESSION_MAP changes
		{
			public void propertyChange(PropertyChangeEvent pce)
			{
				updateGraph(getGridSelectionModel().getSelectedCoordinates());
			}
		};
		((IEventSource) getExperiment()).addPropertyChangeListener(IExperiment.ANALYSIS_SESSION_MAP, pcl);
		((IEventSource) exp).addPropertyChangeListener(IExperiment.MULTICOMPONENT_DATA, this);
		graph = new BGrapher();
		graphModel = new SimpleCurveDataModel();
		graph.setPlotDataRenderer(new LinePlotDataRenderer(graphModel));
		graph.setCurveFamilyDataModel(graphModel);
		graph.setToolTipsEnabled(true);
		graph.setTitle(i18nHelper.getMessage("RawDataPlotPanel.TITLE")); //$NON-NLS-1$
		graph.setXAxisLegend(i18nHelper.getMessage("RawDataPlotPanel.X_AXIS_LEGEND")); //$NON-NLS-1$
		graph.setYAxisLegend(i18nHelper.getMessage("RawDataPlotPanel.Y_AXIS_LEGEND")); //$NON-NLS-1$

		// Each legend font is chosen by FontUtil from that legend's text and the grapher's current
		// font.
		graph.setTitleLegendFont(FontUtil.getFont(graph.getTitle(), graph.getFont()));
		graph.setXLegendFont(FontUtil.getFont(graph.getXAxisLegend(), graph.getXLegendFont()));
		graph.setLegendFont(FontUtil.getFont(graph.getYAxisLegend(), graph.getLegendFont()));
		graph.setAutoScaleX(true);
		graph.setAutoScaleY(true);
		setLayout(new BorderLayout());
		add(graph);
	}

	/**
	 * Returns a copy of the last cycle's bins for the well at the given coordinate, or an empty
	 * array when the experiment has no multicomponent data. The subtracted spectra are indexed by
	 * well, then cycle, then bin.
	 */
	private float[] getRawDatas(GridCoordinate coordinates)
	{
		float[] binAmp = new float[0];

		MulticomponentData md = getExperiment().getMulticomponentData();
		IWell well = getExperiment().getPlate().getWell(coordinates);
		int wellIndex = well.getIndex();

		if (md != null)
		{
			float[][][] rawDatas = md.getSubtractedSpectraData();

			int numberOfCycles = rawDatas[wellIndex].length;

			// only the last cycle is plotted
			int cyclesIndex = numberOfCycles - 1;
			int numberOfBins = rawDatas[wellIndex][cyclesIndex].length;
			binAmp = new float[numberOfBins];

			System.arraycopy(rawDatas[wellIndex][cyclesIndex], 0, binAmp, 0, numberOfBins);
		}
		return binAmp;
	}

	public void setUserControlsVisible(boolean userControlsVisible)
	{
		graph.setTitleVisible(userControlsVisible);
	}

	@Override
	public void valueChanged(GridSelectionEvent gse)
	{
		updateGraph(gse.getCoordinates());
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		updateGraph(getGridSelectionModel().getSelectedCoordinates());
	}

	private void updateGraph(GridCoordinate[] coordinates)
	{
		List curves = new ArrayList();
		float[] binAmp = new float[0];
		// This is the floor for the top edge: with a largest amplitude of 150 the top stays at
		// 200, and with 350 it becomes 350.
		double maxAmp = 200;
		for (int i = 0; i < coordinates.length; i++)
		{
			List plots = new ArrayList();
			binAmp = getRawDatas(coordinates[i]);
			float bin = binAmp.length;
			for (int k = 0; k < bin; k++)
			{
				float amplitude = binAmp[k];
				maxAmp = Math.max(maxAmp, amplitude);
				// Bins are numbered from 1, so bin index 0 is drawn at x = 1 and the edges below
				// run from 1 to the bin count.
				plots.add(new DefaultIPlotData(k + 1, amplitude));
			}
			curves.add(plots.toArray(new IPlotData[]{}));
		}
		// The edges follow the last coordinate's bin count. With no selection or no data the
		// previous edges are kept, while the curves are replaced by an empty list.
		if (binAmp.length > 0)
		{
			graphModel.setCurveFamilyEdgeLeft(1);
			graphModel.setCurveFamilyEdgeRight(binAmp.length);
			graphModel.setCurveFamilyEdgeTop((float) maxAmp);
		}
		graphModel.setCurves(curves);
		graph.reset();
		graph.repaint();
	}
}

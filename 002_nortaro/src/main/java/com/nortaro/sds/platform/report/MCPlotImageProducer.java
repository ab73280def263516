/*
 * Renders melt-curve plots of an experiment's "MC" analysis results into RGB images. Each public
 * getter picks plot type 0 (raw Rn) or 1 (derivative) and reads that plot's stored axis
 * properties. It then calls createDissassociationPlotImage, which gets a data model from
 * createCurveDataModel, sets up a grapher and prints it into a BufferedImage. Both model builders
 * match result well numbers to plate well indices, collect one curve per matched well, and record
 * the data's extents as the curve family edges. The experiment given to the constructor is the
 * only instance state, and it is read again on every request.
 */
package com.nortaro.sds.platform.report;

import com.nortaro.sds.platform.algorithms.meltingcurve.impl.MCAnalysisResult;
import com.nortaro.sds.platform.algorithms.meltingcurve.impl.MCAnalysisSession;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.DissociationCurveDataModel;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.swing.plot.BGrapherWithVerticalLine;
import com.nortaro.sds.platform.swing.plot.IPlotData;
import com.nortaro.sds.platform.swing.plot.LinePlotDataRenderer;
import com.nortaro.sds.platform.swing.plot.MCPlotData;
import com.nortaro.sds.platform.swing.plot.PlotProperties;
import com.nortaro.sds.platform.swing.util.FontUtil;
import com.nortaro.sds.platform.util.MathUtilities;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * MCPlotImageProducer is a helper class which produces various MC related
 * images.
 */
public class MCPlotImageProducer {
	/**
	 * Keys under which the experiment stores each plot's user axis settings; when no properties
	 * are found, both axes autoscale.
	 */
	private static final String RAW_PLOT_PROPERTIES_KEY = "DissociationPlot.Raw";
	private static final String DERIVATIVE_PLOT_PROPERTIES_KEY = "DissociationPlot.Derivative";

	/**
	 * Supplies the plate, the "MC" analysis session and the plot properties, so each image
	 * reflects the session as it is at call time.
	 */
	private IExperiment experiment;

	/** Reusable EMPTY instance. */
	private static final MCAnalysisResult[] EMPTY_ANALYSIS_RESULTS = {};

	private static final I18nHelper i18n = new I18nHelper(MCPlotImageProducer.class);

	/**
	 * Constructor.
	 * 
	 * @param aExperiment
	 *            the experiment we want to generate plots on
	 */
	public MCPlotImageProducer(IExperiment aExperiment) {
		experiment = aExperiment;
	}

	/**
	 * Returns a BufferedImage of the "Raw Dissociation Curve" Plot
	 * 
	 * @param width
	 *            width of plot
	 * @param height
	 *            height of plot
	 * 
	 * @return image of the "Raw Dissociation Curve" Plot
	 */
	public Image getRawMeltCurvePlotImage(int width, int height) {
		// Type 0 selects the raw Rn model and the raw y-axis legend.
		return createDissassociationPlotImage(0, width, height,
				experiment.getPlotProperties(RAW_PLOT_PROPERTIES_KEY));
	}

	/**
	 * Returns a BufferedImage of the "Derivative Dissociation Curve" Plot
	 * 
	 * @param width
	 *            width of plot
	 * @param height
	 *            height of plot
	 * 
	 * @return image of the "Derivative Dissociation Curve" Plot
	 */
	public Image getDerivativeMeltCurvePlotImage(int width, int height) {
		// Type 1 selects the derivative model and the derivative y-axis legend.
		return createDissassociationPlotImage(1, width, height,
				experiment.getPlotProperties(DERIVATIVE_PLOT_PROPERTIES_KEY));
	}

	/**
	 * plotType must be 0 or 1, since createCurveDataModel returns null for any other value and the
	 * model is used unchecked below.
	 */
	private Image createDissassociationPlotImage(int plotType, int width, int height, PlotProperties plotProperties) {
		DissociationCurveDataModel model = createCurveDataModel(plotType);

		LinePlotDataRenderer renderer = new LinePlotDataRenderer(model);

		// Create and Graph object and inject the Model and Renderer
		BGrapherWithVerticalLine graph = new BGrapherWithVerticalLine();

		graph.setName("DissociationCurvePlot");
		graph.setCurveFamilyDataModel(model);
		graph.setPlotDataRenderer(renderer);
		graph.setToolTipsEnabled(false);

		graph.setTitle(i18n.getMessage("MCPlotImageProducer.MC_PLOT_TITLE"));
		graph.setXAxisLegend(i18n.getMessage("MCPlotImageProducer.TEMPERATURE_AXIS"));
		if (0 == plotType) {
			graph.setYAxisLegend(i18n.getMessage("MCPlotImageProducer.RAW_AXIS"));
		} else if (1 == plotType) {
			graph.setYAxisLegend(i18n.getMessage("MCPlotImageProducer.DERIVATIVE_AXIS"));
		}

		// Fonts are picked from each legend's text, so the title and the axis legends must be set
		// before these calls.
		graph.setTitleLegendFont(FontUtil.getFont(graph.getTitle(), graph.getFont()));
		graph.setXLegendFont(FontUtil.getFont(graph.getXAxisLegend(), graph.getXLegendFont()));
		graph.setLegendFont(FontUtil.getFont(graph.getYAxisLegend(), graph.getLegendFont()));

		// Stored bounds are doubles and are narrowed to float for the grapher.
		if (plotProperties != null) {
			graph.setAutoScaleX(plotProperties.isXAutoAdjust());
			graph.setCurveEdgeLeft(Double.valueOf(plotProperties.getXMin()).floatValue());
			graph.setCurveEdgeRight(Double.valueOf(plotProperties.getXMax()).floatValue());
			graph.setAutoScaleY(plotProperties.isYAutoAdjust());
			graph.setCurveEdgeBottom(Double.valueOf(plotProperties.getYMin()).floatValue());
			graph.setCurveEdgeTop(Double.valueOf(plotProperties.getYMax()).floatValue());
		} else {
			// Use autoAdjust by default
			graph.setAutoScaleX(true);
			graph.setAutoScaleY(true);
		}

		graph.setScalable(false);
		graph.setLineDraw(true);
		graph.setPointDraw(false);
		graph.setBarTextVisible(true);
		graph.setBarTextPrefix(i18n.getMessage("MCPlotImageProducer.LABEL_TM"));

		graph.setBarDotted(true);
		graph.setBarVisible(true);

		// Passes the model's data extents in the order left, right, top, bottom, unlike the
		// model's own setter order.
		graph.setCurveEdges(model.getCurveFamilyEdgeLeft(), model.getCurveFamilyEdgeRight(),
				model.getCurveFamilyEdgeTop(), model.getCurveFamilyEdgeBottom());
		// The grapher is never placed in a visible container, so its size must be set explicitly
		// for printAll to lay it out at the image size.
		graph.setSize(width, height);

		// TYPE_INT_RGB has no alpha channel, so the image is opaque.
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);

		Graphics2D g = image.createGraphics();
		graph.printAll(g);
		g.dispose();

		return image;
	}

	private DissociationCurveDataModel createRawPlotDataModel() {
		DissociationCurveDataModel m = new DissociationCurveDataModel(experiment);
		m.setPlotColor(DissociationCurveDataModel.PlotColor.Well);

		// Without an "MC" session the empty array yields an empty curve list and the default edges
		// below.
		MCAnalysisSession session = (MCAnalysisSession) this.experiment.getAnalysisSession("MC");
		MCAnalysisResult[] results = session != null ? (MCAnalysisResult[]) session.getAnalysisResults()
				: EMPTY_ANALYSIS_RESULTS;
		int numOfResults = results.length;

		// These defaults (Rn 0 to 6, temperature 60 to 95) are the edges when there is no data;
		// maxTemperature is never reseeded, so the right edge never falls below 95.
		float minRn = 0;
		float maxRn = 6;
		float minTemperature = 60;
		float maxTemperature = 95;

		Map<Integer, MCAnalysisResult> resultByWellNumber = initResultMap(results);

		// Only the first result's temperature count is checked; the other results are assumed to
		// have readings as well.
		if (numOfResults > 0 && results[0].getSampleTemperatures().length > 1) {

			// create a List of IPlotData Array to set to model
			List<IPlotData[]> rnCurves = new ArrayList<IPlotData[]>(experiment.getPlate().getWellCount());

			// get min and max values of RN and sampleTemperatures
			boolean minMaxSet = false;

			// Curves follow plate well order; a well without a result adds no curve, and a result
			// whose well number matches no well is ignored.
			for (IWell well : experiment.getPlate().getAllWells()) {
				int wellIndex = well.getIndex();

				MCAnalysisResult result = findResult(resultByWellNumber, wellIndex);
				if (result != null) {
					float[] temperatures = result.getSampleTemperatures();
					float[] rns = result.getRn();

					// A null Rn array gives that well an empty curve.
					int numOfReadings = (rns != null ? rns.length : 0);

					IPlotData[] rnPlots = new IPlotData[numOfReadings];

					float rn;
					float temperature;

					for (int j = 0; j < numOfReadings; j++) {
						rn = MathUtilities.getCleanFloatValue(rns[j]);
						// Temperatures are read at the Rn index, so each temperature array must be
						// at least as long as its Rn array.
						temperature = MathUtilities.getCleanFloatValue(temperatures[j]);

						// The first reading seeds the extents, but minRn is lowered only when that
						// reading is negative, so positive data keep a bottom edge of 0; for
						// example, Rn 1.2 to 3.4 over 65 to 94 degrees gives bottom 0, top 3.4,
						// left 65 and right 95.
						if (!minMaxSet) {
							if (rn < 0) {
								minRn = rn;
							}
							maxRn = rn;
							minTemperature = temperature;
							minMaxSet = true;
						}

						if (rn > maxRn) {
							maxRn = rn;
						}

						if (rn < minRn) {
							minRn = rn;
						}

						if (temperature > maxTemperature) {
							maxTemperature = temperature;
						}

						if (temperature < minTemperature) {
							minTemperature = temperature;
						}

						// Each point also carries its well index and that result's max Tm.
						rnPlots[j] = new MCPlotData(temperature, rn, wellIndex, result.getMaxTm());
					}
					rnCurves.add(rnPlots);
				}
			}

			m.setCurves(rnCurves);
		} else {
			m.setCurves(java.util.Collections.EMPTY_LIST);
		}

		m.setCurveFamilyEdgeTop(maxRn);
		m.setCurveFamilyEdgeBottom(minRn);
		m.setCurveFamilyEdgeLeft(minTemperature);
		m.setCurveFamilyEdgeRight(maxTemperature);

		return m;
	}

	/**
	 * If two results share a well number, the later one replaces the earlier.
	 */
	private Map<Integer, MCAnalysisResult> initResultMap(MCAnalysisResult[] results) {
		Map<Integer, MCAnalysisResult> resultByWellNumber = new HashMap<Integer, MCAnalysisResult>();
		for (MCAnalysisResult result : results) {
			resultByWellNumber.put(result.getWellNumber(), result);
		}
		return resultByWellNumber;
	}

	private MCAnalysisResult findResult(Map<Integer, MCAnalysisResult> results, int wellIndex) {
		// Returns null when no result exists for the well index, which callers skip.
		return results.get(wellIndex);
	}

	private DissociationCurveDataModel createDerivativePlotDataModel() {
		DissociationCurveDataModel m = new DissociationCurveDataModel(experiment);
		m.setPlotColor(DissociationCurveDataModel.PlotColor.Well);

		MCAnalysisSession session = (MCAnalysisSession) this.experiment.getAnalysisSession("MC");
		MCAnalysisResult[] results = session != null ? (MCAnalysisResult[]) session.getAnalysisResults()
				: EMPTY_ANALYSIS_RESULTS;
		int numOfResults = results.length;

		// get min and max values of dRN and sampleTemperatures
		float minDRn = 0;
		float maxDRn = 6;
		float minTemperature = 60;
		float maxTemperature = 95;

		Map<Integer, MCAnalysisResult> resultByWellNumber = initResultMap(results);

		// This check uses the sample temperatures, not the derivative temperatures.
		if (numOfResults > 0 && results[0].getSampleTemperatures().length > 1) {

			// create a List of IPlotData Array to set to model
			List<IPlotData[]> dRnCurves = new ArrayList<IPlotData[]>(experiment.getPlate().getWellCount());

			boolean minMaxSet = false;

			for (IWell well : experiment.getPlate().getAllWells()) {
				int wellIndex = well.getIndex();

				MCAnalysisResult result = findResult(resultByWellNumber, wellIndex);
				if (result != null) {

					float[] temperatures = result.getSampleTemperatures();
					float[] dRns = result.getDerivativeRNs();
					float[] drnTemperatures = result.getDRnSampleTemperatures();

					// A null derivative array gives that well an empty curve.
					int numOfReadings = (dRns != null ? dRns.length : 0);

					IPlotData[] dRnPlots = new IPlotData[numOfReadings];

					float dRn;
					float temperature;
					float drnTemperature;

					for (int j = 0; j < numOfReadings; j++) {
						dRn = MathUtilities.getCleanFloatValue(dRns[j]);
						temperature = MathUtilities.getCleanFloatValue(temperatures[j]);
						// Points are placed at the derivative temperatures, but the left and right
						// edges are tracked from the sample temperatures at the same index; both
						// arrays must be at least as long as dRns.
						drnTemperature = MathUtilities.getCleanFloatValue(drnTemperatures[j]);

						// Unlike the raw model, minDRn is seeded with the first value whatever its
						// sign, so the bottom can sit above 0; for example, dRn 0.5 to 2.0 gives
						// bottom 0.5 and top 2.0.
						if (!minMaxSet) {
							minDRn = dRn;
							maxDRn = dRn;
							minTemperature = temperature;
							minMaxSet = true;
						}

						if (dRn > maxDRn) {
							maxDRn = dRn;
						}

						if (dRn < minDRn) {
							minDRn = dRn;
						}

						if (temperature > maxTemperature) {
							maxTemperature = temperature;
						}

						if (temperature < minTemperature) {
							minTemperature = temperature;
						}

						dRnPlots[j] = new MCPlotData(drnTemperature, dRn, wellIndex, result.getMaxTm());
					}
					dRnCurves.add(dRnPlots);
				}
			}

			m.setCurves(dRnCurves);
		} else {
			m.setCurves(java.util.Collections.EMPTY_LIST);
		}

		m.setCurveFamilyEdgeTop(maxDRn);
		m.setCurveFamilyEdgeBottom(minDRn);
		m.setCurveFamilyEdgeLeft(minTemperature);
		m.setCurveFamilyEdgeRight(maxTemperature);

		return m;
	}

	/**
	 * Any plotType other than 0 or 1 matches no case and returns null.
	 */
	private DissociationCurveDataModel createCurveDataModel(int plotType) {
		DissociationCurveDataModel dm = null;
		switch (plotType) {
		case 0:
			dm = createRawPlotDataModel();
			break;
		case 1:
			dm = createDerivativePlotDataModel();
			break;
		}
		return dm;
	}

}

/*
 * Builds a Jasper report print for a plus/minus experiment. generateReport collects header values
 * and every section flag from the configuration into one parameter map. It then adds a data
 * source, a subreport stream or a rendered image only for the sections that are switched on.
 * Results rows pair each well and detector task with that well's result from the "PM" analysis
 * session, if there is one. The scatter plot is laid out offscreen in a Swing panel and printed
 * into an image, while the plate grid image is rendered and then rotated.
 */
package com.nortaro.sds.experiment.plusminus.report;

import com.nortaro.sds.experiment.plusminus.algorithm.PMAnalysisSession;
import com.nortaro.sds.experiment.plusminus.algorithm.impl.PlusMinusAnalysisResult;
import com.nortaro.sds.experiment.plusminus.workflow.PMExperimentDataProvider;
import com.nortaro.sds.experiment.plusminus.workflow.PMPlateWellRenderer;
import com.nortaro.sds.experiment.plusminus.workflow.analysis.BGrapherPlusMinus;
import com.nortaro.sds.experiment.plusminus.workflow.analysis.IPlusMinusPlotData;
import com.nortaro.sds.experiment.plusminus.workflow.analysis.PlusMinusPlotDataImpl;
import com.nortaro.sds.experiment.plusminus.workflow.analysis.PlusMinusPlotLegend;
import com.nortaro.sds.experiment.plusminus.workflow.analysis.PlusMinusScatterPlotDataModel;
import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.plate.editor.GridWellRenderer;
import com.nortaro.sds.platform.plate.editor.newui.FlagSummaryProvider;
import com.nortaro.sds.platform.plate.editor.newui.WellRendererDataProvider;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.report.ExperimentReportBean_ExperimentSummary;
import com.nortaro.sds.platform.report.PlateGridImageProducer;
import com.nortaro.sds.platform.report.QCSummaryDataSourceProducer;
import com.nortaro.sds.platform.report.ReportConfiguration;
import com.nortaro.sds.platform.report.ReportGenerator;
import com.nortaro.sds.platform.report.ReportGeneratorAmpPlotHelper;
import com.nortaro.sds.platform.util.JasperReportUtil;
import com.nortaro.sds.platform.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class PlusMinusReportGenerator implements ReportGenerator {
	
	/**
	 * Set once at construction; every section reads from it, so one generator serves exactly one
	 * experiment.
	 */
	private IExperiment mExperiment;
	
	private I18nHelper i18n = new I18nHelper(PlusMinusReportGenerator.class);
	
	private static final String EXPERIMENT_REPORT = "com/nortaro/sds/experiment/plusminus/report/PlusMinusExperimentReport.jasper";
	
	private static final String ANALYSIS_RESULTS_REPORT = "com/nortaro/sds/experiment/plusminus/report/PlusMinusExperimentReport_AnalysisResults.jasper";
	
	private final ReportGeneratorAmpPlotHelper mAmpPlotHelper;
	
	public PlusMinusReportGenerator(IExperiment experiment) {
		super();
		mExperiment = experiment;
		mAmpPlotHelper = new ReportGeneratorAmpPlotHelper();
	}
	
	@Override
	public JasperPrint generateReport(ReportConfiguration config) throws JRException {
		// The cast assumes the framework passes a PlusMinusReportConfig; any other configuration
		// type throws ClassCastException here.
		PlusMinusReportConfig pmConfig = (PlusMinusReportConfig)config;
		// The same loader resolves both the compiled subreport stream and the main report, so both
		// come from one classpath.
		ClassLoader loader = this.getClass().getClassLoader();
		
		Map<String,Object> parameters = new HashMap<String,Object>();
		parameters.put("EXPERIMENT_NAME", StringUtils.truncateStringValue(mExperiment.getName()));
		parameters.put("USER_NAME", mExperiment.getOperator());
		
		// Every flag is passed, even for sections that are off, so the template can decide
		// visibility; the data entries further down are only added when their flag is true.
		parameters.put("SHOW_EXPERIMENT_SUMMARY", pmConfig.isShowExperimentSummary());
		parameters.put("SHOW_PLUS_MINUS_PLOT", pmConfig.isShowPlusMinusPlot());
		parameters.put("SHOW_PLATE_GRID", pmConfig.isShowPlateGrid());
		parameters.put("SHOW_RESULTS_TABLE", pmConfig.isShowResultsTable());
		parameters.put("SHOW_QC_SUMMARY", pmConfig.isShowQCSummary());
		
		parameters.put("ANALYSIS_POST_READ_ONLY", isPostReadOnly());
		
		// putAll runs after the keys above, so any helper entry with the same name replaces the
		// value already put.
		parameters.putAll(mAmpPlotHelper.getParameters(mExperiment, pmConfig));
		
		parameters.put("EXPERIMENT_SUMMARY", new ExperimentReportBean_ExperimentSummary(mExperiment));
		
		if (pmConfig.isShowQCSummary()) {
			JRDataSource ds = marshallQCSummaryDataSource();
			parameters.put("QC_SUMMARY_DATA_SOURCE", ds);
		}
		if (pmConfig.isShowResultsTable()) {
			JRDataSource ds = collectAnalysisResultDataSource();
			parameters.put("ANALYSIS_RESULTS_DATA_SOURCE", ds);
			// The subreport is handed over as an open classpath stream; getResourceAsStream yields
			// null if the resource is absent.
			parameters.put("ANALYSIS_RESULTS_SUBREPORT", loader.getResourceAsStream(ANALYSIS_RESULTS_REPORT));
		}
		if (pmConfig.isShowPlateGrid()) {
			parameters.put("PLATE_SETUP_IMAGE", createPlateGridImage());
		}
		if (pmConfig.isShowPlusMinusPlot()) {
			parameters.put("PLUS_MINUS_PLOT", createPlusMinusPlotImage());
		}
		
		// JREmptyDataSource supplies a single empty record, so the main report has no rows of its
		// own and draws all content from the parameters.
		return JasperReportUtil.prepareJasperReport(loader, EXPERIMENT_REPORT, parameters, new JREmptyDataSource());
	}

	@SuppressWarnings("rawtypes")
	private JRDataSource collectAnalysisResultDataSource() {
		IWell[] wells = mExperiment.getPlate().getAllWells();
		List beans = prepareReportBeans(wells);
		return new JRBeanCollectionDataSource(beans);
	}

	private List<PlusMinusExperimentReportBean_AnalysisResult> prepareReportBeans(IWell[] wells) {
		List<PlusMinusExperimentReportBean_AnalysisResult> beans = new ArrayList<PlusMinusExperimentReportBean_AnalysisResult>();
		
		// The session is null when no "PM" analysis exists; every bean then gets a null result.
		PMAnalysisSession session = (PMAnalysisSession)mExperiment.getAnalysisSession("PM");
		
		// One bean per well and detector task: for example, 96 wells with two tasks each give 192
		// rows, and a well with no detector tasks adds none.
		for (IWell well : wells) {
			PlusMinusAnalysisResult result = null;
			if (session != null)
				result = session.getResult(well.getIndex());
			DetectorTask[] dTasks = well.getDetectorTasks();
			for (DetectorTask dTask : dTasks) {
				// result is null when the session is missing or holds nothing for this well index.
				if (result != null) {
					beans.add(new PlusMinusExperimentReportBean_AnalysisResult(well, dTask, result));
				}
				else {
					beans.add(new PlusMinusExperimentReportBean_AnalysisResult(well, dTask, null));
				}
			}
		}
		
		return beans;
	}

	
	private JRDataSource marshallQCSummaryDataSource() {
		QCSummaryDataSourceProducer dsProducer = new QCSummaryDataSourceProducer(mExperiment);
		return dsProducer.getJRDataSource();
	}

	private Image createPlusMinusPlotImage() {
		PlusMinusScatterPlotDataModel plotDataModel = new PlusMinusScatterPlotDataModel();
		plotDataModel.setShowingIPCControls(true);
		plotDataModel.setShowingNTCControls(true);
		@SuppressWarnings("rawtypes")
		List<List> curveData = new ArrayList<List>();
		
		AnalysisSession session = mExperiment.getAnalysisSession("PM");
		if (session != null) {
			
			PlusMinusAnalysisResult[] results = (PlusMinusAnalysisResult[])session.getAnalysisResults();
			
			if (results != null) {
				// Each result becomes one curve holding one point per detector task in its well.
				// All points share X = well number, so a well with a target and an IPC detector
				// stacks two points at the same X.
				for (PlusMinusAnalysisResult result : results) {
					List<IPlusMinusPlotData> resultPlotData = new ArrayList<IPlusMinusPlotData>();
					int wellNumber = result.getWellNumber();
					IWell well = mExperiment.getPlate().getWell(wellNumber);
					DetectorTask[] detectorTasks = well.getDetectorTasks();
					for (DetectorTask detectorTask : detectorTasks) {
						String taskName = detectorTask.getTask();
						String detectorName = detectorTask.getDetector().getName();

						IPlusMinusPlotData plotData = new PlusMinusPlotDataImpl(result);
						plotData.setX(wellNumber);
						plotData.setY(result.getDeltaRnValue(detectorName));
						plotData.setCall(result.getPMCall(detectorName));
						// The call type is derived from the task name alone, while Y and the call
						// are looked up by detector name.
						plotData.setCallType(PlusMinusAnalysisResult.getCallType(taskName));
						resultPlotData.add(plotData);
					}
					
					curveData.add(resultPlotData);
				}
			}
		}
		
		// Set even when the list is empty, so the plot gets an empty curve family when there is no
		// session or there are no results.
		plotDataModel.setAllCurves(curveData);
		
		Float targetThreshold = targetThreshold();
		Float ipcThreshold = ipcThreshold();

		// Each threshold is applied only when one was found; it comes from the first matching
		// detector, via thresholdForTask.
		if (targetThreshold != null) plotDataModel.setTargetThreshold(targetThreshold);
		if (ipcThreshold != null) plotDataModel.setIPCPlusThreshold(ipcThreshold);
		
		BGrapherPlusMinus plot = new BGrapherPlusMinus();
		plot.setToolTipsEnabled(true);
        plot.setTitle(i18n.getMessage("PlusMinusReportGenerator.PLUS_MINUS_PLOT_TITLE"));
        plot.setXAxisLegend(i18n.getMessage("PlusMinusReportGenerator.PLUS_MINUS_PLOT_X_AXIS_LABEL"));
        plot.setYAxisLegend(i18n.getMessage("PlusMinusReportGenerator.PLUS_MINUS_PLOT_Y_AXIS_LABEL"));

         plot.setAutoScaleX(true);
         plot.setAutoScaleY(true);
        plot.setScalable(true);
        plot.setLineDraw(false);
        plot.setPointDraw(true);
        plot.setCurveFamilyDataModel(plotDataModel);

		
		// Fixed 555 x 642 pixel image. The legend takes the bottom 92 rows, so BorderLayout gives
		// the plot 555 x 550.
		Dimension imageSize = new Dimension(555,642);
		
		int legendHeight = 92;
		
		Dimension legendSize = new Dimension(imageSize.width, legendHeight);
		PlusMinusPlotLegend legend = new PlusMinusPlotLegend();
		legend.setBackground(plot.getBackground());
		legend.setPreferredSize(legendSize);
		legend.setSize(legendSize);
		// These components are never shown in a window, so sizes are set by hand and doLayout must
		// run before printing, or the children would have no bounds.
		legend.doLayout();
		
		JPanel pane = new JPanel();
		pane.setLayout(new BorderLayout());
		pane.add(plot, BorderLayout.CENTER);
		pane.add(legend, BorderLayout.SOUTH);
		pane.setSize(imageSize);
		pane.doLayout();
		
		BufferedImage img = new BufferedImage(imageSize.width, imageSize.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = img.createGraphics();
		pane.printAll(g2d);
		
		// The plot sits in CENTER with nothing to the north or west, so its top-left is the pane
		// origin and this rectangle matches where printAll drew it.
		Rectangle plotRect = new Rectangle(plot.getBounds().getSize());
		// The extra painting goes onto the same graphics after printAll, so it lands on top of the
		// printed plot.
		if (targetThreshold != null || ipcThreshold != null) plot.paintExtra(g2d, plotRect, plot.calcGraphRect(plotRect));

		g2d.dispose();

		return img;
	}

	
	private Image createPlateGridImage() {
		int cols = mExperiment.getPlate().getColumns();
		int rows = mExperiment.getPlate().getRows();
		
		WellRendererDataProvider dataProvider = new PMExperimentDataProvider(mExperiment);
		GridWellRenderer gridRenderer = new PMPlateWellRenderer(dataProvider,new FlagSummaryProvider(mExperiment)); 
		BufferedImage plateImage = PlateGridImageProducer.generatePlateGridImage(gridRenderer, rows, cols, null, mExperiment.getPlate(), PlateGridImageProducer.getReportDimension());

		// Rotate the plate grid a quarter turn counter-clockwise
		AffineTransform tx = new AffineTransform();
		// translate applies to points first, then rotate. Together they map (x, y) to (y, width -
		// x). For a 400 x 300 source, corner (400,0) lands at (0,0) and (0,0) lands at (0,400).
		tx.rotate(-Math.PI / 2);
		tx.translate(-plateImage.getWidth(), 0);
		
		// Width and height are swapped to hold the rotated grid.
		BufferedImage img = new BufferedImage(plateImage.getHeight(), plateImage.getWidth(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = (Graphics2D)img.getGraphics();
		g2d.drawImage(plateImage, tx, null);
		g2d.dispose();

		return img;
	}
	
	/**
	 * Target wells are those whose detector task is "UNKNOWN"; IPC wells use "IPC".
	 */
	private Float targetThreshold() { return thresholdForTask("UNKNOWN"); }

	private Float ipcThreshold() { return thresholdForTask("IPC"); }

	/* Threshold of the first detector with the given task in any analysed well, or null */
	private Float thresholdForTask(String task) {
		AnalysisSession session = mExperiment.getAnalysisSession("PM");
		if (session != null) {
			PlusMinusAnalysisResult[] results = (PlusMinusAnalysisResult[])session.getAnalysisResults();
			if (results != null) {
				for (PlusMinusAnalysisResult result : results) {
					int wellNumber = result.getWellNumber();
					IWell well = mExperiment.getPlate().getWell(wellNumber);
					for (DetectorTask detectorTask : well.getDetectorTasks()) {
						String taskName = detectorTask.getTask();
						// The comparison is exact and case-sensitive. Results are scanned in the
						// order the session returns them, so later wells' thresholds are never
						// consulted.
						if (task.equals(taskName)) {
							return result.getThresholdValue(detectorTask.getDetector().getName());
						}
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Feeds ANALYSIS_POST_READ_ONLY; the toolkit reads the same normalisation setting for the
	 * configuration view.
	 */
	boolean isPostReadOnly() {
		return mExperiment.getAnalysisProtocol().getNormalisationSettings().isAnalysingPostReadOnly();
	}
	
}

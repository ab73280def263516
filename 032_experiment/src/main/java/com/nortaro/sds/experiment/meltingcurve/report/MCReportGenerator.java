package com.nortaro.sds.experiment.meltingcurve.report;

import com.nortaro.sds.experiment.meltingcurve.workflow.MCExperimentDataProvider;
import com.nortaro.sds.experiment.meltingcurve.workflow.MCPlateWellRenderer;
import com.nortaro.sds.platform.algorithms.meltingcurve.impl.MCAnalysisResult;
import com.nortaro.sds.platform.algorithms.meltingcurve.impl.MCAnalysisSession;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.plate.editor.GridWellRenderer;
import com.nortaro.sds.platform.plate.editor.newui.FlagSummaryProvider;
import com.nortaro.sds.platform.report.ExperimentReportBean_ExperimentSummary;
import com.nortaro.sds.platform.report.MCPlotImageProducer;
import com.nortaro.sds.platform.report.PlateGridImageProducer;
import com.nortaro.sds.platform.report.QCSummaryDataSourceProducer;
import com.nortaro.sds.platform.report.ReportConfiguration;
import com.nortaro.sds.platform.report.ReportGenerator;
import com.nortaro.sds.platform.util.JasperReportUtil;
import com.nortaro.sds.platform.util.StringUtils;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

/**
 * Builds the melting curve report from a compiled Jasper template. Which sections are built
 * depends on an MCReportConfiguration.
 */
public class MCReportGenerator implements ReportGenerator {
	/**
	 * The Experiment to report.
	 */
	private IExperiment experiment;

	/**
	 * Constructor for this class.
	 * @param experiment- The experiment to report.
	 */
	public MCReportGenerator(IExperiment experiment) {
		this.experiment = experiment;

	}

	/**
	 * Classpath resource, loaded through this class's class loader.
	 */
	private static final String EXPERIMENT_REPORT = "com/nortaro/sds/experiment/meltingcurve/report/MCExperimentReport.jasper";


	public JasperPrint generateReport(ReportConfiguration config) throws JRException {
		final ClassLoader loader = this.getClass().getClassLoader();
		final Map<String, Object> parameters = new HashMap<String, Object>();

		// Any other ReportConfiguration type throws ClassCastException here.
		MCReportConfiguration mcConfig = (MCReportConfiguration)config;
		
		// (1) report parameters: misc.
		parameters.put("experimentName", StringUtils.truncateStringValue(experiment.getName()));
		parameters.put("userName", experiment.getOperator());

		// (2) report parameters: sections
		parameters.put("showExperimentSummary", mcConfig.isShowExperimentSummary());
		parameters.put("showPlateLayout", mcConfig.isShowPlateLayout());
		parameters.put("showRawDisassociationPlot", mcConfig.isShowRawDisassociationPlot());
		parameters.put("showDerivativeDisassociationPlot", mcConfig.isShowDerivativeDisassociationPlot());
		parameters.put("showResultsDetails", mcConfig.isShowResutlsDetails());
		parameters.put("showQCSummary", mcConfig.isShowQCSummary());


		// (3) report parameters: experiment summary section
		parameters.put("experimentSummary",
				new ExperimentReportBean_ExperimentSummary(experiment));


		// (6) report parameters: plate layout section
		if(mcConfig.isShowPlateLayout()) {
			// Plate, plot and results data are built only when their section is on.
			parameters.put("plateLayoutImage", this.createPlateLayoutImage());
		}

		// (7) report parameters: Raw Disassociation  section
		if(mcConfig.isShowRawDisassociationPlot()) {
			parameters.put("rawDisassociationPlotImage", this.createRawDisassociationPlotImage());
		}

		// (7) report parameters: Derivative Disassociation  section
		if(mcConfig.isShowDerivativeDisassociationPlot()) {
			parameters.put("derivativeDisassociationPlotImage", this.createDerivativeDisassociationPlotImage());
		}
		
		// (8) report parameters: Results Details
		if(mcConfig.isShowResutlsDetails()) {
			parameters.put("resultsDetailsDataSource", this.marshallResultsDetailsDataSource());
		}

		// (7) report parameters: QC Summary
		if(mcConfig.isShowQCSummary()) {
			parameters.put("qcSummaryDataSource", this.marshallQCSummaryDataSource());
		}

		// (4) prepare the final report.
		JasperPrint print = JasperReportUtil.prepareJasperReport(loader, EXPERIMENT_REPORT, parameters, new  JREmptyDataSource() );

		return print;
	}
	
	/**
	 * Create the plate layout image, rotated by a quarter turn for the report.
	 * @return the image
	 */
	private Image createPlateLayoutImage() {
		final int cols = experiment.getPlate().getColumns();
		final int rows = experiment.getPlate().getRows();

		MCExperimentDataProvider dataProvider = new MCExperimentDataProvider(experiment);
		final GridWellRenderer gridRenderer = new MCPlateWellRenderer(dataProvider, new FlagSummaryProvider(experiment));

		final BufferedImage plateImage = PlateGridImageProducer.generatePlateGridImage(gridRenderer, rows, cols,
				null, experiment.getPlate(), PlateGridImageProducer.getReportDimension());
		
		// rotate the plate image
		AffineTransform tx = new AffineTransform();
		tx.rotate(-Math.PI/2);
	    tx.translate(-plateImage.getWidth(),0);
		
	    // Width and height are swapped so the rotated image fits exactly.
	    final BufferedImage img = new BufferedImage(plateImage.getHeight(), plateImage.getWidth(),
	    		BufferedImage.TYPE_INT_RGB);
	    final Graphics2D g = (Graphics2D)img.getGraphics();
	    try {
	    	g.drawImage(plateImage,tx,null);
	    } finally {
	    	g.dispose();
	    }
	    
		return img;
	}
	
	/**
	 * Create the Raw Disassociation plot image.  The image size should be 555x642.
	 * @return the image
	 */
	private Image createRawDisassociationPlotImage() {
		
		MCPlotImageProducer producer = new MCPlotImageProducer(experiment);

		Image image = producer.getRawMeltCurvePlotImage(555, 642);
		
		return image;
	}
	
	/**
	 * Create the Derivative Disassociation plot image.  The image size should be 555x642.
	 * @return the image
	 */
	private Image createDerivativeDisassociationPlotImage() {
		
		MCPlotImageProducer producer = new MCPlotImageProducer(experiment);

		Image image = producer.getDerivativeMeltCurvePlotImage(555, 642);
		
		return image;
	}

	/**
	 * Prepare a data source representing the QC Summary.
	 * @return the QC Summary data source
	 */
	private JRDataSource marshallQCSummaryDataSource() {
		QCSummaryDataSourceProducer dsProducer = new QCSummaryDataSourceProducer(experiment);

		return dsProducer.getJRDataSource();
	}

	/**
	 * Prepare a data source representing the Results Details.
	 * @return the Results Details data source
	 */
	private JRDataSource marshallResultsDetailsDataSource() {
		IWell[] wells = this.experiment.getPlate().getAllWells();

		List<MCExperimentReportBean_ResultsDetails> beans = this.prepareReportBeans(wells);

		return new JRBeanCollectionDataSource(beans);
	}
	
	/**
	 * Get a list of report beans that define the Results Details for each row.  A row corresponds to a well.
	 * @param  wells - the wells in the plate
	 * @return the Results Details data rows
	 */
	private List<MCExperimentReportBean_ResultsDetails> prepareReportBeans(IWell[] wells) {
		List<MCExperimentReportBean_ResultsDetails> beans = new ArrayList<MCExperimentReportBean_ResultsDetails>();

		// The session is null when no "MC" analysis exists. In that case every row gets a null
		// result, and its Tm values come out null.
		MCAnalysisSession session = (MCAnalysisSession)this.experiment.getAnalysisSession("MC");
		// One row for every well, in getAllWells order, including wells without a result.
		for(IWell well : wells) {
			MCAnalysisResult result = null;
			if(session != null) {
				result = session.getResult(well.getIndex());
			}

			MCExperimentReportBean_ResultsDetails bean =
				new MCExperimentReportBean_ResultsDetails(well, result);

			beans.add(bean);
		}

		return beans;
	}

}

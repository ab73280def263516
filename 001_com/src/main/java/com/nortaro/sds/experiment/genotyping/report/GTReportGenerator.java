/*
 * Builds a genotyping experiment report as a JasperPrint from a fixed compiled template, passing
 * all content through report parameters. generateReport casts the configuration and calls
 * getParameters, which reads the section flags and only builds the data each enabled section
 * needs: a rotated plate grid image, one cluster plot image per marker, a per-well results table
 * and a QC summary. Cluster plot images are drawn offscreen by laying out a Swing scatter plot and
 * legend panel and printing it into a BufferedImage. Amplification plot parameters come from a
 * shared helper.
 */
package com.nortaro.sds.experiment.genotyping.report;

import com.nortaro.sds.experiment.genotyping.algorithm.gt.GTAnalysisSession;
import com.nortaro.sds.experiment.genotyping.algorithm.gt.GTResult;
import com.nortaro.sds.experiment.genotyping.gtplot.ADScatterPlotLegendComponent;
import com.nortaro.sds.experiment.genotyping.gtplot.BGrapherGT;
import com.nortaro.sds.experiment.genotyping.gtplot.GTScatterPlotDataModel;
import com.nortaro.sds.experiment.genotyping.workflow.GTPlateDataProvider;
import com.nortaro.sds.experiment.genotyping.workflow.GTPlateWellRenderer;
import com.nortaro.sds.experiment.genotyping.workflow.GTWellRendererDataProvider;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.plate.editor.GridWellRenderer;
import com.nortaro.sds.platform.plate.editor.newui.PlateDisplayOptions;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.reagent.MarkerTask;
import com.nortaro.sds.platform.report.ExperimentReportBean_ExperimentSummary;
import com.nortaro.sds.platform.report.PlateGridImageProducer;
import com.nortaro.sds.platform.report.QCSummaryDataSourceProducer;
import com.nortaro.sds.platform.report.ReportConfiguration;
import com.nortaro.sds.platform.report.ReportGenerator;
import com.nortaro.sds.platform.report.ReportGeneratorAmpPlotHelper;
import com.nortaro.sds.platform.swing.util.FontUtil;
import com.nortaro.sds.platform.util.JasperReportUtil;
import com.nortaro.sds.platform.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class GTReportGenerator implements ReportGenerator {
    /**
     * Used when the GT session has no results for a marker, so the plot model is still built from
     * an array rather than null.
     */
    private static final GTResult[] EMPTY_RESULTS = new GTResult[]{};
    private final IExperiment mExperiment;
    private final ReportGeneratorAmpPlotHelper mAmpPlotHelper;
    private final I18nHelper i18n = new I18nHelper(GTReportGenerator.class);

    public GTReportGenerator(IExperiment experiment) {
        mExperiment = experiment;
        mAmpPlotHelper = new ReportGeneratorAmpPlotHelper();
    }

    /**
     * @see com.nortaro.sds.platform.report.ReportGenerator#generateReport(com.nortaro.sds.platform.report.ReportConfiguration)
     */
    public JasperPrint generateReport(ReportConfiguration config) throws JRException {

        // The cast needs the caller to pass a GTReportConfiguration; any other ReportConfiguration
        // type throws ClassCastException here.
        GTReportConfiguration gtReportConfig = (GTReportConfiguration) config;

        Map parameters = getParameters(gtReportConfig);

        // JREmptyDataSource is passed because all report content, including the per-section data
        // sources, travels in the parameter map.
        return JasperReportUtil.prepareJasperReport(
                this.getClass().getClassLoader(),
                "com/nortaro/sds/experiment/genotyping/report/GTExperimentReport.jasper",
                parameters,
                new JREmptyDataSource());
    }

    /**
     * The SHOW_* flags are always set, but the matching data entries are only added when their
     * section is enabled, so the template should only read an entry when its flag is true.
     */
    private Map getParameters(GTReportConfiguration config) {
        HashMap parameters = new HashMap();

        parameters.put("EXPERIMENT_NAME", StringUtils.truncateStringValue(mExperiment.getName()));
        parameters.put("USER_NAME", mExperiment.getOperator());
        parameters.put("SHOW_EXPERIMENT_SUMMARY", config.isShowExperimentSummary());
        parameters.put("SHOW_CLUSTER_PLOT", config.isShowClusterPlot());
        parameters.put("SHOW_PLATE_GRID", config.isShowPlateGrid());
        parameters.put("SHOW_QC_SUMMARY", config.isShowQCSummary());
        parameters.put("SHOW_RESULTS_SUMMARY", config.isShowExperimentSummary());
        parameters.put("SHOW_RESULTS_DETAIL", config.isShowResultsTable());
        parameters.put("ANALYSIS_POST_READ_ONLY", isPostReadOnly());

        parameters.put("EXPERIMENT_SUMMARY", new ExperimentReportBean_ExperimentSummary(mExperiment));
        if (config.isShowPlateGrid()) {
            parameters.put("PLATE_GRID_IMAGE", createPlateGridImage());
        }
        if (config.isShowClusterPlot()) {
            parameters.put("CLUSTER_PLOT_DATA_SOURCE", getClusterPlotDataSource());
        }
        if (config.isShowResultsTable()) {
            parameters.put("RESULTS_DETAIL_DATA_SOURCE", marshallResultsDetailDataSource());
        }
        if (config.isShowQCSummary()) {
            parameters.put("QC_SUMMARY_DATA_SOURCE", marshallQCSummaryDataSource());
        }

        // Added last, so any key the helper returns that matches one set above replaces the
        // earlier value.
        parameters.putAll(mAmpPlotHelper.getParameters(mExperiment, config));
        return parameters;
    }

    /**
     * Fits the initial plot window to the data: it finds the min and max of the X and Y values
     * over all results and widens each range by 5% on both sides. Example: X values from 0.2 to
     * 1.2 give a width of 1.0 and an inset of 0.05, so the edges are 0.15 and 1.25. With no
     * results every edge stays 0, and when all values are equal the width and inset are 0.
     */
    private GTScatterPlotDataModel createClusterPlotDataModel(IMarker marker, GTResult[] mResultsArray) {
        GTScatterPlotDataModel mScatterPlotDM = new GTScatterPlotDataModel(marker, mResultsArray);
        float minDye1 = 0f;
        float maxDye1 = 0f;
        float minDye2 = 0f;
        float maxDye2 = 0f;
        float worldWidth;
        float xInset;
        float worldHeight;
        float yInset;
        boolean firstWell = true;

        for (int i = 0; i < mResultsArray.length; i++) {
            float val1 = mResultsArray[i].getRnX();
            float val2 = mResultsArray[i].getRnY();
            // The first result seeds both min and max, so the bounds never include the starting 0
            // unless the data does.
            if (firstWell) {
                firstWell = false;
                minDye1 = val1;
                maxDye1 = val1;
                minDye2 = val2;
                maxDye2 = val2;
            } else {
                if (minDye1 > val1)
                    minDye1 = val1;
                if (maxDye1 < val1)
                    maxDye1 = val1;
                if (minDye2 > val2)
                    minDye2 = val2;
                if (maxDye2 < val2)
                    maxDye2 = val2;
            }
        }

        worldWidth = maxDye1 - minDye1;
        xInset = 0.05f * worldWidth;
        worldHeight = maxDye2 - minDye2;
        yInset = 0.05f * worldHeight;

        /**
         * Set the initial curve family plot display coordinates
         */
        mScatterPlotDM.setInitialCurveFamilyEdgeLeft(minDye1 - xInset);
        mScatterPlotDM.setInitialCurveFamilyEdgeRight(maxDye1 + xInset);
        // Y grows upward in this model, so the top edge takes the maximum Y and the bottom edge
        // the minimum.
        mScatterPlotDM.setInitialCurveFamilyEdgeTop(maxDye2 + yInset);
        mScatterPlotDM.setInitialCurveFamilyEdgeBottom(minDye2 - yInset);

        return mScatterPlotDM;
    }

    /**
     * Labels the axes with the marker's first and second allele names and titles the plot with the
     * marker name through a localized message. Auto-scale is turned on for both axes.
     */
    private BGrapherGT createBGrapherGT(IMarker marker, GTScatterPlotDataModel mScatterPlotDM) {
        BGrapherGT mScatterGraph = new BGrapherGT();

        String assayName = marker.getName();

        mScatterGraph.setXAxisLegend(marker.getAllele1().getName());
        mScatterGraph.setYAxisLegend(marker.getAllele2().getName());
        mScatterGraph.setAutoScaleX(true);
        mScatterGraph.setAutoScaleY(true);
        mScatterGraph.setCurveFamilyDataModel(mScatterPlotDM);
        mScatterGraph.setTitle(i18n.getMessage("GTExperimentReport.CLUSTER_PLOT_BY_ASSAY_TITLE", new String[]{assayName}));

        // Each font is taken from FontUtil with the text it will show and the current font as
        // arguments.
        mScatterGraph.setTitleLegendFont(FontUtil.getFont(mScatterGraph.getTitle(), mScatterGraph.getFont()));
        mScatterGraph.setXLegendFont(FontUtil.getFont(mScatterGraph.getXAxisLegend(), mScatterGraph.getXLegendFont()));
        mScatterGraph.setLegendFont(FontUtil.getFont(mScatterGraph.getYAxisLegend(), mScatterGraph.getLegendFont()));

        mScatterPlotDM.clearSelectedCurveList();
        mScatterGraph.needsRepaint();
        return mScatterGraph;
    }

    /**
     * Returns null when the experiment has no "GT" analysis session, and the caller still wraps
     * that null in a cluster plot bean.
     */
    private Image createClusterPlotImage(IMarker marker) {
        GTAnalysisSession session = (GTAnalysisSession) mExperiment.getAnalysisSession("GT");
        if (session == null) {
            return null;
        }
        GTResult[] gtResults = session.getResults(marker);
        if (gtResults == null) {
            gtResults = EMPTY_RESULTS;
        }
        GTScatterPlotDataModel gtScatterPlotDataModel = createClusterPlotDataModel(marker, gtResults);
        IWell[] wells = mExperiment.getPlate().getAllWells();
        for (IWell well : wells) {
            gtScatterPlotDataModel.addSelectedCurve(well.getIndex());
        }

        BGrapherGT scatterGraph = createBGrapherGT(marker, gtScatterPlotDataModel);

        // Fixed canvas of 555 by 642 pixels. The legend takes a 105 pixel strip at the bottom, and
        // BorderLayout gives the plot the remaining 537 pixels in the centre.
        Dimension imageSize = new Dimension(555, 642);
        int legendHeight = 105;
        Dimension legendSize = new Dimension(imageSize.width, legendHeight);

        JPanel legend = getLegendPane(scatterGraph, marker);
        legend.setPreferredSize(legendSize);
        legend.setSize(legendSize);
        // The panels are never shown on screen, so sizes must be set and doLayout called by hand
        // before printing, or the children would keep zero size and paint nothing.
        legend.doLayout();

        JPanel pane = new JPanel();
        pane.setBackground(scatterGraph.getBackground());

        pane.setLayout(new BorderLayout());
        pane.add(scatterGraph, BorderLayout.CENTER);
        pane.add(legend, BorderLayout.SOUTH);
        pane.setSize(imageSize);
        pane.doLayout();

        // TYPE_INT_RGB has no alpha, so the pane background set from the graph fills the whole
        // image.
        BufferedImage img = new BufferedImage(imageSize.width, imageSize.height, BufferedImage.TYPE_INT_RGB);

        // Graphics come from the local graphics environment for the image, and are disposed once
        // the pane has printed into them.
        Graphics g = GraphicsEnvironment.getLocalGraphicsEnvironment().createGraphics(img);
        pane.print(g);
        g.dispose();

        return img;
    }

    /**
     * Asks the plate renderer to colour wells by task.
     */
    private Map<String, Object> getDisplayOptions() {
        Map<String, Object> displayOptions = new HashMap<>();
        displayOptions.put(PlateDisplayOptions.DISPLAY_COLOR_SCHEME, PlateDisplayOptions.DISPLAY_COLOR_SCHEME_TASK);
        return displayOptions;
    }

    /**
     * Renders the plate grid at the report size and then turns it a quarter turn counterclockwise
     * into a new image with width and height swapped.
     */
    private Image createPlateGridImage() {
        Image plateImage;
        int columns, rows;

        columns = mExperiment.getPlate().getColumns();
        rows = mExperiment.getPlate().getRows();

        GTWellRendererDataProvider dataProvider = new GTPlateDataProvider(mExperiment.getPlate());
        GridWellRenderer gridRenderer = new GTPlateWellRenderer(dataProvider);

        BufferedImage plateImgBI = PlateGridImageProducer.generatePlateGridImage(gridRenderer, rows, columns, getDisplayOptions(), mExperiment.getPlate(), PlateGridImageProducer.getReportDimension());
        AffineTransform tx = new AffineTransform();
        tx.rotate(-1.5707963267948966);
        // The source point (x, y) is first shifted to (x - w, y) and then rotated to (y, w - x),
        // where w is the source width. For example, the top-right corner (w, 0) lands at (0, 0),
        // so the result fits exactly in a canvas of source height by source width.
        tx.translate(-plateImgBI.getWidth(), 0);
        BufferedImage img = new BufferedImage(plateImgBI.getHeight(), plateImgBI.getWidth(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = (Graphics2D) img.getGraphics();
        g.drawImage(plateImgBI, tx, null);
        g.dispose();
        plateImage = img;
        return plateImage;
    }

    /**
     * Produces one detail row list for every well on the plate, built by prepareReportBeans.
     */
    private JRDataSource marshallResultsDetailDataSource() {
        IWell[] wells;
        List beans;

        wells = mExperiment.getPlate().getAllWells();
        beans = prepareReportBeans(wells);
        return new JRBeanCollectionDataSource(beans);
    }

    private JRDataSource marshallQCSummaryDataSource() {
        QCSummaryDataSourceProducer dsProducer = new QCSummaryDataSourceProducer(mExperiment);
        return dsProducer.getJRDataSource();
    }

    /**
     * Builds every combination of marker task and result for each well. Example: a well with 2
     * tasks and 3 results gives 6 beans. When the session is missing or a well has no results,
     * each task gets one bean with no result. A well with no tasks adds nothing.
     */
    private List<GTExperimentReportBean_ResultsDetail> prepareReportBeans(IWell[] wells) {
        List<GTExperimentReportBean_ResultsDetail> beans = new ArrayList<>();
        GTAnalysisSession session = (GTAnalysisSession) mExperiment.getAnalysisSession("GT");
        for (IWell well : wells) {
            GTResult[] results = null;
            if (session != null) {
                results = session.getResults(well.getIndex());
            }
            MarkerTask[] mTasks = well.getMarkerTasks();
            for (MarkerTask task : mTasks) {
                if (results != null && results.length > 0) {
                    for (GTResult result : results) {
                        beans.add(new GTExperimentReportBean_ResultsDetail(well, task, result));
                    }
                } else {
                    // no results, add empty one
                    beans.add(new GTExperimentReportBean_ResultsDetail(well, task));
                }

            }
        }
        return beans;
    }

    /**
     * The legend is wrapped in a transparent panel with a "Legend" titled border. A single GridBag
     * cell with weight 1 and BOTH fill stretches the legend component over the whole panel.
     */
    private JPanel getLegendPane(BGrapherGT bgrapherGT, IMarker marker) {
        JPanel mLegendPane = new JPanel(new GridBagLayout());
        mLegendPane.setOpaque(false);
        TitledBorder titleBorder = BorderFactory.createTitledBorder("Legend");
        mLegendPane.setBorder(titleBorder);

        ADScatterPlotLegendComponent mLegendComp = new ADScatterPlotLegendComponent();
        mLegendComp.setMarker(marker);

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        mLegendPane.add(mLegendComp, c);
        return mLegendPane;
    }

    /**
     * Builds one bean per experiment marker, in the order getMarkers returns them, each holding
     * that marker's rendered plot image. Each image is made by createClusterPlotImage, so with
     * many markers this is the slowest part of the report.
     */
    private JRDataSource getClusterPlotDataSource() {
        List<GTExperimentReportBean_ClusterPlot> list = new ArrayList<>();
        List<IMarker> markers = mExperiment.getMarkers();
        Image clusterPlotImage;
        GTExperimentReportBean_ClusterPlot clusterPlot;
        for (IMarker marker : markers) {
            clusterPlotImage = createClusterPlotImage(marker);
            clusterPlot = new GTExperimentReportBean_ClusterPlot(clusterPlotImage);
            list.add(clusterPlot);
        }
        return new JRBeanCollectionDataSource(list);
    }

    /**
     * Read from the analysis protocol's normalisation settings and passed to the template as
     * ANALYSIS_POST_READ_ONLY.
     */
    private boolean isPostReadOnly() {
        return mExperiment.getAnalysisProtocol().getNormalisationSettings().isAnalysingPostReadOnly();
    }

}

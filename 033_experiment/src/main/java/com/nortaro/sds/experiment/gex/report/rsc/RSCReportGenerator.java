/*
 * Builds the printable report for one experiment by filling a parameter map for a compiled Jasper
 * template, which is then filled with an empty data source, so every section's content travels as
 * a parameter. generateReport copies the section toggles from the configuration and then, only for
 * enabled sections, calls private helpers. These either render images (plate layout, gene
 * expression plots, melt curves) or wrap beans in collection data sources (results summary,
 * standard curves, results details, QC summary). The result helpers read analysis sessions fetched
 * from the experiment under the keys "GEx" and "MC", and a missing session yields empty or
 * result-less rows. The nested comparator orders the summary rows by target name, then by sample
 * name.
 */
package com.nortaro.sds.experiment.gex.report.rsc;

import com.nortaro.algorithms.sds.expression.model.impl.AssayIdentifier;
import com.nortaro.algorithms.sds.expression.model.rq.IStudyResult;
import com.nortaro.algorithms.sds.expression.model.rq.impl.RelativeQuantitationResults;
import com.nortaro.sds.experiment.gex.analysis.GExAnalysisSession;
import com.nortaro.sds.experiment.gex.ddct.DDCtAnalysisSession;
import com.nortaro.sds.experiment.gex.ddct.DDCtResult;
import com.nortaro.sds.experiment.gex.plate.SCExperimentDataProvider;
import com.nortaro.sds.experiment.gex.plate.SCPlateWellRenderer;
import com.nortaro.sds.experiment.gex.report.GeneExpressionPlotImageProducer;
import com.nortaro.sds.experiment.gex.report.GexExperimentReportBean_StandardCurve;
import com.nortaro.sds.experiment.gex.report.GexPlotConfiguration;
import com.nortaro.sds.experiment.gex.report.StandardCurvePlotImageProducer;
import com.nortaro.sds.platform.algorithms.meltingcurve.impl.MCAnalysisResult;
import com.nortaro.sds.platform.algorithms.meltingcurve.impl.MCAnalysisSession;
import com.nortaro.sds.platform.algorithms.standardcurve.IStraightLineFitResult;
import com.nortaro.sds.platform.analysis.IDDCtAnalysisSettings;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.SampleProbePair;
import com.nortaro.sds.platform.experiment.SimpleWellGroupExpression;
import com.nortaro.sds.platform.experiment.WellGroupExpression;
import com.nortaro.sds.platform.experiment.WellGroupFinder;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.plate.editor.GridWellRenderer;
import com.nortaro.sds.platform.plate.editor.newui.FlagSummaryProvider;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.report.ExperimentReportBean_ExperimentSummary;
import com.nortaro.sds.platform.report.MCPlotImageProducer;
import com.nortaro.sds.platform.report.PlateGridImageProducer;
import com.nortaro.sds.platform.report.QCSummaryDataSourceProducer;
import com.nortaro.sds.platform.report.ReportConfiguration;
import com.nortaro.sds.platform.report.ReportConfigurationWithAmpPlot;
import com.nortaro.sds.platform.report.ReportGenerator;
import com.nortaro.sds.platform.report.ReportGeneratorAmpPlotHelper;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;
import com.nortaro.sds.platform.util.JasperReportUtil;
import com.nortaro.sds.platform.util.StringUtils;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

/**
 * Keeps one experiment for its lifetime; the melt curve producer and the amp plot helper are built
 * once in the constructor and reused by every generateReport call.
 */
public class RSCReportGenerator implements ReportGenerator {
    private IExperiment mExperiment;
    /**
     * Classpath resource name of the compiled template, resolved through this class's own class
     * loader when the report is prepared.
     */
    private static final String EXPERIMENT_REPORT = "com/nortaro/sds/experiment/gex/report/rsc/RSCExperimentReport.jasper";
    private final MCPlotImageProducer mcPlotProducer;
    private final ReportGeneratorAmpPlotHelper mAmpPlotHelper;

    public RSCReportGenerator(IExperiment experiment) {
        this.mExperiment = experiment;
        this.mcPlotProducer = new MCPlotImageProducer(mExperiment);
        mAmpPlotHelper = new ReportGeneratorAmpPlotHelper();
    }

    @Override
    public JasperPrint generateReport(ReportConfiguration config) throws JRException {
        // The same config object is cast to ReportConfigurationWithAmpPlot here and to
        // RSCReportConfiguration below, so a configuration that is not of both types fails with a
        // ClassCastException before any section is built.
        ReportConfigurationWithAmpPlot apConfig = (ReportConfigurationWithAmpPlot) config;

        ClassLoader loader = getClass().getClassLoader();
        Map<String, Object> parameters = new HashMap<>();
        RSCReportConfiguration rscConfig = (RSCReportConfiguration) config;

        parameters.put("experimentName", StringUtils.truncateStringValue(mExperiment.getName()));
        parameters.put("userName", mExperiment.getOperator());
        // The toggle flags are always put, even for disabled sections, whose data parameters are
        // then simply absent from the map; the template gets both and can hide a section by its
        // flag.
        parameters.put("showExperimentSummary", rscConfig.isShowExperimentSummary());
        parameters.put("SHOW_RESULTS_SUMMARY", rscConfig.isShowResultsSummary());
        parameters.put("showPlateLayout", rscConfig.isShowPlateLayout());
        parameters.put("showGeneExpressionPlot_Target", rscConfig.isShowGexPlot_Target());
        parameters.put("showGeneExpressionPlot_Sample", rscConfig.isShowGexPlot_Sample());
        parameters.put("showStandardPlot", rscConfig.isShowStandardPlot());
        parameters.put("showResultsDetails", rscConfig.isShowResultsTable());
        parameters.put("showQCSummary", rscConfig.isShowQCSummary());
        parameters.put("SHOW_MELT_CURVE", rscConfig.isShowMeltCurve());
        parameters.put("SHOW_RAW_MELT_CURVE", rscConfig.isShowRawMeltCurve());


        // The experiment summary bean is built on every call, whatever showExperimentSummary says.
        parameters.put("experimentSummary", new ExperimentReportBean_ExperimentSummary(mExperiment));
        if (rscConfig.isShowResultsSummary()) {
            parameters.put("RESULTS_SUMMARY_DATA_SOURCE", marshallResultsSummaryDataSource());
        }
        // putAll overwrites any key already in the map, and the section parameters put after it
        // overwrite any of its keys with the same name.
        parameters.putAll(mAmpPlotHelper.getParameters(mExperiment, apConfig));
        if (rscConfig.isShowGexPlot_Target()) {
            parameters.put("geneExpressionPlotImage_Target", createGeneExpressionPlotImage_Target(rscConfig));
        }
        if (rscConfig.isShowGexPlot_Sample()) {
            parameters.put("geneExpressionPlotImage_Sample", createGeneExpressionPlotImage_Sample(rscConfig));
        }
        if (rscConfig.isShowPlateLayout()) {
            parameters.put("plateLayoutImage", createPlateLayoutImage());
        }
        if (rscConfig.isShowStandardPlot()) {
            parameters.put("standardPlotDataSource", marshallStandardPlotDataSource());
        }
        if (rscConfig.isShowResultsTable()) {
            parameters.put("resultsDetailsDataSource", marshallResultsDetailDataSource());
        }
        if (rscConfig.isShowQCSummary()) {
            parameters.put("qcSummaryDataSource", marshallQCSummaryDataSource());
        }
        if (rscConfig.isShowMeltCurve()) {
            parameters.put("MELT_CURVE_IMAGE", createDerivativeDisassociationPlotImage());
        }
        if (rscConfig.isShowRawMeltCurve()) {
            parameters.put("RAW_MELT_CURVE_IMAGE", createRawDisassociationPlotImage());

        }

        // Whether the protocol has a dissociation stage is reported on its own, independent of the
        // two melt curve toggles.
        boolean meltStage = false;
        if (mExperiment.getTCProtocol().containsStage(TCStageFlag.DISSOCIATION)) {
            meltStage = true;
        }
        parameters.put("MELT_CURVE_STAGE", meltStage);
        // The DDCt settings are read on every call, so the experiment must have an analysis
        // protocol with DDCt settings even when no result section is shown.
        IDDCtAnalysisSettings settings = mExperiment.getAnalysisProtocol().getDDCtAnalysisSettings();
        parameters.put("calibrator", settings.getCalibrator());
        parameters.put("endogenousControl", settings.getEndogenousControl());
        // The settings' advanced flag is what switches the template to confidence interval based
        // RQ.
        parameters.put("CALC_RQ_BY_CONFIDENCE_INTERVAL", settings.isAdvanced());

        // The main report has no rows of its own; every section reads its data from the parameters
        // put above.
        JasperPrint print = JasperReportUtil.prepareJasperReport(loader, EXPERIMENT_REPORT, parameters, new JREmptyDataSource());
        return print;
    }

    /**
     * Renders the plate grid and turns it a quarter turn counterclockwise: the translate runs
     * first and the rotate second, so a source pixel (x, y) lands at (y, width - x). An 800×500
     * grid gives a 500×800 image, with the source's top-right corner (800, 0) at the new top-left
     * (0, 0).
     */
    private Image createPlateLayoutImage() {
        int cols = mExperiment.getPlate().getColumns();
        int rows = mExperiment.getPlate().getRows();

        SCExperimentDataProvider dataProvider = new SCExperimentDataProvider(mExperiment);
        FlagSummaryProvider flagProvider = new FlagSummaryProvider(mExperiment);
        GridWellRenderer gridRenderer = new SCPlateWellRenderer(dataProvider, flagProvider);
        BufferedImage plateImage = PlateGridImageProducer.generatePlateGridImage(gridRenderer, rows, cols, null, mExperiment.getPlate(), PlateGridImageProducer.getReportDimension());

        AffineTransform tx = new AffineTransform();
        tx.rotate(-Math.PI / 2);
        tx.translate(-plateImage.getWidth(), 0);
        // Width and height are swapped so that the rotated grid exactly fills the new image.
        BufferedImage img = new BufferedImage(plateImage.getHeight(), plateImage.getWidth(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = (Graphics2D) img.getGraphics();
        g.drawImage(plateImage, tx, null);
        g.dispose();
        return img;
    }

    /**
     * Builds one summary row per sample/target pair from SampleProbePair.listAll, or no rows at
     * all when the "GEx" session is missing; that session must be a DDCtAnalysisSession here,
     * while the standard plot helper casts it to GExAnalysisSession.
     */
    private JRDataSource marshallResultsSummaryDataSource() {
        DDCtAnalysisSession ddCtAnalysisSession = (DDCtAnalysisSession) mExperiment.getAnalysisSession("GEx");
        List<RSCExperimentReportBean_ResultsSummary> beans = new ArrayList<>();
        WellGroupFinder finder = new WellGroupFinder(mExperiment);
        if (ddCtAnalysisSession != null) {
            RelativeQuantitationResults rqResults = ddCtAnalysisSession.getSession();

            for (SampleProbePair pair : SampleProbePair.listAll(mExperiment)) {
                ISample sample = pair.sample();
                IDetector target = pair.probe();

                DDCtResult ddCtResult = null;
                IStudyResult studyResult = null;

                // Matches the wells holding this sample and target, using the literal "UNKNOWN" as
                // the third criterion.
                WellGroupExpression experession = new SimpleWellGroupExpression(sample, target, "UNKNOWN");
                List<IWell> wells = finder.find(experession);
                // Only the first matching well supplies the DDCt result; a pair with no matching
                // well still gets a row, with both results null.
                if (wells.size() > 0) {
                    IWell well = wells.get(0);
                    ddCtResult = (DDCtResult) ddCtAnalysisSession.getResult(well.getIndex(), target);
                    // The study result is keyed by sample and target names rather than by well,
                    // and stays null when the session has no RQ results even though the DDCt
                    // result may be set.
                    if (rqResults != null) {
                        studyResult = rqResults.getStudyResult(new AssayIdentifier(sample.getName(), target.getName()));
                    }
                }

                RSCExperimentReportBean_ResultsSummary bean = new RSCExperimentReportBean_ResultsSummary(sample, target, ddCtResult, studyResult);
                beans.add(bean);
            }
        }

        // Sorted after collection, so the row order does not depend on the order listAll returns
        // the pairs in.
        Collections.sort(beans, new ResultsSummarySorter());
        return new JRBeanCollectionDataSource(beans);
    }

    private JRDataSource marshallQCSummaryDataSource() {
        QCSummaryDataSourceProducer dsProducer = new QCSummaryDataSourceProducer(mExperiment);
        return dsProducer.getJRDataSource();
    }

    /**
     * One bean per detector of the "GEx" session, each holding a 555×642 curve image drawn with
     * the US locale and the straight line fit looked up by the probe's name; a missing session
     * gives an empty source.
     */
    private JRDataSource marshallStandardPlotDataSource() {
        List<GexExperimentReportBean_StandardCurve> list = new ArrayList<>();
        GExAnalysisSession session = (GExAnalysisSession) mExperiment.getAnalysisSession("GEx");
        if (session != null) {
            for (IDetector probe : session.getDetectors()) {
                StandardCurvePlotImageProducer producer = new StandardCurvePlotImageProducer(mExperiment, Locale.US);
                Image plotImage = producer.createStandardCurveImageForProbe(probe, 555, 642, true);
                IStraightLineFitResult lineResult = session.getStdCurveResult(probe.getName());
                list.add(new GexExperimentReportBean_StandardCurve(probe, plotImage, lineResult));
            }
        }

        return new JRBeanCollectionDataSource(list);
    }

    /**
     * The target-grouped plot passes isSampleFirst false with the target plot settings; the
     * sample-grouped plot below passes true with its own settings.
     */
    private Image createGeneExpressionPlotImage_Target(RSCReportConfiguration config) {
        return createGeneExpressionPlotImage(false, config.getGexPlotConfig_Target());
    }

    private Image createGeneExpressionPlotImage_Sample(RSCReportConfiguration config) {
        return createGeneExpressionPlotImage(true, config.getGexPlotConfig_Sample());
    }

    private Image createGeneExpressionPlotImage(boolean isSampleFirst, GexPlotConfiguration plotConfig) {
        boolean isHorizontal = plotConfig.isHorizontalOriented();
        int plotScale = plotConfig.getPlotScale();
        return createGeneExpresionPlotImage(isSampleFirst, isHorizontal, plotScale);
    }

    /**
     * Both gene expression plots end up here and are drawn at the same fixed 555×642 size as the
     * other report images.
     */
    private Image createGeneExpresionPlotImage(boolean isSampleFirst, boolean isHorizontal, int plotScale) {
        GeneExpressionPlotImageProducer producer = new GeneExpressionPlotImageProducer(mExperiment);
        return producer.createGeneExperessionPlotImage(555, 642, isSampleFirst,
                isHorizontal, plotScale);
    }

    /**
     * Covers every well on the plate, whether or not it holds a result.
     */
    private JRDataSource marshallResultsDetailDataSource() {
        IWell[] wells = mExperiment.getPlate().getAllWells();
        List beans = prepareReportBeans(wells);
        return new JRBeanCollectionDataSource(beans);
    }

    /**
     * For each well, adds one row per DDCt result whose detector equals each of the well's probes.
     * A well without DDCt results gets one result-less row per probe, built without the melt Tm
     * values. A well with results but none for a probe gets no row for that probe, and two
     * matching results give two rows.
     */
    private List<RSCExperimentReportBean_ResultsDetail> prepareReportBeans(IWell[] wells) {
        List<RSCExperimentReportBean_ResultsDetail> beans = new ArrayList<>();
        DDCtAnalysisSession session = (DDCtAnalysisSession) mExperiment.getAnalysisSession("GEx");
        MCAnalysisSession mcSession = (MCAnalysisSession) mExperiment.getAnalysisSession("MC");


        for (IWell well : wells) {
            DDCtResult[] results = null;

            MCAnalysisResult mcResult = null;
            // Tm values come from the "MC" session and stay null when that session or the well's
            // melt result is missing.
            float[] tms = null;
            if (session != null) {
                results = (DDCtResult[]) session.getResults(well.getIndex());
            }
            if (mcSession != null) {
                mcResult = mcSession.getResult(well.getIndex());
                if (mcResult != null) {
                    tms = mcResult.getTm();
                }
            }

            IDetector[] probes = well.getDetectors();
            for (IDetector probe : probes) {
                if (results != null && results.length > 0) {
                    for (DDCtResult result : results) {
                        if (result.getDetector().equals(probe)) {
                            beans.add(new RSCExperimentReportBean_ResultsDetail(well, probe, result, tms));
                        }
                    }
                } else {
                    beans.add(new RSCExperimentReportBean_ResultsDetail(well, probe, null));
                }
            }
        }

        return beans;
    }

    /**
     * Both melt curve images come from the shared producer at the same 555×642 size as the other
     * plots.
     */
    private Image createRawDisassociationPlotImage() {
        return mcPlotProducer.getRawMeltCurvePlotImage(555, 642);
    }

    private Image createDerivativeDisassociationPlotImage() {
        return mcPlotProducer.getDerivativeMeltCurvePlotImage(555, 642);
    }


    /*
     * The comparator to sort the data for the Results Summary report section.
     * This sorter sorts the records in following order:
     *
     * 1. By probe
     * 2. By Sample
     *
     * For example:
     *
     * 		Sample 1	Probe 1
     * 		Sample 2	Probe 1
     * 		Sample 1	Probe 2
     * 		Sample 2	Probe 2
     *
     */
    private static class ResultsSummarySorter implements Comparator<RSCExperimentReportBean_ResultsSummary> {


        /**
         * Target names are compared first, and sample names only break ties.
         */
        @Override
        public int compare(RSCExperimentReportBean_ResultsSummary o1, RSCExperimentReportBean_ResultsSummary o2) {
            int result = compareByProbe(o1, o2);
            if (result == 0) {
                result = compareBySample(o1, o2);
            }
            return result;
        }

        /**
         * A row with a null target sorts before any row with a target, and two null targets
         * compare equal. Names use the case-sensitive String.compareTo, so "Gapdh" sorts before
         * "actb" because 'G' (71) is below 'a' (97).
         */
        private int compareByProbe(RSCExperimentReportBean_ResultsSummary o1, RSCExperimentReportBean_ResultsSummary o2) {
            int result = 0;
            IDetector probe1 = o1.getTarget();
            IDetector probe2 = o2.getTarget();
            if (probe1 != null && probe2 != null) {
                result = probe1.getName().compareTo(probe2.getName());
            } else if (probe1 != null && probe2 == null) {
                result = 1;
            } else if (probe1 == null && probe2 != null) {
                result = -1;
            }
            return result;
        }

        /**
         * Null samples are handled as null targets are: they sort first, and two nulls compare
         * equal.
         */
        private int compareBySample(RSCExperimentReportBean_ResultsSummary o1, RSCExperimentReportBean_ResultsSummary o2) {
            int result = 0;
            ISample sample1 = o1.getSample();
            ISample sample2 = o2.getSample();
            if (sample1 != null && sample2 != null) {
                result = sample1.getName().compareTo(sample2.getName());
            } else if (sample1 != null && sample2 == null) {
                result = 1;
            } else if (sample1 == null && sample2 != null) {
                result = -1;
            }
            return result;
        }
    }
}

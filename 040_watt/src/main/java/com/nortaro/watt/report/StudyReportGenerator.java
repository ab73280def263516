/*
 * Builds a study report by filling a parameter map and handing it, with an empty data source, to a
 * precompiled Jasper template. generateReport casts the configuration and calls generateReportSpi,
 * which calls getParameters; that method always writes the section show flags, then adds a bean or
 * image data source only for each section that is switched on. Every section reads from the one
 * WattStudy held in mStudy. Charts are rendered off screen: a Swing plot is sized, packed into a
 * throwaway JFrame, captured as a BufferedImage, and the frame is then disposed. Plate grids are
 * drawn in landscape and then rotated to portrait.
 */
package com.nortaro.watt.report;

import com.nortaro.algorithms.sds.expression.model.IGexValue;
import com.nortaro.algorithms.sds.expression.model.impl.WellAssayIdentifier;
import com.nortaro.algorithms.sds.expression.model.rq.IStudyResult;
import com.nortaro.algorithms.sds.expression.model.rq.impl.RelativeQuantitationResults;
import com.nortaro.sds.experiment.gex.export.GEXExportConstants;
import com.nortaro.sds.platform.analysis.IAnalysisFlag;
import com.nortaro.sds.platform.analysis.IAnalysisProtocol;
import com.nortaro.sds.platform.analysis.IDDCtAnalysisSettings;
import com.nortaro.sds.platform.analysis.IDetectorSettings;
import com.nortaro.sds.platform.charting.amp.AbstractAmpPlotDataSource;
import com.nortaro.sds.platform.charting.amp.AmpXYChart;
import com.nortaro.sds.platform.charting.genexp.GexPlot;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.service.ImageBean;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.PlateType;
import com.nortaro.sds.platform.plate.editor.newui.ExperimentDataProvider;
import com.nortaro.sds.platform.plate.editor.newui.FlagSummaryProvider;
import com.nortaro.sds.platform.plate.editor.newui.PlateAnalysisWellRenderer;
import com.nortaro.sds.platform.report.PlateGridImageProducer;
import com.nortaro.sds.platform.report.ReportConfiguration;
import com.nortaro.sds.platform.report.ReportGenerator;
import com.nortaro.sds.platform.util.JasperReportUtil;
import com.nortaro.sds.study.shared.IStudy;
import com.nortaro.watt.model.analysis.AnalysisProtocolUtil;
import com.nortaro.watt.model.plate.MetaPlate;
import com.nortaro.watt.model.study.StudyUtils;
import com.nortaro.watt.model.study.WattStudy;
import com.nortaro.watt.model.study.WattWellResult;
import com.nortaro.watt.ui.rqmanager.common.MultiPlateGridCoord;
import com.nortaro.watt.ui.rqmanager.common.MultiPlateUtility;
import com.nortaro.watt.ui.rqmanager.plot.AmpPlot;
import com.nortaro.watt.ui.rqmanager.plot.AmpPlotDataSource;
import com.nortaro.watt.ui.rqmanager.plot.BioGexPlotDataSource;
import com.nortaro.watt.ui.rqmanager.plot.GexPlotDataSource;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JFrame;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class StudyReportGenerator implements ReportGenerator
{
    /**
     * Supplies localized captions for the three amplification plot sections.
     */
    private I18nHelper i18n = new I18nHelper(StudyReportGenerator.class);

    // graph dimensions.
    private static final int GRAPH_WIDTH = 555;
    private static final int GRAPH_HEIGHT = 632;

    // plate grid dimensions.
    private static final int PLATE_HEIGHT = 525;
    private static final int PLATE_WIDTH = 672;

    // symbolic names for report parameters
    private static final String SHOW_DRN = "SHOW_AMPLIFICATION_PLOT_DRN";
    private static final String SHOW_RN = "SHOW_AMPLIFICATION_PLOT_RN";
    private static final String SHOW_CT = "SHOW_AMPLIFICATION_PLOT_CT";

    /**
     * Each of these keys holds a bean collection of ImageBean, one entry per detector, or a single
     * entry for the Ct plot.
     */
    private static final String DRN_IMAGES = "AMPLIFICATION_PLOT_DRN_IMAGES";
    private static final String RN_IMAGES = "AMPLIFICATION_PLOT_RN_IMAGES";
    private static final String CT_IMAGES = "AMPLIFICATION_PLOT_CT_IMAGES";

    /**
     * Cast from IStudy in the constructor, so any other IStudy implementation fails there with a
     * ClassCastException.
     */
    private WattStudy mStudy;

    // number formatter
    protected NumberFormat mNumberFormat2;
    protected NumberFormat mNumberFormat6;

    public StudyReportGenerator(IStudy study)
    {
        mStudy = (WattStudy) study;
        mNumberFormat2 = NumberFormat.getNumberInstance();
        mNumberFormat2.setMaximumFractionDigits(2);
        mNumberFormat6 = NumberFormat.getNumberInstance();
        mNumberFormat6.setMaximumFractionDigits(6);
    }

    /**
     * The configuration must be a StudyReportConfiguration; any other ReportConfiguration fails
     * with a ClassCastException before any work is done.
     */
    public JasperPrint generateReport(ReportConfiguration config) throws JRException
    {
        return generateReportSpi((StudyReportConfiguration) config);
    }

    protected JasperPrint generateReportSpi(StudyReportConfiguration config)
    {
        // All requested images are rendered here, before the template is filled, so memory peaks
        // during this call.
        Map parameters = getParameters(config);

        // Requests a collection of the rendering garbage, such as disposed frames and intermediate
        // images, before the report is filled.
        System.gc();
        // The template is loaded from the classpath through this class's loader; the empty data
        // source is used because all report content travels in the parameter map.
        return JasperReportUtil.prepareJasperReport(this.getClass().getClassLoader(), "com/nortaro/watt/report/StudyReport.jasper", parameters,
                new JREmptyDataSource());
    }

    /**
     * Returns a raw map keyed by template parameter names. The show flags are always present,
     * including false ones, while a data source or image key is present only when its section is
     * enabled, so a disabled section's data key is simply absent.
     */
    private Map getParameters(StudyReportConfiguration config)
    {
        Map parameters = new HashMap();

        parameters.put("STUDY_NAME", mStudy.getName());

        parameters.put("SHOW_SUMMARY", config.isShowSummary());
        parameters.put("SHOW_GENE_EXPRESSION_PLOT_TARGET", config.isShowGexPlotTarget());
        parameters.put("SHOW_GENE_EXPRESSION_PLOT_SAMPLE", config.isShowGexPlotSample());
        parameters.put("SHOW_BIOREP_PLOT_TARGET", config.isShowBiorepPlotTarget());
        parameters.put("SHOW_BIOREP_PLOT_BIO", config.isShowBiorepPlotBio());
        parameters.put("SHOW_QC_SUMMARY", config.isShowQCSummary());
        parameters.put("SHOW_GENE_EXPRESSION_SUMMARY", config.isShowGEXSummary());
        parameters.put("SHOW_BIOLOGICAL_REPLICATES", config.isShowBiologicalReplicates());
        parameters.put("SHOW_WELL_RESULTS", config.isShowWellResults());
        parameters.put("SHOW_TARGET_INFO", config.isShowTargetInfo());
        parameters.put("SHOW_PLATE_GRID", config.isShowPlateGrid());
        parameters.put(SHOW_DRN, config.isShowAmpPlot_dRn());
        parameters.put(SHOW_RN, config.isShowAmpPlot_Rn());
        parameters.put(SHOW_CT, config.isShowAmpPlot_Ct());

        IAnalysisProtocol currentProtocol = mStudy.getAnalysisProtocol();
        // The same advanced flag also decides, in the bean builders below, whether the spread
        // column holds a standard deviation or a standard error.
        parameters.put("CALC_RQ_BY_CONFIDENCE_LEVEL", currentProtocol.getDDCtAnalysisSettings().isAdvanced());

        // True unless every detector is marked 100% efficient, so a single detector with another
        // efficiency turns this on for the whole report.
        boolean useEfficiency = ! mStudy.areAllDetectors100percentEfficient();
        parameters.put("USE_EFFICIENCY", useEfficiency);

        if (config.isShowSummary())
        {
            // The summary section needs two inputs: the study summary bean and one experiment info
            // row per plate.
            parameters.put("STUDY_SUMMARY", new StudyReportBean_StudySummary(mStudy));

            parameters.put("EXPERIMENT_INFO_DATA_SOURCE", marshallExperimentInfoDataSource());
        }

        if (config.isShowGEXSummary())
        {
            parameters.put("GENE_EXPRESSION_SUMMARY_DATA_SOURCE", marshallResultsSummaryDataSource());
        }

        if (config.isShowBiologicalReplicates())
        {
            parameters.put("BIOLOGICAL_REPLICATES_DATA_SOURCE", marshallBiologicalReplicatesDataSource());
        }

        if (config.isShowWellResults())
        {
            parameters.put("WELL_RESULTS_DATA_SOURCE", marshallWellResultsDataSource());
        }
        
        if (config.isShowTargetInfo())
        {
            parameters.put("TARGET_INFO_DATA_SOURCE", marshallTargetInfoDataSource());
        }
        
        if (config.isShowQCSummary())
        {
            // The QC section draws on two sources: the producer's summary and the per-flag well
            // listing built below.
            parameters.put("QC_SUMMARY_DATA_SOURCE", marshallQCSummaryDataSource());
            parameters.put("QC_FLAG_RESULTS_DATA_SOURCE", marshallFlagResultsDataSource());
        }
        
        if (config.isShowPlateGrid())
        {
            parameters.put("PLATE_GRID_DATA_SOURCE", marshallPlateGridSource());
        }

        if (config.isShowAmpPlot_dRn())
        {
            // Only the dRn plot shows a threshold line.
            parameters.put(DRN_IMAGES, createAmpPlotImages(AbstractAmpPlotDataSource.dRn_PLOT));
            parameters.put("AMP_PLOT_DRN", i18n.getMessage("StudyReportGenerator.AMP_PLOT_DRN"));
        }

        if (config.isShowAmpPlot_Rn())
        {
            parameters.put(RN_IMAGES, createAmpPlotImages(AbstractAmpPlotDataSource.Rn_PLOT));
            parameters.put("AMP_PLOT_RN", i18n.getMessage("StudyReportGenerator.AMP_PLOT_RN"));
        }

        if (config.isShowAmpPlot_Ct())
        {
            parameters.put(CT_IMAGES, createAmpPlotImages(AbstractAmpPlotDataSource.CT_PLOT));
            parameters.put("AMP_PLOT_CT", i18n.getMessage("StudyReportGenerator.AMP_PLOT_CT"));
        }

        if (config.isShowGexPlotTarget())
        {
            parameters.put("GENE_EXPRESSION_PLOT_TARGET_IMAGE", createGexPlotTargetImage(config));
        }

        if (config.isShowGexPlotSample())
        {
            parameters.put("GENE_EXPRESSION_PLOT_SAMPLE_IMAGE", createGexPlotSampleImage(config));
        }

        if (config.isShowBiorepPlotTarget())
        {
            parameters.put("BIOREP_PLOT_TARGET_IMAGE", createBiorepPlotTargetImage(config));
        }

        if (config.isShowBiorepPlotBio())
        {
            parameters.put("BIOREP_PLOT_BIO_IMAGE", createBiorepPlotBioImage(config));
        }

        return parameters;
    }

    /**
     * Lists one row per well result, grouped by plate. The outer loop follows the meta map's value
     * order and the inner loop scans the whole result list for matches, so within a plate rows
     * keep result list order, and a result whose plate name is not in the meta map is never
     * listed.
     */
    private JRDataSource marshallWellResultsDataSource()
    {
        List<StudyReportBean_WellResults> beans = new ArrayList<StudyReportBean_WellResults>();

        // Assumes the current session's results are RelativeQuantitationResults; the cast fails
        // otherwise.
        RelativeQuantitationResults results = (RelativeQuantitationResults)mStudy.getCurrentSession().getResults();
        List<? extends IGexValue> wellRslts = results.getWellResults();
        int wellCount = wellRslts.size();

        Map<String, MetaPlate> meta = mStudy.getMetaMap();
        List<MetaPlate> plates = new ArrayList<MetaPlate>(meta.values());
        for (MetaPlate plate : plates) {

            for (int i = 0; i < wellCount; i++) {
                IGexValue result = wellRslts.get(i);
                if (result.getPlateName().equals(plate.getPlateName())) {

                    int index = result.getWellNumber();
                    PlateType plateType = mStudy.getPlateType(result.getPlateName());

                    boolean omitted = mStudy.isWellOmitted(result);
                    
                    // Ct stays blank for an omitted well, is the undetermined marker for a well
                    // that is not expressed, and is otherwise the raw value as text, for example
                    // 24.517 gives "24.517".
                    String ctValue = "";
                    if (!omitted)
                    {
                        ctValue = (result.isExpressed()) ?
                            String.valueOf(result.getValue()) : GEXExportConstants.UNDETERMINED;
                    }
                    
                    // Unlike Ct, the controlled value is written for every non-omitted well,
                    // including ones that are not expressed.
                    String dctValue = (omitted) ?
                            "" : String.valueOf(result.getControlledValue());

                    StudyReportBean_WellResults bean = new StudyReportBean_WellResults();
                    bean.setPlate(result.getPlateName());
                    bean.setSample(result.getSampleName());
                    bean.setProbe(result.getProbeName());
                    // The label uses the column count of this result's own plate type, so plates
                    // of different formats in one study are each labelled by their own layout.
                    bean.setWell(MultiPlateUtility.getWellLabel(index, plateType.getColumnCount()));
                    bean.setCt(ctValue);
                    bean.setDct(dctValue);
                    beans.add(bean);
                }
            }
        }

        return new JRBeanCollectionDataSource(beans);
    }
    
    /**
     * Builds one row per biological replicate result; when the study has none, an empty data
     * source is returned and the template gets no rows.
     */
    private JRDataSource marshallBiologicalReplicatesDataSource()
    {
        List<StudyReportBean_BiologicalReplicates> beans = new ArrayList<StudyReportBean_BiologicalReplicates>();

        Collection<IStudyResult> bioReplicates = mStudy.getBioResults();
        IDDCtAnalysisSettings ddctAnalysisSettings = mStudy.getAnalysisProtocol().getDDCtAnalysisSettings();

        if (bioReplicates.size() > 0)
        {
            // The biological calibrator is looked up once and used for all four RQ fields of every
            // row.
            String calibratorName = AnalysisProtocolUtil.getBioCalibratorName(mStudy.getAnalysisProtocol());

            for (IStudyResult result : bioReplicates)
            {
                StudyReportBean_BiologicalReplicates bean = new StudyReportBean_BiologicalReplicates();
                bean.setName(result.getSampleName());
                bean.setProbe(result.getProbeName());
                bean.setNumTechReplicates(StudyUtils.getNumReplicatesForBio(mStudy, result));
                // With advanced settings off, isSD is true and the row carries the standard
                // deviation of delta Ct; with them on, it carries the standard error instead.
                bean.setIsSD(! ddctAnalysisSettings.isAdvanced());
                bean.setCtMean(result.getCTMean());
                bean.setDeltaCtMean(result.getDeltaCTStats().getMean());

                if (bean.getIsSD())
                {
                    bean.setDeltaCtSD(result.getDeltaCTStats().getSD());
                }
                else
                {
                    bean.setDeltaCtSD(result.getDeltaCTStats().getStdError());
                }
                
                bean.setDeltaDeltaCt(result.getRQResult(calibratorName).getDDCt());
                bean.setRq(result.getRQResult(calibratorName).getRQ());
                bean.setRqMin(result.getRQResult(calibratorName).getRQMin());
                bean.setRqMax(result.getRQResult(calibratorName).getRQMax());

                beans.add(bean);
            }
        }

        return new JRBeanCollectionDataSource(beans);
    }

    /**
     * Builds one row per study result from the current session, adding markers for the calibrator
     * sample and the endogenous control targets.
     */
    private JRDataSource marshallResultsSummaryDataSource()
    {
        List<StudyReportBean_ResultsSummary> beans = new ArrayList<StudyReportBean_ResultsSummary>();

        IDDCtAnalysisSettings ddctAnalysisSettings = mStudy.getAnalysisProtocol().getDDCtAnalysisSettings();
        RelativeQuantitationResults rqs = (RelativeQuantitationResults)mStudy.getCurrentSession().getResults();

        IAnalysisProtocol currentProtocol= mStudy.getAnalysisProtocol();
        String calibName = AnalysisProtocolUtil.getCalibratorName(currentProtocol);

        // if no calibrator is set in the protocol, just use the first one.
        String calibratorName = null;
        // A null or empty calibrator in the protocol falls back to the first name the results
        // report; if that list is empty, get(0) throws an IndexOutOfBoundsException.
        if ((calibName == null)||(calibName.length() == 0))
        {
            calibratorName = rqs.getCalibratorNames().get(0);
        }
        else
        {
            calibratorName = calibName;
        }

        String[] endoControls = AnalysisProtocolUtil.getControlNames(currentProtocol);

        boolean useEfficiency = ! mStudy.areAllDetectors100percentEfficient();

        for (IStudyResult studyResult : rqs.getStudyResults()) {

            StudyReportBean_ResultsSummary bean = new StudyReportBean_ResultsSummary();

            // mark the calibrator sample and the endogenous control targets
            String sampleName = studyResult.getSampleName();
            // For example, with calibrator "Liver" the sample shows as "Liver *"; the RQ lookups
            // below still use the unmarked calibratorName.
            if (sampleName.equals(calibratorName)) sampleName += " *";

            String probeName = studyResult.getProbeName();
            for (String endoControl : endoControls)
            {
                // Only one dagger is ever appended, because the loop stops at the first matching
                // control name.
                if (probeName.equals(endoControl))
                {
                    probeName += " \u2020";
                    break;
                }
            }

            bean.setSample(sampleName);
            bean.setProbe(probeName);
            bean.setCtMean(studyResult.getCTMean());
            bean.setDeltaCtMean(studyResult.getDeltaCTStats().getMean());
            bean.setIsSD(! ddctAnalysisSettings.isAdvanced());

            if (bean.getIsSD())
            {
                bean.setDeltaCtSD(studyResult.getDeltaCTStats().getSD());
            }
            else
            {
                bean.setDeltaCtSD(studyResult.getDeltaCTStats().getStdError());
            }

            bean.setDeltaDeltaCt(studyResult.getRQResult(calibratorName).getDDCt());
            bean.setRq(studyResult.getRQResult(calibratorName).getRQ());
            bean.setRqMin(studyResult.getRQResult(calibratorName).getRQMin());
            bean.setRqMax(studyResult.getRQResult(calibratorName).getRQMax());
            beans.add(bean);
        }
        return new JRBeanCollectionDataSource(beans);
    }

    private JRDataSource marshallExperimentInfoDataSource()
    {
        // One row per plate in meta map order, with plate name, probe count, sample count and
        // barcode.
        List<StudyReportBean_ExperimentInfo> beans =	new ArrayList<StudyReportBean_ExperimentInfo>();

        Map<String, MetaPlate> meta = mStudy.getMetaMap();
        List<MetaPlate> plates = new ArrayList<MetaPlate>(meta.values());
        for (MetaPlate plate : plates) {
            String barcode = plate.getExperiment().getPlate().getBarcode();
            // A plate without a barcode shows "NA" instead of an empty cell.
            if (barcode == null) barcode = "NA";
            StudyReportBean_ExperimentInfo bean =
                new StudyReportBean_ExperimentInfo(plate.getPlateName(), plate.getNumProbes(), plate.getNumSamples(), barcode);
            beans.add(bean);
        }

        return new JRBeanCollectionDataSource(beans);
    }

    /**
     * Builds one row per target that has detector settings, with baseline, threshold and
     * efficiency values formatted as text.
     */
    private JRDataSource marshallTargetInfoDataSource()
    {
        List<StudyReportBean_TargetInfo> beans =	new ArrayList<StudyReportBean_TargetInfo>();

        // get target names
        Map<String, IDetectorSettings> settings = AnalysisProtocolUtil.getDetectorSettings(mStudy);
        Set<String> targets = settings.keySet();

        IDDCtAnalysisSettings ddctAnalysisSettings = mStudy.getAnalysisProtocol().getDDCtAnalysisSettings();
        // Efficiencies are stored as strings keyed by target name; a target without an entry is
        // treated as 100% efficient.
        Map<String, String> efficiencyMap = ddctAnalysisSettings.getEfficiencyMap();

        for (String target : targets) {

            IDetectorSettings detectorSettings = settings.get(target);
            String effciency = efficiencyMap.get(target);
            if (effciency == null)
            {
                effciency = "100%";
            }
            else
            {
                // The stored value is a fraction that is scaled to a percentage, for example
                // "0.9543" becomes 95.43 and then "95.43%"; a non-numeric string throws a
                // NumberFormatException.
                effciency = mNumberFormat2.format(Double.parseDouble(effciency)*100) + "%";
            }

            // An auto baseline has no fixed cycle range, so both ends print "NA"; otherwise the
            // start and stop values are printed as plain text.
            String baselineStart = (detectorSettings.isAutoBaseline()) ? "NA" : String.valueOf(detectorSettings.getBaselineStart());
            String baselineEnd = (detectorSettings.isAutoBaseline()) ? "NA" : String.valueOf(detectorSettings.getBaselineStop());

            StudyReportBean_TargetInfo bean =
                new StudyReportBean_TargetInfo(
                        detectorSettings.isAutoBaseline(),
                        detectorSettings.isAutoCt(),
                        baselineStart,
                        baselineEnd,
                        target,
                        mNumberFormat6.format(detectorSettings.getThreshold()),
                        effciency);
            beans.add(bean);
        }

        return new JRBeanCollectionDataSource(beans);
    }

    /**
     * Returns the images for one amplification plot type. The Ct plot gives a single image with an
     * empty caption; the other types give one image per study probe, captioned with the probe
     * name.
     */
    private JRBeanCollectionDataSource createAmpPlotImages(int plotType)
    {
        Collection<String> probeNames = mStudy.getProbeNames();
        List<ImageBean> imageList = new ArrayList<ImageBean>();

        // The Ct plot yields a single image covering all detectors
        if (AbstractAmpPlotDataSource.CT_PLOT == plotType)
        {
            // A null detector name is passed on to getAmpPlotImage, where it also hides the
            // threshold line.
            Image img = getAmpPlotImage(plotType, null);
            imageList.add(new ImageBean("", img));
        }
        else
        {
            for (String detectorName : probeNames) {
                Image img = getAmpPlotImage(plotType, detectorName);
                imageList.add(new ImageBean(detectorName, img));
            }
        }

        return new JRBeanCollectionDataSource(imageList);
    }

    /**
     * Renders one amplification plot off screen and returns it as an image. A null detectorName is
     * passed straight to the data source and used as the plot title.
     */
    public Image getAmpPlotImage(int plotType, String detectorName)
    {
        AmpPlotDataSource ds = new AmpPlotDataSource(mStudy, detectorName);
        ds.setPlotType(plotType);
        ds.getPlotProperties().setTitle(detectorName);

        AmpPlot ampPlot = new AmpPlot(ds, mStudy, null, false);
        AmpXYChart ampChart = (AmpXYChart) ampPlot.getXYChart();
        // The threshold line is drawn only for a named detector on a dRn plot; selectThreshold
        // still picks that detector's threshold for Rn plots, even though the line is hidden
        // there.
        if (detectorName == null)
        {
            ampChart.setShowThreshold(false);
        }
        else
        {
            ampChart.setShowThreshold(ds.getPlotType() == AbstractAmpPlotDataSource.dRn_PLOT);
            ampChart.selectThreshold(detectorName);
        }

        // Both preferred and actual sizes are set, so doLayout and the later pack both work with
        // GRAPH_WIDTH by GRAPH_HEIGHT.
        Dimension plotSize = new Dimension(GRAPH_WIDTH, GRAPH_HEIGHT);
        ampPlot.setPreferredSize(plotSize);
        ampPlot.setSize(plotSize);

        ampPlot.doLayout();

        // The frame is never shown; pack makes the component displayable and laid out so the chart
        // can be captured.
        JFrame frame = new JFrame();

        frame.getContentPane().add(ampPlot);
        frame.pack();

        BufferedImage img = ampPlot.getChartPrinter().createBufferedImage(0, 0);
        // Disposing the frame releases its native window resources; the captured image does not
        // depend on the frame.
        frame.dispose();

        return img;
    }

    /**
     * Renders the gene expression plot grouped by target, using the orientation and scale from the
     * target plot settings.
     */
    private Image createGexPlotTargetImage(StudyReportConfiguration config)
    {
        boolean isHorizontal = config.getGexPlotTargetConfig().isHorizontalOriented();
        int plotScale = config.getGexPlotTargetConfig().getPlotScale();

        GexPlotDataSource ds = new GexPlotDataSource(mStudy, false);
        ds.setIsHorzontal(isHorizontal);
        ds.setPlotScale(plotScale);
        // False here is the only difference from createGexPlotSampleImage, which sets it to true
        // to group by sample.
        ds.setSampleFirst(false);

        GexPlot gexPlot = new GexPlot(ds, true, false);

        Dimension plotSize = new Dimension(GRAPH_WIDTH, GRAPH_HEIGHT);
        gexPlot.setPreferredSize(plotSize);
        gexPlot.setSize(plotSize);

        gexPlot.doLayout();

        JFrame frame = new JFrame();

        frame.getContentPane().add(gexPlot);
        frame.pack();

        BufferedImage img = gexPlot.getChartPrinter().createBufferedImage(0, 0);
        frame.dispose();

        return img;
    }

    /**
     * Renders the gene expression plot grouped by sample, using the sample plot settings; the off
     * screen sizing and capture steps match the target version.
     */
    private Image createGexPlotSampleImage(StudyReportConfiguration config)
    {
        boolean isHorizontal = config.getGexPlotSampleConfig().isHorizontalOriented();
        int plotScale = config.getGexPlotSampleConfig().getPlotScale();

        GexPlotDataSource ds = new GexPlotDataSource(mStudy, false);
        ds.setIsHorzontal(isHorizontal);
        ds.setPlotScale(plotScale);
        ds.setSampleFirst(true);

        GexPlot gexPlot = new GexPlot(ds, true, false);

        Dimension plotSize = new Dimension(GRAPH_WIDTH, GRAPH_HEIGHT);
        gexPlot.setPreferredSize(plotSize);
        gexPlot.setSize(plotSize);

        gexPlot.doLayout();

        JFrame frame = new JFrame();

        frame.getContentPane().add(gexPlot);
        frame.pack();

        BufferedImage img = gexPlot.getChartPrinter().createBufferedImage(0, 0);
        frame.dispose();

        return img;
    }

    /**
     * Renders the biological replicate plot grouped by target from a BioGexPlotDataSource, using
     * the biorep target plot settings.
     */
    private Image createBiorepPlotTargetImage(StudyReportConfiguration config)
    {
        boolean isHorizontal = config.getBiorepPlotTargetConfig().isHorizontalOriented();
        int plotScale = config.getBiorepPlotTargetConfig().getPlotScale();

        BioGexPlotDataSource ds = new BioGexPlotDataSource(mStudy);
        ds.setIsHorzontal(isHorizontal);
        ds.setPlotScale(plotScale);
        ds.setSampleFirst(false);

        GexPlot gexPlot = new GexPlot(ds, true, false);

        Dimension plotSize = new Dimension(GRAPH_WIDTH, GRAPH_HEIGHT);
        gexPlot.setPreferredSize(plotSize);
        gexPlot.setSize(plotSize);

        gexPlot.doLayout();

        JFrame frame = new JFrame();

        frame.getContentPane().add(gexPlot);
        frame.pack();

        BufferedImage img = gexPlot.getChartPrinter().createBufferedImage(0, 0);
        frame.dispose();

        return img;
    }

    /**
     * Renders the biological replicate plot with samples first, using the biorep bio plot
     * settings.
     */
    private Image createBiorepPlotBioImage(StudyReportConfiguration config)
    {
        boolean isHorizontal = config.getBiorepPlotBioConfig().isHorizontalOriented();
        int plotScale = config.getBiorepPlotBioConfig().getPlotScale();

        BioGexPlotDataSource ds = new BioGexPlotDataSource(mStudy);
        ds.setIsHorzontal(isHorizontal);
        ds.setPlotScale(plotScale);
        ds.setSampleFirst(true);

        GexPlot gexPlot = new GexPlot(ds, true, false);
        // Only this biological plot sets a plot type, and createChart is called right after, so
        // the chart exists in the bio type before sizing, layout and capture.
        gexPlot.setPlotType(GexPlot.PLOT_TYPE_BIO);
        gexPlot.createChart();
        
        Dimension plotSize = new Dimension(GRAPH_WIDTH, GRAPH_HEIGHT);
        gexPlot.setPreferredSize(plotSize);
        gexPlot.setSize(plotSize);

        gexPlot.doLayout();

        JFrame frame = new JFrame();

        frame.getContentPane().add(gexPlot);
        frame.pack();

        BufferedImage img = gexPlot.getChartPrinter().createBufferedImage(0, 0);
        frame.dispose();

        return img;
    }

    /**
     * Builds one plate grid image per plate in meta map order, each captioned with its
     * experiment's name.
     */
    private JRDataSource marshallPlateGridSource()
    {
        List<ImageBean> beans =	new ArrayList<ImageBean>();

        Map<String, MetaPlate> meta = mStudy.getMetaMap();
        List<MetaPlate> plates = new ArrayList<MetaPlate>(meta.values());
        for (MetaPlate metaplate : plates) {
            IExperiment experiment = metaplate.getExperiment();

            ImageBean bean =
                new ImageBean(experiment.getName(), createPlateGridImage(experiment));
            beans.add(bean);
        }

        return new JRBeanCollectionDataSource(beans);
    }

    /**
     * Creates the plate image in landscape, then rotates it by -90 degrees.
     */
    private Image createPlateGridImage(final IExperiment experiment)
    {
        // Rows and columns come from the experiment's own plate, so each grid matches that plate's
        // format.
        int columns = experiment.getPlate().getColumns();
        int rows = experiment.getPlate().getRows();

        // The anonymous FlagSummaryProvider overrides isOmitted to ask the study, so wells omitted
        // at study level appear omitted in the grid.
        PlateAnalysisWellRenderer gridRenderer =
                new PlateAnalysisWellRenderer(new ExperimentDataProvider(experiment), new FlagSummaryProvider(experiment)
                {
                    @Override
                    public boolean isOmitted(int wellIndex)
                    {
                        // The coordinate carries the experiment's file name and the well index;
                        // its other fields are filled with 0 and empty strings.
                        MultiPlateGridCoord wellCoord = new MultiPlateGridCoord(0, experiment.getFile().getName(),
                                "", "", wellIndex);
                        return mStudy.isWellOmitted(wellCoord);
                    }
                });

        Dimension plateSize = new Dimension(PLATE_WIDTH, PLATE_HEIGHT);
        BufferedImage plateImage = PlateGridImageProducer.generatePlateGridImage(
                gridRenderer, rows, columns, null, experiment.getPlate(), plateSize);

        // The translate is applied to points first and then the -90 degree rotation, so a source
        // point (x, y) lands at (y, W - x) for source width W. With a 672 by 525 grid, the
        // top-left corner goes to (0, 672) and the top-right corner to (0, 0), which gives a
        // counter-clockwise turn that exactly fills the destination.
        AffineTransform tx = new AffineTransform();
        tx.rotate(-Math.PI/2);
        tx.translate(-plateImage.getWidth(), 0.0);
        // The destination swaps the source's width and height and has no alpha channel.
        BufferedImage img = new BufferedImage(plateImage.getHeight(), plateImage.getWidth(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = (Graphics2D) img.getGraphics();
        g.drawImage(plateImage, tx, null);

        // The graphics context is disposed once drawing is finished, and flush releases any cached
        // copies of the image.
        g.dispose();
        img.flush();

        return img;
    }
    
    /**
     * The QC summary rows are built entirely by the producer from the study.
     */
    private JRDataSource marshallQCSummaryDataSource() {
    	QCSummaryDataSourceProducer producer = new QCSummaryDataSourceProducer(mStudy);
    	
    	return producer.getJRDataSource();
    }
    
    /**
     * Lists one row per flagged well for each flag acronym. A first pass groups wells by acronym,
     * and a second pass emits rows in the protocol's flag order. Every element of the study list
     * must be both a WattWellResult and a WellAssayIdentifier, or one of the casts throws.
     */
    private JRDataSource marshallFlagResultsDataSource() {
    	HashMap<String,HashSet<WellAssayIdentifier>> flagWaiMap = new HashMap<String,HashSet<WellAssayIdentifier>>();
        List<StudyReportBean_FlagResults> beans = new ArrayList<StudyReportBean_FlagResults>();
    	for (IGexValue result : mStudy.getList()) {
    		WattWellResult wattResult = (WattWellResult)result;
    		Set<IAnalysisFlag> analysisFlags = wattResult.getFlags();
    		if (analysisFlags.size() > 0)
    		{
    			for(IAnalysisFlag flag : analysisFlags)
    			{
    				// A set is stored in the map only when its acronym is first seen; later flags
    				// with the same acronym add to that stored set, and the HashSet keeps a well
    				// from being listed twice for one acronym.
    				boolean newFlag = false;
    				HashSet<WellAssayIdentifier> wais;
    				if(flagWaiMap.containsKey(flag.getAcronym()))
    				{
    					wais = flagWaiMap.get(flag.getAcronym());
    				}
    				else
    				{
    					wais = new HashSet<WellAssayIdentifier>();
    					newFlag = true;
    				}
    				wais.add((WellAssayIdentifier) result);
    				if(newFlag)
    				{
    					flagWaiMap.put(flag.getAcronym(), wais);
    				}
    			}
    		}
    	}
    	
    	// Only acronyms named in the protocol produce rows, so a flag found on a well but not in
    	// the protocol list is skipped; if the protocol lists an acronym twice, its rows appear
    	// twice.
    	List<IAnalysisFlag> allFlags = mStudy.getAnalysisProtocol().getAnalysisFlags();
    	for (IAnalysisFlag flag : allFlags)
    	{
    		HashSet<WellAssayIdentifier> wais = flagWaiMap.get(flag.getAcronym());
    		if (wais != null)
    		{
	    		// HashSet iteration order is unspecified, so the rows for one flag come in no
	    		// fixed well order.
	    		for (WellAssayIdentifier wai : wais)
	    		{
	    			int wellNumber = wai.getWellNumber();
	    			String plateName = wai.getPlateName();
	    			// Each well is labelled using its own plate's column count, as in the well
	    			// results section.
	    			int colCount = mStudy.getPlateType(plateName).getColumnCount();
	    			String label = MultiPlateUtility.getWellLabel(wellNumber, colCount);
	    			
	    			StudyReportBean_FlagResults bean = new StudyReportBean_FlagResults();
	    			bean.setFlag(flag.getAcronym());
	    			bean.setPlate(plateName);
	    			bean.setWell(label);
	    			bean.setSample(wai.getSampleName());
	    			bean.setProbe(wai.getProbeName());
                    beans.add(bean);
	    		}
    		}
    	}
        
    	return new JRBeanCollectionDataSource(beans);
    }
}

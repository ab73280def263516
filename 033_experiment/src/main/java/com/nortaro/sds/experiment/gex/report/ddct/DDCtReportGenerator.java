/*
 * Builds the filled Jasper report for a gene expression experiment. generateReport hands the
 * configuration to getParameters, which puts every show flag and the analysis settings into a
 * parameter map. For each section that is switched on, it also adds a data source or an image. The
 * compiled template is then filled with an empty data source, so all report content arrives
 * through those parameters. Table data comes from the experiment's "GEx", "Bio" and "MC" analysis
 * sessions. The two results tables are sorted by target name and then by sample or biogroup name.
 * The plots are drawn at 555 by 642, and the plate grid is turned on its side.
 */
package com.nortaro.sds.experiment.gex.report.ddct;

import com.nortaro.sds.experiment.gex.ddct.BioReplicateAnalysisSession;
import com.nortaro.sds.experiment.gex.ddct.DDCtAnalysisSession;
import com.nortaro.sds.experiment.gex.ddct.DDCtResult;
import com.nortaro.sds.experiment.gex.plate.SCExperimentDataProvider;
import com.nortaro.sds.experiment.gex.plate.SCPlateWellRenderer;
import com.nortaro.sds.experiment.gex.report.GeneExpressionPlotImageProducer;
import com.nortaro.sds.experiment.gex.report.GexPlotConfiguration;
import com.nortaro.sds.platform.algorithms.meltingcurve.impl.MCAnalysisResult;
import com.nortaro.sds.platform.algorithms.meltingcurve.impl.MCAnalysisSession;
import com.nortaro.sds.platform.analysis.IDDCtAnalysisSettings;
import com.nortaro.sds.platform.experiment.BiologicalGroupReplicate;
import com.nortaro.sds.platform.experiment.ExperimentUtils;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.IReplicateGroup;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.plate.editor.GridWellRenderer;
import com.nortaro.sds.platform.plate.editor.newui.FlagSummaryProvider;
import com.nortaro.sds.platform.plate.editor.newui.PlateDisplayOptions;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.report.ExperimentReportBean_ExperimentSummary;
import com.nortaro.sds.platform.report.MCPlotImageProducer;
import com.nortaro.sds.platform.report.PlateGridImageProducer;
import com.nortaro.sds.platform.report.QCSummaryDataSourceProducer;
import com.nortaro.sds.platform.report.ReportConfiguration;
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
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class DDCtReportGenerator implements ReportGenerator
{

    /**
     * The one experiment that every parameter, data source and image is read from; it is set in
     * the constructor.
     */
    private IExperiment mExperiment;

    /**
     * Bound to the experiment at construction and reused for both the raw and the derivative melt
     * curve images.
     */
    private final MCPlotImageProducer mcPlotProducer;

    /**
     * Supplies the amplification plot parameters, which are merged into the map at the end of
     * getParameters.
     */
    private final ReportGeneratorAmpPlotHelper mAmpPlotHelper;

    /**
     * Plot type codes read by createGeneExpresionPlotImage: PLOT_BIOREPLICATE selects the
     * biological replicate plot, and any other value falls through to the summary plot.
     */
    private static final int PLOT_SUMMARY = 0;
    private static final int PLOT_BIOREPLICATE = 1;

    public DDCtReportGenerator(IExperiment experiment)
    {
        mExperiment = experiment;
        mcPlotProducer = new MCPlotImageProducer(mExperiment);
        mAmpPlotHelper = new ReportGeneratorAmpPlotHelper();
    }

    /**
     * Generates the jasper report
     */
    @Override
    public JasperPrint generateReport(ReportConfiguration config)
        throws JRException
    {
        // Only a DDCtReportConfiguration is accepted; any other ReportConfiguration fails here
        // with a ClassCastException.
        DDCtReportConfiguration ddCtConfig = (DDCtReportConfiguration) config;

        JasperPrint jasperPrint = generateReportSpi(ddCtConfig);

        // return the populated JasperReport object
        return jasperPrint;
    }

    /**
     * The template is filled with a JREmptyDataSource, so the report gets nothing from a main data
     * source: flags, images and the nested table data sources all travel in the parameter map.
     */
    protected JasperPrint generateReportSpi(DDCtReportConfiguration config)
    {
        // create the parameters needed by the report
        Map parameters = getParameters(config);

        // build the JasperPrint object
        return JasperReportUtil.prepareJasperReport(getClass().getClassLoader(), "com/nortaro/sds/experiment/gex/report/ddct/DDCtExperimentReport.jasper", parameters, new JREmptyDataSource());
    }

    /**
     * Every show flag is always put, but each data source or image is built and put only when its
     * flag is on, so a switched-off section finds no entry under its key and its possibly costly
     * producer never runs.
     */
    @SuppressWarnings("unchecked")
    private Map getParameters(DDCtReportConfiguration config)
    {
        Map<String, Object> parameters = new HashMap<String, Object>();
        // The name is passed through truncateStringValue before it reaches the report.
        parameters.put("EXPERIMENT_NAME", StringUtils.truncateStringValue(mExperiment.getName()));
        parameters.put("USER_NAME", mExperiment.getOperator());

        parameters.put("SHOW_EXPERIMENT_SUMMARY",  config.isShowExperimentSummary());

        parameters.put("SHOW_GENE_EXPRESSION_PLOT_TARGET",          config.isShowGexPlot_Target());
        parameters.put("SHOW_GENE_EXPRESSION_PLOT_SAMPLE",          config.isShowGexPlot_Sample());

        parameters.put("SHOW_GENE_EXPRESSION_PLOT_BIOREPLICATE_TARGET",     config.isShowGexPlot_BioReplicate_Target());
        parameters.put("SHOW_GENE_EXPRESSION_PLOT_BIOREPLICATE_BIOGROUP",   config.isShowGexPlot_BioReplicate_Biogroup());

        parameters.put("SHOW_PLATE_GRID", config.isShowPlateGrid());
        parameters.put("SHOW_QC_SUMMARY", config.isShowQCSummary());
        parameters.put("SHOW_RESULTS_DETAIL", config.isShowResultsTable());
        parameters.put("SHOW_RESULTS_SUMMARY", config.isShowTechnicalReplicateResults());
        parameters.put("SHOW_BIOREPLICATE_RESULTS", config.isShowBioReplicateResults());
        parameters.put("SHOW_MELT_CURVE", config.isShowMeltCurve());
        parameters.put("SHOW_RAW_MELT_CURVE", config.isShowRawMeltCurve());

        // calibrators and endogenous control from the analysis settings
        IDDCtAnalysisSettings settings = mExperiment.getAnalysisProtocol().getDDCtAnalysisSettings();
        parameters.put("calibrator", settings.getCalibrator());
        parameters.put("bioGroupCalibrator", settings.getBiogroupCalibrator());
        parameters.put("endogenousControl", settings.getEndogenousControl());
        parameters.put("CALC_RQ_BY_CONFIDENCE_LEVEL", settings.isAdvanced());
        // USE_EFFICIENCY is true unless every detector is at 100 percent efficiency; a single
        // detector at, say, 95 percent makes it true.
        boolean useEfficiency = mExperiment.areAllDetectors100percentEfficient() ? false : true;
        parameters.put("USE_EFFICIENCY", useEfficiency);

        // The experiment summary bean is built even when SHOW_EXPERIMENT_SUMMARY is false.
        parameters.put("EXPERIMENT_SUMMARY", new ExperimentReportBean_ExperimentSummary(mExperiment));

        if (config.isShowTechnicalReplicateResults())
        {
            parameters.put("RESULTS_SUMMARY_DATA_SOURCE", marshallTechnicalReplicateDataSource());
        }

        if (config.isShowBioReplicateResults())
        {
            parameters.put("RESULTS_BIOREPLICATE_DATA_SOURCE", marshallBioReplicateDataSource());
        }

        if (config.isShowPlateGrid())
        {
            parameters.put("PLATE_GRID_IMAGE", createPlateGridImage());
        }

        if (config.isShowGexPlot_Target())
        {
            parameters.put("GENE_EXPRESSION_PLOT_IMAGE_TARGET", createGeneExpressionPlotImage_Target(config));
        }

        if (config.isShowGexPlot_Sample())
        {
            parameters.put("GENE_EXPRESSION_PLOT_IMAGE_SAMPLE", createGeneExpressionPlotImage_Sample(config));
        }

        if (config.isShowGexPlot_BioReplicate_Target())
        {
            parameters.put("GENE_EXPRESSION_PLOT_IMAGE_BIOREPLICATE_TARGET", createGeneExpressionPlotImage_BioReplicate_Target(config));
        }

        if (config.isShowGexPlot_BioReplicate_Biogroup())
        {
            parameters.put("GENE_EXPRESSION_PLOT_IMAGE_BIOREPLICATE_BIOGROUP", createGeneExpressionPlotImage_BioReplicate_BioGroup(config));
        }

        if (config.isShowResultsTable())
        {
            parameters.put("RESULTS_DETAIL_DATA_SOURCE", marshallResultsDetailDataSource());
        }

        if (config.isShowQCSummary())
        {
            parameters.put("QC_SUMMARY_DATA_SOURCE", marshallQCSummaryDataSource());
        }

        if (config.isShowMeltCurve())
        {
            parameters.put("MELT_CURVE_IMAGE", createDerivativeDisassociationPlotImage());
        }

        if (config.isShowRawMeltCurve())
        {
            parameters.put("RAW_MELT_CURVE_IMAGE", createRawDisassociationPlotImage());
        }

        // tells the report whether the protocol contains a melt (dissociation) stage
        boolean meltStage = false;
        // MELT_CURVE_STAGE depends only on the thermal cycling protocol, not on the melt curve
        // show flags.
        if (mExperiment.getTCProtocol().containsStage(TCStageFlag.DISSOCIATION))
        {
            meltStage = true;
        }
        parameters.put("MELT_CURVE_STAGE", Boolean.valueOf(meltStage));

        // This merge runs last, so any key the helper returns replaces an entry with the same key
        // put above.
        parameters.putAll(mAmpPlotHelper.getParameters(mExperiment, config));

        return parameters;
    }

    private JRDataSource marshallBioReplicateDataSource()
    {
        // A missing "Bio" session skips all the work below and yields an empty, sorted data
        // source.
        BioReplicateAnalysisSession session = (BioReplicateAnalysisSession) mExperiment.getAnalysisSession("Bio");
        List<BioReplicateDDCtExperimentReportBean_Results> beans = new ArrayList<BioReplicateDDCtExperimentReportBean_Results>();

        String endo = null;
        boolean multiplex = false;
        IDDCtAnalysisSettings settings = null;

        if (session != null)
        {
            // Settings are read only when the session exists; with null settings, endo stays null
            // and multiplex stays false, so the singleplex filter is applied.
            settings = mExperiment.getAnalysisProtocol().getDDCtAnalysisSettings();

            if (settings != null)
            {
                endo = settings.getEndogenousControl();
                multiplex = settings.isMultiplex();
            }

            List<BiologicalGroupReplicate> mBioGroups = new ArrayList<BiologicalGroupReplicate>();
            ExperimentUtils.getAllBiologicalGroups(mBioGroups, mExperiment);

            for (BiologicalGroupReplicate bioGroup : mBioGroups)
            {
                List<IDetector> detectorList = Arrays.asList(bioGroup.getDetectors());
                ArrayList<String> detectorNameList = new ArrayList<String>();
                for (IDetector det: detectorList)
                {
                    detectorNameList.add(det.getName());
                }

                // In multiplex mode a biogroup is kept only if one of its detectors is the
                // endogenous control; with control E, a group with {E, A} is kept and a group with
                // {A} is skipped.
                if (multiplex)
                {
                    if (detectorNameList.contains(endo) == false)
                    {
                        continue;
                    }
                }
                else
                {
                    // In singleplex mode only groups with one detector that is not the control are
                    // kept; {A} is kept, while {E} and {A, B} are skipped.
                    if ((detectorNameList.size() > 1) || detectorNameList.contains(endo))
                    {
                        continue;
                    }

                }

                for (IDetector detector : detectorList)
                {
                    Map results = new HashMap();

                    DDCtResult result = null;
                    String detectorName = detector.getName();

                    // The endogenous control itself never gets a row in this table.
                    if (detectorName.equals(endo))
                    {
                        continue;
                    }

                    List wells = bioGroup.getWells();
                    // only the first well of the biogroup is used for the result lookup
                    if (wells.size() == 0)
                    {
                        continue;
                    }
                    IWell well = (IWell) wells.get(0);
                    // The result is keyed by the well index and the detector name; the first well
                    // is taken whether or not it is omitted.
                    result = session.getResult(well.getIndex(),detectorName);

                    if (result == null)
                    {
                        // A detector without a result for that well produces no row.
                        continue;
                    }

                    BioReplicateDDCtExperimentReportBean_Results bean = new BioReplicateDDCtExperimentReportBean_Results(bioGroup.getBioGroupName(), detector, result);
                    beans.add(bean);
                }
            }

        }


        // Rows are ordered by target name, then by biogroup name.
        Collections.sort(beans, new BioReplicateResultsSorter());
        return new JRBeanCollectionDataSource(beans);
    }

    private JRDataSource marshallTechnicalReplicateDataSource()
    {
        // A missing "GEx" session yields an empty, sorted data source.
        DDCtAnalysisSession session = (DDCtAnalysisSession) mExperiment.getAnalysisSession("GEx");
        List<DDCtExperimentReportBean_ResultsSummary> beans = new ArrayList<DDCtExperimentReportBean_ResultsSummary>();

        String endo = null;
        boolean multiplex = false;
        IDDCtAnalysisSettings settings = null;

        if (session != null)
        {
            settings = mExperiment.getAnalysisProtocol().getDDCtAnalysisSettings();

            if (settings != null)
            {
                endo = settings.getEndogenousControl();
                multiplex = settings.isMultiplex();
            }


            List<IReplicateGroup> mRepGroupes = new ArrayList<IReplicateGroup>();
            ExperimentUtils.getAllReplicateGroups(mRepGroupes, mExperiment);

            for (IReplicateGroup replicateGroup : mRepGroupes)
            {
                // The group named "EMPTY_WELL" and groups for which hasNtcTaskOnly is true produce
                // no rows.
                if (replicateGroup.getGroupName().equals("EMPTY_WELL"))
                {
                    continue;
                }

                if (replicateGroup.hasNtcTaskOnly())
                {
                    continue;
                }

                // first check multiplex and control
                List<IDetector> detectorList = Arrays.asList(replicateGroup.getDetectors());
                ArrayList<String> detectorNameList = new ArrayList<String>();
                for (IDetector det: detectorList)
                {
                    detectorNameList.add(det.getName());
                }

                // Multiplex groups without the control are dropped, as in the biogroup table, but
                // there is no singleplex filter here and the control detector is not skipped, so
                // the control gets its own row in both modes.
                if (multiplex && (detectorNameList.contains(endo) == false))
                {
                    continue;
                }

                // for each detector
                for (IDetector detector : detectorList)
                {
                    Map results = new HashMap();

                    DDCtResult result = null;
                    String detectorName = detector.getName();

                    List wells = replicateGroup.getWells();
                    // A group with no wells produces no rows for any of its detectors.
                    if (wells.size() == 0)
                    {
                        continue;
                    }
                    
                    IWell includedWell = null;
                    
                    // The first well in list order that is not omitted stands for the whole group;
                    // if every well is omitted, includedWell stays null and the detector gets no
                    // row.
                    for(int i = 0; i < wells.size(); i++) {
                        IWell well = (IWell)wells.get(i);
                        if(!well.isOmitted()) {
                            includedWell = well;
                            break;
                        }
                    }
                    if(includedWell != null) {
                        result = session.getResult(includedWell.getIndex(), detectorName);
                        
                        if (result == null)
                        {
                            continue;
                        }
                        
                        // The row is labelled with the group's sample rather than with the well.
                        DDCtExperimentReportBean_ResultsSummary bean = new DDCtExperimentReportBean_ResultsSummary(replicateGroup.getSample(), detector, result);
                        beans.add(bean);
                    }
                    
                }
            }

        }


        // Rows are ordered by target name, then by sample name.
        Collections.sort(beans, new ResultsSummarySorter());
        return new JRBeanCollectionDataSource(beans);
    }

    private JRDataSource marshallResultsDetailDataSource()
    {
        // Every well on the plate is passed, so wells without analysis results still appear as
        // placeholder rows.
        IWell[] wells = mExperiment.getPlate().getAllWells();

        List beans = prepareReportBeans(wells);

        return new JRBeanCollectionDataSource(beans);
    }

    /**
     * Renders the plate grid and rotates it by -90 degrees
     * for the vertical orientation of the report.
     *
     * @return Image rotated -90 degrees
     */
    private Image createPlateGridImage()
    {
        IPlate plate = mExperiment.getPlate();
        int columns = plate.getColumns();
        int rows = plate.getRows();
        SCExperimentDataProvider dataProvider = new SCExperimentDataProvider(mExperiment);
        FlagSummaryProvider flagProvider = new FlagSummaryProvider(mExperiment);
        // The renderer draws each well from the experiment data provider and the flag summary
        // provider.
        GridWellRenderer gridRenderer = new SCPlateWellRenderer(dataProvider, flagProvider);

        Map<Object, Object> displayOptions = new HashMap<Object, Object>();
        // Dye labels are switched off for the report version of the grid.
        displayOptions.put(PlateDisplayOptions.DISPLAY_DYES, Boolean.FALSE);

        BufferedImage plateImage = PlateGridImageProducer.generatePlateGridImage(gridRenderer, rows, columns, displayOptions, plate, PlateGridImageProducer.getReportDimension());
        // create Affine Transform that performs rotation -90, and place a translation
        // amount, in case the transform shifts the image out of bounds.
        AffineTransform tx = new AffineTransform();
        tx.rotate(-Math.PI / 2);
        // The translate is concatenated after the rotate, so it acts on source points first: (x,
        // y) becomes (x − w, y) and then (y, w − x). For a 400×300 source, the top-right corner
        // (400, 0) lands at (0, 0) and the top-left corner (0, 0) lands at (0, 400), so the
        // picture exactly fills the 300×400 image created next.
        tx.translate(-plateImage.getWidth(), 0);

        // new image is rotated 90/270 degrees from source so increasing
        // width gets longer height.
        BufferedImage img = new BufferedImage(plateImage.getHeight(), plateImage.getWidth(), BufferedImage.TYPE_INT_RGB);

        // draw original image with transform applied, to new image
        Graphics2D g = (Graphics2D) img.getGraphics();
        // Drawing through the transform copies the rotated grid into the new image; areas not
        // covered by the source stay black in the RGB image.
        g.drawImage(plateImage, tx, null);
        // Releases the graphics context once drawing is done; the image keeps the pixels.
        g.dispose();

        return img;
    }

    private Image createGeneExpressionPlotImage_Target(DDCtReportConfiguration config)
    {
        // The four plot wrappers differ only in plot type, in isSampleFirst (false for the target
        // variants, true for the sample and biogroup variants) and in which GexPlotConfiguration
        // they read.
        return createGeneExpressionPlotImage(PLOT_SUMMARY, false, config.getGexPlotConfig_Target());
    }

    private Image createGeneExpressionPlotImage_Sample(DDCtReportConfiguration config)
    {
        return createGeneExpressionPlotImage(PLOT_SUMMARY, true, config.getGexPlotConfig_Sample());
    }

    private Image createGeneExpressionPlotImage_BioReplicate_Target(DDCtReportConfiguration config)
    {
        return createGeneExpressionPlotImage(PLOT_BIOREPLICATE, false, config.getGexPlotConfig_BioReplicate_Target());
    }

    private Image createGeneExpressionPlotImage_BioReplicate_BioGroup(DDCtReportConfiguration config)
    {
        return createGeneExpressionPlotImage(PLOT_BIOREPLICATE, true, config.getGexPlotConfig_BioReplicate_Biogroup());
    }


    private Image createGeneExpressionPlotImage(int plotType, boolean isSampleFirst, GexPlotConfiguration plotConfig)
    {
        // Only the orientation and the scale are taken from the plot configuration; the size is
        // fixed below.
        return createGeneExpresionPlotImage(plotType, isSampleFirst, plotConfig.isHorizontalOriented(), plotConfig.getPlotScale());
    }

    private Image createGeneExpresionPlotImage(int plotType, boolean isSampleFirst, boolean isHorizontal, int plotScale)
    {
        GeneExpressionPlotImageProducer producer = new GeneExpressionPlotImageProducer(mExperiment);

        if (plotType == PLOT_BIOREPLICATE)
        {
            // Every gene expression plot is requested at 555 by 642, the same size as the melt
            // curve images.
            return producer.createGeneExperessionBioReplicatePlotImage(555, 642, isSampleFirst, isHorizontal, plotScale);
        }

        return producer.createGeneExperessionPlotImage(555, 642, isSampleFirst, isHorizontal, plotScale);
    }

    private JRDataSource marshallQCSummaryDataSource()
    {
        // The QC summary table is produced entirely by the platform producer for this experiment.
        QCSummaryDataSourceProducer dsProducer = new QCSummaryDataSourceProducer(mExperiment);

        return dsProducer.getJRDataSource();
    }

    /**
     * Creates a result detail bean for each detector of each well.
     *
     * @param wells Populated list of wells from the experiment
     * @return List beans for the report
     */
    private List<DDCtExperimentReportBean_ResultsDetail> prepareReportBeans(IWell[] wells)
    {
        List<DDCtExperimentReportBean_ResultsDetail> beans = new ArrayList<DDCtExperimentReportBean_ResultsDetail>();

        // Either session may be null: without "GEx", every detector of every well gets a
        // placeholder row, and without "MC", tms stays null for every row.
        DDCtAnalysisSession session = (DDCtAnalysisSession) mExperiment.getAnalysisSession("GEx");

        MCAnalysisSession mcSession = (MCAnalysisSession) mExperiment.getAnalysisSession("MC");

        for (IWell well : wells)
        {
            DDCtResult[] results = null;
            MCAnalysisResult mcResult = null;
            float[] tms = null;

            if (session != null)
            {
                // Results are looked up by well index only and hold one entry per detector
                // analysed in that well.
                results = (DDCtResult[]) session.getResults(well.getIndex());
            }
            
            if(mcSession != null) {
                mcResult = mcSession.getResult(well.getIndex());
                if(mcResult != null) {
                    // The Tm values belong to the whole well and are attached to every row built
                    // for it.
                    tms = mcResult.getTm();
                }
            }


            IDetector[] probes = well.getDetectors();
            for (IDetector probe : probes)
            {

                // If a well has any results, a detector is shown only through results whose
                // detector matches it, so a detector with no matching result gets no row, and two
                // matching results give two rows.
                if ((results != null) && (results.length > 0))
                {

                    for (DDCtResult result : results)
                    {
                        if (result.getDetector().equals(probe))
                        {
                            DDCtExperimentReportBean_ResultsDetail details = new DDCtExperimentReportBean_ResultsDetail(well, probe, result, tms);
                            beans.add(details);
                        }
                    }
                }
                else
                {
                    // A well with no results at all still lists each of its detectors, with no
                    // result values.
                    DDCtExperimentReportBean_ResultsDetail details = new DDCtExperimentReportBean_ResultsDetail(well, probe);
                    beans.add(details);
                }
            }
        }


        return beans;
    }
    
    /**
     * Orders technical replicate rows by target name and then by sample name. A null target or
     * sample sorts before a non-null one, and two nulls compare as equal so the next key decides.
     */
    private static class ResultsSummarySorter implements Comparator<DDCtExperimentReportBean_ResultsSummary>
    {
        @Override
        public int compare(DDCtExperimentReportBean_ResultsSummary o1, DDCtExperimentReportBean_ResultsSummary o2)
        {
            int result = compareByProbe(o1, o2);

            if (result == 0)
            {
                result = compareBySample(o1, o2);
            }
            
            return result;
        }

        private int compareByProbe(DDCtExperimentReportBean_ResultsSummary o1, DDCtExperimentReportBean_ResultsSummary o2)
        {
            int result = 0;
            IDetector p1 = o1.getTarget();
            IDetector p2 = o2.getTarget();

            if (p1 != null && p2 != null)
            {
                // String.compareTo is case-sensitive, so a target named "B" sorts before one named
                // "a".
                result = p1.getName().compareTo(p2.getName());
            }
            else if (p1 != null && p2 == null)
            {
                result = 1;
            }
            else if (p1 == null && p2 != null)
            {
                result = -1;
            }

            return result;
        }

        private int compareBySample(DDCtExperimentReportBean_ResultsSummary o1, DDCtExperimentReportBean_ResultsSummary o2)
        {
            int result = 0;
            ISample s1 = o1.getSample();
            ISample s2 = o2.getSample();

            if (s1 != null && s2 != null)
            {
                result = s1.getName().compareTo(s2.getName());
            }
            else if (s1 != null && s2 == null)
            {
                result = 1;
            }
            else if (s1 == null && s2 != null)
            {
                result = -1;
            }

            return result;
        }
    }

    /**
     * Orders biogroup rows by target name and then by biogroup name, using the same null rule: a
     * null value sorts first, and two nulls compare as equal.
     */
    private static class BioReplicateResultsSorter implements Comparator<BioReplicateDDCtExperimentReportBean_Results>
    {
        @Override
        public int compare(BioReplicateDDCtExperimentReportBean_Results o1, BioReplicateDDCtExperimentReportBean_Results o2)
        {
            int result = compareByProbe(o1, o2);

            if (result == 0)
            {
                result = compareByBioGroup(o1, o2);
            }

            return result;
        }

        private int compareByProbe(BioReplicateDDCtExperimentReportBean_Results o1, BioReplicateDDCtExperimentReportBean_Results o2)
        {
            int result = 0;
            IDetector p1 = o1.getTarget();
            IDetector p2 = o2.getTarget();

            if (p1 != null && p2 != null)
            {
                result = p1.getName().compareTo(p2.getName());
            }
            else if (p1 != null && p2 == null)
            {
                result = 1;
            }
            else if (p1 == null && p2 != null)
            {
                result = -1;
            }

            return result;
        }

        private int compareByBioGroup(BioReplicateDDCtExperimentReportBean_Results o1, BioReplicateDDCtExperimentReportBean_Results o2)
        {
            int result = 0;
            String s1 = o1.getBioGroup();
            String s2 = o2.getBioGroup();

            if (s1 != null && s2 != null)
            {
                // Biogroup names are compared case-sensitively, so "Group2" sorts before "group1".
                result = s1.compareTo(s2);
            }
            else if (s1 != null && s2 == null)
            {
                result = 1;
            }
            else if (s1 == null && s2 != null)
            {
                result = -1;
            }

            return result;
        }
    }
    
//  ==============================================================
//    
//      Disassociation Curve Utility Methods
//
//  ==============================================================

    private Image createRawDisassociationPlotImage()
    {
        // Both melt curve images use the same 555 by 642 size as the gene expression plots.
        return mcPlotProducer.getRawMeltCurvePlotImage(555, 642);
    }

    private Image createDerivativeDisassociationPlotImage()
    {
        return mcPlotProducer.getDerivativeMeltCurvePlotImage(555, 642);
    }

}

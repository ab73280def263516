/*
 * Builds a printable report for an experiment of the sc type by filling a parameter map that a
 * compiled JasperReports template reads. generateReport asks getParameters for the map.
 * getParameters copies the show flags from the configuration and, only for sections that are
 * switched on, calls the helpers that build images or bean data sources from the experiment's GEx
 * and MC analysis sessions and its plate. Every helper reads the experiment given at construction.
 * The melt curve producer and the summary sorter are created once per generator and reused across
 * reports.
 */
package com.nortaro.sds.experiment.gex.report.sc;

import com.nortaro.sds.experiment.gex.analysis.GExAnalysisSession;
import com.nortaro.sds.experiment.gex.analysis.GExResult;
import com.nortaro.sds.experiment.gex.plate.SCExperimentDataProvider;
import com.nortaro.sds.experiment.gex.plate.SCPlateWellRenderer;
import com.nortaro.sds.experiment.gex.report.GexExperimentReportBean_StandardCurve;
import com.nortaro.sds.experiment.gex.report.StandardCurvePlotImageProducer;
import com.nortaro.sds.platform.algorithms.meltingcurve.impl.MCAnalysisResult;
import com.nortaro.sds.platform.algorithms.meltingcurve.impl.MCAnalysisSession;
import com.nortaro.sds.platform.algorithms.standardcurve.IStraightLineFitResult;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.SampleProbePair;
import com.nortaro.sds.platform.experiment.SimpleWellGroupExpression;
import com.nortaro.sds.platform.experiment.WellGroupExpression;
import com.nortaro.sds.platform.experiment.WellGroupFinder;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.plate.editor.GridWellRenderer;
import com.nortaro.sds.platform.plate.editor.newui.FlagSummaryProvider;
import com.nortaro.sds.platform.plate.editor.newui.WellRendererDataProvider;
import com.nortaro.sds.platform.reagent.DetectorTask;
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

public class SCReportGenerator implements ReportGenerator 
{
    private IExperiment               mExperiment;
    private final ReportGeneratorAmpPlotHelper  mAmpPlotHelper;
    /**
     * Built once from the experiment, so the raw and derivative melt curve images of a report come
     * from the same producer.
     */
    private MCPlotImageProducer       mcPlotProducer;
    private ResultsSummaryBeanSorter  resultSummarySorter;
    
    public SCReportGenerator( IExperiment experiment )
    {
        mExperiment            = experiment;
        mAmpPlotHelper     = new ReportGeneratorAmpPlotHelper();
        mcPlotProducer     = new MCPlotImageProducer( mExperiment );
        resultSummarySorter = new ResultsSummaryBeanSorter();
    }
    
    @Override
    public JasperPrint generateReport( ReportConfiguration config ) throws JRException
    {
        // The cast throws ClassCastException for any other configuration type, so callers must
        // pass the configuration made for this kind of report.
        SCReportConfiguration scReportConfig = (SCReportConfiguration)config;
        Map params = getParameters( scReportConfig );
        
        final String resourceTemplateName = "com/nortaro/sds/experiment/gex/report/sc/SCExperimentReport.jasper";
        // All report data travels in the parameter map, so the main report is filled against an
        // empty data source rather than a bean collection.
        return JasperReportUtil.prepareJasperReport( getClass().getClassLoader(), resourceTemplateName, params, new JREmptyDataSource() );
    }


    private Map getParameters( SCReportConfiguration config )
    {
        Map<String,Object> parameters = new HashMap<String,Object>();
                
        parameters.put( "EXPERIMENT_NAME", StringUtils.truncateStringValue( mExperiment.getName() ) );
        parameters.put( "USER_NAME", mExperiment.getOperator() );
     
        // Show flags
        parameters.put( "SHOW_EXPERIMENT_SUMMARY", config.isShowExperimentSummary() );
        // The helper's entries are merged before the later puts, so if it ever returned one of the
        // keys set below, the value put here would win.
        parameters.putAll( mAmpPlotHelper.getParameters( mExperiment, config ) );
        parameters.put( "SHOW_STANDARD_CURVE_PLOTS", config.isShowStandardPlot() );
        parameters.put( "SHOW_PLATE_GRID", config.isShowPlateGrid() );
        parameters.put( "SHOW_QC_SUMMARY", config.isShowQCSummary() );
        parameters.put( "SHOW_MELT_CURVE", config.isShowMeltCurve() );
        parameters.put( "SHOW_RAW_MELT_CURVE", config.isShowRawMeltCurve() );
        parameters.put( "SHOW_RESULTS_SUMMARY", config.isShowResultsSummary() );
        parameters.put( "SHOW_RESULTS_DETAIL", config.isShowResultsTable() );
        
        // Create report details section
        parameters.put( "EXPERIMENT_SUMMARY", new ExperimentReportBean_ExperimentSummary( mExperiment ) );

        // Create Results summary data source
        if ( config.isShowResultsSummary() )
        {
            // Only sections that are switched on get their data built; for a hidden section the
            // key is left out of the map altogether, which also skips the cost of building images
            // and beans.
            parameters.put( "RESULTS_SUMMARY_DATA_SOURCE", marshallResultSummaryDataSource() );
        }
        
        // Create plate layout
        if ( config.isShowPlateGrid() )
        {
            parameters.put( "PLATE_GRID_IMAGE", createPlateGridImage() );
        }

        // Create Standard Curve plots data source
        if ( config.isShowStandardPlot() )
        {
            parameters.put( "STANDARD_CURVE_PLOTS_DATA_SOURCE", marshallStandardCurveDataSource() );
        }

        // Create Derivative Disassociation Plot
        if ( config.isShowMeltCurve() )
        {
            parameters.put( "MELT_CURVE_IMAGE", createDerivativeDisassociationPlotImage() );
        }

        // Create Raw Disassociation Plot
        if ( config.isShowRawMeltCurve() )
        {
            parameters.put( "RAW_MELT_CURVE_IMAGE", createRawDisassociationPlotImage() );
        }

        // Create Results table
        if ( config.isShowResultsTable() ) 
        {
            parameters.put( "RESULTS_DETAIL_DATA_SOURCE", marshallResultsDetailDataSource() );
        }

        // QC Summary
        if (config.isShowQCSummary()) {
            parameters.put("QC_SUMMARY_DATA_SOURCE", marshallQCSummaryDataSource());
        }
        
        // MELT_CURVE_STAGE is true only when the thermal cycling protocol contains a dissociation
        // stage, whatever the melt curve show flags say.
        boolean meltStage = false;
        if ( mExperiment.getTCProtocol().containsStage(TCStageFlag.DISSOCIATION) )
            meltStage = true;
        parameters.put( "MELT_CURVE_STAGE", meltStage );
        
        return parameters;
    }
    
    /**
     * Both melt curve images use the same 555 by 642 size that the standard curve plots use.
     */
    private java.awt.Image createRawDisassociationPlotImage()
    {
        return mcPlotProducer.getRawMeltCurvePlotImage( 555, 642 );
    }

    private java.awt.Image createDerivativeDisassociationPlotImage()
    {
        return mcPlotProducer.getDerivativeMeltCurvePlotImage( 555, 642 );
    }
   
    
    /**
     * Every well of the plate is passed in the order getAllWells returns, so detail rows follow
     * that order.
     */
    private JRDataSource marshallResultsDetailDataSource()
    {
        IWell[] wells = mExperiment.getPlate().getAllWells();
        
        List beans = prepareReportBeans( wells );
        
        return new JRBeanCollectionDataSource( beans );
    }
    
    /**
     * Renders the plate through the sc well renderer, which draws each well from the experiment
     * data provider and the flag summary, then turns the picture a quarter turn counter-clockwise
     * onto a new canvas.
     */
    private Image createPlateGridImage()
    {
        final int  columns             = mExperiment.getPlate().getColumns();
        final int  rows                = mExperiment.getPlate().getRows();
        
        WellRendererDataProvider dataProvider = new SCExperimentDataProvider( mExperiment );
        FlagSummaryProvider flagProvider = new FlagSummaryProvider( mExperiment );        
        GridWellRenderer gridRenderer = new SCPlateWellRenderer( dataProvider, flagProvider );
       
        BufferedImage plateImage = PlateGridImageProducer.generatePlateGridImage( gridRenderer, rows, columns, null, mExperiment.getPlate(), PlateGridImageProducer.getReportDimension() );
        
        // Rotate the image
        AffineTransform tx = new AffineTransform();
        // The transforms compose so the translation acts first: a source point (x, y) goes to (x -
        // w, y), and the rotation by minus a quarter turn then sends it to (y, w - x), where w is
        // the plate image width; the top right corner (w, 0) thus lands at (0, 0) and the whole
        // picture falls inside a canvas h wide and w high.
        tx.rotate ( 0 - 0.5 * Math.PI  );
        tx.translate ( 0 - plateImage.getWidth(), 0 ); 

        // Width and height are swapped to hold the rotated picture, e.g. a 600 by 400 plate image
        // needs a 400 by 600 canvas; without the swap parts of it would be clipped.
        BufferedImage img = new BufferedImage( plateImage.getHeight(), plateImage.getWidth(), BufferedImage.TYPE_INT_RGB );
        Graphics2D g = (Graphics2D) img.getGraphics();

        g.drawImage( plateImage, tx, null );
        // Releases the graphics context; the drawn image itself stays usable.
        g.dispose();
        
        return img;                
    }
    
    /**
     * Yields one bean per detector of the GEx session, each holding that probe's standard curve
     * image and its straight line fit; with no GEx session the list stays empty.
     */
    private JRDataSource marshallStandardCurveDataSource()
    {        
        List<GexExperimentReportBean_StandardCurve> list = new ArrayList<GexExperimentReportBean_StandardCurve>();
        
        final GExAnalysisSession session = (GExAnalysisSession) mExperiment.getAnalysisSession( "GEx" );
        
        if ( session != null )
        {
            for( IDetector probe : session.getDetectors() )
            {
                // A fresh producer is made for each probe, always formatting with the US locale
                // whatever the user's locale is.
                StandardCurvePlotImageProducer producer = new StandardCurvePlotImageProducer( mExperiment, Locale.US );
                java.awt.Image plotImage = producer.createStandardCurveImageForProbe( probe, 555, 642, true );
                IStraightLineFitResult    lineResult = session.getStdCurveResult(probe.getName());
                
                GexExperimentReportBean_StandardCurve bean = new GexExperimentReportBean_StandardCurve( probe, plotImage, lineResult );
                list.add( bean );
            }
        }
        
        return new JRBeanCollectionDataSource( list );
    }
    
    private JRDataSource marshallQCSummaryDataSource() 
    {
        QCSummaryDataSourceProducer dsProducer = new QCSummaryDataSourceProducer( mExperiment );
        return dsProducer.getJRDataSource();
    }
        
    /**
     * Builds detail rows well by well and, within a well, by detector task. When the well has GEx
     * results, a task gets one row for each result whose detector equals its own, so a task with
     * no matching result gets no row at all; when the well has no results, or there is no GEx
     * session, each task gets one row without result data.
     */
    private List<SCExperimentReportBean_ResultsDetail> prepareReportBeans( IWell[] wells )
    {
        List<SCExperimentReportBean_ResultsDetail> beans = new ArrayList<SCExperimentReportBean_ResultsDetail>();
        GExAnalysisSession session = (GExAnalysisSession) mExperiment.getAnalysisSession( "GEx" );
        MCAnalysisSession mcSession = (MCAnalysisSession)mExperiment.getAnalysisSession( "MC" );
        
        for( IWell well : wells )
        {
            GExResult[] results = null;
            MCAnalysisResult mcResult = null;
            // Melting temperatures stay null when there is no MC session or no MC result for the
            // well; otherwise the same array is handed to every row of that well.
            float[] tms = null;
            
            if ( session != null )
            {
                results = session.getResults( well.getIndex() );
            }
            
            if ( mcSession != null )
            {
                mcResult = mcSession.getResult( well.getIndex() );
                if (mcResult != null)
                {
                    tms = mcResult.getTm();
                }
            }
            
            final DetectorTask []   dTasks = well.getDetectorTasks();
            for( DetectorTask dTask : dTasks )
            {
                if ( results != null && results.length > 0 )
                {                    
                    for( GExResult result : results )
                    {                        
                        if ( result.getDetector().equals( dTask.getDetector() ) )
                        {                            
                            beans.add( new SCExperimentReportBean_ResultsDetail( well, dTask, result, tms ) );
                        }
                    }
                }
                else
                    beans.add( new SCExperimentReportBean_ResultsDetail( well, dTask ) );
            }
        }
        
        return beans;                
    }
    
    /**
     * Yields one summary row per sample and probe pair of the experiment, holding the GEx result
     * of the first well that matches the sample, the probe and UNKNOWN; the result is null when no
     * well matches. Without a GEx session the list stays empty.
     */
    private JRDataSource marshallResultSummaryDataSource()
    {       
        List<SCExperimentReportBean_ResultsSummary> beans = new ArrayList<SCExperimentReportBean_ResultsSummary>();
        GExAnalysisSession session = (GExAnalysisSession) mExperiment.getAnalysisSession( "GEx" );
        WellGroupFinder finder = new WellGroupFinder( mExperiment );
        
        if ( session != null )
        {
            for( SampleProbePair pair : SampleProbePair.listAll( mExperiment ) )
            {
                final ISample sample = pair.sample();
                final IDetector target   = pair.probe();
                GExResult result = null;
                
                WellGroupExpression experession = new SimpleWellGroupExpression( sample, target, "UNKNOWN" );
                
                final List<IWell> wells = finder.find( experession );
                
                // If there are multiple wells match this criteria, then we 
                // just fetch the result of the first one.
                if ( wells.size() > 0 )    
                {
                    IWell well = wells.get( 0 );

                    result = session.getResult( well.getIndex(), target );
                }

                SCExperimentReportBean_ResultsSummary  b = new SCExperimentReportBean_ResultsSummary( target, sample, result );
                beans.add( b );
            }
        }
        
        // Sorting after the loop puts rows in target name order, then sample name order, rather
        // than the order listAll returns.
        Collections.sort( beans, resultSummarySorter );
        
        return new JRBeanCollectionDataSource( beans );
    }
      
    /**
     * Orders by target name, then sample name, using String.compareTo, so the ordering is case
     * sensitive. A level is skipped when either bean lacks that object: target names B and A give
     * a positive result, while a null target on one side falls through to the sample names, and if
     * a sample is also null the two beans compare equal.
     */
    private static class ResultsSummaryBeanSorter implements Comparator<SCExperimentReportBean_ResultsSummary>
    {
        @Override
        public int compare( SCExperimentReportBean_ResultsSummary o1, SCExperimentReportBean_ResultsSummary o2 ) 
        {
            int result = 0;
            
            // First level sorting: By target name
            if ( o1.getTarget() != null && o2.getTarget() != null )
            {
                result = o1.getTarget().getName().compareTo( o2.getTarget().getName() );
            }
            
            if ( result != 0 )
            {
                return result;
            }

            // Second level sorting: By Sample name
            if ( o1.getSample() != null && o2.getSample() != null )
            {
                result = o1.getSample().getName().compareTo( o2.getSample().getName() );
            }
            
            return result;
        }        
    }

}

/*
 * Builds two JasperReports printouts for a plus/minus pipetting experiment: a reaction setup
 * summary and a detailed pipetting report. Each public method collects values and bean data
 * sources into a parameter map and fills a compiled report template, found on the classpath, with
 * an empty main data source, so every row of content reaches the templates through parameters. The
 * well-composition helper supplies the setup summary's tables. The pipetting model supplies the
 * experiment and operator names and every table and well list in the detailed report.
 */
package com.nortaro.sds.experiment.plusminus.pipetting;

import com.nortaro.sds.platform.pipetting.SampleWells;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.DetectorType;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.report.ReportConfiguration;
import com.nortaro.sds.platform.report.ReportGenerator;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.util.JasperReportUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class ReactionSetupReportGenerator implements ReportGenerator
{
    /**
     * Supplies the per-well mix components, well counts, waste percentage, mix factors and
     * sample/control volumes for the reaction setup summary.
     */
    private ProbeWellComposition mWellComposition;
    /**
     * Supplies the experiment and operator names and, for the detailed report, the unknown
     * targets, samples, well lookups, reaction mixes and well volume.
     */
    private PlusMinusPipettingModel pipettingModel;
    
    /**
     * Classpath paths of the compiled templates, resolved through this class's own class loader;
     * the two subreport templates are passed to the setup report as input streams.
     */
    private static final String DETAILS_PIPETTING_REPORT = "com/nortaro/sds/experiment/plusminus/pipetting/PAPipettingReport.jasper";
    private static final String REACTION_SETUP_REPORT = "com/nortaro/sds/experiment/plusminus/pipetting/ReactionSetupReport.jasper";
    private static final String CONTROL_AND_SAMPLE_REPORT = "com/nortaro/sds/experiment/plusminus/pipetting/ReactionSetupReport_ControlAndSample.jasper";
    private static final String WELL_COMPOSITION_REPORT = "com/nortaro/sds/experiment/plusminus/pipetting/ReactionSetupReport_WellComposition.jasper";
    
    public ReactionSetupReportGenerator(ProbeWellComposition wellComposition, PlusMinusPipettingModel pipettingModel)
    {
    	mWellComposition = wellComposition;
        this.pipettingModel = pipettingModel;        
    }
    
    /**
     * Fills the reaction setup report; config must be a ReactionSetupReportConfig or the cast
     * below throws ClassCastException. Each optional table gets both its data source and its
     * subreport stream only when its flag is set, and the flags are also passed so the template
     * can hide the sections whose parameters are absent.
     */
    public JasperPrint generateReport( ReportConfiguration config )
    {
        ReactionSetupReportConfig reactionConfig = (ReactionSetupReportConfig) config;
        
        ClassLoader loader = getClass().getClassLoader();
        
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("EXPERIMENT_NAME", pipettingModel.getExperimentName());
        parameters.put("USER_NAME", pipettingModel.getOperatorName());
        parameters.put("SHOW_CONTROL_SAMPLE", reactionConfig.isShowControlAndSample());
        parameters.put("SHOW_WELL_COMPOSITION", reactionConfig.isShowWellComposition());
        
        // Reused for both tables; each value is stored in the map right away, so the second
        // assignment does not replace the first table's source.
        JRDataSource ds;
        if( reactionConfig.isShowControlAndSample() )
        {
            ds = getControlAndSampleDataSource();
            parameters.put("CONTROL_AND_SAMPLE_DATA_SOURCE", ds);
            parameters.put("CONTROL_AND_SAMPLE_SUBREPORT", loader.getResourceAsStream(CONTROL_AND_SAMPLE_REPORT));
        }
                
        if( reactionConfig.isShowWellComposition() )
        {
            ds = getWellCompositionDataSource();
            parameters.put("WELL_COMPOSITION_DATA_SOURCE", ds);
            parameters.put("WELL_COMPOSITION_SUBREPORT",
                loader.getResourceAsStream(WELL_COMPOSITION_REPORT));
        }
        
        // The plate grid section is switched on only when an image exists; it is given its own
        // empty data source alongside the image.
        if( reactionConfig.getPlateGridImage() != null )
        {
            parameters.put("SHOW_PLATE_GRID", true);
            parameters.put("PlateGridDataSource", new JREmptyDataSource());
            
            parameters.put("PlateGrid", reactionConfig.getPlateGridImage());
        }
        else
        {
            parameters.put("SHOW_PLATE_GRID", false);
        }
        
        // The main report has no rows of its own, so an empty data source is passed and all
        // content comes from the parameters and subreports.
        JasperPrint print = JasperReportUtil.prepareJasperReport(loader,
            REACTION_SETUP_REPORT, parameters, new JREmptyDataSource());
        
        return print;
    }
    
    /**
     * Produces one row per mix component followed by a totals row. Total volume is per-well volume
     * times well count times (1 + waste/100); e.g. 10 wells, 12.5 per well and 10% waste give 12.5
     * * 10 * 1.1 = 137.5. If compute returns null, only a totals row of zeros is produced.
     */
    private List<ReactionSetupReportBean_WellComposition> getWellComposition()
    {
        List<ReactionSetupReportBean_WellComposition> wellCompositionList =
            new ArrayList<ReactionSetupReportBean_WellComposition>();
        
        List<ReactionMixComposition> compositionList = mWellComposition.compute();
         
        int reactionCount = mWellComposition.getProbeWellCount();
        
        // Running sum of per-well volumes, used for the totals row; waste is applied once to this
        // sum rather than to each row.
        double total = 0.0;
        if( compositionList != null )
        {
            for( ReactionMixComposition composition : compositionList )
            {
                ReactionSetupReportBean_WellComposition wellComposition = new ReactionSetupReportBean_WellComposition();
                
                wellComposition.setComponent(getComponentName(composition.getComponent()));
                wellComposition.setFinalConcentration(getFinalConcentration(composition.getComponent()));
                wellComposition.setVolumePerWell(new BigDecimal(composition.getVolumePerWell()));
                // Dividing by 100.0 forces floating-point division, so an integer percentage such
                // as 10 becomes 0.1 instead of 0. new BigDecimal(double) keeps the double's full
                // binary value, so any rounding is left to the template.
                wellComposition.setVolumeTotal(new BigDecimal(reactionCount * composition.getVolumePerWell() * (1 + mWellComposition.getWastePercentage() / 100.0) ));
                
                total += composition.getVolumePerWell();
                
                wellCompositionList.add(wellComposition);
            }
        }
        
        // Totals row: with per-well volumes 12.5 and 2.5, 10 wells and 10% waste, it shows 15 per
        // well and 15 * 10 * 1.1 = 165 in total.
        ReactionSetupReportBean_WellComposition lastRowWellComposition = new ReactionSetupReportBean_WellComposition();
        lastRowWellComposition.setComponent(PipettingStringKeys.I18NHELPER.getMessage("PipettingStringKeys.TOTAL"));
        lastRowWellComposition.setFinalConcentration(PipettingStringKeys.I18NHELPER.getMessage("PipettingStringKeys.HYPHEN"));
        lastRowWellComposition.setVolumePerWell(new BigDecimal(total));
        lastRowWellComposition.setVolumeTotal(new BigDecimal(total * reactionCount * (1 + mWellComposition.getWastePercentage() / 100.0) ));
        wellCompositionList.add(lastRowWellComposition);
        
        return wellCompositionList;
    }
    
    /**
     * Maps a component to its localized label; the mix labels take the matching mix factor from
     * the well composition as a message argument, and a component not listed yields null.
     */
    private String getComponentName(ReactionMixComponent component)
    {
        switch(component)
        {
        case IPC_DNA:
            return PipettingStringKeys.I18NHELPER.getMessage("PipettingStringKeys.FIFTYX_IPC_DNA");
        case IPC_MIX:
            return PipettingStringKeys.I18NHELPER.getMessage("PipettingStringKeys.TENX_IPC_MIX");
        case MASTER_MIX:
            return PipettingStringKeys.I18NHELPER.getMessage("PipettingStringKeys.MASTER_MIX", new String[]{String.valueOf(mWellComposition.getUMMFactor())});
        case PRIMER_MIX:
            return PipettingStringKeys.I18NHELPER.getMessage("PipettingStringKeys.TARGET_PRIMER_MIX", new String[]{String.valueOf(mWellComposition.getPrimerFactor())});
        case PRIMER_PROBE_COMBO_MIX:
            return PipettingStringKeys.I18NHELPER.getMessage("PipettingStringKeys.TARGET_PRIMER_PROBE_MIX", new String[]{String.valueOf(mWellComposition.getPrimerProbeFactor())});
        case PROBE_MIX:
            return PipettingStringKeys.I18NHELPER.getMessage("PipettingStringKeys.TARGET_PROBE_MIX", new String[]{String.valueOf(mWellComposition.getProbeFactor())});
        case WATER:
            return PipettingStringKeys.I18NHELPER.getMessage("PipettingStringKeys.H2O_WATER");
        default:
            return null;
        }
    }
    
    /**
     * Localized final-concentration text per component; the IPC components share one value, the
     * three target mixes share another, water shows a hyphen, and any other component yields null.
     */
    private String getFinalConcentration(ReactionMixComponent component)
    {
        switch(component)
        {
        case IPC_DNA:
        case IPC_MIX:
            return PipettingStringKeys.I18NHELPER.getMessage("PipettingStringKeys.FIFTY_NINEHUNDRED_N_M");
        case MASTER_MIX:
            return PipettingStringKeys.I18NHELPER.getMessage("PipettingStringKeys.ONEX");
        case PRIMER_MIX:
        case PRIMER_PROBE_COMBO_MIX:
        case PROBE_MIX:
            return PipettingStringKeys.I18NHELPER.getMessage("PipettingStringKeys.FIFTY_TWOFIFTY_N_M");
        case WATER:
            return PipettingStringKeys.I18NHELPER.getMessage("PipettingStringKeys.HYPHEN");
        default:
            return null;
        }
    }
    
    /**
     * Builds the control and sample table: the two fixed control rows come first, then one row per
     * sample entry in list order. Every row uses the same per-well volume, and its total comes
     * from the well composition for that row's well count.
     */
    private List<ReactionSetupReportBean_ControlAndSample> getControlAndSamples()
    {
        List<ReactionSetupReportBean_ControlAndSample> controlAndSampleList =
            new ArrayList<ReactionSetupReportBean_ControlAndSample>();
        
        ReactionSetupReportBean_ControlAndSample ntcNtcRow =
            new ReactionSetupReportBean_ControlAndSample();
        ntcNtcRow.setWellType(PipettingStringKeys.I18NHELPER.getMessage("PipettingStringKeys.NTC_NTC"));
        ntcNtcRow.setComponent(PipettingStringKeys.I18NHELPER.getMessage("PipettingStringKeys.TENX_EXO_IPC_BLOCK"));
        // Per-well volume is the same for controls and samples; only the well count differs from
        // row to row.
        ntcNtcRow.setVolumePerWell(mWellComposition.getControlOrSampleVolPerWell());
        ntcNtcRow.setNumberOfWells(Integer.toString(mWellComposition.getNTCNTCWellCount()));
        ntcNtcRow.setTotalVolume(mWellComposition.getTotalSampleOrControlVolume(mWellComposition.getNTCNTCWellCount()));
        controlAndSampleList.add(ntcNtcRow);
        
        ReactionSetupReportBean_ControlAndSample ntcIpcRow =
            new ReactionSetupReportBean_ControlAndSample();
        ntcIpcRow.setWellType(PipettingStringKeys.I18NHELPER.getMessage("PipettingStringKeys.NTC_IPC"));
        ntcIpcRow.setComponent(PipettingStringKeys.I18NHELPER.getMessage("PipettingStringKeys.ONEX_TE_OR_WATER"));
        ntcIpcRow.setVolumePerWell(mWellComposition.getControlOrSampleVolPerWell());
        ntcIpcRow.setNumberOfWells(Integer.toString(mWellComposition.getNTCIPCWellCount()));
        ntcIpcRow.setTotalVolume(mWellComposition.getTotalSampleOrControlVolume(mWellComposition.getNTCIPCWellCount()));
        controlAndSampleList.add(ntcIpcRow);
        
        // A null sample list leaves the table with just the two control rows.
        List<SampleWells> sampleWellList = mWellComposition.getSampleWells();
        if( sampleWellList != null )
        {
            for( SampleWells sampleWells : sampleWellList )
            {
                ReactionSetupReportBean_ControlAndSample sampleRow =
                    new ReactionSetupReportBean_ControlAndSample();
                sampleRow.setWellType(sampleWells.getSample().getName());
                sampleRow.setComponent(PipettingStringKeys.I18NHELPER.getMessage("PipettingStringKeys.SAMPLE_DNA"));
                sampleRow.setVolumePerWell(mWellComposition.getControlOrSampleVolPerWell());
                // getWells here is a count, not a list, so it is turned into text for the report
                // column.
                sampleRow.setNumberOfWells(Integer.toString(sampleWells.getWells()));
                sampleRow.setTotalVolume(mWellComposition.getTotalSampleOrControlVolume(sampleWells.getWells()));
                controlAndSampleList.add(sampleRow);
            }
        }
        
        return controlAndSampleList;
    }    

    private JRDataSource getControlAndSampleDataSource()
    {
        return new JRBeanCollectionDataSource(getControlAndSamples());
    }
    
    private JRDataSource getWellCompositionDataSource()
    {
        return new JRBeanCollectionDataSource(getWellComposition());
    }
    
    /**
     * Fills the detailed pipetting report from the pipetting model: a per-target reaction mix
     * table, target-to-well and sample-to-well lists, the two control well lists as comma-joined
     * text and the per-well volume split. Unlike generateReport, no subreport streams are passed
     * here.
     */
    public JasperPrint generateDetailedPipettingReport( ReactionSetupReportConfig config )
    {
        Map<String, Object> parameters = new HashMap<String, Object>();
        
        parameters.put( "REACTION_MIX_TABLE_DATA_SOURCE", marshallReactionMixTableDataSource() );
        parameters.put( "REACTION_MIX_TO_WELLS_DATA_SOURCE", marshallReactionMixToWellDataSource() );
        parameters.put( "SAMPLE_TO_WELLS_DATA_SOURCE", marshallSamplesToWellDataSource() );
        
        parameters.put("NC_IPC_WELLS", marshallNcIpcWells());
        parameters.put("NC_BLOCKED_IPC_WELLS", marshallNcBlockedIpcWells());
        
        parameters.put("REACTION_MIX_VOL_PER_WELL", calcReactionMixVolPerWell());
        
        parameters.put("SAMPLE_VOL_PER_WELL", calcSampleVolPerWell());
        
        // Unlike the setup report, the image goes under PLATE_GRID_IMAGE and no separate plate
        // grid data source is given.
        if( config.getPlateGridImage() != null )
        {
            parameters.put("SHOW_PLATE_GRID", true);
            parameters.put("PLATE_GRID_IMAGE", config.getPlateGridImage() );
        }
        else
        {
            parameters.put("SHOW_PLATE_GRID", false);
        }
        
        ClassLoader loader = getClass().getClassLoader();

        JasperPrint print = JasperReportUtil.prepareJasperReport( 
        		loader, 
        		DETAILS_PIPETTING_REPORT,
        		parameters, 
        		new JREmptyDataSource() );

        return print;
    }
    
    /**
     * Produces one row per unknown target with its reaction count (the number of wells holding
     * that target), mix factors and the total volume of each component in that target's mix.
     */
    private JRDataSource marshallReactionMixTableDataSource()
    {
       List<PAPipettingReportBean_ReactionMixTable> beans = new ArrayList<PAPipettingReportBean_ReactionMixTable>();
          
       List<IDetector> dList = pipettingModel.getUnknownTargets();
       for( IDetector d : dList )
       {
           PAPipettingReportBean_ReactionMixTable bean = new PAPipettingReportBean_ReactionMixTable();
           
           bean.setAssayName( d.getName() );
           bean.setReactionCount( pipettingModel.getWellsWithDetector( d ).size() );
           bean.setMasterMixFactor( (float) pipettingModel.getUMMFactor() );
           
           // Only AB probe assays get a single combined assay mix factor; custom probe assays get
           // separate primer and probe factors, and any other assay type leaves all three unset.
           if( DetectorType.ABProbe.equals(pipettingModel.getAssayType()) )
           {
               bean.setAssayMixFactor( (float) pipettingModel.getProbePrimerXFactor() );
           }
           else if( DetectorType.CustomProbe.equals(pipettingModel.getAssayType()) )
           {
               bean.setPrimerFactor( (float) pipettingModel.getPrimerXFactor() );
               bean.setProbeFactor( (float) pipettingModel.getProbeXFactor() );
           }

           List<ReactionMixComposition> compList = pipettingModel.getReactionMix( d );
           // Sum of the component volumes handled in the switch; a component outside those cases
           // adds nothing and sets no column.
           double totalVol = 0.0;
           for( ReactionMixComposition c : compList )
           {
              switch( c.getComponent() ) 
              {
                 case MASTER_MIX:
                       
                    bean.setMasterMixVol( (float) c.getTotalVolume() );
                    
                    totalVol += c.getTotalVolume();
                    
                    break;
                 case IPC_MIX:
                    bean.setIpcMixVol( (float) c.getTotalVolume() );
                    totalVol += c.getTotalVolume();
                    break;
                 case IPC_DNA:
                    bean.setIpcDnaVol( (float) c.getTotalVolume() );
                    totalVol += c.getTotalVolume();
                    break;
                 case PRIMER_PROBE_COMBO_MIX:
                    bean.setAssayMixVol( (float) c.getTotalVolume() );
                    totalVol += c.getTotalVolume();
                    break;
                 case PRIMER_MIX:
                    bean.setPrimerVol( (float) c.getTotalVolume() );
                    totalVol += c.getTotalVolume();
                    break;
                 case PROBE_MIX:
                    bean.setProbeVol( (float) c.getTotalVolume() );
                    totalVol += c.getTotalVolume();
                    break;
                 case WATER:
                    bean.setWaterVol( (float) c.getTotalVolume() );
                    totalVol += c.getTotalVolume();
                    break;
                 default:
              }
           }
           
           bean.setTotalVol( (float) totalVol );
           
           beans.add( bean );
       }
       
       return new JRBeanCollectionDataSource( beans );
    }
    
    /**
     * Produces one row per unknown target naming it and listing its wells; a null well list still
     * yields a row, with no wells.
     */
    private JRDataSource marshallReactionMixToWellDataSource()
    {
       List<PAPipettingReportBean_ComponentToWells> beans = new ArrayList<PAPipettingReportBean_ComponentToWells>();
       
       for( IDetector d : pipettingModel.getUnknownTargets() ) 
       {
          PAPipettingReportBean_ComponentToWells bean = new PAPipettingReportBean_ComponentToWells( d.getName() );
         
          List<IWell> wells = pipettingModel.getWellsWithDetector( d );
          if( wells != null ) 
          {
             for( IWell w : wells ) 
             {
                bean.addWell( w );
             }
          }
          beans.add( bean );
       }
       
       return new JRBeanCollectionDataSource( beans ); 
    }   
    
    /**
     * Same shape as the target list, keyed by sample name and the wells holding that sample.
     */
    private JRDataSource marshallSamplesToWellDataSource()
    {
       List<PAPipettingReportBean_ComponentToWells> beans = new ArrayList<PAPipettingReportBean_ComponentToWells>();
       
       for( ISample s : pipettingModel.getSamples() )
       {
          PAPipettingReportBean_ComponentToWells bean = new PAPipettingReportBean_ComponentToWells( s.getName() );
         
          List<IWell> wells = pipettingModel.getWellsWithSample( s );
          if( wells != null )
          {
             for( IWell w : wells ) 
             {
                bean.addWell( w );
             }
          }
          beans.add( bean );
       }
       
       return new JRBeanCollectionDataSource( beans ); 
    }
    
    /**
     * Returns null rather than an empty string when there are no such wells, so the template can
     * tell "none" apart from an empty value.
     */
    private String marshallNcIpcWells() 
    {
       List<IWell> wellList = pipettingModel.getNCIPCWells();
       
       if( wellList == null || wellList.size() == 0 ) 
       {
          return null;
       }
       
       return constructWellListString( wellList );
    }
    
    private String marshallNcBlockedIpcWells()
    {
       List<IWell> wellList = pipettingModel.getNCBlockedIPCWells();
       
       if( wellList == null || wellList.size() == 0 ) 
       {
          return null;
       }
       
       return constructWellListString( wellList );
    }
    
    /**
     * Joins well names with ", " and no trailing separator, e.g. wells A1, A2 and B3 become "A1,
     * A2, B3". The first name is appended outside the loop so only later names get a separator; an
     * empty list gives an empty string.
     */
    private String constructWellListString( List<IWell> wellList )
    {
       Iterator<IWell> iter = wellList.iterator();
       StringBuilder sb = new StringBuilder();
       if( iter.hasNext() )
       {
          IWell w = iter.next();
          sb.append( w.getName() );
       }
       
       while( iter.hasNext() )
       {
          IWell w = iter.next();
          sb.append( ", " ).append( w.getName() );
       }
       
       return sb.toString();
    }
    
    /**
     * Well volume minus the sample share; e.g. a well volume of 25 gives a sample volume of 2.5
     * and a reaction mix volume of 22.5.
     */
    private float calcReactionMixVolPerWell() 
    {
       return pipettingModel.getWellVolume() - calcSampleVolPerWell();
    }
    
     // The sample takes up one tenth of the well volume.
     private float calcSampleVolPerWell()
     {
        // The cast applies before the division, so the result is float division even if the well
        // volume is an integer type.
        return (float) pipettingModel.getWellVolume() / 10.0f;
     }
}

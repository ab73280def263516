package com.nortaro.sds.experiment.plusminus.export;

import com.nortaro.sds.experiment.plusminus.algorithm.PMClassification;
import com.nortaro.sds.experiment.plusminus.algorithm.impl.PlusMinusAnalysisResult;
import com.nortaro.sds.platform.analysis.AnalysisResult;
import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.export.ColumnInfoContainer;
import com.nortaro.sds.platform.export.IExportPreference;
import com.nortaro.sds.platform.export.IExportable;
import com.nortaro.sds.platform.export.impl.AbstractExperimentTableModelGenerator;
import com.nortaro.sds.platform.export.impl.BasicNonEditableTableModel;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.IDetector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.table.TableModel;

/**
 * <P>Creates the table model for the Plus Minus Result Page.</P>  An internal model would be
 * associated with a result panel and this generator is what generates that model.  A number of
 * methods are overridden to add result data as well as the columns for that data.  For more
 * information on this mechanism, see the super class.
 * 
 * <B>Design Patterns:</B>
 * <li>Abstract Factory Pattern</li>
 */
public class PlusMinusResultTableModelGenerator
extends AbstractExperimentTableModelGenerator
{
    /**
     * Sets the column names on the provided table model to the proper values.  Note that this method
     * is actually overridden from a super class.
     * 
     * @param tableData An non-editable table model
     */
    @Override
    protected void setColumnNames( final BasicNonEditableTableModel tableData )
    {
        //Sets the base columns
        super.setColumnNames( tableData );

        //Sets the PM specific columns
        PlusMinusExportConstants.setColumnNames( tableData );
    }
    
    /**
     * Configures the proper column <code>key</code>s for Plus Minus results.  This is necessary because the Name
     * of the Delta Rn column actually depends on whether the Delta Rn is calculated based on Post Read data or the
     * reference column.  The name thus in turn defines the key.  This method does the key lookups and sets them all
     * in an ordered collection and then passes it to the supplied table model.
     * 
     * @param experiment The experiment used to decide column keys.
     * @param tableData The table model for which to set the column keys.
     */
    private static void configureColumnKeys( final IExperiment experiment, final BasicNonEditableTableModel tableData )
    {
        //Determine if we will need Post Read or Delta Rn columns
        final boolean isPostReadOnly = experiment.getAnalysisProtocol().getNormalisationSettings().isAnalysingPostReadOnly();
        
        //Determine if we will need Ct Thresholds columns or not
        final boolean containsCyclingStage = containsCyclingStage( experiment );
        
        //Define the ordered collection of columns for this table model
        final ArrayList< String > columnKeys = new ArrayList< String >();
        
        //Add the shared columns
        columnKeys.add( "IExportConstants.WELL" );
        // The optional zone column must sit directly after the well column to keep the shared
        // column order.
        addZoneColumnIfNeeded( columnKeys , experiment);
        columnKeys.add( "IExportConstants.SAMPLE_NAME" );
        columnKeys.add( "IExportConstants.TARGET_NAME" );
        columnKeys.add( "IExportConstants.TASK" );
        columnKeys.add( "IExportConstants.REPORTER" );
        columnKeys.add( "IExportConstants.QUENCHER" );
        
        //Now add rest of PM specific columns.  Use the correct column name depending on the Rn/Delta Rn settings
        columnKeys.add( isPostReadOnly ? PlusMinusExportConstants.RN_COL_ID : PlusMinusExportConstants.DRN_COL_ID );
        
        // Mean and standard deviation follow the same post-read flag as the value column, so a row
        // never mixes Rn and Delta Rn columns.
        columnKeys.add( isPostReadOnly ? PlusMinusExportConstants.RN_MEAN_COL_ID : PlusMinusExportConstants.DRN_MEAN_COL_ID );
        columnKeys.add( isPostReadOnly ? PlusMinusExportConstants.RN_STD_DEV_COL_ID : PlusMinusExportConstants.DRN_STD_DEV_COL_ID );
        columnKeys.add( PlusMinusExportConstants.THRESHOLD_VALUE_COL_ID );
        columnKeys.add( PlusMinusExportConstants.PM_CALL_COL_ID );
        columnKeys.add( "IExportConstants.COMMENTS" );
        // Ct threshold and baseline settings only apply when the experiment has a cycling stage;
        // otherwise these five columns are left out entirely.
        if ( containsCyclingStage )
        {
            columnKeys.add( "IExportConstants.CT_THRESHOLD_MODE_COL_NAME" );
            columnKeys.add( "IExportConstants.CT_THRESHOLD_VALUE_COL_NAME" );
            columnKeys.add( "IExportConstants.CT_BASELINE_MODE_COL_NAME" );
            columnKeys.add( "IExportConstants.CT_BASELINE_START_COL_NAME" );
            columnKeys.add( "IExportConstants.CT_BASELINE_END_COL_NAME" );
        }

        // Flag columns come last and vary per experiment.
        final String[] flagNames = getFlagColumnNames( experiment );
        for ( String flag : flagNames )
        {
            columnKeys.add( flag );
            // Flag names are used as their own display names, with no message lookup.
            tableData.setColumnName( flag , flag );
        }
        //Set the columns on the provided table model
        tableData.setColumnKeys( columnKeys );
    }
    
    /**
     * Takes an existing map and sets Plus Minus specific data.  This data includes the Rn/Delta Rn mean and std
     * deviation values as well as the threshold value and the PM call.
     * 
     * @param experiment The experiment of interest
     * @param well The specific well of interest
     * @param detector The specific detector of interest
     * @param result The Plus Minus analysis result at the well <code>index</code>
     * @param rowMap The current *modified* map of data which will be used as the row data in the Tall table model
     */
    protected void setPlusMinusRowMap( final IExperiment experiment,  final IWell well, final IDetector detector, final PlusMinusAnalysisResult result, final Map< String , Object > rowMap )
    {
        //Call super class to set common columns and then Plus Minus specific
        this.setIExRowMap( experiment, well, detector, rowMap );

        //Fill rowMap with available results
        if ( detector != null && result != null && result.getDetectors().contains( detector ) )
        {
            //Valid detector and result for this row
            final String detName = detector.getName();
            
            // Both keys of each Rn/Delta Rn pair get the same value, so whichever key was chosen
            // in configureColumnKeys finds data.
            rowMap.put( PlusMinusExportConstants.RN_COL_ID , result.getDeltaRnValue( detName ) );
            rowMap.put( PlusMinusExportConstants.DRN_COL_ID , result.getDeltaRnValue( detName ) );
            
            rowMap.put( PlusMinusExportConstants.RN_MEAN_COL_ID , result.getMeanRnValue( detName ) );
            rowMap.put( PlusMinusExportConstants.DRN_MEAN_COL_ID , result.getMeanRnValue( detName ) );
            
            rowMap.put( PlusMinusExportConstants.RN_STD_DEV_COL_ID , result.getStandardDeviationRnValue( detName ) );
            rowMap.put( PlusMinusExportConstants.DRN_STD_DEV_COL_ID , result.getStandardDeviationRnValue( detName ) );
            
            rowMap.put( PlusMinusExportConstants.THRESHOLD_VALUE_COL_ID , result.getThresholdValue( detName ) );
            // The raw call is converted by PMClassification before it is stored in the row.
            rowMap.put( PlusMinusExportConstants.PM_CALL_COL_ID , PMClassification.getPMCall( result.getPMCall( detName ) ) );            
        }
        else
        {
            //Invalid detector and result for this row so add blanks.
            rowMap.put( PlusMinusExportConstants.RN_COL_ID , "" );
            // Empty strings are stored rather than leaving keys out, so every configured column
            // has a cell in each row.
            rowMap.put( PlusMinusExportConstants.DRN_COL_ID , "" );
            
            rowMap.put( PlusMinusExportConstants.RN_MEAN_COL_ID , "" );
            rowMap.put( PlusMinusExportConstants.DRN_MEAN_COL_ID , "" );
            
            rowMap.put( PlusMinusExportConstants.RN_STD_DEV_COL_ID , "" );
            rowMap.put( PlusMinusExportConstants.DRN_STD_DEV_COL_ID , "" );
            
            rowMap.put( PlusMinusExportConstants.THRESHOLD_VALUE_COL_ID , "" );
            rowMap.put( PlusMinusExportConstants.PM_CALL_COL_ID , "" );
        }
    }

    /**
     * The main content of this method generates a general Table Model, fills it with common data and then adds the
     * specific Plus Minus results data into the result columns of the table.
     */
    @Override
    protected TableModel getTallTableModel( final IExportable exportable, final IExportPreference preferences, final ColumnInfoContainer container )
    {
        //Instantiate new BasicNonEditableTableModel object, where data will be stored and set up column names to that
        //empty object.
        final BasicNonEditableTableModel tableData = new BasicNonEditableTableModel();
        // Names are set before the keys are configured; configureColumnKeys then adds names only
        // for the flag columns it discovers.
        this.setColumnNames( tableData );
        IExperiment experiment = (IExperiment)exportable;
        configureColumnKeys( experiment, tableData );

        TableModel retVal = null;
        AnalysisResult[] results = null;
        if ( experiment != null  )
        {
            // Results come only from the session named "PM". With no session, no results, or no
            // experiment, the well map below is empty and every row gets blank result cells.
            final AnalysisSession session = experiment.getAnalysisSession( "PM" );
            results = ( session == null ? null : session.getAnalysisResults() );
        }
        
        //Cast array type according to known algorithm
        PlusMinusAnalysisResult[] plusMinusResults = (PlusMinusAnalysisResult[]) results;

        //Create a map of from [ well index ]  ->  [ Plus Minus well result ]
        final Map< Integer , PlusMinusAnalysisResult > wellResultMap = createWellDetectorResultMap( plusMinusResults );
        
        //Get all wells of the experiment and run through them generating content for the table model
        final IWell[] wells = experiment.getPlate().getAllWells();
        // Rows follow plate well order, then detector-task order within a well.
        for ( IWell well : wells )
        {
            //Get all detector tasks of the well... if the well has no tasks, still want an entry for this well.
            final DetectorTask[] detectorTasks = well.getDetectorTasks();
            // A well without tasks still produces exactly one row, with blank result columns.
            if ( detectorTasks == null || detectorTasks.length == 0 )
            {
                //No tasks... generate the map and add to table data
                final HashMap< String, Object > rowMap = new HashMap< String, Object >();
                // Passing a null detector and result forces the blank branch of
                // setPlusMinusRowMap.
                this.setPlusMinusRowMap( experiment, well, null, null , rowMap );
                tableData.addTableRow( rowMap );
            }
            else
            {
                //Iterate through the detector tasks of this well.
                final PlusMinusAnalysisResult wellResults = wellResultMap.get( Integer.valueOf(well.getIndex()) );
                // Each task gets its own row, and all tasks in a well share that well's single
                // result. A detector missing from that result gets blanks.
                for ( DetectorTask detectorTask : detectorTasks )
                {
                    //Get the detector for this task and create a map for this row
                    final HashMap< String, Object > rowMap = new HashMap< String, Object >();
                    // The detector, not the task, decides which values the result provides for
                    // this row.
                    final IDetector detector = detectorTask.getDetector();

                    //Get analysis results from the well object
                    this.setPlusMinusRowMap( experiment, well, detector, wellResults, rowMap );
                    
                    //Add row data to the table data
                    tableData.addTableRow( rowMap );
                }
            }
        }

        //Finally add columns (based on what was actually added in previous steps)
        addTableColumnsToContainer( container, tableData );
                
        //Add update the container and return table model as expected
        preferences.setColumnInfoContainer( container );
        // This runs after the container is stored on the preferences, so the update sees the
        // container just filled.
        this.updateColumnInfoContainer( exportable, preferences, container );
        retVal = tableData;
        return retVal;
    }
    
    /**
     * Converts an array of results to a map keyed by experiment plate well indexes resolving based on stored 
     * well index data.
     * 
     * @param results An array of results to place in a map.
     * @return A map from <code>index</code> to its respective result object for that well.
     */
    protected Map< Integer, PlusMinusAnalysisResult > createWellDetectorResultMap( final PlusMinusAnalysisResult[] results )
    {
        //Create the map object to be returned
        final HashMap< Integer, PlusMinusAnalysisResult > wellMap = new HashMap< Integer, PlusMinusAnalysisResult >();
        
        //Avoid NullPointerExceptions, of course
        if ( results != null )
        {
            //FOR EACH result, add it to the map using the well index as the key
            for ( PlusMinusAnalysisResult result : results )
            {
                // Results are keyed by their own well number. If two results carry the same
                // number, the later one in the array replaces the earlier.
                final int wellNumber = result.getWellNumber();
                wellMap.put ( Integer.valueOf( wellNumber ) , result );
            }
        }
        //Return the map object
        return wellMap;
    }

}

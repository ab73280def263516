/*
 * Presents a study's per-well relative quantitation results as table rows that can be filtered and
 * grouped, and keeps the rows' omit state in step with the study. getResultRows builds the rows
 * and caches them in filteredRowList. Only well results that pass the active display filter
 * (replicates, experiments or flags) get a row. Any change of column layout (standard error versus
 * deviation, with or without efficiency) drops the cached names, classes and rows. Edits to the
 * omit column are checked against the control, calibrator and biological calibrator rules, written
 * to the study and broadcast as study events. The same model receives those events in handleEvent,
 * together with analysis and filter events, and updates row flags or rebuilds rows; other methods
 * map grid coordinates to row indices and back.
 */
package com.nortaro.watt.ui.rqmanager.treetable;

import com.nortaro.algorithms.sds.expression.model.IAssayIdentifier;
import com.nortaro.algorithms.sds.expression.model.IGexValue;
import com.nortaro.algorithms.sds.expression.model.IWellAssayIdentifier;
import com.nortaro.algorithms.sds.expression.model.impl.AssayIdentifier;
import com.nortaro.algorithms.sds.expression.model.impl.WellAssayIdentifier;
import com.nortaro.algorithms.sds.expression.model.rq.IStudyResult;
import com.nortaro.algorithms.sds.expression.model.rq.impl.RelativeQuantitationResults;
import com.nortaro.sds.platform.analysis.IAnalysisProtocol;
import com.nortaro.sds.platform.analysis.IDDCtAnalysisSettings;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.filterable.FilterItem;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.swing.treetable.DefaultGroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.GroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.NoGroupsGroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.WellRow;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.watt.event.AnalysisCompletedEvent;
import com.nortaro.watt.event.AnalysisDirtyEvent;
import com.nortaro.watt.event.GenericEventException;
import com.nortaro.watt.event.IStudyEventListener;
import com.nortaro.watt.event.StudyFilterChangedEvent;
import com.nortaro.watt.filter.IStudyFilterHelper;
import com.nortaro.watt.model.study.StudyUtils;
import com.nortaro.watt.model.study.WattStudy;
import com.nortaro.watt.study.StudyEditorManager;
import com.nortaro.watt.ui.rqmanager.common.MultiPlateGridCoord;
import com.nortaro.watt.ui.rqmanager.common.MultiPlateUtility;
import com.jidesoft.grid.Row;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Registers itself with the study editor as a filter helper and with the editor manager as a study
 * event listener, so the events it fires from setValueAt come back through handleEvent.
 */
public class ResultsTreeTableModel extends AbstractResultsTableModel implements ResultsTableConstants, IStudyEventListener, IStudyFilterHelper
{
    private static final long serialVersionUID = 5214944118854844302L;

    /**
     * Built once on first use and indexed by the grouping index constants; updateTableLayout never
     * resets it, so its column indices come from the layout in force at that first call.
     */
    private GroupingStrategy[] possibleGroupingStrategies;
    
    /**
     * Calibrator sample and biological calibrator sample names, copied from the DDCt settings by
     * updateControlNames; they stay null until a protocol with DDCt settings exists.
     */
    private String calibratorName;
    private String bioCalibratorName;
    /**
     * Either the list of multiple endogenous controls or a one-element array holding the single
     * control; isWellOmittable treats a probe matching any entry as a control.
     */
    private String[] controlNames;

    /**
     * Null means "choose again": getColumnNames and getColumnClasses fill these lazily and
     * updateTableLayout sets them back to null when the layout changes.
     */
    private String[] mColumnNames = null;
    private Class[] mColumnClasses = null;
    
    /**
     * mRQS is reloaded from the study's current session by getResultRows and getFilterDataValueAt,
     * so it follows the last rebuild, not a fixed snapshot.
     */
    protected WattStudy mStudy;
    protected RelativeQuantitationResults mRQS;

    // filters
    // filtered displayed replicates
    protected Set<IAssayIdentifier> mDisplayReplicates = new HashSet<IAssayIdentifier>( );
    // filtered displayed experiments
    protected Set<String> mDisplayExperiments = new HashSet<String>( );
    /**
     * Stays null until setDisplayFlags is first called; it is read only while mIsDisplayFlags is
     * true.
     */
    protected Set<IWellAssayIdentifier> mDisplayFlags = null;

    // flags
    // if filtered replicates
    protected boolean mIsDisplayReplicates = false;
    // if filtered experiments
    protected boolean mIsDisplayExperiments = false;
    // if filtered flags
    protected boolean mIsDisplayFlags = false;

    // when click a grid coordinate, we need know what experiment it belongs to
    protected IExperiment mExperiment;

    /**
     * Mirror of the layout last applied; updateTableLayout compares fresh settings against these
     * to decide whether the caches are stale.
     */
    private boolean mUseEfficiency = false;
    private boolean mUseStandardError = false;
    
	/**
	 * Creates a new <code>ResultsTreeTableModel</code> instance.
	 *
	 * @param study a <code>WattStudy</code> value
	 */
	public ResultsTreeTableModel( final WattStudy study ) {
	    // The study must be assigned first, because updateControlNames and the row building both
	    // read it.
	    mStudy  = study;
	    updateControlNames( );
	    // Rows are built once here with the inherited current grouping strategy; later rebuilds go
	    // through refreshData and the event handlers.
	    setOriginalRows( getWellRows( currentGroupingStrategy ) );
	    // register the filter
	    StudyEditorManager.instance( ).getEditor( mStudy ).getStudyFilter( ).addFilterHelper( this );
	    // register study event listener
	    StudyEditorManager.instance( ).registerStudyEventListener( mStudy, this );
	}

	/**
	 * When the protocol or its DDCt settings are missing, the previously stored names are kept
	 * unchanged.
	 */
	private void updateControlNames( ) {
        IAnalysisProtocol currentProtocol = mStudy.getAnalysisProtocol( );
        if ( currentProtocol != null ) {
            IDDCtAnalysisSettings analysisSettings = currentProtocol.getDDCtAnalysisSettings( );
            if ( analysisSettings != null ) {
                String controlName = analysisSettings.getEndogenousControl( );
                // The endogenous control is compared with a literal marker string; on a match the
                // multiple-control list is used, otherwise the single name is wrapped in a
                // one-element array.
                controlNames = controlName.equals( "IDDCtAnalysisSettings.MULTIPLE_CONTROLS" ) ? analysisSettings.getMultiEndogenousControls( ) : new String[ ] { controlName };
                calibratorName = analysisSettings.getCalibrator( );
                bioCalibratorName = analysisSettings.getBiogroupCalibrator( );
            }
        }
	}
	
	// Set the filter for a Gene Expression sessions grid view
    public void setDisplayReplicates( final Set<IStudyResult> replicates ) {
        // The flag is never turned off again here; getResultRows checks replicates first, then
        // experiments, then flags, so an earlier flag that is still set wins over a later one.
        mIsDisplayReplicates = true;
        mDisplayReplicates.clear( );
        mDisplayReplicates.addAll( replicates );
        // Reapplies the current inherited filters so the display reflects the new replicate set.
        setFilter( mFilters );
    }

    // Set the filter for the replicates grid view
    public void setDisplayExperiments( final Set<String> experiments ) {
        mIsDisplayExperiments = true;
        mDisplayExperiments.clear( );
        mDisplayExperiments.addAll( experiments );
        setFilter( mFilters );
    }

    // Set the filter for table to highlight flags
    public void setDisplayFlags( final Set<WellAssayIdentifier> wais ) {
        // With a null argument the set is left empty, so while this filter is the one in effect no
        // row passes.
        mIsDisplayFlags = true;
        if ( mDisplayFlags == null ) { 
            mDisplayFlags = new HashSet<IWellAssayIdentifier>( );
        }
        mDisplayFlags.clear( );
        if ( wais != null ) {
            mDisplayFlags.addAll( wais );
        }
        setFilter( mFilters );
    }

	public void setPlateGridExperiment( final IExperiment experiment ) {
	    // Used only for plain grid coordinates in getRowIndicesForGridCoordinates, to know which
	    // plate's layout, wells and name apply.
	    mExperiment = experiment;
	}

	public int getColumnCount( ) {
		return getColumnNames( ).length;
	}

	public RelativeQuantitationResults getSession( ) {
		return mRQS;
	}

	protected IDDCtAnalysisSettings getDDCtAnalysisSettings( )
	{
		// Returns null when there is no study or no protocol; callers treat null as "no settings".
		return mStudy != null && mStudy.getAnalysisProtocol( ) != null ? mStudy.getAnalysisProtocol( ).getDDCtAnalysisSettings( ) : null;
	}

	protected String[] getColumnNames( )
	{
		if ( mColumnNames == null )
		{
		    // Picks one of four name arrays: for example, efficiency on and standard error off
		    // gives COLUMN_NAMES_SD_EFF.
		    if ( mUseEfficiency ) {
                mColumnNames = mUseStandardError ? COLUMN_NAMES_SE_EFF : COLUMN_NAMES_SD_EFF;
		    } else {
                mColumnNames = mUseStandardError ? COLUMN_NAMES_SE : COLUMN_NAMES_SD;
		    }
		}
        return mColumnNames;
	}

	protected Class[] getColumnClasses( )
	{
		if ( mColumnClasses == null )
		{
		    // Column classes depend only on efficiency, since the SE and SD variants differ only
		    // by column name.
		    mColumnClasses = mUseEfficiency ? COLUMN_CLASSES_EFF : COLUMN_CLASSES;
		}
		return mColumnClasses;
	}

	protected GroupingStrategy[ ] getPossibleGroupingStartegies( )
	{
		if ( possibleGroupingStrategies == null )
		{
		    // getColumnIndex returns -1 for a name absent from the current layout, and that -1 is
		    // passed into the strategy unchanged.
		    final int colIdxSample = getColumnIndex( COLUMN_NAME_SAMPLE );
		    final int colIdxTarget = getColumnIndex( COLUMN_NAME_TARGET );
		    final int colIdxPlate  = getColumnIndex( COLUMN_NAME_EXPERIMENT );

		    possibleGroupingStrategies = new GroupingStrategy[ GROUPING_TOTAL_NUMBER ];
		    possibleGroupingStrategies[ NONE_GROUPING_INDEX ] = new NoGroupsGroupingStrategy( );
		    possibleGroupingStrategies[ SAMPLE_GROUPING_INDEX ] = new DefaultGroupingStrategy( "Sample",     colIdxSample, "No Sample" );
		    possibleGroupingStrategies[ PROBE_GROUPING_INDEX ] = new DefaultGroupingStrategy( "Target",     colIdxTarget, "No Target" );
		    possibleGroupingStrategies[ PLATE_GROUPING_INDEX ] = new DefaultGroupingStrategy( "Plate",      colIdxPlate,  "No Plate" );
		    // Replicate grouping keys on sample and target together, so each group holds the wells
		    // of one sample/target pair.
		    possibleGroupingStrategies[ REPLICATES_GROUPING_INDEX ] = new DefaultGroupingStrategy( "Replicates", new int[ ] { colIdxSample, colIdxTarget }, "Empty Wells" );
		}
		return possibleGroupingStrategies;
	}

    /**
     * Standard error is used when the DDCt settings are advanced, and efficiency columns when the
     * study reports that not all detectors are 100 percent efficient; both stay false without
     * settings. If either setting differs from the stored one, for example the settings just
     * became advanced, the names, classes and cached rows are dropped so the next calls rebuild
     * them.
     */
    protected void updateTableLayout( ) {
        final IDDCtAnalysisSettings ddctAnalysisSettings = getDDCtAnalysisSettings( );
        boolean useSE = false;
        boolean useEff = false;
        if ( ddctAnalysisSettings != null ) {
            useSE = ddctAnalysisSettings.isAdvanced( );
            useEff = !mStudy.areAllDetectors100percentEfficient( );
        }
        if ( useSE != mUseStandardError ||
             useEff != mUseEfficiency ) {
            mColumnClasses = null;
            mColumnNames = null;
            filteredRowList = null;
            mUseStandardError = useSE;
            mUseEfficiency = useEff;
        }
    }
	protected List<WellRow> getResultRows( ) 
	{
        // The layout check runs before the cache test so that a layout change invalidates
        // filteredRowList before it could be returned.
        updateTableLayout( );
        
	    if ( filteredRowList != null ) {
	        return filteredRowList;
	    }

		// The current session's results are reloaded on every rebuild and cast to
		// RelativeQuantitationResults.
		mRQS = (RelativeQuantitationResults)mStudy.getCurrentSession( ).getResults( );
		filteredRowList = new ArrayList<WellRow>( );
        final List<? extends IGexValue> wellRslts = mRQS.getWellResults( );
		final int wellCount = wellRslts.size( );

		for ( int i = 0; i < wellCount; i++ )
		{
		    final IGexValue result = wellRslts.get( i );

		    // A result is shown only if an active display filter contains it; with no display flag
		    // set, contained stays false and the row list comes back empty.
		    boolean contained = false;
		    // only show the those in the display filter set
		    if ( mIsDisplayReplicates ) {
		        // The identifier is built with an empty third field, so a result matches only set
		        // entries that compare equal to such a sample/probe identifier.
		        final IAssayIdentifier tmpId = new AssayIdentifier( result.getSampleName( ), result.getProbeName( ), "" );
		        contained = mDisplayReplicates.contains( tmpId );
		    } else if ( mIsDisplayExperiments ) {
		        contained = mDisplayExperiments.contains( result.getPlateName( ) );
		    } else if ( mIsDisplayFlags ) {
		        // Flags are matched by sample, probe, plate and well number through containsResult
		        // instead of set lookup.
		        contained = containsResult( mDisplayFlags, result );
		    }

		    if ( contained ) {
		        final ResultsTableRow row = new ResultsTableRow( this, result, mRQS );
		        // The well result is looked up again from the study by its full identity and
		        // stored as the row's original well.
		        final WellAssayIdentifier id = new WellAssayIdentifier( result.getSampleName( ), result.getProbeName( ), "", result.getPlateName( ), result.getWellNumber( ) );
		        final IGexValue rst = mStudy.getWellResult( id );
                row.setOrigWell( rst );
		        filteredRowList.add( row );
		    }
        }
		return filteredRowList;
 	}

	/**
	 * Linear scan comparing sample, probe, plate and well number field by field, ignoring anything
	 * else the identifiers carry; it costs one pass over the set per result checked.
	 */
	private boolean containsResult( final Set<IWellAssayIdentifier> waiSet, final IWellAssayIdentifier id ) {
	    boolean contains = false;
	    final Iterator<IWellAssayIdentifier> it = waiSet.iterator( );
	    while ( it.hasNext( ) ) {
	        final IWellAssayIdentifier wai = it.next( );
	        if ( wai.getSampleName( ).equals( id.getSampleName( ) ) && wai.getProbeName( ).equals( id.getProbeName( ) ) &&
	             wai.getPlateName( ).equals( id.getPlateName( ) ) && wai.getWellNumber( ) == id.getWellNumber( ) ) {
	            contains = true;
	            break;
	        }
	    }
	    return contains;
	}

	/**
	 * Get column index based on column name
	 * 
	 * @param columnName
	 * @return -1 if can't find the column
	 */
    public int getColumnIndex( final String columnName ) {
        // Exact, case-sensitive match against the current layout's names, so the result depends on
        // which of the four layouts is active.
        final String[ ] columnNames = getColumnNames( );
        for ( int i = 0; i < columnNames.length; i++ ) {
            if ( columnNames[i].equals( columnName ) ) return i;
        }
        return -1;
    }

    /**
     * Get row indexes by coordinations
     */
    public int[ ] getRowIndicesForGridCoordinates( final GridCoordinate[ ] coords ) {
        // select all rows if the coordnations number is great than total row number.
        if ( coords.length >= getRowCount( ) ){
            // When there are at least as many coordinates as rows, every row index from zero up is
            // returned without matching.
            return getAllRowIndices( );
        }
        // TreeSet drops duplicates and keeps indices in ascending order: coordinates that map to
        // rows {5, 2} and {2} give [2, 5].
        final Set<Integer> rowIndices = new TreeSet<Integer>( );
        String probeName;
        String plateName;
        int wellIndex;
        for ( int i = 0; i < coords.length; i++ ) {
            // A multi-plate coordinate carries its own probe and plate name, and its well index
            // uses that plate's column count.
            if ( coords[i] instanceof MultiPlateGridCoord ) {
                final MultiPlateGridCoord coord = (MultiPlateGridCoord)coords[i];
                probeName = coord.getProbeName( );
                plateName = coords[i].getCoordSysName( );
                wellIndex = MultiPlateUtility.getWellIndex( coords[i], mStudy.getPlateType( plateName ).getColumnCount( ) ); 
            } else {
                // Plain coordinates are resolved against mExperiment, which must have been set
                // through setPlateGridExperiment.
                wellIndex = MultiPlateUtility.getWellIndex( coords[i], mExperiment.getPlate( ).getPlateType( ).getColumnCount( ) );
                final IWell well = mExperiment.getPlate( ).getAllWells( )[wellIndex];
                // use the first detector's name as probe name
                probeName = well.getDetectors( )[0].getName( );
                plateName = mExperiment.getName( );
            }
            // Each coordinate can match several rows, for example one row per grouping, and all of
            // them are added.
            final int[ ] rowIndicesForThisWell = getRowIndicesForWellIndex( wellIndex, plateName, probeName );
            //add this item to the set
            for ( int internalIndex = 0; internalIndex < rowIndicesForThisWell.length; internalIndex++ ) {
                rowIndices.add( rowIndicesForThisWell[ internalIndex ] );
            }
        }
        //convert the set into an array of primitive ints
        final int size = rowIndices.size( );
        final int[ ] rowIndicesAsArray = new int[ size ];
        int i = 0;
        // Copies the sorted set into a primitive array in ascending order.
        for( Iterator iterator = rowIndices.iterator( ); iterator.hasNext( ); i++ ) {
            final Integer nextWellIdex = (Integer) iterator.next( );
            rowIndicesAsArray[ i ] = nextWellIdex.intValue( ); //convert from object
        }
        return rowIndicesAsArray;
    }

    private int[] getAllRowIndices( )
    {
        // Returns 0 to rowCount - 1, one entry per table row.
        final int[ ] rows = new int[ getRowCount( ) ];
        for ( int i = 0; i< rows.length; i++ ) {
            rows[ i ] = i;
        }
        return rows;
    }
    
    /**
     * Get row indexes by coordinations with in one well index
     */
    protected int[ ] getRowIndicesForWellIndex( final int wellIndex, final String plateName, final String probName ) {
        // Scans the rows currently held by the model and returns, in row order, the indices of
        // result rows whose well index, plate name and probe all match; rows of other types are
        // skipped.
        final List rows = getRows( );
        final List<Integer> rowIndices = new ArrayList<Integer>( );
        ResultsTableRow wellRow;
        int index;
        String rowPlateName;
        String probe;
        MultiPlateGridCoord coord;
        for ( int i = 0; i < rows.size( ); i++ ) {
            final Row row = (Row)rows.get( i );
            if ( row instanceof ResultsTableRow ) {
                wellRow = (ResultsTableRow)row;
                // The well index is computed with the requested plate's column count; rows from
                // another plate are rejected by the plate name check anyway.
                index = MultiPlateUtility.getWellIndex( wellRow.getGridCoordinate( ), mStudy.getPlateType( plateName ).getColumnCount( ) );
                // Every result row's grid coordinate is cast to MultiPlateGridCoord, since plate
                // and probe names are read from it.
                coord = (MultiPlateGridCoord)wellRow.getGridCoordinate( );
                // get current row' plate name
                rowPlateName = coord.getCoordSysName( );
                // get current row's probe name
                probe = coord.getProbeName( );
                if ( index == wellIndex && rowPlateName.equals( plateName ) && probe.equals( probName ) ) {
                    rowIndices.add( Integer.valueOf( i ) );
                }
            }
        }
        final int size = rowIndices.size( );
        final int[ ] rowIndicesAsArray = new int[ size ];
        for( int i = 0; i < size; i++ ) {
            rowIndicesAsArray[ i ] = rowIndices.get( i ).intValue( ); 
        }
        return rowIndicesAsArray;
    } 

    /**
     * Get grid coordinates by row indexes
     */
    protected GridCoordinate[ ] getGridCoordinatesForRowIndices( final int[ ] rows )
    {
        // A set so that rows sharing a coordinate yield it once; the array's order follows the
        // HashSet, not the row order.
        final Set<GridCoordinate> coords = new HashSet<GridCoordinate>( );  
        for ( int i = 0; i < rows.length; i++ ) 
        {
            // Indices are resolved through getRowAt; non-result rows such as group headers add
            // nothing.
            final Row row = getRowAt( rows[ i ] );
            if ( row instanceof ResultsTableRow ) { 
                final ResultsTableRow wellRow = (ResultsTableRow)row;
                final MultiPlateGridCoord wellRowCoordinate = (MultiPlateGridCoord)wellRow.getGridCoordinate( );
                coords.add( wellRowCoordinate );
            }
        } 
        final int size = coords.size( );
        GridCoordinate[ ] coordsAsArray = new GridCoordinate[ size ]; 
        coordsAsArray = coords.toArray( coordsAsArray );
        return coordsAsArray;
    } 


    /**
     * Get grid coordinates by row list
     */
    protected GridCoordinate[ ] getGridCoordinatesForRows( final List<WellRow> rowList )
    {
        // Same conversion as getGridCoordinatesForRowIndices, but driven by a list of rows instead
        // of indices.
        final Set<GridCoordinate> coords = new HashSet<GridCoordinate>( );  
        WellRow row;
        ResultsTableRow wellRow;
        MultiPlateGridCoord wellRowCoordinate;
        for ( int i = 0; i < rowList.size( ); i++ )
        {
            row = rowList.get( i );
            if ( row instanceof ResultsTableRow ) { 
                wellRow = (ResultsTableRow)row;
                wellRowCoordinate = (MultiPlateGridCoord)wellRow.getGridCoordinate( );
                coords.add( wellRowCoordinate );
            }
         } 
        final int size = coords.size( );
        GridCoordinate[ ] coordsAsArray = new GridCoordinate[ size ]; 
        coordsAsArray = coords.toArray( coordsAsArray );
        return coordsAsArray;
    } 

    /**
     * Get grid coordinates for all rows in the table
     */
    protected MultiPlateGridCoord[ ] getGridCoordinatesForAllRows( )
    {
        // Collects the distinct coordinates of every result row held by the model, in no
        // particular order.
        final Set<MultiPlateGridCoord> coords = new HashSet<MultiPlateGridCoord>( );  
        for ( final Object row : getRows( ) ) 
        {
            if ( row instanceof ResultsTableRow ) { 
                final ResultsTableRow wellRow = (ResultsTableRow)row;
                final MultiPlateGridCoord wellRowCoordinate = (MultiPlateGridCoord)wellRow.getGridCoordinate( );
                coords.add( wellRowCoordinate );
            }
         } 
        final int size = coords.size( );
        MultiPlateGridCoord[ ] coordsAsArray = new MultiPlateGridCoord[ size ]; 
        coordsAsArray = coords.toArray( coordsAsArray );
        return coordsAsArray;
    } 

	public boolean isCellEditable( final int rowIndex, final int columnIndex )
	{
	    // only allow user changing the Omit field
	    return	COLUMN_NAME_OMIT.equals( getColumnName( columnIndex ) );
	}

    /**
     * A well counts as a control if its probe equals any control name or its sample equals the
     * calibrator. A control can be omitted only if another result in the study with the same
     * sample and probe is still not omitted: with three calibrator wells of which two are already
     * omitted, omitting the third returns false. Non-controls are always omittable here.
     */
    private boolean isWellOmittable( final IGexValue result ) {
		// go through the well results, and figure out whether this is a control,
        // if it is control, go through the well results
        // check to see whether there are other wells of this control that are not omitted
        boolean isControl = false;
        for ( final String controlName : controlNames ) {
            if ( result.getProbeName( ).equals( controlName ) ) {
                isControl = true;
                break;
            }
        }

        if ( result.getSampleName( ).equals( calibratorName ) ) {
            isControl = true;
        }
        if ( isControl ) {
            boolean isOmittable = false;
            final Iterator<IGexValue> it = mStudy.getResults( ).iterator( );
            while ( it.hasNext( ) ) {
                final IGexValue res = it.next( );
                if ( !res.equals( result ) && res.getSampleName( ).equals( result.getSampleName( ) ) &&
                	 res.getProbeName( ).equals( result.getProbeName( ) ) && !res.isOmitted( ) ) {
                    isOmittable = true;
                    break;
                }
            }
            return isOmittable;
        }
        // it is not a control, it is omittable
        return true;
    }

    /**
     * Collects the biological results for the biological calibrator sample with this well's probe,
     * expands them to technical replicates and then to wells. If no such wells exist the well is
     * omittable; otherwise at least one of them other than this well must still be un-omitted. The
     * check applies to any well whose probe the biological calibrator also carries.
     */
    private boolean isWellBioOmittable( final IGexValue result ) {
        // combined all the Bio Repilcate here
        final Set<IStudyResult> bioReplicates = new HashSet<IStudyResult>( );
        final Iterator<IStudyResult> bioReps = mStudy.getBioResults( ).iterator( );
        while ( bioReps.hasNext( ) ) {
            final IStudyResult bioRep = bioReps.next( );
            if ( bioRep.getSampleName( ).equals( bioCalibratorName ) && bioRep.getProbeName( ).equals( result.getProbeName( ) ) ) {
                bioReplicates.add( bioRep );
            }
        }
        final Set<IStudyResult> replicates = StudyUtils.getResultsForBio( mStudy, bioReplicates );
        final Collection<IGexValue> results = StudyUtils.getWellsForTechReps( mStudy, replicates );
        if ( results.size( ) == 0 ) {
            return true;
        }

        boolean isOmittable = false;
        final Iterator<IGexValue> it = results.iterator( );
        while ( it.hasNext( ) ) {
            final IGexValue res = it.next( );
            if ( !res.equals( result ) && !mStudy.isWellOmitted( res ) ) {
                isOmittable = true;
                break;
            }
        }
        return isOmittable;
    }

	// set value for the table cell
	// if the value is for "omit" field, then handle the omit status change
	public void setValueAt( final Object value , final int row , final int col )
	{
	    // An unchanged value returns early, so no omit change or event is produced.
	    final Object oldVal = getValueAt( row, col );
	    // check the old value
	    if ( ( oldVal != null ) && oldVal.equals( value ) ) return;
		
		if ( COLUMN_NAME_OMIT.equals( getColumnName( col ) ) ) {
		    final Row tablerow = getRowAt( row );
		    // Omit column values are Booleans; any other value type would fail this cast.
		    final boolean omitFlag = ((Boolean)value).booleanValue( );
		    if ( tablerow instanceof ResultsTableRow ) {
		        final ResultsTableRow wellRow = (ResultsTableRow)tablerow;
		        final IGexValue result = wellRow.getWellResult( );
		        // The single well is wrapped in a set because the study event carries a collection
		        // of wells.
		        final Set<IGexValue> welllist = new HashSet<IGexValue>( );
		        welllist.add( result );
		        if ( omitFlag ) {
		            // check to see whether we can omit this one
		            if ( !isWellOmittable( result ) ){
		                // no we can't, show the error message
		                JOptionPane.showMessageDialog( Application.getInstance( ).getActiveDesktop( ).getRootFrame( ), 
		                		I18nHelper.getMessage( ResultsTreeTableModel.class, "ResultsTreeTableModel.OmitError.Message" ), 
		                		I18nHelper.getMessage( ResultsTreeTableModel.class, "ResultsTreeTableModel.OmitError.Title" ), 
		                		JOptionPane.ERROR_MESSAGE );
		            } else if ( !isWellBioOmittable( result ) ) {
                        // no we can't, show the error message
                        JOptionPane.showMessageDialog( Application.getInstance( ).getActiveDesktop( ).getRootFrame( ), 
                        		I18nHelper.getMessage( ResultsTreeTableModel.class, "ResultsTreeTableModel.OmitBioError.Message" ), 
                        		I18nHelper.getMessage( ResultsTreeTableModel.class, "ResultsTreeTableModel.OmitError.Title" ), 
                        		JOptionPane.ERROR_MESSAGE );
		            } else {
		                // great, let's omit it
		            	List<IGexValue> list = new ArrayList<IGexValue>( welllist );
                    	// The study is updated before the event is fired, so listeners, including
                    	// this model's handleEvent, see the new omit state.
                    	mStudy.setWellsOmitted( list, true );
                    	StudyEditorManager.instance( ).fireStudyEvent( mStudy, AnalysisDirtyEvent.createWellOmittedEvent( this, welllist ) );
		            }
		        } else {
                    // set wells back to unomitted
                    // no need to check, just set it, since we only show the error dialog, not change the checkbox for unallowed cases
                	List<IGexValue> list = new ArrayList<IGexValue>( welllist );
                	// Un-omitting skips the control checks because keeping a well can never remove
                	// the last usable replicate.
                	mStudy.setWellsOmitted( list, false );
                	StudyEditorManager.instance( ).fireStudyEvent( mStudy, AnalysisDirtyEvent.createWellUnomittedEvent( this, welllist ) );
		        }
		    }
            // Fired even when a dialog rejected the omit, so the cell re-renders from the row's
            // unchanged value.
            fireTableCellUpdated( row, col );
		}
	}

	public void handleEvent( final EventObject event ) throws GenericEventException {
	    // Well omit and unomit events are applied synchronously through invokeAndWait; replicate
	    // omit and unomit events are deferred with invokeLater; other dirty events are ignored.
	    // Failures of the synchronous call are only printed.
	    if ( event instanceof AnalysisDirtyEvent ) {
            final AnalysisDirtyEvent studyEvent = (AnalysisDirtyEvent)event;
            if ( studyEvent.getEventType( ) != AnalysisDirtyEvent.WELL_OMITTED && studyEvent.getEventType( ) != AnalysisDirtyEvent.WELL_UNOMITTED ) {
                if ( studyEvent.getEventType( ) == AnalysisDirtyEvent.REPLICATE_OMITTED || studyEvent.getEventType( ) == AnalysisDirtyEvent.REPLICATE_UNOMITTED ) {
                    SwingUtilities.invokeLater( new Runnable( ) {
                        public void run( ) {
                            handleReplicateOmitted( studyEvent );
                        }
                    } ); 
                }
            } else {
                try {
                    SwingUtil.invokeAndWait( new Runnable( ) {
                        public void run( ) {
                            handleWellOmited( studyEvent );
                        }
                    } );
                } catch ( InterruptedException e ) {
                    e.printStackTrace( );
                } catch ( InvocationTargetException e ) {
                    e.printStackTrace( );
                }
	        }
	    } else if ( event instanceof AnalysisCompletedEvent ) {
	        // Control and calibrator names are refreshed first because a completed analysis may
	        // carry new settings.
	        updateControlNames( );
            final IAnalysisProtocol analysisProtocol = mStudy.getAnalysisProtocol( );
            if ( analysisProtocol == null ) return;
            final IDDCtAnalysisSettings ddctAnalysisSettings = analysisProtocol.getDDCtAnalysisSettings( );
	        // update filter settings
	        StudyEditorManager.instance( ).getEditor( mStudy ).getStudyFilter( ).updateFilterHelper( ddctAnalysisSettings.isAdvanced( ) );
            // clear row list to recalculate layout
	        filteredRowList.clear( );
            // Nulling the cache forces getResultRows to rebuild with the possibly new layout.
            filteredRowList = null;
	        if ( mIsDisplayReplicates ) {
                // An active replicate filter is reset to an empty set, so after this no row passes
                // it until new replicates are set.
                setDisplayReplicates( new HashSet<IStudyResult>( ) );
	        }
            refreshData( );
	        // A structure change is fired because the column set may have switched between
	        // layouts.
	        fireTableStructureChanged( );
	    } else if ( event instanceof StudyFilterChangedEvent ) {
	        updateControlNames( );
	        final StudyFilterChangedEvent e = (StudyFilterChangedEvent)event;
	        // FILTER_APPLIED replaces the rows with exactly the wells carried by the event.
	        // FILTER_REMOVED drops the cache so rows are rebuilt from the display filters.
	        if ( e.getEventType( ) == StudyFilterChangedEvent.FILTER_APPLIED ) {
	            final ArrayList<IGexValue> wells = e.getWells( );
	            filteredRowList.clear( );
	            ResultsTableRow row;
	            for ( IGexValue well : wells ) {
    		        // Rows reuse the current mRQS rather than reloading the session, and each row
    		        // gets its study well as original well, as in getResultRows.
    		        row = new ResultsTableRow( this, well, mRQS );
    		        final WellAssayIdentifier id = new WellAssayIdentifier( well.getSampleName( ), well.getProbeName( ), "", well.getPlateName( ), well.getWellNumber( ) );
    		        final IGexValue rst = mStudy.getWellResult( id );
                    row.setOrigWell( rst );
    		        filteredRowList.add( row );
	            }
                // The event's rows become the new original rows directly, bypassing the display
                // filters.
                setOriginalRows( filteredRowList );
                refresh( );
	        } else if ( e.getEventType( ) == StudyFilterChangedEvent.FILTER_REMOVED ) {
	            // clear the filter list
	            filteredRowList.clear( );
	            // Set to null so the next getResultRows call rebuilds from the display filters.
	            filteredRowList = null;

	            refreshData( );
	        }
	    }
	}

	// start filter
	protected void handleFilterData( ) {
	    // Deferred to the Swing event thread so the rows are rebuilt there.
	    SwingUtilities.invokeLater( new Runnable( ) {
	        public void run( ) {
	            refreshData( );
	        }
	    } ); 
	}

	/**
	 * Each dirty well is matched to a displayed row by identity; wells without a row in the
	 * current view are skipped.
	 */
	private void handleWellOmited( final AnalysisDirtyEvent studyEvent ) {
	    final Collection<IGexValue> wells = studyEvent.getDirtyWells( );
        final Iterator it = wells.iterator( );
        // WELL_OMITTED means omitted; every other type handled here means unomitted.
        final boolean omitted = studyEvent.getEventType( ) == AnalysisDirtyEvent.WELL_OMITTED;
        while ( it.hasNext( ) ) {
            final IWellAssayIdentifier wellId = (IWellAssayIdentifier)it.next( );
            
            final ResultsTableRow tableRow = getTableRow( wellId );
            if ( tableRow != null ) {
                tableRow.setOmitFlag( omitted );
            }
        }
	    refresh( );
	}

	private void handleReplicateOmitted( final AnalysisDirtyEvent studyEvent ) {
        // Every well whose sample and probe match a dirty replicate is updated.
        final boolean omitted = studyEvent.getEventType( ) == AnalysisDirtyEvent.REPLICATE_OMITTED;
        // Copied into a HashSet so each well result is checked with a hash lookup.
        final HashSet<IAssayIdentifier> replicates = new HashSet<IAssayIdentifier>( studyEvent.getDirtyReplicates( ) );
        // Reads the current session's results directly instead of mRQS, so it covers all wells,
        // not only displayed ones.
        final RelativeQuantitationResults irq = (RelativeQuantitationResults)mStudy.getCurrentSession( ).getResults( );
        final List<? extends IGexValue> wellRslts = irq.getWellResults( );
        Iterator<? extends IGexValue> it = wellRslts.iterator( );
        while ( it.hasNext( ) ) {
            final IGexValue wellResult = it.next( );
            // Same sample/probe identity with an empty third field as getResultRows uses for the
            // replicate filter.
            final AssayIdentifier sai = new AssayIdentifier( wellResult.getSampleName( ), wellResult.getProbeName( ), "" );
            if ( replicates.contains( sai ) ) {
                final ResultsTableRow tableRow = getTableRow( wellResult );
                if ( tableRow != null ) {
                    tableRow.setOmitFlag( omitted );
                }
            }
        }
        refresh( );
	}

	/**
	 * Linear scan of the current rows; returns the first result row whose coordinate equals the
	 * given identifier, or null when none is shown.
	 */
	protected ResultsTableRow getTableRow( final IWellAssayIdentifier id ) {
        final List rows = getRows( );
        ResultsTableRow wellRow;
        MultiPlateGridCoord coord;
        for ( int i = 0; i < rows.size( ); i++ ) {
            final Row row = (Row)rows.get( i );
            if ( row instanceof ResultsTableRow ) {
                wellRow = (ResultsTableRow)row;
                coord = (MultiPlateGridCoord)wellRow.getGridCoordinate( );
                // get the match table row by comapre id
                if ( coord.equals( id ) ) {
                    return wellRow;
                }
            }
        }
        return null;
	}

	/**
	 * Indices are positions in the session's full well result list, the same indexing as
	 * getFilterDataValueAt, not table row indices; an index outside that list throws from
	 * List.get.
	 */
	public ArrayList<IGexValue> getWellsForIndices( final List<Integer> indices ) {
	    final ArrayList<IGexValue> wells = new ArrayList<IGexValue>( );
	    final Iterator<Integer> it = indices.iterator( );
	    while ( it.hasNext( ) ) {
	        final int index = ( it.next( ) ).intValue( );
	        final IGexValue result = mRQS.getWellResults( ).get( index );
	        wells.add( result );
	    }
	    return wells;
	}

    public FilterItem[ ] getFilterTypes( ) {
        // Built once, one item per column of the layout in force at that time; later layout
        // changes do not rebuild it.
        if ( mFilterTypes == null ) {
            mFilterTypes = new FilterItem[ getColumnCount( ) ];
            for ( int c = 0; c < getColumnCount( ); c++ ) {
                String colName = getColumnName( c );
                if ( COLUMN_NAME_OMIT.equals( colName ) ) {
                    // The omit column is exposed to the filter under OMIT_WELL;
                    // getFilterDataValueAt maps it back.
                    colName = OMIT_WELL;
                }
                final FilterItem fi = new FilterItem( getColumnClass( c ), colName, null );
                Object[ ] values = null;
                if ( getColumnClass( c ) == Boolean.class ) {
                    // Boolean columns get true and false as their preset filter values.
                    values = new Boolean[] { new Boolean( true ), new Boolean( false ) };
                    fi.setDefaultValues( values );
                }
                fi.setColumnNumber( c );
                mFilterTypes[ c ] = fi;
            }
        }

        return mFilterTypes;
    }
    
    // contenet for filter
    public int getFilterDataCount( ) {
        // Counts every well result in the session, not only displayed rows, so filters are
        // evaluated over all wells.
        return mRQS.getWellResults( ).size( );
    }

    public Object getFilterDataValueAt( final FilterItem item, final int row ) {
        // Each call reloads the session results and builds a temporary row, so filter values come
        // from the same cell logic as the table.
        mRQS = (RelativeQuantitationResults)mStudy.getCurrentSession( ).getResults( );
    	final IGexValue result = mRQS.getWellResults( ).get( row );
        final ResultsTableRow theRow = new ResultsTableRow( this, result, mRQS );
        final WellAssayIdentifier id = new WellAssayIdentifier( result.getSampleName( ), result.getProbeName( ), "", result.getPlateName( ), result.getWellNumber( ) );
        final IGexValue rst = mStudy.getWellResult( id );
        theRow.setOrigWell( rst );
        
        String colName = item.getName( );
        if ( colName.equals( OMIT_WELL ) ) {
            colName = COLUMN_NAME_OMIT;
        }
        // An item built for a column that the current layout no longer shows matches no row.
        final int column = getColumnIndex( colName );
        return column == -1 ? null : theRow.getValueAt( column );
    }

    public WattStudy getStudy( ) {
        return mStudy;
    }

    public String getCalibratorName( ) {
    	// Null until DDCt settings have been read by updateControlNames.
    	return calibratorName;
    }
}

// End ResultsTreeTableModel.java

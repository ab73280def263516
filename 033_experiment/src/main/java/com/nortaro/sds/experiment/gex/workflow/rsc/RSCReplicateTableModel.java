/*
 * Builds the replicate table for this workflow, with one row for each pair of unknown sample and
 * target, leaving out the endogenous control target. update() reloads the replicate groups from
 * the experiment and rebuilds the rows, filling numbers from the ΔΔCt session stored under "GEx".
 * It then reapplies the filters. Every method taking a row index reads filteredRowList, so call
 * update() before reading or editing. Editing the Omit cell sets the manual omit on the group's
 * wells and discards all analysis results. getReplicates and getRowIndicesForGridCoordinates map
 * rows to replicate groups and wells by sample name and detector name.
 */
package com.nortaro.sds.experiment.gex.workflow.rsc;

import com.nortaro.sds.experiment.gex.ddct.DDCtAnalysisSession;
import com.nortaro.sds.experiment.gex.ddct.DDCtData;
import com.nortaro.sds.experiment.gex.ddct.DDCtResult;
import com.nortaro.sds.experiment.gex.workflow.common.ReplicateRow;
import com.nortaro.sds.experiment.gex.workflow.common.ReplicateTableModel;
import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.analysis.IAnalysisProtocol;
import com.nortaro.sds.platform.analysis.IDDCtAnalysisSettings;
import com.nortaro.sds.platform.experiment.ExperimentUtils;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.IReplicateGroup;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.swing.tristate.TriState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class RSCReplicateTableModel extends ReplicateTableModel
{

	private static final long serialVersionUID = 3084656242903120899L;

    /**
     * Resource keys; the lookups below turn them into the column names that serve as both headers
     * and column keys.
     */
    private static final String RSRC_COLUMN_OMIT = "RSCReplicateTableModel.Omit";
    private static final String RSRC_COLUMN_SAMPLE = "RSCReplicateTableModel.Sample";
    private static final String RSRC_COLUMN_TARGET = "RSCReplicateTableModel.Target";
    private static final String RSRC_COLUMN_CT_MEAN = "RSCReplicateTableModel.CtMean";
    private static final String RSRC_COLUMN_NORMALIZED_QTY_MEAN = "RSCReplicateTableModel.NormalizedQtyMean";
    private static final String RSRC_COLUMN_NORMALIZED_QTY_SD = "RSCReplicateTableModel.NormalizedQtySD";
    private static final String RSRC_COLUMN_NORMALIZED_QTY_SE  = "RSCReplicateTableModel.NormalizedQtyStdErr";
    private static final String RSRC_COLUMN_RQ = "RSCReplicateTableModel.Rq";
    private static final String RSRC_COLUMN_RQ_MIN = "RSCReplicateTableModel.RqMin";
    private static final String RSRC_COLUMN_RQ_MAX = "RSCReplicateTableModel.RqMax";

    /**
     * Resolved once at class load and compared with getColumnName in isCellEditable and
     * setValueAt, so edits find the Omit column by name rather than by position.
     */
    public static final String KEY_COLUMN_OMIT = getRsrcString(RSRC_COLUMN_OMIT);
    public static final String KEY_COLUMN_SAMPLE = getRsrcString(RSRC_COLUMN_SAMPLE);
    public static final String KEY_COLUMN_TARGET = getRsrcString(RSRC_COLUMN_TARGET);
    public static final String KEY_COLUMN_CT_MEAN = getRsrcString(RSRC_COLUMN_CT_MEAN);
    public static final String KEY_COLUMN_NORMALIZED_QTY_MEAN = getRsrcString(RSRC_COLUMN_NORMALIZED_QTY_MEAN);
    public static final String KEY_COLUMN_NORMALIZED_QTY_SD = getRsrcString(RSRC_COLUMN_NORMALIZED_QTY_SD);
    public static final String KEY_COLUMN_NORMALIZED_QTY_SE = getRsrcString(RSRC_COLUMN_NORMALIZED_QTY_SE);
    public static final String KEY_COLUMN_RQ = getRsrcString(RSRC_COLUMN_RQ);
    public static final String KEY_COLUMN_RQ_MIN = getRsrcString(RSRC_COLUMN_RQ_MIN);
    public static final String KEY_COLUMN_RQ_MAX = getRsrcString(RSRC_COLUMN_RQ_MAX);

    /**
     * Basic and advanced sets differ only at index 5: the standard deviation column here, the
     * standard error column in the advanced set.
     */
    private static final String[] COLUMN_NAMES_BASIC =
    {
    	KEY_COLUMN_OMIT,
    	KEY_COLUMN_SAMPLE,
    	KEY_COLUMN_TARGET,
    	KEY_COLUMN_CT_MEAN,
    	KEY_COLUMN_NORMALIZED_QTY_MEAN,
    	KEY_COLUMN_NORMALIZED_QTY_SD,
    	KEY_COLUMN_RQ,
    	KEY_COLUMN_RQ_MIN,
    	KEY_COLUMN_RQ_MAX
    };

    private static final String[] COLUMN_NAMES_ADVANCED =
    {
    	KEY_COLUMN_OMIT,
    	KEY_COLUMN_SAMPLE,
    	KEY_COLUMN_TARGET,
    	KEY_COLUMN_CT_MEAN,
    	KEY_COLUMN_NORMALIZED_QTY_MEAN,
    	KEY_COLUMN_NORMALIZED_QTY_SE,
    	KEY_COLUMN_RQ,
    	KEY_COLUMN_RQ_MIN,
    	KEY_COLUMN_RQ_MAX
    };

    /**
     * Matched to the column names by index: TriState for Omit, String for sample and target, Float
     * for the numeric columns.
     */
    private static final Class[] COLUMN_CLASSES =
    {
    	TriState.class,
    	String.class,
    	String.class,
    	Float.class,
    	Float.class,
    	Float.class,
    	Float.class,
    	Float.class,
    	Float.class,
    	Float.class,
    };

    /**
     * Picks the column set; only update() changes it, from the analysis settings.
     */
    private boolean mAdvanced = false;

    public RSCReplicateTableModel( IExperiment experiment ) {
        super( experiment );
    }

    /**
     * Returns null when there is no experiment or analysis protocol. Callers then use no
     * endogenous control and the non-advanced, non-multiplex mode.
     */
    private IDDCtAnalysisSettings getDDCtAnalysisSettings() {
        if ( mExperiment != null ) {
            IAnalysisProtocol prot = mExperiment.getAnalysisProtocol();
            if (prot != null)
                return prot.getDDCtAnalysisSettings();
        }
        return null;
    }

    /**
     * Matches by detector name only.
     */
    private boolean hasDetector( IReplicateGroup repGroup, String name ) {
        for ( IDetector det : repGroup.getDetectors() )
            if ( det.getName().equals( name ) )
                return true;
        return false;
    }
    

	@Override
    protected String[] getColumnNames() {
		return mAdvanced ? COLUMN_NAMES_ADVANCED : COLUMN_NAMES_BASIC;
	}

	@Override
    protected Class[] getColumnClasses() {
		return COLUMN_CLASSES;
	}


    /**
     * Only the Omit column is editable, wherever it sits in the current column set.
     */
    public boolean isCellEditable(int row, int column)
    {
        String columnName = getColumnName(column);
        if(KEY_COLUMN_OMIT.equals(columnName)) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * row indexes the filtered list. Values for any column other than Omit are ignored.
     */
    public void setValueAt( Object aValue, int row, int column )
    {
    	String columnName = getColumnName(column);
        if( KEY_COLUMN_OMIT.equals( columnName ) ){
        	TriState newValue = (TriState) aValue;
            // Only the selected state omits the wells. Any other state, including a mixed one,
            // clears the manual omit on every well of the group.
            boolean omit = newValue.getState() == TriState.SLECTED_VALUE;
            ReplicateRow replicateRow = filteredRowList.get(row);
            replicateRow.setOmit(newValue);


            for(Iterator<IReplicateGroup> repGroupIterator = mRepGroups.iterator(); repGroupIterator.hasNext();) {
                IReplicateGroup repGroup = repGroupIterator.next();
                
                // A row is keyed by sample name and detector name. Only the first matching
                // group is changed.
                if(repGroup.getSampleName().equals(replicateRow.getSampleName())
                    && hasDetector(repGroup, replicateRow.getProbeName()))
                {
                    List<IWell> wells = repGroup.getWells();
                    for(IWell well : wells)
                        well.setOmittedManually( omit );
                    // Clearing the flags and emptying the session map drops every result, because
                    // the omitted wells change all later ΔΔCt values until the experiment is
                    // analysed again.
                    mExperiment.clearAnalysisFlags();
                    mExperiment.setAnalysisSessionMap( IExperiment.EMPTY_ANALYSIS_SESSION_MAP );
                    break;
                }
                
            }
        }
    }

    /**
     * Returns the groups behind the given filtered rows. With multiplex, only groups containing
     * the endogenous control detector count. Otherwise only single-detector groups that are not
     * the control count. Example: multiplex with control "C", group S1 holding detectors C and T,
     * row (S1, T) yields that group. Repeated indices add the group again.
     */
    @Override
    public List<IReplicateGroup> getReplicates( int[] indices )
    {
    	ArrayList<IReplicateGroup> result = new ArrayList<IReplicateGroup>();
    	// Adding an empty list leaves the result empty.
    	if ( indices == null || indices.length == 0 )
    		result.addAll( new ArrayList<IReplicateGroup>() );
    	else {
	        IDDCtAnalysisSettings settings = getDDCtAnalysisSettings();
	    	String endoStr = settings != null ? settings.getEndogenousControl() : null;
	    	boolean multiplex = settings != null && settings.isMultiplex();

	    	for ( int index : indices) {
	        	for (IReplicateGroup repGroup : mRepGroups) {
                    List<IDetector> detectorList = Arrays.asList(repGroup.getDetectors());

                    ArrayList<String> detectorNameList = new ArrayList<>();
                    for (IDetector det : detectorList)
                        detectorNameList.add(det.getName());

                    if (multiplex)
                    {
                        if (!detectorNameList.contains(endoStr))
                            continue;
                    }
                    else
                    {
                        // In singleplex mode a group holding several detectors, or the control
                        // itself, is skipped.
                        if ((detectorNameList.size() > 1) || detectorNameList.contains(endoStr))
                            continue;
                    }

                // Looks for a non-control detector matching the row's sample and target.
                for (IDetector detector : detectorList) {
                    String detectorName = detector.getName();
                    if (detectorName.equals(endoStr)) {
                        continue;
                    }
                    if ((!filteredRowList.get(index).getSampleName().equals(repGroup.getSampleName()))
                            || (!filteredRowList.get(index).getProbeName().equals(detectorName)))
                        continue;
                    result.add(repGroup);
                    // Stops after the first match so a group is added only once per index.
                    break;
                }
	        	}
	    	}
    	}

    	return result;
    }

    /**
     * Rebuilds the rows from scratch from the current replicate groups and the ΔΔCt results.
     */
    @Override
    public void update()
    {
        rows.clear();
        DDCtAnalysisSession ddctSession = null;
        // Results are read only when the "GEx" session is a DDCtAnalysisSession. Otherwise rows
        // get no numeric values.
        AnalysisSession primaryAnalysisSession = mExperiment.getAnalysisSession( "GEx" );
        if ( ( primaryAnalysisSession != null ) && ( primaryAnalysisSession instanceof DDCtAnalysisSession ) )
        {
        	ddctSession = (DDCtAnalysisSession) primaryAnalysisSession;
        }

        IDDCtAnalysisSettings settings = getDDCtAnalysisSettings();
        String endoStr = settings != null ? settings.getEndogenousControl() : null;
        boolean advanced = settings != null && settings.isAdvanced();
        if ( advanced != mAdvanced ) {
        	mAdvanced = advanced;
        	// Fired before the rows are built, so listeners rebuild the columns when the SD and SE
        	// columns swap.
        	this.fireTableStructureChanged();
        }

        // Refreshes mRepGroups from the experiment. setValueAt, getReplicates and the coordinate
        // lookup all search this list.
        ExperimentUtils.getAllReplicateGroups( mRepGroups, mExperiment );

        // All of the information in every row of this ReplicateTable
        // is contained in the replicate group.
        // Iterate over the replicate groups. For each unknown replicate group,
        // Generate a new row displaying its data.
        for(Iterator<IReplicateGroup> repGroupIterator = mRepGroups.iterator(); repGroupIterator.hasNext();) {
            IReplicateGroup repGroup = repGroupIterator.next();
            if (repGroup.getGroupName().equals("EMPTY_WELL")) continue;
            IDetector[] detectors = repGroup.getDetectors();
            for (int detectorIndex = 0; detectorIndex < detectors.length; detectorIndex++) {
                IDetector detector = detectors[detectorIndex];
                String probeName = detector.getName();
                // The endogenous control is the reference for the other targets, so it gets no row
                // of its own.
                if(probeName.equals(endoStr)) continue;

                String task = repGroup.getDetectorTask(detector);
                if("UNKNOWN".equals(task)) {
                    String sampleName = repGroup.getSampleName();

                    // Skips an empty sample name or one made of a single space.
                    if("".equals(sampleName) || " ".equals(sampleName)) continue;

                    // Built with the current column names, so the row's values follow the basic or
                    // advanced order.
                    RSCReplicateRow row = new RSCReplicateRow(getColumnNames());
                    row.setSampleName(sampleName);
                    row.setProbeName(probeName);
                    rows.add(row);

                    List wells = repGroup.getWells();
                    int i;
                    IWell well;
                    IWell includedWell = null;
                    int numOmittedWells = 0;
                    // Counts omitted wells and keeps the first well not omitted. Example: 3 wells
                    // with 1 omitted gives MIXED, all 3 omitted gives SELECTED, none omitted gives
                    // DESELECTED.
                    for(i = 0; i < wells.size(); i++) {
                        well = (IWell)wells.get(i);
                        if(well.isOmitted()) {
                            numOmittedWells++;
                        }
                        else if (includedWell == null) {
                            includedWell = well;
                        }
                    }
                    if(numOmittedWells == 0) {
                        row.setOmit(TriState.DESELECTED);
                    }
                    else {
                        if(numOmittedWells < wells.size())
                               row.setOmit(TriState.MIXED);
                        else
                               row.setOmit(TriState.SELECTED);
                    }
                    // Values come from the first well not omitted. When every well is omitted the
                    // numeric cells stay unset.
                    if(ddctSession != null && includedWell != null) {
                    	DDCtResult ddctResult = (DDCtResult)ddctSession.getResult( includedWell.getIndex(), detector );
                    	if ( ddctResult != null ) {
                    		DDCtData ddctData = ddctResult.getRQData();
	                    	// Ct mean is set even when the RQ data is missing.
	                    	row.setCtMean(ddctResult.getCtAverage());
	                    	
	                    	if ( ddctData != null ) {
		                    	row.setNormalizedQtyMean(ddctData.getDCtAvg());
		                    	row.setNormalizedQtySD(ddctData.getDCtSD());	                    	                            
		                    	row.setNormalizedQtySE(ddctData.getDCtSE());
		                    	row.setRq(ddctData.getRQ());	                    	                            
		                    	row.setRqMax(ddctData.getRQMax());	                    	                            
		                    	row.setRqMin(ddctData.getRQMin());	                    	                            
	                    	}
	                    }
                    }
                }

                // Else NOT UNKNOWN, don't display
            }
        }
        
        // Reapplies mFilters to the rebuilt rows. All row-indexed methods then read
        // filteredRowList.
        setFilter(mFilters);
    }

    /**
     * row indexes the filtered list; the row itself maps the column to its value.
     */
    public Object getValueAt( int row, int column )
    {
        RSCReplicateRow repRow = (RSCReplicateRow)filteredRowList.get(row);
        return repRow.getValueAt(column);
    }

	/**
	 * For each coordinate, records the first filtered row whose sample and target match a
	 * replicate group containing that well. The TreeSet sorts the indices and drops repeats, so
	 * two wells of one group give one index.
	 */
	public int[] getRowIndicesForGridCoordinates(GridCoordinate[] coordinates) {
		Set<Integer> rowIndices = new TreeSet<Integer>();
		
		IPlate plate = mExperiment.getPlate();
		for( int i = 0; i < coordinates.length; i++ ) {
			IWell well = plate.getWell( coordinates[i] );
            int rowCount = getRowCount();
			// Only the first matching row is recorded for each coordinate
			rowLoop:
			for (int index = 0; index < rowCount; index++) {

	        	for (IReplicateGroup repGroup : Collections.unmodifiableList(mRepGroups)) {
		        	
	        		IDetector[] detectors = repGroup.getDetectors();
	        		for (int detectorIndex = 0; detectorIndex < detectors.length; detectorIndex++) {
		        		String detectorName = detectors[detectorIndex].getName();
	
			        	if (( !filteredRowList.get(index).getSampleName().equals(repGroup.getSampleName()) )
			        			|| (!filteredRowList.get(index).getProbeName().equals(detectorName)))
			        		continue;
			        	if ( !repGroup.getWells().contains( well ) )
		        			continue;
			        	
			        	rowIndices.add( index );
		        		// Leaves the row search and moves on to the next coordinate.
		        		break rowLoop;
		        	}
	        	}
	        }
		}

		
        // Copies the indices in ascending order into the returned array.
        int size = rowIndices.size();
        final int[] rowIndicesAsArray = new int [size];

        int i = 0;
        for( Integer sampleIndex : rowIndices ) {
        	rowIndicesAsArray[i++] = sampleIndex;
        }
        
        return rowIndicesAsArray;
	}
    
 }

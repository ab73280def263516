/*
 * Supplies the columns, column types, grouping choices and rows for a plate table of per-well,
 * per-detector delta-delta Ct results. The column layout depends on three flags (efficiency
 * columns, standard error versus standard deviation, zone column), which reset() recomputes from
 * the analysis settings and the plate before rebuilding names, classes and grouping strategies in
 * that order. The three lazy getters trigger that rebuild when their cache is empty or the plate's
 * zone state no longer matches the last build. Flag and Tm columns are spliced into the base
 * columns by two providers, and each row is wrapped by the flag provider, then by the Tm provider.
 * Row results come from the "GEx" analysis session: DDCt results when it is a DDCt session,
 * otherwise GEx results wrapped as DDCt results.
 */
package com.nortaro.sds.experiment.gex.workflow.ddct;

import com.nortaro.sds.experiment.gex.GExContributedComponentsHelper;
import com.nortaro.sds.experiment.gex.analysis.GExAnalysisSession;
import com.nortaro.sds.experiment.gex.analysis.GExResult;
import com.nortaro.sds.experiment.gex.ddct.DDCtAnalysisSession;
import com.nortaro.sds.experiment.gex.ddct.DDCtResult;
import com.nortaro.sds.experiment.gex.workflow.analysis.GEXAnalysisPlateTableConstants;
import com.nortaro.sds.experiment.gex.workflow.analysis.TmColumnDataProvider;
import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.analysis.IAnalysisProtocol;
import com.nortaro.sds.platform.analysis.IDDCtAnalysisSettings;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.ExperimentUtils;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.IReplicateGroup;
import com.nortaro.sds.platform.experiment.service.IWellResultProvider;
import com.nortaro.sds.platform.experimentworkflow.AnalysisPlateTableConstants;
import com.nortaro.sds.platform.experimentworkflow.AnalysisPlateTableModel;
import com.nortaro.sds.platform.experimentworkflow.CtGroupingStrategy;
import com.nortaro.sds.platform.experimentworkflow.SetupPlateTableConstants;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.swing.treetable.ColumnGroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.DefaultGroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.GroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.NoGroupsGroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.RQGroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.RowGroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.WellRow;
import com.nortaro.sds.platform.util.ArrayUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DDCtAnalysisPlateTableModel extends AnalysisPlateTableModel
{
    private static final long serialVersionUID = -3272114430627885904L;
    private static final I18nHelper i18nHelper = new I18nHelper(DDCtAnalysisPlateTableModel.class);
    /**
     * Position of the zone entry in the class array; getBaseColumnNames inserts the zone name at
     * the same position 1, which keeps names and classes parallel.
     */
    private static final int ZONE_COLUMN_INDEX = 1;

    /**
     * Built by initGroupingStrategies during reset and null until the first rebuild.
     */
    private GroupingStrategy[] possibleGroupingStrategies;

    /**
     * Created once by getTMDataProvider; later resets only move its insertion index.
     */
    private TmColumnDataProvider mTMDataProvider;

    /**
     * Layout flags set by reset(); mUseMultizone also records the zone state of the last build,
     * which the lazy getters compare with includeZone() to detect a change.
     */
    private boolean mUseMultizone = false, mUseEfficiency = false, mUseStandardError = false;

    // cached lists
    protected List<IReplicateGroup> mRepGroups = new ArrayList<IReplicateGroup>();

    public DDCtAnalysisPlateTableModel(IExperiment experiment)
    {
        super(experiment);

        // register as a listener on the omitted attribute of samples/replicate groups
        PropertyChangeListener pcl = new PropertyChangeListener()
        {
            @Override
            public void propertyChange(PropertyChangeEvent pce)
            {

            }
        };
        ((IEventSource) experiment).addNestedPropertyChangeListener(IReplicateGroup.OMITTED_MANUALLY, pcl);
    }

    /**
     * Goes through getColumnNames, so asking for the count can itself trigger a full rebuild.
     */
    public int getColumnCount()
    {
        return getColumnNames().length;
    }

    private boolean includeZone()
    {
        // The zone column appears only when the plate both supports multiple zones and has them
        // enabled.
        return getExperiment().getPlate().isMultiZoneEnabled() && getExperiment().getPlate().isMultiZoneable();
    }

    /**
     * True when no settings or map exist, the map is empty, or every parsable value equals 1; for
     * example values "1.0" and "0.95" give false, which switches on the efficiency column set.
     */
    protected boolean areAllDetectors100percentEfficient()
    {
        IDDCtAnalysisSettings settings = getDDCtAnalysisSettings();
        Map<String, String> efficiencyMap = settings == null ? null : settings.getEfficiencyMap();
        if (efficiencyMap != null)
        {

            for (String effStr : efficiencyMap.values())
            {
                // A value that fails to parse is skipped, so it never turns the result to false by
                // itself.
                try
                {
                    double eff = Double.parseDouble(effStr);
                    // Exact comparison: "1" and "1.0" both parse to 1.0 and pass, while "0.999"
                    // returns false at once.
                    if (eff != 1)
                    {
                        return false;
                    }
                }
                catch (Exception e)
                {
                    // unexpected
                }
            }
        }
        return true;
    }

    /**
     * Null when the experiment or its analysis protocol is missing; callers then fall back to the
     * default layout with no standard error.
     */
    private IDDCtAnalysisSettings getDDCtAnalysisSettings()
    {
        IExperiment exp = getExperiment();
        if (exp != null)
        {
            IAnalysisProtocol prot = exp.getAnalysisProtocol();
            if (prot != null)
            {
                return prot.getDDCtAnalysisSettings();
            }
        }
        return null;
    }

    /**
     * Picks one of four constant arrays from the two flags, e.g. efficiency plus standard error
     * gives COLUMN_NAMES_SE_EFF; with zones on, the zone name is inserted at index 1 and every
     * later base column shifts right by one.
     */
    protected String[] getBaseColumnNames()
    {
        String[] baseColumnNames;
        if (mUseEfficiency)
        {
            baseColumnNames = mUseStandardError ? DDCtAnalysisPlateTableConstants.COLUMN_NAMES_SE_EFF : DDCtAnalysisPlateTableConstants.COLUMN_NAMES_SD_EFF;
        }
        else
        {
            baseColumnNames = mUseStandardError ? DDCtAnalysisPlateTableConstants.COLUMN_NAMES_SE : DDCtAnalysisPlateTableConstants.COLUMN_NAMES_SD;
        }
        if (mUseMultizone)
        {
            baseColumnNames = (String[]) ArrayUtils.add(baseColumnNames, 1, GEXAnalysisPlateTableConstants.ZONE_COLUMN_NAME);
        }
        return baseColumnNames;

    }

    protected Class[] getBaseColumnClasses()
    {
        // The class array depends only on mUseEfficiency, so the standard error and standard
        // deviation name arrays are paired with the same class array.
        Class[] baseColumnClasses=
        mUseEfficiency ? DDCtAnalysisPlateTableConstants.COLUMN_CLASSES_EFF : DDCtAnalysisPlateTableConstants.COLUMN_CLASSES;
        if (mUseMultizone)
        {
            baseColumnClasses = (Class[])ArrayUtils.add(baseColumnClasses, ZONE_COLUMN_INDEX, String.class);
        }
        return baseColumnClasses;
    }

    protected void initColumnNames()
    {
        String[] baseColumnNames = getBaseColumnNames();
        // Flag columns are inserted first and Tm columns into the already expanded array;
        // initColumnClasses uses the same order so names and classes stay aligned.
        columnNames = getFlagDataProvider().insertColumnNames(baseColumnNames);
        columnNames = getTMDataProvider().insertColumnNames(columnNames);
    }

    protected String[] getColumnNames()
    {
        // Rebuild on first use, or when the plate's zone setting changed since the last build.
        if (columnNames == null || includeZone() != mUseMultizone)
        {
            reset();
        }
        return columnNames;
    }

    /**
     * The flags must be set before getBaseColumnNames is called, because its length, and so the
     * insertion index, depends on them.
     */
    private void reset()
    {
    	IDDCtAnalysisSettings settings = getDDCtAnalysisSettings();
        mUseStandardError = settings==null?false:settings.isAdvanced();
        mUseEfficiency =	!areAllDetectors100percentEfficient();
        mUseMultizone = includeZone();
        // Example: 12 base columns give insertion index 11; both providers get the same index so
        // their columns land in the same place.
        int insertionIndex = getBaseColumnNames().length - 1;
        getFlagDataProvider().setInsertionIndex(insertionIndex);
        getTMDataProvider().setInsertionIndex(insertionIndex);
        initColumnNames();
        initColumnClasses();
        // Grouping comes last because it looks up column indexes by name in the freshly built
        // columnNames.
        initGroupingStrategies();
    }

    protected Class[] getColumnClasses()
    {
        // Same trigger as getColumnNames; reset() recomputes mUseMultizone as well.
        if (columnClasses == null || includeZone() != mUseMultizone)
        {
            mUseMultizone = includeZone();
            reset();
        }
        return columnClasses;
    }



    protected void initColumnClasses()
    {
        Class[] baseColumnClasses = getBaseColumnClasses();
        columnClasses = getFlagDataProvider().insertColumnClasses(baseColumnClasses);
        columnClasses = getTMDataProvider().insertColumnClasses(columnClasses);
    }

    @Override
    protected GroupingStrategy[] getPossibleGroupingStrategies()
    {
        // Same trigger as the other getters, so strategies are rebuilt together with the columns
        // they index.
        if (possibleGroupingStrategies == null || includeZone() != mUseMultizone)
        {
            mUseMultizone = includeZone();
            reset();
        }

        return possibleGroupingStrategies;
    }

    /**
     * Strategies refer to columns by looked-up index, so they must be rebuilt whenever the column
     * layout changes; the zone strategy comes first and only when zones are shown.
     */
    protected void initGroupingStrategies()
    {
        List<GroupingStrategy> strategies = new ArrayList<GroupingStrategy>();
        if (mUseMultizone)
        {
            strategies.add(new DefaultGroupingStrategy(i18nHelper.getMessage("ZONE"), getIndexForColumnWithName(GEXAnalysisPlateTableConstants.ZONE_COLUMN_NAME), SetupPlateTableConstants.NO_ZONE_TITLE));
        }
        // Fetched early but appended after the RQ strategy, which fixes its place in the list.
        GroupingStrategy flagStrategy = getFlagDataProvider().getFlagGroupingStrategy(getIndexForColumnWithName(AnalysisPlateTableConstants.FLAGS_COLUMN_NAME));
        strategies.add(new DefaultGroupingStrategy(GEXAnalysisPlateTableConstants.PROBE_GROUP, getIndexForColumnWithName(DDCtAnalysisPlateTableConstants.PROBE_COLUMN_NAME), GEXAnalysisPlateTableConstants.NO_PROBE_TITLE));
        strategies.add(new DefaultGroupingStrategy(GEXAnalysisPlateTableConstants.SAMPLE_GROUP, getIndexForColumnWithName(DDCtAnalysisPlateTableConstants.SAMPLE_COLUMN_NAME), GEXAnalysisPlateTableConstants.NO_SMAPLE_TITLE));
        strategies.add(new DefaultGroupingStrategy(GEXAnalysisPlateTableConstants.TASK_GROUP, getIndexForColumnWithName(DDCtAnalysisPlateTableConstants.TASK_COLUMN_NAME), GEXAnalysisPlateTableConstants.NO_TASK_TITLE));
        // Replicates group on the pair of sample and probe columns rather than on one column.
        strategies.add(new DefaultGroupingStrategy(GEXAnalysisPlateTableConstants.REPLICATES_GROUP, new int[] {getIndexForColumnWithName(DDCtAnalysisPlateTableConstants.SAMPLE_COLUMN_NAME), getIndexForColumnWithName(DDCtAnalysisPlateTableConstants.PROBE_COLUMN_NAME)}, GEXAnalysisPlateTableConstants.NO_REPLICATES_TITLE));
        strategies.add(new DefaultGroupingStrategy(GEXAnalysisPlateTableConstants.DYES_GROUP, getIndexForColumnWithName(DDCtAnalysisPlateTableConstants.DYE_COLUMN_NAME), GEXAnalysisPlateTableConstants.NO_DYES_TITLE));
        strategies.add(new CtGroupingStrategy(getIndexForColumnWithName(GEXAnalysisPlateTableConstants.CT_COLUMN_NAME), DDCtAnalysisPlateTableConstants.CT_GROUP, DDCtAnalysisPlateTableConstants.NO_CT_TITLE));
        strategies.add(new RQGroupingStrategy(DDCtAnalysisPlateTableConstants.RQ_GROUP, getIndexForColumnWithName(DDCtAnalysisPlateTableConstants.COLUMN_NAME_RQ), DDCtAnalysisPlateTableConstants.NO_RQ_TITLE));
        strategies.add(flagStrategy);
        strategies.add(new RowGroupingStrategy());
        strategies.add(new ColumnGroupingStrategy());
        strategies.add(new NoGroupsGroupingStrategy());
        possibleGroupingStrategies = strategies.toArray(EMPTY_GROUPING_STRATEGIES);
    }

    /**
     * Builds rows when the "GEx" session is not a DDCt session; a GEx session still supplies
     * results, any other kind leaves every result null.
     */
    private List<WellRow> getWellRowsForFailedDDCtAnalysis()
	{
    	AnalysisSession primaryAnalysisSession = getAnalysisSession("GEx");
    	GExAnalysisSession gexSession = null;
		if(primaryAnalysisSession instanceof GExAnalysisSession){
			gexSession = (GExAnalysisSession)primaryAnalysisSession;
		}

		

        List<WellRow> wellRows = new ArrayList<WellRow>();
        IPlate plate = getExperiment().getPlate();
        // May be null, in which case getTM returns null and no Tm values appear.
        IWellResultProvider resultProvider = GExContributedComponentsHelper.getMCWellResultProvider(getExperiment());

        IWell well;
        DetectorTask[] detectorTasks;
        DetectorTask detectorTask;
        IDetector detector;
        GExResult gexResult;
        DDCtResult result;
        int taskCount;
        WellRow flaggedRow;
        float[] tm;

        int wellCount = plate.getWellCount();
        for (int i = 0; i < wellCount; i++)
        {
            well = plate.getWell(i);
            detectorTasks = well.getDetectorTasks();
            taskCount = detectorTasks.length;
            // A well with tasks yields one row per task, an empty well exactly one row; e.g. 90
            // wells with 2 tasks plus 6 empty wells give 186 rows.
            if (taskCount > 0)
            {
                for (int taskIndex = 0; taskIndex < taskCount; ++taskIndex)
                {
                	detectorTask = detectorTasks[taskIndex];
                	detector = detectorTask.getDetector();
                	gexResult = gexSession==null?null:gexSession.getResult(well.getIndex(), detector);
                	// Wraps the plain GEx result in a DDCtResult with a null second argument so
                	// the row class gets the same result type as in getWellRows.
                	result = gexResult==null?null:new DDCtResult(gexResult, null);

                    flaggedRow = getFlagDataProvider().createFlaggedRow(new DDCtAnalysisPlateTableRow(detectorTask, well, result, this));
                    
                    tm = getTM(resultProvider, well, detector);
                    wellRows.add(getTMDataProvider().createRowWithTM(flaggedRow, tm));
                }
            }
            else
            {
                // Placeholder row for an empty well: no task, no result and no Tm.
                flaggedRow = getFlagDataProvider().createFlaggedRow(new DDCtAnalysisPlateTableRow(null, well, null, this));
                wellRows.add(getTMDataProvider().createRowWithTM(flaggedRow, null));
            }
        }
        return wellRows;
    }
    
    /**
     * A null session also takes this branch, giving the full row layout with every result null;
     * the cast of null is allowed.
     */
    protected List<WellRow> getWellRows()
    {
    	AnalysisSession primaryAnalysisSession = getAnalysisSession("GEx");
    	if(primaryAnalysisSession == null || primaryAnalysisSession instanceof DDCtAnalysisSession){
    		
    		DDCtAnalysisSession ddctSession = (DDCtAnalysisSession)primaryAnalysisSession;
    		
	        List<WellRow> wellRows = new ArrayList<WellRow>();
	        IPlate plate = getExperiment().getPlate();
	        IWellResultProvider resultProvider = GExContributedComponentsHelper.getMCWellResultProvider(getExperiment());
	
	        IWell well;
	        DetectorTask[] detectorTasks;
	        DetectorTask detectorTask;
	        IDetector detector;
	        DDCtResult result;
	        int taskCount;
	        WellRow flaggedRow;
	        float[] tm;
	
	        int wellCount = plate.getWellCount();
	        for (int i = 0; i < wellCount; i++)
	        {
	            well = plate.getWell(i);
	            detectorTasks = well.getDetectorTasks();
	            taskCount = detectorTasks.length;
	            if (taskCount > 0)
	            {
	                for (int taskIndex = 0; taskIndex < taskCount; ++taskIndex)
	                {
	                	detectorTask = detectorTasks[taskIndex];
		                detector = detectorTask.getDetector();
		                // The session result is cast to DDCtResult, which assumes a DDCt session
		                // stores only that type.
		                result = ddctSession!=null?(DDCtResult)ddctSession.getResult(well.getIndex(), detector):null;
	
	                    flaggedRow = getFlagDataProvider().createFlaggedRow(new DDCtAnalysisPlateTableRow(detectorTask, well, result, this));
	                    
	                    tm = getTM(resultProvider, well, detector);
	                    wellRows.add(getTMDataProvider().createRowWithTM(flaggedRow, tm));
	                }
	            }
	            else
	            {
	                flaggedRow = getFlagDataProvider().createFlaggedRow(new DDCtAnalysisPlateTableRow(null, well, null, this));
	                wellRows.add(getTMDataProvider().createRowWithTM(flaggedRow, null));
	            }
	        }
	        return wellRows;
    	}
    	else{
    		// Any other non-null session type uses the fallback path.
    		return getWellRowsForFailedDDCtAnalysis();
    	}
    }

    private float[] getTM(IWellResultProvider resultProvider, IWell well, IDetector detector)
    {
        // Looks up the per-well result by well index and detector name and casts it to float[];
        // without a provider the Tm is null.
        return (float[]) (resultProvider != null ? resultProvider.getResult(well.getIndex(), detector.getName()) : null);
    }

    private TmColumnDataProvider getTMDataProvider()
    {
        if (mTMDataProvider == null)
        {
            // mUseEfficiency is refreshed first because the base column count used for the index
            // depends on it; reset() later overwrites the index through setInsertionIndex.
            mUseEfficiency = !areAllDetectors100percentEfficient();
            mTMDataProvider = new TmColumnDataProvider(getExperiment(), getBaseColumnNames().length-1);
        }
        return mTMDataProvider;
    }

    /**
     * @return a list of all replicate groups in the exp
     */
    public List<IReplicateGroup> getReplicatesList()
    {
        // Fills the cached mRepGroups and returns that same list object, so every caller shares
        // one instance.
        ExperimentUtils.getAllReplicateGroups(mRepGroups, getExperiment());
        return mRepGroups;
    }

}

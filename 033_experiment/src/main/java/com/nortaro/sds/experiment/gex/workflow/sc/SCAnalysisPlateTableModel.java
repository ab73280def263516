/*
 * Table model for the standard curve analysis plate. It produces one row per detector task of each
 * well, or a single empty row for a well with no tasks, and adds flag and Tm columns on top of the
 * base standard curve columns. Column names, column classes and grouping strategies are rebuilt
 * together by reset when any of them is first requested or the plate's multi-zone state has
 * changed, which keeps the three consistent. Rows combine GEx session results with Tm values from
 * a multicomponent result provider; either source may be absent.
 */
package com.nortaro.sds.experiment.gex.workflow.sc;

import com.nortaro.sds.experiment.gex.GExContributedComponentsHelper;
import com.nortaro.sds.experiment.gex.analysis.GExAnalysisSession;
import com.nortaro.sds.experiment.gex.analysis.GExResult;
import com.nortaro.sds.experiment.gex.workflow.analysis.GEXAnalysisPlateTableConstants;
import com.nortaro.sds.experiment.gex.workflow.analysis.TmColumnDataProvider;
import com.nortaro.sds.experiment.gex.workflow.common.GexReplicateGroupingStrategy;
import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.experiment.ExperimentUtils;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.service.IWellResultProvider;
import com.nortaro.sds.platform.experimentworkflow.AnalysisPlateTableConstants;
import com.nortaro.sds.platform.experimentworkflow.AnalysisPlateTableModel;
import com.nortaro.sds.platform.experimentworkflow.SetupPlateTableConstants;
import com.nortaro.sds.platform.experimentworkflow.TmGroupingStrategy;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.swing.treetable.ColumnGroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.DefaultGroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.GroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.NoGroupsGroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.RowGroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.ValueGroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.WellRow;
import com.nortaro.sds.platform.util.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This class constructs and manages the model for the table (grid) associated
 * with Gene Expression Standard Curve workspace. The table displays calculated
 * metrics for each well on the plate.
 *
 * @see AbstractPlateTableModel
 */
public class SCAnalysisPlateTableModel extends AnalysisPlateTableModel{

    /**
     * Matches the literal index 1 at which getBaseColumnNames and getBaseColumnClasses add the
     * zone column.
     */
    private static final int ZONE_COLUMN_INDEX = 1;

    /**
     * This field specifies a serial version UID.
     */
    private static final long serialVersionUID = 7409243156156247150L;

    /**
     * This field specifies the {@link I18nHelper} used for internationalization.
     */
    private static final I18nHelper i18nHelper = new I18nHelper( SCAnalysisPlateTableModel.class );
    /**
     * This field specifies the grouping strategies for the model. The grouping strategies
     * define what wells get grouped into a node in a {@link PlateTreeTable}
     */
    private GroupingStrategy[] groupingStrategies;

    //multi-zone plates have an additional column for zone
    /**
     * The Multizone.
     */
    private boolean multizoned;

    /**
     * @param experiment The experiment to be used for this model
     */
    public SCAnalysisPlateTableModel( IExperiment experiment )
    {
        super( experiment );
    }

    /**
     * {@inheritDoc}
     * @return count
     */
    public int getColumnCount()
    {
        // Goes through getColumnNames, so asking for the count can trigger a full reset.
        return getColumnNames().length;
    }

    /**
     * True only when the plate both has multi-zone enabled and supports it. The getters compare
     * this value against multizoned to detect a change since the last reset.
     */
    private boolean includeZone()
    {
        return getExperiment().getPlate().isMultiZoneEnabled() &&
                getExperiment().getPlate().isMultiZoneable();
    }

    /**
     * Reads multizoned rather than includeZone. When the plate is not multi-zoned, the 14 shared
     * constant names are returned as they are; otherwise the zone column name is added at position
     * 1, right after the well column.
     */
    private String[] getBaseColumnNames() {
    	String[] cn = SCAnalysisPlateTableConstants.COLUMN_NAMES;

    	if ( multizoned )
        {
    		cn = (String[]) ArrayUtils.add( cn, 1, GEXAnalysisPlateTableConstants.ZONE_COLUMN_NAME );
        }
    	return cn;
    }

    /**
     * Mirrors getBaseColumnNames: String.class is added at position 1 for the zone column so names
     * and classes stay aligned by index.
     */
    private Class[] getBaseColumnClasses() {
    	Class[] cc = SCAnalysisPlateTableConstants.COLUMN_CLASSES;

    	if ( multizoned )
    	{
    		cc = (Class[]) ArrayUtils.add( cc, 1, String.class );
    	}

    	return cc;
    }


    private void initColumnNames() {
 		// Flag columns are inserted first and Tm columns second; initColumnClasses uses the same
 		// order so each name keeps its class at the same index.
 		columnNames = getFlagDataProvider().insertColumnNames(getBaseColumnNames());
        columnNames = getTMDataProvider().insertColumnNames( columnNames );
	}

    /**
     * @return column names
     */
    protected String[] getColumnNames()
    {
        if ( columnNames == null || // not defined
                includeZone() != multizoned) // or a change
        {
            // Rebuilds names, classes and grouping strategies together, not only the array this
            // getter returns.
            reset();
        }
        return columnNames;
    }

    private void reset() {
    	// Must run first, because getBaseColumnNames and getBaseColumnClasses read multizoned.
    	multizoned = includeZone();
    	int baseColumnCount = getBaseColumnNames().length;
        // The insertion index is the last base column, which is Comments. With 14 base columns
        // that is 13, and on a multi-zone plate with 15 columns it is 14.
        getFlagDataProvider().setInsertionIndex(baseColumnCount - 1);
        // Recreated so the Tm columns use the same index for the current layout.
        mTMDataProvider = null;
        initColumnNames();
        // Must follow initColumnNames: that call recreates the Tm provider through
        // getTMDataProvider, and initColumnClasses reads mTMDataProvider directly, so it would be
        // null if called first.
        initColumnClasses();
        // Runs last because the strategies look up column indices by name in the layout just
        // rebuilt.
        initGroupingStrategies();
	}

    /**
     * @return column classes
     */
    protected Class[] getColumnClasses()
    {
        if ( columnClasses == null || // not defined
                includeZone() != multizoned) // or a change
        {
            reset();
        }
        return columnClasses;
    }

    private void initColumnClasses() {
        columnClasses = getFlagDataProvider().insertColumnClasses(getBaseColumnClasses());
        // Reads the field directly and relies on initColumnNames having recreated the provider
        // during the same reset.
        columnClasses = mTMDataProvider.insertColumnClasses( columnClasses );
	}

    /**
     * @return grouping strategies
     */
    protected GroupingStrategy[] getPossibleGroupingStrategies()
    {
        if ( groupingStrategies == null || // not defined
                includeZone() != multizoned ) // or a change
        {
            reset();
        }
        return groupingStrategies;
    }

    /**
     * The list order is the order in which strategies are offered. Zone comes first, but only on
     * multi-zone plates; row, column and no-groups strategies always come last.
     */
    private void initGroupingStrategies() {
        List<GroupingStrategy> strategies = new ArrayList<GroupingStrategy>();

        if ( multizoned )
        {
            strategies.add( new DefaultGroupingStrategy( i18nHelper.getMessage( "ZONE" ),
                     getIndexForColumnWithName( GEXAnalysisPlateTableConstants.ZONE_COLUMN_NAME ),
                     SetupPlateTableConstants.NO_ZONE_TITLE ) );
        }

        strategies.add( new DefaultGroupingStrategy( GEXAnalysisPlateTableConstants.PROBE_GROUP,
                 getIndexForColumnWithName( AnalysisPlateTableConstants.PROBE_COLUMN_NAME ),
                 GEXAnalysisPlateTableConstants.NO_PROBE_TITLE ) );
        strategies.add( new DefaultGroupingStrategy( GEXAnalysisPlateTableConstants.SAMPLE_GROUP,
                 getIndexForColumnWithName( AnalysisPlateTableConstants.SAMPLE_COLUMN_NAME ),
                 GEXAnalysisPlateTableConstants.NO_SMAPLE_TITLE ) );
        strategies.add( new DefaultGroupingStrategy( GEXAnalysisPlateTableConstants.TASK_GROUP,
                 getIndexForColumnWithName( AnalysisPlateTableConstants.TASK_COLUMN_NAME ),
                 GEXAnalysisPlateTableConstants.NO_TASK_TITLE ) );


        // Replicates are grouped using the sample, probe, task and quantity column indices
        // together.
        strategies.add( new GexReplicateGroupingStrategy( GEXAnalysisPlateTableConstants.REPLICATES_GROUP,
                 getIndexForColumnWithName( AnalysisPlateTableConstants.SAMPLE_COLUMN_NAME ),
                 getIndexForColumnWithName( AnalysisPlateTableConstants.PROBE_COLUMN_NAME ),
                 getIndexForColumnWithName( AnalysisPlateTableConstants.TASK_COLUMN_NAME ),
                 getIndexForColumnWithName( GEXAnalysisPlateTableConstants.QUANTITY_COLUMN_NAME ),
                 GEXAnalysisPlateTableConstants.NO_REPLICATES_TITLE ) );


        strategies.add( new DefaultGroupingStrategy( GEXAnalysisPlateTableConstants.DYES_GROUP,
                 getIndexForColumnWithName( AnalysisPlateTableConstants.DYE_COLUMN_NAME ),
                 GEXAnalysisPlateTableConstants.NO_DYES_TITLE ) );

        // The flag grouping strategy comes from the flag data provider and is tied to the flags
        // column index.
        strategies.add( getFlagDataProvider().getFlagGroupingStrategy(
        		getIndexForColumnWithName( AnalysisPlateTableConstants.FLAGS_COLUMN_NAME ) ) );

        ValueGroupingStrategy val = new ValueGroupingStrategy( GEXAnalysisPlateTableConstants.CT_GROUP,
                 getIndexForColumnWithName( GEXAnalysisPlateTableConstants.CT_COLUMN_NAME ),
                 GEXAnalysisPlateTableConstants.NO_CT_TITLE );
        strategies.add( val );


    	// Uses the same index the Tm data provider was created with; the no-Tm title
    	// includes that column's name.
    	int tmIndex = getBaseColumnNames().length - 1;
    	// tmIndex matches the index the Tm provider was created with; for example, 14 base columns
    	// give 13. The name of that column is used both as the strategy's title and as the
    	// argument to the no-Tm message.
    	strategies.add(new TmGroupingStrategy(
    							tmIndex,
    							getColumnName( tmIndex ),
    							i18nHelper.getMessage( SCAnalysisPlateTableConstants.NO_TM_KEY, new String[]{getColumnName(tmIndex)})
    			));

        strategies.add( new RowGroupingStrategy() );
        strategies.add( new ColumnGroupingStrategy() );
        strategies.add( new NoGroupsGroupingStrategy() );

        groupingStrategies = strategies.toArray( EMPTY_GROUPING_STRATEGIES );
	}

    /**
     * @return session
     */
    protected GExAnalysisSession getGExAnalysisSession()
    {
        // Returns null when the experiment has no session under the key "GEx" or the session is of
        // another type; getWellRows handles null.
        AnalysisSession s = ExperimentUtils.getAnalysisSession( getExperiment(), "GEx" );
        return s instanceof GExAnalysisSession ? (GExAnalysisSession) s: null;
    }

	protected List<WellRow> getWellRows() {
		GExAnalysisSession gexSession = getGExAnalysisSession();
		List<WellRow> wellRows = new ArrayList<WellRow>();
		IPlate plate = getExperiment().getPlate();
		int wellCount = plate.getWellCount();

		IWellResultProvider resultProvider = GExContributedComponentsHelper.getMCWellResultProvider(getExperiment());

		for ( int i = 0; i < wellCount; i++ ) {
			IWell well = plate.getWell( i );
			DetectorTask[] detectorTasks = well.getDetectorTasks();
			int taskCount = detectorTasks.length;

			// A well with tasks yields one row per detector task; a well without tasks yields one
			// row with a null task, a null result and a null Tm.
			if ( taskCount > 0 ) {
				for ( int taskIndex = 0; taskIndex < taskCount; taskIndex++ ) {
					DetectorTask detectorTask = detectorTasks[taskIndex];
					IDetector detector = detectorTask.getDetector();
					// Without a GEx session the row is still built, with a null result.
					GExResult result = gexSession != null ?
							gexSession.getResult( well.getIndex(), detector ) :
							null;

					float[] tm = getTM(resultProvider,well,detector);

					SCAnalysisPlateTableRow analysisPlateTableRow = new SCAnalysisPlateTableRow( detectorTask, well, result, this );
					// Each row is wrapped twice, first by the flag provider and then by the Tm
					// provider, matching the order in which their columns were inserted.
					WellRow flaggedRow = getFlagDataProvider().createFlaggedRow(analysisPlateTableRow );
					wellRows.add( getTMDataProvider().createRowWithTM( flaggedRow, tm ) );
				}
			} else {
				SCAnalysisPlateTableRow analysisPlateTableRow =
						new SCAnalysisPlateTableRow( null, well, null, this );

				WellRow flaggedRow = getFlagDataProvider().createFlaggedRow( analysisPlateTableRow );
				wellRows.add( getTMDataProvider().createRowWithTM( flaggedRow, null ) );
			}
		}

		return wellRows;
	}

	private float[] getTM(IWellResultProvider resultProvider, IWell well, IDetector detector) {
		// Looks up the result by well index and detector name. The cast requires the provider to
		// return a float array or null, and with no provider the value is null.
		return (float[]) (resultProvider != null ? resultProvider.getResult(well.getIndex(), detector.getName()) : null);
	}

	private TmColumnDataProvider getTMDataProvider() {
		// Created on first use with the last base column index of the current layout; reset clears
		// it so the next use rebuilds it for the new column count.
		if(mTMDataProvider == null) {
			// Created lazily on first use with the last base column index of the current layout.
			mTMDataProvider = new TmColumnDataProvider(getExperiment(),getBaseColumnNames().length - 1);
		}
		return mTMDataProvider;
	}

	private TmColumnDataProvider mTMDataProvider;
}

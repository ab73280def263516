/*
 * Supplies the columns, column classes, grouping choices and rows of an analysis plate table.
 * Columns start from a base set chosen by the advanced setting, gain a zone column when the plate
 * is multi-zone, and then have flag and Tm columns inserted by their providers. The names, the
 * classes and the grouping strategies are rebuilt together by reset whenever a getter finds them
 * missing or finds that the plate's zone state differs from the cached multizoned flag. Rows are
 * built per well and detector task, and each row is wrapped first by the flag provider and then by
 * the Tm provider. Results come from the "GEx" session, with a separate builder used when that
 * session is not a DDCt session.
 */
package com.nortaro.sds.experiment.gex.workflow.rsc;

import com.nortaro.sds.experiment.gex.GExContributedComponentsHelper;
import com.nortaro.sds.experiment.gex.analysis.GExAnalysisSession;
import com.nortaro.sds.experiment.gex.analysis.GExResult;
import com.nortaro.sds.experiment.gex.ddct.DDCtAnalysisSession;
import com.nortaro.sds.experiment.gex.ddct.DDCtResult;
import com.nortaro.sds.experiment.gex.workflow.analysis.TmColumnDataProvider;
import com.nortaro.sds.experiment.gex.workflow.common.GexReplicateGroupingStrategy;
import com.nortaro.sds.platform.algorithms.standardcurve.IStraightLineFitResult;
import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.service.IWellResultProvider;
import com.nortaro.sds.platform.experimentworkflow.AnalysisPlateTableConstants;
import com.nortaro.sds.platform.experimentworkflow.AnalysisPlateTableModel;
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
import com.nortaro.sds.platform.swing.treetable.ValueGroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.WellRow;
import com.nortaro.sds.platform.util.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

public class RSCAnalysisPlateTableModel extends AnalysisPlateTableModel implements RSCAnalysisPlateTableConstants {
	private static final long serialVersionUID = 8369345477230553007L;

	private static final I18nHelper i18nHelper = new I18nHelper(RSCAnalysisPlateTableModel.class);
	/**
	 * Position at which the zone name and the String class are inserted into the base arrays, so
	 * the zone column comes right after the first base column.
	 */
	private static final int ZONE_COLUMN_INDEX = 1;

	private GroupingStrategy [] possibleGroupingStrategies;
	/**
	 * Zone state that the current arrays were built for; the getters compare it with includeZone()
	 * to decide whether to rebuild.
	 */
	private boolean multizoned;
	/**
	 * Created lazily by getTMDataProvider and then kept; reset does not replace it.
	 */
	private TmColumnDataProvider mTMDataProvider;

	public RSCAnalysisPlateTableModel(IExperiment experiment) {
		super(experiment);
	}

	/**
	 * Goes through getColumnNames, so asking for the count can itself trigger a rebuild.
	 */
	public int getColumnCount() {
		return getColumnNames().length;
	}

	public boolean isMultiplex() {
		return getExperiment().getAnalysisProtocol().getDDCtAnalysisSettings().isMultiplex();
	}

	public boolean isAdvanced() {
		return getExperiment().getAnalysisProtocol().getDDCtAnalysisSettings().isAdvanced();
	}

	public String getEndogenousControlName() {
		return getExperiment().getAnalysisProtocol().getDDCtAnalysisSettings().getEndogenousControl();
	}

	/**
	 * Returns the base column names without flag or Tm column(s) incorporated.
	 */
	protected String[] getBaseColumnNames() {
		// Advanced mode selects the SE column set, otherwise the SD set is used.
		String [] baseColumnNames =  isAdvanced() ? COLUMN_NAMES_SE : COLUMN_NAMES_SD;
		if (multizoned) {
			baseColumnNames = (String[]) ArrayUtils.add(baseColumnNames, ZONE_COLUMN_INDEX, ZONE_COLUMN_NAME);
		}
		return baseColumnNames;
	}

	protected Class[] getBaseColumnClasses() {
        // One class array serves both the SE and SD name sets; only the zone class is inserted, at
        // the same index as the zone name, so names and classes stay aligned.
        Class [] baseColumnClasses =  RSCAnalysisPlateTableConstants.COLUMN_CLASSES;
        if (multizoned) {
        	baseColumnClasses = (Class[]) ArrayUtils.add(baseColumnClasses, ZONE_COLUMN_INDEX, String.class);
        }
        return baseColumnClasses;

    }

	/**
	 * Sets column names to base types + flags + Tm Column name
	 */
	protected void initColumnNames() {
		String [] baseColumnNames = getBaseColumnNames();
		// Order matters here: the Tm provider receives the array that already holds the flag
		// columns.
		columnNames = getFlagDataProvider().insertColumnNames(baseColumnNames);
		columnNames = getTMDataProvider().insertColumnNames(columnNames);
	}

	@Override
	protected String[] getColumnNames() {
		// Rebuilds on first use and whenever multi-zone was switched on or off since the last
		// build.
		if (columnNames == null || includeZone() != multizoned) {
			reset();

		}
		return columnNames;
	}

	protected void initColumnClasses() {
		Class [] baseColumnClasses = getBaseColumnClasses();
		columnClasses = getFlagDataProvider().insertColumnClasses(baseColumnClasses);
		columnClasses = getTMDataProvider().insertColumnClasses(columnClasses);
	}

	/**
	 * Returns the column classes, rebuilding them when the zone setting has changed.
	 */
	@Override
	protected Class[] getColumnClasses() {
		if (columnClasses == null || includeZone() != multizoned) {
			reset();

		}
		return columnClasses;
	}

	/**
	 * Returns the grouping strategies, rebuilding them when the zone setting has changed.
	 */
	@Override
	protected GroupingStrategy[] getPossibleGroupingStrategies() {
		if (possibleGroupingStrategies == null || includeZone() != multizoned) {
			reset();
		}
		return possibleGroupingStrategies;
	}

	private boolean includeZone() {
		// The zone column is shown only when multi-zone is both enabled and possible for the
		// plate.
		return getExperiment().getPlate().isMultiZoneEnabled() && getExperiment().getPlate().isMultiZoneable();
	}

	private void reset() {
		// Stored first because getBaseColumnNames and initGroupingStrategies read multizoned.
		multizoned = includeZone();
		int baseColumnCount = getBaseColumnNames().length;
		// Flag columns go at the last base column position, for example index 19 for 20 base
		// columns; this must be set before initColumnNames asks the provider to insert them.
		getFlagDataProvider().setInsertionIndex(baseColumnCount - 1);
		initColumnNames();
		initColumnClasses();
		// Built after the names, since every strategy takes its column index from
		// getIndexForColumnWithName.
		initGroupingStrategies();
	}

	protected void initGroupingStrategies() {
		// Built first but added after the dye strategy, which fixes its place in the list.
		GroupingStrategy flagStrategy = getFlagDataProvider().getFlagGroupingStrategy(
				getIndexForColumnWithName(AnalysisPlateTableConstants.FLAGS_COLUMN_NAME));

		List<GroupingStrategy> strategies = new ArrayList<GroupingStrategy>();
		// Zone grouping is offered first, and only when the zone column exists.
		if (multizoned) {
			strategies.add(new DefaultGroupingStrategy(i18nHelper.getMessage("ZONE"), getIndexForColumnWithName(ZONE_COLUMN_NAME), SetupPlateTableConstants.NO_ZONE_TITLE));
		}
		strategies.add(new DefaultGroupingStrategy(PROBE_GROUP, getIndexForColumnWithName(PROBE_COLUMN_NAME), NO_PROBE_TITLE));
		strategies.add(new DefaultGroupingStrategy(SAMPLE_GROUP, getIndexForColumnWithName(SAMPLE_COLUMN_NAME), NO_SMAPLE_TITLE));
		strategies.add(new DefaultGroupingStrategy(TASK_GROUP, getIndexForColumnWithName(TASK_COLUMN_NAME), NO_TASK_TITLE));
		// Replicates are grouped on the sample, probe, task and quantity columns together.
		strategies.add(new GexReplicateGroupingStrategy(REPLICATES_GROUP, getIndexForColumnWithName(SAMPLE_COLUMN_NAME),
				getIndexForColumnWithName(PROBE_COLUMN_NAME), getIndexForColumnWithName(TASK_COLUMN_NAME),
				getIndexForColumnWithName(QUANTITY_COLUMN_NAME), NO_REPLICATES_TITLE));
		strategies.add(new DefaultGroupingStrategy(DYES_GROUP, getIndexForColumnWithName(DYE_COLUMN_NAME), NO_DYES_TITLE));
		strategies.add(flagStrategy);
		ValueGroupingStrategy ctStrategy = new ValueGroupingStrategy(CT_GROUP, getIndexForColumnWithName(CT_COLUMN_NAME), NO_CT_TITLE);
		strategies.add(ctStrategy);
		strategies.add(new RQGroupingStrategy(RQ_GROUP, getIndexForColumnWithName(COLUMN_NAME_RQ), NO_RQ_TITLE));
		strategies.add(new RowGroupingStrategy());
		strategies.add(new ColumnGroupingStrategy());
		strategies.add(new NoGroupsGroupingStrategy());
		// If this array is shorter than the list, toArray returns a new array of the list's size.
		possibleGroupingStrategies = strategies.toArray(EMPTY_GROUPING_STRATEGIES);
	}

	/**
	 * Builds rows when the "GEx" session is not a DDCt session. A GEx session's per-well result is
	 * wrapped in a DDCtResult with a null second argument, and any other session type yields rows
	 * without results or fits.
	 */
	private List<WellRow> getWellRowsForFailedDDCtAnalysis() {
		AnalysisSession primaryAnalysisSession = getAnalysisSession("GEx");
		GExAnalysisSession gexSession = null;
		if (primaryAnalysisSession instanceof GExAnalysisSession) {
			gexSession = (GExAnalysisSession) primaryAnalysisSession;
		}
		
		List<WellRow> wellRows = new ArrayList<WellRow>();
		IPlate plate = getExperiment().getPlate();
		int wellCount = plate.getWellCount();

		IWellResultProvider resultProvider = GExContributedComponentsHelper.getMCWellResultProvider(getExperiment());

		for (int i = 0; i < wellCount; i++) {
			IWell well = plate.getWell(i);
			DetectorTask[] detectorTasks = well.getDetectorTasks();
			int taskCount = detectorTasks.length;
			// A well with no detector tasks still gets one row, with no task, result or fit, so
			// every well appears in the table.
			if (taskCount > 0) {
				for (int taskIndex = 0; taskIndex < taskCount; taskIndex++) {
					DetectorTask detectorTask = detectorTasks[taskIndex];
					IDetector detector = detectorTask.getDetector();
					int wellNumber = well.getIndex();
					GExResult gexResult = gexSession == null ? null : gexSession.getResult(wellNumber, detector);
					DDCtResult result = gexResult == null ? null : new DDCtResult(gexResult, null);
					IStraightLineFitResult slfr = gexSession == null ? null : gexSession.getStdCurveResult(detector.getName());
					// Each row is wrapped twice: flag data first, then Tm values on top of the
					// flagged row.
					WellRow flaggedRow = getFlagDataProvider().createFlaggedRow(
							new RSCAnalysisPlateTableRow(detectorTask, well, result, this, slfr));
					float [] tm = getTM(resultProvider, well, detector);
					wellRows.add(getTMDataProvider().createRowWithTM(flaggedRow, tm));
				}
			} else {
				WellRow flaggedRow = getFlagDataProvider().createFlaggedRow(
						new RSCAnalysisPlateTableRow(null, well, null, this, null));
				wellRows.add(getTMDataProvider().createRowWithTM(flaggedRow, null));
			}
		}
		return wellRows;
	}
	
	
	@Override
	protected List<WellRow> getWellRows() {

		// A null session falls through: the cast below yields null, so every row is built without
		// results.
		AnalysisSession primaryAnalysisSession = getAnalysisSession("GEx");

		// Any other session type is sent to the fallback builder.
		if (primaryAnalysisSession != null && !(primaryAnalysisSession instanceof DDCtAnalysisSession)) {
			return getWellRowsForFailedDDCtAnalysis(); 
		}
		
		DDCtAnalysisSession ddctSession = (DDCtAnalysisSession) primaryAnalysisSession;

		List<WellRow> wellRows = new ArrayList<WellRow>();
		IPlate plate = getExperiment().getPlate();
        int wellCount = plate.getWellCount();

        IWellResultProvider resultProvider = GExContributedComponentsHelper.getMCWellResultProvider(getExperiment());

		for (int i = 0; i < wellCount; i++) {
	          IWell well = plate.getWell(i);
	          DetectorTask[] detectorTasks = well.getDetectorTasks();
	          int taskCount = detectorTasks.length;

	          if (taskCount > 0) {
	            // One row per detector task, so a well with three tasks yields three rows for the
	            // same well.
	            for (int taskIndex = 0; taskIndex < taskCount; taskIndex++) {
	            	DetectorTask detectorTask = detectorTasks[taskIndex];
	            	IDetector detector = detectorTask.getDetector();
	            	DDCtResult result = ddctSession != null ? (DDCtResult) ddctSession.getResult(well.getIndex(), detector) : null;
	            	IStraightLineFitResult slfr = ddctSession != null ? ddctSession.getStdCurveResult(detector.getName()) : null;
					WellRow flaggedRow = getFlagDataProvider().createFlaggedRow(
									new RSCAnalysisPlateTableRow(detectorTask, well, result, this, slfr));
					float [] tm = getTM(resultProvider, well, detector);
					wellRows.add(getTMDataProvider().createRowWithTM(flaggedRow, tm));
	            }
	          } else {
	        	WellRow flaggedRow =
	        				getFlagDataProvider().createFlaggedRow(
	        						new RSCAnalysisPlateTableRow(null, well, null, this, null));
	        	wellRows.add(getTMDataProvider().createRowWithTM(flaggedRow, null));
	          }
		}

     return wellRows;
	}

	/**
	 * Returns whatever the well result provider holds for this well index and detector name, cast
	 * to float[]; it is null when there is no provider, and the Tm provider receives it as-is.
	 */
	private float [] getTM(IWellResultProvider resultProvider, IWell well, IDetector detector) {
		return  (float [])(resultProvider != null ? resultProvider.getResult(well.getIndex(), detector.getName())
			: null);
	}

	private TmColumnDataProvider getTMDataProvider() {
		if (mTMDataProvider == null) {
			// The insertion index is fixed from the base column count at first use, for example 19
			// for 20 base columns.
			mTMDataProvider = new TmColumnDataProvider(getExperiment(), getBaseColumnNames().length - 1);
		}
		return mTMDataProvider;
	}
}

/*
 * Builds the tree-table model for the plus/minus analysis view of an experiment. It runs the
 * experiment's analysis once on construction. It then derives the column names, column classes and
 * grouping strategies from three things: the normalisation setting, whether a cycling stage
 * collects data, and whether the plate is multi-zone. The three lazy getters rebuild all three
 * together through reset whenever the cached zone state no longer matches the plate, so names,
 * classes and group column indices stay in step. getWellRows pairs each well's plus/minus result
 * with the matching "GEx" result for each detector task and wraps every row through the flag data
 * provider.
 */
package com.nortaro.sds.experiment.plusminus.workflow;

import com.nortaro.sds.experiment.plusminus.algorithm.PMAnalysisSession;
import com.nortaro.sds.experiment.plusminus.algorithm.impl.PlusMinusAnalysisResult;
import com.nortaro.sds.platform.algorithms.ct.RnAnalysisResult;
import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.experiment.ExperimentUtils;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.AnalysisPlateTableConstants;
import com.nortaro.sds.platform.experimentworkflow.AnalysisPlateTableModel;
import com.nortaro.sds.platform.experimentworkflow.SetupPlateTableConstants;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.swing.treetable.ColumnGroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.DefaultGroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.GroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.NoGroupsGroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.RowGroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.WellRow;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;
import com.nortaro.sds.platform.util.ArrayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PMAnalysisPlateTableModel extends AnalysisPlateTableModel implements PMAnalysisPlateTableModelConstants
{

	private static final long					serialVersionUID	= -4612983806967556278L;

	/**
	 * Position where the zone column is inserted in multi-zone mode, right after the well column;
	 * any fixed index at or past it moves up by one.
	 */
	private static final int					ZONE_COLUMN_INDEX	= 1;

	private static final I18nHelper				i18nHelper	= new I18nHelper(PMAnalysisPlateTableModel.class);

	private GroupingStrategy[]					mPossibleGroupingStrategies;

	/**
	 * Zone state captured at the last reset; the getters compare it with includeZone() to notice
	 * that the plate's zone mode has changed.
	 */
	private boolean multizoned;
	
	public PMAnalysisPlateTableModel(IExperiment experiment)
	{
		super(experiment);
		// The experiment is analysed and the resulting update map applied before the model serves
		// any rows or columns.
		Map updateMap = experiment.analyze();
		ExperimentUtils.updateExperiment(experiment, updateMap);
	}

	@Override
	public int getColumnCount() {
		// Goes through getColumnNames, so the first call, or a call after a zone change, triggers
		// a full reset.
		return getColumnNames().length;
	}
	
	private boolean includeZone()
	{
		// The zone column appears only when the plate both supports multi-zone and has it enabled.
		return getExperiment().getPlate().isMultiZoneEnabled() && getExperiment().getPlate().isMultiZoneable();
	}
	
	private String[] getBaseColumnNames()
	{
		// Post-read-only analysis uses the literal Rn headers, otherwise the delta-Rn headers;
		// both sets hold 13 names. Example: with a cycling stage and multi-zone, 13 plus the Ct
		// column gives 14, and inserting zone at index 1 gives 15, with well at 0 and zone at 1.
		boolean postOnly = getExperiment().getAnalysisProtocol().getNormalisationSettings().isAnalysingPostReadOnly();
		String[] cn = postOnly ? COLUMN_NAMES : COLUMN_NAMES_WITH_PREREAD;
		
		String[] extraCn = getExtraColumns();
		if (extraCn.length > 0) {
			String[] newCn = new String[cn.length + extraCn.length];
			System.arraycopy(cn, 0, newCn, 0, cn.length);
			System.arraycopy(extraCn, 0, newCn, cn.length, extraCn.length);
			cn = newCn;
		}
		
		if (multizoned)
		{
			cn = (String[]) ArrayUtils.add(cn, ZONE_COLUMN_INDEX, ZONE_COLUMN_NAME);
		}
		return cn;
	}
	
	private Class[] getBaseColumnClasses()
	{
		// One class array serves both header sets because they differ only in text; it is extended
		// in the same order as the names so each class lines up with its header.
		Class[] cc = COLUMN_CLASSES;
		Class[] extraCc = getExtraClasses();
		if (extraCc.length > 0) {
			Class[] newCc = new Class[cc.length + extraCc.length];
			System.arraycopy(cc, 0, newCc, 0, cc.length);
			System.arraycopy(extraCc, 0, newCc, cc.length, extraCc.length);
			cc = newCc;
		}
		if (multizoned)
		{
			cc = (Class[]) ArrayUtils.add(cc, ZONE_COLUMN_INDEX, ZONE_COLUMN_CLASS);
		}
		return cc;
	}
	
	public void reset()
	{
		// multizoned is set first because getBaseColumnNames, getBaseColumnClasses and
		// shiftForZone all read it during this reset.
		multizoned = includeZone();
		int baseColumnCount = getBaseColumnNames().length;
		// The flag insertion index is the last base column; with the 15 base names from the
		// example above it is 14.
		getFlagDataProvider().setInsertionIndex(baseColumnCount - 1);
		initColumnNames();
		initColumnClasses();
		initGroupingStrategies();
		// Listeners are told the whole structure changed, since the column count can differ after
		// a zone toggle.
		fireTableStructureChanged();
	}
	

	@Override
	protected String[] getColumnNames()
	{
		// Rebuilds on first use, or when zone mode on the plate no longer matches the state
		// captured at the last reset.
		if (columnNames == null || includeZone() != multizoned)
		{
			reset();
		}
		return columnNames;
	}

	private void initColumnNames()
	{
		columnNames = getFlagDataProvider().insertColumnNames(getBaseColumnNames());
	}

	@Override
	protected Class[] getColumnClasses()
	{
		if (columnClasses == null || includeZone() != multizoned)
		{
			reset();
		}
		return columnClasses;
	}

	private void initColumnClasses()
	{
		columnClasses = getFlagDataProvider().insertColumnClasses(getBaseColumnClasses());
	}

	@Override
	protected GroupingStrategy[] getPossibleGroupingStrategies()
	{
		if (mPossibleGroupingStrategies == null || includeZone() != multizoned)
		{
			reset();
		}
		return mPossibleGroupingStrategies;
	}

	private void initGroupingStrategies()
	{
		List<GroupingStrategy> strategies = new ArrayList<GroupingStrategy>();

		if (multizoned)
		{
			// When present, the zone grouping comes first; its column is found by name rather than
			// by a fixed index.
			strategies.add(new DefaultGroupingStrategy(i18nHelper.getMessage("ZONE"), getIndexForColumnWithName(ZONE_COLUMN_NAME),
					SetupPlateTableConstants.NO_ZONE_TITLE));
		}
				
		GroupingStrategy flagStrategy = getFlagDataProvider().getFlagGroupingStrategy(
				getIndexForColumnWithName(AnalysisPlateTableConstants.FLAGS_COLUMN_NAME) );

		// The constant indices describe the layout without a zone column, so shiftForZone corrects
		// them. For example, the PM call column at 11 becomes 12 in multi-zone mode.
		strategies.add(new DefaultGroupingStrategy(PROBE_GROUP, shiftForZone(PROBE_COLUMN_INDEX), NO_PROBE_TITLE));
		strategies.add(new DefaultGroupingStrategy(SAMPLE_GROUP, getIndexForColumnWithName(SAMPLE_COLUMN_NAME), NO_SMAPLE_TITLE));
		strategies.add(new DefaultGroupingStrategy(TASK_GROUP, shiftForZone(TASK_COLUMN_INDEX), NO_TASK_TITLE));
		strategies.add(new DefaultGroupingStrategy(DYES_GROUP, shiftForZone(DYE_COLUMN_INDEX), NO_DYES_TITLE));
		strategies.add(new DefaultGroupingStrategy(PM_CALL_GROUP, shiftForZone(PM_CALL_COLUMN_INDEX), NO_PM_CALL_TITLE));
		strategies.add(new DefaultGroupingStrategy(DELTA_RN_GROUP, shiftForZone(DELTA_RN_COLUMN_INDEX), NO_DELTA_RN_TITLE));
		strategies.add(flagStrategy);
		strategies.add(new RowGroupingStrategy());
		strategies.add(new ColumnGroupingStrategy());
		strategies.add(new NoGroupsGroupingStrategy());
		// The list order is the order of the strategies offered: data columns, then flags, then
		// row, column and no grouping last.
		mPossibleGroupingStrategies = strategies.toArray(EMPTY_GROUPING_STRATEGIES);
	}

	private int shiftForZone(int index)
	{
		// Example: the well column at 0 stays at 0, and the probe column at 4 becomes 5 when
		// multizoned.
		return (multizoned && index >= ZONE_COLUMN_INDEX) ? index + 1 : index;
	}

	@SuppressWarnings("null")
	@Override
	protected List<WellRow> getWellRows()
	{
		List<WellRow> wellRows = new ArrayList<WellRow>();

		// If the "PM" session exists but is not a PMAnalysisSession, the table is empty. If it is
		// missing, rows are still built with a null result.
		AnalysisSession primaryAnalysisSession = getAnalysisSession("PM");
		AnalysisSession gexSession = getAnalysisSession("GEx");
		if (primaryAnalysisSession != null && !(primaryAnalysisSession instanceof PMAnalysisSession))
		{
			return wellRows;
		}

		PMAnalysisSession plusMinusSession = (PMAnalysisSession) primaryAnalysisSession;

		IPlate plate = getExperiment().getPlate();
		int wellCount = plate.getWellCount();

		for (int i = 0; i < wellCount; i++)
		{
			IWell well = plate.getWell(i);
			DetectorTask[] detectorTasks = well.getDetectorTasks();

			PlusMinusAnalysisResult result = plusMinusSession != null ? plusMinusSession.getResult(well.getIndex()) : null;

			final int taskCount = detectorTasks.length;
			// Each detector task gets its own row, so a well with two tasks yields two rows
			// sharing one plus/minus result. A well with no tasks yields a single row with a null
			// task and no GEx result.
			if (taskCount > 0)
			{
				for (int taskIndex = 0; taskIndex < taskCount; taskIndex++)
				{
					DetectorTask detectorTask = detectorTasks[taskIndex];
					RnAnalysisResult	rtResults	= getRtResults(well.getIndex(), detectorTask, gexSession );
					wellRows.add(getFlagDataProvider().createFlaggedRow(
							new PMAnalysisPlateTableRow(detectorTask, well, result, this, rtResults)));
				}
			}
			else
			{
				wellRows.add(getFlagDataProvider().createFlaggedRow(new PMAnalysisPlateTableRow(null, well, result, this,null)));
			}
		}

		return wellRows;
	}

	/** Fetch the GEX result for the row. */
	private RnAnalysisResult getRtResults(int index,
			DetectorTask detectorTask, AnalysisSession gexSession)
	{
		// With no GEx session, every row gets a null GEx result.
		if (gexSession == null)
		{
			return null;
		}

		RnAnalysisResult[] results = (RnAnalysisResult[]) (gexSession == null ? null : gexSession.getAnalysisResults());
		// Linear scan in which the first result matching both the well number and the task's
		// detector wins; null is returned if none match.
		for (RnAnalysisResult result : results)
		{
			if (result.getWellNumber() == index
			&&  detectorTask.getDetector().equals(result.getDetector()) )
			{
				return result;
			}
		}
		return null;
	}

	private String[] getExtraColumns() {
		// The Ct column is added only when the thermal protocol has a cycling stage that collects
		// data; getExtraClasses repeats the same test, so names and classes keep equal lengths.
		if (getExperiment().getTCProtocol().containsStageWithDataCollection(TCStageFlag.CYCLING)) {
			return EXTRA_COLUMN_NAMES;
		}
		return new String[0];
	}

	private Class[] getExtraClasses() {
		if (getExperiment().getTCProtocol().containsStageWithDataCollection(TCStageFlag.CYCLING)) {
			return EXTRA_COLUMN_CLASSES;
		}
		return new Class[0];
	}

}

/*
 * Table model for a genotyping setup plate view. It lists each well's marker tasks as rows, and a
 * well with no tasks gets one row of its own. The column layout depends on whether the plate is
 * multi-zone: a zone column is inserted at position 1 and every later column moves right by one.
 * setValueAt finds the edited column by its name and writes the edit into the experiment's
 * samples, markers, marker tasks, allele names and dyes, or the plate's comments. Values it cannot
 * apply are recorded by well name in the ExcelAdapterUtils marker or task lists. The grouping
 * strategies store column positions looked up by name, so they are rebuilt whenever the zone
 * layout no longer matches them.
 */
package com.nortaro.sds.experiment.genotyping.workflow.setup;

import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.experiment.ExcelAdapterUtils;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.SetupPlateTableConstants;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.Dye;
import com.nortaro.sds.platform.reagent.DyeCache;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.reagent.MarkerFactory;
import com.nortaro.sds.platform.reagent.MarkerTask;
import com.nortaro.sds.platform.reagent.MarkerTaskList;
import com.nortaro.sds.platform.reagent.MarkerTaskMap;
import com.nortaro.sds.platform.reagent.MarkerTaskType;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.swing.treetable.AbstractPlateTableModel;
import com.nortaro.sds.platform.swing.treetable.ColumnGroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.DefaultGroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.GroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.NoGroupsGroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.RowGroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.WellName;
import com.nortaro.sds.platform.swing.treetable.WellRow;
import com.nortaro.sds.platform.swing.util.ColorUtilities;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class GTSetupPlateTableModel extends AbstractPlateTableModel {

	private static final long serialVersionUID = -8224588320497256366L;

	private static final I18nHelper i18nHelper = new I18nHelper(GTSetupPlateTableModel.class);

	/**
	 * The index constants match only COLUMN_NAMES; with zones enabled, every column from sample
	 * onward sits one position higher, so setValueAt compares column names instead of using these
	 * indexes.
	 */
	public static final int WELL_COLUMN_INDEX = 0;

	public static final int SAMPLE_COLUMN_INDEX = 1;

	public static final int MARKER_COLUMN_INDEX = 2;

	public static final int ASSAY_ID_COLUMN_INDEX = 3;

	public static final int TASK_COLUMN_INDEX = 4;

	public static final int ALLELE1_NAME_COLUMN_INDEX = 5;

	public static final int ALLELE2_NAME_COLUMN_INDEX = 6;

	public static final int ALLELE1_DYES_COLUMN_INDEX = 7;

	public static final int ALLELE2_DYES_COLUMN_INDEX = 8;

	public static final int COMMENTS_COLUMN_INDEX = 9;

	public static final String WELL_COLUMN_NAME = i18nHelper.getMessage("WELL");

	public static final String SAMPLE_COLUMN_NAME = i18nHelper.getMessage("SAMPLE");

	public static final String BIOGROUP_COLUMN_NAME =
			i18nHelper.getMessage("BIOGROUP");

	public static final String ZONE_COLUMN_NAME = i18nHelper.getMessage("ZONE");

	public static final String MARKER_COLUMN_NAME = i18nHelper.getMessage("MARKER_NAME");

	public static final String ASSAY_ID_COLUMN_NAME = i18nHelper.getMessage("GTSetupPlateTableModel.ASSAY_ID");

	public static final String TASK_COLUMN_NAME = i18nHelper.getMessage("TASK");

	public static final String ALLELE1_NAME_COLUMN_NAME = i18nHelper.getMessage("ALLELE1");

	public static final String ALLELE2_NAME_COLUMN_NAME = i18nHelper.getMessage("ALLELE2");

	/**
	 * Both dye column headers come from one message key, filled in with the allele column's own
	 * header as the argument.
	 */
	public static final String ALLELE1_DYES_COLUMN_NAME = i18nHelper.getMessage("GTSetupPlateTableModel.ALLELE_DYES", new String[] {ALLELE1_NAME_COLUMN_NAME});

	public static final String ALLELE2_DYES_COLUMN_NAME = i18nHelper.getMessage("GTSetupPlateTableModel.ALLELE_DYES", new String[] {ALLELE2_NAME_COLUMN_NAME});

	public static final String COMMENTS_COLUMN_NAME = i18nHelper.getMessage("COMMENTS");

	private static final String[] COLUMN_NAMES = { WELL_COLUMN_NAME, SAMPLE_COLUMN_NAME, MARKER_COLUMN_NAME,
			 ASSAY_ID_COLUMN_NAME, TASK_COLUMN_NAME, ALLELE1_NAME_COLUMN_NAME,
			ALLELE2_NAME_COLUMN_NAME, ALLELE1_DYES_COLUMN_NAME, ALLELE2_DYES_COLUMN_NAME,
			COMMENTS_COLUMN_NAME };

	/**
	 * Same order as COLUMN_NAMES with the zone header inserted after the well header, giving
	 * eleven columns instead of ten.
	 */
	private static final String[] COLUMN_NAMES_WITH_ZONES = { WELL_COLUMN_NAME, ZONE_COLUMN_NAME, SAMPLE_COLUMN_NAME, MARKER_COLUMN_NAME,
		 ASSAY_ID_COLUMN_NAME, TASK_COLUMN_NAME, ALLELE1_NAME_COLUMN_NAME,
		ALLELE2_NAME_COLUMN_NAME, ALLELE1_DYES_COLUMN_NAME, ALLELE2_DYES_COLUMN_NAME,
		COMMENTS_COLUMN_NAME };

	/**
	 * The well column alone has type WellName and every other column is String; the array lengths,
	 * ten and eleven, must stay equal to the matching name arrays.
	 */
	private static final Class[] COLUMN_CLASSES = { WellName.class, String.class, String.class, String.class,
			String.class, String.class, String.class, String.class, String.class, String.class };

	private static final Class[] COLUMN_CLASSES_WITH_ZONES = { WellName.class, String.class, String.class, String.class,
		String.class, String.class, String.class, String.class, String.class, String.class, String.class };
	/**
	 * Cached strategies: eleven entries when the plate is single-zone and twelve when it is
	 * multi-zone; getPossibleGroupingStrategies uses the length to tell which layout they were
	 * built for.
	 */
	private GroupingStrategy[] possibleGroupingStrategies;

	/**
	 * Building the strategies here needs the experiment's plate, because isMultiZone and the
	 * column lookups both depend on the current layout.
	 */
	public GTSetupPlateTableModel(IExperiment experiment) {
		super(experiment);
		createGroupingStrategies();
	}

	@Override
	protected GroupingStrategy[] getPossibleGroupingStrategies() {
		// 12 and 11 are the sizes createGroupingStrategies produces for each layout. If zones were
		// switched on or off after the last build, the count no longer matches and the strategies
		// are rebuilt, so their column positions stay right; for example, the sample column is at
		// position 1 without zones and at 2 with them.
		if ((isMultiZone() && possibleGroupingStrategies.length != 12) ||
				(!isMultiZone() && possibleGroupingStrategies.length != 11)) {
			createGroupingStrategies();
		}
		return possibleGroupingStrategies;
	}

	private void createGroupingStrategies() {
		GroupingStrategy noGroupsStrategy = new NoGroupsGroupingStrategy();
		GroupingStrategy rowGroupStrategy = new RowGroupingStrategy();
		GroupingStrategy columnGroupsStrategy = new ColumnGroupingStrategy();
		// Each DefaultGroupingStrategy gets a title, the column position found by header name in
		// the current layout, and the label used for rows that have no value in that column.
		GroupingStrategy sampleGroupsStrategy =
				new DefaultGroupingStrategy(i18nHelper.getMessage("SAMPLE"), getIndexForColumnWithName(SAMPLE_COLUMN_NAME), SetupPlateTableConstants.NO_SAMPLE_TITLE);
		GroupingStrategy markerGroupsStrategy =
				new DefaultGroupingStrategy(i18nHelper.getMessage("MARKER_NAME"), getIndexForColumnWithName(MARKER_COLUMN_NAME), GTSetupPlateTableConstants.NO_MARKER_TITLE);
		GroupingStrategy taskGroupsStrategy =
				new DefaultGroupingStrategy(i18nHelper.getMessage("TASK"), getIndexForColumnWithName(TASK_COLUMN_NAME), SetupPlateTableConstants.NO_TASK_TITLE);

		GroupingStrategy allele1GroupsStrategy =
				new DefaultGroupingStrategy(i18nHelper.getMessage("ALLELE1"), getIndexForColumnWithName(ALLELE1_NAME_COLUMN_NAME), GTSetupPlateTableConstants.NO_ALLELE1_NAME_TITLE);
		GroupingStrategy allele2GroupsStrategy =
				new DefaultGroupingStrategy(i18nHelper.getMessage("ALLELE2"), getIndexForColumnWithName(ALLELE2_NAME_COLUMN_NAME), GTSetupPlateTableConstants.NO_ALLELE2_NAME_TITLE);
		GroupingStrategy allele1DyesGroupsStrategy =
				new DefaultGroupingStrategy(ALLELE1_DYES_COLUMN_NAME, getIndexForColumnWithName(ALLELE1_DYES_COLUMN_NAME), GTSetupPlateTableConstants.ALLELE1_DYES_TITLE);
		GroupingStrategy allele2DyesGroupsStrategy =
				new DefaultGroupingStrategy(ALLELE2_DYES_COLUMN_NAME, getIndexForColumnWithName(ALLELE2_DYES_COLUMN_NAME), GTSetupPlateTableConstants.ALLELE2_DYES_TITLE);

		// Replicate grouping keys on sample, marker and task together, so only rows that match in
		// all three columns fall into one group.
		GroupingStrategy replicateGroupsStrategy =
				new DefaultGroupingStrategy(GTSetupPlateTableConstants.REPLICATES_GROUP,
						new int[] { getIndexForColumnWithName(SAMPLE_COLUMN_NAME), getIndexForColumnWithName(MARKER_COLUMN_NAME),
							getIndexForColumnWithName(TASK_COLUMN_NAME) }, GTSetupPlateTableConstants.NO_REPLICATES_TITLE);

		// The zone strategy exists only in the multi-zone layout, because
		// getIndexForColumnWithName could not find a zone column otherwise; it is placed right
		// after column grouping.
		if (isMultiZone()) {
			GroupingStrategy zoneGroupsStrategy =
				new DefaultGroupingStrategy(i18nHelper.getMessage("ZONE"), getIndexForColumnWithName(ZONE_COLUMN_NAME), SetupPlateTableConstants.NO_ZONE_TITLE);
			possibleGroupingStrategies =
				new GroupingStrategy[] { noGroupsStrategy, rowGroupStrategy, columnGroupsStrategy, zoneGroupsStrategy,
					sampleGroupsStrategy, markerGroupsStrategy, taskGroupsStrategy, allele1GroupsStrategy, allele2GroupsStrategy, allele1DyesGroupsStrategy, allele2DyesGroupsStrategy,
							replicateGroupsStrategy };
		} else {
			possibleGroupingStrategies =
				new GroupingStrategy[] { noGroupsStrategy, rowGroupStrategy, columnGroupsStrategy,
					sampleGroupsStrategy, markerGroupsStrategy, taskGroupsStrategy, allele1GroupsStrategy, allele2GroupsStrategy, allele1DyesGroupsStrategy, allele2DyesGroupsStrategy,
							replicateGroupsStrategy };
		}
	}

	@Override
	public int getColumnCount() {
		// Ten columns for a single-zone plate and eleven for a multi-zone plate, taken from
		// whichever name array is active.
		return getColumnNames().length;
	}

	@Override
	protected String[] getColumnNames() {
		if (isMultiZone()) {
			return COLUMN_NAMES_WITH_ZONES;
		} else {
			return COLUMN_NAMES;
		}
	}

	@Override
	protected Class[] getColumnClasses() {
		if (isMultiZone()) {
			return COLUMN_CLASSES_WITH_ZONES;
		} else {
			return COLUMN_CLASSES;
		}
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		// A null edit is ignored in every column.
		if (aValue == null) {
			return;
		}

		// rowIndex is used directly as the well index in plate.getWell for every column below.
		if (SAMPLE_COLUMN_NAME.equals(getColumnNames()[columnIndex])) {
			String sampleName = (String) aValue;

			// A blank or whitespace-only sample name leaves the well unchanged.
			if (sampleName.trim().length() == 0) {
				return;
			}
			// An unknown name creates a sample with the experiment's next sample colour, appends
			// it to the experiment's list, sets the list back on the experiment, and only then
			// assigns the sample to the well.
			if (!isExistingSample(sampleName)) {
				IPlate plate = this.getExperiment().getPlate();
				IWell well = plate.getWell(rowIndex);

				ISample sample = ModelFactory.newSample(sampleName);
				sample.setColor(ColorUtilities.getNextSampleColor(this.getExperiment()));
				List<ISample> samples = this.getExperiment().getSamples();

				samples.add(sample);
				this.getExperiment().setSamples(samples);

				well.putFeature(Feature.SAMPLE, sample);
			} else {
				// For an existing name, the first sample whose name equals it exactly is assigned
				// to the well.
				IPlate plate = this.getExperiment().getPlate();
				IWell well = plate.getWell(rowIndex);
				Iterator iterator = this.getExperiment().getSamples().iterator();

				while (iterator.hasNext()) {
					Object item = iterator.next();
					ISample sample = (ISample) item;
					if (sample.getName().equals(sampleName)) {
						well.putFeature(Feature.SAMPLE, sample);
						return;
					}
				}
			}
		} else if (MARKER_COLUMN_NAME.equals(getColumnNames()[columnIndex])) {
			String markerName = (String) aValue;

			if (markerName.trim().length() == 0) {
				return;
			}
			// A new marker is created from the colours already used by the experiment's markers,
			// added to the marker list, and given an UNKNOWN task in this well.
			if (!isExistingMarker(markerName)) {
				this.getExperiment().getPlate();
				IMarker marker = MarkerFactory.getInstance().createNewItem(markerName, getExistingMarkerColours());

				List<IMarker> markers = this.getExperiment().getMarkers();

				markers.add(marker);
				this.getExperiment().setMarkers(markers);

				this.addMarkerTask(marker, "UNKNOWN", rowIndex);
			} else {
				this.getExperiment().getPlate();
				Iterator iterator = this.getExperiment().getMarkers().iterator();

				while (iterator.hasNext()) {
					Object item = iterator.next();
					IMarker marker = (IMarker) item;
					if (marker.getName().equals(markerName)) {
						// An existing marker gets an UNKNOWN task in the well through
						// addMarkerTask, which adds nothing if the marker already has a task
						// there.
						this.addMarkerTask(marker, "UNKNOWN", rowIndex);
						return;
					}
				}

			}
		} else if (ASSAY_ID_COLUMN_NAME.equals(getColumnNames()[columnIndex])) {

			String assayID = (String) aValue;

			IPlate plate = this.getExperiment().getPlate();
			IWell well = plate.getWell(rowIndex);
			MarkerTask[] markerTasks = well.getMarkerTasks();
			int taskCount = markerTasks.length;

			// The assay ID is set only on the marker of the first task that is non-null and has a
			// marker, and then the method returns; other tasks in the well are left as they are.
			if (taskCount > 0) {
				for (int taskIndex = 0; taskIndex < taskCount; taskIndex++) {
					MarkerTask markerTask = markerTasks[taskIndex];
					if (markerTask != null && markerTask.getMarker() != null) {
						markerTask.getMarker().setAssayID(assayID);
						return;
					}
				}
			}
		} else if (TASK_COLUMN_NAME.equals(getColumnNames()[columnIndex])) {

			String taskName = (String) aValue;

			IPlate plate = this.getExperiment().getPlate();
			IWell well = plate.getWell(rowIndex);

			MarkerTask[] markerTasks = well.getMarkerTasks();

			int taskCount = markerTasks.length;
			if (taskCount > 0) {
				// Unlike the other columns, the task edit is applied to the marker of every task
				// in the well, with no early return.
				for (int taskIndex = 0; taskIndex < taskCount; taskIndex++) {
					MarkerTask markerTask = markerTasks[taskIndex];
					if (markerTask != null && markerTask.getMarker() != null) {
						updateTask(taskName, markerTask.getMarker(),
								rowIndex);
					}
				}
			}

		} else if (ALLELE1_NAME_COLUMN_NAME.equals(getColumnNames()[columnIndex])) {
			String allel1Name = (String) aValue;

			IPlate plate = this.getExperiment().getPlate();
			IWell well = plate.getWell(rowIndex);
			MarkerTask[] markerTasks = well.getMarkerTasks();
			int taskCount = markerTasks.length;

			// Allele 1's name is set only on the first usable task's marker.
			if (taskCount > 0) {
				for (int taskIndex = 0; taskIndex < taskCount; taskIndex++) {
					MarkerTask markerTask = markerTasks[taskIndex];
					if (markerTask != null && markerTask.getMarker() != null) {
						markerTask.getMarker().getAllele1().setName(allel1Name);
						return;
					}
				}
			}
		} else if (ALLELE2_NAME_COLUMN_NAME.equals(getColumnNames()[columnIndex])) {
			String allel2Name = (String) aValue;

			IPlate plate = this.getExperiment().getPlate();
			IWell well = plate.getWell(rowIndex);
			MarkerTask[] markerTasks = well.getMarkerTasks();
			int taskCount = markerTasks.length;

			// Allele 2's name is likewise set only on the first usable task's marker.
			if (taskCount > 0) {
				for (int taskIndex = 0; taskIndex < taskCount; taskIndex++) {
					MarkerTask markerTask = markerTasks[taskIndex];
					if (markerTask != null && markerTask.getMarker() != null) {
						markerTask.getMarker().getAllele2().setName(allel2Name);
						return;
					}
				}
			}
		} else if (ALLELE1_DYES_COLUMN_NAME.equals(getColumnNames()[columnIndex])) {
			String dyeName = (String) aValue;
			// The value is expected as reporter-quencher and split at the first hyphen only; for
			// example, "A-B-C" gives reporter "A" and quencher "B-C".
			String[] dyeCombined = dyeName.split("-", 2);

			IPlate plate = this.getExperiment().getPlate();
			IWell well = plate.getWell(rowIndex);

			// Without a hyphen the split yields a single element, so the well's name is recorded
			// in the affected marker list and nothing changes.
			if (dyeCombined.length < 2) {
				String value = well.getName();
				ExcelAdapterUtils.getEffectedMarkerList().add(value);
				return;
			}

			String reporter = dyeCombined[0];
			String quencher = dyeCombined[1];

			// Both dye names must be known to the dyeCache bean from the application context; if
			// either is unknown, the well is recorded and no marker is changed.
			DyeCache mgr = (DyeCache) SDSApplicationContextFactory.buildContext().getBean("dyeCache");
			Dye dyeReporter = mgr.getDyeByName(reporter);
			Dye dyequencher = mgr.getDyeByName(quencher);

			if (dyeReporter == null) {
				String value = well.getName();
				ExcelAdapterUtils.getEffectedMarkerList().add(value);
				return;
			} else if (dyequencher == null) {
				String value = well.getName();
				ExcelAdapterUtils.getEffectedMarkerList().add(value);
				return;
			}

			MarkerTask[] markerTasks = well.getMarkerTasks();
			int taskCount = markerTasks.length;

			if (taskCount > 0) {
				for (int taskIndex = 0; taskIndex < taskCount; taskIndex++) {
					MarkerTask markerTask = markerTasks[taskIndex];
					IMarker marker = markerTask.getMarker();
					if (markerTask != null && marker != null) {
						// If the reporter is already allele 2's reporter, the well is recorded as
						// a duplicate and allele 1's reporter stays unchanged; the quencher check
						// below still runs, so the quencher can change even when the reporter is
						// rejected.
						if (!marker.getAllele1().getReporterDyeName()
								.equals(reporter)) {
							if (marker.getAllele2().getReporterDyeName()
									.equals(reporter)) {
								// dups
								String value = well.getName();
								ExcelAdapterUtils.getEffectedMarkerList()
										.add(value);
							} else {
								marker.getAllele1().setReporterDyeName(reporter);
							}
						}

						if (!marker.getAllele1().getQuencherDyeName()
								.equals(quencher)) {
							marker.getAllele1().setQuencherDyeName(quencher);
						}
					}
				}
			}

		} else if (ALLELE2_DYES_COLUMN_NAME.equals(getColumnNames()[columnIndex])) {
			String dyeName = (String) aValue;
			// Same reporter-quencher parsing as the allele 1 dyes, with the alleles' roles
			// swapped.
			String[] dyeCombined = dyeName.split("-", 2);

			IPlate plate = this.getExperiment().getPlate();
			IWell well = plate.getWell(rowIndex);

			if (dyeCombined.length < 2) {
				String value = well.getName();
				ExcelAdapterUtils.getEffectedMarkerList().add(value);
				return;
			}

			String reporter = dyeCombined[0];
			String quencher = dyeCombined[1];

			DyeCache mgr = (DyeCache) SDSApplicationContextFactory.buildContext().getBean("dyeCache");
			Dye dyeReporter = mgr.getDyeByName(reporter);
			Dye dyeQuencher = mgr.getDyeByName(quencher);

			// The well is recorded if either dye name is unknown to the dye cache.
			if (dyeReporter == null || dyeQuencher == null) {
				String value = well.getName();
				ExcelAdapterUtils.getEffectedMarkerList().add(value);
				return;
			}

			MarkerTask[] markerTasks = well.getMarkerTasks();
			int taskCount = markerTasks.length;

			if (taskCount > 0) {
				for (int taskIndex = 0; taskIndex < taskCount; taskIndex++) {
					MarkerTask markerTask = markerTasks[taskIndex];
					IMarker marker = markerTask.getMarker();
					if (markerTask != null && marker != null) {
						// A reporter already used by allele 1 is recorded as a duplicate and not
						// set on allele 2, while allele 2's quencher is still updated.
						if (!marker.getAllele2().getReporterDyeName().equals(reporter)) {
							if (marker.getAllele1().getReporterDyeName().equals(reporter)) {
								// dups
								String value = well.getName();
								ExcelAdapterUtils.getEffectedMarkerList().add(value);
							} else {
								marker.getAllele2().setReporterDyeName(reporter);
							}
						}

						if (!marker.getAllele2().getQuencherDyeName().equals(quencher)) {
							marker.getAllele2().setQuencherDyeName(quencher);
						}
					}
				}
			}

		} else if (COMMENTS_COLUMN_NAME.equals(getColumnNames()[columnIndex])) {
			String commentsValue = (String) aValue;

			IPlate plate = this.getExperiment().getPlate();
			// The comment is stored in the plate's comment feature map under rowIndex, not on a
			// marker.
			plate.getFeatureMap(Feature.COMMENT).setFeatureValue(
					rowIndex, commentsValue);
		}

	}

	/**
	 * Converts the display string to a task string and accepts only the five task strings listed.
	 * Any other value, including null from an unknown display name, records the well's name in the
	 * affected task list.
	 */
	protected void updateTask(String taskString, IMarker marker, int index) {
		IPlate plate = this.getExperiment().getPlate();
		IWell well = plate.getWell(index);

		String taskType = getTaskForDisplayString(taskString);

		if (taskType != null && (taskType.equals("PC_ALLELE_1") ||
				taskType.equals("NTC") ||
				taskType.equals("UNKNOWN") ||
				taskType.equals("PC_ALLELE_2") ||
				taskType.equals("PC_ALLELE_BOTH"))) {
			MarkerTaskMap oldMarkerMap = (MarkerTaskMap) plate.getFeatureMap(Feature.MARKER_TASK);
			// A fresh map gets only this well's task list, so updateFeatureMap receives just the
			// changed well; if the marker has no task in the well, the map stays empty and the
			// plate is not updated.
			MarkerTaskMap newMarkerMap = (MarkerTaskMap) MarkerTaskMap.newFeatureMap(Feature.MARKER_TASK);
			MarkerTaskList mList = oldMarkerMap.getMarkerTaskList(index);
			MarkerTask markerTask = mList.getMarkerTask(marker);
			if (markerTask != null) {
				// An exception from setTask ends the call before anything is written to the plate.
				try {
					markerTask.setTask(taskType);
					newMarkerMap.setMarkerTaskList(index, mList);
				} catch (Exception ex) {
					return;
				}
			}
			if (newMarkerMap.getFeatureKeys().size() > 0) {
				try {
					plate.updateFeatureMap(newMarkerMap);
				} catch (Exception ex) {
				}
			}
		} else {
			String values = well.getName();
			ExcelAdapterUtils.getEffectedTaskList().add(values);
		}

	}

	protected String getTaskForDisplayString(String displayName) {
		// A null display name, or one that MarkerTaskType cannot map, gives null, which updateTask
		// treats as an unknown task.
		if (displayName == null) {
			return null;
		}
		MarkerTaskType type = MarkerTaskType.displayNameToType(displayName);
		return type == null ? null : type.getTaskString();
	}

	private Collection<Color> getExistingMarkerColours() {
		// A set is used, so markers that share a colour add that colour only once.
		Set<Color> existingMarkerColours = new HashSet<Color>();
		List<IMarker> markers = this.getExperiment().getMarkers();
		for (IMarker marker : markers) {
			existingMarkerColours.add(marker.getColor());
		}
		return existingMarkerColours;
	}

	/**
	 * Exact, case-sensitive name match against the experiment's markers; for example, "abc" does
	 * not match "ABC".
	 */
	protected boolean isExistingMarker(String markerName) {
		List<IMarker> markers = this.getExperiment().getMarkers();
		for (Iterator iterator = markers.iterator(); iterator.hasNext();) {
			IMarker marker = (IMarker) iterator.next();
			if (marker.getName().equals(markerName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Exact, case-sensitive name match against the experiment's samples.
	 */
	protected boolean isExistingSample(String sampleName) {
		List<ISample> samples = this.getExperiment().getSamples();
		for (Iterator iterator = samples.iterator(); iterator.hasNext();) {
			ISample sample = (ISample) iterator.next();
			if (sample.getName().equals(sampleName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Zone columns and zone grouping appear only when the plate both supports multiple zones and
	 * has them enabled.
	 */
	protected boolean isMultiZone() {
		IPlate plate = this.getExperiment().getPlate();
		return (plate.isMultiZoneable() && plate.isMultiZoneEnabled());
	}

	@Override
	protected List<WellRow> getWellRows() {
		List<WellRow> wellRows = new ArrayList<WellRow>();
		IPlate plate = this.getExperiment().getPlate();
		int wellCount = plate.getWellCount();
		for (int i = 0; i < wellCount; i++) {
			IWell well = plate.getWell(i);

			MarkerTask[] markerTasks = well.getMarkerTasks();

			int taskCount = markerTasks.length;
			if (taskCount > 0) {
				for (int taskIndex = 0; taskIndex < taskCount; taskIndex++) {
					MarkerTask markerTask = markerTasks[taskIndex];
					wellRows.add(new GTSetupPlateTableRow(this, markerTask, well));
				}
			} else {
				wellRows.add(new GTSetupPlateTableRow(this, null, well));
			}
		}
		return wellRows;
	}

	/**
	 * Returns true only when the marker had no task in that well, the new task was added, and
	 * updateFeatureMap did not throw; a marker already present leaves the plate unchanged and
	 * returns false.
	 */
	private boolean addMarkerTask(IMarker marker, String task, int index) {
		boolean changed = false;
		IPlate plate = this.getExperiment().getPlate();
		MarkerTaskMap oldMarkerMap = (MarkerTaskMap) plate.getFeatureMap(Feature.MARKER_TASK);
		MarkerTaskMap newMarkerMap = (MarkerTaskMap) MarkerTaskMap.newFeatureMap(Feature.MARKER_TASK);
		plate.getPlateType();
		MarkerTaskList mList = oldMarkerMap.getMarkerTaskList(index);
		// The plate's passive reference dye is copied onto the well's task list before the new
		// task is added.
		mList.setPassiveRefDye(plate.getPassiveReferenceDye());
		MarkerTask markerTask = mList.getMarkerTask(marker);
		if (markerTask == null) {
			try {
				addMarkerTaskToList(mList, new MarkerTask(marker, task));
				newMarkerMap.setMarkerTaskList(index, mList);
			} catch (Exception ex) {
				return false;
			}
		}
		if (newMarkerMap.getFeatureKeys().size() > 0) {
			try {
				plate.updateFeatureMap(newMarkerMap);
				changed = true;
			} catch (Exception ex) {
			}
		}
		return changed;
	}

	/**
	 * A protected hook for adding a task to a well's list, so a subclass can change how tasks are
	 * added without changing addMarkerTask.
	 */
	protected void addMarkerTaskToList(MarkerTaskList mList,
			MarkerTask task) {
		mList.add(task);
	}
}

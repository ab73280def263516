/*
 * Adapts an experiment's plate to an editable tree-table, and writes cell edits back into the
 * experiment. getWellRows builds one row per detector task in each well, and one row for a well
 * with no tasks. setValueAt picks the field to change from the column's displayed name: it creates
 * missing samples, bio groups and detectors by name, and changes the well's detector tasks through
 * addDetectorTask and updateDetectorTask. The column layout and the grouping strategies both
 * depend on whether the plate has zones enabled. Edits to the task and dye columns record the
 * names of affected wells in the ExcelAdapterUtils lists.
 */
package com.nortaro.sds.experiment.gex.workflow.setup;

import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.experiment.ExcelAdapterUtils;
import com.nortaro.sds.platform.experiment.ExperimentUtils;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.BiologicalReplicateGroup;
import com.nortaro.sds.platform.experimentworkflow.SetupPlateTableConstants;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.DetectorFactory;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.DetectorTaskList;
import com.nortaro.sds.platform.reagent.DetectorTaskMap;
import com.nortaro.sds.platform.reagent.Dye;
import com.nortaro.sds.platform.reagent.DyeCache;
import com.nortaro.sds.platform.reagent.IDetector;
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

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * The column layout is chosen again on each call from the plate's current zone state; only the
 * grouping strategies are cached, and they are rebuilt when that state changes.
 */
public class GEXSetupPlateTableModel extends AbstractPlateTableModel {

    private static final long serialVersionUID = -7390631291860067815L;
    /**
     * Column names are looked up once, when the class loads, and serve both as headers and as the
     * keys that setValueAt compares against, so that routing works on the localized text.
     */
    protected static final I18nHelper i18nHelper = new I18nHelper(GEXSetupPlateTableModel.class);

    public static final String WELL_COLUMN_NAME = i18nHelper.getMessage("WELL");
    public static final String ZONE_COLUMN_NAME = i18nHelper.getMessage("ZONE");
    public static final String SAMPLE_COLUMN_NAME = i18nHelper.getMessage("SAMPLE");
    public static final String BIOGROUP_COLUMN_NAME = i18nHelper.getMessage("BIOGROUP");
    public static final String PROBE_COLUMN_NAME = i18nHelper.getMessage("DETECTOR");
    public static final String TASK_COLUMN_NAME = i18nHelper.getMessage("TASK");
    public static final String DYES_COLUMN_NAME = i18nHelper.getMessage("DYES");
    public static final String QUANTITY_COLUMN_NAME = i18nHelper.getMessage("QUANTITY");
    public static final String COMMENTS_COLUMN_NAME = i18nHelper.getMessage("COMMENTS");

    /**
     * Each names array pairs position by position with the classes array of the same suffix, so a
     * column added to one array must be added at the same position in the other. With zones on and
     * bio groups, for example, QUANTITY is at index 7 in both, and its class is Float.
     */
    private static final String[] COLUMN_NAMES = new String[]{WELL_COLUMN_NAME, SAMPLE_COLUMN_NAME, PROBE_COLUMN_NAME,
            TASK_COLUMN_NAME, DYES_COLUMN_NAME, QUANTITY_COLUMN_NAME, COMMENTS_COLUMN_NAME
    };
    private static final String[] COLUMN_NAMES_BIO = new String[]{WELL_COLUMN_NAME, SAMPLE_COLUMN_NAME,
            BIOGROUP_COLUMN_NAME, PROBE_COLUMN_NAME, TASK_COLUMN_NAME, DYES_COLUMN_NAME, QUANTITY_COLUMN_NAME,
            COMMENTS_COLUMN_NAME};
    private static final String[] COLUMN_NAMES_WITH_ZONES = new String[]{WELL_COLUMN_NAME, ZONE_COLUMN_NAME
            , SAMPLE_COLUMN_NAME, PROBE_COLUMN_NAME, TASK_COLUMN_NAME, DYES_COLUMN_NAME, QUANTITY_COLUMN_NAME,
            COMMENTS_COLUMN_NAME};
    private static final String[] COLUMN_NAMES_WITH_ZONES_BIO = new String[]{WELL_COLUMN_NAME, ZONE_COLUMN_NAME,
            SAMPLE_COLUMN_NAME, BIOGROUP_COLUMN_NAME, PROBE_COLUMN_NAME, TASK_COLUMN_NAME, DYES_COLUMN_NAME,
            QUANTITY_COLUMN_NAME, COMMENTS_COLUMN_NAME};

    private static final Class[] COLUMN_CLASSES = new Class[]{WellName.class, String.class, String.class, String.class,
            String.class, Float.class, String.class
    };
    private static final Class[] COLUMN_CLASSES_BIO = new Class[]{WellName.class, String.class, String.class,
            String.class, String.class, String.class, Float.class, String.class
    };
    private static final Class[] COLUMN_CLASSES_WITH_ZONES = new Class[]{WellName.class, String.class, String.class,
            String.class, String.class, String.class, Float.class, String.class};
    private static final Class[] COLUMN_CLASSES_WITH_ZONES_BIO = new Class[]{WellName.class, String.class,
            String.class, String.class, String.class, String.class, String.class, Float.class, String.class};

    /**
     * Built in the constructor and rebuilt by getPossibleGroupingStrategies; each strategy
     * captures column indices from the layout in place when it was built.
     */
    protected GroupingStrategy[] groupingStrategies;


    public GEXSetupPlateTableModel(IExperiment experiment) {
        super(experiment);
        // Runs after super(experiment) because building the strategies reads the plate's zone
        // state and the column indices, and both come from the experiment.
        this.createGroupingStrategies();
    }

    protected GroupingStrategy[] getPossibleGroupingStrategies() {
        // The counts 9 and 8 match the two array sizes built in createGroupingStrategies, so a
        // mismatch shows that the zone state has changed since the last build, and the stored
        // column indices may be wrong. These counts must change if a strategy is added or removed.
        if (this.isMultiZone() && this.groupingStrategies.length != 9) {
            this.createGroupingStrategies();
        } else if (!this.isMultiZone() && this.groupingStrategies.length != 8) {
            this.createGroupingStrategies();
        }

        return this.groupingStrategies;
    }

    private void createGroupingStrategies() {
        GroupingStrategy noGroupsStrategy = new NoGroupsGroupingStrategy();
        GroupingStrategy rowGroupStrategy = new RowGroupingStrategy();
        GroupingStrategy columnGroupsStrategy = new ColumnGroupingStrategy();
        GroupingStrategy sampleGroupsStrategy = new DefaultGroupingStrategy(SAMPLE_COLUMN_NAME,
                this.getIndexForColumnWithName(SAMPLE_COLUMN_NAME), SetupPlateTableConstants.NO_SAMPLE_TITLE);
        GroupingStrategy probesGroupsStrategy = new DefaultGroupingStrategy(PROBE_COLUMN_NAME,
                this.getIndexForColumnWithName(PROBE_COLUMN_NAME), SetupPlateTableConstants.NO_PROBE_TITLE);
        GroupingStrategy taskGroupsStrategy = new DefaultGroupingStrategy(TASK_COLUMN_NAME,
                this.getIndexForColumnWithName(TASK_COLUMN_NAME), SetupPlateTableConstants.NO_TASK_TITLE);
        GroupingStrategy dyeGroupsStrategy = new DefaultGroupingStrategy(DYES_COLUMN_NAME,
                this.getIndexForColumnWithName(DYES_COLUMN_NAME), SetupPlateTableConstants.NO_DYES_TITLE);
        GroupingStrategy replicateGroupsStrategy = this.getReplicateGroupingStrategy();

        // The zone strategy exists only when zones are on, because the ZONE column exists only in
        // that layout.
        if (this.isMultiZone()) {
            GroupingStrategy zoneGroupsStrategy = new DefaultGroupingStrategy(ZONE_COLUMN_NAME,
                    this.getIndexForColumnWithName(ZONE_COLUMN_NAME), SetupPlateTableConstants.NO_ZONE_TITLE);
            this.groupingStrategies = new GroupingStrategy[]{noGroupsStrategy, rowGroupStrategy, columnGroupsStrategy,
                    zoneGroupsStrategy, sampleGroupsStrategy, probesGroupsStrategy, taskGroupsStrategy,
                    dyeGroupsStrategy, replicateGroupsStrategy};
        } else {
            this.groupingStrategies = new GroupingStrategy[]{noGroupsStrategy, rowGroupStrategy, columnGroupsStrategy,
                    sampleGroupsStrategy, probesGroupsStrategy, taskGroupsStrategy,
                    dyeGroupsStrategy, replicateGroupsStrategy};
        }
    }

    protected GroupingStrategy getReplicateGroupingStrategy() {
        // Rows with the same sample, probe and quantity together form one replicate group; for
        // example, two wells holding the same sample and probe at quantity 10 fall into one group.
        return new DefaultGroupingStrategy(SetupPlateTableConstants.REPLICATES_GROUP, new int[]{this.getIndexForColumnWithName(SAMPLE_COLUMN_NAME),
                this.getIndexForColumnWithName(PROBE_COLUMN_NAME),
                this.getIndexForColumnWithName(QUANTITY_COLUMN_NAME)},
                SetupPlateTableConstants.NO_REPLICATES_TITLE);
    }

    public int getColumnCount() {
        // Follows the current layout, so the count is 9 with zones on and 8 with zones off.
        return this.getColumnNames().length;
    }

    protected String[] getColumnNames() {
        // Zones on gives WELL, ZONE, SAMPLE, BIOGROUP, PROBE, and so on; zones off drops ZONE,
        // which moves each later column down by one index.
        String[] columnNames = COLUMN_NAMES;

        if (this.isMultiZone()) {
            if (this.isBioGroupRequired()) {
                columnNames = COLUMN_NAMES_WITH_ZONES_BIO;
            } else {
                columnNames = COLUMN_NAMES_WITH_ZONES;
            }

        } else {
            if (this.isBioGroupRequired()) {
                columnNames = COLUMN_NAMES_BIO;
            } else {
                columnNames = COLUMN_NAMES;
            }
        }

        return columnNames;
    }

    private boolean isBioGroupRequired() {
        return true;
    }

    protected Class[] getColumnClasses() {
        // Chosen by the same tests as getColumnNames, so the two arrays returned for any one state
        // are of equal length and their entries line up.
        Class[] columnClasses = COLUMN_CLASSES;

        if (this.isMultiZone()) {
            if (this.isBioGroupRequired()) {
                columnClasses = COLUMN_CLASSES_WITH_ZONES_BIO;
            } else {
                columnClasses = COLUMN_CLASSES_WITH_ZONES;
            }
        } else {
            if (this.isBioGroupRequired()) {
                columnClasses = COLUMN_CLASSES_BIO;
            } else {
                columnClasses = COLUMN_CLASSES;
            }
        }

        return columnClasses;
    }

    @Override
    public void setValueAt(final Object aValue, final int rowIndex, final int columnIndex) {
        // A null value is ignored, so the cell keeps its old data.
        if (aValue == null) return;

        // Edits are routed by the column's name in the current layout. Index 2, for example, is
        // BIOGROUP on a single-zone plate but SAMPLE when zones are on.
        if (SAMPLE_COLUMN_NAME.equals(this.getColumnNames()[columnIndex])) {
            // obtain the sample name
            String sampleName = (String) aValue;

            // Names that are blank or only whitespace are ignored, so no sample with an empty name
            // is created.
            if (sampleName.trim().length() == 0) return;

            if (!isExistingSample(sampleName)) {
                IPlate plate = this.getExperiment().getPlate();
                // rowIndex is passed to plate.getWell as the well index.
                IWell well = plate.getWell(rowIndex);

                ISample sample = ModelFactory.newSample(sampleName);
                sample.setColor(ColorUtilities.getNextSampleColor(this.getExperiment()));

                // get the samples
                List<ISample> samples = this.getExperiment().getSamples();
                // The new sample is appended to the list from getSamples, and that list is then
                // handed back through setSamples.
                samples.add(sample);

                // replace the samples
                this.getExperiment().setSamples(samples);

                // put the sample in the well's feature
                well.putFeature(Feature.SAMPLE, sample);
            } else {
                // get the plate
                IPlate plate = this.getExperiment().getPlate();

                // get well on the plate
                IWell well = plate.getWell(rowIndex);

                // iterate over the samples
                for (ISample sample : this.getExperiment().getSamples()) {
                    // Matching is exact and case-sensitive, and the first sample with the name
                    // wins.
                    if (sample.getName().equals(sampleName)) {
                        // put the sample in the well's feature
                        well.putFeature(Feature.SAMPLE, sample);
                        break;
                    }
                }
            }
        } else if (BIOGROUP_COLUMN_NAME.equals(this.getColumnNames()[columnIndex])) {

            // obtain the bio group name
            String bioGroupName = (String) aValue;

            if (bioGroupName.trim().length() == 0) return;

            if (!isExistingBioGroup(bioGroupName)) {
                IPlate plate = this.getExperiment().getPlate();
                IWell well = plate.getWell(rowIndex);

                BiologicalReplicateGroup bioGroup = ModelFactory.newBioGroup(bioGroupName);
                List<ISample> sampleList = new ArrayList<ISample>();
                // A new group starts with the well's sample as its only member, or with an empty
                // list if the well has no sample.
                if (well.getSample() != null) {
                    well.getSample().setBioGroupName(bioGroupName);
                    sampleList.add(well.getSample());
                }
                bioGroup.setSampleList(sampleList);
                List<BiologicalReplicateGroup> bioGroups = new ArrayList<BiologicalReplicateGroup>();
                // The groups are collected into a new list, the new group is appended, and the
                // result replaces the experiment's groups.
                bioGroups.addAll(getExperiment().getBiologicalGroups());
                bioGroups.add(bioGroup);
                // replace the bio groups
                this.getExperiment().setBiologicalGroups(bioGroups);
            } else {
                // get the plate
                IPlate plate = this.getExperiment().getPlate();

                // get well on the plate
                IWell well = plate.getWell(rowIndex);
                // With no sample in the well, naming an existing group changes nothing.
                if (well.getSample() != null) {
                    // iterate over the bio groups
                    for (BiologicalReplicateGroup bioGroup : this.getExperiment().getBiologicalGroups()) {
                        // A group that already holds this sample is skipped, so entering the same
                        // group name again for a well adds no duplicate; the first group with the
                        // name that does not yet hold the sample receives it, along with the
                        // group's name and colour.
                        if (bioGroup.getName().equals(bioGroupName) && !bioGroup.getSampleList().contains(well.getSample())) {
                            well.getSample().setBioGroupName(bioGroup.getName());
                            well.getSample().setBioGroupColor(bioGroup.getColor());
                            bioGroup.getSampleList().add(well.getSample());
                            break;
                        }
                    }
                }
            }
        } else if (PROBE_COLUMN_NAME.equals(this.getColumnNames()[columnIndex])) {
            String targetName = (String) aValue;
            if (targetName.trim().length() == 0) return;
            if (!isExistingDetector(targetName)) {
                this.getExperiment().getPlate();

                // A new detector gets the next free detector colour and the experiment's chemistry
                // type; it is appended to the detector list, that list is handed back through
                // setDetectors, and the well then receives an UNKNOWN task for it.
                IDetector detector = DetectorFactory.getInstance()
                        .createNewItem(targetName, ColorUtilities.getNextDetectorColor(this.getExperiment()), this.getExperiment().getChemistryType());

                List<IDetector> detectors = this.getExperiment().getDetectors();
                detectors.add(detector);
                this.getExperiment().setDetectors(detectors);

                // add the DetectorTask
                addDetectorTask(detector, "UNKNOWN", rowIndex);
            } else {
                // whether it is necessary to create a new detectorTask

                this.getExperiment().getPlate();

                // For an existing name, the first detector with that exact name is attached to the
                // well with an UNKNOWN task. addDetectorTask does nothing if the well already has
                // a task for that detector.
                for (IDetector detector : this.getExperiment().getDetectors()) {
                    if (detector.getName().equals(targetName)) {
                        addDetectorTask(detector, "UNKNOWN", rowIndex);
                        break;
                    }
                }
            }
        } else if (TASK_COLUMN_NAME.equals(this.getColumnNames()[columnIndex])) {
                        String taskName = (String) aValue;
            IPlate plate = this.getExperiment().getPlate();
            IWell well = plate.getWell(rowIndex);
            // Any value other than UNKNOWN, NTC or STANDARD records the well's name in the
            // affected-task list and changes no task.
            if (!taskName.equals("UNKNOWN") && !taskName.equals("NTC") && !taskName.equals("STANDARD")) {
                String values = well.getName();
                ExcelAdapterUtils.getEffectedTaskList().add(values);
            }
            DetectorTask[] detectorTasks = well.getDetectorTasks();
            int taskCount = detectorTasks.length;
            if (taskCount > 0) {
                // Only the first task that is non-null and has a detector receives the new task
                // name. For example, entering NTC in a well with two tasks changes the first task
                // and leaves the second as it was.
                for (int taskIndex = 0; taskIndex < taskCount; taskIndex++) {
                    DetectorTask detectorTask = detectorTasks[taskIndex];
                    if (detectorTask != null && detectorTask.getDetector() != null) {
                        String task = "UNKNOWN";
                        if (taskName.equals("NTC") || taskName.equals("UNKNOWN") || taskName.equals("STANDARD")) {
                            task = taskName;
                            detectorTask.setTask(task);
                            updateDetectorTask(detectorTask, taskIndex, rowIndex);
                            break;
                        }
                    }
                }
            }
        } else if (DYES_COLUMN_NAME.equals(this.getColumnNames()[columnIndex])) {
            String dyeName = (String) aValue;
            // The limit of 2 splits only at the first hyphen: "A-B-C" gives reporter "A" and
            // quencher "B-C". A value with no hyphen gives one part, and the well is recorded as
            // affected.
            String[] dyeCombined = dyeName.split("-", 2);
            IPlate plate = this.getExperiment().getPlate();
            IWell well = plate.getWell(rowIndex);
            if (dyeCombined.length < 2) {
                String values = well.getName();
                ExcelAdapterUtils.getEffectedTargetList().add(values);
                return;

            } else {
                String reporter = dyeCombined[0];
                String quencher = dyeCombined[1];
                // Both dye names must be known to the dyeCache bean; if either is unknown, the
                // well is recorded and nothing changes.
                DyeCache mgr = (DyeCache) SDSApplicationContextFactory.buildContext().getBean("dyeCache");
                Dye dyeReporter = mgr.getDyeByName(reporter);
                Dye dyeQuencher = mgr.getDyeByName(quencher);
                if (dyeReporter == null || dyeQuencher == null) {
                    String values = well.getName();
                    ExcelAdapterUtils.getEffectedTargetList().add(values);
                    return;
                }
                DetectorTask[] detectorTasks = well.getDetectorTasks();
                int taskCount = detectorTasks.length;
                if (taskCount > 0) {
                    for (int taskIndex = 0; taskIndex < taskCount; taskIndex++) {
                        DetectorTask detectorTask = detectorTasks[taskIndex];
                        IDetector detector = detectorTask != null ? detectorTask.getDetector() : null;
                        if (detectorTask != null && detector != null) {
                            // The reporter is changed only when it differs from the current one
                            // and is not empty, and only if ExperimentUtils allows the change for
                            // this plate; otherwise the well is recorded.
                            if (!detector.getReporterDyeName().equals(reporter) && reporter != null && reporter.length() != 0) {
                                if (ExperimentUtils.canChangeDetectorDye(plate, detector, reporter)) {
                                    detector.setReporterDyeName(reporter);
                                } else {
                                    String values = well.getName();
                                    ExcelAdapterUtils.getEffectedTargetList().add(values);
                                }
                            }
                            if (!detector.getQuencherDyeName().equals(quencher) && quencher != null && quencher.length() != 0) {
                                // If the requested quencher is not allowed, the reporter's default
                                // quencher is tried in its place. The well is recorded whether or
                                // not that fallback is applied, because the value entered was not
                                // used as given.
                                String defaultCompatibleQuencher = dyeReporter.getDefaultQuencher().getName();
                                if (ExperimentUtils.canChangeDetectorDye(plate, detector, quencher)) {
                                    detector.setQuencherDyeName(quencher);
                                } else if (ExperimentUtils.canChangeDetectorDye(plate, detector, defaultCompatibleQuencher)) {
                                    String values = well.getName();
                                    ExcelAdapterUtils.getEffectedTargetList().add(values);
                                    detector.setQuencherDyeName(defaultCompatibleQuencher);
                                } else {
                                    String values = well.getName();
                                    ExcelAdapterUtils.getEffectedTargetList().add(values);
                                }
                            }
                        }
                    }
                }
            }
        } else if (QUANTITY_COLUMN_NAME.equals(this.getColumnNames()[columnIndex])) {
            String quantityValue = (String) aValue;
            // Text that cannot be parsed as a double falls back to 0. "1e3", for example, gives
            // 1000.0.
            double concentration = 0.000000000;
            try {
                concentration = Double.parseDouble(quantityValue);
            } catch (NumberFormatException nfe) {
                concentration = 0.000000000;
            }
            IPlate plate = this.getExperiment().getPlate();
            IWell well = plate.getWell(rowIndex);
            DetectorTask[] detectorTasks = well.getDetectorTasks();
            int taskCount = detectorTasks.length;
            if (taskCount > 0) {
                for (int taskIndex = 0; taskIndex < taskCount; taskIndex++) {
                    DetectorTask detectorTask = detectorTasks[taskIndex];
                    if (detectorTask != null && detectorTask.getDetector() != null) {
                        // The quantity goes only to STANDARD tasks, each of which is saved
                        // separately; tasks of other kinds in the same well keep their
                        // concentration.
                        if ("STANDARD".equals(detectorTask.getTask())) {
                            detectorTask.setConcentration(concentration);
                            updateDetectorTask(detectorTask, taskIndex, rowIndex);
                        }
                    }
                }
            }
        } else if (COMMENTS_COLUMN_NAME.equals(this.getColumnNames()[columnIndex])) {
            String commentsValue = (String) aValue;
            IPlate plate = this.getExperiment().getPlate();
            // The comment is stored in the plate's COMMENT feature map under rowIndex, with no
            // further checks.
            plate.getFeatureMap(Feature.COMMENT).setFeatureValue(rowIndex, commentsValue);

        }
    }

    /**
     * A linear scan with exact, case-sensitive name matching, so "Probe" and "probe" count as
     * different; an empty list gives false.
     */
    protected boolean isExistingDetector(String detectorName) {
        // get the existing detectors
        List<IDetector> detectors = this.getExperiment().getDetectors();

        for (IDetector detector : detectors) {
            if (detector.getName().equals(detectorName)) return true;
        }

        return false;
    }

    /**
     * Uses the same exact, case-sensitive scan as isExistingDetector, here over the experiment's
     * biological groups.
     */
    protected boolean isExistingBioGroup(String bioGroupName) {
        // get the existing bio groups
        List<BiologicalReplicateGroup> bioGroups = this.getExperiment().getBiologicalGroups();

        for (BiologicalReplicateGroup bioGroup : bioGroups) {
            if (bioGroup.getName().equals(bioGroupName)) return true;
        }

        return false;
    }

    /**
     * Uses the same exact, case-sensitive scan, over the experiment's samples.
     */
    protected boolean isExistingSample(String sampleName) {
        // get the existing samples
        List<ISample> samples = this.getExperiment().getSamples();

        for (ISample sample : samples) {
            if (sample.getName().equals(sampleName)) return true;
        }

        return false;
    }


    /**
     * Row count equals the total number of task entries plus one for each well without tasks. For
     * example, 96 wells where one holds 3 tasks and the rest hold none give 98 rows.
     */
    protected List<WellRow> getWellRows() {
        // the well rows
        List<WellRow> wellRows = new ArrayList<WellRow>();

        IPlate plate = this.getExperiment().getPlate();
        int wellCount = plate.getWellCount();

        for (int i = 0; i < wellCount; i++) {
            IWell well = plate.getWell(i);
            DetectorTask[] detectorTasks = well.getDetectorTasks();

            // iterate over the detector tasks
            int taskCount = detectorTasks.length;

            if (taskCount > 0) {

                for (int taskIndex = 0; taskIndex < taskCount; taskIndex++) {
                    DetectorTask detectorTask = detectorTasks[taskIndex];
                    // Null entries in the task array still produce a row, with a null task.
                    wellRows.add(new GEXSetupPlateTableRow(detectorTask, well, this));
                }
            } else {
                // A well without tasks still gets a row, with a null task, so every well shows in
                // the table.
                wellRows.add(new GEXSetupPlateTableRow(null, well, this));
            }
        }

        return wellRows;
    }

    protected boolean isMultiZone() {
        IPlate plate = this.getExperiment().getPlate();
        // Zones count only when the plate supports them and also has them enabled.
        return plate.isMultiZoneable() && plate.isMultiZoneEnabled();
    }

    @Override
    protected boolean isInterestedEvent(PropertyChangeEvent event) {
        // Changes to the analysis session map are never treated as interesting here, whatever the
        // superclass decides.
        return super.isInterestedEvent(event) && !IExperiment.ANALYSIS_SESSION_MAP.equals(event.getPropertyName());
    }

    /**
     * Returns true only when the plate's feature map was updated; it returns false when the well
     * already has a task for this detector, when adding to the list fails, or when the update
     * throws.
     */
    protected boolean addDetectorTask(IDetector detector, String task, int index) {
        boolean changed = false;

        // get the plate
        IPlate plate = this.getExperiment().getPlate();

        // create a new detector task feature map
        DetectorTaskMap oldDtMap = (DetectorTaskMap) plate.getFeatureMap(Feature.DETECTOR_TASK);
        // The new map holds only this well's list, so updateFeatureMap receives a change for this
        // one well.
        DetectorTaskMap newDtMap = (DetectorTaskMap) DetectorTaskMap.newFeatureMap(Feature.DETECTOR_TASK);
        // The new map's maximum bin count is taken from the plate's bin count.
        newDtMap.setMaxBinCount(plate.getBinCount());

        plate.getPlateType();

        DetectorTaskList dtList = oldDtMap.getDetectorTaskList(index);
        // The well's list takes the plate's passive reference dye before any task is added.
        dtList.setPassiveRefDye(plate.getPassiveReferenceDye());

        DetectorTask detectorTask = dtList.getDetectorTask(detector);

        // A task for this detector that already exists is left as it is, so adding the same
        // detector twice gives one task.
        if (detectorTask == null) {
            try {
                addDetectorTaskToList(dtList, new DetectorTask(detector, task));
                newDtMap.setDetectorTaskList(index, dtList);
            } catch (Exception ex) {
                return false;
            }
        }

        // The key-count check lets updateFeatureMap run only when a list was put into the new map.
        if (newDtMap.getFeatureKeys().size() > 0) {
            try {
                plate.updateFeatureMap(newDtMap);
                changed = true;
            } catch (Exception ex) {
                // A failed update is printed and reported as false rather than thrown to the
                // caller.
                ex.printStackTrace();
            }
        }
        return changed;
    }

    /**
     * Stores a changed copy of the well's task at taskIndex (well.getDetectorTasks() gives copies)
     * as addDetectorTask stores an added one: set into the well's list, so that the list's
     * detector-to-task map follows, and the list passed to updateFeatureMap.
     */
    protected void updateDetectorTask(DetectorTask detectorTask, int taskIndex, int index) {
        IPlate plate = this.getExperiment().getPlate();
        DetectorTaskList dtList = ((DetectorTaskMap) plate.getFeatureMap(Feature.DETECTOR_TASK)).getDetectorTaskList(index);
        DetectorTaskMap newDtMap = (DetectorTaskMap) DetectorTaskMap.newFeatureMap(Feature.DETECTOR_TASK);
        dtList.set(detectorTask, taskIndex);
        newDtMap.setDetectorTaskList(index, dtList);
        plate.updateFeatureMap(newDtMap);
    }

    /**
     * Protected so that a subclass can change how a task is inserted into a well's list.
     */
    protected void addDetectorTaskToList(DetectorTaskList dtList, DetectorTask task) {
        dtList.add(task);
    }

    /**
     * Mirrors addDetectorTask in reverse: it removes this detector's task from the well at index
     * and saves the list in a fresh map, returning true only when the plate was updated.
     */
    private boolean removeDetector(IDetector detector, int index) {
        boolean changed = false;

        // get the plate
        IPlate plate = this.getExperiment().getPlate();

        // create a new detector task feature map
        DetectorTaskMap oldDtMap = (DetectorTaskMap) plate.getFeatureMap(Feature.DETECTOR_TASK);
        DetectorTaskMap newDtMap = (DetectorTaskMap) DetectorTaskMap.newFeatureMap(Feature.DETECTOR_TASK);
        newDtMap.setMaxBinCount(plate.getBinCount());

        DetectorTaskList dtList = oldDtMap.getDetectorTaskList(index);

        DetectorTask detectorTask = dtList.getDetectorTask(detector);

        // If the well has no task for the detector, nothing is put into the new map and false is
        // returned.
        if (detectorTask != null) {
            dtList.remove(detectorTask);
            newDtMap.setDetectorTaskList(index, dtList);
        }

        // As in addDetectorTask, an update failure is printed and the method returns false.
        if (newDtMap.getFeatureKeys().size() > 0) {
            try {
                plate.updateFeatureMap(newDtMap);
                changed = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return changed;
    }
}

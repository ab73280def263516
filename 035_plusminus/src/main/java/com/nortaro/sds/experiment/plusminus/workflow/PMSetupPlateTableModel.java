/*
 * Backs the plus/minus setup plate table, where every well gives one row per detector task, or one
 * bare row when it has none. getWellRows builds these rows as PMSetupPlateTableRow objects. The
 * column layout depends on isMultiZone: with zones on, a zone column follows the well column and
 * shifts each later column one place. So setValueAt and the rows compare column names against the
 * current layout rather than using the index constants. Table edits enter setValueAt, which writes
 * samples, detectors, tasks, dyes or comments into the experiment and the plate's feature maps.
 * Grouping strategies are cached and rebuilt when the zone mode changes.
 */
package com.nortaro.sds.experiment.plusminus.workflow;

import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.experiment.ExcelAdapterUtils;
import com.nortaro.sds.platform.experiment.ExperimentUtils;
import com.nortaro.sds.platform.experiment.IExperiment;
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

import java.util.ArrayList;
import java.util.List;

//
// The class for a plus minus plate table model.
//
public class PMSetupPlateTableModel extends AbstractPlateTableModel {
  private static final I18nHelper i18nHelper = new I18nHelper(PMSetupPlateTableModel.class);

  /**
   * These indices match only the six-column layout; with zones on, sample sits at 2, detector at
   * 3, task at 4, dyes at 5 and comments at 6.
   */
  public static final int WELL_COLUMN_INDEX = 0;
  public static final int SAMPLE_COLUMN_INDEX = 1;
  public static final int PROBE_COLUMN_INDEX = 2;
  public static final int TASK_COLUMN_INDEX = 3;
  public static final int DYES_COLUMN_INDEX = 4;
  public static final int COMMENTS_COLUMN_INDEX = 5;

  public static final String WELL_COLUMN_NAME = i18nHelper.getMessage("WELL");
  public static final String ZONE_COLUMN_NAME = i18nHelper.getMessage("ZONE");
  public static final String SAMPLE_COLUMN_NAME = i18nHelper.getMessage("SAMPLE");
  public static final String BIOGROUP_COLUMN_NAME = i18nHelper.getMessage("BIOGROUP");
  public static final String PROBE_COLUMN_NAME = i18nHelper.getMessage("DETECTOR");
  public static final String TASK_COLUMN_NAME = i18nHelper.getMessage("TASK");
  public static final String DYES_COLUMN_NAME = i18nHelper.getMessage("DYES");
  public static final String COMMENTS_COLUMN_NAME = i18nHelper.getMessage("COMMENTS");

  private static final String[] COLUMN_NAMES = {
    WELL_COLUMN_NAME,
    SAMPLE_COLUMN_NAME,
    PROBE_COLUMN_NAME,
    TASK_COLUMN_NAME,
    DYES_COLUMN_NAME,
    COMMENTS_COLUMN_NAME
  };

  private static final String[] COLUMN_NAMES_WITH_ZONES = {
    WELL_COLUMN_NAME,
    ZONE_COLUMN_NAME,
    SAMPLE_COLUMN_NAME,
    PROBE_COLUMN_NAME,
    TASK_COLUMN_NAME,
    DYES_COLUMN_NAME,
    COMMENTS_COLUMN_NAME
  };

  /**
   * Position 0 holds the well column's WellName type; every other position is String.
   */
  private static final Class[] COLUMN_CLASSES = {
    WellName.class,
    String.class,
    String.class,
    String.class,
    String.class,
    String.class,
    String.class
  };

  private static final Class[] COLUMN_CLASSES_WITH_ZONES = {
    WellName.class,
    String.class,
    String.class,
    String.class,
    String.class,
    String.class,
    String.class,
    String.class
  };

  /**
   * Holds 9 entries when built in zone mode and 8 otherwise; getPossibleGroupingStrategies
   * compares this length with the current mode to decide whether to rebuild.
   */
  private GroupingStrategy[] possibleGroupingStrategies;

  /**
   * createGroupingStrategies must run after super(experiment), because it calls isMultiZone and
   * reads the plate through getExperiment.
   */
  public PMSetupPlateTableModel(IExperiment experiment) {
    super(experiment);
    createGroupingStrategies();
  }

  /**
   * The cached array's length records the mode it was built for. For example, if it was built with
   * zones (9 entries) and zones are then disabled, the 9 != 8 test triggers a rebuild, and column
   * indices are resolved again for the six-column layout.
   */
  protected GroupingStrategy[] getPossibleGroupingStrategies() {
    // Check if the experiment possibly changed multizone-ness, and recreate the grouping strategies if
    // so.
    if (((isMultiZone() && possibleGroupingStrategies.length != 9))
        || (!isMultiZone() && possibleGroupingStrategies.length != 8)) {
      createGroupingStrategies();
    }
    return possibleGroupingStrategies;
  }

  private void createGroupingStrategies() {
    GroupingStrategy noGroupsStrategy = new NoGroupsGroupingStrategy();
    GroupingStrategy rowGroupStrategy = new RowGroupingStrategy();
    GroupingStrategy columnGroupsStrategy = new ColumnGroupingStrategy();
    // Each DefaultGroupingStrategy resolves its column index once, at build time, so the index is
    // tied to the current layout: sample is 1 without zones and 2 with them.
    GroupingStrategy sampleGroupsStrategy =
        new DefaultGroupingStrategy(
            i18nHelper.getMessage("SAMPLE"),
            getIndexForColumnWithName(SAMPLE_COLUMN_NAME),
            SetupPlateTableConstants.NO_SAMPLE_TITLE);
    GroupingStrategy probesGroupsStrategy =
        new DefaultGroupingStrategy(
            i18nHelper.getMessage("DETECTOR"),
            getIndexForColumnWithName(PROBE_COLUMN_NAME),
            SetupPlateTableConstants.NO_PROBE_TITLE);
    GroupingStrategy taskGroupsStrategy =
        new DefaultGroupingStrategy(
            i18nHelper.getMessage("TASK"),
            getIndexForColumnWithName(TASK_COLUMN_NAME),
            SetupPlateTableConstants.NO_TASK_TITLE);
    GroupingStrategy dyeGroupsStrategy =
        new DefaultGroupingStrategy(
            i18nHelper.getMessage("DYES"),
            getIndexForColumnWithName(DYES_COLUMN_NAME),
            SetupPlateTableConstants.NO_DYES_TITLE);
    GroupingStrategy replicateGroupsStrategy = getReplicateGroupingStrategy();

    // A zone strategy is added only in zone mode, since the zone column exists only in that
    // layout.
    if (isMultiZone()) {
      GroupingStrategy zoneGroupsStrategy =
          new DefaultGroupingStrategy(
              i18nHelper.getMessage("ZONE"),
              getIndexForColumnWithName(ZONE_COLUMN_NAME),
              SetupPlateTableConstants.NO_ZONE_TITLE);

      possibleGroupingStrategies =
          new GroupingStrategy[] {
            noGroupsStrategy,
            rowGroupStrategy,
            columnGroupsStrategy,
            zoneGroupsStrategy,
            sampleGroupsStrategy,
            probesGroupsStrategy,
            taskGroupsStrategy,
            dyeGroupsStrategy,
            replicateGroupsStrategy
          };
    } else {
      possibleGroupingStrategies =
          new GroupingStrategy[] {
            noGroupsStrategy,
            rowGroupStrategy,
            columnGroupsStrategy,
            sampleGroupsStrategy,
            probesGroupsStrategy,
            taskGroupsStrategy,
            dyeGroupsStrategy,
            replicateGroupsStrategy
          };
    }
  }

  /**
   * Groups rows on the combination of sample, detector and task: indices {1,2,3} without zones,
   * {2,3,4} with them. It is protected, so a subclass may supply a different replicate grouping.
   */
  protected GroupingStrategy getReplicateGroupingStrategy() {
    return new DefaultGroupingStrategy(
        SetupPlateTableConstants.REPLICATES_GROUP,
        new int[] {
          getIndexForColumnWithName(SAMPLE_COLUMN_NAME),
          getIndexForColumnWithName(PROBE_COLUMN_NAME),
          getIndexForColumnWithName(TASK_COLUMN_NAME)
        },
        SetupPlateTableConstants.NO_REPLICATES_TITLE);
  }

  /**
   * Follows the zone mode: 6 columns normally, 7 when zones are on.
   */
  public int getColumnCount() {
    return getColumnNames().length;
  }

  protected String[] getColumnNames() {
    if (isMultiZone()) return COLUMN_NAMES_WITH_ZONES;
    return COLUMN_NAMES;
  }

  protected Class[] getColumnClasses() {
    if (isMultiZone()) return COLUMN_CLASSES_WITH_ZONES;
    return COLUMN_CLASSES;
  }

  /**
   * A null value is ignored. The target column is identified by looking up its name in the current
   * layout, so the same branches serve both layouts. For example, with zones on, columnIndex 2
   * resolves to the sample branch.
   */
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    if (aValue == null) {
      return;
    }
    // If changing the name of the sample
    if (SAMPLE_COLUMN_NAME.equals(getColumnNames()[columnIndex])) {
      String sampleName = (String) aValue;

      // Ignore returned empty spaces
      if (sampleName.trim().length() == 0) {
        return;
      }

      // If sample name does not exist
      if (!isExistingSample(sampleName)) {
        IPlate plate = getExperiment().getPlate();
        IWell well = plate.getWell(rowIndex);

        ISample sample = ModelFactory.newSample(sampleName);
        sample.setColor(ColorUtilities.getNextSampleColor(getExperiment()));
        List<ISample> samples = getExperiment().getSamples();
        samples.add(sample);
        getExperiment().setSamples(samples);

        well.putFeature(Feature.SAMPLE, sample);
      } else // if the sample already exists
      {
        IPlate plate = getExperiment().getPlate();
        IWell well = plate.getWell(rowIndex);

        // Matching uses exact, case-sensitive equals, and the first sample with that name is
        // assigned.
        for (Object item : getExperiment().getSamples()) {
          ISample sample = (ISample) item;

          if (sample.getName().equals(sampleName)) {
            well.putFeature(Feature.SAMPLE, sample);
            return;
          }
        }
      }
    } else if (PROBE_COLUMN_NAME.equals(getColumnNames()[columnIndex])) {
      String targetName = (String) aValue;

      if (targetName.trim().length() == 0) {
        return;
      }

      // If Detector does not exist
      if (!isExistingDetector(targetName)) {
        IPlate plate = getExperiment().getPlate();
        IDetector detector =
            DetectorFactory.getInstance()
                .createNewItem(
                    targetName,
                    ColorUtilities.getNextDetectorColor(getExperiment()),
                    getExperiment().getChemistryType());

        List<IDetector> detectors = getExperiment().getDetectors();
        detectors.add(detector);
        getExperiment().setDetectors(detectors);

        addDetectorTask(detector, "UNKNOWN", rowIndex);
      } else // if Detector already exists check
      // if this detector task pair have already
      // been added to the detector task feature
      // and if not then add it with the default
      // task
      {
        IPlate plate = getExperiment().getPlate();

        // addDetectorTask adds nothing when the well already lists this detector, so re-entering a
        // known detector does not duplicate it.
        for (Object item : getExperiment().getDetectors()) {
          IDetector detector = (IDetector) item;

          if (detector.getName().equals(targetName)) {
            addDetectorTask(detector, "UNKNOWN", rowIndex);
            return;
          }
        }
      }
    } else if (TASK_COLUMN_NAME.equals(getColumnNames()[columnIndex])) {
      String taskName = (String) aValue;
      IPlate plate = getExperiment().getPlate();

      IWell well = plate.getWell(rowIndex);

      String values = null;

      // Only these four names are applied. Any other name records the well's name in the shared
      // task list, and the loop below then changes nothing.
      if (!taskName.equals("BlockedIPC")
          && !taskName.equals("NTC")
          && !taskName.equals("UNKNOWN")
          && !taskName.equals("IPC")) {
        values = well.getName();
        ExcelAdapterUtils.getEffectedTaskList().add(values);
      }

      DetectorTask[] detectorTasks = well.getDetectorTasks();
      int taskCount = detectorTasks.length;

      if (taskCount > 0) {
        // Only the first entry with a non-null detector is updated before returning. For entries
        // [task without detector, A, B], only A gets the new task.
        for (int taskIndex = 0; taskIndex < taskCount; taskIndex++) {
          DetectorTask detectorTask = detectorTasks[taskIndex];

          if (detectorTask != null && detectorTask.getDetector() != null) {
            String task = "UNKNOWN";

            if (taskName.equals("BlockedIPC")
                || taskName.equals("NTC")
                || taskName.equals("UNKNOWN")
                || taskName.equals("IPC")) {
              task = taskName;
              detectorTask.setTask(task);
              // the changed copy set into the well's list (its detector-to-task map following), stored as addDetectorTask stores an added task
              DetectorTaskList dtList = ((DetectorTaskMap) plate.getFeatureMap(Feature.DETECTOR_TASK)).getDetectorTaskList(rowIndex);
              DetectorTaskMap newDtMap = (DetectorTaskMap) DetectorTaskMap.newFeatureMap(Feature.DETECTOR_TASK);
              dtList.set(detectorTask, taskIndex);
              newDtMap.setDetectorTaskList(rowIndex, dtList);
              plate.updateFeatureMap(newDtMap);
              return;
            }
          }
        }
      }
    } else if (DYES_COLUMN_NAME.equals(getColumnNames()[columnIndex])) {
      String dyeName = (String) aValue;
      // Splits at the first hyphen only, so "A-B-C" gives reporter "A" and quencher "B-C". Text
      // with no hyphen yields one part, and only the well name is recorded.
      String[] dyeCombined = dyeName.split("-", 2);
      String values = null;

      IPlate plate = getExperiment().getPlate();
      IWell well = plate.getWell(rowIndex);

      if (dyeCombined.length < 2) {
        values = well.getName();
        ExcelAdapterUtils.getEffectedTargetList().add(values);
        return;
      }

      String reporter = dyeCombined[0];
      String quencher = dyeCombined[1];

      // Both names must resolve in the dye cache from the application context; otherwise the well
      // is recorded and no detector changes.
      DyeCache mgr = (DyeCache) SDSApplicationContextFactory.buildContext().getBean("dyeCache");

      Dye dyeReporter = mgr.getDyeByName(reporter);
      Dye dyeQuencher = mgr.getDyeByName(quencher);

      // Check to make sure the dyes entered by the user actually exist
      if (dyeReporter == null || dyeQuencher == null) {
        values = well.getName();
        ExcelAdapterUtils.getEffectedTargetList().add(values);
        return;
      }

      DetectorTask[] detectorTasks = well.getDetectorTasks();
      int taskCount = detectorTasks.length;

      if (taskCount > 0) {
        // Unlike the task column, dye changes are applied to every detector in the well.
        for (int taskIndex = 0; taskIndex < taskCount; taskIndex++) {
          DetectorTask detectorTask = detectorTasks[taskIndex];
          IDetector detector = detectorTask != null ? detectorTask.getDetector() : null;

          if (detectorTask != null && detector != null) {
            // The reporter changes only when it differs from the current one and
            // canChangeDetectorDye allows it; if the change is refused, the well name is recorded
            // instead.
            if (!detector.getReporterDyeName().equals(reporter)
                && reporter != null
                && reporter.length() != 0) {
              if (ExperimentUtils.canChangeDetectorDye(plate, detector, reporter)) {
                detector.setReporterDyeName(reporter);
              } else {
                values = well.getName();
                ExcelAdapterUtils.getEffectedTargetList().add(values);
              }
            }

            // If the requested quencher is refused, the reporter's default quencher is tried. When
            // that one is allowed, it is set and the well is still recorded; when it is not, only
            // the well is recorded.
            if (!detector.getQuencherDyeName().equals(quencher)
                && quencher != null
                && quencher.length() != 0) {
              // dyeReporter is non-null here, because the earlier check returns when either dye
              // lookup fails.
              String defaultCompatibleQuencher = dyeReporter.getDefaultQuencher().getName();

              if (ExperimentUtils.canChangeDetectorDye(plate, detector, quencher)) {
                detector.setQuencherDyeName(quencher);
              } else if (ExperimentUtils.canChangeDetectorDye(
                  plate, detector, defaultCompatibleQuencher)) {
                values = well.getName();
                ExcelAdapterUtils.getEffectedTargetList().add(values);

                detector.setQuencherDyeName(defaultCompatibleQuencher);
              } else {
                values = well.getName();
                ExcelAdapterUtils.getEffectedTargetList().add(values);
              }
            }
          }
        }
      }
    } else if (COMMENTS_COLUMN_NAME.equals(getColumnNames()[columnIndex])) {
      String commentsValue = (String) aValue;
      IPlate plate = getExperiment().getPlate();
      // The comment text is stored directly in the plate's COMMENT feature map under rowIndex.
      plate.getFeatureMap(Feature.COMMENT).setFeatureValue(rowIndex, commentsValue);
    }
  }

  /**
   * Returns true if the detector is currently added to the experiment, false otherwise
   *
   * @param detectorName
   */
  private boolean isExistingDetector(String detectorName) {
    List<IDetector> detectors = getExperiment().getDetectors();

    for (Object item : detectors) {
      IDetector detector = (IDetector) item;
      if (detector.getName().equals(detectorName)) {
        return true;
      }
    }

    return false;
  }

  /**
   * Returns true if the sample is currently added to the experiment, false otherwise
   *
   * @param sampleName
   */
  private boolean isExistingSample(String sampleName) {
    List<ISample> samples = getExperiment().getSamples();

    for (Object item : samples) {
      ISample sample = (ISample) item;
      if (sample.getName().equals(sampleName)) {
        return true;
      }
    }

    return false;
  }

  /**
   * Both flags must hold. The check is made fresh on each call, so layout, column count and
   * grouping all follow the plate's current setting.
   */
  protected boolean isMultiZone() {
    IPlate plate = getExperiment().getPlate();
    return plate.isMultiZoneable() && plate.isMultiZoneEnabled();
  }

  /**
   * A well with three detector tasks yields three rows, one per array entry. A well with none
   * still appears, as one row with a null detector task.
   */
  protected List<WellRow> getWellRows() {
    List<WellRow> wellRows = new ArrayList<WellRow>();
    IPlate plate = getExperiment().getPlate();

    int wellCount = plate.getWellCount();
    for (int i = 0; i < wellCount; i++) {
      IWell well = plate.getWell(i);
      DetectorTask[] detectorTasks = well.getDetectorTasks();

      int taskCount = detectorTasks.length;
      if (taskCount > 0) {
        for (int taskIndex = 0; taskIndex < taskCount; taskIndex++) {
          DetectorTask detectorTask = detectorTasks[taskIndex];
          wellRows.add(new PMSetupPlateTableRow(this, detectorTask, well));
        }
      } else // add a row with just the Well name attribute set
      {
        wellRows.add(new PMSetupPlateTableRow(this, null, well));
      }
    }

    // Return the final list of WellRows
    return wellRows;
  }

  /**
   * Builds a fresh map holding only the changed well's list and applies it with updateFeatureMap.
   * When the detector is already listed, the new map has no keys, so nothing is updated and false
   * is returned. A failure while adding returns false; a failure while updating prints the stack
   * trace and also returns false.
   */
  private boolean addDetectorTask(IDetector detector, String task, int index) {
    boolean changed = false;
    IPlate plate = this.getExperiment().getPlate();

    DetectorTaskMap oldDtMap = (DetectorTaskMap) plate.getFeatureMap(Feature.DETECTOR_TASK);
    DetectorTaskMap newDtMap = (DetectorTaskMap) DetectorTaskMap.newFeatureMap(Feature.DETECTOR_TASK);
    newDtMap.setMaxBinCount(plate.getBinCount());

    plate.getPlateType();

    DetectorTaskList dtList = oldDtMap.getDetectorTaskList(index);
    // The passive reference dye is copied onto the list before the detector lookup, so it travels
    // with the list into the new map.
    dtList.setPassiveRefDye(plate.getPassiveReferenceDye());
    DetectorTask detectorTask = dtList.getDetectorTask(detector);

    if (detectorTask == null) {
      try {
        this.addDetectorTaskToList(dtList, new DetectorTask(detector, task));
        newDtMap.setDetectorTaskList(index, dtList);
      } catch (Exception ex) {
        return false;
      }
    }

    // Mark flag if anything was changed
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

  /**
   * Override hook for how a task joins a list; any exception it throws makes addDetectorTask
   * return false.
   */
  protected void addDetectorTaskToList(DetectorTaskList dtList, DetectorTask task) {
    dtList.add(task);
  }
}

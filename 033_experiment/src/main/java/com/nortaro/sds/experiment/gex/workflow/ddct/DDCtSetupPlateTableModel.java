/*
 * Backs the DDCt setup plate table, where each row is a plate well addressed by its row index, and
 * turns cell edits into changes on the experiment model. getColumnNames and getColumnClasses
 * choose one of four parallel layouts. setValueAt and the replicate grouping look columns up by
 * name in the chosen layout, so indexes stay right whether or not the zone column is present.
 * Sample, biogroup and target edits either reuse an item of that name from the experiment or
 * create and register it first. Task and dye edits that cannot be applied add the well name to
 * ExcelAdapterUtils lists and do not throw.
 */
package com.nortaro.sds.experiment.gex.workflow.ddct;

import com.nortaro.sds.experiment.gex.workflow.setup.GEXSetupPlateTableModel;
import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.experiment.ExcelAdapterUtils;
import com.nortaro.sds.platform.experiment.ExperimentUtils;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.BiologicalReplicateGroup;
import com.nortaro.sds.platform.experimentworkflow.SetupPlateTableConstants;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.DetectorFactory;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.Dye;
import com.nortaro.sds.platform.reagent.DyeCache;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.swing.treetable.DefaultGroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.GroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.WellName;
import com.nortaro.sds.platform.swing.util.ColorUtilities;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.util.ArrayList;
import java.util.List;

public class DDCtSetupPlateTableModel extends GEXSetupPlateTableModel
{
    private static final long serialVersionUID = -791795428874763104L;
    /**
     * Column order for a single-zone plate without the biogroup column; the _WITH_ZONES arrays
     * insert the zone column right after the well, and the _BIO arrays insert the biogroup column
     * right after the sample.
     */
    private static final String[] COLUMN_NAMES = { WELL_COLUMN_NAME, SAMPLE_COLUMN_NAME, PROBE_COLUMN_NAME,
        TASK_COLUMN_NAME, DYES_COLUMN_NAME, COMMENTS_COLUMN_NAME };
    private static final String[] COLUMN_NAMES_BIO = { WELL_COLUMN_NAME, SAMPLE_COLUMN_NAME, BIOGROUP_COLUMN_NAME, PROBE_COLUMN_NAME,
        TASK_COLUMN_NAME, DYES_COLUMN_NAME, COMMENTS_COLUMN_NAME };
    private static final String[] COLUMN_NAMES_WITH_ZONES = { WELL_COLUMN_NAME, ZONE_COLUMN_NAME, SAMPLE_COLUMN_NAME, PROBE_COLUMN_NAME,
        TASK_COLUMN_NAME, DYES_COLUMN_NAME, COMMENTS_COLUMN_NAME };
    private static final String[] COLUMN_NAMES_WITH_ZONES_BIO = { WELL_COLUMN_NAME, ZONE_COLUMN_NAME, SAMPLE_COLUMN_NAME, BIOGROUP_COLUMN_NAME, PROBE_COLUMN_NAME,
        TASK_COLUMN_NAME, DYES_COLUMN_NAME, COMMENTS_COLUMN_NAME };
    /**
     * Each class array matches the name array with the same suffix in length and order (6, 7, 7
     * and 8 entries), with WellName for the first column and String for the rest; a change to one
     * array needs the same change to its partner.
     */
    private static final Class[] COLUMN_CLASSES = { WellName.class, String.class, String.class, String.class, String.class, String.class };
    private static final Class[] COLUMN_CLASSES_BIO = { WellName.class, String.class, String.class, String.class, String.class, String.class, String.class };
    private static final Class[] COLUMN_CLASSES_WITH_ZONES = { WellName.class, String.class, String.class, String.class, String.class, String.class, String.class };
    private static final Class[] COLUMN_CLASSES_WITH_ZONES_BIO = { WellName.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class };

    public DDCtSetupPlateTableModel(IExperiment experiment)
    {
        super(experiment);
    }

    @Override
    protected GroupingStrategy getReplicateGroupingStrategy()
    {
        // Replicate grouping keys on the sample and probe columns, whose indexes are looked up by
        // name so they follow the layout in use: in the multi-zone biogroup layout they are 2 and
        // 4.
        return new DefaultGroupingStrategy(SetupPlateTableConstants.REPLICATES_GROUP, new int[] {
            getIndexForColumnWithName(SAMPLE_COLUMN_NAME), getIndexForColumnWithName(PROBE_COLUMN_NAME) }, SetupPlateTableConstants.NO_REPLICATES_TITLE);
    }

    @Override
    protected String[] getColumnNames()
    {
        String[] columnNames = COLUMN_NAMES;

        // A multi-zone plate adds the zone column; isBioGroupRequired decides whether the biogroup
        // column is added as well.
        if (isMultiZone())
        {
            columnNames = isBioGroupRequired() ? COLUMN_NAMES_WITH_ZONES_BIO : COLUMN_NAMES_WITH_ZONES;
        }
        else
        {
            columnNames = isBioGroupRequired() ? COLUMN_NAMES_BIO : COLUMN_NAMES;
        }

        return columnNames;
    }

    private boolean isBioGroupRequired()
    {
        // Returns true, so both getColumnNames and getColumnClasses pick the layouts that include
        // the biogroup column.
        return true;
    }

    @Override
    protected Class[] getColumnClasses()
    {
        Class[] columnClasses = COLUMN_CLASSES;

        // Must make the same choice as getColumnNames so that each column's class lines up with
        // its name.
        if (isMultiZone())
        {
            columnClasses = isBioGroupRequired() ? COLUMN_CLASSES_WITH_ZONES_BIO : COLUMN_CLASSES_WITH_ZONES;
        }
        else
        {
            columnClasses = isBioGroupRequired() ? COLUMN_CLASSES_BIO : COLUMN_CLASSES;
        }

        return columnClasses;
    }


    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
        // A null edit leaves the model unchanged; non-null values are cast to String below, so
        // editors must supply strings. The row index doubles as the well index on the plate, and
        // the edited column is identified by its name in the current layout.
        if (aValue == null)
        {
            return;
        }

        // figure out which column we will be editing
        if (SAMPLE_COLUMN_NAME.equals(getColumnNames()[columnIndex]))
        {
            String sampleName = (String) aValue;

            // Blank or whitespace-only names are ignored, so a well's sample cannot be cleared
            // through this cell.
            if (sampleName.trim().length() == 0)
            {
                return;
            }
            // A new name creates a sample with the next sample color and appends it to the
            // experiment's sample list, which is set back on the experiment before the well is
            // pointed at the sample.
            if (!isExistingSample(sampleName))
            {
                IPlate plate = this.getExperiment().getPlate();
                IWell well = plate.getWell(rowIndex);
                ISample sample = ModelFactory.newSample(sampleName);
                sample.setColor(ColorUtilities.getNextSampleColor(getExperiment()));

                // add to list of exp samples
                List<ISample> samples = this.getExperiment().getSamples();
                samples.add(sample);
                this.getExperiment().setSamples(samples);

                well.putFeature(Feature.SAMPLE, sample);
            }
            else
            {
                IPlate plate = this.getExperiment().getPlate();
                IWell well = plate.getWell(rowIndex);
                // Names are compared with equals, so matching is case-sensitive and the first
                // sample with that name is assigned.
                for (ISample sample : this.getExperiment().getSamples())
                {
                    if (sample.getName().equals(sampleName))
                    {
                        well.putFeature(Feature.SAMPLE, sample);
                        break;
                    }
                }
            }
        }
        else if (BIOGROUP_COLUMN_NAME.equals(getColumnNames()[columnIndex]))
        {
            String bioGroupName = (String) aValue;

            if (bioGroupName.trim().length() == 0)
            {
                return;
            }
            // A new name creates a group holding the well's sample, if the well has one, and that
            // sample records the group name; the experiment's group list is copied, extended and
            // set back.
            if (!isExistingBioGroup(bioGroupName))
            {
                IPlate plate = this.getExperiment().getPlate();
                IWell well = plate.getWell(rowIndex);
                BiologicalReplicateGroup bioGroup = ModelFactory.newBioGroup(bioGroupName);
                List<ISample> sampleList = new ArrayList<ISample>();
                if (well.getSample() != null)
                {
                    well.getSample().setBioGroupName(bioGroupName);
                    sampleList.add(well.getSample());
                }

                bioGroup.setSampleList(sampleList);

                List<BiologicalReplicateGroup> bioGroups = new ArrayList<BiologicalReplicateGroup>();
                bioGroups.addAll(getExperiment().getBiologicalGroups());
                bioGroups.add(bioGroup);
                getExperiment().setBiologicalGroups(bioGroups);
            }
            else
            {
                IPlate plate = this.getExperiment().getPlate();
                IWell well = plate.getWell(rowIndex);
                // With an existing name, only a well that has a sample is changed: the first group
                // with that name that does not yet list the sample gets it, and the sample takes
                // the group's name and color. If the sample is already listed, nothing changes.
                if (well.getSample() != null)
                for (BiologicalReplicateGroup bioGroup : getExperiment().getBiologicalGroups())
                {
                    if (bioGroup.getName().equals(bioGroupName) && !bioGroup.getSampleList().contains(well.getSample()))
                    {
                        well.getSample().setBioGroupName(bioGroup.getName());
                        well.getSample().setBioGroupColor(bioGroup.getColor());
                        bioGroup.getSampleList().add(well.getSample());
                        break;
                    }
                }
            }
        }
        else if (PROBE_COLUMN_NAME.equals(getColumnNames()[columnIndex]))
        {
            String targetName = (String) aValue;
            if (targetName.trim().length() == 0)
            {
                return;
            }

            // A new target name creates a detector with the next detector color and the
            // experiment's chemistry type, registers it on the experiment, then adds it to the
            // well with the default UNKNOWN task.
            if (!isExistingDetector(targetName))
            {
                this.getExperiment().getPlate();
                IDetector detector = DetectorFactory.getInstance().createNewItem(targetName, ColorUtilities.getNextDetectorColor(getExperiment()),
                    this.getExperiment().getChemistryType());

                // add detector to exp detectors
                List<IDetector> detectors = this.getExperiment().getDetectors();
                detectors.add(detector);
                this.getExperiment().setDetectors(detectors);

                // create new default task for that detector
                addDetectorTask(detector, "UNKNOWN", rowIndex);
            }
            else
            {
                this.getExperiment().getPlate();
                // An existing target is matched by exact, case-sensitive name, and only the first
                // match is added to the well with an UNKNOWN task.
                for (IDetector detector : this.getExperiment().getDetectors())
                {
                    if (detector.getName().equals(targetName))
                    { // create new default task for that detector
                        addDetectorTask(detector, "UNKNOWN", rowIndex);
                        break;
                    }
                }
            }
        }
        else if (TASK_COLUMN_NAME.equals(getColumnNames()[columnIndex]))
        {
            String taskName = (String) aValue;
            IPlate plate = this.getExperiment().getPlate();
            IWell well = plate.getWell(rowIndex);

            // Only NTC and UNKNOWN are accepted here; any other name, for example STANDARD, adds
            // the well's name to the affected task list and leaves every task on the well
            // unchanged.
            if (taskName.equals("NTC") || taskName.equals("UNKNOWN"))
            {

            }
            else
            {

                String values = well.getName();
                ExcelAdapterUtils.getEffectedTaskList().add(values);
            }

            // Slots in the task array may be null or lack a detector; the new task goes only to
            // the first slot that has a detector, and the loop then stops.
            DetectorTask[] detectorTasks = well.getDetectorTasks();
            int taskCount = detectorTasks.length;
            if (taskCount > 0)
            {
                for (int taskIndex = 0; taskIndex < taskCount; ++taskIndex)
                {
                    DetectorTask detectorTask = detectorTasks[taskIndex];

                    // Well may not contain a task
                    if (detectorTask != null)
                    {
                        if (detectorTask.getDetector() != null)
                        {
                            String task = "UNKNOWN";

                            if (taskName.equals("NTC") || taskName.equals("UNKNOWN"))
                            {
                                task = taskName;
                                detectorTask.setTask(task);
                                updateDetectorTask(detectorTask, taskIndex, rowIndex);
                                break;
                            }
                        }

                    }
                }
            }
        }
        else if (DYES_COLUMN_NAME.equals(getColumnNames()[columnIndex]))
        {

            String dyeName = (String) aValue;
            // The split stops at the first hyphen, so input such as A-B-C gives reporter A and
            // quencher B-C, while input with no hyphen gives a single part.
            String[] dyeCombined = dyeName.split("-", 2);
            IPlate plate = this.getExperiment().getPlate();
            IWell well = plate.getWell(rowIndex);

            // Input without a hyphen cannot name both dyes, so the well is flagged in the affected
            // target list and nothing changes.
            if (dyeCombined.length < 2)
            {

                String values = well.getName();
                ExcelAdapterUtils.getEffectedTargetList().add(values);
                return;
            }

            String reporter = dyeCombined[0];
            String quencher = dyeCombined[1];

            // Both names must resolve to dyes in the dyeCache bean; if either is unknown, the well
            // is flagged and no detector is touched.
            DyeCache mgr = (DyeCache) SDSApplicationContextFactory.buildContext().getBean("dyeCache");
            Dye dyeReporter = mgr.getDyeByName(reporter);
            Dye dyeQuencher = mgr.getDyeByName(quencher);

            if (dyeReporter == null || dyeQuencher == null)
            {

                String values = well.getName();
                ExcelAdapterUtils.getEffectedTargetList().add(values);
                return;
            }
            // Each detector on the well is updated separately, and the reporter and quencher
            // checks are independent, so the quencher can change even when the reporter change was
            // refused.
            DetectorTask[] detectorTasks = well.getDetectorTasks();
            int taskCount = detectorTasks.length;

            if (taskCount > 0)
            {
                for (int taskIndex = 0; taskIndex < taskCount; ++taskIndex)
                {
                    DetectorTask detectorTask = detectorTasks[taskIndex];
                    if (detectorTask != null)
                    {
                        IDetector detector = detectorTask.getDetector();
                        if (detector != null)
                        {

                            // try the reporter first.
                            if (!detector.getReporterDyeName().equals(reporter) && reporter != null && reporter.length() != 0)
                            {

                                // The reporter changes only when it differs from the current one
                                // and ExperimentUtils allows the change on this plate; a refused
                                // change flags the well instead.
                                if (ExperimentUtils.canChangeDetectorDye(plate, detector, reporter))
                                {
                                    detector.setReporterDyeName(reporter);
                                }
                                else
                                {

                                    String values = well.getName();
                                    ExcelAdapterUtils.getEffectedTargetList().add(values);
                                }
                            }

                            // now for the quencher.
                            if (!detector.getQuencherDyeName().equals(quencher) && quencher != null && quencher.length() != 0)
                            {
                                // use the requested quencher if changing to it is legal,
                                // otherwise fall back to the reporter's default quencher;
                                // if neither is legal, only flag the well.

                                String defaultCompatibleQuencher = dyeReporter.getDefaultQuencher().getName();
                                // The fallback quencher is the default of the reporter dye looked
                                // up above, even if the detector kept its old reporter.
                                if (ExperimentUtils.canChangeDetectorDye(plate, detector, quencher))
                                {
                                    detector.setQuencherDyeName(quencher);
                                }
                                else if (ExperimentUtils.canChangeDetectorDye(plate, detector, defaultCompatibleQuencher))
                                {

                                    // Falling back still flags the well, so the substitution is
                                    // reported along with outright failures.
                                    String values = well.getName();
                                    ExcelAdapterUtils.getEffectedTargetList().add(values);
                                    detector.setQuencherDyeName(defaultCompatibleQuencher);
                                }
                                else
                                {

                                    String values = well.getName();
                                    ExcelAdapterUtils.getEffectedTargetList().add(values);
                                }

                            }
                        }
                    }
                }
            }
        }
        else if (COMMENTS_COLUMN_NAME.equals(getColumnNames()[columnIndex]))
        {
            String commentsValue = (String) aValue;
            IPlate plate = this.getExperiment().getPlate();
            // The comment is stored against the row index in the plate's COMMENT feature map;
            // unlike the other columns, a blank string is stored as given.
            plate.getFeatureMap(Feature.COMMENT).setFeatureValue(rowIndex, commentsValue);
        }
    }

}

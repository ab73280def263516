package com.nortaro.sds.experiment.gex.wizard;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.SetupPlateTableConstants;
import com.nortaro.sds.platform.experimentworkflow.SetupPlateTableRow;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.swing.treetable.AbstractPlateTableModel;
import com.nortaro.sds.platform.swing.treetable.ColumnGroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.DefaultGroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.GroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.NoGroupsGroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.RowGroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.WellName;
import com.nortaro.sds.platform.swing.treetable.WellRow;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * The central table model for the entire plate.
 */
public class DefaultSetupPlateTableModel
    extends AbstractPlateTableModel
{
    /**
     * Default serial version UID.
     */
    private static final long serialVersionUID = -5162762432480056076L;

    /**
     * Declared ahead of the column-name constants because their static initializers read it, and
     * Java rejects a forward reference to a static field by its simple name.
     */
    private static final I18nHelper i18nHelper = new I18nHelper(DefaultSetupPlateTableModel.class);

    /**
     * Total number of columns in the table.
     */
    public static final int TOTAL_COLUMNS = 7;

    /**
     * Column index of the "Well" column.
     */
    public static final int WELL_COLUMN_INDEX = 0;
    
    /**
     * Column index of the "Sample" column.
     */
    public static final int SAMPLE_COLUMN_INDEX = 1;
    
    /**
     * Column index of the "Probe" (or detector) column.
     */
    public static final int PROBE_COLUMN_INDEX = 2;
    
    /**
     * Column index of the "Task" column.
     */
    public static final int TASK_COLUMN_INDEX = 3;
    
    /**
     * Column index of the "Dye" column.
     */
    public static final int DYE_COLUMN_INDEX = 4;
    
    /**
     * Column index of the "Quantity" column.
     */
    private static final int QTY_COLUMN_INDEX = 5;
    
    /**
     * Column index of the "Comments" column.
     */
    public static final int COMMENTS_COLUMN_INDEX = 6;

    /**
     * Name for the "Well" column
     */
    public static final String WELL_COLUMN_NAME =
        i18nHelper.getMessage("WELL");

    /**
     * Name for the "Sample" column.
     */
    public static final String SMAPLE_COLUMN_NAME =
        i18nHelper.getMessage("SAMPLE");

    /**
     * Name for the "Probe" (or detector) column.
     */
    public static final String PROBE_COLUMN_NAME =
        i18nHelper.getMessage("DETECTOR");

    /**
     * Name for the "Task" column.
     */
    public static final String TASK_COLUMN_NAME =
        i18nHelper.getMessage("TASK");

    /**
     * Name for the "Dye" column.
     */
    public static final String DYE_COLUMN_NAME =
        i18nHelper.getMessage("DYE");

    /**
     * Name for the "Quantity" column.
     */
    public static final String QUANTITY_COLUMN_NAME =
        i18nHelper.getMessage("QUANTITY");

    /**
     * Name for the "Comments" column.
     */
    public static final String COMMENTS_COLUMN_NAME =
        i18nHelper.getMessage("COMMENTS");

    /**
     * Names of the columns.
     */
    private static final String[] COLUMN_NAMES = {
        WELL_COLUMN_NAME, SMAPLE_COLUMN_NAME,
        PROBE_COLUMN_NAME, TASK_COLUMN_NAME, DYE_COLUMN_NAME,
        QUANTITY_COLUMN_NAME, COMMENTS_COLUMN_NAME };

    /**
     * Array of classes for each column.
     */
    private static final Class[] COLUMN_CLASSES = {
        WellName.class, String.class, String.class, String.class, String.class,
        Float.class, String.class };

    /**
     * Filled lazily by getPossibleGroupingStrategies and kept for the life of the model.
     */
    private GroupingStrategy[] possibleGroupingStrategies;

    /**
     * Constructor.
     */
    public DefaultSetupPlateTableModel(IExperiment experiment)
    {
        super(experiment);
    }

    /**
     * Returns the possible grouping strategies for this model
     */
    protected GroupingStrategy[] getPossibleGroupingStrategies()
    {
        // Built on the first call only; later calls return the same array and the same strategy
        // instances.
        if (possibleGroupingStrategies == null)
        {
            possibleGroupingStrategies = new GroupingStrategy[8];
            possibleGroupingStrategies[SetupPlateTableConstants.NONE_GROUPING_INDEX] = new NoGroupsGroupingStrategy();
            possibleGroupingStrategies[SetupPlateTableConstants.ROW_GROUPING_INDEX] = new RowGroupingStrategy();
            possibleGroupingStrategies[SetupPlateTableConstants.COL_GROUPING_INDEX] = new ColumnGroupingStrategy();
            possibleGroupingStrategies[SetupPlateTableConstants.SAMPLE_GROUPING_INDEX] = new DefaultGroupingStrategy(
                i18nHelper.getMessage("SAMPLE"), SAMPLE_COLUMN_INDEX,
                SetupPlateTableConstants.NO_SAMPLE_TITLE);
            possibleGroupingStrategies[SetupPlateTableConstants.PROBE_GROUPING_INDEX] = new DefaultGroupingStrategy(
                i18nHelper.getMessage("DETECTOR"), PROBE_COLUMN_INDEX,
                SetupPlateTableConstants.NO_PROBE_TITLE);
            possibleGroupingStrategies[SetupPlateTableConstants.TASK_GROUPING_INDEX] = new DefaultGroupingStrategy(
                i18nHelper.getMessage("TASK"), TASK_COLUMN_INDEX,
                SetupPlateTableConstants.NO_TASK_TITLE);
            possibleGroupingStrategies[SetupPlateTableConstants.DYES_GROUPING_INDEX] = new DefaultGroupingStrategy(
                i18nHelper.getMessage("DYE"), DYE_COLUMN_INDEX,
                SetupPlateTableConstants.NO_DYES_TITLE);
            // Replicates group on the sample, probe and quantity columns at once.
            possibleGroupingStrategies[SetupPlateTableConstants.REPLICATES_GROUPING_INDEX] = new DefaultGroupingStrategy(
                SetupPlateTableConstants.REPLICATES_GROUP, new int[] {SAMPLE_COLUMN_INDEX, PROBE_COLUMN_INDEX, QTY_COLUMN_INDEX},
                SetupPlateTableConstants.NO_REPLICATES_TITLE);
        }
        return possibleGroupingStrategies;
    }

    /**
     * Returns the total number of columns in this table
     *
     * @return TOTAL_COLUMNS
     */
    public int getColumnCount()
    {
        return TOTAL_COLUMNS;
    }

    /**
     * Returns the name of each of the columns.
     *
     * @return Array of Strings representing the name of each column in the same
     * order as the values returned by each row object.
     */
    protected String[] getColumnNames()
    {
        // Returns the shared static array itself, so a change made through it is seen by every
        // instance.
        return COLUMN_NAMES;
    }

    /**
     * Returns an array of classes that will be used for setting up the
     * data structure to hold values in this tree table model.
     */
    protected Class[] getColumnClasses()
    {
        return COLUMN_CLASSES;
    }

    /**
     * Ignores changes of the analysis session map.
     *
     * @param e property change event
     *
     * @return false if ANALYSIS_SESSION_MAP, otherwise the superclass's answer
     */
    protected boolean isInterestedEvent(PropertyChangeEvent e)
    {
        // An event passes only if the superclass accepts it as well; this override can narrow the
        // superclass's choice but never widen it.
        return super.isInterestedEvent(e) &&
            !IExperiment.ANALYSIS_SESSION_MAP.equals(e.getPropertyName());
    }

    /**
     * Returns one row per detector task of each well, or a single row
     * without a task for wells that have none.
     *
     * @return list of {@code WellRow}s
     */
    protected List<WellRow> getWellRows()
    {
        List<WellRow> wellRows = new ArrayList<>();
        IPlate plate = getExperiment().getPlate();
        int wellCount = plate.getWellCount();
        // Wells are visited in plate index order, so the rows of one well stay adjacent and keep
        // its task order.
        for (int i = 0; i < wellCount; i++)
        {
            IWell well = plate.getWell(i);
            DetectorTask[] detectorTasks = well.getDetectorTasks();
            int taskCount = detectorTasks.length;
            // A well with N tasks yields N rows and a well with none yields one row with a null
            // task, so every well appears at least once. For example, 96 wells where one has 3
            // tasks and the rest none give 98 rows.
            if (taskCount > 0)
            {
                for(int taskIndex = 0; taskIndex < taskCount; taskIndex++)
                {
                    DetectorTask detectorTask = detectorTasks[taskIndex];
                    wellRows.add(new SetupPlateTableRow(detectorTask, well));
                }
            } else {
                wellRows.add(new SetupPlateTableRow(null, well));
            }
        }

        return wellRows;
    }
}

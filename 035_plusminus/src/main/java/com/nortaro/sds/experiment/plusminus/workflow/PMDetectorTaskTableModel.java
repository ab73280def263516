/*
 * Adapts the platform detector-task table to the Plus/Minus assay with three columns: a tri-state
 * check for assigning each detector to the selected wells, the detector's probe name, and its
 * task. Rows are indexed the same way as the experiment's detector list. Every cell read or write
 * works against the wells currently selected in the grid selection model. A task edit builds a
 * fresh detector-task feature map holding only the changed wells, pushes it to the plate in one
 * update, and then refreshes the table. Task cells on rows whose state is deselected cannot be
 * edited.
 */
package com.nortaro.sds.experiment.plusminus.workflow;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.DetectorTaskTableModel;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.PlateType;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.DetectorTaskList;
import com.nortaro.sds.platform.reagent.DetectorTaskMap;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.nortaro.sds.platform.swing.tristate.TriState;
import com.nortaro.sds.platform.validation.BusinessRuleViolationException;

public class PMDetectorTaskTableModel extends DetectorTaskTableModel {

    private static final long serialVersionUID = -5011264627784413218L;

    /**
     * Column positions used by getValueAt, setValueAt and isCellEditable; they must match the
     * order of COLUMN_NAMES and COLUMN_CLASSES.
     */
    public static final int CHECK_COLUMN_INDEX = 0;

    public static final int PROBE_COLUMN_INDEX = 1;

    public static final int TASK_COLUMN_INDEX = 2;

    private static final String COLUMN_NAMES[] = new String[]
        {
            I18nHelper.getMessage( PMDetectorTaskTableModel.class, "ASSIGN_TO_WELLS" ),
            I18nHelper.getMessage( PMDetectorTaskTableModel.class, "DETECTOR" ),
            I18nHelper.getMessage( PMDetectorTaskTableModel.class, "TASK" )
        };

    /**
     * Per-column value types reported to the table, in the same order as the column names.
     */
    private static final Class COLUMN_CLASSES[] = new Class[]
        {
            TriState.class,
            String.class,
            String.class
        };

    /**
     * Constructor for PMDetectorTaskTableModel.
     * @param experiment
     * @param gridSelectionModel
     */
    public PMDetectorTaskTableModel( IExperiment experiment,
                                     GridSelectionModel gridSelectionModel )
    {
        super( experiment, gridSelectionModel );
    }

    /**
     * Adds a task to a well's list; if the list rejects it with a business-rule violation, a new
     * BusinessRuleViolationException carrying only the original message is thrown to the caller.
     */
    protected void addDetectorTaskToList( DetectorTaskList dtList,
                                          DetectorTask task )
    {
        BusinessRuleViolationException exception = null;

        try
        {
            dtList.add( task );
        }

        catch( BusinessRuleViolationException brve )
        {
            exception = brve;

            // Try other tasks and return at first success.

            if( exception == null )
            {
                final String tasks[] = { "UNKNOWN", "IPC", "NTC" };

                for( int i = 0; i < tasks.length; i++ )
                {
                    task.setTask( tasks[i] );

                    if( dtList.canAdd( task ) )
                    {
                        dtList.add( task );

                        return;
                    }
                }

                return;
            }

            throw new BusinessRuleViolationException( exception.getMessage() );
        }
    }

    public Class<?> getColumnClass( int columnIndex )
    {
        return COLUMN_CLASSES[columnIndex];
    }

    public int getColumnCount()
    {
        return COLUMN_NAMES.length;
    }

    public String getColumnName( int columnIndex )
    {
        return COLUMN_NAMES[columnIndex];
    }

    /**
     * The check column is editable only while at least one well is selected, so an empty selection
     * makes it read-only. A task cell is editable unless its row's state is DESELECTED. The probe
     * column never is.
     */
    public boolean isCellEditable( int rowIndex, int columnIndex )
    {
        if( columnIndex == CHECK_COLUMN_INDEX )
        {
            return getGridSelectionModel().getSelectedCoordinates().length > 0;
        }

        else if( columnIndex == TASK_COLUMN_INDEX )
        {
            TriState state =
                getStates().get( rowIndex );

            return (state != TriState.DESELECTED);
        }

        else
        {
            return false;
        }
    }

    /**
     * The check column returns the stored state for the row. The task column passes that state,
     * the detector and the currently selected wells to getTask, which supplies the displayed
     * value.
     */
    public Object getValueAt( int rowIndex, int columnIndex )
    {
        IDetector detector =
            getExperiment().getDetectors().get( rowIndex );

        switch( columnIndex )
        {
            case CHECK_COLUMN_INDEX:
                return getStates().get( rowIndex );

            case PROBE_COLUMN_INDEX:
                return getProbeName( detector );

            case TASK_COLUMN_INDEX:

                // Flatten rows and columns to a simple vector.

                GridCoordinate[] coords =
                    getGridSelectionModel().getSelectedCoordinates();

                return getTask(
                    getStates().get( rowIndex ),
                    detector,
                    coords );

            default:
                return null;
        }
    }

    /**
     * A check change always counts as a change. A task change counts only if updateTask reports
     * that the plate was updated. refresh runs only when something changed, so a rejected edit
     * leaves the table as it was; writes to the probe column are ignored.
     */
    public void setValueAt( Object aValue, int rowIndex, int columnIndex )
    {
        boolean changed = false;

        // Flatten rows and columns to a simple vector.

        GridCoordinate[] coords =
            getGridSelectionModel().getSelectedCoordinates();

        IDetector detector =
            getExperiment().getDetectors().get( rowIndex );

        if( detector != null )
        {
            switch( columnIndex )
            {
                case CHECK_COLUMN_INDEX:
                    updateState( (TriState)aValue, detector, coords );
                    changed = true;

                    break;

                case TASK_COLUMN_INDEX:
                    changed =
                        updateTask(
                            getStates().get( rowIndex ),
                            (String)aValue,
                            detector,
                            coords );

                    break;
            }

            if( changed )
            {
                refresh();
            }
        }
    }

    /**
     * Returns false without touching the plate when the task is null or the row is deselected.
     */
    protected boolean updateTask( TriState state,
                                  String taskString,
                                  IDetector detector,
                                  GridCoordinate[] coords )
    {
        String taskType = taskString;

        if (taskType != null && state != TriState.DESELECTED)
        {
            boolean changed = false;
            IPlate plate = getExperiment().getPlate();
            plate.canAddDetectorTask( coords, null );
            // The old map is read per well. The new map starts empty and receives lists only for
            // wells where the detector already has a task, so other selected wells are left alone.
            DetectorTaskMap oldDtMap =
                (DetectorTaskMap)plate.getFeatureMap( Feature.DETECTOR_TASK );
            DetectorTaskMap newDtMap =
                (DetectorTaskMap)DetectorTaskMap.newFeatureMap( Feature.DETECTOR_TASK );
            // The new map is sized to the plate's bin count before any list is stored in it.
            newDtMap.setMaxBinCount( getExperiment().getPlate().getBinCount() );
            PlateType pType = plate.getPlateType();

            for( int i = 0; i < coords.length; i++ )
            {
                // Converts the grid coordinate to the plate's linear well index, which keys both
                // maps.
                int index = pType.toIndex( coords[i] );
                DetectorTaskList dtList =
                    oldDtMap.getDetectorTaskList( index );
                DetectorTask detectorTask =
                    dtList.getDetectorTask( detector );

                if( detectorTask != null )
                {
                    DetectorTask proposedTask =
                        new DetectorTask( detectorTask.getDetector(), taskType );

                    // The first well whose list refuses the proposed task ends the edit with a
                    // message, and no map is sent to the plate.
                    if( dtList.canEdit( detectorTask, proposedTask ) )
                    {
                        try
                        {
                            detectorTask.setTask( taskType );
                            dtList.set( detectorTask );
                            newDtMap.setDetectorTaskList( index, dtList );
                        }

                        catch( Exception ex )
                        {
                            displayError( ex.getMessage() );

                            return false;
                        }
                    }

                    else
                    {
                        displayValidCombinations();

                        return false;
                    }
                }
            }

            // If no selected well carried the detector, the map has no keys, the plate is not
            // updated and false is returned. Example: three wells selected and the detector on two
            // of them gives a map with two keys and one plate update.
            if( newDtMap.getFeatureKeys().size() > 0 )
            {
                try
                {
                    plate.updateFeatureMap( newDtMap );
                    changed = true;
                }

                catch( Exception ex )
                {
                    displayError( ex.getMessage() );
                }
            }
            return changed;
        }
        return false;
    }

    /**
     * Shown when a well's task list refuses the requested task for this detector.
     */
    protected void displayValidCombinations()
    {
        displayError( I18nHelper.getMessage( PMDetectorTaskTableModel.class, "PMDetectorTaskTableModel.DISPLAY_ERROR" ));
    }
}

/*
 * Table model behind the melt-curve detector assignment table. Each row is one experiment
 * detector, and its columns hold a tri-state check, the detector's probe name and its task. Reads
 * and writes act on the wells currently selected in the grid selection model, and the per-row
 * tri-states come from the base class. Column names and classes are fixed arrays indexed by the
 * three public column constants, which the assignment panel also uses to set renderers and widths.
 */
package com.nortaro.sds.experiment.meltingcurve.workflow;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.DetectorTaskTableModel;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.nortaro.sds.platform.swing.tristate.TriState;

/**
 * Detector assignment table model
 */
public class MCDetectorTaskTableModel extends DetectorTaskTableModel
{
    private static final long serialVersionUID = 3275097321155743386L;
    
    /**
     * These are indices into COLUMN_NAMES and COLUMN_CLASSES, so reordering needs matching changes
     * in both arrays and in MCDetectorAssignmentPanel.
     */
    public static final int CHECK_COLUMN_INDEX = 0;
    public static final int PROBE_COLUMN_INDEX = 1;
    public static final int TASK_COLUMN_INDEX = 2;

    /**
     * The messages are looked up once when the class loads, and the headers keep those texts
     * afterwards.
     */
    private static final String[] COLUMN_NAMES = 
    {
        I18nHelper.getMessage(MCDetectorTaskTableModel.class, "ASSIGN_TO_WELLS"),
        I18nHelper.getMessage(MCDetectorTaskTableModel.class, "DETECTOR"), 
        I18nHelper.getMessage(MCDetectorTaskTableModel.class, "TASK")
    };
    /**
     * The check column reports TriState and the other two report String, matching what getValueAt
     * returns.
     */
    private static final Class[] COLUMN_CLASSES = new Class[] { TriState.class, String.class, String.class };

    public MCDetectorTaskTableModel(IExperiment experiment, GridSelectionModel gridSelectionModel)
    {
        super(experiment, gridSelectionModel);
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnClass(int)
     */
    @Override
    public Class<?> getColumnClass(int columnIndex)
    {
        // There is no bounds check: an index outside 0 to 2 throws ArrayIndexOutOfBoundsException.
        return COLUMN_CLASSES[columnIndex];
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    @Override
    public int getColumnCount()
    {
        return COLUMN_NAMES.length;
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    @Override
    public String getColumnName(int columnIndex)
    {
        return COLUMN_NAMES[columnIndex];
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        // The check column is editable only while at least one well is selected. With an empty
        // selection there are no wells to assign to.
        if (columnIndex == CHECK_COLUMN_INDEX)
        {
            return getGridSelectionModel().getSelectedCoordinates().length > 0;
        }
        else if (columnIndex == TASK_COLUMN_INDEX)
        {
            // The task can be edited for any row state other than DESELECTED.
            TriState state = getStates().get(rowIndex);
            return state != TriState.DESELECTED;
        }

        return false;
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        // The row index is used directly as an index into the experiment's detector list.
        IDetector detector = getExperiment().getDetectors().get(rowIndex);
        switch (columnIndex)
        {
            case CHECK_COLUMN_INDEX:
                return getStates().get(rowIndex);
            case PROBE_COLUMN_INDEX:
                return getProbeName(detector);
            case TASK_COLUMN_INDEX:
                // The task shown depends on the row's check state and on every selected well, as
                // resolved by the base getTask.
                GridCoordinate[] coords = getGridSelectionModel().getSelectedCoordinates();
                return getTask(getStates().get(rowIndex), detector, coords);
        }
        
        // Any column other than the three constants yields null.
        return null;
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
     */
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
        boolean changed = false;
        GridCoordinate[] coords = getGridSelectionModel().getSelectedCoordinates();
        IDetector detector = getExperiment().getDetectors().get(rowIndex);

        if (detector != null)
        {
            switch (columnIndex)
            {
                case CHECK_COLUMN_INDEX:
                    // Applies the new tri-state to the detector across all selected wells, and
                    // always counts as a change.
                    updateState((TriState)aValue, detector, coords);
                    changed = true;
                    break;
                case TASK_COLUMN_INDEX:
                    // A task edit passes along the row's current check state, and it counts as a
                    // change only when updateTask reports one.
                    changed = updateTask(getStates().get(rowIndex), (String)aValue, detector, coords);
                    break;
            }
            
            // refresh runs only after a change, so a task edit that updates nothing leaves the
            // table as it is.
            if (changed)
            {
                refresh();
            }
        }
    }

}

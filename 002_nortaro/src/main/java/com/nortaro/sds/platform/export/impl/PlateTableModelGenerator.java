/*
 * Builds the tall, non-editable plate-layout table for an experiment, with one row per detector
 * task in each well, or a single row for a well that has none. configureColumnKeys lays out the
 * column keys first. Each row map is then filled by setIExRowMap and added to the table. Finally
 * the finished table's columns are copied into the column info container, which is stored on the
 * preferences before updateColumnInfoContainer runs. Without a plate the result is an empty 0 by 0
 * model.
 */
package com.nortaro.sds.platform.export.impl;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.export.ColumnInfoContainer;
import com.nortaro.sds.platform.export.IExportPreference;
import com.nortaro.sds.platform.export.IExportable;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.IDetector;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.table.TableModel;

public class PlateTableModelGenerator extends AbstractExperimentTableModelGenerator
{
    /**
     * Decides whether the QUANTITY column is laid out; it is read on every getTallTableModel call,
     * so one instance always builds the same column set.
     */
    private boolean includeQty = false;


    public PlateTableModelGenerator()
    {
        this(false);
    }

    public PlateTableModelGenerator(boolean includeQty)
    {
        this.includeQty = includeQty;
    }


    /**
     * Fixes the column order: well, any zone column from addZoneColumnIfNeeded, sample, the two
     * biogroup columns for some experiment types, target, task, reporter, quencher, the optional
     * quantity and comments last. With includeQuantity false and no biogroup this gives nine keys
     * plus any zone column.
     */
    private static void configureColumnKeys(IExperiment experiment, BasicNonEditableTableModel tableData, boolean includeQuantity)
    {
        ArrayList<String> columnKeys = new ArrayList<String>();
        columnKeys.add("IExportConstants.WELL");
        addZoneColumnIfNeeded(columnKeys, experiment);
        columnKeys.add("IExportConstants.SAMPLE_NAME");
        columnKeys.add("IExportConstants.SAMPLE_COLOR");
        if (isBioGroupRequired(experiment))
        {
            columnKeys.add("IExportConstants.BIOGROUP_NAME");
            columnKeys.add("IExportConstants.BIOGROUP_COLOR");
        }
        columnKeys.add("IExportConstants.TARGET_NAME");
        columnKeys.add("IExportConstants.TARGET_COLOR");
        columnKeys.add("IExportConstants.TASK");
        columnKeys.add("IExportConstants.REPORTER");
        columnKeys.add("IExportConstants.QUENCHER");
        if (includeQuantity)
            columnKeys.add("IExportConstants.QUANTITY");
        columnKeys.add("IExportConstants.COMMENTS");
        tableData.setColumnKeys(columnKeys);
    }

    /**
     * True only when the experiment type ID exactly matches "Std", "rq" or "rsc"; the comparison
     * is case sensitive.
     */
    private static boolean isBioGroupRequired(IExperiment experiment)
    {
        if (experiment.getExperimentType().getID().equals("Std") || experiment.getExperimentType().getID().equals("rq")
            || experiment.getExperimentType().getID().equals("rsc"))
            return true;
        else
            return false;
    }


    @Override
    protected TableModel getTallTableModel(IExportable exportable, IExportPreference preferences,
        ColumnInfoContainer container)
    {
        // setup
        BasicNonEditableTableModel tableData = new BasicNonEditableTableModel();
        setColumnNames(tableData);
        IExperiment experiment = (exportable instanceof IExperiment) ? (IExperiment) exportable : null;
        configureColumnKeys(experiment, tableData, includeQty);

        TableModel retVal = null;
        // get the plate
        IPlate plate = (experiment != null) ? experiment.getPlate() : null;
        if (plate != null)
        {
            IWell[] wells = plate.getAllWells();
            int numOfWells = (wells != null) ? wells.length : 0;
            for (int i = 0; i < numOfWells; i++)
            {
                IWell well = wells[i];
                DetectorTask[] detectorTasks = well.getDetectorTasks();
                // A well with no detector tasks still gets one row with a null detector, so every
                // well appears; a well with two tasks yields two rows.
                if (detectorTasks.length == 0)
                {
                    HashMap<String, Object> rowMap = new HashMap<String, Object>();
                    setIExRowMap(experiment, well, null, rowMap);
                    tableData.addTableRow(rowMap);
                }
                else
                {
                    // iterate over detector tasks
                    for (DetectorTask detectorTask : detectorTasks)
                    {
                        HashMap<String, Object> rowMap = new HashMap<String, Object>();
                        IDetector detector = detectorTask.getDetector();
                        setIExRowMap(experiment, well, detector, rowMap);
                        tableData.addTableRow(rowMap);
                    }
                }
            }
            // now go back in to update the column info container
            addTableColumnsToContainer(container, tableData);
            // The container is filled from the finished table's columns and handed to the
            // preferences before updateColumnInfoContainer runs with them.
            preferences.setColumnInfoContainer(container);
            updateColumnInfoContainer(exportable, preferences, container);

            retVal = tableData;
        }
        else
        {
            // no plate
            retVal = new AbstractTableModelGenerator.DefaultNonEditableTableModel(0, 0);
        }
        return retVal;
    }


}

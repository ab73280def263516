/*
 * Turns an experiment's multicomponent fluorescence readings, indexed by well, cycle and bin, into
 * non-editable tables in three layouts. The tall layout has one row per cycle and well and one
 * column per bin. The well-wide layout has one row per cycle and bin and one column per well. The
 * cycle-wide layout has one row per well and bin and one column per cycle. Each builder names
 * every possible column through setColumnNames, picks the keys for its layout and fills row maps.
 * It then copies the table's columns into the container, stores that on the preferences and calls
 * updateColumnInfoContainer. Builders return null when the plate or multicomponent data is
 * missing.
 */
package com.nortaro.sds.platform.export.impl;

import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.export.ColumnInfoContainer;
import com.nortaro.sds.platform.export.IExportPreference;
import com.nortaro.sds.platform.export.IExportable;
import com.nortaro.sds.platform.instrument2.InstrumentHelper;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.table.TableModel;

public class RawDataTableModelGenerator extends AbstractExperimentTableModelGenerator
{
    /**
     * Names all well, cycle and bin columns whatever layout is used, so only the keys chosen later
     * decide what appears. Wells are named from their position in the array, cycles by index, and
     * bins by the filter names stored for the experiment's instrument type when those exist. In
     * that case the number of bin names follows that array's length rather than filterCount.
     */
    protected void setColumnNames(IExperiment experiment, BasicNonEditableTableModel tableData, IWell[] wells,
        int filterCount, int cycleCount)
    {
        setColumnNames(tableData);
        int wellCount = wells.length;
        for (int wellIndex = 0; wellIndex < wellCount; wellIndex++)
        {
            IWell well = wells[wellIndex];
            String columnKey = getColumnKey_Well(wellIndex);
            String columnName = getColumnName_Well(well);
            tableData.setColumnName(columnKey, columnName);
        }
        
        for (int cycleIndex = 0; cycleIndex < cycleCount; cycleIndex++)
        {
            String columnKey = getColumnKey_Cycle(cycleIndex);
            String columnName = getColumnName_Cycle(cycleIndex);
            tableData.setColumnName(columnKey, columnName);
        }

        String[] filterNames = InstrumentHelper.loadFilterNamesFromSystemPreference(experiment.getInstrumentTypeId());
        // With no stored names the fallback loop uses filterCount, which every caller here passes
        // as the multicomponent bin count.
        if (filterNames != null)
        {
            // TODO: verify count?
            for (int binIndex = 0; binIndex < filterNames.length; binIndex++)
            {
                String columnKey = getColumnKey_Bin(binIndex);
                tableData.setColumnName(columnKey, filterNames[binIndex]);
            }
        }
        else
        {
            // base the counting on the filterCount
            for (int binIndex = 0; binIndex < filterCount; binIndex++)
            {
                String columnKey = getColumnKey_Bin(binIndex);
                String columnName = getColumnName_Bin(binIndex);
                tableData.setColumnName(columnKey, columnName);
            }
        }
    }

    // ===================
    // -- Cycle by Well ---
    // ===================
    private void configureColumnKeys_Cycles(IExperiment experiment, BasicNonEditableTableModel tableData, int numberOfCycles)
    {
        // Keys for the cycle-wide layout: well, optional zone, filter, then one key per cycle, so
        // 40 cycles give 40 value columns after the fixed ones.
        ArrayList<String> columnKeys = new ArrayList<String>();
        columnKeys.add("IExportConstants.WELL");
        addZoneColumnIfNeeded(columnKeys, experiment);
        columnKeys.add("IExportConstants.FILTER");
        for (int cycle = 0; cycle < numberOfCycles; cycle++)
        {
            String columnKey = getColumnKey_Cycle(cycle);
            columnKeys.add(columnKey);
        }
        tableData.setColumnKeys(columnKeys);
    }

    // ====================
    // -- Cycle by Bin ---
    // ====================
    private void configureColumnKeys_Wells(BasicNonEditableTableModel tableData, int wellCount)
    {
        // Keys for the well-wide layout: cycle and filter, then one key per well index, so a
        // 96-well plate adds 96 value columns; no zone column is added here.
        ArrayList<String> columnKeys = new ArrayList<String>();
        columnKeys.add("IExportConstants.CYCLE");
        columnKeys.add("IExportConstants.FILTER");
        for (int wellIndex = 0; wellIndex < wellCount; wellIndex++)
        {
            String columnKey = getColumnKey_Well(wellIndex);
            columnKeys.add(columnKey);
        }
        tableData.setColumnKeys(columnKeys);
    }

    // ==========================
    // -- Fluorescence in Bins ---
    // ==========================
    private void configureColumnKeys_Bins(IExperiment experiment, BasicNonEditableTableModel tableData, int binCount)
    {
        // Keys for the tall layout: well, optional zone, cycle, then one key per bin.
        ArrayList<String> columnKeys = new ArrayList<String>();
        columnKeys.add("IExportConstants.WELL");
        addZoneColumnIfNeeded(columnKeys, experiment); 
        columnKeys.add("IExportConstants.CYCLE");
        for (int bin = 0; bin < binCount; bin++)
        {
            String columnKey = getColumnKey_Bin(bin);
            columnKeys.add(columnKey);
        }
        tableData.setColumnKeys(columnKeys);
    }

    /**
     * Only WELL and CYCLE are offered as wide columns; getWideTableModel returns null for any
     * other value.
     */
    @Override
    public String[] getSupportedWideColumns()
    {
        return new String[]
        { "IExportConstants.WELL", "IExportConstants.CYCLE" };
    }

    @Override
    protected TableModel getWideTableModel(IExportable exportable, IExportPreference preferences,
        ColumnInfoContainer container, String wideColumn)
    {
        // setup
        TableModel retVal = null;
        IExperiment exp = (IExperiment) exportable;

        // Matching ignores case, so a lower-case key selects the same layout.
        if (wideColumn.equalsIgnoreCase("IExportConstants.WELL"))
        {
            retVal = getWellIndexWideTableModel(exp, preferences, container);
        }
        else if (wideColumn.equalsIgnoreCase("IExportConstants.CYCLE"))
        {
            retVal = getCycleWideTableModel(exp, preferences, container);
        }

        return retVal;
    }

    private static float[][][] getRawData(MulticomponentData mcData)
    {
        float[][][] rawData = mcData.getSubtractedRawData();
        return (rawData == null) ? mcData.getRawData() : rawData;
    }
    
    /**
     * Prefers the subtracted raw data and falls back to the plain raw data; the array is indexed
     * [well][cycle][bin]. Returns null when mcData or both arrays are null, and callers then write
     * an empty string. An index outside the array's bounds throws ArrayIndexOutOfBoundsException.
     */
    private static Float getRawDataValue(MulticomponentData mcData, int wellIndex, int cycleIndex, int binIndex)
    {
        Float rawDataValue = null;
        if (mcData != null)
        {
            float[][][] rawData = mcData.getSubtractedRawData();
            rawData = (rawData == null) ? mcData.getRawData() : rawData;
            if (rawData != null)
            {
                rawDataValue = rawData[wellIndex][cycleIndex][binIndex];
            }
        }
        return rawDataValue;
    }
    
    /**
     * Builds the cycle-wide table: for each well, then each bin, one row holding the well's fields
     * from setIExRowMap, the bin's generic name in FILTER and one value per cycle. With 96 wells
     * and 4 bins that is 384 rows, grouped by well.
     */
    private TableModel getCycleWideTableModel(IExperiment exp, IExportPreference preferences,
        ColumnInfoContainer container)
    {
        TableModel retVal = null;
        // get the plate
        IPlate plate = (exp != null) ? exp.getPlate() : null;
        MulticomponentData mcData = (exp != null) ? exp.getMulticomponentData() : null;

        if (plate != null && mcData != null)
        {
            // hashmap-based table model
            int numberOfCycles = mcData.getMaxCycleCount();
            int numberOfBins = mcData.getBinCount();

            IWell[] wells = plate.getAllWells();
            int numberOfWells = (wells != null) ? wells.length : 0;

            BasicNonEditableTableModel tableData = new BasicNonEditableTableModel();
            // The bin count is passed as the filter count, so the fallback bin names match the
            // bins that are read.
            setColumnNames(exp, tableData, wells, numberOfBins, numberOfCycles);

            // setup table data
            configureColumnKeys_Cycles(exp, tableData, numberOfCycles);

            // iterate over wells
            for (int wellIndex = 0; wellIndex < numberOfWells; wellIndex++)
            {
                IWell well = wells[wellIndex];
                for (int binIndex = 0; binIndex < numberOfBins; binIndex++)
                {
                    HashMap<String, Object> rowMap = new HashMap<String, Object>();
                    setIExRowMap(exp, well, null, rowMap);
                    // filter column
                    String filterName = getColumnName_Bin(binIndex);
                    rowMap.put("IExportConstants.FILTER", filterName);

                    for (int cycleIndex = 0; cycleIndex < numberOfCycles; cycleIndex++)
                    {
                        String cycleKey = getColumnKey_Cycle(cycleIndex);
                        Float value = getRawDataValue(mcData, wellIndex, cycleIndex, binIndex);
                        // Missing data is stored as an empty string so each cycle key still has a
                        // cell.
                        rowMap.put(cycleKey, ((value == null) ? "" : value));
                    }

                    tableData.addTableRow(rowMap);
                }
            }
            // now go back in to update the column info container
            addTableColumnsToContainer(container, tableData);
            preferences.setColumnInfoContainer(container);
            updateColumnInfoContainer(exp, preferences, container);

            retVal = tableData;
        }

        return retVal;
    }

    /**
     * Builds the well-wide table: for each cycle, then each bin, one row holding the 1-based cycle
     * number, the bin name and one value per well, keyed by well index. With 40 cycles and 4 bins
     * that gives 160 rows; no per-well fields are written, as wells are columns here.
     */
    private TableModel getWellIndexWideTableModel(IExperiment exp, IExportPreference preferences,
        ColumnInfoContainer container)
    {
        TableModel retVal = null;
        // get the plate
        IPlate plate = (exp != null) ? exp.getPlate() : null;
        MulticomponentData mcData = (exp != null) ? exp.getMulticomponentData() : null;

        if (plate != null && mcData != null)
        {
            // hashmap-based table model
            int numberOfCycles = mcData.getMaxCycleCount();
            int numberOfBins = mcData.getBinCount();

            IWell[] wells = plate.getAllWells();
            int numberOfWells = (wells != null) ? wells.length : 0;

            BasicNonEditableTableModel tableData = new BasicNonEditableTableModel();
            setColumnNames(exp, tableData, wells, numberOfBins, numberOfCycles);

            // setup table data
            configureColumnKeys_Wells(tableData, numberOfWells);

            // iterate
            for (int cycleIndex = 0; cycleIndex < numberOfCycles; cycleIndex++)
            {
                for (int binIndex = 0; binIndex < numberOfBins; binIndex++)
                {
                    HashMap<String, Object> rowMap = new HashMap<String, Object>();
                    // put cycle
                    rowMap.put("IExportConstants.CYCLE", (cycleIndex + 1));
                    // filter name
                    String filterName = getColumnName_Bin(binIndex);
                    rowMap.put("IExportConstants.FILTER", filterName);

                    // iterate over wells -- and put in the well -> value mappings
                    for (int wellIndex = 0; wellIndex < numberOfWells; wellIndex++)
                    {
                        // The key comes from the well's position in getAllWells, which is also the
                        // first index into the raw data array, so plate order and data order must
                        // agree.
                        String wellKey = getColumnKey_Well(wellIndex);
                        Float value = getRawDataValue(mcData, wellIndex, cycleIndex, binIndex);
                        rowMap.put(wellKey, ((value == null) ? "" : value));
                    }
                    tableData.addTableRow(rowMap);
                }
            }
            // now go back in to update the column info container
            addTableColumnsToContainer(container, tableData);
            preferences.setColumnInfoContainer(container);
            updateColumnInfoContainer(exp, preferences, container);

            retVal = tableData;
        }

        return retVal;
    }

    /**
     * Rows go cycle by cycle, with one row per well inside each cycle. So 40 cycles on a 96-well
     * plate give 3840 rows, each with the well fields, the 1-based cycle and one value per bin. A
     * non-experiment exportable yields null.
     */
    @Override
    protected TableModel getTallTableModel(IExportable exportable, IExportPreference preferences,
        ColumnInfoContainer container)
    {
        // setup
        TableModel retVal = null;
        IExperiment exp = (exportable instanceof IExperiment) ? (IExperiment) exportable : null;

        IPlate plate = (exp != null) ? exp.getPlate() : null;
        MulticomponentData mcData = (exp != null) ? exp.getMulticomponentData() : null;
        if (plate != null && mcData != null)
        {
            // hashmap-based table model
            int numberOfCycles = mcData.getMaxCycleCount();
            int numberOfBins = mcData.getBinCount();

            IWell[] wells = plate.getAllWells();
            int numberOfWells = (wells != null) ? wells.length : 0;

            BasicNonEditableTableModel tableData = new BasicNonEditableTableModel();
            setColumnNames(exp, tableData, wells, numberOfBins, numberOfCycles);

            // setup table data
            configureColumnKeys_Bins(exp, tableData, numberOfBins);

            // iterate over cycles
            for (int cycleIndex = 0; cycleIndex < numberOfCycles; cycleIndex++)
            {
                for (int wellIndex = 0; wellIndex < numberOfWells; wellIndex++)
                {
                    IWell well = wells[wellIndex];
                    HashMap<String, Object> rowMap = new HashMap<String, Object>();
                    // No detector is passed here, so each well gives exactly one row per cycle.
                    setIExRowMap(exp, well, null, rowMap);

                    // put cycle
                    rowMap.put("IExportConstants.CYCLE", (cycleIndex + 1));

                    for (int binIndex = 0; binIndex < numberOfBins; binIndex++)
                    {
                        String binKey = getColumnKey_Bin(binIndex);
                        Float value = getRawDataValue(mcData, wellIndex, cycleIndex, binIndex);
                        rowMap.put(binKey, ((value == null) ? "" : value));
                    }
                    tableData.addTableRow(rowMap);
                }
            }

            // now go back in to update the column info container
            addTableColumnsToContainer(container, tableData);
            // As in the other builders, the container is filled from this table's columns and
            // stored on the preferences before updateColumnInfoContainer is called.
            preferences.setColumnInfoContainer(container);
            updateColumnInfoContainer(exp, preferences, container);

            retVal = tableData;
        }

        return retVal;
    }

}

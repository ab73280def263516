/*
 * Converts an experiment's multicomponent signal data into export tables in three layouts. The
 * tall layout has one row per cycle and well with one column per dye. The cycle-wide layout has
 * one row per well and dye with one column per cycle. The well-wide layout has one row per cycle
 * and dye with one column per well. Each builder reads the plate, the maximum cycle count and the
 * dye list from getAllDyesOnUsed, registers display names, lets a configureColumnKeys method
 * choose the visible columns, fills rows from getSignalData, and then registers the columns. Each
 * builder returns null when the experiment, plate or multicomponent data is missing.
 */
package com.nortaro.sds.platform.export.impl;

import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.export.ColumnInfoContainer;
import com.nortaro.sds.platform.export.IExportPreference;
import com.nortaro.sds.platform.export.IExportable;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.table.TableModel;

public class MulticomponentTableModelGenerator extends AbstractExperimentTableModelGenerator {
    /**
     * Names are registered for every well, cycle and dye key whatever the layout, so one call
     * serves all three builders. Only the configureColumnKeys methods decide which keys become
     * visible columns.
     */
    protected void setColumnNames(BasicNonEditableTableModel tableData, IWell[] wells, List<String> allDyes, int cycleCount) {
        setColumnNames(tableData);

        // columns for each well
        int wellCount = wells.length;

        for (int wellIndex = 0; wellIndex < wellCount; wellIndex++) {
            IWell well = wells[wellIndex];
            String columnKey = getColumnKey_Well(wellIndex);
            String columnName = getColumnName_Well(well);
            tableData.setColumnName(columnKey, columnName);
        }

        for (int cycleIndex = 0; cycleIndex < cycleCount; cycleIndex++) {
            String columnKey = getColumnKey_Cycle(cycleIndex);
            String columnName = getColumnName_Cycle(cycleIndex);
            tableData.setColumnName(columnKey, columnName);
        }

        for (String dye : allDyes) {
            String columnKey = getColumnKey_Dye(dye);
            String columnName = getColumnName_Dye(dye);
            tableData.setColumnName(columnKey, columnName);
        }
    }

    /**
     * Cycle-wide order: well, an optional zone key, dye, then one key per cycle.
     */
    private void configureColumnKeys_Cycles(IExperiment experiment, BasicNonEditableTableModel tableData, int numberOfCycles) {
        ArrayList<String> columnKeys = new ArrayList<String>();
        columnKeys.add("IExportConstants.WELL");
        addZoneColumnIfNeeded(columnKeys, experiment);
        columnKeys.add("IExportConstants.DYE");

        for (int cycle = 0; cycle < numberOfCycles; cycle++) {
            String columnKey = getColumnKey_Cycle(cycle);
            columnKeys.add(columnKey);
        }

        tableData.setColumnKeys(columnKeys);
    }

    /**
     * Well-wide order: cycle and dye, then one key per well index. No zone key is added here.
     */
    private void configureColumnKeys_Wells(BasicNonEditableTableModel tableData, int wellCount) {
        ArrayList<String> columnKeys = new ArrayList<String>();
        columnKeys.add("IExportConstants.CYCLE");
        columnKeys.add("IExportConstants.DYE");

        for (int wellIndex = 0; wellIndex < wellCount; wellIndex++) {
            String columnKey = getColumnKey_Well(wellIndex);
            columnKeys.add(columnKey);
        }

        tableData.setColumnKeys(columnKeys);
    }

    /**
     * Tall order: well, optional zone, cycle, then one key per dye, in the order allDyes lists
     * them.
     */
    private void configureColumnKeys_Dyes(IExperiment experiment, BasicNonEditableTableModel tableData, List<String> dyes) {
        ArrayList<String> columnKeys = new ArrayList<String>();
        columnKeys.add("IExportConstants.WELL");
        addZoneColumnIfNeeded(columnKeys, experiment);
        columnKeys.add("IExportConstants.CYCLE");

        for (String dye : dyes) {
            String columnKey = getColumnKey_Dye(dye);
            columnKeys.add(columnKey);
        }

        tableData.setColumnKeys(columnKeys);
    }

    @Override
    public String[] getSupportedWideColumns() {
        // These are the only values getWideTableModel handles, and it compares them ignoring case.
        return new String[] { "IExportConstants.WELL", "IExportConstants.CYCLE" };
    }

    @Override
    protected TableModel getWideTableModel(IExportable exportable, IExportPreference preferences, ColumnInfoContainer container, String wideColumn) {
        IExperiment exp = (IExperiment) exportable;

        if (wideColumn.equalsIgnoreCase("IExportConstants.CYCLE")) {
            return getCycleWideTableModel(exp, preferences, container);
        }

        if (wideColumn.equalsIgnoreCase("IExportConstants.WELL")) {
            return getWellIndexWideTableModel(exp, preferences, container);
        }

        // Any other wide column yields null.
        return null;
    }

    /**
     * Rows are ordered by cycle, then dye. For example, 40 cycles and 3 dyes give 120 rows, each
     * holding one cell per well.
     */
    private TableModel getWellIndexWideTableModel(IExperiment exp, IExportPreference preferences, ColumnInfoContainer container) {
        TableModel retVal = null;
        IPlate plate = exp != null ? exp.getPlate() : null;
        MulticomponentData mcData = exp != null ? exp.getMulticomponentData() : null;

        if (plate != null && mcData != null) {
            String[][] dyeList = mcData.getDyeList();
            int numberOfCycles = mcData.getMaxCycleCount();
            IWell[] wells = plate.getAllWells();
            // A null well array counts as zero wells, so rows get only cycle and dye entries.
            int numberOfWells = wells != null ? wells.length : 0;
            List<String> allDyes = getAllDyesOnUsed(wells, dyeList);

            BasicNonEditableTableModel tableData = new BasicNonEditableTableModel();
            setColumnNames(tableData, wells, allDyes, numberOfCycles);
            configureColumnKeys_Wells(tableData, numberOfWells);

            for (int cycleIndex = 0; cycleIndex < numberOfCycles; cycleIndex++) {
                for (String dye : allDyes) {
                    HashMap<String, Object> rowMap = new HashMap<String, Object>();
                    // Cycles are indexed from zero internally but exported from one, so cycleIndex
                    // 0 appears as cycle 1.
                    rowMap.put("IExportConstants.CYCLE", Integer.valueOf(cycleIndex + 1));
                    rowMap.put("IExportConstants.DYE", dye);

                    for (int wellIndex = 0; wellIndex < numberOfWells; wellIndex++) {
                        // The dye position is looked up per well because the same dye can sit at a
                        // different position in each well's dye list.
                        int dyePosition = mcData.getIndexByDye(wellIndex, dye);
                        String wellKey = getColumnKey_Well(wellIndex);
                        Float value = mcData.getSignalData(wellIndex, dyePosition, cycleIndex);
                        // A null signal is stored as an empty string, so the cell is present but
                        // blank.
                        rowMap.put(wellKey, value == null ? "" : value);
                    }

                    tableData.addTableRow(rowMap);
                }
            }

            addTableColumnsToContainer(container, tableData);
            preferences.setColumnInfoContainer(container);
            updateColumnInfoContainer(exp, preferences, container);
            retVal = tableData;
        }

        return retVal;
    }

    /**
     * Rows are ordered by well, then dye. For example, 96 wells and 2 dyes give 192 rows, each
     * holding one cell per cycle.
     */
    private TableModel getCycleWideTableModel(IExperiment exp, IExportPreference preferences, ColumnInfoContainer container) {
        TableModel retVal = null;
        IPlate plate = exp != null ? exp.getPlate() : null;
        MulticomponentData mcData = exp != null ? exp.getMulticomponentData() : null;

        if (plate != null && mcData != null) {
            String[][] dyeList = mcData.getDyeList();
            int numberOfCycles = mcData.getMaxCycleCount();
            IWell[] wells = plate.getAllWells();
            int numberOfWells = wells != null ? wells.length : 0;
            List<String> allDyes = getAllDyesOnUsed(wells, dyeList);

            BasicNonEditableTableModel tableData = new BasicNonEditableTableModel();
            setColumnNames(tableData, wells, allDyes, numberOfCycles);
            configureColumnKeys_Cycles(exp, tableData, numberOfCycles);

            // rows for each well and dye
            for (int wellIndex = 0; wellIndex < numberOfWells; wellIndex++) {
                IWell well = wells[wellIndex];

                for (String dye : allDyes) {
                    HashMap<String, Object> rowMap = new HashMap<String, Object>();
                    // The helper receives the row map before the dye entry and cycle cells are
                    // added.
                    setIExRowMap(exp, well, null, rowMap);
                    rowMap.put("IExportConstants.DYE", dye);

                    for (int cycleIndex = 0; cycleIndex < numberOfCycles; cycleIndex++) {
                        int dyePosition = mcData.getIndexByDye(wellIndex, dye);

                        // When this well does not use the dye, no cycle cells are put, so those
                        // columns have no entry in the row map at all.
                        if (dyePosition >= 0) {
                            String wellKey = getColumnKey_Cycle(cycleIndex);
                            Float value = mcData.getSignalData(wellIndex, dyePosition, cycleIndex);
                            rowMap.put(wellKey, value == null ? "" : value);
                        }
                    }

                    tableData.addTableRow(rowMap);
                }
            }

            addTableColumnsToContainer(container, tableData);
            preferences.setColumnInfoContainer(container);
            updateColumnInfoContainer(exp, preferences, container);
            retVal = tableData;
        }

        return retVal;
    }

    @Override
    public TableModel getTallTableModel(IExportable exportable, IExportPreference preferences, ColumnInfoContainer container) {
        TableModel retVal = null;
        IExperiment exp = exportable instanceof IExperiment ? (IExperiment) exportable : null;

        IPlate plate = exp != null ? exp.getPlate() : null;
        MulticomponentData mcData = exp != null ? exp.getMulticomponentData() : null;

        if (plate != null && mcData != null) {
            String[][] dyeList = mcData.getDyeList();
            int numberOfCycles = mcData.getMaxCycleCount();
            IWell[] wells = plate.getAllWells();
            int numberOfWells = wells != null ? wells.length : 0;
            List<String> allDyes = getAllDyesOnUsed(wells, dyeList);

            BasicNonEditableTableModel tableData = new BasicNonEditableTableModel();
            setColumnNames(tableData, wells, allDyes, numberOfCycles);
            configureColumnKeys_Dyes(exp, tableData, allDyes);

            for (int cycleIndex = 0; cycleIndex < numberOfCycles; cycleIndex++) {
                for (int wellIndex = 0; wellIndex < numberOfWells; wellIndex++) {
                    IWell well = wells[wellIndex];
                    HashMap<String, Object> rowMap = new HashMap<String, Object>();
                    setIExRowMap(exp, well, null, rowMap);
                    rowMap.put("IExportConstants.CYCLE", Integer.valueOf(cycleIndex + 1));

                    for (String dye : allDyes) {
                        int dyePosition = mcData.getIndexByDye(wellIndex, dye);

                        // A dye not used in this well leaves its cell out of the row map entirely,
                        // whereas a null signal becomes an empty string.
                        if (dyePosition >= 0) {
                            String wellKey = getColumnKey_Dye(dye);
                            Float value = mcData.getSignalData(wellIndex, dyePosition, cycleIndex);
                            rowMap.put(wellKey, value == null ? "" : value);
                        }
                    }

                    tableData.addTableRow(rowMap);
                }
            }

            // As in the wide builders, columns are registered only after all rows exist, and the
            // container is set on the preferences before updateColumnInfoContainer.
            addTableColumnsToContainer(container, tableData);
            preferences.setColumnInfoContainer(container);
            updateColumnInfoContainer(exp, preferences, container);
            retVal = tableData;
        }

        return retVal;
    }
}

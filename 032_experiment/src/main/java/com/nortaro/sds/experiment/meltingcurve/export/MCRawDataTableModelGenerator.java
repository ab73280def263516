/*
 * Builds Swing table models of raw readings for melting-curve export, in one tall layout and two
 * wide layouts chosen by the wide column key. Each builder takes the plate's wells and the
 * MulticomponentData cycle and bin counts, names every possible column through setColumnNames and
 * sets the visible order with a configureColumnKeys method. It then fills one HashMap per row,
 * reading each value from getRawData by well, cycle and bin. Cycles appear as numbered reading
 * columns built by getColumnKey_Reading and getColumnName_Reading. A missing value becomes an
 * empty string, and the columns end up in the container stored on the preferences.
 */
package com.nortaro.sds.experiment.meltingcurve.export;

import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.export.ColumnInfoContainer;
import com.nortaro.sds.platform.export.IExportPreference;
import com.nortaro.sds.platform.export.IExportable;
import com.nortaro.sds.platform.export.impl.AbstractExperimentTableModelGenerator;
import com.nortaro.sds.platform.export.impl.BasicNonEditableTableModel;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.table.TableModel;

public class MCRawDataTableModelGenerator extends AbstractExperimentTableModelGenerator {


    /**
     * Only the well and cycle keys may be used as wide columns.
     */
    @Override
    public String[] getSupportedWideColumns() {
        return new String[] {"IExportConstants.WELL", "IExportConstants.CYCLE"};
    }

    /**
     * Dispatches on the wide column key without regard to case, and an unknown key gives null. The
     * exportable is cast unchecked, so anything other than an experiment throws
     * ClassCastException, unlike the tall builder.
     */
    @Override
    protected TableModel getWideTableModel(IExportable exportable,
        IExportPreference preferences,ColumnInfoContainer container, String wideColumn) {

        IExperiment exp = (IExperiment) exportable;

        if (wideColumn.equalsIgnoreCase("IExportConstants.WELL")) {
            return this.getWellIndexWideTableModel(exp, preferences, container);
        } else if (wideColumn.equalsIgnoreCase("IExportConstants.CYCLE")) {
            return this.getCycleWideTableModel(exp, preferences, container);
        }
        return null;
    }

    /**
     * Builds a per-reading column key from the reading column ID plus a one-based number, so index
     * 0 gives "MCExportConstants.READING_COL_NAME 1".
     */
    private final String getColumnKey_Reading(int zeroBasedReading) {
        int oneBasedReading = zeroBasedReading + 1;
        return MCExportConstants.READING_COL_ID + " " + oneBasedReading;
    }

    /**
     * Gives the display name for the same column: the localized reading name followed by the
     * one-based number, so index 2 gives that name plus " 3". The well-wide and tall builders also
     * write this text as the reading cell value.
     */
    private final String getColumnName_Reading(int zeroBasedReading) {
        int oneBasedReading = zeroBasedReading + 1;
        String colName = MCExportConstants.getName(MCExportConstants.READING_COL_ID);
        return colName + " " + oneBasedReading;
    }

    /**
     * Names every column the layouts may use: the inherited base names, the melting-curve names,
     * one name per well, one per reading and one per bin. Each builder passes its bin count as
     * filterCount. wells.length is read directly, so wells must not be null.
     */
    protected void setColumnNames(BasicNonEditableTableModel tableData, IWell[] wells, int filterCount, int cycleCount) {

        this.setColumnNames(tableData);
        MCExportConstants.setColumnNames(tableData);

        int wellCount = wells.length;
        for (int wellIndex = 0; wellIndex < wellCount; wellIndex++) {
            IWell well = wells[wellIndex];
            String columnKey = this.getColumnKey_Well(wellIndex);
            String columnName = this.getColumnName_Well(well);
            tableData.setColumnName(columnKey, columnName);
        }


        for (int cycleIndex = 0; cycleIndex < cycleCount; cycleIndex++) {
            String columnKey = this.getColumnKey_Reading(cycleIndex);
            String columnName = this.getColumnName_Reading(cycleIndex);
            tableData.setColumnName(columnKey, columnName);
        }

        for (int binIndex = 0; binIndex < filterCount; binIndex++) {
            String columnKey = this.getColumnKey_Bin(binIndex);
            String columnName = this.getColumnName_Bin(binIndex);
            tableData.setColumnName(columnKey, columnName);
        }

    }



    /**
     * Sets the cycle-wide column order: well, an optional zone column from addZoneColumnIfNeeded,
     * filter, then one reading column per cycle.
     */
    private void configureColumnKeys_Cycles(IExperiment experiment,  BasicNonEditableTableModel tableData, int numberOfCycles) {

        ArrayList<String> columnKeys = new ArrayList<String>();

        columnKeys.add("IExportConstants.WELL");
        this.addZoneColumnIfNeeded(columnKeys, experiment);


        columnKeys.add("IExportConstants.FILTER");

        for (int cycle = 0; cycle < numberOfCycles; cycle++) {
            String columnKey = this.getColumnKey_Reading(cycle);
            columnKeys.add(columnKey);
        }

        tableData.setColumnKeys(columnKeys);
    }

    /**
     * Sets the well-wide column order: reading, filter, then one column per well index. No zone
     * column is added.
     */
    private void configureColumnKeys_Wells(BasicNonEditableTableModel tableData, int wellCount) {
        ArrayList<String> columnKeys = new ArrayList<String>();

        columnKeys.add(MCExportConstants.READING_COL_ID);
        columnKeys.add("IExportConstants.FILTER");



        for (int wellIndex = 0; wellIndex < wellCount; wellIndex++) {
            String columnKey = this.getColumnKey_Well(wellIndex);
            columnKeys.add(columnKey);
        }
        tableData.setColumnKeys(columnKeys);
    }

    /**
     * Sets the tall column order: well, optional zone, reading, then one column per bin, so 6 bins
     * give 9 or 10 columns.
     */
    private void configureColumnKeys_Bins(IExperiment experiment, BasicNonEditableTableModel tableData, int binCount) {
        ArrayList<String> columnKeys = new ArrayList<String>();

        columnKeys.add("IExportConstants.WELL");
        this.addZoneColumnIfNeeded(columnKeys, experiment);


        columnKeys.add(MCExportConstants.READING_COL_ID);

        for (int bin = 0; bin < binCount; bin++) {
            String columnKey = this.getColumnKey_Bin(bin);
            columnKeys.add(columnKey);
        }

        tableData.setColumnKeys(columnKeys);
    }

    /**
     * Builds the cycle-wide table: one row per well and bin, and one column per reading. 96 wells
     * and 6 bins give 576 rows, with every bin of well 0 first. Returns null when the experiment,
     * plate or multicomponent data is null.
     */
    private TableModel getCycleWideTableModel(IExperiment exp,
        IExportPreference preferences, ColumnInfoContainer container) {



        TableModel retVal = null;
        IPlate plate = exp != null ? exp.getPlate() : null;
        MulticomponentData mcData = exp != null ? exp.getMulticomponentData() : null;

        if (plate != null && mcData != null) {


            // get the cycle and bin counts and the wells.

            int numberOfCycles = mcData.getMaxCycleCount();
            // The bin count sets the number of filter rows per well and is passed to
            // setColumnNames as filterCount.
            int numberOfBins = mcData.getBinCount();

            IWell[] wells = plate.getAllWells();
            int numberOfWells = wells != null ? wells.length : 0;


            BasicNonEditableTableModel tableData = new BasicNonEditableTableModel();


            // set column names. Also, set the internationalized message, if any.
            this.setColumnNames(tableData, wells, numberOfBins, numberOfCycles);

            // set column keys
            this.configureColumnKeys_Cycles(exp, tableData, numberOfCycles);

            for (int wellIndex = 0; wellIndex < numberOfWells; wellIndex++) {
                IWell well = wells[wellIndex];

                for (int binIndex = 0; binIndex < numberOfBins; binIndex++) {

                    HashMap<String, Object> rowMap = new HashMap<String, Object>();
                    // setIExRowMap adds its entries for this well before the filter and reading
                    // values are put.
                    this.setIExRowMap(exp, well, null, rowMap);

                    // The filter cell holds the bin's display name from getColumnName_Bin, not its
                    // key.
                    rowMap.put("IExportConstants.FILTER", this.getColumnName_Bin(binIndex));

                    for (int cycleIndex = 0; cycleIndex < numberOfCycles; cycleIndex++) {


                        String cycleKey = this.getColumnKey_Reading(cycleIndex);



                        // getRawData takes the well, cycle and bin indexes in that order, and a
                        // null value is written as an empty string.
                        Float value = mcData.getRawData(wellIndex, cycleIndex, binIndex);
                        rowMap.put(cycleKey, value == null ? "" : value);
                    }
                    tableData.addTableRow(rowMap);
                }
            }



            // add columns to container
            this.addTableColumnsToContainer(container, tableData);
            preferences.setColumnInfoContainer(container);
            this.updateColumnInfoContainer(exp, preferences, container);
            retVal = tableData;

        }
        return retVal;
    }




    /**
     * Builds the well-wide table: one row per reading and bin, and one column per well, so 40
     * cycles and 6 bins give 240 rows. Rows get no setIExRowMap entries, because each row spans
     * all wells.
     */
    private TableModel getWellIndexWideTableModel(IExperiment exp, IExportPreference preferences, ColumnInfoContainer container) {
        TableModel retVal = null;
        IPlate plate = exp != null ? exp.getPlate() : null;
        MulticomponentData mcData = exp != null ? exp.getMulticomponentData() : null;



        if (plate != null && mcData != null) {


            // get the cycle and bin counts and the wells.

            int numberOfCycles = mcData.getMaxCycleCount();
            int numberOfBins = mcData.getBinCount();

            IWell[] wells = plate.getAllWells();
            int numberOfWells = wells != null ? wells.length : 0;


            BasicNonEditableTableModel tableData = new BasicNonEditableTableModel();




            // set column names. Also, set the internationalized message, if any.
            this.setColumnNames(tableData, wells, numberOfBins, numberOfCycles);

            // set column keys
            this.configureColumnKeys_Wells(tableData, numberOfWells);


            for (int cycleIndex = 0; cycleIndex < numberOfCycles; cycleIndex++) {


                for (int binIndex = 0; binIndex < numberOfBins; binIndex++) {
                    HashMap<String, Object> rowMap = new HashMap<String, Object>();

                    // The reading and filter cells hold display text, for example the localized
                    // reading name plus " 1" for cycle index 0.
                    rowMap.put(MCExportConstants.READING_COL_ID, this.getColumnName_Reading(cycleIndex));
                    rowMap.put("IExportConstants.FILTER", this.getColumnName_Bin(binIndex));

                    for (int wellIndex = 0; wellIndex < numberOfWells; wellIndex++) {


                        String wellKey = this.getColumnKey_Well(wellIndex);



                        Float value = mcData.getRawData(wellIndex, cycleIndex, binIndex);
                        rowMap.put(wellKey, value == null ? "" : value);
                    }
                    tableData.addTableRow(rowMap);
                }
            }

            // add columns to container
            this.addTableColumnsToContainer(container, tableData);
            preferences.setColumnInfoContainer(container);
            this.updateColumnInfoContainer(exp, preferences, container);
            retVal = tableData;
        }
        return retVal;
    }

    /**
     * Builds the tall table: one row per cycle and well, with one column per bin. 40 cycles on 96
     * wells give 3840 rows, with all wells of reading 1 first. An exportable that is not an
     * experiment, or a missing plate or multicomponent data, yields null.
     */
    @Override
    protected TableModel getTallTableModel(IExportable exportable, IExportPreference preferences, ColumnInfoContainer container) {
        TableModel retVal = null;

        IExperiment exp = (exportable instanceof IExperiment) ? (IExperiment) exportable : null;
        IPlate plate = exp != null ? exp.getPlate() : null;
        MulticomponentData mcData = exp != null ? exp.getMulticomponentData() : null;

        if (plate != null && mcData != null) {


            // get the cycle and bin counts and the wells.

            int numberOfCycles = mcData.getMaxCycleCount();
            int numberOfBins = mcData.getBinCount();

            IWell[] wells = plate.getAllWells();
            int numberOfWells = wells != null ? wells.length : 0;

            BasicNonEditableTableModel tableData = new BasicNonEditableTableModel();


            // set column names. Also, set the internationalized message, if any.
            this.setColumnNames(tableData, wells, numberOfBins, numberOfCycles);

            // set column keys
            this.configureColumnKeys_Bins(exp, tableData, numberOfBins);



            for (int cycleIndex = 0; cycleIndex < numberOfCycles; cycleIndex++) {
                for (int wellIndex = 0; wellIndex < numberOfWells; wellIndex++) {

                    IWell well = wells[wellIndex];

                    HashMap<String, Object> rowMap = new HashMap<String, Object>();
                    this.setIExRowMap(exp, well, null, rowMap);

                    // Unlike the multicomponent tall table, the reading cell here is the display
                    // text from getColumnName_Reading, not an Integer.
                    rowMap.put(MCExportConstants.READING_COL_ID, this.getColumnName_Reading(cycleIndex));

                    for (int binIndex = 0; binIndex < numberOfBins; binIndex++) {

                        // Bin cells are keyed by getColumnKey_Bin so that they match the keys set
                        // by configureColumnKeys_Bins.
                        String binKey = this.getColumnKey_Bin(binIndex);
                        Float value = mcData.getRawData(wellIndex, cycleIndex, binIndex);
                        rowMap.put(binKey, value == null ? "" : value);
                    }

                    tableData.addTableRow(rowMap);
                }
            }

            // add columns to container
            this.addTableColumnsToContainer(container, tableData);
            // The container, built from the finished columns, is stored on the preferences and
            // then updated with the experiment.
            preferences.setColumnInfoContainer(container);
            this.updateColumnInfoContainer(exp, preferences, container);
            retVal = tableData;
        }


        return retVal;
    }

}

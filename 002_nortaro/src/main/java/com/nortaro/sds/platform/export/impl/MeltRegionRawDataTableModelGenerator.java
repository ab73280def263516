/*
 * Builds a tall export table of raw Rn readings from the experiment's "MC" melt-curve analysis
 * results, with one row per result giving its well, location, target and reporter dye, then one Rn
 * value per reading. Column display names are set first, then the key order, then the rows. Once
 * the rows are filled, the columns are added to the container, which is stored on the preferences
 * before updateColumnInfoContainer runs. Null is returned for a non-experiment, a missing session,
 * no results, or a first result with fewer than two sample temperatures.
 */
package com.nortaro.sds.platform.export.impl;

import com.nortaro.sds.platform.algorithms.meltingcurve.impl.MCAnalysisResult;
import com.nortaro.sds.platform.algorithms.meltingcurve.impl.MCAnalysisSession;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.export.ColumnInfoContainer;
import com.nortaro.sds.platform.export.IExportConstants;
import com.nortaro.sds.platform.export.IExportPreference;
import com.nortaro.sds.platform.export.IExportable;
import com.nortaro.sds.platform.util.MathUtilities;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.table.TableModel;

public class MeltRegionRawDataTableModelGenerator extends AbstractExperimentTableModelGenerator {
    /**
     * Lets a missing "MC" session fall through the length check and return null without a separate
     * null branch.
     */
    private static final MCAnalysisResult[] EMPTY_ANALYSIS_RESULTS = new MCAnalysisResult[0];

    @Override
    protected TableModel getTallTableModel(IExportable exportable, IExportPreference preferences, ColumnInfoContainer container) {
        TableModel retVal = null;
        IExperiment exp = exportable instanceof IExperiment ? (IExperiment) exportable : null;

        if (exp != null) {
            MCAnalysisSession session = (MCAnalysisSession) exp.getAnalysisSession("MC");
            MCAnalysisResult[] results = session != null ? (MCAnalysisResult[]) session.getAnalysisResults() : EMPTY_ANALYSIS_RESULTS;
            int numOfResults = results.length;

            // A single sample temperature is treated like an empty result set, so no table is
            // produced.
            if (numOfResults > 0 && results[0].getSampleTemperatures().length > 1) {
                // there are some results
                BasicNonEditableTableModel tableData = new BasicNonEditableTableModel();
                // The first result sets the number of reading columns, and that count is the loop
                // bound for every result's Rn array.
                int numberOfReadingNum = results[0].getSampleTemperatures().length;

                // column names
                setColumnNames(tableData, numberOfReadingNum);
                // Fixes the column order: well, location name, target, reporter dye, an optional
                // zone key, then one key per reading.
                configureColumnKeys_Reading(exp, tableData, numberOfReadingNum);

                for (int resultIndex = 0; resultIndex < results.length; resultIndex++) {
                    HashMap<String, Object> rowMap = new HashMap<String, Object>();
                    float[] resultRns = results[resultIndex].getRn(); // reading num data

                    rowMap.put("IExportConstants.WELL", results[resultIndex].getWellNumber() + 1); // data uses 0-indexed, but need "user consumable" data to be 1-indexed
                    // The well lookup uses the zero-based well number, while the exported WELL
                    // cell above holds that number plus one.
                    rowMap.put("IExportConstants.WELL_LOCATION_NAME", exp.getPlate().getWell(results[resultIndex].getWellNumber()).getName());
                    rowMap.put("IExportConstants.TARGET", results[resultIndex].getDetector().getName());
                    rowMap.put("IExportConstants.TARGET_REPORT_DYE_NAME", results[resultIndex].getDetector().getReporterDyeName());

                    for (int readingIndex = 0; readingIndex < numberOfReadingNum; readingIndex++) {
                        String readingNumKey = getColumnKey_Reading(readingIndex);
                        // For example, readingIndex 4 stores the cleaned Rn value under
                        // "IExportConstants.READING_NUM 5".
                        float rnValue = MathUtilities.getCleanFloatValue(resultRns[readingIndex]);
                        rowMap.put(readingNumKey, Float.valueOf(rnValue));
                    }

                    tableData.addTableRow(rowMap);
                }

                // These calls run only after every row is added, so the column set reflects the
                // completed table.
                addTableColumnsToContainer(container, tableData);
                preferences.setColumnInfoContainer(container);
                updateColumnInfoContainer(exp, preferences, container);
                retVal = tableData;
            }
        }

        return retVal;
    }

    /**
     * Shifts the zero-based reading index to one-based; 0 gives "IExportConstants.READING_NUM 1".
     * The same key must be used for naming, ordering and filling.
     */
    protected final String getColumnKey_Reading(int zeroBasedReading) {
        int oneBasedReading = zeroBasedReading + 1;
        return "IExportConstants.READING_NUM " + oneBasedReading;
    }

    /**
     * The display name is the READING_NUM name from IExportConstants plus a space and the
     * one-based number, so index 9 ends in " 10".
     */
    protected final String getColumnName_Reading(int zeroBasedReading) {
        int oneBasedReading = zeroBasedReading + 1;
        String colName = IExportConstants.getName("IExportConstants.READING_NUM");
        return colName + " " + oneBasedReading;
    }

    /**
     * Base column names come first from the inherited overload, then one name is added per reading
     * key; zero readings adds none.
     */
    protected void setColumnNames(BasicNonEditableTableModel tableData, int readingNum) {
        setColumnNames(tableData);

        // columns for each reading
        for (int readingIndex = 0; readingIndex < readingNum; readingIndex++) {
            String columnKey = getColumnKey_Reading(readingIndex);
            String columnName = getColumnName_Reading(readingIndex);
            tableData.setColumnName(columnKey, columnName);
        }
    }

    private void configureColumnKeys_Reading(IExperiment experiment, BasicNonEditableTableModel tableData,
            int numberOfReadings) {
        ArrayList<String> columnKeys = new ArrayList<String>();
        columnKeys.add("IExportConstants.WELL");
        columnKeys.add("IExportConstants.WELL_LOCATION_NAME");
        columnKeys.add("IExportConstants.TARGET");
        columnKeys.add("IExportConstants.TARGET_REPORT_DYE_NAME");
        // The zone key is added here only when the experiment calls for it. Reading keys always
        // follow it.
        addZoneColumnIfNeeded(columnKeys, experiment);

        for (int readingIndex = 0; readingIndex < numberOfReadings; readingIndex++) {
            String columnKey = getColumnKey_Reading(readingIndex);
            columnKeys.add(columnKey);
        }

        tableData.setColumnKeys(columnKeys);
    }
}

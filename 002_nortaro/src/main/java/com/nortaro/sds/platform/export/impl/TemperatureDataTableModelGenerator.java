/*
 * Builds a read-only table of melting-curve sample temperatures for an experiment. Each analysis
 * result in the "MC" session becomes one row, with well, well location, target and reporter-dye
 * columns, then one column per reading. The reading count is taken from the first result. Column
 * names and column keys both come from getColumnKey_Reading, so headers, key order and row cells
 * stay aligned. The finished columns are then registered on the container and the preferences.
 * When there is no table to build, null is returned.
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

public class TemperatureDataTableModelGenerator extends AbstractExperimentTableModelGenerator {

    /**
     * This shared zero-length array stands in for a missing session, so the length check below
     * rejects it without a separate null test.
     */
    private static final MCAnalysisResult[] EMPTY_ANALYSIS_RESULTS = new MCAnalysisResult[0];

    @Override
    protected TableModel getTallTableModel(IExportable exportable, IExportPreference preferences, ColumnInfoContainer container) {
        TableModel retVal = null;
        // Any exportable that is not an experiment leaves exp null, so the method returns null.
        final IExperiment exp = (exportable instanceof IExperiment) ? (IExperiment) exportable : null;

        if(exp != null) {

            final MCAnalysisSession session = (MCAnalysisSession) exp.getAnalysisSession("MC");
            final MCAnalysisResult[] results = (session != null) ? (MCAnalysisResult[]) session.getAnalysisResults() : EMPTY_ANALYSIS_RESULTS;

            final int numOfResults = results.length;
            // A table is built only when there is at least one result and the first result has two
            // or more temperatures. One reading or none gives null.
            if(numOfResults > 0 && results[0].getSampleTemperatures().length > 1) {

                final BasicNonEditableTableModel tableData = new BasicNonEditableTableModel();
                // Later rows index their own arrays with this count, so a result with fewer
                // temperatures throws ArrayIndexOutOfBoundsException, and extra temperatures are
                // dropped.
                final int numberOfReadingNum = results[0].getSampleTemperatures().length;

                setColumnNames(tableData, numberOfReadingNum);
                configureColumnKeys_Reading(exp, tableData, numberOfReadingNum);

                for(int resultIndex = 0; resultIndex < results.length; resultIndex++) {

                    final HashMap<String, Object> rowMap = new HashMap<String, Object>();

                    final float[] resultSampleTemperatures = results[resultIndex].getSampleTemperatures();

                    // The well is stored one-based, so well 0 shows as 1. The plate lookup on the
                    // next line still uses the zero-based number.
                    rowMap.put("IExportConstants.WELL", results[resultIndex].getWellNumber() + 1);
                    rowMap.put("IExportConstants.WELL_LOCATION_NAME", exp.getPlate().getWell(results[resultIndex].getWellNumber()).getName());
                    rowMap.put("IExportConstants.TARGET", results[resultIndex].getDetector().getName());
                    rowMap.put("IExportConstants.TARGET_REPORT_DYE_NAME", results[resultIndex].getDetector().getReporterDyeName());

                    for(int readingIndex = 0; readingIndex < numberOfReadingNum; readingIndex++) {
                        // This key has to equal the key registered by configureColumnKeys_Reading,
                        // or the cell will not land in its column.
                        final String readingNumKey = getColumnKey_Reading(readingIndex);

                        final float temperatureValue = MathUtilities.getCleanFloatValue(resultSampleTemperatures[readingIndex]);
                        rowMap.put(readingNumKey, temperatureValue);
                    }

                    tableData.addTableRow(rowMap);
                }

                addTableColumnsToContainer(container, tableData);

                preferences.setColumnInfoContainer(container);

                // set the column info container on the original preference
                updateColumnInfoContainer(exp, preferences, container);

                retVal = tableData;
            }
        }

        return retVal;
    }

    /**
     * Index 0 gives the key "IExportConstants.READING_NUM 1". The key is a fixed literal and is
     * never translated.
     */
    protected final String getColumnKey_Reading(final int zeroBasedReading) {
        final int oneBasedReading = zeroBasedReading + 1;

        final String keyForWell = "IExportConstants.READING_NUM " + oneBasedReading;

        return keyForWell;
    }

    /**
     * The display name is the looked-up READING_NUM name, a space and the one-based index, so
     * index 2 gives that name followed by " 3".
     */
    protected final String getColumnName_Reading(final int zeroBasedReading) {
        final int oneBasedReading = zeroBasedReading + 1;

        final String colName = IExportConstants.getName("IExportConstants.READING_NUM");
        final String nameForReading = colName + " " + oneBasedReading;

        return nameForReading;
    }

    /**
     * The inherited setColumnNames names the base columns first, then each reading column is named
     * under its matching key.
     */
    protected void setColumnNames(final BasicNonEditableTableModel tableData, final int readingNum) {
        setColumnNames(tableData);

        for(int readingIndex = 0; readingIndex < readingNum; readingIndex++) {
            final String columnKey = getColumnKey_Reading(readingIndex);

            final String columnName = getColumnName_Reading(readingIndex);

            tableData.setColumnName(columnKey, columnName);
        }
    }

    /**
     * Key order sets column order: the four fixed columns, then the zone column if
     * addZoneColumnIfNeeded adds it, then the readings in ascending order.
     */
    private void configureColumnKeys_Reading(final IExperiment experiment, final BasicNonEditableTableModel tableData, final int numberOfReadings) {
        final ArrayList<String> columnKeys = new ArrayList<String>();

        columnKeys.add("IExportConstants.WELL");
        columnKeys.add("IExportConstants.WELL_LOCATION_NAME");
        columnKeys.add("IExportConstants.TARGET");
        columnKeys.add("IExportConstants.TARGET_REPORT_DYE_NAME");

        addZoneColumnIfNeeded(columnKeys, experiment);

        for(int readingIndex = 0; readingIndex < numberOfReadings; readingIndex++) {
            final String columnKey = getColumnKey_Reading(readingIndex);
            columnKeys.add(columnKey);
        }

        tableData.setColumnKeys(columnKeys);
    }

}

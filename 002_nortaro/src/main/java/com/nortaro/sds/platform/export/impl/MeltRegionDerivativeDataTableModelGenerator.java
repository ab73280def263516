/*
 * Builds a tall export table of melt-curve derivative values from the experiment's "MC" analysis
 * session, with one row per analysis result and one column per reading. getTallTableModel first
 * names the columns and fixes their order, then fills a row map for each result, and only after
 * all rows exist registers the columns with the container and preferences. The same one-based key
 * scheme is used to name, order and fill the reading columns. Null is returned unless there is at
 * least one result and the first result has more than one sample temperature.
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

public class MeltRegionDerivativeDataTableModelGenerator extends AbstractExperimentTableModelGenerator {
    /**
     * Used when there is no "MC" session, so that case goes through the same length check and
     * yields null instead of needing a separate null test.
     */
    private static final MCAnalysisResult[] EMPTY_ANALYSIS_RESULTS = new MCAnalysisResult[0];

    @Override
    protected TableModel getTallTableModel(IExportable exportable, IExportPreference preferences, ColumnInfoContainer container) {
        TableModel retVal = null;
        // An exportable that is not an experiment leaves exp null, and the method returns null
        // without touching the container or preferences.
        IExperiment exp = exportable instanceof IExperiment ? (IExperiment) exportable : null;

        if (exp != null) {
            MCAnalysisSession session = (MCAnalysisSession) exp.getAnalysisSession("MC");
            MCAnalysisResult[] results = session != null ? (MCAnalysisResult[]) session.getAnalysisResults() : EMPTY_ANALYSIS_RESULTS;
            int numOfResults = results.length;

            // A single sample temperature counts as no data: with one reading, no table is built.
            if (numOfResults > 0 && results[0].getSampleTemperatures().length > 1) {
                // there are some results
                BasicNonEditableTableModel tableData = new BasicNonEditableTableModel();
                // The reading count is taken from the first result only and bounds the derivative
                // loop for every result.
                int numberOfReadingNum = results[0].getSampleTemperatures().length;

                // column names
                setColumnNames(tableData, numberOfReadingNum);
                // The key list decides which columns appear and in what order: well, location,
                // target, dye, an optional zone key, then readings 1 to N.
                configureColumnKeys_Reading(exp, tableData, numberOfReadingNum);

                for (int resultIndex = 0; resultIndex < results.length; resultIndex++) {
                    HashMap<String, Object> rowMap = new HashMap<String, Object>();
                    float[] resultDerivativeRNs = results[resultIndex].getDerivativeRNs(); // reading num data

                    rowMap.put("IExportConstants.WELL", results[resultIndex].getWellNumber() + 1); // data uses 0-indexed, but need "user consumable" data to be 1-indexed
                    rowMap.put("IExportConstants.WELL_LOCATION_NAME", exp.getPlate().getWell(results[resultIndex].getWellNumber()).getName());
                    rowMap.put("IExportConstants.TARGET", results[resultIndex].getDetector().getName());
                    rowMap.put("IExportConstants.TARGET_REPORT_DYE_NAME", results[resultIndex].getDetector().getReporterDyeName());

                    for (int readingIndex = 0; readingIndex < numberOfReadingNum; readingIndex++) {
                        String readingNumKey = getColumnKey_Reading(readingIndex);
                        // With 60 temperatures, readingIndex 0 fills key
                        // "IExportConstants.READING_NUM 1" and readingIndex 59 fills "... 60",
                        // matching the configured keys.
                        float dRNValue = MathUtilities.getCleanFloatValue(resultDerivativeRNs[readingIndex]);
                        rowMap.put(readingNumKey, Float.valueOf(dRNValue));
                    }

                    tableData.addTableRow(rowMap);
                }

                addTableColumnsToContainer(container, tableData);
                // The container is set on the preferences before updateColumnInfoContainer
                // receives those same preferences.
                preferences.setColumnInfoContainer(container);
                updateColumnInfoContainer(exp, preferences, container);
                retVal = tableData;
            }
        }

        return retVal;
    }

    /**
     * Index 0 gives "IExportConstants.READING_NUM 1". This key must match across naming, ordering
     * and row filling, or cells will not line up with their columns.
     */
    protected final String getColumnKey_Reading(int zeroBasedReading) {
        int oneBasedReading = zeroBasedReading + 1;
        return "IExportConstants.READING_NUM " + oneBasedReading;
    }

    /**
     * Joins the READING_NUM display name from IExportConstants with a one-based number, so index 2
     * gives that name followed by " 3".
     */
    protected final String getColumnName_Reading(int zeroBasedReading) {
        int oneBasedReading = zeroBasedReading + 1;
        String colName = IExportConstants.getName("IExportConstants.READING_NUM");
        return colName + " " + oneBasedReading;
    }

    /**
     * The inherited one-argument overload runs first. A readingNum of zero adds no reading names.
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
        // Depending on the experiment, a zone key may be inserted after the four fixed keys.
        // Reading keys always come last.
        addZoneColumnIfNeeded(columnKeys, experiment);

        for (int readingIndex = 0; readingIndex < numberOfReadings; readingIndex++) {
            String columnKey = getColumnKey_Reading(readingIndex);
            columnKeys.add(columnKey);
        }

        tableData.setColumnKeys(columnKeys);
    }
}

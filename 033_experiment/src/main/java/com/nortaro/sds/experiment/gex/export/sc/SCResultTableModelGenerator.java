/*
 * Builds the tall export table for single-clone results in plate order. It makes one row per
 * detector task of every well, plus one bare row for each well whose task array is null or empty.
 * Results from the "GEx" session are grouped into a per-well, per-detector map by the inherited
 * createWellDetectorResultMap. Each row is filled by setGExRowMap with the matching result, or
 * with null when none exists. It returns an empty 0×0 model when the experiment has no "GEx"
 * session; otherwise it registers the columns in the container and stores it on the preferences.
 */
package com.nortaro.sds.experiment.gex.export.sc;

import com.nortaro.sds.experiment.gex.analysis.GExResult;
import com.nortaro.sds.experiment.gex.export.GEXResultTableModelGenerator;
import com.nortaro.sds.experiment.gex.workflow.analysis.TmColumnDataProvider;
import com.nortaro.sds.platform.algorithms.ct.RnAnalysisResult;
import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.export.ColumnInfoContainer;
import com.nortaro.sds.platform.export.IExportPreference;
import com.nortaro.sds.platform.export.IExportable;
import com.nortaro.sds.platform.export.impl.AbstractTableModelGenerator;
import com.nortaro.sds.platform.export.impl.BasicNonEditableTableModel;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.IDetector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.table.TableModel;

/**
 * This class is to export single clone result data
 */
public class SCResultTableModelGenerator extends GEXResultTableModelGenerator {

    /**
     * config column keys for table model, the order of columns in the exported table follows the order of columnKeys
     */
    private void configureColumnKeys(IExperiment experiment, BasicNonEditableTableModel tableData) {
        // The stage checks decide which optional column groups are keyed; the fixed identification
        // columns come first regardless.
        boolean containsCyclingStage = containsCyclingStage(experiment);
        boolean containsDissociationStage = containsDissociationStage(experiment);
        ArrayList<String> columnKeys = new ArrayList<>();
        columnKeys.add("IExportConstants.WELL");
        addZoneColumnIfNeeded(columnKeys, experiment);
        columnKeys.add("IExportConstants.SAMPLE_NAME");
        columnKeys.add("IExportConstants.TARGET_NAME");
        columnKeys.add("IExportConstants.TASK");

        columnKeys.add("IExportConstants.REPORTER"); // e.g. FAM
        columnKeys.add("IExportConstants.QUENCHER"); // e.g. MGB-NFQ
        // Every Ct, quantity, threshold and baseline column depends on amplification data, so none
        // of them is keyed without a cycling stage.
        if (containsCyclingStage) {
            columnKeys.add("GEXExportConstants.CT_COL_NAME");
            columnKeys.add("GEXExportConstants.CT_MEAN_COL_NAME");
            columnKeys.add("GEXExportConstants.CT_STDDEV_COL_NAME");
            columnKeys.add("GEXExportConstants.QUANTITY_COL_NAME");
            columnKeys.add("GEXExportConstants.QUANTITY_MEAN_COL_NAME");
            columnKeys.add("GEXExportConstants.QUANTITY_STDDEV_COL_NAME");
            columnKeys.add("IExportConstants.CT_THRESHOLD_MODE_COL_NAME");
            columnKeys.add("IExportConstants.CT_THRESHOLD_VALUE_COL_NAME");
            columnKeys.add("IExportConstants.CT_BASELINE_MODE_COL_NAME");
            columnKeys.add("IExportConstants.CT_BASELINE_START_COL_NAME");
            columnKeys.add("IExportConstants.CT_BASELINE_END_COL_NAME");
        }
        if (containsDissociationStage) {
            // Tm and flag columns have no constant-based display name, so each key is also
            // registered as its own column name.
            for (String tmCol : TmColumnDataProvider.TM_COLUMN_NAMES) {
                columnKeys.add(tmCol);
                tableData.setColumnName(tmCol, tmCol);
            }
        }
        columnKeys.add("IExportConstants.COMMENTS");
        //add flag as last few columns
        String[] flagNames = getFlagColumnNames(experiment);
        for (String flag : flagNames) {
            columnKeys.add(flag);
            tableData.setColumnName(flag, flag);
        }

        // The order of this list is the column order of the exported table.
        tableData.setColumnKeys(columnKeys);
    }

    protected TableModel getTallTableModel(IExportable exportable, IExportPreference preferences,
            ColumnInfoContainer container) {
        BasicNonEditableTableModel tableData = new BasicNonEditableTableModel();

        setColumnNames(tableData);

        // A null exportable passes this cast, and the session lookup below is skipped for it.
        IExperiment experiment = (IExperiment) exportable;

        TableModel retVal = null;
        GExResult[] gexResults = null;

        if (experiment != null) {
            AnalysisSession gexSession = experiment.getAnalysisSession("GEx");
            //if gexSession is null, return empty table
            if (gexSession == null) {
                // This early return skips both configureColumnKeys and the container update, so
                // the caller gets a model with no columns.
                return new AbstractTableModelGenerator.DefaultNonEditableTableModel(0, 0);
            }
            // The session's results must be GExResult objects, or this cast throws
            // ClassCastException.
            gexResults = gexSession == null ? null : (GExResult[]) gexSession.getAnalysisResults();
        }

        configureColumnKeys(experiment, tableData);

        // map of map, the first level map is for wells, the second level map is for detector under this well
        // each map entry is for one well and all detector assigned to it
        Map<Integer, Map<String, RnAnalysisResult>> wellResultMap = createWellDetectorResultMap(gexResults);

        // Wells come from the plate rather than from the results, so every well gets at least one
        // row, even with no analysis result.
        IWell[] wells = experiment.getPlate().getAllWells();
        for (IWell well : wells) {

            DetectorTask[] detectorTasks = well.getDetectorTasks();
            //we still want to keep the row for an unused well, hence we manually create one
            if (detectorTasks == null || detectorTasks.length == 0) {
                // An unused well still gets a row, filled by setGExRowMap with a null detector and
                // result, so it holds only what that method writes for the well itself.
                HashMap<String, Object> rowMap = new HashMap<>();
                setGExRowMap(experiment, well, null, null, rowMap);
                tableData.addTableRow(rowMap);
                continue;
            }

            // The map is keyed by well index; a well with no results gives null here, and each of
            // its task rows then gets a null result.
            Map<String, RnAnalysisResult> wellResults = wellResultMap.get(well.getIndex());
            for (DetectorTask detectorTask : detectorTasks) {
                HashMap<String, Object> rowMap = new HashMap<>();
                IDetector detector = detectorTask.getDetector();
                String detectorName = detector.getName();
                // The result is matched by detector name, so two tasks in one well with the same
                // detector name would both get the same result.
                GExResult gexResult = wellResults == null ? null : (GExResult) wellResults.get(detectorName);
                setGExRowMap(experiment, well, detector, gexResult, rowMap);
                tableData.addTableRow(rowMap);
            }
        }

        // The container is rebuilt from the filled table and stored on the preferences before the
        // table is returned.
        addTableColumnsToContainer(container, tableData);
        preferences.setColumnInfoContainer(container);
        updateColumnInfoContainer(exportable, preferences, container);

        retVal = tableData;
        return retVal;
    }
}

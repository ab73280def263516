/*
 * Builds a non-editable export table of relative-quantity results for an experiment, with one row
 * per target in each replicate group. getTallTableModel drives the work. It names the columns,
 * then picks the ordered column keys from the experiment's DDCt settings through
 * configureColumnKeys. It then fills one row map per detector through setDDCtRowMap, using the
 * result of the group's first well. After the rows are added, the columns are registered with the
 * export preferences' container, and every cell is a formatted string or an empty string.
 */
package com.nortaro.sds.experiment.gex.export.ddct;

import com.nortaro.sds.experiment.gex.ddct.DDCtAnalysisSession;
import com.nortaro.sds.experiment.gex.ddct.DDCtData;
import com.nortaro.sds.experiment.gex.ddct.DDCtResult;
import com.nortaro.sds.experiment.gex.export.GEXResultTableModelGenerator;
import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.analysis.IDDCtAnalysisSettings;
import com.nortaro.sds.platform.experiment.ExperimentUtils;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.IReplicateGroup;
import com.nortaro.sds.platform.export.ColumnInfoContainer;
import com.nortaro.sds.platform.export.IExportPreference;
import com.nortaro.sds.platform.export.IExportable;
import com.nortaro.sds.platform.export.impl.AbstractTableModelGenerator;
import com.nortaro.sds.platform.export.impl.BasicNonEditableTableModel;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.IDetector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.swing.table.TableModel;

public class TechReplicateDDCtResultTableModelGenerator extends GEXResultTableModelGenerator
{
    /**
     * Inherited column names are set first and the DDCt names after, so both sets of keys carry
     * display names in the same model.
     */
    @Override
    protected void setColumnNames(BasicNonEditableTableModel tableData) 
    {
        super.setColumnNames(tableData);
        DDCtExportConstants.setColumnNames(tableData);
    }

    /**************************************************************************
     * Set the column keys, in the correct order, based on the experiment's analysis settings
     * 
     * @param experiment
     * @param tableData
     **************************************************************************/
    private static void configureColumnKeys(IExperiment experiment, BasicNonEditableTableModel tableData) 
    {
        // Two settings shape the columns. The advanced flag swaps standard deviation for standard
        // error, and efficiency use replaces the Ct, DCt and DDCt columns with normalized-quantity
        // columns.
        IDDCtAnalysisSettings settings = experiment.getAnalysisProtocol().getDDCtAnalysisSettings();
        boolean useSE = settings.isAdvanced();
        boolean useEff = usesEfficiency(settings);

        ArrayList<String> columnKeys = new ArrayList<String>();

        columnKeys.add("IExportConstants.SAMPLE_NAME");
        columnKeys.add("IExportConstants.TARGET_NAME");
        columnKeys.add("IExportConstants.TASK");
        columnKeys.add("DDCtExportConstants.RQ_COL_NAME");
        columnKeys.add("DDCtExportConstants.RQ_MIN_COL_NAME");
        columnKeys.add("DDCtExportConstants.RQ_MAX_COL_NAME");

        // With efficiency and advanced both on, there are eight keys ending in NORM_QTY_STDERR.
        // With both off, there are ten keys, with DCT_STDDEV placed before DDCT.
        if (useEff)
        {
            columnKeys.add("DDCtExportConstants.NORM_QTY_MEAN_COL_NAME");
            columnKeys.add(useSE ? "DDCtExportConstants.NORM_QTY_STDERR_COL_NAME" : "DDCtExportConstants.NORM_QTY_STDDEV_COL_NAME");
        }
        else
        {
            columnKeys.add("GEXExportConstants.CT_MEAN_COL_NAME");
            columnKeys.add("DDCtExportConstants.DCT_MEAN_COL_NAME");
            columnKeys.add(settings.isAdvanced() ? "DDCtExportConstants.DCT_STDERR_COL_NAME" : "DDCtExportConstants.DCT_STDDEV_COL_NAME");
            columnKeys.add("DDCtExportConstants.DDCT_COL_NAME");
        }
        // setDDCtRowMap puts a value under every key this method can choose, so each selected
        // column has an entry in every row.
        tableData.setColumnKeys(columnKeys);
    }

    /**************************************************************************
     * 
     * @param exportable
     * @param preferences
     * @param container
     * @return Table Model
     **************************************************************************/
    protected TableModel getTallTableModel(IExportable exportable,
                                                  IExportPreference preferences,
                                                  ColumnInfoContainer container)
    {
        // Column names are set before the session check, but a missing or non-DDCt session returns
        // a separate empty model, so they only reach the caller on the normal path.
        BasicNonEditableTableModel tableData = new BasicNonEditableTableModel();
        setColumnNames(tableData);
        IExperiment experiment = (IExperiment)exportable;
        // Stays null when the exportable is null, so in that case the caller gets null rather than
        // an empty model.
        TableModel retVal = null;

        if (experiment != null)
        {
            DDCtAnalysisSession ddctSession = null;
            // Only the session registered under "GEx" is read. If it is absent or not a DDCt
            // session, the result is a 0 by 0 model, and the container and preferences are left
            // untouched.
            AnalysisSession primaryAnalysisSession = experiment.getAnalysisSession("GEx");

            if ((primaryAnalysisSession != null) && (primaryAnalysisSession instanceof DDCtAnalysisSession))
            {
                ddctSession = (DDCtAnalysisSession)primaryAnalysisSession;
            }

            if (ddctSession == null)
            {
                return new AbstractTableModelGenerator.DefaultNonEditableTableModel(0, 0);
            }

            configureColumnKeys(experiment, tableData);

            List<IReplicateGroup> mRepGroups = new ArrayList<IReplicateGroup>();
            ExperimentUtils.getAllReplicateGroups(mRepGroups, experiment);

            for (IReplicateGroup repGroup : mRepGroups)
            {
                // Groups named EMPTY_WELL contribute no rows.
                if (repGroup.getGroupName().equals("EMPTY_WELL"))
                {
                    continue;
                }

                List<IDetector> detectorList = Arrays.asList(repGroup.getDetectors());
                ArrayList<String> detectorNameList = new ArrayList<String>();

                for (IDetector det : detectorList)
                {
                    detectorNameList.add(det.getName());
                }

                // Gives one row per detector, so a group with wells and two detectors yields two
                // rows sharing the same sample name.
                for (IDetector detector : detectorList)
                {
                    HashMap<String, Object> rowMap = new HashMap<String, Object>();
                    String detectorName = detector.getName();
                    // This task is only a placeholder. A row is added only when the group has
                    // wells, and then the task is overwritten from the first well's DetectorTask.
                    String task = repGroup.getDetectorTask(detector) == null ? "" : repGroup.getDetectorTask(detector);

                    rowMap.put("IExportConstants.SAMPLE_NAME", repGroup.getSampleName());
                    rowMap.put("IExportConstants.TARGET_NAME", detectorName);
                    rowMap.put("IExportConstants.TASK", task);
                    List wells = repGroup.getWells();

                    // A group with no wells adds no row for any of its detectors.
                    if (wells.size() != 0)
                    {
                        // Only the first well is consulted. The result is looked up by that well's
                        // index and the detector name, and the group's other wells are not read.
                        IWell well = (IWell)wells.get(0);
                        DDCtResult ddctResult = ddctSession == null ? null : ddctSession.getResult(well.getIndex(), detectorName); 
                        DetectorTask detectorTask = ExperimentUtils.getDetectorTaskForDetector(well, detector);
                        rowMap.put("IExportConstants.TASK", detectorTask.getTask());
                        setDDCtRowMap(ddctResult, rowMap);

                        tableData.addTableRow(rowMap);
                    }
                }
            }

            // The container is filled, attached to the preferences, and only then passed to
            // updateColumnInfoContainer, so the update runs on a container the preferences already
            // hold.
            addTableColumnsToContainer(container, tableData);
            preferences.setColumnInfoContainer(container);
            updateColumnInfoContainer(exportable, preferences, container);
            retVal = tableData;
        }
        return retVal;
    }

    /**************************************************************************
     * @param ddctResult
     * @param rowMap
     **************************************************************************/
    protected void setDDCtRowMap(DDCtResult ddctResult, HashMap<String, Object> rowMap)
    {
        // Per-well values (DCt, Ct mean and quantity mean) come from the result itself, while RQ,
        // its limits, DCt mean, SD, SE and DDCt come from its RQ data. Missing pieces become empty
        // strings; for example, a result without RQ data still fills Ct mean but leaves RQ blank.
        DDCtData data = ddctResult != null ? ddctResult.getRQData() : null;

        rowMap.put("DDCtExportConstants.RQ_COL_NAME",                     data != null ? getFormattedFloat(data.getRQ()) : "");
        rowMap.put("DDCtExportConstants.RQ_MIN_COL_NAME",                 data != null ? getFormattedFloat(data.getRQMin()) : "");
        rowMap.put("DDCtExportConstants.RQ_MAX_COL_NAME",                 data != null ? getFormattedFloat(data.getRQMax()) : "");
        rowMap.put("DDCtExportConstants.DCT_COL_NAME",                    ddctResult != null ? getFormattedFloat(ddctResult.getDCt()) : "");
        rowMap.put("GEXExportConstants.CT_MEAN_COL_NAME",                 ddctResult != null ? getFormattedFloat(ddctResult.getCtAverage()) : "");
        rowMap.put("GEXExportConstants.QUANTITY_MEAN_COL_NAME",           ddctResult != null ? getFormattedFloat(ddctResult.getQuantityAverage()) : "");
        rowMap.put("DDCtExportConstants.DCT_MEAN_COL_NAME",               data != null ? getFormattedFloat(data.getDCtAvg()) : "");
        // The normalized-quantity columns reuse the DCt mean, SD and SE values, so either column
        // set picked by configureColumnKeys shows the same numbers.
        rowMap.put("DDCtExportConstants.NORM_QTY_MEAN_COL_NAME",          data != null ? getFormattedFloat(data.getDCtAvg()) : "");
        rowMap.put("DDCtExportConstants.DCT_STDDEV_COL_NAME",             data != null ? getFormattedFloat(data.getDCtSD()) : "");
        rowMap.put("DDCtExportConstants.NORM_QTY_STDDEV_COL_NAME",        data != null ? getFormattedFloat(data.getDCtSD()) : "");
        rowMap.put("DDCtExportConstants.DCT_STDERR_COL_NAME",             data != null ? getFormattedFloat(data.getDCtSE()) : "");
        rowMap.put("DDCtExportConstants.NORM_QTY_STDERR_COL_NAME",        data != null ? getFormattedFloat(data.getDCtSE()) : "");
        rowMap.put("DDCtExportConstants.DDCT_COL_NAME",                   data != null ? getFormattedFloat(data.getDDCt()) : "");
    }
}

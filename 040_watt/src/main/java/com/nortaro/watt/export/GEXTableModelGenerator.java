/*
 * Turns a study's relative quantitation results into a tall export table with one row per study
 * result. Wide requests keyed on target or sample go through two overridable hooks, which here
 * also return the tall model. Any other key goes straight to the tall model. The tall path names
 * the columns, picks column keys from the study's ddCt settings and fills one key-to-value map per
 * result. It then registers the columns with the container and hands that container to the
 * preferences.
 */
package com.nortaro.watt.export;

import com.nortaro.algorithms.sds.expression.model.rq.IStudyResult;
import com.nortaro.algorithms.sds.expression.model.rq.impl.RelativeQuantitationResults;
import com.nortaro.sds.platform.analysis.IAnalysisProtocol;
import com.nortaro.sds.platform.analysis.IDDCtAnalysisSettings;
import com.nortaro.sds.platform.export.ColumnInfoContainer;
import com.nortaro.sds.platform.export.IExportPreference;
import com.nortaro.sds.platform.export.IExportable;
import com.nortaro.sds.platform.export.impl.BasicNonEditableTableModel;
import com.nortaro.sds.study.shared.IStudy;
import com.nortaro.watt.model.analysis.AnalysisProtocolUtil;
import com.nortaro.watt.model.study.StudyUtils;
import com.nortaro.watt.model.study.WattStudy;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.table.TableModel;

public class GEXTableModelGenerator extends AbstractStudyTableModelGenerator
{
    /**
     * Compares wideColumn, ignoring case, with the target and sample key texts. A null wideColumn
     * throws NullPointerException because it is the receiver of equalsIgnoreCase. An exportable
     * that is not an IStudy fails the cast.
     */
    protected TableModel getWideTableModel(IExportable exportable, IExportPreference preferences, ColumnInfoContainer container, String wideColumn) {
        IStudy study = (IStudy)exportable;
        if (wideColumn.equalsIgnoreCase("IStudyExportConstants.COLUMN_TARGET")) {
            return getProbeIndexWideTableModel(study, preferences, container);
        }

        if (wideColumn.equalsIgnoreCase("IStudyExportConstants.COLUMN_SAMPLE")) {
            return getSampleIndexWideTableModel(study, preferences, container);
        }
        return getTallTableModel(study, preferences, container);
    }

    /**
     * Hook for a target-indexed wide layout that subclasses can override; here it yields the same
     * model as the tall path.
     */
    protected TableModel getProbeIndexWideTableModel(IStudy study, IExportPreference preferences, ColumnInfoContainer container) {
        return getTallTableModel(study, preferences, container);
    }

    /**
     * Hook for a sample-indexed wide layout that subclasses can override; here it also yields the
     * tall model.
     */
    protected TableModel getSampleIndexWideTableModel(IStudy study, IExportPreference preferences, ColumnInfoContainer container) {
        return getTallTableModel(study, preferences, container);
    }

    /**
     * Seven keys always lead, from sample name through Ct mean. Efficiency-based settings add the
     * normalized quantity mean and its SE or SD, for nine keys. Otherwise the delta-Ct mean, its
     * SE or SD, and ddCt follow, for ten keys. Advanced settings pick SE and others pick SD, so a
     * non-advanced study without efficiency ends with DCT_MEAN, DCT_SD, DDCT.
     */
    private void configureColumnKeys_Tall(WattStudy study, BasicNonEditableTableModel tableData) {
        ArrayList<String> columnKeys = new ArrayList<>();
        IDDCtAnalysisSettings ddctAnalysisSettings = study.getAnalysisProtocol().getDDCtAnalysisSettings();
        boolean isAdvanced = ddctAnalysisSettings.isAdvanced();
        boolean usesEfficiency = usesEfficiency(ddctAnalysisSettings);
        columnKeys.add("IStudyExportConstants.COLUMN_SAMPLE_NAME");
        columnKeys.add("IStudyExportConstants.COLUMN_TARGET_NAME");
        columnKeys.add("IStudyExportConstants.COLUMN_OMITTED");

        columnKeys.add("IStudyExportConstants.COLUMN_RQ");
        columnKeys.add("IStudyExportConstants.COLUMN_RQ_MIN");
        columnKeys.add("IStudyExportConstants.COLUMN_RQ_MAX");

        columnKeys.add("IStudyExportConstants.COLUMN_CT_MEAN");
        if (usesEfficiency) {
            columnKeys.add("IStudyExportConstants.COLUMN_NORM_QTY_MEAN");
            columnKeys.add(isAdvanced ? "IStudyExportConstants.COLUMN_NORM_QTY_SE" : "IStudyExportConstants.COLUMN_NORM_QTY_SD");
        } else {
            columnKeys.add("IStudyExportConstants.COLUMN_DCT_MEAN");
            columnKeys.add(isAdvanced ? "IStudyExportConstants.COLUMN_DCT_SE" : "IStudyExportConstants.COLUMN_DCT_SD");
            columnKeys.add("IStudyExportConstants.COLUMN_DDCT");
        }
        tableData.setColumnKeys(columnKeys);
    }

    /**
     * Requires a WattStudy whose current session holds RelativeQuantitationResults; otherwise a
     * cast throws ClassCastException. An empty result list still registers the columns and gives a
     * table with no rows.
     */
    protected TableModel getTallTableModel(IExportable exportable, IExportPreference preferences, ColumnInfoContainer container) {
        WattStudy study = (WattStudy)exportable;
        BasicNonEditableTableModel tableData = new BasicNonEditableTableModel();
        setColumnNames(tableData);
        configureColumnKeys_Tall(study, tableData);
        RelativeQuantitationResults rqs = (RelativeQuantitationResults)study.getCurrentSession().getResults();
        for (IStudyResult studyResult : rqs.getStudyResults()) {
            // The calibrator comes from the protocol when it names a non-empty one, else from the
            // first calibrator name in the results. Nothing here depends on studyResult, so every
            // row uses the same calibrator.
            IAnalysisProtocol currentProtocol = study.getAnalysisProtocol();
            String calibName = AnalysisProtocolUtil.getCalibratorName(currentProtocol);
            String calibratorName = null;
            if (calibName != null && calibName.length() != 0) {
                calibratorName = calibName;
            } else {
                calibratorName = rqs.getCalibratorNames().get(0);
            }
            HashMap<String, Object> rowMap = new HashMap<>();
            rowMap.put("IStudyExportConstants.COLUMN_SAMPLE_NAME", studyResult.getSampleName());
            rowMap.put("IStudyExportConstants.COLUMN_TARGET_NAME", studyResult.getProbeName());
            rowMap.put("IStudyExportConstants.COLUMN_OMITTED", StudyUtils.getResultOmitState(study, studyResult));

            // RQ, its bounds and ddCt are all read from the result for that one calibrator, and
            // each passes through checkIsNaN before storing.
            rowMap.put("IStudyExportConstants.COLUMN_RQ", checkIsNaN(studyResult.getRQResult(calibratorName).getRQ()));
            rowMap.put("IStudyExportConstants.COLUMN_RQ_MIN", checkIsNaN(studyResult.getRQResult(calibratorName).getRQMin()));
            rowMap.put("IStudyExportConstants.COLUMN_RQ_MAX", checkIsNaN(studyResult.getRQResult(calibratorName).getRQMax()));

            rowMap.put("IStudyExportConstants.COLUMN_CT_MEAN", checkIsNaN(studyResult.getCTMean()));
            rowMap.put("IStudyExportConstants.COLUMN_QUANTITY_MEAN", checkIsNaN(studyResult.getCTMean()));

            // Each delta-Ct statistic is stored under both its DCT key and its NORM_QTY key, so
            // whichever key set configureColumnKeys_Tall picked finds a value in the map.
            rowMap.put("IStudyExportConstants.COLUMN_DCT_MEAN", checkIsNaN(studyResult.getDeltaCTStats().getMean()));
            rowMap.put("IStudyExportConstants.COLUMN_NORM_QTY_MEAN", checkIsNaN(studyResult.getDeltaCTStats().getMean()));
            rowMap.put("IStudyExportConstants.COLUMN_DCT_SD", checkIsNaN(studyResult.getDeltaCTStats().getSD()));
            rowMap.put("IStudyExportConstants.COLUMN_NORM_QTY_SD", checkIsNaN(studyResult.getDeltaCTStats().getSD()));
            rowMap.put("IStudyExportConstants.COLUMN_DCT_SE", checkIsNaN(studyResult.getDeltaCTStats().getStdError()));
            rowMap.put("IStudyExportConstants.COLUMN_NORM_QTY_SE", checkIsNaN(studyResult.getDeltaCTStats().getStdError()));
            rowMap.put("IStudyExportConstants.COLUMN_DDCT", checkIsNaN(studyResult.getRQResult(calibratorName).getDDCt()));
            tableData.addTableRow(rowMap);
        }
        // The container is set on the preferences before updateColumnInfoContainer runs, so that
        // call receives preferences already carrying this container.
        addTableColumnsToContainer(container, tableData);
        preferences.setColumnInfoContainer(container);
        updateColumnInfoContainer(exportable, preferences, container);
        return tableData;
    }
}

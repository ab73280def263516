/*
 * Exports the study's biological results as a tall table with one row per entry of getBioResults.
 * Each row is taken relative to the biological calibrator named by the analysis protocol. The
 * advanced flag of the DDCt settings is read once and picks both the spread column key and the
 * statistic stored under it, so the header and the values agree. As in the other generators, the
 * table is created with its column list first, then rows are added, and finishTable is called
 * last.
 */
package com.nortaro.watt.export;

import com.nortaro.algorithms.sds.expression.model.rq.IStudyResult;
import com.nortaro.sds.platform.analysis.IDDCtAnalysisSettings;
import com.nortaro.sds.platform.export.ColumnInfoContainer;
import com.nortaro.sds.platform.export.IExportPreference;
import com.nortaro.sds.platform.export.IExportable;
import com.nortaro.sds.platform.export.impl.BasicNonEditableTableModel;
import com.nortaro.watt.model.analysis.AnalysisProtocolUtil;
import com.nortaro.watt.model.study.StudyUtils;
import com.nortaro.watt.model.study.WattStudy;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.table.TableModel;

/**
 * Builds the biological replicates export: one row per biological group and target, relative to
 * the biological calibrator group (standard error instead of deviation in advanced settings).
 */
public class BiologicalReplicatesTableModelGenerator extends AbstractStudyTableModelGenerator
{
    protected TableModel getTallTableModel(IExportable exportable, IExportPreference preferences, ColumnInfoContainer container)
    {
        WattStudy study = (WattStudy) exportable;
        IDDCtAnalysisSettings settings = study.getAnalysisProtocol().getDDCtAnalysisSettings();
        // With advanced settings the ΔCt standard error is exported under COLKEY_DCT_SE; otherwise
        // the standard deviation goes under COLKEY_DCT_SD. Only one of these two columns is
        // created in the table.
        boolean advanced = settings.isAdvanced();
        BasicNonEditableTableModel tableData = createTable(Arrays.asList(IStudyExportConstants.COLKEY_BIOGROUP_NAME,
                IStudyExportConstants.COLKEY_TARGET_NAME, IStudyExportConstants.COLKEY_NUM_TECH_REPLICATES,
                IStudyExportConstants.COLKEY_RQ, IStudyExportConstants.COLKEY_RQ_MIN, IStudyExportConstants.COLKEY_RQ_MAX,
                IStudyExportConstants.COLKEY_CT_MEAN, IStudyExportConstants.COLKEY_DCT_MEAN,
                advanced ? IStudyExportConstants.COLKEY_DCT_SE : IStudyExportConstants.COLKEY_DCT_SD,
                IStudyExportConstants.COLKEY_DDCT));
        // The calibrator name is looked up once and passed to every getRQResult call. This way RQ,
        // RQ min, RQ max and ΔΔCt in a row all refer to the same calibrator group.
        String calibrator = AnalysisProtocolUtil.getBioCalibratorName(study.getAnalysisProtocol());
        for (IStudyResult result : study.getBioResults())
        {
            Map<String, Object> rowMap = new HashMap<String, Object>();
            rowMap.put(IStudyExportConstants.COLKEY_BIOGROUP_NAME, result.getSampleName());
            rowMap.put(IStudyExportConstants.COLKEY_TARGET_NAME, result.getProbeName());
            // The technical replicate count is computed by StudyUtils from the study and this
            // result, not read from the result.
            rowMap.put(IStudyExportConstants.COLKEY_NUM_TECH_REPLICATES, StudyUtils.getNumReplicatesForBio(study, result));
            rowMap.put(IStudyExportConstants.COLKEY_RQ, checkIsNaN(result.getRQResult(calibrator).getRQ()));
            rowMap.put(IStudyExportConstants.COLKEY_RQ_MIN, checkIsNaN(result.getRQResult(calibrator).getRQMin()));
            rowMap.put(IStudyExportConstants.COLKEY_RQ_MAX, checkIsNaN(result.getRQResult(calibrator).getRQMax()));
            rowMap.put(IStudyExportConstants.COLKEY_CT_MEAN, checkIsNaN(result.getCTMean()));
            rowMap.put(IStudyExportConstants.COLKEY_DCT_MEAN, checkIsNaN(result.getDeltaCTStats().getMean()));
            // The key and the value both use the same advanced flag as the column list, so the
            // value lands in the one spread column that exists.
            rowMap.put(advanced ? IStudyExportConstants.COLKEY_DCT_SE : IStudyExportConstants.COLKEY_DCT_SD,
                    checkIsNaN(advanced ? result.getDeltaCTStats().getStdError() : result.getDeltaCTStats().getSD()));
            rowMap.put(IStudyExportConstants.COLKEY_DDCT, checkIsNaN(result.getRQResult(calibrator).getDDCt()));
            tableData.addTableRow(rowMap);
        }
        finishTable(study, preferences, container, tableData);
        return tableData;
    }
}

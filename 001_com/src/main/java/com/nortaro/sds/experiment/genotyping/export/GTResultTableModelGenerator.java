/*
 * Fills the result hooks of the plate table generator. addResultColumnKeys adds the two allele
 * value columns, chosen by the post-read-only setting, then call, method, confidence, number of
 * flags and one column per flag name; putResults reads the well's result for the task's marker
 * from the "GT" analysis session and writes the allele values, call, method and confidence.
 */
package com.nortaro.sds.experiment.genotyping.export;

import com.nortaro.sds.experiment.genotyping.algorithm.gt.GTAnalysisSession;
import com.nortaro.sds.experiment.genotyping.algorithm.gt.GTResult;
import com.nortaro.sds.experiment.genotyping.workflow.analysis.ADClassification;
import com.nortaro.sds.experiment.genotyping.workflow.analysis.GTAnalysisPlateTableConstants;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.export.IExportConstants;
import com.nortaro.sds.platform.export.impl.BasicNonEditableTableModel;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.MarkerTask;

import java.util.List;
import java.util.Map;

/**
 * The genotyping results table: the plate setup columns with each allele's Rn (Delta Rn unless
 * the analysis reads the post-read only), the call with its method and quality, and the flags,
 * from the "GT" analysis session the report reads too.
 */
public class GTResultTableModelGenerator extends GTPlateTableModelGenerator
{
    private static boolean isPostReadOnly(IExperiment experiment)
    {
        // Read from the protocol's normalisation settings on each call; the column keys and the
        // row values both ask it, so they pick the same columns.
        return experiment.getAnalysisProtocol().getNormalisationSettings().isAnalysingPostReadOnly();
    }

    @Override
    protected void addResultColumnKeys(IExperiment experiment, List<String> columnKeys, BasicNonEditableTableModel tableData)
    {
        boolean postReadOnly = isPostReadOnly(experiment);
        columnKeys.add(postReadOnly ? IExportConstants.ALLELE1_RN_COL_ID : IExportConstants.ALLELE1_DRN_COL_ID);
        columnKeys.add(postReadOnly ? IExportConstants.ALLELE2_RN_COL_ID : IExportConstants.ALLELE2_DRN_COL_ID);
        columnKeys.add(IExportConstants.CALL_COL_ID);
        columnKeys.add(IExportConstants.METHOD_COL_ID);
        columnKeys.add(IExportConstants.CONFIDENCE_VALUE_ID);
        columnKeys.add(IExportConstants.NUMBER_OF_FLAGS_COL_ID);
        // Each flag column is named by the flag name itself, since setColumnNames ran before these
        // keys were added.
        for (String flag : getFlagColumnNames(experiment))
        {
            columnKeys.add(flag);
            tableData.setColumnName(flag, flag);
        }
    }

    @Override
    protected void putResults(IExperiment experiment, IWell well, MarkerTask task, Map<String, Object> rowMap)
    {
        GTAnalysisSession session = (GTAnalysisSession) experiment.getAnalysisSession(GTAnalysisSession.SESSION_TYPE_ID);
        // Without the session or a result for this well and marker, the row keeps only its plate
        // setup values.
        GTResult result = session == null ? null : session.getResult(well.getIndex(), task.getMarker());
        if (result == null)
        {
            return;
        }
        String allele1 = isPostReadOnly(experiment) ? IExportConstants.ALLELE1_RN_COL_ID : IExportConstants.ALLELE1_DRN_COL_ID;
        String allele2 = isPostReadOnly(experiment) ? IExportConstants.ALLELE2_RN_COL_ID : IExportConstants.ALLELE2_DRN_COL_ID;
        // X goes in allele 1's column and Y in allele 2's.
        rowMap.put(allele1, getFormattedFloat(result.getRnX()));
        rowMap.put(allele2, getFormattedFloat(result.getRnY()));
        // The call number is turned into text with the marker's allele names.
        rowMap.put(IExportConstants.CALL_COL_ID, ADClassification.getADClassificationString(result.getCall(), task.getMarker()));
        rowMap.put(IExportConstants.METHOD_COL_ID,
            result.isAutoCall() ? GTAnalysisPlateTableConstants.AUTO_CALL : GTAnalysisPlateTableConstants.MANUAL_CALL);
        rowMap.put(IExportConstants.CONFIDENCE_VALUE_ID, getFormattedFloat(result.getConfidence()));
    }
}

/*
 * Exports one row per well result of the study, holding its well columns, omitted state, Ct, ΔCt
 * and flags. getTallTableModel creates the table with a fixed column list and fills each row
 * through the inherited putWellColumns and the result's own values. It calls finishTable once all
 * rows are in.
 */
package com.nortaro.watt.export;

import com.nortaro.algorithms.sds.expression.model.IGexValue;
import com.nortaro.sds.experiment.gex.export.GEXExportConstants;
import com.nortaro.sds.platform.export.ColumnInfoContainer;
import com.nortaro.sds.platform.export.IExportPreference;
import com.nortaro.sds.platform.export.IExportable;
import com.nortaro.sds.platform.export.impl.BasicNonEditableTableModel;
import com.nortaro.watt.model.study.WattStudy;
import com.nortaro.watt.model.study.WattWellResult;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.table.TableModel;

/**
 * Builds the expression export: one row per well result of the study (Ct, ΔCt, omitted, flags).
 */
public class ExpressionTableModelGenerator extends AbstractStudyTableModelGenerator
{
    protected TableModel getTallTableModel(IExportable exportable, IExportPreference preferences, ColumnInfoContainer container)
    {
        WattStudy study = (WattStudy) exportable;
        BasicNonEditableTableModel tableData = createTable(Arrays.asList(IStudyExportConstants.COLKEY_EXPERIMENT,
                IStudyExportConstants.COLKEY_WELL, IStudyExportConstants.COLKEY_SAMPLE_NAME,
                IStudyExportConstants.COLKEY_TARGET_NAME, IStudyExportConstants.COLKEY_TASK,
                IStudyExportConstants.COLKEY_OMITTED, IStudyExportConstants.COLKEY_CT,
                IStudyExportConstants.COLKEY_DCT, IStudyExportConstants.COLKEY_FLAGS));
        for (IGexValue result : study.getList())
        {
            Map<String, Object> rowMap = new HashMap<String, Object>();
            putWellColumns(study, result, rowMap);
            // Omitted is stored as the text "true" or "false", not as a Boolean.
            rowMap.put(IStudyExportConstants.COLKEY_OMITTED, String.valueOf(result.isOmitted()));
            // an omitted well has no Ct; a well that did not amplify is undetermined
            rowMap.put(IStudyExportConstants.COLKEY_CT, result.isOmitted() ? ""
                    : result.isExpressed() ? checkIsNaN(result.getValue()) : GEXExportConstants.UNDETERMINED);
            // ΔCt is blanked for omitted wells, just like Ct. A well that is not expressed still
            // gets its controlled value passed through checkIsNaN here, not the undetermined text
            // used for Ct.
            rowMap.put(IStudyExportConstants.COLKEY_DCT, result.isOmitted() ? "" : checkIsNaN(result.getControlledValue()));
            // Every entry in the study's list must be a WattWellResult, or this cast throws
            // ClassCastException.
            rowMap.put(IStudyExportConstants.COLKEY_FLAGS, ((WattWellResult) result).getFlagsString());
            tableData.addTableRow(rowMap);
        }
        finishTable(study, preferences, container, tableData);
        return tableData;
    }
}

/*
 * Turns a study's well results into a tall export table with one row per result and amplification
 * cycle. getTallTableModel casts the exportable to a WattStudy and creates the table with a fixed
 * column list. It then fills each row with the inherited putWellColumns plus the cycle, Rn and
 * ΔRn. The filled table goes to finishTable before it is returned.
 */
package com.nortaro.watt.export;

import com.nortaro.algorithms.sds.expression.model.IGexValue;
import com.nortaro.algorithms.sds.expression.model.IWellData;
import com.nortaro.sds.platform.export.ColumnInfoContainer;
import com.nortaro.sds.platform.export.IExportPreference;
import com.nortaro.sds.platform.export.IExportable;
import com.nortaro.sds.platform.export.impl.BasicNonEditableTableModel;
import com.nortaro.watt.model.study.WattStudy;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.table.TableModel;

/**
 * Builds the amplification export: one row per well result and cycle (Rn and ΔRn); a well the
 * analysis left out (omitted) has no Rn and no rows, as the amplification plot draws none.
 */
public class AmplificationTableModelGenerator extends AbstractStudyTableModelGenerator
{
    protected TableModel getTallTableModel(IExportable exportable, IExportPreference preferences, ColumnInfoContainer container)
    {
        WattStudy study = (WattStudy) exportable;
        BasicNonEditableTableModel tableData = createTable(Arrays.asList(IStudyExportConstants.COLKEY_EXPERIMENT,
                IStudyExportConstants.COLKEY_WELL, IStudyExportConstants.COLKEY_SAMPLE_NAME,
                IStudyExportConstants.COLKEY_TARGET_NAME, IStudyExportConstants.COLKEY_TASK,
                IStudyExportConstants.COLKEY_CYCLE, IStudyExportConstants.COLKEY_RN, IStudyExportConstants.COLKEY_DRN));
        for (IGexValue result : study.getList())
        {
            IWellData data = result.getWellData();
            // A result with no well data or no Rn gets a cycle count of 0 and adds no rows.
            // Because of this, the loop never calls getRn(cycle) or getDeltaRn(cycle) on data that
            // is missing. For example, well data with 40 cycles gives 40 rows for that well.
            int cycles = data == null || data.getRn() == null ? 0 : data.getCycleCount();
            for (int cycle = 0; cycle < cycles; cycle++)
            {
                // Each cycle row gets its own fresh map, so the well columns are written again for
                // every cycle of the same well.
                Map<String, Object> rowMap = new HashMap<String, Object>();
                putWellColumns(study, result, rowMap);
                // Cycles are exported one-based: loop index 0 is written as cycle 1, and index 39
                // as cycle 40.
                rowMap.put(IStudyExportConstants.COLKEY_CYCLE, cycle + 1);
                rowMap.put(IStudyExportConstants.COLKEY_RN, checkIsNaN(data.getRn(cycle)));
                rowMap.put(IStudyExportConstants.COLKEY_DRN, checkIsNaN(data.getDeltaRn(cycle)));
                tableData.addTableRow(rowMap);
            }
        }
        // finishTable runs only after every row has been added, and it gets the same preferences
        // and container this method received.
        finishTable(study, preferences, container, tableData);
        return tableData;
    }
}

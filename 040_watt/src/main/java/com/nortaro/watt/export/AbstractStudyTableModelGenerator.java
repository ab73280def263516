package com.nortaro.watt.export;

import com.nortaro.algorithms.sds.expression.model.IGexValue;
import com.nortaro.sds.experiment.gex.workflow.ddct.DDCtReplicateTableModel;
import com.nortaro.sds.platform.analysis.IDDCtAnalysisSettings;
import com.nortaro.sds.platform.export.ColumnInfoContainer;
import com.nortaro.sds.platform.export.IExportPreference;
import com.nortaro.sds.platform.export.impl.AbstractTableModelGenerator;
import com.nortaro.sds.platform.export.impl.BasicNonEditableTableModel;
import com.nortaro.watt.model.study.WattStudy;
import com.nortaro.watt.ui.rqmanager.common.MultiPlateUtility;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * Base of the study exports' table model generators: the study's column names
 * (IStudyExportConstants) and the columns that name a well result.
 */
public abstract class AbstractStudyTableModelGenerator extends AbstractTableModelGenerator
{
    /**
     * Names every column key of IStudyExportConstants with its message.
     */
    @Override
    protected void setColumnNames(BasicNonEditableTableModel tableData)
    {
        for (Field field : IStudyExportConstants.class.getFields())
        {
            if (field.getName().startsWith("COLKEY_"))
            {
                try
                {
                    String key = (String) field.get(null);
                    tableData.setColumnName(key, IStudyExportConstants.I18NHELPER.getMessage(key));
                }
                catch (IllegalAccessException e)
                {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /**
     * True when a target's efficiency is other than 100%, so normalized quantities replace ΔCt.
     */
    protected static boolean usesEfficiency(IDDCtAnalysisSettings settings)
    {
        return DDCtReplicateTableModel.usesEfficiency(settings);
    }

    /**
     * Puts a table's column keys (named by setColumnNames) and the container's columns in place.
     */
    protected BasicNonEditableTableModel createTable(List<String> columnKeys)
    {
        BasicNonEditableTableModel tableData = new BasicNonEditableTableModel();
        setColumnNames(tableData);
        tableData.setColumnKeys(columnKeys);
        return tableData;
    }

    /**
     * Fills the columns that name a well result: experiment, well, sample, target and task.
     */
    protected static void putWellColumns(WattStudy study, IGexValue result, Map<String, Object> rowMap)
    {
        int columns = study.getPlateType(result.getPlateName()).getColumnCount();
        rowMap.put(IStudyExportConstants.COLKEY_EXPERIMENT, result.getPlateName());
        rowMap.put(IStudyExportConstants.COLKEY_WELL, MultiPlateUtility.getWellLabel(result.getWellNumber(), columns));
        rowMap.put(IStudyExportConstants.COLKEY_SAMPLE_NAME, result.getSampleName());
        rowMap.put(IStudyExportConstants.COLKEY_TARGET_NAME, result.getProbeName());
        rowMap.put(IStudyExportConstants.COLKEY_TASK, result.getTaskName());
    }

    /**
     * Adds the table's columns to the container and merges the saved column preferences.
     */
    protected void finishTable(WattStudy study, IExportPreference preferences, ColumnInfoContainer container,
            BasicNonEditableTableModel tableData)
    {
        addTableColumnsToContainer(container, tableData);
        preferences.setColumnInfoContainer(container);
        updateColumnInfoContainer(study, preferences, container);
    }
}

/*
 * Builds the genotyping plate setup table for export. getTallTableModel names the columns, fixes
 * their order in configureColumnKeys, then walks every well of the plate and adds one row per
 * marker task, or one bare row for a well with none. Each row comes from row, which lets the
 * superclass fill the well's part and adds the assay and allele columns here; two protected hooks,
 * empty in this class, let a subclass add result columns and their values, and the result
 * generator uses them.
 */
package com.nortaro.sds.experiment.genotyping.export;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.export.ColumnInfoContainer;
import com.nortaro.sds.platform.export.IExportConstants;
import com.nortaro.sds.platform.export.IExportPreference;
import com.nortaro.sds.platform.export.IExportable;
import com.nortaro.sds.platform.export.impl.AbstractExperimentTableModelGenerator;
import com.nortaro.sds.platform.export.impl.BasicNonEditableTableModel;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.IAllele;
import com.nortaro.sds.platform.reagent.MarkerTask;
import com.nortaro.sds.platform.util.ColorFormat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableModel;

/**
 * The genotyping plate setup table: one row per SNP assay task in each well (a well without one
 * gives a single row), with the assay, its task and both alleles in the marker columns.
 */
public class GTPlateTableModelGenerator extends AbstractExperimentTableModelGenerator
{
    /** Each allele's name, color, reporter and quencher columns. */
    private static final String[][] ALLELE_COLUMNS = {
        {IExportConstants.ALLELE1_NAME_COL_ID, IExportConstants.ALLELE1_COLOR_COL_ID,
            IExportConstants.ALLELE1_REPORTER_COL_ID, IExportConstants.ALLELE1_QUENCHER_COL_ID},
        {IExportConstants.ALLELE2_NAME_COL_ID, IExportConstants.ALLELE2_COLOR_COL_ID,
            IExportConstants.ALLELE2_REPORTER_COL_ID, IExportConstants.ALLELE2_QUENCHER_COL_ID}};

    /**
     * One formatter per generator, used for both allele colours of every row.
     */
    private final ColorFormat colorFormat = new ColorFormat();

    /** The columns of the result values, added after the allele columns (with the names of those not named yet). */
    protected void addResultColumnKeys(IExperiment experiment, List<String> columnKeys, BasicNonEditableTableModel tableData)
    {
    }

    /** Puts the well's result values for the task's SNP assay into the row. */
    protected void putResults(IExperiment experiment, IWell well, MarkerTask task, Map<String, Object> rowMap)
    {
    }

    /**
     * Column order: well, zone if needed, sample, assay, task, allele 1's four columns, allele 2's
     * four, any result columns, and comments last.
     */
    private void configureColumnKeys(IExperiment experiment, BasicNonEditableTableModel tableData)
    {
        List<String> columnKeys = new ArrayList<String>();
        columnKeys.add(IExportConstants.WELL_NAME_COL_ID);
        addZoneColumnIfNeeded(columnKeys, experiment);
        columnKeys.add(IExportConstants.SAMPLE_NAME_COL_ID);
        columnKeys.add(IExportConstants.SAMPLE_COLOR_COL_ID);
        columnKeys.add(IExportConstants.MARKER_NAME_COL_ID);
        columnKeys.add(IExportConstants.MARKER_TASK_COL_ID);
        for (String[] alleleColumns : ALLELE_COLUMNS)
        {
            columnKeys.addAll(Arrays.asList(alleleColumns));
        }
        // Called here so result columns sit between the allele columns and comments; it may also
        // name the columns it adds, since setColumnNames ran before.
        addResultColumnKeys(experiment, columnKeys, tableData);
        columnKeys.add(IExportConstants.COMMENTS_COL_ID);
        tableData.setColumnKeys(columnKeys);
    }

    private void putAllele(IAllele allele, String[] columns, Map<String, Object> rowMap)
    {
        // A null allele leaves all four columns as empty strings; a present one passes each text
        // through checkIsNull.
        rowMap.put(columns[0], allele == null ? "" : checkIsNull(allele.getName()));
        // An allele without a colour also gets an empty string, so the formatter is only given a
        // non-null colour.
        rowMap.put(columns[1], allele == null || allele.getColor() == null ? "" : colorFormat.format(allele.getColor()));
        rowMap.put(columns[2], allele == null ? "" : checkIsNull(allele.getReporterDyeName()));
        rowMap.put(columns[3], allele == null ? "" : checkIsNull(allele.getQuencherDyeName()));
    }

    private Map<String, Object> row(IExperiment experiment, IWell well, MarkerTask task)
    {
        Map<String, Object> rowMap = new HashMap<String, Object>();
        // The superclass fills the well's part of the row first, with null as its third argument,
        // and the assay columns are added on top.
        setIExRowMap(experiment, well, null, rowMap);
        // With no task, the row keeps only what the superclass put in; every marker and allele
        // column stays unset.
        if (task != null)
        {
            rowMap.put(IExportConstants.MARKER_NAME_COL_ID, task.getMarker().getName());
            rowMap.put(IExportConstants.MARKER_TASK_COL_ID, task.getTask());
            putAllele(task.getMarker().getAllele1(), ALLELE_COLUMNS[0], rowMap);
            putAllele(task.getMarker().getAllele2(), ALLELE_COLUMNS[1], rowMap);
            // The hook runs last, so a subclass can still overwrite any value put above.
            putResults(experiment, well, task, rowMap);
        }
        return rowMap;
    }

    @Override
    protected TableModel getTallTableModel(IExportable exportable, IExportPreference preferences, ColumnInfoContainer container)
    {
        BasicNonEditableTableModel tableData = new BasicNonEditableTableModel();
        setColumnNames(tableData);
        IExperiment experiment = (IExperiment) exportable;
        configureColumnKeys(experiment, tableData);
        for (IWell well : experiment.getPlate().getAllWells())
        {
            MarkerTask[] tasks = well.getMarkerTasks();
            // A well with no tasks gives one row and the loop below adds nothing; a well with two
            // tasks gives two rows and none from this branch.
            if (tasks.length == 0)
            {
                tableData.addTableRow(row(experiment, well, null));
            }
            for (MarkerTask task : tasks)
            {
                tableData.addTableRow(row(experiment, well, task));
            }
        }
        // The container is filled from the finished table, handed to the preferences and then
        // updated, in that order.
        addTableColumnsToContainer(container, tableData);
        preferences.setColumnInfoContainer(container);
        updateColumnInfoContainer(exportable, preferences, container);
        return tableData;
    }
}

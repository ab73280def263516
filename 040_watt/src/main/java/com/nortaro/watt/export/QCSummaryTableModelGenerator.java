/*
 * Builds a five-column QC summary table, one row per summary bean from
 * QCSummaryDataSourceProducer, and records the same five columns in the column container. Wide
 * requests ignore the wide column and return this tall table. Header texts come from the message
 * helper once, at class initialization. Each text serves as both the column identifier and the
 * display name.
 */
package com.nortaro.watt.export;

import com.nortaro.sds.platform.export.ColumnInfo;
import com.nortaro.sds.platform.export.ColumnInfoContainer;
import com.nortaro.sds.platform.export.IExportPreference;
import com.nortaro.sds.platform.export.IExportable;
import com.nortaro.sds.study.shared.IStudy;
import com.nortaro.watt.report.QCSummaryDataSourceProducer;
import com.nortaro.watt.report.StudyReportBean_QCSummary;

import java.util.List;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class QCSummaryTableModelGenerator extends AbstractStudyTableModelGenerator
{
    public static final String COLUMN_FLAG = IStudyExportConstants.I18NHELPER.getMessage("IStudyExportConstants.COLUMN_FLAG");
    public static final String COLUMN_NAME = IStudyExportConstants.I18NHELPER.getMessage("IStudyExportConstants.COLUMN_NAME");
    public static final String COLUMN_DESCRIPTION = IStudyExportConstants.I18NHELPER.getMessage("IStudyExportConstants.COLUMN_DESCRIPTION");
    public static final String COLUMN_CRITERIA = IStudyExportConstants.I18NHELPER.getMessage("IStudyExportConstants.COLUMN_CRITERIA");
    public static final String COLUMN_FREQUENCY = IStudyExportConstants.I18NHELPER.getMessage("IStudyExportConstants.COLUMN_FREQUENCY");

    protected TableModel getWideTableModel(IExportable exportable, IExportPreference preferences, ColumnInfoContainer container, String wideColumn) {
        IStudy study = (IStudy)exportable;
        return getTallTableModel(study, preferences, container);
    }

    /**
     * Column names and container entries are added in the same order, with the counter running
     * from 0 for flag to 4 for frequency. Each row below fills its values in that order, so
     * reordering only one side misaligns headers and values.
     */
    protected TableModel getTallTableModel(IExportable exportable, IExportPreference preferences, ColumnInfoContainer container) {
        IStudy study = (IStudy)exportable;
        TableModel retVal = null;

        Vector<String> columnNames = new Vector<>();
        int lastColumnOrder = 0;
        columnNames.add(COLUMN_FLAG);
        container.addColumn(new ColumnInfo(COLUMN_FLAG, COLUMN_FLAG, lastColumnOrder++, true));
        columnNames.add(COLUMN_NAME);
        container.addColumn(new ColumnInfo(COLUMN_NAME, COLUMN_NAME, lastColumnOrder++, true));
        columnNames.add(COLUMN_DESCRIPTION);
        container.addColumn(new ColumnInfo(COLUMN_DESCRIPTION, COLUMN_DESCRIPTION, lastColumnOrder++, true));
        columnNames.add(COLUMN_CRITERIA);
        container.addColumn(new ColumnInfo(COLUMN_CRITERIA, COLUMN_CRITERIA, lastColumnOrder++, true));
        columnNames.add(COLUMN_FREQUENCY);
        container.addColumn(new ColumnInfo(COLUMN_FREQUENCY, COLUMN_FREQUENCY, lastColumnOrder++, true));

        QCSummaryDataSourceProducer producer = new QCSummaryDataSourceProducer(study);
        List<StudyReportBean_QCSummary> qcSummary = producer.getQCSummary();

        // A raw Vector of Vector rows, the shape DefaultTableModel takes; an empty summary gives
        // five headers and no rows.
        Vector allRows = new Vector<>();
        for (int i = 0; i < qcSummary.size(); i++) {
            StudyReportBean_QCSummary result = qcSummary.get(i);
            Vector<Object> row = new Vector<>();
            // Flag, name and description all come from the bean's flag; the well count fills the
            // frequency column.
            row.add(result.getFlag().getAcronym());
            row.add(result.getFlag().getName());
            row.add(result.getFlag().getDescription());
            row.add(result.getCriteria());
            row.add(result.getWellCount());
            allRows.add(row);
        }
        // Runs after all five columns are in the container and before the model is built.
        updateColumnInfoContainer(exportable, preferences, container);
        retVal = new DefaultTableModel(allRows, columnNames);
        return retVal;
    }
}

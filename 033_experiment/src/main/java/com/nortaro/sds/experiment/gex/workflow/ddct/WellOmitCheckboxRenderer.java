/*
 * Renders a well row's omitted flag as a centered checkbox. The state comes from the underlying
 * row data, found through the sorted model's row mapping, rather than from the value argument. The
 * single checkbox instance is reused for every cell.
 */
package com.nortaro.sds.experiment.gex.workflow.ddct;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.AnalysisPlateTableConstants;
import com.nortaro.sds.platform.swing.treetable.WellRow;
import com.jidesoft.grid.SortableTreeTableModel;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class WellOmitCheckboxRenderer extends JCheckBox implements TableCellRenderer
{
    private static final long serialVersionUID = -7924965689398581594L;
    protected IExperiment mExperiment;

    public WellOmitCheckboxRenderer(IExperiment experiment)
    {
        mExperiment = experiment;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        // The table must hold a SortableTreeTableModel that wraps a DDCtAnalysisPlateTableModel;
        // any other model makes these casts throw ClassCastException.
        SortableTreeTableModel tablemodel = (SortableTreeTableModel) table.getModel();
        DDCtAnalysisPlateTableModel model = (DDCtAnalysisPlateTableModel) tablemodel.getActualModel();

        try {

            // The view row is mapped through the sorting model to the actual row, so the right
            // well is read after sorting.
            WellRow rowData = (WellRow) model.getRowAt(tablemodel.getActualRowAt(row));
            int colIndex = model.getIndexForColumnWithName(AnalysisPlateTableConstants.OMITTED_COLUMN_NAME);
            // The value is read by column name from the row and cast to Boolean.
            setSelected((Boolean)rowData.getValueAt(colIndex));

        } catch (IllegalArgumentException iae) {

            // When the column is missing, the error is only printed, and the reused checkbox keeps
            // whatever state it showed for the previous cell.
            System.err.println("Could not find column '" + AnalysisPlateTableConstants.OMITTED_COLUMN_NAME + "' in table");
            System.err.println(iae);
        }

        // The background follows the table's selection colors so the cell matches the rest of its
        // row.
        if (isSelected)
        {
            setBackground( table.getSelectionBackground() );
        }
        else
        {
            setBackground( table.getBackground() );
        }

        setHorizontalAlignment(SwingConstants.CENTER);
        return this;
    }
}

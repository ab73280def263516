package com.nortaro.sds.experiment.gex.workflow.setup;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the sample dilution table: sample names leading, the editable concentration column with its
 * editor's border, the other columns centered (lifted from the plus/minus pipetting panel's private copy).
 */
class SampleDilutionTableRenderer extends DefaultTableCellRenderer {
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        switch (column) {
            case 0:
                label.setHorizontalAlignment(SwingConstants.LEADING);
                break;
            case 1:
                label.setHorizontalAlignment(SwingConstants.CENTER);
                label.setBorder(UIManager.getBorder("Table.editableTextFieldCellBorder"));
                break;
            default:
                label.setHorizontalAlignment(SwingConstants.CENTER);
        }
        return label;
    }
}

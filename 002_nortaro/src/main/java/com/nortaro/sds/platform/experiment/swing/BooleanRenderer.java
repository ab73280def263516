package com.nortaro.sds.platform.experiment.swing;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

/**
 * Editable cells show a check box for the value; non-editable cells show a fixed text label
 * whatever the value is.
 */
public class BooleanRenderer implements TableCellRenderer {
	
    /**
     * Border for cells without focus, used instead of the look-and-feel focus border.
     */
    private static final Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);

	/**
	 * One label and one check box are reused for every cell, so each call must reset their state,
	 * colors and border.
	 */
	private JLabel label;
    private JCheckBox checkBox;
    
    /**
	 * <p>
	 * Renders the data based upon what the data type is and if it is focused or
	 * not.
	 * </p>
	 * 
	 * @param table
	 *            is the <code>JTable</code> that is asking the renderer to
	 *            draw.
	 * @param value
	 *            is the value of the cell to be rendered. It is up to the
	 *            specific renderer to interpret and draw the value. For example
	 *            if value is the string "true", it could be rendered as text or
	 *            it could be rendered as a check box that is checked. <code>null</code>
	 *            is a totally acceptable value.
	 * @param isSelected
	 *            is true if the cell is to be rendered with the selection
	 *            highlighted; otherwise false.
	 * @param hasFocus
	 *            if true, render cell appropriately. For example, put a special
	 *            border on the cell, if the cell can be edited, render in the
	 *            color used to indicate editing.
	 * @param row
	 *            is the row index of the cell being drawn. When drawing the
	 *            header, the value of row is -1.
	 * @param column
	 *            is the column index of the cell being drawn.
	 */
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		JComponent component = null;

		// The component depends on the table's editability for this cell, not on the value.
		if (table.isCellEditable(row, column)) {
			component = getEditableComponent(value);
		} else {
			component = getUnEditableComponent(value);
		}

		// Colors and border are applied on every call because the shared components still carry
		// the previous cell's settings.
		configureComponent(component, table, value, isSelected, hasFocus);
		
		return component;
	}

	/**
	 * Configures the supplied component to use the default table cell colors
	 * and borders.
	 * 
	 * @param component
	 * @param table
	 * @param value
	 * @param isSelected
	 * @param hasFocus
	 */
	private void configureComponent(final JComponent component,
			final JTable table, final Object value, final boolean isSelected,
			final boolean hasFocus) {

		if (isSelected) {
			component.setForeground(table.getSelectionForeground());
			component.setBackground(table.getSelectionBackground());
		} else {
			component.setForeground(table.getForeground());
			component.setBackground(table.getBackground());
		}

        if (hasFocus) {
            component.setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
        } else {
            component.setBorder(noFocusBorder);
        }
	}

	/**
	 * Returns the editable component to use.
	 * 
	 * @param value
	 * @return JComponent
	 */
	protected JComponent getEditableComponent(final Object value) {

		// Created once and reused for all editable cells.
		if (checkBox == null) {
			checkBox = new javax.swing.JCheckBox();
			checkBox.setHorizontalAlignment(JCheckBox.CENTER);
			// JCheckBox does not paint its border by default; this lets the focus and no-focus
			// borders set in configureComponent show.
			checkBox.setBorderPainted(true);

		}

		// Null shows unchecked. A non-Boolean value throws ClassCastException.
		checkBox.setSelected(value != null && (Boolean) value);
		
		return checkBox;
	}

	/**
	 * Returns the un-editable component to use.
	 * 
	 * @param value
	 * @return JComponent
	 */
	protected JComponent getUnEditableComponent(final Object value) {

        // The value is ignored; every non-editable cell shows the same ORDERED text.
        if (label == null) {
            label = new JLabel(I18nHelper.getMessage(BooleanRenderer.class, "BooleanRenderer.ORDERED"));
            label.setHorizontalAlignment(JLabel.CENTER);
            label.setOpaque(true);
        }		
		return label;
	}

}

package com.nortaro.sds.platform.experiment.swing;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * PurchaseOrderListTableRenderer is to change the result of a rowIndex to be more readable whether it will be a boolean column or the others according to the column index.
 * 
 * 
 */
public class PurchaseOrderListTableRenderer extends DefaultTableCellRenderer {

	/**
	 * Created on first use by getBooleanRenderer.
	 */
	BooleanRenderer booleanRenderer;

	// *********************************************************************************************
   	/** 
	 * Override Methods
   	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
		boolean isSelected, boolean hasFocus, int row, int column) {
		// The switch uses the view column index JTable passes in, so behavior follows the column's
		// position.
		switch (column) {
		case PurchaseOrderListTableModel.CHECK_ALL_COLUMN:
			// The checkbox column is drawn entirely by the boolean renderer.
			return getBooleanRenderer().getTableCellRendererComponent(table, value,
				isSelected, hasFocus, row, column);
		case PurchaseOrderListTableModel.ITEM_COLUMN:
			setHorizontalAlignment(SwingConstants.CENTER);
			break;
		case PurchaseOrderListTableModel.PART_NUMBER_COLUMN:
			setHorizontalAlignment(SwingConstants.LEADING);
			break;
		case PurchaseOrderListTableModel.QUANTITY_COLUMN:
			setHorizontalAlignment(SwingConstants.CENTER);
			break;
		default:
			break;
		}
		// This renderer is reused for every cell, so each case sets alignment explicitly; the
		// default case keeps whatever was set last.
		return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}

	// *********************************************************************************************
   	/** 
	 * Private Methods
   	 */
	private TableCellRenderer getBooleanRenderer() 
	{
		if (booleanRenderer == null) {
			booleanRenderer = new BooleanRenderer();
		}
		return booleanRenderer;
	}

}

/*
 * Draws an operator table cell as a combo box through ComboBoxCellRenderer, replacing its text
 * with the localized word for the Operator. A null cell is drawn as a plain panel instead.
 */
package com.nortaro.sds.platform.experiment.swing;

import com.nortaro.sds.platform.analysis.NumericFlagCriteria;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.ComboBoxCellRenderer;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTable;

public class OperatorComboTableCellRenderer extends ComboBoxCellRenderer
{
	/**
	 * One panel is shared by every instance and every null cell; its background is reset on each
	 * use.
	 */
	private static JPanel mEmptyPanel = new JPanel();

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		JComboBox tableCellRendererComponent = (JComboBox) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		
		if (value == null)
		{
			// Copying the combo box background keeps empty cells matched to the row's selection
			// colouring.
			mEmptyPanel.setBackground(tableCellRendererComponent.getBackground());
			return mEmptyPanel;
		}
		String key = "OperatorTableCellRenderer." + ((NumericFlagCriteria.Operator) value).toWordString();
		String message = I18nHelper.getMessage(OperatorComboTableCellRenderer.class, key);
		this.setValue(tableCellRendererComponent, message);
		return tableCellRendererComponent;
	}
}

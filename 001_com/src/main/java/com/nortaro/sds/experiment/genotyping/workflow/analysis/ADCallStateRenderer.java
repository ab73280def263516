/*
 * Renders ADCallState cells as the call's localized text and its icon, layered over the default
 * renderer's selection and focus styling.
 */
package com.nortaro.sds.experiment.genotyping.workflow.analysis;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ADCallStateRenderer extends DefaultTableCellRenderer 
{

	private static final long serialVersionUID = 522638711913328755L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
	{
		
		// Passing null instead of the value lets the superclass apply colours and borders and
		// clear the text, so a null cell ends up blank with no icon. Any non-null value must be an
		// ADCallState, or the cast throws ClassCastException.
		Component renderer = super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
		JLabel label = (JLabel)renderer;
		
		if(value != null)
		{
			ADCallState call = (ADCallState)value;
			label.setHorizontalAlignment(JLabel.LEFT);

			String displayString = call.getDisplayString();
			label.setText(displayString == null ? "" : displayString);
			
			Icon icon = call.getIcon();
			if(icon != null)
				label.setIcon(icon);
			else
				label.setIcon(null);
		}
		else
		{
			label.setIcon(null);
		}
			return renderer;
	}

}

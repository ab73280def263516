/*
 * Provides the table cell editor for operator cells: a combo box listing every
 * NumericFlagCriteria.Operator value, which opens its list as soon as it gains focus and shows
 * each operator as localized text. It uses the same message keys as
 * OperatorComboTableCellRenderer, so a cell reads the same while editing and while only displayed.
 */
package com.nortaro.sds.platform.experiment.swing;

import com.nortaro.sds.platform.analysis.NumericFlagCriteria;
import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class OperatorComboTableCellEditor extends DefaultCellEditor
{
	public OperatorComboTableCellEditor()
	{
		super(createComboBox());
	}

	private static JComboBox createComboBox()
	{
		// The items are the Operator constants themselves, so the value the editor commits is an
		// Operator, not its display text.
		final JComboBox comboBox = new JComboBox(NumericFlagCriteria.Operator.values());	
		comboBox.addFocusListener(new FocusAdapter()
		{
			public void focusGained(FocusEvent focusEvent)
			{
				// Opening the popup on focus shows the choices straight away, without a second
				// click on the arrow.
				comboBox.showPopup();	
			}
		});
		
		comboBox.setRenderer(new BasicComboBoxRenderer()
		{
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean isFocused)
			{
				JLabel listCellRendererComponent = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, isFocused);
				// A null entry, such as an empty selection, keeps the default blank label.
				if (value == null)
				{
					return listCellRendererComponent;
				}
				String key = "OperatorTableCellRenderer." + ((NumericFlagCriteria.Operator) value).toWordString();
				// The lookup is keyed to the renderer class, so the editor and the renderer share
				// one set of message entries.
				String message = I18nHelper.getMessage(OperatorComboTableCellRenderer.class, key);
				listCellRendererComponent.setText(message);
				return listCellRendererComponent;
			}
		});
		
		return comboBox;
	}
	
}

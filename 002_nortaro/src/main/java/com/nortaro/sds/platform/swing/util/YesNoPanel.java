/*
 * Panel with a Yes and a No radio button in one button group, so selecting one deselects the
 * other; No starts selected. isSelected reports the Yes button, and setSelected picks one of the
 * two. Action listeners and the enabled state are passed on to both buttons.
 */
package com.nortaro.sds.platform.swing.util;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * A pair of Yes / No radio buttons; the panel is selected when Yes is.
 */
public class YesNoPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	private final JRadioButton mYesButton;
	private final JRadioButton mNoButton;

	public YesNoPanel(String name)
	{
		super(new FlowLayout(FlowLayout.LEFT, 5, 0));
		setName(name);
		setOpaque(false);
		mYesButton = new JRadioButton(I18nHelper.getMessage(YesNoPanel.class, "YesNoPanel.yes"));
		mNoButton = new JRadioButton(I18nHelper.getMessage(YesNoPanel.class, "YesNoPanel.no"), true);
		// Button names come from the panel's name: a panel named "save" has buttons "save.yes" and
		// "save.no".
		mYesButton.setName(name + ".yes");
		mNoButton.setName(name + ".no");
		mYesButton.setOpaque(false);
		mNoButton.setOpaque(false);
		ButtonGroup group = new ButtonGroup();
		group.add(mYesButton);
		group.add(mNoButton);
		add(mYesButton);
		add(mNoButton);
	}

	public JRadioButton getYesButton()
	{
		return mYesButton;
	}

	public void setYesToolTip(String text)
	{
		mYesButton.setToolTipText(text);
	}

	public void setNoToolTip(String text)
	{
		mNoButton.setToolTipText(text);
	}

	public boolean isSelected()
	{
		return mYesButton.isSelected();
	}

	/**
	 * Selects Yes or No without firing the action listeners.
	 */
	public void setSelected(boolean yes)
	{
		// Selecting one button of the group deselects the other, so false never needs to touch the
		// Yes button.
		if (yes)
			mYesButton.setSelected(true);
		else
			mNoButton.setSelected(true);
	}

	/**
	 * The listener hears a click on either button.
	 */
	public void addActionListener(ActionListener l)
	{
		mYesButton.addActionListener(l);
		mNoButton.addActionListener(l);
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		// A container's enabled flag does not reach its children, so each button is set as well.
		super.setEnabled(enabled);
		mYesButton.setEnabled(enabled);
		mNoButton.setEnabled(enabled);
	}
}

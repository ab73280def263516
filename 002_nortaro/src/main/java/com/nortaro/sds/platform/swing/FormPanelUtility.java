package com.nortaro.sds.platform.swing;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JComponent;

/**
 * Fills a container laid out by a GridBagLayout as a form, row by row: a label or field starts a
 * row, middle fields follow it and take the spare width, and a last field ends the row.
 */
public class FormPanelUtility
{
	private final Insets mInsets = new Insets(2, 2, 2, 2);

	/**
	 * Starts a row with a label, right-aligned.
	 */
	public void addLabel(JComponent c, Container parent)
	{
		add(c, parent, GridBagConstraints.EAST, GridBagConstraints.NONE, 0.0, 1);
	}

	/**
	 * Starts a row with a field, left-aligned.
	 */
	public void addField(JComponent c, Container parent)
	{
		add(c, parent, GridBagConstraints.WEST, GridBagConstraints.NONE, 0.0, 1);
	}

	/**
	 * Adds a component within the row; it takes the spare width.
	 */
	public void addMiddleField(JComponent c, Container parent)
	{
		add(c, parent, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 1.0, 1);
	}

	/**
	 * Ends the row with this component.
	 */
	public void addLastField(JComponent c, Container parent)
	{
		add(c, parent, GridBagConstraints.WEST, GridBagConstraints.NONE, 0.0, GridBagConstraints.REMAINDER);
	}

	private void add(JComponent c, Container parent, int anchor, int fill, double weightx, int gridwidth)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = anchor;
		gbc.fill = fill;
		gbc.weightx = weightx;
		gbc.gridwidth = gridwidth;
		gbc.insets = mInsets;
		parent.add(c, gbc);
	}
}

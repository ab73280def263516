package com.nortaro.core.security.apps.admin;

import java.awt.Color;

import javax.swing.JLabel;

/**
 * A label that looks like a link: blue, underlined text.
 */
class URLLabel extends JLabel
{
	URLLabel(String text)
	{
		super("<html><u>" + text + "</u></html>");
		setForeground(Color.blue);
	}
}

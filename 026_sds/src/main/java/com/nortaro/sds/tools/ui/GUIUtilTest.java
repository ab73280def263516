/*
 * JUnit checks that alignToMaxWidth gives every component in a group the same preferred width, for
 * buttons with labels of different lengths and for a button mixed with a label.
 */
package com.nortaro.sds.tools.ui;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

import junit.framework.TestCase;

public class GUIUtilTest extends TestCase
{
	protected void setUp()
	{
		// nothing to do yet
	}
	
	protected void tearDown()
	{
		// nothing to do yet
	}
	
	public void testButtonWidgetMaxSize()
	{
		JButton button1 = new JButton("short");
		JButton button2 = new JButton("middlesize");
		JButton button3 = new JButton("veryloooooooongone");
		JComponent[] components = {button1, button2, button3};
		GUIUtil.alignToMaxWidth(components);
		
		// Pairwise equality of all three widths shows the shorter buttons grew to match the
		// longest.
		assertEquals(button1.getPreferredSize().width, button2.getPreferredSize().width);
		assertEquals(button2.getPreferredSize().width, button3.getPreferredSize().width);
		assertEquals(button1.getPreferredSize().width, button3.getPreferredSize().width);
	}

	public void testMixedWidgetMaxSize()
	{
		JButton button = new JButton("short");
		JLabel label = new JLabel("boring long text");
		JComponent[] components = {button, label};
		GUIUtil.alignToMaxWidth(components);
		
		// Mixed component types must also end up the same width.
		assertEquals(button.getPreferredSize().width, label.getPreferredSize().width);
	}
	
}

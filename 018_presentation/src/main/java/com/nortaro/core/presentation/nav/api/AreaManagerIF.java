/*
 * Contract for an application's screen areas: it is set up first, then supplies the panels,
 * toolbars, status bar and menu bar.
 */
package com.nortaro.core.presentation.nav.api;

import com.nortaro.core.apv.gui.JToolBarAPV;

import java.awt.Component;

import javax.swing.JMenuBar;
import javax.swing.JPanel;

public interface AreaManagerIF
{
	public void initialize();
	public JPanel getApplicationPanel();
	public JToolBarAPV [] getToolBars();
	public Component getStatusBar();
	public JMenuBar getMenuBar();
	public JPanel getToolBarPanel();
}

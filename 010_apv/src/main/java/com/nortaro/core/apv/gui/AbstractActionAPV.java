/*
 * Base Swing action that carries help text, a status bar and a component alongside the usual
 * action state, with a getter and setter for each. Each constructor taking a status bar delegates
 * to the matching one without it and then stores the bar.
 */
package com.nortaro.core.apv.gui;

import com.nortaro.core.apv.presentation.ApvStatusBar;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * An abstract Action class that is specific to this APV tool. It includes fields relating specifically to this tool's internal requirements.
 */
public abstract class AbstractActionAPV extends AbstractAction {
	String m_strHelpText = null;
	JComponent m_comp = null;
	/**
	 * Stays null when a constructor without a status bar is used, until setStatusBar is called.
	 */
	ApvStatusBar m_bar;

	public AbstractActionAPV(String strHelpText, ApvStatusBar statusBar) {
		this(strHelpText);
		m_bar = statusBar;
	}

	public AbstractActionAPV(String strHelpText) {
		super();
		m_strHelpText = strHelpText;
	}

	public AbstractActionAPV(String strHelpText, ApvStatusBar statusBar, String name) {
		this(strHelpText, name);
		m_bar = statusBar;
	}

	public AbstractActionAPV(String strHelpText, String name) {
		super(name);
		m_strHelpText = strHelpText;
	}

	/**
	 * The name and icon become the action's NAME and SMALL_ICON properties through AbstractAction.
	 */
	public AbstractActionAPV(String strHelpText, ApvStatusBar statusBar, String name, Icon icon) {
		this(strHelpText, name, icon);
		m_bar = statusBar;
	}

	public AbstractActionAPV(String strHelpText, String name, Icon icon) {
		super(name, icon);
		m_strHelpText = strHelpText;
	}

	public String getHelpText() {
		return m_strHelpText;
	}

	public void setHelpText(String s) {
		m_strHelpText = s;
	}

	public ApvStatusBar getStatusBar() {
		return m_bar;
	}

	public void setStatusBar(ApvStatusBar bar) {
		m_bar = bar;
	}

	public void setComponent(JComponent comp) {
		m_comp = comp;
	}

	public JComponent getComponent() {
		return m_comp;
	}
}

package com.nortaro.core.apv.gui;

import com.nortaro.core.apv.presentation.ApvStatusBar;

import java.awt.AWTEvent;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

/**
 * A derivative from <code>JTabbedPane</code> that
 * has support for help messages and status bar.  Every tab that
 * implements <code>ICommonComponentAPV</code> gets this
 * <code>JTabbedPane</code> as its status bar so that every tab can
 * show its help text.  When the selected tab changes, the help text
 * of the selected tab is shown, or the help text of this component
 * if the tab has none.
 */
public class JTabbedPaneAPV
	extends JTabbedPane
	implements ICommonComponentAPV, ApvStatusBar
{
	/**
	 * Create with empty help
	 */
	public JTabbedPaneAPV()
	{
		jbInit(null);
	}

	/**
	 * Create with help string
	 */
	public JTabbedPaneAPV(String strHelpString)
	{
		this(strHelpString, null);
	}

	/**
	 * Create with help string and status bar implementation
	 */
	public JTabbedPaneAPV(String strHelpString, ApvStatusBar statusBar)
	{
		setStatusBarImpl(statusBar);
		jbInit(strHelpString);
	}

	/**
	 * Create with the indicated tab placement, without help
	 */
	public JTabbedPaneAPV(int tabPlacement)
	{
		this(tabPlacement, (String)null);
	}

	/**
	 * Create with the indicated tab placement, using the specified
	 * help string
	 */
	public JTabbedPaneAPV(int tabPlacement, String strHelpString)
	{
		this(strHelpString, null, tabPlacement);
	}

	/**
	 * Create with the indicated tab placement, with the specified
	 * help string and status bar implementation
	 */
	public JTabbedPaneAPV(String strHelpString, ApvStatusBar statusBar,
		int tabPlacement)
	{
		super(tabPlacement);
		setStatusBarImpl(statusBar);
		jbInit(strHelpString);
	}

	private void jbInit(String strHelpString)
	{
		setHelp(strHelpString);

		addFocusListener(FocusAdapterAPV.getInstance());
	}

	// method implementations
	public ApvStatusBar getStatusBarImpl()
	{
		return m_statusBar;
	}
	public void setStatusBarImpl(ApvStatusBar statusBar)
	{
		m_statusBar = statusBar;
	}

	/**
	 * Returns the selected tab's help first, then this pane's own help. It is never null: a single
	 * space when neither exists, and the empty string when this pane's help is empty.
	 */
	public String getOneLineHelp()
	{
		String help = null;

		// This is null while there are no tabs, and then the instanceof test falls through to this
		// pane's help.
		Component component = getSelectedComponent();
		if (component instanceof ICommonComponentAPV)
		{
			help = ((ICommonComponentAPV)component).getOneLineHelp();
		}

		if ((help == null) || (help.length() == 0))
		{
			help = m_strOneLineHelp;
		}

		return (help == null) ? " " : help;
	}
	public String getHelp()
	{
		return m_strOneLineHelp;
	}
	public void setHelp(String help)
	{
		m_strOneLineHelp = help;
	}

	// interface implementations
	public void setStatusText(String text)
	{
		// Forwards tab status text to the outer bar. Without one, the text is silently dropped.
		if (getStatusBarImpl() != null)
		{
			getStatusBarImpl().setStatusText(text);
		}
	}

	// overrides
	public void insertTab(String title, Icon icon, Component component, String tip,
		int index)
	{
		// JTabbedPane's add and addTab variants all route through insertTab, so every qualifying
		// tab reports its status text to this pane.
		if (component instanceof ICommonComponentAPV)
		{
			((ICommonComponentAPV)component).setStatusBarImpl(this);
		}

		super.insertTab(title, icon, component, tip, index);
	}

	protected void fireStateChanged()
	{
		// Publishes the newly selected tab's help before change listeners run.
		setStatusText(getOneLineHelp());
		super.fireStateChanged();
	}

    // override for focus handling
	protected void processEvent(AWTEvent e)
    {
		if (CheckFocusFirstAPV.processEvent(e))
		{
			super.processEvent(e);
		}
    }

	// protected data
	protected String m_strOneLineHelp;

	protected ApvStatusBar m_statusBar;
}

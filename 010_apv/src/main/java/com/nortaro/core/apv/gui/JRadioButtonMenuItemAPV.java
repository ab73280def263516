package com.nortaro.core.apv.gui;

import com.nortaro.core.apv.ApvAttribute;
import com.nortaro.core.apv.ApvAttributeBoolean;
import com.nortaro.core.apv.ApvPresentation;
import com.nortaro.core.apv.presentation.ApvStatusBar;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JRadioButtonMenuItem;

/**
 * A derivative from <code>JRadioButtonMenuItem</code>
 * that has support for help messages,
 * event mediator and <code>ICommon</code>.
 */
public class JRadioButtonMenuItemAPV
	extends JRadioButtonMenuItem
    implements IButtonComponentAPV
{
	/**
	 * Creates a radiobutton menu item with no text, icon, status bar,
	 * and attribute.
	 *
	 *	<P> To use a status bar, use one of the constructors that accept
	 *	one, or call setStatusBarImpl later
	 */
	public JRadioButtonMenuItemAPV()
	{
		// A null attribute makes jbInit build a default boolean attribute, so m_attr is never null
		// once construction finishes.
		jbInit((ApvAttributeBoolean)null);
	}

	/**
	 *	Creates a radiobutton menu item with the given attribute.
	 *
	 *	<P> To use a status bar, use one of the constructors that accept
	 *	one, or call setStatusBarImpl later
	 */
	public JRadioButtonMenuItemAPV(ApvAttributeBoolean attr)
	{
		this(attr, (ApvStatusBar)null);
	}

	/**
	 *	Creates a radiobutton menu item with no text, icon
	 */
	public JRadioButtonMenuItemAPV(ApvAttributeBoolean attr, ApvStatusBar statusBar)
	{
		// setStatusBarImpl only stores the field, so calling it before or after jbInit gives the
		// same result.
		setStatusBarImpl(statusBar);
		jbInit(attr);
	}

	/**
	 *	Creates a radiobutton menu item with an icon and attribute.
	 *
	 *	<P> To use a status bar, use one of the constructors that accept
	 *	one, or call setStatusBarImpl later
	 */
	public JRadioButtonMenuItemAPV(ApvAttributeBoolean attr,
		Icon icon)
	{
		this(attr, (com.nortaro.core.apv.presentation.ApvStatusBar)null, icon);
	}

	/**
	 *	Creates a radiobutton menu item with an icon and attribute.
	 */
	public JRadioButtonMenuItemAPV(ApvAttributeBoolean attr,
		ApvStatusBar statusBar, Icon icon)
	{
		super(icon);
		setStatusBarImpl(statusBar);
		jbInit(attr);
	}

	/**
	 *	Use this only when maintain ApvAttribute is not necessary
	 */
	public JRadioButtonMenuItemAPV(String strHelpString, ApvStatusBar statusBar)
	{
		setStatusBarImpl(statusBar);
		jbInit(strHelpString, null, false);
	}

	/**
	 *	Use this only when maintain ApvAttribute is not necessary,
	 *	constructor that doesn't accept status bar
	 *
	 *	<P> To use a status bar, use one of the constructors that accept
	 *	one, or call setStatusBarImpl later
	 */
	public JRadioButtonMenuItemAPV(String strLabel, boolean bSelected)
	{
		this(strLabel, bSelected, (String)null);
	}

	/**
	 *	Use this only when maintain ApvAttribute is not necessary,
	 *	constructor that doesn't accept status bar
	 *
	 *	<P> To use a status bar, use one of the constructors that accept
	 *	one, or call setStatusBarImpl later
	 */
	public JRadioButtonMenuItemAPV(String strLabel, boolean bSelected, String strHelpString)
	{
		// Delegates to the status-bar constructor with no bar. processEvent skips all status text
		// until setStatusBarImpl supplies one.
		this(strHelpString, (ApvStatusBar)null, strLabel, bSelected);
	}

	/**
	 *	Use this only when maintain ApvAttribute is not necessary,
	 *	preferred constructor that accept status bar
	*/
	public JRadioButtonMenuItemAPV(String strHelpString, ApvStatusBar statusBar,
		String strLabel, boolean bSelected)
	{
		setStatusBarImpl(statusBar);
		jbInit(strHelpString, strLabel, bSelected);
	}

	/**
	 *	Use this only when maintain ApvAttribute is not necessary
	 *
	 *	<P> To use a status bar, use one of the constructors that accept
	 *	one, or call setStatusBarImpl later
	 */
	public JRadioButtonMenuItemAPV(Icon icon, boolean bSelected)
	{
		this(icon, bSelected, (String)null);
	}

	/**
	 *	Use this only when maintain ApvAttribute is not necessary
	 *
	 *	<P> To use a status bar, use one of the constructors that accept
	 *	one, or call setStatusBarImpl later
	 */
	public JRadioButtonMenuItemAPV(Icon icon, boolean bSelected, String strHelpString)
	{
		this(strHelpString, (ApvStatusBar)null, icon, bSelected);
	}

	/**
	 *	Use this only when maintain ApvAttribute is not necessary,
	 *	preferred constructor that accepts status bar implementation
	 */
	public JRadioButtonMenuItemAPV(String strHelpString, ApvStatusBar statusBar,
		Icon icon, boolean bSelected)
	{
		super(icon);
		setStatusBarImpl(statusBar);
		jbInit(strHelpString, null, bSelected);
	}

	/**
	 *	Use this only when maintain ApvAttribute is not necessary
	 *
	 *	<P> To use a status bar, use one of the constructors that accept
	 *	one, or call setStatusBarImpl later
	 */
	public JRadioButtonMenuItemAPV(String strLabel, Icon icon, boolean bSelected)
	{
		this(strLabel, icon, bSelected, (String)null);
	}

	/**
	 *	Use this only when maintain ApvAttribute is not necessary
	 *
	 *	<P> To use a status bar, use one of the constructors that accept
	 *	one, or call setStatusBarImpl later
	 */
	public JRadioButtonMenuItemAPV(String strLabel, Icon icon, boolean bSelected, String strHelpString)
	{
		this(strHelpString, (ApvStatusBar)null, strLabel, icon, bSelected);
	}

	/**
	 *	Use this only when maintain ApvAttribute is not necessary,
	 *	preferred constructor that accepts status bar implementation
	 */
	public JRadioButtonMenuItemAPV(String strHelpString, ApvStatusBar statusBar,
		String strLabel, Icon icon, boolean bSelected)
	{
		super(icon);
		setStatusBarImpl(statusBar);
		jbInit(strHelpString, strLabel, bSelected);
	}


    //  Standard JRadioButtonMenuItem constructors
    /**
     * Creates a radiobutton menu item where properties are taken from the Action
     * supplied.
     */
    public JRadioButtonMenuItemAPV(Action action)
	{
		this(action, (String)null);
	}

	public JRadioButtonMenuItemAPV(Action action, String strHelpString)
	{
		// The Action configures the menu item itself. The attribute built by jbInit takes its label
		// and value from the menu item, so the Action's name and selection stay.
		super(action);
		jbInit(strHelpString, getText(), isSelected());
	}

    /**
     * Creates an initially unselected radio button menu item with the specified
     * image but no text.
     */
    public JRadioButtonMenuItemAPV(Icon icon)
	{
		this(icon, (String)null);
	}

    public JRadioButtonMenuItemAPV(Icon icon, String strHelpString)
	{
		super(icon);
		jbInit(strHelpString, null, false);
	}

    /**
     * Creates an initially unselected radio button menu item with the specified
     * text.
     */
    public JRadioButtonMenuItemAPV(String text)
	{
		this(text, (String)null);
	}

    public JRadioButtonMenuItemAPV(String text, String strHelpString)
	{
		// Unlike the matching JRadioButtonAPV constructor, the text goes to the superclass as well
		// as into the attribute label.
		super(text);
		jbInit(strHelpString, text, false);
	}

    /**
     * Creates a radio button menu item that has the specified text and image.
     */
    public JRadioButtonMenuItemAPV(String text, Icon icon)
	{
		this(text, icon, (String)null);
	}

    public JRadioButtonMenuItemAPV(String text, Icon icon, String strHelpString)
	{
		super(icon);
		jbInit(strHelpString, text, false);
	}



	/**
	 * Wraps plain constructor arguments in a boolean attribute. bSelected becomes its value,
	 * strText the presentation label and strHelpString the help, and the second presentation
	 * argument is null.
	 */
	private void jbInit(String strHelpString, String strText, boolean bSelected)
	{
		ApvAttributeBoolean	attr =
			new ApvAttributeBoolean(new Boolean(bSelected),
				new ApvPresentation(strText, null, strHelpString));

		jbInit(attr);
	}

	/**
	 * This is the shared setup for every constructor and for setAttribute. Each call builds a new
	 * mediator bound to this item and the current attribute, replacing any earlier one, including
	 * one from setMediator.
	 */
	private void jbInit(ApvAttributeBoolean attr)
	{
		m_attr = (attr == null) ? new ApvAttributeBoolean() : attr;

		m_mediator = new ButtonModel2BoolAttrMediator(this, m_attr);

		// The help, label and units accessors use the presentation without a null check, so setup
		// guarantees one exists.
		if (m_attr.getPresentation() == null)
		{
			m_attr.setPresentation(new ApvPresentation());
		}

		addFocusListener(FocusAdapterAPV.getInstance());
	}

	// accessors and mutators
	protected ButtonModel2BoolAttrMediator getMediator()
		{ return m_mediator; }
	/**
	 * Rebinds the new mediator to the current attribute. With null, the label and units component
	 * getters return null and their setters do nothing.
	 */
	protected void setMediator(ButtonModel2BoolAttrMediator mediator)
	{
		m_mediator = mediator;
		if (m_mediator != null)
		{
			m_mediator.setAttr(m_attr);
		}
	}

	// method implementations
	public ApvStatusBar getStatusBarImpl() { return m_statusBar; }
	public void setStatusBarImpl(ApvStatusBar statusBar)
		{ m_statusBar = statusBar; }

	public String getOneLineHelp() { return m_attr.getOneLineHelp(); }
	public String getHelp() { return m_attr.getPresentation().getHelp(); }
	public void setHelp(String help)
	{
		m_attr.getPresentation().setHelp(help);
	}

	public ApvAttributeBoolean getBooleanAttribute() { return m_attr; }
	public void setBooleanAttribute(ApvAttributeBoolean attr)
	{
		setAttribute(attr);
	}

	// interface implementations
	public ApvAttribute getAttribute() { return m_attr; }
	/**
	 * A non-boolean attribute throws ClassCastException, and null installs a fresh default
	 * attribute. The mediator is rebuilt either way.
	 */
	public void setAttribute(ApvAttribute attr)
	{
		jbInit((ApvAttributeBoolean)attr);
	}

	public String getLabelText() { return m_attr.getPresentation().getLabel(); }
	public void setLabelText(String label) {
		m_attr.getPresentation().setLabel(label); }

	public String getUnitsText() {return m_attr.getPresentation().getUnits();}
	public void setUnitsText(String units)
	{
		m_attr.getPresentation().setUnits(units);
	}

	public JLabelAPV getLabelComponent()
	{
		return (getMediator() == null) ? null :
			getMediator().getLabelComponent();
	}
	public void setLabelComponent(JLabelAPV label)
	{
		if (getMediator() != null)
		{
			getMediator().setLabelComponent(label);
		}
	}

	public JLabelAPV getUnitsComponent()
	{
		return (getMediator() == null) ? null :
			getMediator().getUnitsComponent();
	}
	public void setUnitsComponent(JLabelAPV label)
	{
		if (getMediator() != null)
		{
			getMediator().setUnitsComponent(label);
		}
	}

	// overrides
	protected void processEvent(AWTEvent e)
    {
		// The status bar is updated before the focus check. The help text therefore appears on
		// enter and clears on exit even for mouse events that are then dropped.
		if (m_statusBar != null)
		{
			if (e.getID() == MouseEvent.MOUSE_ENTERED)
			{
				m_statusBar.setStatusText(getOneLineHelp());
			}
			else if (e.getID() == MouseEvent.MOUSE_EXITED)
			{
				// Clears the bar with a single space rather than an empty string or null.
				m_statusBar.setStatusText(" ");
			}
		}

		// When the focus check returns false, the event never reaches JRadioButtonMenuItem or its
		// listeners.
		if (CheckFocusFirstAPV.processEvent(e))
		{
			super.processEvent(e);
		}
    }

	// protected data
	protected ApvAttributeBoolean m_attr;
	// helper object to handle event mediation
	protected ButtonModel2BoolAttrMediator m_mediator = null;

	protected ApvStatusBar m_statusBar;
}

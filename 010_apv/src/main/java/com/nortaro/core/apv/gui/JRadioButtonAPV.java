package com.nortaro.core.apv.gui;

import com.nortaro.core.apv.ApvAttribute;
import com.nortaro.core.apv.ApvAttributeBoolean;
import com.nortaro.core.apv.ApvPresentation;
import com.nortaro.core.apv.presentation.ApvStatusBar;

import java.awt.AWTEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JRadioButton;

/**
 * A derivative from <code>JRadioButton</code>
 * that has support for help messages,
 * event mediator and <code>ICommon</code>.
 */
public class JRadioButtonAPV
	extends JRadioButton
    implements IButtonComponentAPV
{
	/**
	 * Creates a radiobutton with no text, icon and attribute.
	 */
	public JRadioButtonAPV()
	{
		// A null attribute makes jbInit build a default boolean attribute, so m_attr is never null
		// once construction finishes.
		jbInit((ApvAttributeBoolean)null);
	}

	/**
	 * Creates a radiobutton with the given attribute.
	 */
	public JRadioButtonAPV(ApvAttributeBoolean attr)
	{
		this(attr, (ApvStatusBar)null);
	}

	/**
	 * Creates a radiobutton with the given attribute and status bar.
	 */
	public JRadioButtonAPV(ApvAttributeBoolean attr, ApvStatusBar statusBar)
	{
		jbInit(attr);
		setStatusBarImpl(statusBar);
	}

	/**
	 * Creates a radiobutton with an icon and attribute.
	 */
	public JRadioButtonAPV(ApvAttributeBoolean attr,
		Icon icon)
	{
		this(attr, (com.nortaro.core.apv.presentation.ApvStatusBar)null, icon);
	}

	/**
	 * Creates a radiobutton with an icon and attribute.
	 */
	public JRadioButtonAPV(ApvAttributeBoolean attr,
		ApvStatusBar statusBar, Icon icon)
	{
		// The icon constructors differ only in the superclass call. setStatusBarImpl just stores a
		// field, so its order relative to jbInit does not matter.
		super(icon);
		setStatusBarImpl(statusBar);
		jbInit(attr);
	}

	/**
	 *	Use this only when maintain ApvAttribute is not necessary
	 */
	public JRadioButtonAPV(String strHelpString, ApvStatusBar statusBar)
	{
		setStatusBarImpl(statusBar);
		jbInit(strHelpString, null, false);
	}

	/**
	 *	Use this only when maintain ApvAttribute is not necessary
	 */
	public JRadioButtonAPV(String strHelpString, ApvStatusBar statusBar,
		String strLabel, boolean bSelected)
	{
		setStatusBarImpl(statusBar);
		jbInit(strHelpString, strLabel, bSelected);
	}

	/**
	 *	Use this only when maintain ApvAttribute is not necessary
	 */
	public JRadioButtonAPV(String strHelpString, ApvStatusBar statusBar,
		Icon icon, boolean bSelected)
	{
		super(icon);
		setStatusBarImpl(statusBar);
		jbInit(strHelpString, null, bSelected);
	}

	/**
	 *	Use this only when maintain ApvAttribute is not necessary
	 */
	public JRadioButtonAPV(String strHelpString, ApvStatusBar statusBar,
		String strLabel, Icon icon, boolean bSelected)
	{
		super(icon);
		setStatusBarImpl(statusBar);
		jbInit(strHelpString, strLabel, bSelected);
	}


    //  Standard JRadioButton constructors
    /**
     * Creates a radiobutton where properties are taken from the Action supplied.
     */
    public JRadioButtonAPV(Action action)
	{
		this(action, (String)null);
	}

	public JRadioButtonAPV(Action action, String strHelpString)
	{
		// The Action configures the button itself. The attribute built by jbInit takes its label
		// and value from the button, so the Action's name and selection stay.
		super(action);
		jbInit(strHelpString, getText(), isSelected());
	}

    /**
     * Creates an initially unselected radio button
     * with no text, but a specified icon.
     */
    public JRadioButtonAPV(Icon icon)
	{
		this(icon, (String)null);
	}

    public JRadioButtonAPV(Icon icon, String strHelpString)
	{
		super(icon);
		jbInit(strHelpString, null, false);
	}

    /**
     * Creates a radio button with the specified image
     * and selection state, but no text.
     */
    public JRadioButtonAPV(Icon icon, boolean selected)
	{
		this(icon, selected, (String)null);
	}

    public JRadioButtonAPV(Icon icon, boolean selected, String strHelpString)
	{
		super(icon);
		jbInit(strHelpString, null, selected);
	}
    /**
     * Creates an unselected radio button with the specified text.
     */
    public JRadioButtonAPV(String text)
	{
		this(text, (String)null);
	}

    public JRadioButtonAPV(String text, String strHelpString)
	{
		// No text is passed to the superclass here. The text only becomes the label of the
		// attribute's presentation.
		jbInit(strHelpString, text, false);
	}

    /**
     * Creates a radio button with the specified text and selection state.
     */
    public JRadioButtonAPV(String text, boolean selected)
	{
		this(text, selected, (String)null);
	}

    public JRadioButtonAPV(String text, boolean selected, String strHelpString)
	{
		jbInit(strHelpString, text, selected);
	}
    /**
     * Creates a radio button that has the specified text and image,
     * and that is initially unselected.
     */
    public JRadioButtonAPV(String text, Icon icon)
	{
		this(text, icon, (String)null);
	}

    public JRadioButtonAPV(String text, Icon icon, String strHelpString)
	{
		super(icon);
		jbInit(strHelpString, text, false);
	}

    /**
     * Creates a radio button that has the specified text, image, and selection
     * state.
     */
    public JRadioButtonAPV(String text, Icon icon, boolean selected)
	{
		this(text, icon, selected, (String)null);
	}

    public JRadioButtonAPV(String text, Icon icon, boolean selected, String strHelpString)
	{
		super(icon);
		jbInit(strHelpString, text, selected);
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
	 * mediator bound to this button and the current attribute. That replaces any earlier mediator,
	 * including one installed with setMediator.
	 */
	private void jbInit(ApvAttributeBoolean attr)
	{
		m_attr = (attr == null) ? new ApvAttributeBoolean() : attr;

		m_mediator = new ButtonModel2BoolAttrMediator(this, m_attr);

		// getHelp, getLabelText, getUnitsText and their setters use the presentation without a
		// null check, so setup guarantees one exists.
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
	 * Rebinds the new mediator to the current attribute. Null is allowed; after that the label and
	 * units component getters return null and their setters do nothing.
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
	 * attribute. Either way the mediator is rebuilt.
	 */
	public void setAttribute(ApvAttribute attr)
		{ jbInit((ApvAttributeBoolean)attr); }

	public String getLabelText() { return m_attr.getPresentation().getLabel(); }
	public void setLabelText(String label)
	{
		m_attr.getPresentation().setLabel(label);
	}

	public String getUnitsText() {return m_attr.getPresentation().getUnits();}
	public void setUnitsText(String units)
	{
		m_attr.getPresentation().setUnits(units);
	}

	public JLabelAPV getLabelComponent()
	{
		return (getMediator() == null) ? null : getMediator().getLabelComponent();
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
		return (getMediator() == null) ? null : getMediator().getUnitsComponent();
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
		// When the focus check returns false, the event is dropped and never reaches JRadioButton
		// or its listeners.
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

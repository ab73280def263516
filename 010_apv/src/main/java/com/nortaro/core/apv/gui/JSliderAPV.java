package com.nortaro.core.apv.gui;

import com.nortaro.core.apv.ApvAttribute;
import com.nortaro.core.apv.ApvAttributeNumber;
import com.nortaro.core.apv.ApvNumberRange;
import com.nortaro.core.apv.ApvPresentationNumber;
import com.nortaro.core.apv.ApvValidationNumber;
import com.nortaro.core.apv.presentation.ApvStatusBar;

import java.awt.AWTEvent;

import javax.swing.BoundedRangeModel;
import javax.swing.JSlider;

/**
 * A derivative from <code>JSlider</code>
 * that has support for help messages,
 * event mediator, status bar and  <code>ICommon</code>
 * and <code>IEditingComponent</code>.
 */
public class JSliderAPV
	extends JSlider
	implements IEditingComponentAPV
{
	/**
	 * Creates a slider with a default number attribute.
	 */
	public JSliderAPV()
	{
		// A null attribute makes jbInit build a default number attribute, so m_attr is never null
		// afterwards.
		jbInit((ApvAttributeNumber)null);
	}

	public JSliderAPV(ApvAttributeNumber attr)
	{
		this(attr, (ApvStatusBar)null);
	}

	public JSliderAPV(ApvAttributeNumber attr, ApvStatusBar statusBar)
	{
		setStatusBarImpl(statusBar);
		jbInit(attr);
	}

	public JSliderAPV(ApvAttributeNumber attr, int orientation)
	{
		this(attr, (ApvStatusBar)null, orientation);
	}

	public JSliderAPV(ApvAttributeNumber attr, ApvStatusBar statusBar, int orientation)
	{
		// Only the orientation reaches the base slider. Range and value come from the attribute.
		super(orientation);
		setStatusBarImpl(statusBar);
		jbInit(attr);
	}

	/**
	 *	For constructors that use JSlider base class, use this one
	 *	only when preferred constructors below  can't work, ie. 
	 *	this is use when one would like to keep minimum or maximum
	 *	values or no attribute is need to be maintained in this class.
	 */
	public JSliderAPV(String strHelpText)
	{
		this(strHelpText, null);
	}

	/**
	 *	For constructors that use JSlider base class, use this one
	 *	only when preferred constructors below  can't work, ie. 
	 *	this is use when one would like to keep minimum or maximum
	 *	values or no attribute is need to be maintained in this class.
	 */
	public JSliderAPV(String strHelpText, ApvStatusBar statusBar)
	{
		// The attribute defaults to range 0..100 with value 0.
		this(strHelpText, statusBar,
			0, 100, 0);
	}

	/**
	 *	For constructors that use JSlider base class, use this one
	 *	only when preferred constructors below  can't work, ie. 
	 *	this is use when one would like to keep minimum or maximum
	 *	values or no attribute is need to be maintained in this class.
	 */
	public JSliderAPV(int min, int max)
	{
		this(min, max, (String)null);
	}

	/**
	 *	For constructors that use JSlider base class, use this one
	 *	only when preferred constructors below  can't work, ie. 
	 *	this is use when one would like to keep minimum or maximum
	 *	values or no attribute is need to be maintained in this class.
	 */
	public JSliderAPV(int min, int max, String strHelpText)
	{
		this(strHelpText, null, min, max);
	}

	/**
	 *	For constructors that use JSlider base class, use this one
	 *	only when preferred constructors below  can't work, ie. 
	 *	this is use when one would like to keep minimum or maximum
	 *	values or no attribute is need to be maintained in this class.
	 */
	public JSliderAPV(String strHelpText, ApvStatusBar statusBar,
		int min, int max)
	{
		// The value starts at min; for example, min 10 and max 20 start at 10.
		this(strHelpText, statusBar, min, max, min);
	}

	/**
	 *	For constructors that use JSlider base class, use this one
	 *	only when preferred constructors below  can't work, ie. 
	 *	this is use when one would like to keep minimum or maximum
	 *	values or no attribute is need to be maintained in this class.
	 */
	public JSliderAPV(int min, int max, int value)
	{
		this(min, max, value, (String)null);
	}

	/**
	 *	For constructors that use JSlider base class, use this one
	 *	only when preferred constructors below  can't work, ie. 
	 *	this is use when one would like to keep minimum or maximum
	 *	values or no attribute is need to be maintained in this class.
	 */
	public JSliderAPV(int min, int max, int value, String strHelpText)
	{
		this(strHelpText, null, min, max, value);
	}

	/**
	 *	For constructors that use JSlider base class, use this one
	 *	only when preferred constructors below  can't work, ie. 
	 *	this is use when one would like to keep minimum or maximum
	 *	values or no attribute is need to be maintained in this class.
	 */
	public JSliderAPV(String strHelpText, ApvStatusBar statusBar,
		int min, int max, int value)
	{
		// The base slider keeps JSlider's default model (0..100, value 50). min, max and value go
		// only into the attribute.
		setStatusBarImpl(statusBar);
		jbInit(strHelpText, min, max, value);
	}

	/**
	 *	For constructors that use JSlider base class, use this one
	 *	only when preferred constructors below  can't work, ie. 
	 *	this is use when one would like to keep minimum or maximum
	 *	values or no attribute is need to be maintained in this class.
	 */
	public JSliderAPV(int orientation, int min, int max, int value)
	{
		this(orientation, min, max, value, null);
	}

	/**
	 *	For constructors that use JSlider base class, use this one
	 *	only when preferred constructors below  can't work, ie. 
	 *	this is use when one would like to keep minimum or maximum
	 *	values or no attribute is need to be maintained in this class.
	 */
	public JSliderAPV(int orientation, int min, int max, int value, String strHelpText)
	{
		this(strHelpText, null, orientation, min, max, value);
	}
	/**
	 *	For constructors that use JSlider base class, use this one
	 *	only when preferred constructors below  can't work, ie. 
	 *	this is use when one would like to keep minimum or maximum
	 *	values or no attribute is need to be maintained in this class.
	 */
	public JSliderAPV(String strHelpText, ApvStatusBar statusBar,
		int orientation, int min, int max, int value)
	{
		// Unlike the constructor above, min, max and value reach both the base slider and the
		// attribute.
		super(orientation, min, max, value);
		setStatusBarImpl(statusBar);
		jbInit(strHelpText, min, max, value);
	}
	/**
	 * Create the <code>JSlider</code> with help text defaults to
	 * the JSlider values.  Use this constructor only when the
	 * number attribute is not needed to maintained here.
	 */
	public JSliderAPV(BoundedRangeModel brm)
	{
		this(brm, (String)null);
	}

	/**
	 * Create the <code>JSlider</code> with help text defaults to
	 * the JSlider values.  Use this constructor only when the
	 * number attribute is not needed to maintained here.
	 */
	public JSliderAPV(BoundedRangeModel brm, String strHelpText)
	{
		// brm must be non-null. The attribute copies the model's minimum, maximum and value once,
		// at construction.
		super(brm);
		jbInit(strHelpText, brm.getMinimum(), brm.getMaximum(),
			brm.getValue());
	}

	/**
	 * Create the <code>JSlider</code> with help text defaults to
	 * 0-100 range.  Use this constructor only when
	 * number attribute is not needed to maintained here.
	 */
	public JSliderAPV(int orientation)
	{
		this(orientation, (String)null);
	}

	/**
	 * Create the <code>JSlider</code> with help text defaults to
	 * 0-100 range.  Use this constructor only when
	 * number attribute is not needed to maintained here.
	 */
	public JSliderAPV(int orientation, String strHelpText)
	{
		super(orientation);
		// 0, 100 and 50 match JSlider's default model, so the attribute and the slider start out
		// agreeing.
		jbInit(strHelpText, 0, 100, 50);
	}


	// ******************************************************************
	// local functions
	private void jbInit(String strHelpText, int min, int max, int value)
	{
		ApvPresentationNumber pres = new ApvPresentationNumber();
		pres.setHelp(strHelpText);
		ApvValidationNumber val = new ApvValidationNumber(
			new ApvNumberRange(min, max));

		ApvAttributeNumber attr = new ApvAttributeNumber(new Integer(value), pres, val);
		jbInit(attr);
	}

	/**
	 * This is the shared setup for every constructor and for setAttribute. Each call builds a new
	 * mediator bound to this slider and the current attribute, replacing any earlier one,
	 * including one from setMediator.
	 */
	private void jbInit(ApvAttributeNumber attr)
	{
		m_attr = (attr == null) ? new ApvAttributeNumber() : attr;

		m_mediator = new RangeModel2NumAttrMediator(this, m_attr);

		// The help, label and units accessors use the presentation without a null check, so setup
		// guarantees one exists.
		if (m_attr.getPresentation() == null)
		{
			m_attr.setPresentation(new ApvPresentationNumber());
		}

		addFocusListener(FocusAdapterAPV.getInstance());
	}

	// accessors and mutators
	protected RangeModel2NumAttrMediator getMediator()
		{ return m_mediator; }
	/**
	 * Rebinds the new mediator to the current attribute. With null, the label and units component
	 * getters return null and their setters do nothing.
	 */
	protected void setMediator(
		RangeModel2NumAttrMediator mediator)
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


	public ApvAttributeNumber getNumberAttribute() { return m_attr; }
	public void setNumberAttribute(ApvAttributeNumber attr)
	{
		setAttribute(attr);
	}

	// interface implementations
	public ApvAttribute getAttribute() { return m_attr; }
	/**
	 * A non-number attribute throws ClassCastException, and null installs a fresh default
	 * attribute. The mediator is rebuilt either way.
	 */
	public void setAttribute(ApvAttribute attr)
		{ jbInit((ApvAttributeNumber)attr); }

	public String getLabelText()
		{ return m_attr.getPresentation().getLabel(); }
	public void setLabelText(String label)
	{
		m_attr.getPresentation().setLabel(label);
	}

	public String getUnitsText()
		{ return m_attr.getPresentation().getUnits(); }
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

    // override for focus handling
	protected void processEvent(AWTEvent e)
    {
		// When the focus check returns false, the event is dropped before JSlider or its listeners
		// see it.
		if (CheckFocusFirstAPV.processEvent(e))
		{
			super.processEvent(e);
		}
    }



	// protected data
	protected ApvAttributeNumber m_attr;
	// helper object to handle event mediation
	protected RangeModel2NumAttrMediator m_mediator = null;
	protected ApvStatusBar m_statusBar;
}

package com.nortaro.core.apv.gui;

import com.nortaro.core.apv.ApvAttribute;
import com.nortaro.core.apv.ApvAttributeConvertException;
import com.nortaro.core.apv.ApvAttributeNumber;
import com.nortaro.core.apv.ApvPresentationNumber;
import com.nortaro.core.apv.ApvValidationNumber;
import com.nortaro.core.apv.presentation.ApvStatusBar;

import java.awt.AWTEvent;
import java.text.ParseException;

import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 *	Numeric entry field.  Displays float, integer, or exponent format.
 *	Can identify valid ranges of numbers.
 */
public class NumberFieldAPV extends JTextField implements IEditingComponentAPV
{
	protected ApvAttributeNumber m_attr;
	protected TextDoc2AttrMediator m_mediator = null;
	protected ApvStatusBar m_statusBar;

	/**
	 * The single-argument jbInit takes an attribute, so null here gets a default number attribute
	 * with no help text. The status bar stays null.
	 */
	public NumberFieldAPV() 
	{
		jbInit(null);
	}

	public NumberFieldAPV(int c) 
	{
		this( (String) null, (ApvStatusBar) null, (Number) null, c);
	}

	public NumberFieldAPV(Number d) 
	{
		this( (String) null, (ApvStatusBar) null, d, 0);
	}

	public NumberFieldAPV(Number d, int c) 
	{
		this( (String) null, (ApvStatusBar) null, d, c);
	}

	public NumberFieldAPV(int c, String strHelp) 
	{
		this( strHelp, (ApvStatusBar) null, (Number) null, c);
	}

	public NumberFieldAPV(Number d, String strHelp) 
	{
		this( strHelp, (ApvStatusBar) null, d, 0);
	}

	public NumberFieldAPV(Number d, int c, String strHelp) 
	{
		this( strHelp, (ApvStatusBar) null, d, c);
	}

	public NumberFieldAPV(String strHelp, ApvStatusBar statusBar) 
	{
		this( strHelp, statusBar, (Number) null, 0);
	}

	public NumberFieldAPV(String strHelp, ApvStatusBar statusBar, int c) 
	{
		this( strHelp, statusBar, (Number) null, c);
	}

	/**
	 * No column count is given here, so the field starts with JTextField's default of zero
	 * columns.
	 */
	public NumberFieldAPV(String strHelp, ApvStatusBar statusBar, Number d) 
	{
		setStatusBarImpl(statusBar);
		jbInit(strHelp, d);
	}

	public NumberFieldAPV(String strHelp, ApvStatusBar statusBar, Number d, int c) 
	{
		super(c);
		setStatusBarImpl(statusBar);
		jbInit(strHelp, d);
	}

	public NumberFieldAPV(ApvAttributeNumber attr) 
	{
		this( attr, (ApvStatusBar) null, 0);
	}

	public NumberFieldAPV(ApvAttributeNumber attr, int c) 
	{
		this( attr, (ApvStatusBar) null, c);
	}

	public NumberFieldAPV(ApvAttributeNumber attr, ApvStatusBar statusBar) 
	{
		setStatusBarImpl(statusBar);
		jbInit(attr);
	}

	public NumberFieldAPV(ApvAttributeNumber attr, ApvStatusBar statusBar, int c) 
	{
		super(c);
		setStatusBarImpl(statusBar);
		jbInit(attr);
	}

	/**
	 * Wraps the help text and start value in a new attribute with its own presentation, so fields
	 * built this way never share a presentation. The value may be null.
	 */
	protected void jbInit(String strHelp, Number d)
	{
		ApvPresentationNumber pres = new ApvPresentationNumber();
		pres.setHelp(strHelp);
		ApvAttributeNumber attr = new ApvAttributeNumber(d, pres, null);
		jbInit(attr);
	}

	/**
	 * setAttribute also calls this, so each call builds a new mediator and input verifier bound to
	 * the current attribute. A null attribute is replaced by a default one. A missing presentation
	 * is filled in, so later getPresentation() calls in this class can rely on it.
	 */
	protected void jbInit(ApvAttributeNumber attr)
	{
		m_attr = (attr == null) ? new ApvAttributeNumber() : attr;
		
		m_mediator = new TextDoc2AttrMediator(this, m_attr);
		if ( m_attr.getPresentation() == null )
		{
			m_attr.setPresentation( new ApvPresentationNumber() );
		}
		setInputVerifier( new InputVerifierAPV( m_attr ) );
		setHorizontalAlignment(SwingConstants.RIGHT);

		// One shared listener instance serves every field.
		addFocusListener( FocusAdapterAPV.getInstance() );
	}

	protected TextDoc2AttrMediator getMediator()
	{
		return m_mediator;
	}

	/**
	 * Rebinds the given mediator to this field's attribute. Null is allowed; the label and units
	 * accessors then return null or do nothing.
	 */
	protected void setMediator(TextDoc2AttrMediator mediator)
	{
		m_mediator = mediator;
		if (m_mediator != null)
		{
			m_mediator.setAttr(m_attr);
		}
	}

	//* Get a reference to the status bar implementation
	public ApvStatusBar getStatusBarImpl()
	{
		return m_statusBar;
	}

	/**
	 * Set a reference to the status bar implementation.
	 * @param statusBar ApvStatusBar
	 */
	public void setStatusBarImpl(ApvStatusBar statusBar)
	{
		m_statusBar = statusBar;
	}

	public String getOneLineHelp()
	{
		return m_attr.getOneLineHelp();
	}

	public String getHelp()
	{
		return m_attr.getPresentation().getHelp();
	}

	public void setHelp(String str)
	{
		getAttribute().getPresentation().setHelp(str);
	}

	/**
	 * Gets the Attribute attribute of the NumberFieldAPV object
	 *
	 * @return The Attribute value
	 */
	public ApvAttribute getAttribute()
	{
		return m_attr;
	}

	/**
	 * Sets the Attribute attribute of the NumberFieldAPV object
	 *
	 * @param object The new Attribute value
	 */
	public void setAttribute(ApvAttribute object)
	{
		// Anything other than an ApvAttributeNumber throws ClassCastException. Null gives a fresh
		// default attribute.
		jbInit((ApvAttributeNumber) object);
	}

	public String getLabelText()
	{
		return getAttribute().getPresentation().getLabel();
	}

	/**
	 * Sets the LabelText attribute of the NumberFieldAPV object
	 *
	 * @param str The new LabelText value
	 */
	public void setLabelText(String str)
	{
		getAttribute().getPresentation().setLabel(str);
	}

	/**
	 * Gets the UnitsText attribute of the NumberFieldAPV object
	 *
	 * @return The UnitsText value
	 */
	public String getUnitsText()
	{
		return getAttribute().getPresentation().getUnits();
	}

	/**
	 * Sets the UnitsText attribute of the NumberFieldAPV object
	 *
	 * @param str The new UnitsText value
	 */
	public void setUnitsText(String str)
	{
		getAttribute().getPresentation().setUnits(str);
	}

	/**
	 * Gets the LabelComponent attribute of the NumberFieldAPV object
	 *
	 * @return The LabelComponent value
	 */
	public JLabelAPV getLabelComponent()
	{
		return (getMediator() == null) ? null : getMediator().getLabelComponent();
	}

	/**
	 * Sets the LabelComponent attribute of the NumberFieldAPV object
	 *
	 * @param comp The new LabelComponent value
	 */
	public void setLabelComponent(JLabelAPV comp)
	{
		if (getMediator() != null)
		{
			getMediator().setLabelComponent(comp);
		}
	}

	/**
	 * Gets the UnitsComponent attribute of the NumberFieldAPV object
	 *
	 * @return The UnitsComponent value
	 */
	public JLabelAPV getUnitsComponent()
	{
		return (getMediator() == null) ? null : getMediator().getUnitsComponent();
	}

	/**
	 * Sets the UnitsComponent attribute of the NumberFieldAPV object
	 *
	 * @param comp The new UnitsComponent value
	 */
	public void setUnitsComponent(JLabelAPV comp)
	{
		if (getMediator() != null)
		{
			getMediator().setUnitsComponent(comp);
		}
	}

	/**
	 * Gets the NumberAttribute attribute of the NumberFieldAPV object
	 *
	 * @return The NumberAttribute value
	 */
	public ApvAttributeNumber getNumberAttribute()
	{
		return (ApvAttributeNumber) getAttribute();
	}

	/**
	 * Sets the NumberAttribute attribute of the NumberFieldAPV object
	 *
	 * @param object The new NumberAttribute value
	 */
	public void setNumberAttribute(ApvAttributeNumber object)
	{
		setAttribute(object);
	}

	/**
	 * Gets the number's text.
	 *
	 * @return The NumberText value
	 */
	public String getNumberText()
	{
		return ((ApvAttributeNumber) getAttribute()).toString();
	}

	/**
	 * Sets the NumberText attribute of the NumberFieldAPV object
	 *
	 * @param str The new NumberText value
	 */
	public void setNumberText(String str)
	{
		// A conversion failure is swallowed, so bad text leaves the exception unseen by the
		// caller.
		try
		{
			setNumberText(str, false, false);
		}
		catch (ApvAttributeConvertException e)
		{
			// should never get here
		}
	}

	/**
	 * Sets the NumberText attribute of the NumberFieldAPV object
	 *
	 * @param str The new NumberText value
	 */
	public void setNumberText(String str, boolean bSilent, boolean bFormatInEnu) throws ApvAttributeConvertException
	{
		((ApvAttributeNumber) getAttribute()).setValue(str, bSilent, bFormatInEnu);
	}

	public int getPrecision()
	{
		return ((ApvAttributeNumber) getAttribute()).getNumberPresentation().getPrecision();
	}

	public void setPrecision(int i)
	{
		((ApvAttributeNumber) getAttribute()).getNumberPresentation().setPrecision(i);
	}

	public int getFormatOption()
	{
		return ((ApvAttributeNumber) getAttribute()).getNumberPresentation().getFormatOption();
	}

	public void setFormatOption(int i)
	{
		((ApvAttributeNumber) getAttribute()).getNumberPresentation().setFormatOption(i);
	}

	public int getMinExponentDigits()
	{
		return ((ApvAttributeNumber) getAttribute()).getNumberPresentation().getMinExponentDigits();
	}

	public void setMinExponentDigits(int i)
	{
		((ApvAttributeNumber) getAttribute()).getNumberPresentation().setMinExponentDigits(i);
	}

	public boolean isAttrGroupingUsed()
	{
		return ((ApvAttributeNumber) getAttribute()).getNumberPresentation().isGroupingUsed();
	}

	public void setGroupingUsed(boolean b)
	{
		((ApvAttributeNumber) getAttribute()).getNumberPresentation().setGroupingUsed(b);
	}

	/**
	 * Gets the ValidRange attribute of the NumberFieldAPV object
	 *
	 * @return The ValidRange value
	 */
	public String getValidRange()
	{
		// With no validations the range reads as an empty string. Otherwise only the first
		// validation is reported.
		if (((ApvAttributeNumber) getAttribute()).getNumberOfValidations() < 1)
		{
			return "";
		}

		return ((ApvAttributeNumber) getAttribute()).getValidation(0).toString();
	}

	/**
	 * Sets the ValidRange attribute of the NumberFieldAPV object
	 *
	 * @param str The new ValidRange value
	 * @exception ParseException if a data conversion problem occurs
	 */
	public void setValidRange(String str) throws ParseException
	{
		// All existing ranges are removed before the new text is parsed. If addRanges throws
		// ParseException, the validation is left with no ranges. A null validation leaves
		// everything unchanged.
		ApvValidationNumber v = (ApvValidationNumber) getMediator().configureValidation();
		if (v == null)
		{
			return;
		}

		v.removeAllRanges();
		v.addRanges(str, false);
	}

	/**
	 * The event reaches normal Swing handling only when CheckFocusFirstAPV.processEvent returns
	 * true; otherwise it is dropped.
	 */
	protected void processEvent(AWTEvent e)
	{
		if (CheckFocusFirstAPV.processEvent(e))
		{
			super.processEvent(e);
		}
	}
}

/*
 * An entry field for numeric ranges, built on the number field. Every constructor hands the parent
 * a new or given ApvAttributeNumberRange, so the parent's jbInit wires the mediator, input
 * verifier and focus listener to a range attribute. The constructors then switch alignment from
 * the parent's right alignment to leading. Text and value accessors cast the shared m_attr to the
 * range type, so the field works only while that attribute is a range.
 */
package com.nortaro.core.apv.gui;

import com.nortaro.core.apv.ApvAttribute;
import com.nortaro.core.apv.ApvAttributeConvertException;
import com.nortaro.core.apv.ApvAttributeNumber;
import com.nortaro.core.apv.ApvAttributeNumberRange;
import com.nortaro.core.apv.ApvNumberRangeVector;
import com.nortaro.core.apv.presentation.ApvStatusBar;

import javax.swing.SwingConstants;

/**
 *	Entry field for ranges of numbers.
 */
public class RangeFieldAPV extends NumberFieldAPV
{
	public RangeFieldAPV()
	{
		// Passing a fresh range attribute here, rather than null, matters: given null, the
		// parent's jbInit would create a plain ApvAttributeNumber, and the range casts below would
		// fail.
		super(new ApvAttributeNumberRange(), (ApvStatusBar) null);
		// Runs after the parent's jbInit has set right alignment, so leading alignment wins.
		setHorizontalAlignment(SwingConstants.LEADING);
	}

	public RangeFieldAPV(ApvAttributeNumberRange attr)
	{
		this( attr, (ApvStatusBar) null );
	}

	public RangeFieldAPV(ApvAttributeNumberRange attr, ApvStatusBar statusBar)
	{
		super(attr, statusBar);
		// The parent constructor has already stored this status bar, so this repeats the same
		// assignment.
		setStatusBarImpl(statusBar);
		setHorizontalAlignment(SwingConstants.LEADING);
	}

	public RangeFieldAPV(ApvAttributeNumberRange attr, int c)
	{
		this( attr, (ApvStatusBar) null, c );
	}

	public RangeFieldAPV(ApvAttributeNumberRange attr, ApvStatusBar statusBar, int c)
	{
		super(attr, statusBar, c);
		setStatusBarImpl(statusBar);
		setHorizontalAlignment(SwingConstants.LEADING);
	}

	public RangeFieldAPV(String strHelp)
	{
		this( strHelp, (ApvStatusBar) null );
	}

	public RangeFieldAPV(String strHelp, ApvStatusBar statusBar)
	{
		// The chain ends in the four-argument constructor with a null range vector.
		this( strHelp, statusBar, (ApvNumberRangeVector) null );
	}

	public RangeFieldAPV(ApvNumberRangeVector value)
	{
		this( value, (String) null );
	}

	public RangeFieldAPV(ApvNumberRangeVector value, String strHelp)
	{
		this( strHelp, (ApvStatusBar) null, value );
	}

	public RangeFieldAPV(String strHelp, ApvStatusBar statusBar, ApvNumberRangeVector value)
	{
		// Always starts from a new empty range attribute; the given vector becomes its value
		// below, not the attribute itself.
		super(new ApvAttributeNumberRange(), statusBar);
		setStatusBarImpl(statusBar);
		setHorizontalAlignment(SwingConstants.LEADING);

		// The help text goes on the attribute's presentation, which the parent's jbInit guarantees
		// is non-null.
		getAttribute().getPresentation().setHelp(strHelp);
		try
		{
			// A null value is passed through as is, and what it does is up to the attribute's
			// setValue.
			getAttribute().setValue(value, true);
		}
		catch (ApvAttributeConvertException e)
		{
			// should never get here
		}
	}

	public RangeFieldAPV(int c)
	{
		this( c, (String) null );
	}

	public RangeFieldAPV(int c, String strHelp)
	{
		this( strHelp, (ApvStatusBar) null, c );
	}

	public RangeFieldAPV(String strHelp, ApvStatusBar statusBar, int c)
	{
		this( strHelp, statusBar, (ApvNumberRangeVector) null, c );
	}

	public RangeFieldAPV(ApvNumberRangeVector value, int c)
	{
		this( value, c, (String) null );
	}

	public RangeFieldAPV(ApvNumberRangeVector value, int c, String strHelp)
	{
		this( strHelp, (ApvStatusBar) null, value, c );
	}

	public RangeFieldAPV(String strHelp, ApvStatusBar statusBar, ApvNumberRangeVector value, int c)
	{
		// Same as the constructor above, but the column count c is passed through to the text
		// field's preferred width.
		super(new ApvAttributeNumberRange(), statusBar, c);
		setStatusBarImpl(statusBar);
		setHorizontalAlignment(SwingConstants.LEADING);

		getAttribute().getPresentation().setHelp(strHelp);
		try
		{
			getAttribute().setValue(value, true);
		}
		catch (ApvAttributeConvertException e)
		{
			// should never get here
		}
	}

	//* Sets the number attribute, result is not supported for this type of object
	public void setNumberAttribute(ApvAttributeNumber object)
	{
		// A plain number attribute cannot back this field, so callers must use setRangeAttribute
		// or setAttribute with a range attribute.
		throw new UnsupportedOperationException();
	}

	/**
	 * Gets the RangeAttribute attribute of the RangeFieldAPV object
	 *
	 * @return The RangeAttribute value
	 */
	public ApvAttributeNumberRange getRangeAttribute()
	{
		// Reads m_attr directly; this throws ClassCastException if setAttribute was ever given
		// null, because jbInit then installs a plain number attribute.
		return (ApvAttributeNumberRange) m_attr;
	}

	/**
	 * Sets the RangeAttribute attribute of the RangeFieldAPV object
	 *
	 * @param object The new RangeAttribute value
	 */
	public void setRangeAttribute(ApvAttributeNumberRange object)
	{
		setAttribute(object);
	}

	//* Set our attribute
	public void setAttribute(ApvAttribute object)
	{
		// The cast rejects a non-range attribute with ClassCastException before jbInit rebuilds
		// the mediator and verifier around it.
		jbInit((ApvAttributeNumberRange) object);
	}

	//* Return the range text for display
	public String getRangeText()
	{
		// The text comes from the range attribute's own toString, so its format follows that
		// class.
		return ((ApvAttributeNumberRange) getAttribute()).toString();
	}

	//* Set the range text
	public void setRangeText(String str)
	{
		try
		{
			// The flags are passed as false: not silent, and not formatted in the English
			// convention.
			setRangeText(str, false, false);
		}
		catch (ApvAttributeConvertException e)
		{
			// should never get here
		}
	}

	//* Set the range text
	public void setRangeText(String str, boolean bSilent, boolean bFormatInEnu)
		throws ApvAttributeConvertException
	{
		((ApvAttributeNumberRange) getAttribute()).setValue(str, bSilent, bFormatInEnu);
	}
}

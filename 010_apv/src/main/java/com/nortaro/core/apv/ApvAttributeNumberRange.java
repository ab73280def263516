/*
 * Holds a set of numeric ranges as the attribute value instead of a single Double. The live
 * ApvNumberRangeVector in m_objValue is created by jbInit and replaced on each setValue, and the
 * attribute listens to it so that edits made directly on the vector are relayed as "value" changes
 * and revalidated. setValue turns null, a single range, a vector or a string into a fresh vector,
 * hands it the presentation's formatter and stores it through setValueBypass, skipping the
 * parent's conversion to Double and rounding. The single-number accessors inherited from the
 * parent throw.
 */
package com.nortaro.core.apv;

import java.beans.PropertyChangeEvent;
import java.io.Serializable;
import java.text.ParseException;
import java.util.ResourceBundle;

public class ApvAttributeNumberRange extends ApvAttributeNumber implements Cloneable, Serializable
{
	/*
	 * DECLARATIONS
	 *
	 */
	static ResourceBundle res = ResourceBundle.getBundle ("com.nortaro.core.apv.Res");


	/*
	 * CONSTRUCTORS
	 *
	 */
	public ApvAttributeNumberRange()
	{
		// Constructors go through jbInit so that the value vector exists before setPresentation,
		// which writes the formatter into that vector.
		jbInit(null, null);
	}//end-constructor

	public ApvAttributeNumberRange(ApvPresentationNumber cPresentation, ApvValidationNumberRange cValidation)
	{
		jbInit(cPresentation, cValidation);
	}//end-constructor

	public ApvAttributeNumberRange(ApvNumberRange range, ApvPresentationNumber cPresentation, ApvValidationNumberRange cValidation)
	{
		jbInit(cPresentation, cValidation);

		try
		{
			setValue(range, true);
		}//end-try
		catch (ApvAttributeConvertException ee)	{}
	}//end-constructor

	public ApvAttributeNumberRange(ApvNumberRangeVector ranges, ApvPresentationNumber cPresentation, ApvValidationNumberRange cValidation)
	{
		jbInit(cPresentation, cValidation);

		try
		{
			setValue(ranges, true);
		}//end-try
		catch (ApvAttributeConvertException ee) {}
	}//end-constructor

	public ApvAttributeNumberRange(String strValue, boolean bFormatInEnu, ApvPresentationNumber cPresentation, ApvValidationNumberRange cValidation) throws ApvAttributeConvertException
	{
		jbInit(cPresentation, cValidation);

		if (strValue != null)
			setValue(strValue, true, bFormatInEnu);
	}//end-constructor

	protected void jbInit(ApvPresentationNumber cPresentation, ApvValidationNumberRange cValidation)
	{
		// Must come before setPresentation on the next lines, because the override below calls
		// getRangeValueInternal().setFormatter and would dereference a null value otherwise.
		m_objValue = new ApvNumberRangeVector();
		((ApvNumberRangeVector) m_objValue).addPropertyChangeListener(this);
		// A null presentation is accepted and leaves the vector without a formatter.
		setPresentation(cPresentation);

		if (cValidation != null)
			addValidation(cValidation, true);
	}//end-method


	/*
	 * ACCESSOR METHODS
	 *
	 */
	public ApvNumberRangeVector getRangeValue()
	{
		// An empty vector is reported as null, so a cleared attribute and one that never held
		// ranges look the same to callers; the internal vector itself is not null once jbInit has
		// run.
		return getRangeValueInternal().size() == 0 ? null : getRangeValueInternal();
	}//end-method

	protected ApvNumberRangeVector getRangeValueInternal()
	{
		return (ApvNumberRangeVector) m_objValue;
	}//end-method

	/**
	 * These scalar accessors throw because the value is a vector; the parent's cast to Double
	 * could not succeed here.
	 */
	public int getIntValue()
	{
		throw new UnsupportedOperationException();
	}//end-method

	public long getLongValue()
	{
		throw new UnsupportedOperationException();
	}//end-method

	public float getFloatValue()
	{
		throw new UnsupportedOperationException();
	}//end-method

	public double getDoubleValue()
	{
		throw new UnsupportedOperationException();
	}//end-method

	public Double getNumberValue()
	{
		throw new UnsupportedOperationException();
	}//end-method


	/*
	 * METHODS
	 *
	 */
	public Object getValue()
	{
		return getRangeValue();
	}//end-method

	public Object getValueSnapshot()
	{
		// Returns a clone, so a caller changing the snapshot does not touch the live value or fire
		// its listeners.
		return getRangeValue() == null ? null : (ApvNumberRangeVector) getRangeValue().clone();
	}//end-method

	public void setValue(Object obj, boolean bSilent) throws ApvAttributeConvertException
	{
		ApvNumberRangeVector	value;
		// A null input becomes an empty vector, so getValue then returns null. A lone range is
		// wrapped in a new vector, and a vector is cloned rather than kept. Any other object is
		// parsed from its toString with bFormatInEnu false.
		if (obj == null)
			value = new ApvNumberRangeVector();
		else if (!(obj instanceof ApvNumberRangeVector) && obj != null)
			if (obj instanceof ApvNumberRange)
				value = new ApvNumberRangeVector((ApvNumberRange) obj);
			else
				value = parseRangesString(obj.toString(), bSilent, false);
		else
			value = (ApvNumberRangeVector) ((ApvNumberRangeVector) obj).clone();

		// The listener is moved from the old vector to the new one, so edits to the discarded
		// vector no longer fire "value" events on this attribute.
		getRangeValueInternal().removePropertyChangeListener(this);
		// The new vector gets the current formatter, or null when there is no presentation.
		value.setFormatter ((getNumberPresentation() == null) ? null : getNumberPresentation().getFormatter());
		value.addPropertyChangeListener(this);

		// Goes around ApvAttributeNumber.setValue, which would parse the vector's text into one
		// Double and round it.
		setValueBypass(value, bSilent);
	}//end-method

	public void setValue(String str, boolean bSilent, boolean bFormatInEnu) throws ApvAttributeConvertException
	{
		// An empty string is treated like null and clears the value; otherwise bFormatInEnu is
		// passed on to the parser.
		setValue((str == null || str.length() == 0) ?
					null : parseRangesString(str, bSilent, bFormatInEnu), bSilent);
	}//end-method

	protected ApvNumberRangeVector parseRangesString(String str, boolean bSilent, boolean bFormatInEnu) throws ApvAttributeConvertException
	{
		if (str == null)
			throw new NullPointerException();

		ApvNumberRangeVector	value = null;

		try
		{
			// Parsing is done by the vector's own constructor; on a ParseException its message
			// goes to conversionFailed, and if that returns instead of throwing, null is returned.
			value = new ApvNumberRangeVector(str, bFormatInEnu);
		}//end-try
		catch (ParseException exception)
		{
			// Could not parse string as a number, produce warning
			conversionFailed(exception.getMessage(), null, bSilent);
		}//end-catch

		return value;
	}//end-method

	public Object getLastKnownValidValue()
	{
		// Handed out as a clone so the stored last valid value cannot be changed by the caller.
		return m_objLastKnownValidValue == null ?
				null : (ApvNumberRangeVector) ((ApvNumberRangeVector) m_objLastKnownValidValue).clone();
	}//end-method

	public void setPresentation(ApvPresentation pres)
	{
		super.setPresentation(pres);
		// The cast holds because super.setPresentation has already thrown IllegalArgumentException
		// for any non-null presentation that is not an ApvPresentationNumber.
		getRangeValueInternal().setFormatter((pres == null) ? null : ((ApvPresentationNumber) pres).getFormatter());
	}//end-method

	public ApvValidationNumberRange getRangeValidation(int index)
	{
		return (ApvValidationNumberRange) getValidation(index);
	}//end-method

	public void addValidation(ApvValidation validation, boolean bSilent)
	{
		// Only range validations are accepted; any other kind is rejected with a message from the
		// resource bundle.
		if (validation instanceof ApvValidationNumberRange)
			super.addValidation(validation, bSilent);
		else
			throw new IllegalArgumentException(res.getString("Validation_object_was3"));
	}//end-method

	protected String getValidationValueString(Object objValue)
	{
		return res.getString("The_range_") + toString(objValue) + "'\n\n";
	}//end-method

	public void propertyChange(PropertyChangeEvent event)
	{
		// When the presentation's formatter is replaced, the new formatter is written into the
		// held vector.
		if (event.getSource() == getPresentation() &&
			event.getPropertyName().equals("formatter") &&
			getRangeValueInternal() != null)
		{
			getRangeValueInternal().setFormatter(getNumberPresentation().getFormatter());
		}//end-if

		// Changes fired by the held vector are relayed as a "value" change with no old value, then
		// the value is revalidated with warnings suppressed.
		if (event.getSource() == getRangeValueInternal())
		{
			firePropertyChange("value", null, getRangeValueInternal(), null);
			validateValue(true);
		}//end-if

		super.propertyChange(event);
	}//end-method
	
	public Object clone()
	{
		// super.clone shares the vector references, so both vectors are replaced with clones, and
		// the new value vector is made to report to the clone rather than to this object.
		ApvAttributeNumberRange obj = (ApvAttributeNumberRange) super.clone();

		if (m_objValue != null)
		{
			obj.m_objValue = ((ApvNumberRangeVector) m_objValue).clone();
			((ApvNumberRangeVector) obj.m_objValue).addPropertyChangeListener(obj);
		}

		if (m_objLastKnownValidValue != null)
			obj.m_objLastKnownValidValue = ((ApvNumberRangeVector) m_objLastKnownValidValue).clone();

		return obj;
	}//end-method

	public String toString(Object objValue)
	{
		// Uses the vector's own toString, which works with the formatter set on it, instead of the
		// parent's NumberFormat.
		return objValue == null ? "" : objValue.toString();
	}//end-method
}//end-ApvAttributeNumberRange

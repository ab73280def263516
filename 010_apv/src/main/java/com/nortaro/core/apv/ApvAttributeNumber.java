package com.nortaro.core.apv;

import java.beans.PropertyChangeEvent;
import java.io.Serializable;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Numeric attribute whose value is held as a Double, or null when there is none. Presentations and
 * validations must be the number kinds, and setValue rounds to the presentation's precision.
 */
public class ApvAttributeNumber extends ApvAttribute implements Cloneable, Serializable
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
	public ApvAttributeNumber()
	{
		super();
	}//end-constructor

	public ApvAttributeNumber(ApvPresentationNumber cPresentation, ApvValidationNumber cValidation)
	{
		super(cPresentation, cValidation);
	}//end-constructor

	public ApvAttributeNumber(Number numValue, ApvPresentationNumber cPresentation, ApvValidationNumber cValidation)
	{
		super(cPresentation, cValidation);

		try
		{
			// A conversion failure is ignored here, so this constructor never throws.
			setValue(numValue, true);
		}//end-try
		catch (ApvAttributeConvertException ee) {}
	}//end-constructor

	public ApvAttributeNumber(String strValue, boolean bFormatInEnu, ApvPresentationNumber cPresentation, ApvValidationNumber cValidation) throws ApvAttributeConvertException
	{
		super(cPresentation, cValidation);

		if (strValue != null)
		{
			setValue(strValue, true, bFormatInEnu);
		}//end-if
	}//end-constructor


	/*
	 * ACCESSOR METHODS
	 *
	 */

	/**
	 * Returns the current value as a primitive int.
	 *
	 * @exception   NullPointerException    Thrown if the current value is null.
	 * @return      The current value.
	 */
	public int getIntValue()
	{
		// The cast relies on setValue storing only Double or null; a value stored through
		// setValueBypass would fail this cast.
		return ((Double) getValue ()).intValue ();
	}//end-method

	/**
	 * Returns the current value as a primitive long.
	 *
	 * @exception   NullPointerException    Thrown if the current value is null.
	 * @return      The current value.
	 */
	public long getLongValue()
	{
		return ((Double) getValue ()).longValue ();
	}//end-method

	/**
	 * Returns the current value as a primitive float.
	 *
	 * @exception   NullPointerException    Thrown if the current value is null.
	 * @return      The current value.
	 */
	public float getFloatValue()
	{
		return ((Double) getValue ()).floatValue ();
	}//end-method

	/**
	 * Returns the current value as a primitive double.
	 *
	 * @exception   NullPointerException    Thrown if the current value is null.
	 * @return      The current value.
	 */
	public double getDoubleValue()
	{
		// Auto-unboxing a null value throws NullPointerException.
		return (Double) getValue ();
	}//end-method

	/**
	 * Returns the current value as a Number.
	 *
	 * @return      The current value, or null if there is none.
	 */
	public Double getNumberValue()
	{
		return (Double) getValue ();
	}//end-method


	/*
	 * METHODS
	 *
	 */

	/*
	 * Stores the value directly through the base class, without numeric
	 * conversion or rounding.
	 */
	protected void setValueBypass(Object obj, boolean bSilent) throws ApvAttributeConvertException
	{
		// Subclasses that store a non-Double value, such as ApvAttributeNumberRange, use this to
		// skip the Double conversion and rounding in setValue.
		super.setValue(obj, bSilent);
	}

	/**
	 * Set the value of the attribute. When obj is not a number, an attempt
	 * will be made to convert the toString() representation of obj to a number
	 * For precision of setValue method, user can opt to precision attribute in the presentation object.
	 * @param obj Suggested value for the attribute.
	 * @param bSilent Set to true to suppress all non-critical warnings.
	 * @exception ApvAttributeConvertException Thrown when obj cannot be converted to a number.
	 */
	@Override
	public void setValue(Object obj, boolean bSilent) throws ApvAttributeConvertException
	{
		if (obj == null)
		{
			super.setValue(null, bSilent);
			return;
		}//end-if

		double dValue = 0;

		if (obj instanceof Number)
		{
			dValue = ((Number)obj).doubleValue();
		}//end-if
		else
		{
			// An empty string clears the value rather than being parsed.
			if (!(obj.toString().length() == 0))
			{
				// If conversionFailed returns instead of throwing, the value becomes 0.
				dValue = parseNumberString(obj.toString(), bSilent, false);
			}//end-if
			else
			{
				super.setValue(null, bSilent);
				return;
			}//end-else
		}//end-else

		// Round value to desired precision
		if(getNumberPresentation()!=null){
			// For example, precision 2 gives dPower 100, so 3.14159 becomes round(314.159) / 100 =
			// 3.14. Precision -1 gives 0.1, so 1234 becomes 1230. Math.round clamps scaled values
			// outside the long range.
			double dPower = Math.pow ( 10 , getNumberPresentation().getPrecision() );
			dValue = Math.round ( dValue * dPower ) / dPower ;
		}
		super.setValue(new Double(dValue), bSilent);
	}//end-method

	/**
	 * Set the value of the attribute by string. 
	 * @param strValue Suggested value for the attribute, as a string.
	 * @param bSilent Set to true to suppress all non-critical warnings.
	 * @param bFormatInEnu Set to true if strValue is formatted in "en" (US) Locale.
	 * @exception ApvAttributeConvertException Thrown when obj cannot be converted to a number.
	 */
	public void setValue(String strValue, boolean bSilent, boolean bFormatInEnu) throws ApvAttributeConvertException
	{
		// The string is parsed first and then goes through setValue(Object), so the result is also
		// rounded. Null or empty clears the value.
		setValue((strValue==null || strValue.length()==0) ? null : new Double(parseNumberString(strValue, bSilent, bFormatInEnu)), bSilent);
	}//end-method

	/*
	 * Converts a number string to a double.  First, if user wants to force enu
	 * parsing, use the enu number formatter bypassing the the presentation
	 * object. Then, if the presentation object was informed, uses its number
	 * formatter.  If not, uses the default locale number formatter. If the
	 * formatter fails, reports the conversion failure and returns 0.
	 */
	protected double parseNumberString(String str, boolean bSilent, boolean bFormatInEnu) throws ApvAttributeConvertException
	{
		if (str == null)
			throw new NullPointerException();

		// Forced US parsing takes priority over the presentation's formatter; the default-locale
		// formatter is used only when there is no presentation.
		NumberFormat formatter = bFormatInEnu ? NumberFormat.getNumberInstance(Locale.US) :
					(getNumberPresentation() == null ?	NumberFormat.getNumberInstance() :
														 getNumberPresentation().getFormatter());
		double dValue = 0.0;

		try
		{
			// NumberFormat.parse reads a leading number and ignores trailing text, so "12abc"
			// yields 12. Only text with no leading number raises ParseException.
			dValue = formatter.parse(str).doubleValue();
		}//end-try
		catch (ParseException exception)
		{
			// Could not parse string as a number, produce warning
			String strMessage = res.getString("The_value_1") + str + res.getString("_is_not_a_valid");
			conversionFailed(strMessage, null, bSilent);
		}//end-catch

		return dValue;
	}//end-method

	public ApvPresentationNumber getNumberPresentation()
	{
		return (ApvPresentationNumber) m_cPresentation;
	}//end-method

	public void setPresentation(ApvPresentation pres)
	{
		// Only a number presentation or null is accepted. Every validation's formatter is then
		// synced, and cleared to null when the presentation is removed.
		if (pres == null || pres instanceof ApvPresentationNumber)
			super.setPresentation(pres);
		else
			throw new IllegalArgumentException(res.getString("Presentation_object1"));

		// The cast holds because addValidation accepts only ApvValidationNumber.
		for (Enumeration ee = getValidations().elements(); ee.hasMoreElements();)
		{
			((ApvValidationNumber) ee.nextElement()).setFormatter((pres == null) ? null : ((ApvPresentationNumber) pres).getFormatter());
		}//end-for
	}//end-method

	public ApvValidationNumber getNumberValidation(int index)
	{
		return (ApvValidationNumber) getValidation(index);
	}//end-method

	public void addValidation(ApvValidation validation, boolean bSilent)
	{
		if (validation instanceof ApvValidationNumber)
		{
			// The formatter is set before the validation is added, so it parses with the same
			// formatter as the presentation.
			if (getNumberPresentation() != null)
				((ApvValidationNumber) validation).setFormatter(getNumberPresentation().getFormatter());

			super.addValidation(validation, bSilent);
		}//end-if
		else
		{
			throw new IllegalArgumentException(res.getString("Validation_object_was2"));
		}//end-else
	}//end-method

	public void propertyChange(PropertyChangeEvent event)
	{
		// Listen for changes in the presentation object so that we can
		// refresh our value accordingly.
		if (event.getSource() != null &&
			event.getPropertyName() != null &&
			event.getSource() == getPresentation() &&
			event.getPropertyName().equals("formatter"))
		{
			// Reformat the new value using the new formatter
			if (getNumberValue() != null && getNumberValue() instanceof Number)
			{
				NumberFormat	formatter	= getNumberPresentation().getFormatter();
				// Formatting and then reparsing applies the new formatter's digits to the stored
				// value. For example, a formatter with one fraction digit turns 3.14 into "3.1"
				// and then 3.1.
				Number			num			= formatter.parse(formatter.format(getNumberValue()), new ParsePosition(0));
				if (num != null)
				{
					try
					{
						// Going through setValue also applies the presentation's precision
						// rounding.
						setValue(num, true);
					}//end-try
					catch (ApvAttributeConvertException ee) {}
				}//end-if
			}//end-if

			// Change formatter of validation objects
			for (Enumeration ee = getValidations().elements(); ee.hasMoreElements();)
			{
				((ApvValidationNumber) ee.nextElement()).setFormatter (getNumberPresentation().getFormatter());
			}//end-for
		}//end-if

		// Reached for every event, including ones not handled above.
		super.propertyChange(event);
	}//end-method

	public String toString(Object objValue)
	{
		if (objValue == null)
		{
			return "";
		}//end-if
		else
		{
			NumberFormat	formatter	= (getNumberPresentation() == null ) ? NumberFormat.getNumberInstance() : getNumberPresentation().getFormatter();
			return formatter.format (objValue);
		}//end-else
	}//end-method
}//end-class-ApvAttributeNumber

/*
 * Stores any value given to it as its String form, keeping null as null, and reads it back through
 * getStringValue. Validations are limited to ApvValidationString.
 */
package com.nortaro.core.apv;

import java.io.Serializable;
import java.util.ResourceBundle;

public class ApvAttributeString extends ApvAttribute implements Cloneable, Serializable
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
	public ApvAttributeString()
	{
		super();
	}//end-constructor

	public ApvAttributeString(ApvPresentation cPresentation, ApvValidationString cValidation)
	{
		super(cPresentation, cValidation);
	}//end-constructor

	public ApvAttributeString(Object objValue, ApvPresentation cPresentation, ApvValidationString cValidation)
	{
		super(cPresentation, cValidation);

		try
		{
			setValue(objValue, true);
		}//end-try
		catch (ApvAttributeConvertException ee) {}
	}//end-constructor


	/*
	 * ACCESSOR METHODS
	 *
	 */
	public String getStringValue()
	{
		return (String) getValue();
	}//end-method


	/*
	 * METHODS
	 *
	 */
	public void setValue(Object obj, boolean bSilent) throws ApvAttributeConvertException
	{
		// Converting with toString here keeps the cast in getStringValue valid for every value set
		// through this method.
		super.setValue(obj == null ? obj : obj.toString(), bSilent);
	}//end-method

	public ApvValidationString getStringValidation(int index)
	{
		return (ApvValidationString) getValidation(index);
	}//end-method

	public void addValidation(ApvValidation validation, boolean bSilent)
	{
		// Any validation that is not an ApvValidationString is rejected with
		// IllegalArgumentException.
		if (validation instanceof ApvValidationString)
			super.addValidation(validation, bSilent);
		else
			throw new IllegalArgumentException(res.getString("Validation_object_was5"));
	}//end-method
}//end-class-ApvAttributeString

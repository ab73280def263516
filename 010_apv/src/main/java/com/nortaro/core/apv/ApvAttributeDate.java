package com.nortaro.core.apv;

import java.beans.PropertyChangeEvent;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * A class for handling dates.
 *
 * <p><b>When setting the format a <code>ApvPresentationDate</code> should be used.<br>
 * The <code>m_cPresentation</code> variable should only be set using {@link #setPresentation(ApvPresentation)}.</b>
 *
 * When setting a string value as Date all methods throw an exception 
 * if the conversion fails and, unless their "bSilent" parameter is set, also display a message box.
 */
public class ApvAttributeDate
        extends ApvAttribute
        implements Cloneable, Serializable
{
    // Class fields
        static ResourceBundle   res = ResourceBundle.getBundle("com.nortaro.core.apv.Res");

    /**
     * JavaBean constructor
     */
    public ApvAttributeDate()
    {
    }

    /**
     * Use this when no initial value is available.
     *
     * <p><b>When setting the format:</b><br>
     * @see ApvPresentationDate
     *
     * @param	cPresentation	the presentation to apply on this value, can be null
     *
     * @param	cValidation	the optional instance of ApvValidationDate, can be null
     * @see ApvValidationDate
     */
    public ApvAttributeDate(ApvPresentationDate cPresentation, ApvValidationDate cValidation)
    {
        super(cPresentation, cValidation);
    }


    /**
     * Constructor for a predefined date value.
     *
     * <p><b>When setting the format:</b><br>
     * @see ApvPresentationDate
     *
     * @param	dateValue	a java.util.Date
     * @see ApvPresentationDate
     *
     * @param	cPresentation	the presentation to apply on this value, can be null
     * @see ApvValidationDate
     *
     * @param	cValidation	the optional instance of ApvValidationDate, can be null
     */
    public ApvAttributeDate(Date dateValue, ApvPresentationDate cPresentation, ApvValidationDate cValidation)
    {
        super(cPresentation, cValidation);

        try
        {
            // A Date needs no parsing, so no conversion exception can occur here.
            setValue(dateValue, true);
        }
        catch (ApvAttributeConvertException ee)
        {
            // do nothing
        }
    }

    /**
     * Constructor for a predefined date value, but given as string.
     *
     * @param	strValue	A string holding the date (it will be parsed with the 
     *                          ApvPresentationDate's formatter). If <code>null</code> it is ignored.
     *
     * @param	bFormatInEnu	if true, the string is parsed with the US long date/time format
     *
     * <p><b>When setting the format:</b><br>
     * @see ApvPresentationDate
     *
     * @param	cPresentation	the presentation to apply on this value, can be null
     * @see ApvValidationDate
     *
     * @param	cValidation	the optional instance of ApvValidationDate, can be null
     */
    public ApvAttributeDate(String strValue, boolean bFormatInEnu,
            ApvPresentationDate cPresentation, ApvValidationDate cValidation)
            throws ApvAttributeConvertException
    {
        super(cPresentation, cValidation);
        if (strValue != null)
        {
            // Unlike the Date constructor, a parse failure here propagates to the caller, after
            // being logged.
            setValue(strValue, true, bFormatInEnu);
        }
    }


    //--------------------------------------------------------------------//
    // Methods required to comply with the ApvAttribute inheritage
    //--------------------------------------------------------------------//

    public Date getDateValue()
    {
        return (Date) getValue();
    }

    /**
     * Sets the value from a Date, or from an object whose string form is parsed
     * with the presentation's formatter. An empty string clears the value.
     * A popup box (in case bSilent=false) shows up either if the conversion fails, or if the value is not correct.
     *
     * @param	obj     a Date or an object whose string form holds a date
     * @param	bSilent	if set to true, no message box is displayed
     * @exception	ApvAttributeConvertException
     *			thrown if the conversion fails
     */
    public void setValue(Object obj, boolean bSilent) throws ApvAttributeConvertException
    {
        // A null value clears the attribute.
        if (obj == null)
        {
            super.setValue(null, bSilent);
            return;
        }

        Date dateValue = null;
        if (obj instanceof Date)
            dateValue = (Date) obj;
        else
        {
            String  strObj = obj.toString();
            // An empty string clears the value
            if (strObj.length() == 0)
            {
                super.setValue(null, bSilent);
                return;
            }
            // Non-Date objects are parsed with the presentation's formatter, never the US format.
            dateValue = parseDateString(obj.toString(), bSilent, false);
        }
        super.setValue(dateValue, bSilent);
    }


    /**
     * Setting the value from a string.
     * A popup box (in case bSilent=false) shows up either if the conversion fails, or if the value is not correct.
     *
     * @param	str	the string holding the date; null or empty clears the value
     * @param	bSilent	if set to true, no message box is displayed
     * @param	bFormatInEnu	if true, the string is parsed with the US long date/time format,
     *                      otherwise with the presentation's formatter
     * @exception	ApvAttributeConvertException
     *			thrown if the conversion fails
     */
    public void setValue(String str, boolean bSilent, boolean bFormatInEnu) throws ApvAttributeConvertException
    {
        // Parsing happens here, and the resulting Date (or null) then takes the Date branch of
        // setValue(Object, boolean).
        setValue(str == null || str.length() == 0 ? null : parseDateString(str, bSilent, bFormatInEnu),
                bSilent);
    }

    /**
     * @param    strDateString   A string representing a date
     *
     * @return                   The corresponding Date.
     * @exception	ApvAttributeConvertException
     *			thrown if parsing fails
     */
    protected Date parseDateString(String strDateString, boolean bSilent, boolean bFormatInEnu)
            throws ApvAttributeConvertException
    {
        if (strDateString == null)
            throw new NullPointerException();

        Date dateValue = null;
        try
        {
            // The US long format only when requested, else the presentation's formatter, else the
            // default date/time format.
            DateFormat  formatter = 
                    bFormatInEnu ? DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, Locale.US) :
                        (this.getDatePresentation() == null ? DateFormat.getDateTimeInstance() : this.getDatePresentation().getFormatter());
            
            // DateFormat.parse(String) need not consume the whole string, so trailing text after a
            // valid date is accepted.
            dateValue = formatter.parse(strDateString);
        }
        catch (ParseException exception)
        {
                String strMessage = res.getString("The_value_1") + strDateString + res.getString("_is_not_a_valid_Date");
                // conversionFailed always throws, so the return below is reached only after a
                // successful parse.
                conversionFailed(strMessage, null, bSilent);
        }

        return dateValue;
    }

    public ApvPresentationDate getDatePresentation()
    {
        return (ApvPresentationDate) m_cPresentation;
    }

    //--------------------------------------------------------------------//
    // ApvAttribute-specific overloads and extras
    //--------------------------------------------------------------------//

    /**
     * Ensures that only ApvPresentationDate is used to present the date.
     * Also, the presentation's formatter is applied to all its validations.
     *
     * @param    pres    Either an object of class ApvPresentationDate or <code>null</code>.
     */
    public void setPresentation(ApvPresentation pres)
    {
        // The type is checked before anything changes, so a wrong presentation leaves the
        // attribute untouched.
        if ((pres == null) || (pres instanceof ApvPresentationDate))
        {
            super.setPresentation(pres);
            // Every validation gets the new presentation's formatter, or null when the
            // presentation is removed.
            Enumeration ee = getValidations().elements();
            while (ee.hasMoreElements())
            {
                ((ApvValidationDate) ee.nextElement()).setFormatter(pres == null ? null : ((ApvPresentationDate) pres).getFormatter());
            }
        }
        else
            throw new IllegalArgumentException(res.getString("Presentation_object"));
    }

    /**
     * @param    iIndex  Position index of Validation-object to be returned.
     *
     * @return   Date-Validation-object at given position.
     */
    public ApvValidationDate getDateValidation(int iIndex)
    {
        return (ApvValidationDate) getValidation(iIndex);
    }


    /**
     * Ensures, that the presentation's formatter is applied to
     * the validation.
     */
    public void addValidation(ApvValidation validation, boolean bSilent)
    {
        // Only ApvValidationDate is accepted, which keeps the casts to ApvValidationDate elsewhere
        // in this class valid.
        if (!(validation instanceof ApvValidationDate))
            throw new IllegalArgumentException(res.getString("Validation_object_was1"));
        // The formatter is assigned before super.addValidation so the first validation run already
        // uses it.
        if (this.getDatePresentation() != null)
        {
            ((ApvValidationDate) validation).setFormatter(this.getDatePresentation().getFormatter());
        }

        super.addValidation(validation, bSilent);
    }


    /**
     * Ensures, that the presentation's formatter is applied to
     * all validations if the presentation's format changed.
     */
    public void propertyChange(PropertyChangeEvent event)
    {
        // The formatter is pushed to the validations before the event is relayed, so listeners of
        // "pres_formatter" see validations already updated.
        if (event.getSource() != null && event.getPropertyName() != null &&
                event.getSource() == this.getPresentation() &&
                event.getPropertyName().equals("formatter"))
        {

            for (Enumeration ee = getValidations().elements(); ee.hasMoreElements();)
            {
                ((ApvValidationDate) ee.nextElement()).setFormatter(this.getDatePresentation().getFormatter());
            }

        }
        super.propertyChange(event);
    }

    /**
     * Returns the given date formatted with the presentation's formatter,
     * or with the default date/time format if there is no presentation.
     */
    public String toString(Object objValue)
    {
        // A null value always prints as an empty string.
        if (objValue == null) 
            return "";
        DateFormat  formatter = getDatePresentation() == null ? DateFormat.getDateTimeInstance() : getDatePresentation().getFormatter();
        return formatter.format(objValue);
    }
    
}

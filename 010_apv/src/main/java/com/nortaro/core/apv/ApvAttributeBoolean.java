package com.nortaro.core.apv;

import java.io.Serializable;

/**
 * This class stores a boolean value in a Java Bean.
 *
 * The Boolean type was chosen over the boolean primitive,
 * so that the value can be set to null.
 */
public class ApvAttributeBoolean
    extends ApvAttribute
    implements Cloneable, Serializable
{
    public ApvAttributeBoolean()
    {
    }

    public ApvAttributeBoolean(ApvPresentation cPresentation)
    {
        // No validation is added. Validations are ignored by this class anyway.
        setPresentation(cPresentation);
    }

    public ApvAttributeBoolean(Object objValue, ApvPresentation cPresentation)
    {
        super(cPresentation, null);
        try
        {
            // Boolean conversion never throws, so nothing is lost by ignoring the exception.
            setValue(objValue, true);
        }
        catch (ApvAttributeConvertException ee)
        {}
    }

    /**
     * Returns the value as a Boolean, which may be null.
     */
    public Boolean getBooleanValue()
    {
        return (Boolean) getValue();
    }

    public void setValue(Object obj, boolean bSilent)
        throws ApvAttributeConvertException
    {
        Boolean bNewValue = null;
        if (obj != null)
        {
            // Other objects go through Boolean.valueOf(toString()): only "true" in any case gives
            // TRUE. "yes" or "1" give FALSE and never fail.
            if (obj instanceof Boolean)
                bNewValue = (Boolean) obj;
            else
                bNewValue = Boolean.valueOf(obj.toString());
        }

        super.setValue(bNewValue, bSilent);
    }

    /**
     * Validations are ignored for boolean attributes.
     */
    public void addValidation(ApvValidation validation, boolean bSilent)
    {
    }
}

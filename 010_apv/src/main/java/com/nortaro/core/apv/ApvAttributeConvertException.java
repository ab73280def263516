package com.nortaro.core.apv;

import java.util.ResourceBundle;

/**
 * This class encapsulates any errors that occur during conversion of
 * an unknown object into a specific data type.  A descriptive error message and a title for the
 * error dialog may be specified.
 */
public class ApvAttributeConvertException extends ApvException
{
    // Class fields
        static ResourceBundle   res = ResourceBundle.getBundle("com.nortaro.core.apv.Res");

    public ApvAttributeConvertException()
    {
        super();
    }

    public ApvAttributeConvertException(String strMessage)
    {
        this(strMessage, null);
    }

    public ApvAttributeConvertException(String strMessage, String strMessageBoxTitle)
    {
        // A null title falls back to the "Conversion_Error" resource.
        super(strMessage, (strMessageBoxTitle == null ? 
          res.getString("Conversion_Error") : strMessageBoxTitle));
    }
}

package com.nortaro.core.security.common;

/**
 * A checked error of the security administration GUIs, such as input that fails validation.
 */
public class SecurityUIException extends Exception
{
    public SecurityUIException(String msg)
    {
        super(msg);
    }
}

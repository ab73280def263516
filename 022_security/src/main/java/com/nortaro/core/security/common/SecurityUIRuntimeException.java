package com.nortaro.core.security.common;

/**
 * An unchecked error of the security administration GUIs: a call their state should have ruled out.
 */
public class SecurityUIRuntimeException extends RuntimeException
{
    public SecurityUIRuntimeException(String msg)
    {
        super(msg);
    }
}

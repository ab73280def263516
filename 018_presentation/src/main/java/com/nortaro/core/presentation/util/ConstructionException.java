/*
 * Checked exception whose only constructor takes just a message string.
 */
package com.nortaro.core.presentation.util;

/**
 * Constructor exceptions.
 */
public class ConstructionException extends Exception
{
    public ConstructionException( String message )
    {
        super( message );
    }
}

package com.nortaro.core.util.xml;

/**
 * This is an exception that is intentionally thrown while parsing (wrapped in a
 * RuntimeException) to indicate that parsing should stop early.
 * 
 */
public class StopParsingException extends Exception
{
}

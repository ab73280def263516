package com.nortaro.core.util;

import com.nortaro.core.util.jni.NativeOSEnv;

/**
 * This class provides abstraction for the Operating
 * System Environment.
 */

public class OSEnv
{
/**
 * These are the public states returned by translateEnv and getTranslationState.
 */
public static final int NO_TRANSLATION = -2;
public static final int EMPTY_TRANSLATION = -1;
public static final int VALUE_TRANSLATION = 0;

/**
 * This private state means no translation has run yet. Every query method throws while it is set.
 */
private static final int TRANSLATION_NOT_ATTEMPTED = -3;

private String envVariable = null;
private String translation = null;
private int translationState = TRANSLATION_NOT_ATTEMPTED;

/**
 * For use with {@link #translateEnv translateEnv} or
 * {@link #envVariableExists(String) envVariableExists(String)}
 **/

public OSEnv()
{
}

/**
 * Create an OSEnv instance on the specified
 * environment variable.
 * @param eStr Environment variable string
 **/

public OSEnv(String eStr)
{
    translateEnv(eStr);
}

/**
 * Attempt to translate an OS specific
 * environement variable to a string and save
 * the results in object's member variables
 * @param eStr Environment variable string
 * @return translationState, and integer status
 *	   value based on the results.  Values are
 *         {@link #VALUE_TRANSLATION},
 *	   {@link #EMPTY_TRANSLATION},
 *	   {@link #NO_TRANSLATION}
 **/

public int
translateEnv(String eStr)
{
    if (eStr == null)
    {
	throw new CoreutilRuntimeException("OS Environment variable string is NULL");
    }
    // The name is kept even when lookup fails, so getTranslation can report which variable is
    // missing.
    envVariable = eStr;
    translation = NativeOSEnv.getNativeOSEnv(envVariable);
    // A null result from the native lookup is treated as the variable not existing.
    if (translation == null)
    {
	translationState = NO_TRANSLATION;
    }
    else
    {
        // The stored translation is trimmed, so a value of only spaces counts as
        // EMPTY_TRANSLATION.
        translation = translation.trim();
        if (translation.length() == 0)
        {
	    translationState = EMPTY_TRANSLATION;
        }
	else
	{
	    translationState = VALUE_TRANSLATION;
	}
    }
    return(translationState);
}

/**
 * Get the Operating System environment
 * string.
 * @return OS environment variable string
 **/

public String
getEnvironmentString()
{
    if (envVariable == null)
    {
	throw new CoreutilRuntimeException("The OS Environment Variable String is NULL.");
    }
    return(envVariable);
}

/**
 * Check a users environment string.
 * This method forces a re-translate.
 * <p>
 * For example:
 * <pre>
 *
 *      OSEnv oE = new OSEnv();
 *
 *      if (oE.envVariableExists("PATH"))
 *      {
 *	    System.out.println("Envoronment variable set.");
 *      }
 *      else
 *      {
 *	    System.out.println("Envoronment variable NOT set.");
 *      }
 * </pre>
 * @param var OS environment variable to check
 * @return false if the OS
 *	   environment variable does not exist
 **/

public boolean
envVariableExists(String var)
{
    boolean result = false;

    // This replaces the name, translation and state left by any earlier call.
    this.translateEnv(var);
    result = this.envVariableExists();
    return(result);
}

/**
 * Check the current environment string.
 * For use after one or more calls to
 * {@link #translateEnv(String) translateEnv(String)}.
 * or
 * {@link #OSEnv(String) OSEnv(String)}
 * <p>
 * For example:
 * <pre>
 *
 *      OSEnv oE = new OSEnv("PATH");
 *
 *      if (oE.envVariableExists())
 *      {
 *	    System.out.println("Envoronment variable exists.");
 *      }
 *      else
 *      {
 *	    System.out.println("Envoronment variable NOT exists.");
 *      }
 * </pre>
 *
 * 
 * @return false if the OS
 *	   environment variable does not exist
 **/

public boolean
envVariableExists()
{
    boolean result = false;

    if (translationState == TRANSLATION_NOT_ATTEMPTED)
    {
	String msg = 
	    "No OS Environmant Variable translation has been attempted.";
	throw new CoreutilRuntimeException(msg);
    }
    // EMPTY_TRANSLATION still counts as existing; only NO_TRANSLATION gives false.
    if (translationState != NO_TRANSLATION)
    {
	result = true;
    }
    return(result);
}

/**
 * Return OS environment variable translation state
 * @return translationState
 **/

public int
getTranslationState()
{
    if (translationState == TRANSLATION_NOT_ATTEMPTED)
    {
	String msg = 
	    "No OS Environmant Variable translation has been attempted.";
	throw new CoreutilRuntimeException(msg);
    }
    return(translationState);
}

/**
 * Return OS environment variable translation.
 * If no translation exists, then an exception
 * is thrown. The programmer is expected to
 * check via {@link #getTranslationState()
 * getTranslationState()} or
 * {@link #envVariableExists() envVariableExists()}.
 *
 * @return translation  The last attempted OS
 *			environment variable translation
 * @throws CoreutilRuntimeException
 **/

public String
getTranslation()
{
    String result = null;

    switch (translationState)
    {
	case TRANSLATION_NOT_ATTEMPTED :
	{
	    String msg = 
		"No OS Environment Variable translation has been attempted.";
	    throw(new CoreutilRuntimeException(msg));
	}
	case NO_TRANSLATION :
	{
	    String msg = 
		"OS Environment Variable '" + 
		envVariable +
		"' does NOT exist.";
	    throw(new CoreutilRuntimeException(msg));
	}
	case VALUE_TRANSLATION :
	{
	    result = translation;
	    break;
	}
	// Only four states are ever assigned, so default is never reached.
	case EMPTY_TRANSLATION :
	default :
	{
	    result = translation;
	    break;
	}
    }
    return(result);
}

}

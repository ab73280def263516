package com.nortaro.core.util;

/**
 * A utility class for logging messages.  There are two types of
 * messages that can be logged: {@link #log(String) text} and {@link
 * #log(Throwable) exceptions}.  A &quot;logging method&quot; is where
 * those messages are sent.  The methods can be {@link #setMethod set}
 * together, so that both types of messages are sent in the same place,
 * or {@link #setTextMethod separately}.  The three supported methods
 * are
 *
 * <ul>
 *    <li>Send the message to {@link #METHOD_OUT stdout}.</li>
 *    <li>Send the message to {@link #METHOD_ERR stderr}.</li>
 *    <li>Send the message to {@link #METHOD_EML EML}.</li>
 * </ul>
 *
 * EML is only accepted for exception messages; setting it as the text
 * method leaves the text method unchanged.  Exceptions logged with
 * METHOD_EML are not printed.
 *
 * <pre><code>
 * // Setting the log method.
 *
 * LogUtil.setMethod(LogUtil.METHOD_EML);
 *
 * // Or with separate text and exception methods:
 *
 * LogUtil.setTextMethod(LogUtil.METHOD_ERR);
 * LogUtil.setExceptionMethod(LogUtil.METHOD_EML);
 *
 * // The default text method is METHOD_ERR, the default exception
 * // method is METHOD_EML.  Both can be set with the system properties
 * // METHOD, TEXT_METHOD and EXCEPTION_METHOD.
 * </code></pre>
 *
 * <br>
 * LogUtil also has a main() method for testing purposes, which logs
 * both types of messages with all three methods.
 * <br><br>
 *
 * <b>Important Note About Setting Methods:</b>
 * <br><br>
 *
 * All methods are static and there is one logging method for this
 * instance of the JVM.  Remember, this method is for the
 * whole JVM and used by every caller in the system.
 *
 * @see com.nortaro.core.util.Assert
 * @see com.nortaro.core.util.CoreutilException
 **/

public class LogUtil
{
/**
 * Name of the system property for both logging methods.
 **/

public static final String METHOD = LogUtil.class.getName() + ".method";

/**
 * Name of the system property for the text logging method.
 **/

public static final String TEXT_METHOD = LogUtil.class.getName() + 
    ".text_method";

/**
 * Name of the system property for the exception logging method.
 **/

public static final String EXCEPTION_METHOD = 
    LogUtil.class.getName() + ".exception_method";

/**
 * Constant specifying use of stdout as the method for logging the message.
 **/

public static final String METHOD_OUT = "out";

/**
 * Constant specifying use of stderr as the method for logging the message.
 **/

public static final String METHOD_ERR = "err";

/**
 * Constant specifying use of EML as the method for logging the message.
 **/

public static final String METHOD_EML = "EML";

/**
 * The logging method for messages.
 **/

private static String m_textMethod = null;

/**
 * The logging method for exception messages.
 **/

private static String m_exceptionMethod = null;

/**
 * The default logging method for text messages.
 **/

private static final String DEFAULT_TEXT_METHOD = METHOD_ERR;

/**
 * The default logging method for exception messages.
 **/

private static final String DEFAULT_EXCEPTION_METHOD = METHOD_EML;

/**
 * Initialize the text and exception logging methods from the system
 * properties {@link #TEXT_METHOD TEXT_METHOD}, {@link #EXCEPTION_METHOD
 * EXCEPTION_METHOD} and {@link #METHOD METHOD}, or the defaults
 * defined above.
 **/

static {
    // The properties are read only once, when the class loads. Later changes to them take effect
    // only through setMethod, setTextMethod or setExceptionMethod.
    String method = System.getProperty(METHOD);
    String textMethod = System.getProperty(TEXT_METHOD);
    String exceptionMethod = System.getProperty(EXCEPTION_METHOD);

    // An invalid value only prints a warning to stderr. Selection then falls through to the next
    // source below, as if the property were unset.
    printMessageIfPropertyIsInvalid(METHOD, method);
    printMessageIfPropertyIsInvalid(TEXT_METHOD, textMethod);
    printMessageIfPropertyIsInvalid(EXCEPTION_METHOD, exceptionMethod);

    // The text method comes from TEXT_METHOD first, then METHOD, then the default. EML is not
    // accepted here, so METHOD=EML alone gives text err and exceptions EML.
    if (textMethod != null && (textMethod.equalsIgnoreCase(METHOD_OUT) ||
                               textMethod.equalsIgnoreCase(METHOD_ERR)))
    {
        // The value is stored with its original case, e.g. "OUT". The log methods compare ignoring
        // case, so this still works.
        m_textMethod = textMethod;
    }
    else if (method != null && (method.equalsIgnoreCase(METHOD_OUT) ||
                                method.equalsIgnoreCase(METHOD_ERR)))
    {
        m_textMethod = method;
    }
    else
    {
        m_textMethod = DEFAULT_TEXT_METHOD;
    }

    // The exception method uses the same order as the text method, but EML is accepted here.
    if (exceptionMethod != null && (exceptionMethod.equalsIgnoreCase(METHOD_OUT) ||
                                    exceptionMethod.equalsIgnoreCase(METHOD_ERR) ||
                                    exceptionMethod.equalsIgnoreCase(METHOD_EML)))
    {
        m_exceptionMethod = exceptionMethod;
    }
    else if (method != null && (method.equalsIgnoreCase(METHOD_OUT) ||
                                method.equalsIgnoreCase(METHOD_ERR) ||
                                method.equalsIgnoreCase(METHOD_EML)))
    {
        m_exceptionMethod = method;
    }
    else
    {
        m_exceptionMethod = DEFAULT_EXCEPTION_METHOD;
    }
}

/**
 * Static use only.
 **/

private LogUtil ()
{
}

/**
 * Set the logging method: {@link #METHOD_OUT stdout}, {@link 
 * #METHOD_ERR stderr} or {@link #METHOD_EML an EML}.
 *
 * @param p_method The logging method: METHOD_OUT, METHOD_ERR or METHOD_EML.
 **/

public static void
setMethod (String p_method)
{
    // Every setter checks with equalsIgnoreCase on the argument, so a null argument throws
    // NullPointerException.
    Assert.isTrue(p_method.equalsIgnoreCase(METHOD_OUT) ||
                  p_method.equalsIgnoreCase(METHOD_ERR) ||
                  p_method.equalsIgnoreCase(METHOD_EML));

    // For METHOD_EML, the text call keeps the current text method, so only exceptions change.
    setTextMethod(p_method);
    setExceptionMethod(p_method);
}

/**
 * Set the text message logging method.  METHOD_EML leaves the
 * current text method unchanged.
 *
 * @param p_method The logging method: METHOD_OUT, METHOD_ERR or METHOD_EML.
 **/

public static void
setTextMethod (String p_method)
{
    Assert.isTrue(p_method.equalsIgnoreCase(METHOD_OUT) ||
                  p_method.equalsIgnoreCase(METHOD_ERR) ||
                  p_method.equalsIgnoreCase(METHOD_EML));

    // Skipping EML keeps the invariant that m_textMethod is always out or err.
    if (!p_method.equalsIgnoreCase(METHOD_EML))
    {
        m_textMethod = p_method;
    }
}

/**
 * Get the text message logging method.
 **/

public static String
getTextMethod ()
{
    return m_textMethod;
}

/**
 * Set the Exception message logging method.
 *
 * @param p_method The logging method: METHOD_OUT, METHOD_ERR or METHOD_EML.
 **/

public static void
setExceptionMethod (String p_method)
{
    Assert.isTrue(p_method.equalsIgnoreCase(METHOD_OUT) ||
                  p_method.equalsIgnoreCase(METHOD_ERR) ||
                  p_method.equalsIgnoreCase(METHOD_EML));

    m_exceptionMethod = p_method;
}

/**
 * Get the exception message logging method.
 **/

public static String
getExceptionMethod ()
{
    return m_exceptionMethod;
}

/**
 * Log a text message via stdout or stderr.
 *
 * @param p_message The message to log.
 **/

public static void
log (String p_message)
{
    // The static block and setTextMethod only ever store out or err, so the final else is not
    // reached.
    if (m_textMethod.equalsIgnoreCase(METHOD_OUT))
    {
        System.out.println(p_message);
    }
    else if (m_textMethod.equalsIgnoreCase(METHOD_ERR))
    {
        System.err.println(p_message);
    }
    else
    {
        throw new UnreachableCodeException("Impossible text logging method: [" +
                                           m_textMethod + "]");
    }
}

/**
 * Log a Throwable message via stdout or stderr.  With METHOD_EML
 * nothing is printed.
 *
 * @param p_message The message to log.
 **/

public static void
log (Throwable p_message)
{
    // METHOD_EML matches none of these branches, so the method returns without printing anything.
    if (m_exceptionMethod.equalsIgnoreCase(METHOD_OUT))
    {
        p_message.printStackTrace(System.out);
    }
    else if (m_exceptionMethod.equalsIgnoreCase(METHOD_ERR))
    {
        p_message.printStackTrace(System.err);
    }
    else if (!m_exceptionMethod.equalsIgnoreCase(METHOD_EML))
    {
        throw new UnreachableCodeException("Impossible exception logging method: [" +
                                           m_exceptionMethod + "]");
    }
}

/**
 * Gripe if invalid log method property.
 *
 * @param p_name Property name.
 * @param p_value Property value.
 **/

private static void
printMessageIfPropertyIsInvalid (String p_name, String p_value)
{
    // Null means the property is unset, which is valid and prints nothing.
    if (p_value != null && !p_value.equalsIgnoreCase(METHOD_OUT) &&
        !p_value.equalsIgnoreCase(METHOD_ERR) &&
        !p_value.equalsIgnoreCase(METHOD_EML))
    {
        System.err.println("System property " + p_name + " has the uninterpretable value [" +
                           p_value + "]! Should be one of METHOD_OUT, METHOD_ERR or METHOD_EML."); 
    }
}

/**
 * Test harness for messages to stdout, stderr, and EML.
 **/

public static void
main (String[] p_args)
{
    // Methods set at load time from the system properties or the defaults.

    log("This is text sent to the default");
    // These first calls use whatever methods the static block chose.
    log(new Exception("This is an Exception sent to the default"));
    log(new CoreutilException("This is an CoreutilException sent to the default"));

    setMethod(METHOD_OUT);

    log("This is text sent to stdout");
    log(new Exception("This is an Exception sent to stdout"));
    log(new CoreutilException("This is an CoreutilException sent to stdout"));

    setMethod(METHOD_ERR);

    log("This is text sent to stderr");
    log(new Exception("This is an Exception sent to stderr"));
    log(new CoreutilException("This is an CoreutilException sent to stderr"));

    // After this call, text still goes to stderr (set just above), and exceptions print nothing.
    setMethod(METHOD_EML);

    log("This is a text message sent to EML");
    log(new Exception("This is an Exception sent to EML"));
    log(new CoreutilException("This is an CoreutilException sent to EML"));
}
}

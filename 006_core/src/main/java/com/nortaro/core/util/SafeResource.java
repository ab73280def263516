package com.nortaro.core.util;

/**
 * Common root of classes which want to protect themselves from being left
 * in ambiguous states.  Sub-classes have two main responsibilities:
 *
 * <ul>
 *   <li>Cleanup system resources (like file descriptors).  The
 * <code>{@link #finalize finalize}</code> method calls
 * <code>{@link #closeWithoutException closeWithoutException}</code>
 * if the object is not closed.  The closed flag is set using the
 * <code>{@link #setIsClosed setIsClosed}</code> and returned by the
 * <code>{@link #getIsClosed getIsClosed}</code> methods.</li>
 *   <li>Debugging output about that closing.  To enable finalizer logging,
 * set the <code>{@link #LOG_FINALIZERS LOG_FINALIZERS}</code>
 * system property to "true", or call
 * <code>{@link #setLogFinalizers setLogFinalizers(true)}</code>.
 * All finalizer output is sent through
 * <code>{@link LogUtil#log(String) LogUtil.log(String)}</code>.</li>
 * </ul>
 *
 * SafeResource and its subclasses are an example of the Template Method
 * design pattern.  The template method
 * <code>{@link #finalize finalize}</code> in SafeResource calls the
 * hook method <code>{@link #closeWithoutException closeWithoutException()}</code>
 * in the sub-class.
 *
 * @see java.lang.Object#finalize
 */

public abstract class SafeResource
{
/**
 * The system property key for the finalizer logging flag.
 */

public static final String LOG_FINALIZERS = SafeResource.class.getName() +
    ".log_finalizers";

/**
 * The property is read once at class load. setLogFinalizers can change the flag afterwards.
 */
private static boolean m_logFinalizers = initLogFinalizers();
private boolean m_isClosed = false;

private static boolean
initLogFinalizers ()
{
    String logFinalizers = System.getProperty(LOG_FINALIZERS);

    // Only "true", in any case, enables logging; any other value or no value disables it.
    return logFinalizers != null && logFinalizers.equalsIgnoreCase("true");
}

/**
 * Set the logFinalizers flag.  Starting with the next finalize
 * method, all messages about the finalizing of SafeResource objects
 * will be logged via
 * <code>{@link LogUtil#log(String) LogUtil.log(String)}</code>.
 *
 * @param p_logFinalizers The value to set the logFinalizers flag to.
 **/

public static void
setLogFinalizers (boolean p_logFinalizers)
{
    m_logFinalizers = p_logFinalizers;
}

/**
 * Get the value of the logFinalizers flag.
 *
 * @return The value of the logFinalizers flag.
 **/

public static boolean
getLogFinalizers ()
{
    return m_logFinalizers;
}

protected static void
log (String p_message)
{
    // The flag is checked on each message, so toggling it affects the very next finalize.
    if (getLogFinalizers())
    {
        LogUtil.log(p_message);
    }
}

protected void
setIsClosed (boolean p_isClosed)
{
    m_isClosed = p_isClosed;
}

protected boolean
getIsClosed ()
{
    return m_isClosed;
}

/**
 * Implementations release resources here without throwing. finalize calls this only while the
 * closed flag is false.
 */
protected abstract void closeWithoutException ();

/** 
 * Release the resources held by this object, if necessary.
 * 
 * @exception Throwable An error occured.
 **/ 

protected void 
finalize()
    throws Throwable
{
    // Output goes through LogUtil's text method, so it goes to stdout or stderr on the finalizer
    // thread.
    log(this + " finalizing ...");

    // Subclasses must call setIsClosed(true) when closed explicitly. Otherwise finalize closes
    // them a second time.
    if (!getIsClosed()) 
    {
        log(this + " open when finalized! Closing ...");
        closeWithoutException();
        setIsClosed(true);
    }
        
    // The superclass finalize runs last, after this object's own cleanup.
    super.finalize();
} 
}

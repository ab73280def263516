package com.nortaro.core.util;

/**
 * Provide basic assertion capabilities. Assertions can be enabled/disabled programatically
 * by calling <code>enable()</code>, <code>disable()</code> or <code>setIsEnabled(boolean)</code>. Assertions
 * can also be enabled by setting the system property named by <code>IS_ENABLED</code>, as in the
 * following example:
 * <p><pre>
 * java -Dcom.nortaro.core.util.Assert.is_enabled=true -jar mytest.jar
 * </pre><p>
 * This class is not thread-safe.
 *
 */
public class Assert
{
    /**
     * System property read once, when the class loads; only "true", ignoring case, enables
     * assertions.
     */
    public static final String IS_ENABLED = Assert.class.getName() + ".is_enabled";
    /**
     * Disabled unless the property says otherwise; enable(), disable() and setIsEnabled() override
     * it later for the whole JVM.
     */
    private static boolean m_isEnabled = initIsEnabled();

    /**
     * Private constructor to block instantiation.
     */
    private Assert()
    {
    }

    /**
     * Enable assertions.
     */
    public static void enable()
    {
        m_isEnabled = true;
    }

    /**
     * Disable assertions.
     */
    public static void disable()
    {
        m_isEnabled = false;
    }

    /**
     * Specify whether assertions are enabled.
     * @param p_isEnabled
     */
    public static void setIsEnabled(boolean p_isEnabled)
    {
        m_isEnabled = p_isEnabled;
    }

    /**
     * @return boolean - Are assertions enabled.
     */
    public static boolean getIsEnabled()
    {
        return m_isEnabled;
    }

    /**
     * Assert that the given condition is true. If it is not, an AssertionFailedException is thrown.
     * @param p_condition
     */
    public static void isTrue(boolean p_condition)
    {
        // When disabled nothing is checked, but the caller has already evaluated the condition and
        // message.
        if (getIsEnabled() && !p_condition)
        {
            throw new AssertionFailedException("A condition which should be true is false.");
        }
    }

    /**
     * Assert that the given condition is true. If it is not, an AssertionFailedException is thrown with the given message.
     * @param p_condition
     * @param p_message String - Message to include with the AssertionFailedException.
     */
    public static void isTrue(boolean p_condition, String p_message)
    {
        if (getIsEnabled() && !p_condition)
        {
            throw new AssertionFailedException(p_message);
        }
    }

    /**
     * Assert that the given condition is false. If it is not, an AssertionFailedException is thrown.
     * @param p_condition
     */
    public static void isFalse(boolean p_condition)
    {
        if (getIsEnabled() && p_condition)
        {
            throw new AssertionFailedException("A condition which should be false is true.");
        }
    }

    /**
     * Assert that the given condition is false. If it is not, an AssertionFailedException is thrown with the given message.
     * @param p_condition
     * @param p_message String - Message to include with the AssertionFailedException.
     */
    public static void isFalse(boolean p_condition, String p_message)
    {
        if (getIsEnabled() && p_condition)
        {
            throw new AssertionFailedException(p_message);
        }
    }

    /**
     * Assert that an object reference is not null.
     * @param p_reference
     */
    public static void isNotNull(Object p_reference)
    {
        if (getIsEnabled() && (p_reference == null))
        {
            throw new AssertionFailedException("Something which should not be null is null.");
        }
    }

    /**
     * Assert that an object reference is not null.
     * @param p_reference
     * @param p_message String - Message to include with the AssertionFailedException.
     */
    public static void isNotNull(Object p_reference, String p_message)
    {
        if (getIsEnabled() && (p_reference == null))
        {
            throw new AssertionFailedException(p_message);
        }
    }

    /**
     * Initialize the m_isEnabled var based on the property IS_ENABLED.
     * @return boolean - Is m_isEnabled true.
     */
    private static boolean initIsEnabled()
    {
        // Any other value, or an absent property, leaves assertions disabled.
        String isEnabled = System.getProperty(IS_ENABLED);
        return ((isEnabled != null) && (isEnabled.equalsIgnoreCase("true")));
    }
}

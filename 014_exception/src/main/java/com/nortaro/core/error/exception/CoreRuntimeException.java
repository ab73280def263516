package com.nortaro.core.error.exception;

import com.nortaro.core.translation.LocalizableMessage;

import java.util.Date;
import java.util.Locale;

/**
 * Base class for the standard run-time exceptions in the Core Module.
 */
public abstract class CoreRuntimeException extends RuntimeException
    implements CoreExceptionOperations {

    /**
     * Rebuilt as SerializableLocalizableMessage because this exception is Serializable through
     * CoreExceptionOperations and the message is serialized with it.
     */
    private final SerializableLocalizableMessage mLocalizableMessage;
    /**
     * Resolved on every construction, on the constructing thread; a failed lookup yields the
     * bundle's DEFAULT_HOST text instead of throwing.
     */
    private final String mHostName = Helper.getHostName();
    /**
     * Set when the exception is constructed, which may be earlier than when it is thrown.
     */
    private final Date mTimestamp = new Date();

    /**
     * Constructor for simple run-time exceptions without set text.
     */
    public CoreRuntimeException() {
        super();
        mLocalizableMessage = null;
    }
    
    /**
     * Constructor for a run-time exception with set text.
     * <p>
     * A message in this form can be localized by Java's ResourceBundle and
     * <code>MessageFormat</code> classes, but is cannot be translated at a later date.
     *
     * @param pMessage a <code>String</code> describing the exceptional condition.
     */
    public CoreRuntimeException(String pMessage) {
        super(pMessage);
        mLocalizableMessage = null;
    }
    
    /**
     * Constructor for a run-time exception with a message to be localized.
     *
     * @param pMessage a <code>LocalizableMessage</code> object describing the exceptional condition.
     */
    public CoreRuntimeException(LocalizableMessage pMessage) {
        super();
        // A null message becomes an empty one, so getLocalizableMessage is non-null for every
        // LocalizableMessage constructor and getMessage takes the localizing path.
        if (pMessage == null) {
            pMessage = new LocalizableMessage();
        }
        mLocalizableMessage = new SerializableLocalizableMessage(pMessage);
    }

    /**
     * Constructor for a run-time exception with a cause.
     *
     * @param pCause root <code>Throwable</code> that caused this exception.
     */
    public CoreRuntimeException(Throwable pCause) {
        super(pCause);
        mLocalizableMessage = null;
    }

    /**
     * Constructor for a run-time exception with set text and a cause.
     * <p>
     * A message in this form can be localized by Java's ResourceBundle and
     * <code>MessageFormat</code> classes, but is cannot be translated at a later date.
     *
     * @param pMessage a <code>String</code> describing the exceptional condition.
     * @param pCause root <code>Throwable</code> that caused this exception.
     */
    public CoreRuntimeException(String pMessage, Throwable pCause) {
        super(pMessage, pCause);
        mLocalizableMessage = null;
    }

    /**
     * Constructor for a run-time exception with a message to be localized and with a cause.
     *
     * @param pMessage a <code>LocalizableMessage</code> describing the exceptional condition.
     * @param pCause root <code>Throwable</code> that caused this exception.
     */
    public CoreRuntimeException(LocalizableMessage pMessage, Throwable pCause) {
        // Throwable would report the cause's text here, but getMessage never falls back to it
        // because the localizable message is always set.
        super(pCause);
        if (pMessage == null) {
            pMessage = new LocalizableMessage();
        }
        mLocalizableMessage = new SerializableLocalizableMessage(pMessage);
    }

    /**
     * Returns the text describing the exceptional condition.
     *
     * @return exception description.
     */
    @Override
    public String getMessage() {
        // Null only for the no-arg, String and cause constructors; Throwable's text may itself be
        // null or the cause's toString.
        if (mLocalizableMessage == null) {
            return super.getMessage();
        }
        // Never throws on a localization failure; Helper returns a formatted error text instead.
        return Helper.localize(mLocalizableMessage);
    }

    /**
     * Localizes the text describing the exceptional condition.
     *
     * @param locale the requested locale.
     * @return localized exception description.
     */
    public String getMessage(Locale locale) {
        if (mLocalizableMessage == null) {
            // The locale is ignored for plain-text messages, so callers get the same text for any
            // locale.
            return super.getMessage();
        }
        return Helper.localize(mLocalizableMessage, locale);
    }
    
    /**
     * Returns a LocalizableMessage, if one was supplied to the constructor.
     *
     * @return LocalizableMessage or null.
     */
    @Override
    public LocalizableMessage getLocalizableMessage() {
        return mLocalizableMessage;
    }
    
    /**
     * Returns the name of the host where the exception was created.
     *
     * @return host name.
     */
    @Override
    public String getHostName() {
        return mHostName;
    }

    /**
     * Returns the approximate time when the exception was created.
     *
     * @return time stamp.
     */
    @Override
    public Date getTimeStamp() {
        // The stored Date itself is returned, so a caller changing it changes this exception's
        // timestamp.
        return mTimestamp;
    }
    
    /**
     * Returns the stack trace as a <code>String</code>.
     *
     * @return stack trace.
     */
    @Override
    public String getStackTraceString() {
        return Helper.getStackTrace(this);
    }
}

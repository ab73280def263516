package com.nortaro.sds.instrument.common.type;

import java.io.Serializable;

/**
 * An Instrument Error code. This class describes a descriptive instrument
 * error.
 *
 *
 */
public class ErrorEvent extends TimestampEvent implements Serializable {

    /** The warning severity level */
    public static final int ERROR_LEVEL_WARNING = 0;
    /** The recoverable error severity level */
    public static final int ERROR_LEVEL_RECOVERABLE = 1;
    /** The non recoverable severity level */
    public static final int ERROR_LEVEL_NON_RECOVERABLE = 2;
    /** The fatal severity level */
    public static final int ERROR_LEVEL_FATAL = 3;
    /**
     * The severity strings are separate from the int ERROR_LEVEL values. No mapping between the
     * two exists in this class.
     */
    public static final String ERROR_VERSION = "0.0.1";
    public static final String INFORMATION_VERSION = "0.0.1";
    public static final String ERROR_SEVERITY_FATAL = "Fatal";
    public static final String ERROR_SEVERITY_ERROR = "Error";
    public static final String ERROR_SEVERITY_WARN = "Warn";
    public static final String ERROR_SEVERITY_INFO = "Information";
    public static final String ERROR_SEVERITY_DEBUG = "Debug";

    /**
     * Error types are plain ints. setErrorType accepts any value.
     */
    public static final int ERROR_TYPE_SYSTEM = 0;
    public static final int ERROR_TYPE_RUN = 1;
    public static final int ERROR_TYPE_COMMAND = 2;
    public static final int ERROR_TYPE_DIAGNOSTIC = 3;

    /** The text of the warning or error */
    private String errorText;
    /**
     * The warning or error level This can be one of ERROR_LEVEL_WARNING
     * ERROR_LEVEL_RECOVERABLE ERROR_LEVEL_NON_RECOVERABLE ERROR_LEVEL_FATAL
     */
    private int errorLevel;
    /**
     * The errorType This can be one of ERROR_TYPE_SYSTEM ERROR_TYPE_RUN
     * ERROR_TYPE_COMMAND ERROR_TYPE_DIAGNOSTIC
     */
    private int errorType;
    /** The error token; e.g., CA01 */
    private String errorToken;
    /** The unique id of the error */
    private String errorId;

    /** Constructor */
    public ErrorEvent() {
        // Empty strings rather than nulls, so the getters on a default event never return null.
        errorText = "";
        errorLevel = ERROR_LEVEL_WARNING;
        errorType = ERROR_TYPE_SYSTEM;
        errorToken = "";
        errorId = "";
    }

    /**
     * Constructor
     *
     * @param text
     *            The text of the warning or error
     * @param token
     *            The error token
     * @param id
     *            The unique id of this instance
     * @param level
     *            The warning level
     */
    public ErrorEvent(String text, String token, String id, int level) {
        // Unlike the default constructor, these setters store whatever is passed, including null.
        // The timestamp is the creation time.
        setErrorText(text);
        setErrorToken(token);
        setErrorLevel(level);
        setErrorId(id);
        // The error type is always ERROR_TYPE_SYSTEM here. Any other type needs setErrorType
        // afterwards.
        setErrorType(ERROR_TYPE_SYSTEM);
    }

    /**
     * Set the warning or error level for this warning or error
     *
     * @param level
     *            The warning or error level. This can be ERROR_LEVEL_WARNING
     *            ERROR_LEVEL_RECOVERABLE ERROR_LEVEL_NON_RECOVERABLE
     *            ERROR_LEVEL_FATAL
     */
    public void setErrorLevel(int level) {
        // No range check. Values outside ERROR_LEVEL_WARNING..ERROR_LEVEL_FATAL are kept as given.
        errorLevel = level;
    }

    /**
     * Get the warning or error level of this warning or error
     *
     * @return The warning or error level
     */
    public int getErrorLevel() {
        return errorLevel;
    }

    /**
     * Set the warning or error text for this warning or error
     *
     * @param text
     *            The text associated with this warning or error
     */
    public void setErrorText(String text) {
        errorText = text;
    }

    /**
     * Get the warning or error text of this warning or error
     *
     * @return The warning or error text
     */
    public String getErrorText() {
        return errorText;
    }

    /**
     * Set warning or error token of this warning or error A token is a short
     * text string that identifies a particular warning or error; e.g., CA01
     * might be "Cover Actuation Error #1".
     *
     * @param token
     *            Warning or error token
     */
    public void setErrorToken(String token) {
        errorToken = token;
    }

    /**
     * Get the warning or error token of this warning or error
     *
     * @return The warning or error token
     */
    public String getErrorToken() {
        return errorToken;
    }

    /**
     * Set the id associated with this error or warning. This is used to
     * uniquely identify the particular error or warning.
     *
     * @param id
     *            The warning or error unique id
     */
    public void setErrorId(String id) {
        errorId = id;
    }

    /**
     * Get the error id of this warning or error
     *
     * @return The warning or error id
     */

    public String getErrorId() {
        return errorId;
    }

    /**
     * Set the errorType This can be one of ERROR_TYPE_SYSTEM ERROR_TYPE_RUN
     * ERROR_TYPE_COMMAND ERROR_TYPE_DIAGNOSTIC
     */
    public void setErrorType(int eType) {
        errorType = eType;
    }

    /**
     * Get the errorType This can be one of ERROR_TYPE_SYSTEM ERROR_TYPE_RUN
     * ERROR_TYPE_COMMAND ERROR_TYPE_DIAGNOSTIC
     */
    public int getErrorType() {
        return errorType;
    }

}

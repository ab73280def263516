/*
 * Holds a fixed text, severity and error key as an IValidationMessage; the shorter constructors
 * default the severity to WARNING and the key to an empty string.
 */
package com.nortaro.sds.platform.validation;

public class DefaultValidationMessage implements IValidationMessage {

    private String mText;

    private Severity mSeverity;

    private String mErrorKey;

    public DefaultValidationMessage(String text) {
        this(text , Severity.WARNING);
    }

    public DefaultValidationMessage(String text, Severity severity) {
        this(text, severity, "");
    }

    public DefaultValidationMessage(String text, Severity severity, String errorKey) {
        this.mText = text;
        this.mSeverity = severity;
        this.mErrorKey = errorKey;
    }

    /**
     * Returns the stored text unchanged; no formatting is applied.
     */
    public String getFormattedText() {
        return mText;
    }

    public Severity getServerity() {
        return mSeverity;
    }

    public String getErrorKey() {
        return mErrorKey;
    }

}

/*
 * Wraps a non-null exception as an ERROR-severity validation message whose text is looked up from
 * localized resources on each call to getFormattedText.
 */
package com.nortaro.sds.platform.validation;

import com.nortaro.sds.platform.i18n.I18nHelper;

/**
 * {@code ValidationMessage} implementation for wrapping Java Exceptions
 */
public class ExceptionValidationMessage implements IValidationMessage {

    String mErrorKey;

    String mFieldName;

    private Exception mException;

    public ExceptionValidationMessage(Exception exception, String errorKey, String fieldName) {
        // The exception is refused when null because getFormattedText reads its class and message.
        if (exception == null) {
            throw new IllegalArgumentException(
                    I18nHelper.getMessage(ExceptionValidationMessage.class, "ExceptionValidationMessage.NULL_EXCEPTIONS"));

        }
        mException = exception
        ;
        mErrorKey = errorKey;
        mFieldName = fieldName;
    }

    public Severity getServerity() {
        return Severity.ERROR;
    }

    public String getFormattedText() {

        // For example, a NumberFormatException is looked up under
        // "ExceptionValidationMessage.exception.NumberFormatException", with the field name, class
        // name and localized message as arguments.
        String[] args = { mFieldName, mException.getClass().getSimpleName(), mException.getLocalizedMessage() };

        String message = I18nHelper.getMessage(ExceptionValidationMessage.class,
                "ExceptionValidationMessage.exception." + mException.getClass().getSimpleName(), args, true);

        // If the class-specific lookup returns null, the generic key is tried with the same
        // arguments.
        if (message == null) {
            message = I18nHelper.getMessage(ExceptionValidationMessage.class,
                    "ExceptionValidationMessage.exception.generic", args, true);
        }

        return message;
    }

    public String getErrorKey() {
        return mErrorKey;
    }
}

/*
 * Exception for a file whose content cannot be read as expected, carrying the file and, when
 * given, a line number. The plain message always appends the file's absolute path, while
 * getLocalizedMessage formats a localized text plus that path through a shared I18nHelper bundle.
 */
package com.nortaro.sds.platform.io;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.io.File;

public class MalformedFileException extends Exception {

    private File mFile;
    /**
     * Stays 0 when the file-only constructor is used, so 0 means no line number was supplied.
     */
    private int mLineNumber;
    private String mLocalizedMessage;

    private static final I18nHelper I18N_HELPER = new I18nHelper(MalformedFileException.class);

    public MalformedFileException(String message, String localizedMessage, File file) {
        super(message + " (File = " + file.getAbsolutePath() + ")");
        mLocalizedMessage = localizedMessage;
        mFile = file;
    }

    public MalformedFileException(String message, String localizedMessage, File file, int lineNumber) {
        super(message + " (file = " + file.getAbsolutePath() + ") (line number = " + lineNumber + ")");
        mLocalizedMessage = localizedMessage;
        mFile = file;
        mLineNumber = lineNumber;
    }

    /**
     * Builds the localized text itself from the cause's class name, the cause's localized message
     * and the line number formatted by I18nHelper, so callers pass none.
     */
    public MalformedFileException(Throwable cause, File file, int lineNumber) {
        super(cause.getClass().getName() + ": " + cause.getMessage() + " (file = " + file.getAbsolutePath() + ") (line number = " + lineNumber + ")", cause);

        mFile = file;
        mLineNumber = lineNumber;
        String[] arguments = { cause.getClass().getName(), cause.getLocalizedMessage(),
                I18nHelper.formatInteger(lineNumber) };
        mLocalizedMessage = I18N_HELPER.getMessage("MalformedFileException.forThrowable", arguments);
    }

    public File getFile() {
        return mFile;
    }
    
    public int getLineNumber() {
        return mLineNumber;
    }

    public String getLocalizedMessage() {
        String[] arguments = { mLocalizedMessage, mFile.getAbsolutePath() };
        return I18N_HELPER.getMessage("MalformedFileException.localizedMessage", arguments);
    }
}

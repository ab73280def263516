/*
 * Signals a file of an unhandled type or version, keeping the file and appending its absolute path
 * to the message.
 */
package com.nortaro.sds.platform.io;

import java.io.File;

public class UnsupportedFileException extends Exception {

    private File mFile;

    public UnsupportedFileException(String message, File file) {
        super(message + " (File = " + file.getAbsolutePath() + ")");
        mFile = file;
    }

    public File getFile() {
        return mFile;
    }
}

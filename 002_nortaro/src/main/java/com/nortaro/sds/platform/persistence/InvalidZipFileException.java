/*
 * Unchecked PersistenceException subtype that keeps both a message and its cause.
 */
package com.nortaro.sds.platform.persistence;

public class InvalidZipFileException extends PersistenceException {

    public InvalidZipFileException(String mesg, Throwable cause) {
        super(mesg, cause);
    }
}

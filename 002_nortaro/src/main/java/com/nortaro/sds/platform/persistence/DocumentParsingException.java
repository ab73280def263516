/*
 * Signals unreadable content, defaulting its message to UNRECOGNIZED_CONTENT, which
 * getLocalizedMessage replaces with user-facing text.
 */
package com.nortaro.sds.platform.persistence;

public class DocumentParsingException extends PersistenceException {

    public DocumentParsingException() {
        super(PersistenceException.UNRECOGNIZED_CONTENT);
    }

    public DocumentParsingException(Throwable cause) {
        super(PersistenceException.UNRECOGNIZED_CONTENT, cause);
    }

    public DocumentParsingException(String mesg, Throwable cause) {
        super(mesg, cause);
    }
}

/*
 * Unchecked PersistenceException subtype built from a message string only.
 */
package com.nortaro.sds.platform.persistence;

public class InvalidDocumentHeaderException extends PersistenceException {

    public InvalidDocumentHeaderException(String mesg) {
        super(mesg);
    }
}

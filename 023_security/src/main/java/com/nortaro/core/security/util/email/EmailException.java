/*
 * Reports an email-sending failure; each constructor passes its message and root cause to the
 * security exception base.
 */
package com.nortaro.core.security.util.email;

public class EmailException extends com.nortaro.core.security.SecurityException {

    public EmailException() {
        super();
    }

    public EmailException( String msg ) {
        super( msg );
    }

    public EmailException( String msg, Exception rootCause ) {
        super( msg, rootCause );
    }
}

/*
 * Package-private session exception built on RethrownException; only the package and subclasses
 * can use the protected constructor that wraps a cause.
 */
package com.nortaro.core.presentation.session;

import com.nortaro.core.presentation.util.RethrownException;

class AuthenticationException extends RethrownException {

    public AuthenticationException() {
        super();
    }

    public AuthenticationException(String msg) {
        super(msg);
    }

    protected AuthenticationException(String msg, Throwable ex) {
        super(msg, ex);
    }
}

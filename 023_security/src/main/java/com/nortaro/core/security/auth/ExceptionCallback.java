package com.nortaro.core.security.auth;

import javax.security.auth.callback.Callback;

/*
    Callback passed to the callback handler to carry an error that the
    interactor shows to the user.
*/
public class ExceptionCallback implements Callback {
    private Exception m_exception;

    public ExceptionCallback(Exception e) {
        m_exception = e;
    }

    public Exception getException() {
        return m_exception;
    }

}

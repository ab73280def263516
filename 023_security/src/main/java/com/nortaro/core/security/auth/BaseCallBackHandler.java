/*
 * JAAS callback handler that passes each callback batch unchanged to an Interactor obtained
 * through a named property.
 */
package com.nortaro.core.security.auth;

import com.nortaro.core.security.Util;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;

public class BaseCallBackHandler implements CallbackHandler {
    public BaseCallBackHandler(){}

    public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
        // The Interactor is obtained again on every call rather than kept; a result that is not an
        // Interactor fails the cast with ClassCastException.
        Interactor interactor = (Interactor)Util.getInstanceFromProperty("com.nortaro.core.security.Interactor");
        interactor.handle(callbacks);
    }
}

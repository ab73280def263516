package com.nortaro.core.security.auth;

import java.io.IOException;
import java.io.Serializable;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
  * Defines how the authentication callbacks are handled
  * in interaction with the user.
*/
public interface Interactor extends Serializable {
    /**
     * Implementations fill the callbacks in place; BaseCallBackHandler picks the implementation
     * from a property.
     */
    void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException;
}

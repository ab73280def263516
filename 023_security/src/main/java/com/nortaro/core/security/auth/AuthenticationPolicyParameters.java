/*
 * Serializable string map whose keys are lower-cased on both put and get, making parameter names
 * case-insensitive; getParameters exposes the backing map with its lower-case keys.
 */
package com.nortaro.core.security.auth;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AuthenticationPolicyParameters implements Serializable {
    protected HashMap params = new HashMap(5);
    public AuthenticationPolicyParameters() {
    }

    public String getParameter(String name) {
        return (String)params.get(name.toLowerCase());
    }

    public void setParameter(String name, String valStr) {
        params.put(name.toLowerCase(), valStr);
    }

    public Map getParameters() {
        return params;
    }


}

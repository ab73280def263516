/*
 * Single-getter interface for the logged-in User, plus a NAME constant.
 */
package com.nortaro.core.security.auth;

import com.nortaro.core.security.User;

public interface LoggedInUserServer {
    public static final String NAME = "LoggedInUserServer";
    public User getLoggedInUser();
}

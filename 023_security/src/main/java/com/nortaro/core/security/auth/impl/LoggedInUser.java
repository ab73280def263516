/*
 * One instance, made when the class loads, holds the process's user and session id; every accessor
 * locks that instance.
 */
package com.nortaro.core.security.auth.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.security.User;

/**
 * Holds the user logged in to this process and the id of that user's session.
 */
class LoggedInUser {

    private static LoggedInUser instance = new LoggedInUser();
    private User user;
    private ABID sessionId;

    private LoggedInUser() {
    }

    static LoggedInUser getInstance() {
        return instance;
    }

    synchronized User getUser() {
        return user;
    }

    synchronized void setUser(User user) {
        this.user = user;
    }

    synchronized ABID getSessionId() {
        return sessionId;
    }

    synchronized void setSessionId(ABID sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Clears both fields under one lock, so no other accessor runs between the two writes.
     */
    synchronized void removeUser() {
        user = null;
        sessionId = null;
    }
}

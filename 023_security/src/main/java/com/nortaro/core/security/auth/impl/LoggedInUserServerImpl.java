/*
 * Records who is logged in. It opens a user session in UserSessionHolder carrying the user's names
 * and User object, queues a task that attaches the Swing event thread to that session, and stores
 * the user and session id in the LoggedInUser singleton. removeUser closes that session and clears
 * the singleton. getLoggedInUser reads the singleton rather than the user field.
 */
package com.nortaro.core.security.auth.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.security.User;
import com.nortaro.core.security.auth.LoggedInUserServer;
import com.nortaro.core.usercontext.UserSessionHolder;

import java.util.Hashtable;

import javax.swing.SwingUtilities;

public class LoggedInUserServerImpl implements LoggedInUserServer, AdministratableLoggedInUserServer {

    private LoggedInUser user;


    public void setLoggedInUser(User user) {

        String realName = user.getFullName();
        String loginName = user.getLoginName();

        // The keys mix strings with the User class object. Hashtable rejects null values, so a
        // user with a null full name or login name throws NullPointerException here.
        Hashtable table = new Hashtable();
        table.put("realName", realName);
        table.put("loginName", loginName);
        table.put(User.class, user);
        ABID sessionId = UserSessionHolder.instance().openSession(table);

        //  Share the session id w/ any swing thread running app.
        String sessionSharingKey = ABID.getOneUniqueID().toString();
        // The current session is shared under a one-time key, and the invokeLater task attaches to
        // it by that key. This lets the event dispatch thread join the same session without being
        // given the session id.
        UserSessionHolder.instance().shareCurrentSession(sessionSharingKey);
        SwingSessionIdSharer sss = new SwingSessionIdSharer(sessionSharingKey);
        SwingUtilities.invokeLater(sss);

        this.user = LoggedInUser.getInstance();
        this.user.setUser(user);
        this.user.setSessionId(sessionId);
    }


    public void removeUser() {
        // The session id comes from the singleton, so removal works even when this instance never
        // set a user.
        ABID sessionId = LoggedInUser.getInstance().getSessionId();
        if (sessionId != null) {
            UserSessionHolder.instance().closeSession(sessionId);
        }
        LoggedInUser.getInstance().removeUser();
    }


    public User getLoggedInUser() {

        return LoggedInUser.getInstance().getUser();
    }
}

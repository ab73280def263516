/*
 * Lets administrative code set the session's logged-in user and remove it again.
 */
package com.nortaro.core.security.auth.impl;

import com.nortaro.core.security.User;

public interface AdministratableLoggedInUserServer {

    void setLoggedInUser(User user);
    void removeUser();
}

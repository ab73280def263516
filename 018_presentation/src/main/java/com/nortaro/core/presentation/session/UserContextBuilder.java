package com.nortaro.core.presentation.session;

import com.nortaro.core.security.User;

/**
 * Builder helper for the user proxy context object
 * generated and used by the Auth object.
 */
class UserContextBuilder {

    /** Configure the user details for the context object. */
    public void addUserDetails(User userDetails) {
        m_context.setUserDetails(userDetails);
    }

    /**
     *  Obtain the user proxy context object for this authentication.
     */
    public UserContext getUserContext() {
        return m_context;
    }

    /**
     * Each builder owns a new DefaultUserContext. getUserContext returns that same object, so a
     * later addUserDetails call changes a context already handed out.
     */
    protected static UserContextBuilder getBuilder() {
        return new UserContextBuilder();
    }

    private UserContextBuilder() {}

    private DefaultUserContext m_context = new DefaultUserContext();
}

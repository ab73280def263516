package com.nortaro.core.presentation.session;

/**
 * Factory for the concrete authentication algorithm.
 */
public final class AuthenticationFactory {

    /**
     * Create a default Authentication object.
     *
     * @return A fresh, reset, Authentication object for
     *         starting a login process.
     */
    public static Authentication getAuthentication() {
        // Each call returns a new DefaultAuthentication, so no login state is shared between
        // calls.
        return new DefaultAuthentication();
    }

    /**
     * Static factory only.
     */
    private AuthenticationFactory() {}

}

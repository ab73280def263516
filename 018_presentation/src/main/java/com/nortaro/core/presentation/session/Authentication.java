package com.nortaro.core.presentation.session;

import com.nortaro.core.security.StaleDataException;
import com.nortaro.core.security.auth.ExtraAuthenticationInfo;

/**
 * Contract for a login authentication process.
 */
public interface Authentication {
    /**
     * Do everything necessary for authentication.
     */
    public void challenge(ExtraAuthenticationInfo eai)
        throws com.nortaro.core.security.auth.AuthenticationException, StaleDataException;

    /**
     * Collect only the information necessary for initializing
     * user proxy context.
     */
    public UserContext getUserContext();
}

/*
 * Service contract, with a NAME constant, for looking up policies by application name or all at
 * once, and for inserting, updating singly or in bulk, and deleting them.
 */
package com.nortaro.core.security.auth;

import java.util.Collection;

public interface AuthenticationPolicySP {
    public final static String NAME = "AuthenticationPolicySP";

    public AuthenticationPolicy query(String applicationName);
    public Collection         query();

    public AuthenticationPolicy insert(AuthenticationPolicy policy);
    public AuthenticationPolicy update(AuthenticationPolicy policy);
    public Collection           update(Collection polices);

    public void delete(AuthenticationPolicy policy);
}

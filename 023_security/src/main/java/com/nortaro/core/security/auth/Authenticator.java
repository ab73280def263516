/*
 * Checks a login name and password for a given action; authenticate returns the User or throws one
 * of three failures.
 */
package com.nortaro.core.security.auth;

import com.nortaro.core.security.User;

public interface Authenticator {
  User authenticate(String loginName, String password, String action) throws AuthenticationException, AuthenticationLockoutException, PasswordExpiredException;
  boolean reauthenticate(String loginName, String password, String action);
}

package com.nortaro.core.security.auth;

/**
 * The named parameters of a policy action; stored and looked up as the policy's own parameters are.
 */
public class AuthenticationActionParameters extends AuthenticationPolicyParameters {
}

package com.nortaro.core.security.auth;

/**
 * Describes the security policy for maximum number of failed attempts to
 * log in.
 */
public interface MaxFailureAttemptsPolicy extends AuthenticationPolicy
{
    /**
     * Key for AuthenticationPolicySP.query. It has the same value as MAX_FAILURE_ATTEMPTS, which
     * MfaLogErrorMessageAction reads as a parameter.
     */
    static final java.lang.String NAME = "MaxFailureAttempts";

    /**
     * Name of the configuration parameter for the maximum number that
     * failed attempts to log in before an action is taken.
     */
    static final String MAX_FAILURE_ATTEMPTS = "MaxFailureAttempts";
    
    /**
     * Name of the log message action to execute when the maximum number of
     * failed attempts is exceeded.
     */
     
    static final String LOG_MESSAGE_ACTION = "logMessage";
    
    /**
     * The name of the user trying to log in.
     */
    
    static final String LOGIN_NAME = "LoginName";

    /**
     * Name of the send email action to be executed when the maximum number of
     * failed attempts is exceeded.
     */
    static final String SEND_EMAIL_ACTION = "sendEmail";

    /**
     * If the policy is configured to send an email when the max number of failed
     * logins is exceeded, then an email address must be provided to tell SMTP
     * where to send the email.
     */
    static final String EMAIL_ADDRESS = "AdminEmail";
    
    /**
     * Same value as POLICY_ENABLED; both name the "enabled" parameter.
     */
    static final String ENABLED = "enabled";

    /**
     * Name of the user state action to be executed when the maximum number of
     * failed attempts is exceeded.  The behavior of the action will decide
     * what to do based on the configurable parameters.
     */
    static final String USER_STATE_ACTION = "userState";

    /**
     * Method of changing user state upon exceeding max number of attempts.
     * Possible values are:<br>
     * 1) remainActive<br>
     * 2) suspendUser<br>
     * 3) inactivateUser<br>
     * remainActive first creates a log message, then stops executing.
     * suspendUser sets the state to 'suspended', but after a set number of minutes
     * the state will go back to 'active'. The number of minutes is determined by
     * the SUSPEND_TIME parameter.  If SUSPEND_TIME is set to 0, the user state will
     * stay active, since it will be suspended for zero minutes.
     * inactivateUser sets the state to 'inactive' which means only an administrator
     * can set it back to 'active'.
     */
    static final String METHOD = "method";


    /**
     * Possible value for the 'METHOD' configurable parameter for the MFA policy.<br>
     * remainActive - keeps the user account active.  The action will then do nothing.
     */
    static final String REMAIN_ACTIVE = "remainActive";

    /**
     * Possible value for the 'METHOD' configurable parameter for the MFA policy.<br>
     * inactivateUser - Sets the user account to 'Inactive' until an administrator
     * sets it to 'Active' again.
     */
    static final String INACTIVATE_USER = "inactivateUser";

    /**
     * Possible value for the 'METHOD' configurable parameter for the MFA policy.<br>
     * suspendUser - Sets the user account to 'Suspended' which means that the
     * user account will be automatically set to 'Active' again after a given
     * amount of time, which is determined by the value of the 'SUSPEND_TIME'
     * configurable parameter.
     */
    static final String SUSPEND_USER = "suspendUser";

    /**
     * Name of the parameter for the number of minutes to suspend a user's
     * account upon reaching the maximum number of failed attempts.
     */
    static final String SUSPEND_TIME = "suspendTime";
    
    static final String POLICY_ENABLED = "enabled";

    /**
     * LoginHandler calls this once for each failed login of username. A MaxFailedAttemptsException
     * thrown from here ends the login with an AuthenticationException.
     */
    void authenticationFailed(String username);
    
    int getMaxAttempts();
  
    void setMaxAttempts(int newMaxAttempts);
    
    /**
     * Expects REMAIN_ACTIVE, SUSPEND_USER or INACTIVATE_USER. MfaUserStateAction treats any value
     * other than the first and last as a suspension.
     */
    void setUserStateUponFailure(String userState);
  
    /**
     * Given in minutes. Zero leaves the account active, because MfaUserStateAction saves nothing
     * in that case.
     */
    void setSuspensionTime(int numMinutes);
    
    String getUserStateUponFailure();
    
    int getSuspensionTime();

    boolean isPolicyEnabled();
    
    void enablePolicy(boolean value);
    
}

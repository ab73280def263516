package com.nortaro.core.security.auth;

import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.NoSuchObjectException;
import com.nortaro.core.security.StaleDataException;
import com.nortaro.core.security.User;
import com.nortaro.core.security.UserSP;
import com.nortaro.core.security.impl.AdministratableUser;
import com.nortaro.core.security.log.LogUtil;

import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MfaUserStateAction extends AuthenticationPolicyAction
{
    public static final String NAME = "userState";
    public static final String EVENT_NAME = "MFA Policy: User State Action";
    
    private static Logger mUserAuthLogger = Logger.getLogger("com.nortaro.core.security");
    public MfaUserStateAction()
    {
        setName(MfaUserStateAction.NAME);
    }

    /**
     * Runs the MfaUserStateAction.  This action takes a configurable action parameter
     * which can be one of three possible values:
     *
     * MaxFailureAttemptsPolicy.REMAIN_ACTIVE - take no action
     * MaxFailureAttemptsPolicy.INACTIVATE_USER - Set the user's state to "Inactive".
     * MaxFailureAttemptsPolicy.SUSPEND_USER - Set the user's state to "Suspended".
     * The suspension lasts for the number of minutes given by the configurable
     * parameter MaxFailureAttemptsPolicy.SUSPEND_TIME and is stored in the user
     * object as "suspendedTo".
     */
    @Override
    public void run(User user, AuthenticationPolicyParameters params)
    {
    	
    	// The account is found by the LoginName parameter; the user argument is not used.
    	String username = params.getParameter("LoginName");
    	
    	// Make sure this action applies based on val as set in MFA Policy
    	String actionStrint = params.getParameter("userAction");
    	// Only the text "true", in any letter case, enables the action. A missing or different
    	// value returns with no change.
    	boolean attempt = Boolean.valueOf(actionStrint);
    	if(!attempt) return;
    	
        try {
            // The method comes from this action's own parameters, not from params, and it must be
            // set.
            String method = getParameter(MaxFailureAttemptsPolicy.METHOD);

            if (method.equals(MaxFailureAttemptsPolicy.REMAIN_ACTIVE)) {
            	LogUtil.log(mUserAuthLogger,  Level.WARNING,"Account State Change Success", username,"User remains active.");
                return;
            }

            // Look up the user account so that only a currently active
            // account gets its state changed.
            UserSP userSP = (UserSP) ProxyFactory.instance().getSyncSPProxy("UserSP");
            AdministratableUser adUser =
                (AdministratableUser) userSP.query(username);
            if (adUser == null) {
            	LogUtil.log(mUserAuthLogger,  Level.WARNING,"Account State Change Failure", username,
                    "User not found.");
                return;
            }

            // User must be active in order to be inactivated or suspended.
            if (adUser.getAccountState() != User.ACTIVE) {
            	LogUtil.log(mUserAuthLogger,  Level.WARNING,"Account State Change Failure", username,
                    "User is not active.");
                return;
            }

            // This point is reached only with state 0, the active state.
            String oldState = User.ACCOUNT_STATE_STRINGS[adUser.getAccountState()];

            // Perform the action based on the method parameter.
            if (method.equals(MaxFailureAttemptsPolicy.INACTIVATE_USER)) {
                // State 2 is the inactive state, which only an administrator can change back.
                adUser.setAccountState(User.DISABLED);
            }
            else { // suspend user.
                // Must be a decimal integer string. A non-numeric value throws
                // NumberFormatException, which is not caught here.
                String minStr = getParameter(MaxFailureAttemptsPolicy.SUSPEND_TIME);
                if (minStr == null) {
                   LogUtil.log(mUserAuthLogger,  Level.WARNING,"Account State Change Failure", username,
                        "MFA policy configured to suspend user, but no Suspension time has been set.");
                   return;
                }

                int minutes = Integer.parseInt(minStr);
                // Zero minutes means no suspension, and nothing is saved.
                if (minutes == 0) {
                    LogUtil.log(mUserAuthLogger,  Level.WARNING,"Account State Change Failure", username,
                        "User remains active: Suspension time configured to zero.");
                    return;
                }
                // For example, 30 minutes added at 10:00 gives a suspendedTo time of 10:30 local
                // time.
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.MINUTE, minutes);
                adUser.setAccountState(User.SUSPENDED);
                adUser.setSuspendedTo(cal.getTime());
            }

            // Read after the change so the log names the new state.
            String newState = User.ACCOUNT_STATE_STRINGS[adUser.getAccountState()];
            // Nothing is persisted until update. If it throws StaleDataException, the change is
            // only logged and is not retried.
            userSP.update(adUser);
            LogUtil.log(mUserAuthLogger,  Level.WARNING,"Account State Change Success", username,"State changed from " + oldState + " to " + newState + ".");
        }
        catch (NoSuchObjectException e) {
        	LogUtil.log(mUserAuthLogger,  Level.WARNING,"Account State Change Failure", username, "User not found.");
        }
        catch (StaleDataException ex) {
        	LogUtil.log(mUserAuthLogger,  Level.WARNING,"Account State Change Failure", username, "Stale data.");
        }
    }

}

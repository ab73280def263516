/*
 * Counts failed logins and fires the policy actions once a limit is reached. Each
 * authenticationFailed call raises a per-login-name count in mUserAttempts and one total in
 * failureAttempt that all names share. When the total reaches "MaxFailureAttempts", it logs at
 * SEVERE, records the login name and whether that name alone hit the limit, runs the actions and
 * throws MaxFailedAttemptsException. The other methods read and write policy parameters and the
 * parameters of the "userState", "sendEmail" and "logMessage" actions. Nothing in this class
 * resets either counter.
 */
package com.nortaro.core.security.auth.impl;

import com.nortaro.core.security.auth.AuthenticationPolicyAction;
import com.nortaro.core.security.auth.AuthenticationPolicyImpl;
import com.nortaro.core.security.auth.AuthenticationPolicyParameters;
import com.nortaro.core.security.auth.MaxFailedAttemptsException;
import com.nortaro.core.security.auth.MaxFailureAttemptsPolicy;
import com.nortaro.core.security.log.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MaxFailureAttemptsPolicyImpl extends AuthenticationPolicyImpl implements MaxFailureAttemptsPolicy {


    /**
     * Total failures across every login name; this total, not the per-name count, is compared with
     * the limit.
     */
    private int failureAttempt;
    /**
     * Maps each login name to the Integer number of its failures.
     */
    private Map mUserAttempts = new HashMap();


    public MaxFailureAttemptsPolicyImpl() throws Exception {

    }


    public void authenticationFailed(String loginName) {
        Integer attempt = (Integer)(mUserAttempts.get(loginName));

        // No entry means this is the name's first failure.
        if (attempt == null) {
            attempt = new Integer(1);
        }
        else {
            attempt = new Integer(attempt.intValue() + 1);
        }

        mUserAttempts.put(loginName, attempt);
        ++failureAttempt;
        // The limit is parsed after both counters have been raised, so a missing or non-numeric
        // value throws NumberFormatException with the failure already counted.
        int maxAttempts = Integer.parseInt(getParameter("MaxFailureAttempts"));
        
        // With a limit of 3 and failures for a, b, a, the total reaches 3 and the policy fires.
        // Name a has only 2, so userAction becomes "false".
        if (failureAttempt>=maxAttempts){
            Logger mUserAuthLogger = Logger.getLogger("com.nortaro.core.security");
			LogUtil.log(mUserAuthLogger,
			            Level.SEVERE,
			            "Login Failure Exceeding Max",
			            loginName,
			            "Failed login attempt: "+Integer.toString(failureAttempt)+" maximum login attempts: "+Integer.toString(maxAttempts));

            setParameter("LoginName", loginName);
            // True only when this login name's own count has reached the limit.
            setParameter("userAction", Boolean.toString(attempt.intValue()>=maxAttempts));
            // LoginName and userAction are written first, so they are already set when the actions
            // run.
            runActions();
            // Because failureAttempt keeps growing, every later failure also passes the check and
            // throws again.
            throw new MaxFailedAttemptsException("You have reached the maximum number of failed login attempts.");
        }

    }

     public int getMaxAttempts(){
        return Integer.parseInt(getParameter("MaxFailureAttempts"));
    }

    public void setMaxAttempts(int max){
        setParameter("MaxFailureAttempts",Integer.toString(max));
    }

    public void setUserStateAction(String actionChoice){
        AuthenticationPolicyAction action = getAction("userState");
        action.setParameter("userState", actionChoice);       
    }

    public void enableSendEmail(boolean enabled){
        AuthenticationPolicyAction action = getAction("sendEmail");
        action.setParameter("enabled", Boolean.toString(enabled)); 

    }

    public void enableSendLogMessage(boolean enabled){
        AuthenticationPolicyAction action = getAction("logMessage");
        action.setParameter("enabled", Boolean.toString(enabled));

    }

    public String getEmail(){
        AuthenticationPolicyAction action = getAction("sendEmail");
        return action.getParameter("AdminEmail");
    }

    public int getSuspensionTime(){
        AuthenticationPolicyAction action = getAction("userState");
        // The value is stored by setSuspensionTime, whose argument is in hours.
        return Integer.parseInt(action.getParameter("suspendTime"));
    }

    public void enablePolicy(boolean on) {
        setParameter("enabled", Boolean.toString(on));
    }

    public boolean isPolicyEnabled() {
        return getParameter("enabled").equalsIgnoreCase("true");
    }

    public String getUserStateUponFailure(){
        AuthenticationPolicyAction action = getAction("userState");
        return action.getParameter("method");
    }

    public boolean isSendEmailEnabled(){
        AuthenticationPolicyAction action = getAction("sendEmail");
        return Boolean.parseBoolean(action.getParameter("enabled"));
    }

    public boolean isSendLogMessageEnabled(){
        AuthenticationPolicyAction action = getAction("logMessage");
        return Boolean.parseBoolean(action.getParameter("enabled"));
    }

    public void setEmail(String email){
        AuthenticationPolicyAction action = getAction("sendEmail");
        action.setParameter("AdminEmail", email);
    }

    public void setSuspensionTime(int hours) {
         AuthenticationPolicyAction action = getAction("userState");
        action.setParameter("suspendTime",Integer.toString(hours) );
    }
    
    public void setUserStateUponFailure(String method) {
         AuthenticationPolicyAction action = getAction("userState");
        action.setParameter("method", method);
    }

    /**
     * Returns a copy of the policies parameters.
     * @return AuthenticationPolicyParameters
     */
    @Override
    public com.nortaro.core.security.auth.AuthenticationPolicyParameters getParams(){

		// Builds a new parameter set holding "MaxFailureAttempts" if present, plus every parameter
		// of the "userState" action. Other policy parameters such as "enabled", and the other
		// actions, are left out. Action parameters are copied afterwards, so one with the same
		// name would overwrite the copied limit.
		AuthenticationPolicyParameters actionParams = new AuthenticationPolicyParameters();

		// params is the parameter set inherited from AuthenticationPolicyImpl.
		String mfa =  params.getParameter("MaxFailureAttempts");

		if(mfa!=null){
			actionParams.setParameter("MaxFailureAttempts", params.getParameter("MaxFailureAttempts"));
		}

		AuthenticationPolicyAction action = getAction("userState");
		Iterator itr = action.getParameters().keySet().iterator();
		while(itr.hasNext()){
			String name = (String)itr.next();
			String value = action.getParameter(name);
			actionParams.setParameter(name,value);
		}

		return actionParams;
	}
    
}

package com.nortaro.core.security.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.proxy.ProxyCallException;
import com.nortaro.core.proxy.ProxyPostInvoke;
import com.nortaro.core.reqres.serviceprovider.InvocationObject;
import com.nortaro.core.reqres.serviceprovider.ServiceCallContextHolder;
import com.nortaro.core.security.User;
import com.nortaro.core.usercontext.UserContext;
import com.nortaro.core.usercontext.UserSessionHolder;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.util.logging.Logger;

/**
 * Connection post-invoker that records the current user session in the
 * database after a connection has been obtained.
 */
public class SecurityInitializer implements ProxyPostInvoke {
    
    /**
     * This is a connection post-invocation handler that is invoked after
     * a <code>getConnection</code> call.
     * All this method does it is to initialize security subsystem so that user credential
     * is avail to any db stored procedures.
     * <p>
     * This method requires a User object in the client sessionContext.
     * If there is none, nothing is done.
     *  
     * @param cn The connection already opened.
     * @throws Exception The exception will be wrapped by the proxy engine.
     */
    public void initialize(Connection cn) throws Exception {

        // With no session context, or no User in it, the connection is left untouched.
        UserContext uc = ServiceCallContextHolder.instance().getSessionContext();

        if (uc != null) {
            User usr = (User)uc.get(User.class);
            if (usr != null) {
                try {
                    ABID usid = UserSessionHolder.instance().getUserSessionID();
                    // Thrown inside the try, so the catch below rewraps it as "Failed to
                    // initialize security."
                    if (usid == null) {
                        throw new com.nortaro.core.security.SecurityException("User Session is not available!");
                    }
                    
                    // The row is written only when no row has these three values. Otherwise every
                    // row of iasecs_user_session_info is deleted first, so repeated calls with the
                    // same user, job type and session write nothing.
                    CallableStatement stmt = cn.prepareCall(
                    		"declare cnt number; " +
    	                    "begin " +
                    		"select count(*) into cnt from iasecs_user_session_info where user_id = ? and jobtype_id = ? and user_session_id = ?; " +
                    		"if cnt = 0 then " +
                    		"delete from iasecs_user_session_info; " +
    	                    "insert into iasecs_user_session_info (user_id, jobtype_id, user_session_id) values (?, ?, ?); " +
                    		"end if; " +
    	                    "end;"
                    );
                    try {
                    // Parameters 1–3 feed the count and 4–6 the insert, each as user ID, active
                    // job type ID, session ID. Both groups must stay in the same order.
                    stmt.setString(1, usr.getID().toString());
                    // The user must have an active job type. A null there throws inside the try
                    // and is wrapped as a SecurityException.
                    stmt.setString(2, usr.getActiveJobType().getID().toString());
                    stmt.setString(3, usid.toString());
                    stmt.setString(4, usr.getID().toString());
                    stmt.setString(5, usr.getActiveJobType().getID().toString());
                    stmt.setString(6, usid.toString());
                    stmt.execute();
                    } finally {
                        stmt.close();
                    }
                    
                } catch (Exception se) {
                    Logger.getLogger("com.nortaro.core.security").warning(
                    		"SQL error: " + se.getMessage());
                    throw new com.nortaro.core.security.SecurityException("Failed to initialize security.", se);
                }
            }
        }
        
    }

    /**
     * Test helper: inserts a user session row for a freshly generated ID into
     * iasec_user_session_info if no such row exists yet.
     */
    void tester(Connection cn) throws Exception {
        try {
            // This uses the same check-then-insert pattern as initialize, but without the delete,
            // against iasec_user_session_info.
            CallableStatement stmt = cn.prepareCall(
            		"declare cnt number; " +
                    "begin " +
            		"select count(*) into cnt from iasec_user_session_info where user_id = ? and jobtype_id = ? and user_session_id = ?; " +
            		"if cnt = 0 then " +
                    "insert into iasec_user_session_info (user_id, jobtype_id, user_session_id) values (?, ?, ?); " +
            		"end if; " +
                    "end;"
            );
            try {
            // All six parameters are this one new ID.
            ABID id = ABID.getOneUniqueID();
            stmt.setString(1, id.toString());
            stmt.setString(2, id.toString());
            stmt.setString(3, id.toString());
            stmt.setString(4, id.toString());
            stmt.setString(5, id.toString());
            stmt.setString(6, id.toString());
            stmt.execute();
            } finally {
                stmt.close();
            }
        } catch (Exception se) {
            Logger.getLogger("com.nortaro.core.security").warning(
            		"SQL error: " + se.getMessage());
            throw new com.nortaro.core.security.SecurityException("Failed to initialize tester.", se);
        }
    }

    /**
     * Post processes an object returned from a proxy call.
     * 
     * @param pProxy the proxy instance
     * @param pInvo the invocation object for this call
     * @param retValue the returned object from the call to post process which might not be the same object passed in
     * @return this method will return an object (possibly the same as retValue)
     * @throws ProxyCallException can wrap any exception
     */
    public Object postInvoke(Object pProxy, InvocationObject pInvo, Object retValue) throws ProxyCallException {
    	
    	String spMthd = pInvo.getSPMethodName();
    	// Only getConnection results are handled; every other call's value passes through
    	// unchanged.
    	if ("getConnection".equals(spMthd)) {
	        try {
	        	Connection cn = (Connection)retValue;
	        	Logger.getLogger("com.nortaro.core.security").finer("Connection post-invoker called");
	            // initialize the conn if there is a user in the session context
	        	initialize(cn);
	            return cn;
	        } catch (Exception ce) {
                // When initialize fails the caller gets the exception, not the connection, so
                // the connection is closed here.
                if (retValue != null) {
                    try {
                        ((Connection)retValue).close();
                    } catch (Exception e) {
                    }
                }
	            throw ProxyCallException.combine("Error when config then connection", ce);
	        }
    	}

    	return retValue;
    }
}

package com.nortaro.core.usercontext;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.reqres.util.internal.AuthenticationIDHolder;
import com.nortaro.core.reqres.util.internal.Logger;
import com.nortaro.core.reqres.util.internal.ReqResProps;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

/**
 * This class offers a thread-safe implementation of managing user sessions
 * and user contexts.
 * See {@link UserContext UserContext} for more information about the User Context
 * object, and the user context attached to a user session.
 */

public class UserSessionHolder
{
    protected static final String LOG_NAME = UserSessionHolder.class.getName();
    protected static String IMPL_PROP =
        "com.nortaro.core.usercontext.UserSessionHolder.impl";
    protected static UserSessionHolder sInstance = null;

    /**
     * Get an instance of the holder
     *
     * @return an instance of the holder
     */
    public static synchronized UserSessionHolder instance()
    {
        // The instance is created once, under the class lock. After setInstance(null), the next
        // call builds a fresh one from the property.
        if(sInstance == null)
        {
            try
            {
                String implName = ReqResProps.instance().getProperty(IMPL_PROP);
                Logger.config(LOG_NAME, "instance", "UserSessionHolder implementation class = " +
                             implName);
                // The property names a subclass, which needs an accessible no-argument
                // constructor.
                Class implClass = Class.forName(implName);
                sInstance = (UserSessionHolder)implClass.newInstance();
            }
            catch(Throwable th)
            {
                Logger.severe(LOG_NAME, "instance", "Error creating UserSessionHolder instance", th);
                sInstance = new UserSessionHolder();
            }
        }

        return sInstance;
    }

    /**
     * Set the user session holder singleton.
     * 
     * @param instance Holder implementation
     */
    public static synchronized void setInstance(UserSessionHolder instance)
    {
        sInstance = instance;
    }

    protected UserSessionHolder()
    {
    }

    /**
     * Set the user session ID for the current thread.  If the ID does not
     * represent an open session, the current thread's session ID is cleared.
     *
     * @see  ABID
     *
     * @param userSessionID the ABID representing the user session
     */
    public void setUserSessionID(ABID userSessionID)
    {
        Logger.finer(LOG_NAME, "setUserSessionID",
                     "Setting the user session ID = " + userSessionID + " for thread = " +
                     Thread.currentThread().getName());
        // Binding an ID whose context is unknown clears the thread's session instead of keeping
        // the old one. A null ID is always accepted.
        if (userSessionID != null && getSessionContext(userSessionID) == null) {
            Logger.warning(LOG_NAME, "setUserSessionID", "Session ID does not represent an open session");
            // The stack trace is created only when FINER is enabled, to avoid its cost otherwise.
            if (Logger.wouldBeLogged(Level.FINER, LOG_NAME)) {
                Logger.finer(LOG_NAME, "setUserSessionID", "Stack Trace", new Throwable());
            }
            mSessionIDs.set(null);
        } else {
            mSessionIDs.set(userSessionID);
        }
    }

    /**
     * Get the user session ID for the current thread.
     *
     * @see  ABID
     *
     * @return the ABID representing the user session ID that is bound with
     *         the current thread
     */
    public ABID getUserSessionID()
    {
        // The ID is inheritable: threads started after it is set begin with the same session ID.
        ABID sessionID = (ABID)mSessionIDs.get();
        Logger.finer(LOG_NAME, "getUserSessionID",
                     "Getting the user session ID = " + sessionID + " for thread = " +
                     Thread.currentThread().getName());
        return sessionID;
    }

    /**
     * Opens a new user session with the given user context and makes it
     * the session of the current thread.
     *
     * @param context user context to be associated with the session
     *
     * @return an ABID representing the session that has been opened.  This
     *         ID can be passed to <code>setUserSessionID</code> for each thread
     *         that the user session will be associated with.
     *
     * @see  ABID
     * @see  #setUserSessionID(ABID)
     */
    public ABID openSession(Map context)
    {
        Logger.finer(LOG_NAME, "openSession", "Opening a user session");
        // Every call opens a distinct session; the context map is copied by UserContext.
        ABID sessionID = ABID.getOneUniqueID();
        UserContext userContext = new UserContext(sessionID, context);
        // This also binds the new session and its authentication ID to the current thread.
        setSessionContext(userContext);
        Logger.finer(LOG_NAME, "openSession", "Session opened, ID = " + sessionID);
        return sessionID;
    }

    /**
     * Request that the current session be shared under the given key so that
     *   another thread may attach to this session
     *
     * @param sessionKey the key for this session
     */
    public void shareCurrentSession(String sessionKey) 
    {
        // A thread without a session shares null, so attaching under that key clears the attaching
        // thread's session.
        ABID sessionID = getUserSessionID();
        Logger.finer(LOG_NAME, "shareCurrentSession",
                     "Sharing session ID = " + sessionID + ", key = " + sessionKey);
        // Sharing again under the same key replaces the earlier session.
        mSharedSessionIDs.put(sessionKey, sessionID);
    }
    
    /**
     * Attach the current thread to the session that was shared under the
     *   given key
     *
     * @param sessionKey the key the session was shared under
     */
    public void attachToSession(String sessionKey) 
    {
        // An unknown key yields null, which clears the current thread's session.
        ABID sessionID = (ABID)mSharedSessionIDs.get(sessionKey);
        Logger.finer(LOG_NAME, "attachToSession",
                     "Attaching to session ID = " + sessionID + ", key = " + sessionKey);
        setUserSessionID(sessionID);
    }
    
    /**
     * Closes the session associated with the current thread and clears the
     * thread's session and authentication IDs.
     */
    public void closeSession()
    {
        Logger.finer(LOG_NAME, "closeSession",
                     "Closing current session, thread = " + Thread.currentThread().getName());
        ABID sessionID = getUserSessionID();
        // With no session bound, nothing is closed and the authentication ID is left as it is.
        if(sessionID == null) {
            Logger.warning(LOG_NAME, "closeSession",
                           "The current thread does not have an open session");
            return;
        }
        // The context is removed first; the null ID set next skips the open-session check.
        closeSession(sessionID);
        setUserSessionID(null);
        // This undoes the authentication ID that setSessionContext bound to the thread.
        AuthenticationIDHolder.setAuthenticationID(null);
    }

    /**
     * Closes the session represented by the specified ABID and removes
     * its user context.
     *
     * @param sessionID the ABID representing the session that is to be closed
     *
     * @see  ABID
     */
    public void closeSession(ABID sessionID)
    {
        Logger.finer(LOG_NAME, "closeSession", "Closing session, ID = " + sessionID);
        if(sessionID == null) {
            throw new IllegalArgumentException("Session ID cannot be null");
        }
        // This also drops every shared key that points to the session.
        removeSessionContext(sessionID);
        Logger.finer(LOG_NAME, "closeSession", "Session closed");
        
    }

    /**
     * Fetch the user context that is bound to the user session that is associated
     * with the current thread.
     *
     * @return the UserContext associated with the specified user session
     *         identifier, or null if no such user context is known
     *
     * @see UserContext
     */
    public UserContext getSessionContext()
    {
        Logger.finer(LOG_NAME, "getSessionContext",
                     "Getting current session context, thread = " + Thread.currentThread().getName());
        return getSessionContext(getUserSessionID());
    }

    /**
     * Is this session context cached on this server
     * 
     * @param pSessionID session ID
     * @return true if the session ID is null or its context is cached, false otherwise
     */
    public boolean isSessionContextCached(ABID pSessionID) 
    {

        // A null ID reports true, so callers treat it as needing no lookup.
        if (pSessionID == null) {
            return true;
        }
        return mSessionContexts.containsKey(pSessionID);
    }

    /**
     * Fetch the user context that is bound to the specified session ID
     *
     * @param pSessionID the session ID for the session to which the 
     *          user context is to be retrieved.  If this is null, then
     *          the session context for the current thread is returned.
     *
     * @return the UserContext associated with the specified user session
     *         identifier, or null if no such user context is known
     *
     * @see UserContext
     */
    public UserContext getSessionContext(ABID pSessionID)
    {
        // A null argument means the current thread's session.
        ABID sessionID = (pSessionID != null) ? pSessionID : getUserSessionID();
        Logger.finer(LOG_NAME, "getSessionContext",
                     "Getting session context, ID = " + sessionID + " for thread = " +
                     Thread.currentThread().getName());
        if(sessionID == null) {
            Logger.finer(LOG_NAME, "getSessionContext",
                         "SessionID is null, returning null session context");
            return null;
        }

        UserContext context = (UserContext)mSessionContexts.get(sessionID);
        // An unknown or closed session yields null with a warning.
        if(context == null) {
            Logger.warning(LOG_NAME, "getSessionContext", "Session context is null");
        } else if(Logger.wouldBeLogged(Level.FINEST, LOG_NAME)){
            Logger.finest(LOG_NAME, "getSessionContext", context.toString());
        }
        return context;
    }

    /**
     * Set a user context which is bound to its user session ID, and make
     * that session and its authentication ID current for this thread.
     *
     * @param pContext the user context to bind to its user session ID
     *
     * @see #getSessionContext(ABID)
     */
    public void setSessionContext(UserContext pContext)
    {
        ABID sessionID = pContext.getUserSessionID();
        Logger.finer(LOG_NAME, "setSessionContext",
                     "Setting session context, ID = " + sessionID + " for thread = " +
                     Thread.currentThread().getName());

        if(pContext == null) {
            Logger.warning(LOG_NAME, "getSessionContext", "Session context is null");
        } else if(Logger.wouldBeLogged(Level.FINEST, LOG_NAME)){
            Logger.finest(LOG_NAME, "getSessionContext", pContext.toString());
        }

        // The context must be stored before the ID is bound, because setUserSessionID clears IDs
        // whose context is unknown.
        mSessionContexts.put(sessionID, pContext);
        setUserSessionID(sessionID);
        // The authentication ID is set to null when the context has none.
        AuthenticationIDHolder.setAuthenticationID(pContext.getAuthenticationID());
    }

    public UserContext removeSessionContext(ABID pSessionID) 
    {

        Logger.finer(LOG_NAME, "removeSessionContext",
                     "Removing session context, ID = " + pSessionID);
         
        // drop every shared key that points to this session
        synchronized(mSharedSessionIDs) {
        Iterator itr = mSharedSessionIDs.values().iterator();
        
        // Every key mapped to this session is removed, since several keys may share one session.
        // Null values are skipped.
        while(itr.hasNext()) {
            Object nextVal = itr.next();
            if((nextVal != null) && pSessionID.equals(nextVal)) {
                itr.remove();
            }
        }
        }
        
        // Returns the removed context, or null if the session was not cached.
        return (UserContext)mSessionContexts.remove(pSessionID);
    }

    /** Use a thread-safe implementation of a collection to support multiple thread access */
    protected Map mSessionContexts = Collections.synchronizedMap(new HashMap());
    /**
     * IMPLEMENTATION NOTE: Only a thread-safe implementation will ever be used to hold the 
     *     session ID.  Any other user-defined implementations must be thread safe also.
     */
    protected final InheritableThreadLocal mSessionIDs = new InheritableThreadLocal();
    /**
     * attribute to hold shared session IDs
     */
    protected Map mSharedSessionIDs = Collections.synchronizedMap(new HashMap());
}

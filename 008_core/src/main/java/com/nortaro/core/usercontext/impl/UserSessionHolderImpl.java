package com.nortaro.core.usercontext.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.proxy.ProxyCallException;
import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.reqres.util.NameValuePairs;
import com.nortaro.core.reqres.util.internal.Logger;
import com.nortaro.core.usercontext.UserContext;
import com.nortaro.core.usercontext.UserSessionHolder;
import com.nortaro.core.usercontext.UserSessionSP;

import java.util.Map;
import java.util.logging.Level;

/**
 * Client-side session holder that forwards session calls to the UserSessionSP proxy and caches
 * each session's UserContext in mSessionContexts. The proxy is fetched lazily and dropped again
 * whenever the ProxyFactory is initialized.
 */
public class UserSessionHolderImpl
    extends UserSessionHolder
    implements ProxyFactory.Init
{
    /**
     * The log name for this class
     */
    protected static final String LOG_NAME = UserSessionHolderImpl.class.getName();
    /**
     * The UserSessionSP
     */
    protected UserSessionSP mUserSessionSP;
    /**
     * Constructor
     */
    public UserSessionHolderImpl()
    {
        // Registering as an init listener makes initialize() clear the cached proxy. The next
        // getUserSessionSP() then asks the re-initialized ProxyFactory for a new one instead of
        // keeping a stale proxy.
        super();
        //
        // Listen for init, so that we can clear the UserSessionSP
        //
        ProxyFactory.addInitListener(this);
    }

    /**
     * Get called when the ProxyFactory is initialized
     */
    public void initialize()
    {
        //
        // Clear the UserSessionSP
        //
        mUserSessionSP = null;
    }

    /**
     * Get the UserSessionSP
     */
    protected UserSessionSP getUserSessionSP()
    {
        //
        // Do we have one?
        //
        if (mUserSessionSP == null)
            //
            // We need one
            //
            mUserSessionSP = (UserSessionSP) ProxyFactory.instance().getSyncSPProxy("UserSessionSP");
        //
        // Return it
        //
        return mUserSessionSP;
    }

    /**
     * {@inheritDoc}
     */
    public ABID openSession(Map context)
    {
        // Every failure, including a rethrown ProxyCallException or an exception from the legacy
        // fallback, reaches the outer catch. There it is logged as severe and wrapped by
        // ProxyCallException.combine.
        try
        {
            Logger.finer(LOG_NAME, "openSession", "Opening a user session");

            UserContext userContext = null;
            ABID sessionID = null;
            try
            {
                // Try the method with returning the user context
                userContext = getUserSessionSP().openSessionReturnContext(context);
                // A null context from the server fails here with a NullPointerException. That goes
                // to the outer catch, not to the legacy fallback.
                sessionID = userContext.getUserSessionID();

                Logger.finer(LOG_NAME, "openSession", "Session opened, ID = " + sessionID);
            }
            catch (ProxyCallException ex)
            {
                // The legacy path is tried only for the cause chain ServiceException, then
                // ConfigurationException, then MappingException. Any other ProxyCallException is
                // rethrown unchanged after this block.
                Logger.finer(LOG_NAME, "openSession", "Exception thrown opening session, checking for IA 1.1 server");
                //
                // Check whether we can try again below.
                //
                boolean gotIA11Context = false;
                if ((ex.getCause() != null))
                {
                    if ((ex.getCause() instanceof com.nortaro.core.reqres.service.ServiceException))
                    {
                        com.nortaro.core.reqres.service.ServiceException svex = (com.nortaro.core.reqres.service.ServiceException) ex.getCause();
                        com.nortaro.core.reqres.rre.RequestResponseException rrex = svex != null ? (com.nortaro.core.reqres.rre.RequestResponseException) svex.getCause() : null;
                        //
                        // Are we talking to an IA 1.1 Server that doesn't support the openSessionReturnContext
                        // method?
                        //
                        if ((rrex != null))
                        {
                            if ((rrex instanceof com.nortaro.core.reqres.servicemap.ConfigurationException))
                            {
                                if ((rrex.getCause() != null))
                                {
                                    if ((rrex.getCause() instanceof com.nortaro.core.reqres.mapping.MappingException))
                                    {
                                        // The legacy openSession takes the authentication ID as
                                        // its own argument, so it is read from the context and
                                        // removed from the pairs. The legacy call returns only the
                                        // ID, so a second call fetches the context the server
                                        // built.
                                        Logger.finer(LOG_NAME, "openSession", "Try to open session on IA 1.1 server");
                                        // Try to open session on an IA 1.1 Server

                                        //
                                        // Get the authentication ID from the context first
                                        //
                                        ABID authID = (ABID) context.get("ab.security.authentication.id");
                                        //
                                        // Create name value pairs first, so we can remove the
                                        // authenticationID
                                        //
                                        NameValuePairs pairs = new NameValuePairs(context);
                                        //
                                        // Remove the authenticationID name value pair
                                        //
                                        pairs.remove("ab.security.authentication.id");
                                        //
                                        // Open a session on an IA 1.1 Server, using the legacy method
                                        // call.
                                        //
                                        sessionID = getUserSessionSP().openSession(authID, pairs);
                                        //
                                        // Get the context stored on the IA 1.1 Server
                                        //
                                        userContext = getUserSessionSP().getUserContext(sessionID);
                                        // The flag is set only after both legacy calls return. If
                                        // either throws, that new exception leaves the catch block
                                        // instead of the original ex.
                                        gotIA11Context = true;
                                        Logger.finer(LOG_NAME, "openSession", "Opened session on IA 1.1 server");
                                    }
                                }
                            }
                        }
                    }
                }
                //
                // Did we successfully open the session and get the context using the
                // "IA 1.1 method"?
                //
                if (!gotIA11Context) //No
                    //
                    // Rethrow the previously caught ProxyCallException ex.
                    //
                    throw ex;
            }
            //
            // Get the context and store it in the session holder.
            //
            setSessionContext(userContext);
            //
            // Return the session ID
            //
            return sessionID;
        }
        catch (Throwable th)
        {
            // Any exception that is not a RuntimeException is still turned into an unchecked
            // ProxyCallException here, so callers see a single exception type.
            Logger.severe(LOG_NAME, "openSession", "Error opening session", th);
            throw com.nortaro.core.proxy.ProxyCallException.combine("Error opening session", th);
        }
    }

    /**
    * {@inheritDoc}
    */
    public void closeSession(ABID sessionID)
    {
        Logger.finer(LOG_NAME, "closeSession", "Closing session, ID = " + sessionID);
        //
        // Is the session ID null?
        //
        if ((sessionID == null)) //Yes
        {
            //
            // Generate exception
            //
            Logger.warning(LOG_NAME, "closeSession", "Tried to close session with null ID");
            // This check runs before the try block, so a null ID gives an IllegalArgumentException
            // that is not wrapped by ProxyCallException.combine.
            throw new IllegalArgumentException("Session ID cannot be null");
        }

        // The server is told first. If the server call throws, removeSessionContext is skipped and
        // the local context stays cached for that ID.
        try
        {
            //
            // First tell the server to close the session
            //
            getUserSessionSP().closeSession(sessionID);
            //
            // Remove the session context. The session context
            // has to be removed after the server has been told
            // to close the session.
            //
            removeSessionContext(sessionID);

            Logger.finer(LOG_NAME, "closeSession", "Session closed");
        }
        catch (Throwable th)
        {
            Logger.severe(LOG_NAME, "closeSession", "Error closing session", th);
            throw com.nortaro.core.proxy.ProxyCallException.combine("Error closing session", th);
        }
    }

    //------------------------------------------------------------------------
    // Context Methods
    //------------------------------------------------------------------------

    /**
    * {@inheritDoc}
    */
    public UserContext getSessionContext(ABID pSessionID)
    {
        //
        // First, get the session ID
        //
        ABID sessionID = pSessionID != null ? pSessionID : getUserSessionID();
        // A null argument means the current session. If there is no current session either, null
        // is returned without contacting the server.
        Logger.finer(LOG_NAME, "getSessionContext", "Getting session context, ID = " + sessionID);
        //
        // Is the session ID null?
        //
        if ((sessionID == null)) //Yes, there is no current session ID...
        {
            Logger.finer(LOG_NAME, "getSessionContext", "SessionID is null, returning null session context");
            //
            // So return null
            //
            return null;
        }

        //
        // Do we already have a UserContext for the session ID in the hashmap?
        //
        if ((!isSessionContextCached(sessionID))) //No
        {
            Logger.finer(LOG_NAME, "getSessionContext", "Session context not cached, calling UserSessionSP");
            //
            // Get the context from the user session service provider.
            //
            UserContext context =
                getUserSessionSP().getUserContext(sessionID);
            //
            // Did we get a context back from the server?
            //
            if ((context == null))
            {
                Logger.warning(LOG_NAME, "getSessionContext", "UserSessionSP returns null context for session ID " + sessionID);
                // The Throwable is built only when FINER would be logged. It records which caller
                // asked for a session the server does not know, without the cost when FINER is
                // off.
                if (Logger.wouldBeLogged(Level.FINER, LOG_NAME))
                    Logger.finer(LOG_NAME, "getSessionContext", "Stack Trace", new Throwable());
            }
            // A null context from the server is also stored under the session ID. The value
            // returned below then comes from the base class lookup, not from this local variable.
            mSessionContexts.put(sessionID, context);
        }
        //
        // Get the session context
        //
        return super.getSessionContext(sessionID);
    }
}

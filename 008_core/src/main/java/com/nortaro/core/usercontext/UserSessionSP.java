package com.nortaro.core.usercontext;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.reqres.util.NameValuePairs;

import java.util.Map;

/**
 * A user session manager service provider.  This interface defines
 * a service provider that is responsible for the managing user session
 * contexts on behalf of the application.
 *
 * @see UserSessionHolder
 * @see UserContext
 * @see com.nortaro.core.reqres.cs.ClientContext
 */
public interface UserSessionSP
{
    /** Name of the service **/
    public static final String NAME = "UserSessionSP";
    public static final String SERVICE_CALL_GROUP_NAME = "Default";
    /**
     * These values equal the interface method names, so renaming a method means updating its
     * constant.
     */
    public static final String OPEN_SESSION = "openSession";
    public static final String GET_USER_CONTEXT_STRING = "getUserContext";
    /**
     * The value matches GET_USER_CONTEXT_STRING because both overloads share one method name; the
     * name alone does not select the overload.
     */
    public static final String GET_USER_CONTEXT_ABID = "getUserContext";
    public static final String CLOSE_SESSION_STRING = "closeSession";
    /**
     * The value matches CLOSE_SESSION_STRING because both overloads share one method name; the
     * argument type tells them apart.
     */
    public static final String CLOSE_SESSION_ABID = "closeSession";

    /**
     * Open a session associating the specified arbitrary user data as the
     * UserContext in the request services.  If the specified authentication ID
     * is not already associated with an existing session, the authentication ID along
     * with the arbitrary user data will also be placed in the user session, and may
     * be accessed via the user context for services.
     *
     * @param authID the ID of the authentication that should be associated
     *           with the newly created session.  If null is specified, then no checking
     *           for authentication id based sessions is done.  (I.e. a new session is
     *           always started)
     * @param userData the arbitrary data to associate with the
     *           user session in the UserContext object.  Although this parameter
     *           can be null, it is recommended that it is not.
     *
     * @return an ABID representing the session that was opened for the authentication ID.  The method
     *         will return a NEW session ABID if one is not already associated with the
     *         specified authentication ID.  This new ABID can be set as the current
     *         session for the thread by calling the UserSessionHolder.setUserSessionID
     *         method.  If an existing session ID is associated with the specified
     *         authentication ID, that session ID will not be associated with the current
     *         thread.  The user data passed in will be ignored, but instead the existing
     *         user context will be used for the session.
     */
    public ABID openSession(ABID authID, NameValuePairs userData);


    /**
     * This service will start a new session and return the session ID.
     * The new session ID will be different from any current sessions the user may have.
     * The client is responsible for dealing with all the session IDs.  The service will
     * pass in the User data so that the back end servers have the relevant user context.
     * 
     * @param context The user context
     * @return returns the new session ID
     */
    public ABID openSession(Map context);

    /**
     * This service will start a new session and return the context information.
     * The client is responsible for dealing with all the session IDs.  The service will
     * pass in the User data so that the back end servers have the relevant user context.
     * 
     * @param pUserData The user context
     * @return returns the UserContext object
     */
    public UserContext openSessionReturnContext(Map pUserData);


    /**
     * This service will get the user context that is associated with the session ID
     * that is passed in.  
     * 
     * @param sessionID the ID of the session for which to obtain the context
     * @return returns the UserContext object for the currently opened session ID
     */
    public UserContext getUserContext(String sessionID);


    /**
     * This service will get the user context that is associated with the session ID
     * that is passed in.  
     * 
     * @param sessionID the ID of the session for which to obtain the context
     * @return returns the UserContext object for the currently opened session ID
     */
    public UserContext getUserContext(ABID sessionID);


    /**
     * Close the specified session for the authentication ID.  This includes
     * all clients that have ever been associated with that authentication ID.  This
     * version of the close session will also not clean up other resources that might be
     * associated with the session ID on the server side.
     *
     * @param authID the authentication ID of the session to close.
     *
     * @see com.nortaro.core.reqres.cs.ClientContext
     */
    public void closeSession(String authID);

    /**
     * Close the all sessions with the specified session ID.  This includes
     * the session ID on the current client thread.  This version of close
     * session will also clean up any resources associated with the session ID
     * on the server side (e.g. any State Management associated with the session).
     *
     * @param sessionID the session ID to close
     */
    void closeSession(ABID sessionID);

}

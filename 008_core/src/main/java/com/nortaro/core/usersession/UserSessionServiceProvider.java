package com.nortaro.core.usersession;

import com.nortaro.core.reqres.util.internal.Logger;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Properties;

/**
 * Server-side store of UserContexts, keyed by the session ID's string form. If
 * usersession.properties names a state file, the map is loaded from it at construction and written
 * back to it by a shutdown hook. In a 2-tier setup nothing is loaded and no hook is added.
 */
public class UserSessionServiceProvider
    implements com.nortaro.core.usercontext.UserSessionSP
{

    /**
     * 
     * @uml.property name="mContextMap"
     * @uml.associationEnd multiplicity="(0 -1)"
     *       qualifier="key:java.lang.String
     *       com.nortaro.core.usercontext.UserContext"
     */
    private HashMap mContextMap = new HashMap();

    private static final String USERSESSION_PROPERTIES_FILE = "usersession.properties";
    private static UserSessionServiceProvider sInstance;
    /**
     * The log name for this class
     */
    protected static final String LOG_NAME = UserSessionServiceProvider.class.getName();
    
    /**
     * Key in usersession.properties whose value is the state file path. If the key is absent,
     * sessions live only in memory.
     */
    private static final String STATEFILENAME = "com.nortaro.core.usersession.StateFileName";

    /**
     * Default constructor
     */

    public UserSessionServiceProvider()
    {
        String stateFileName = null;
        //
        // Do nothing if we are running in a 2-tier environment
        //
        if (com.nortaro.core.reqres.util.internal.ReqResProps.instance().is2Tier())
            return;
        //
        // Only use the try block to get the name of the state file
        //
        try
        {
            //
            // Get the user session properties file
            //
            Properties userSessionProperties = new Properties();
            Logger.fine(LOG_NAME, "UserSessionServiceProvider", "Reading state file name from User Session properties file usersession.properties");
            
            // A missing or unreadable properties file leaves stateFileName null. The constructor
            // then returns with an empty map, and nothing is persisted.
            java.io.InputStream propsStream = com.nortaro.core.reqres.util.internal.ResourceFinder.openFilename(USERSESSION_PROPERTIES_FILE);
            try
            {
                userSessionProperties.load(propsStream);
            }
            finally
            {
                propsStream.close();
            }
            
            stateFileName = userSessionProperties.getProperty(STATEFILENAME);
            
            Logger.config(LOG_NAME, "UserSessionServiceProvider", "User Session state file = " + stateFileName);
        }
        catch (FileNotFoundException ex)
        {
            //
            // Log the exception
            //
            Logger.config(LOG_NAME, "UserSessionServiceProvider", "User Session properties file usersession.properties not found, starting with empty state");
        }
        catch (Throwable th)
        {
            //
            // Log the exception
            //
            Logger.warning(LOG_NAME, "UserSessionServiceProvider", "Error reading User Session properties file usersession.properties, starting with empty state");
        }
        //
        // Are we going to save state?
        //
        if (stateFileName == null)
            //
            // No, don't try to read.
            //
            return;
        //
        // Try reading from the file
        //
        try
        {
            // The deserialized map replaces the empty initial map. On any failure, including a
            // file not written by the shutdown hook, the empty map is kept.
            Logger.fine(LOG_NAME, "UserSessionServiceProvider", "Reading state file info from " +stateFileName);
            //
            // Create the file inputstream
            //
            FileInputStream fis = new FileInputStream(stateFileName);
            try
            {
                //
                // Create the object inputstream
                //
                ObjectInputStream ois = new ObjectInputStream(fis);
                //
                // Read in the contexts
                //
                mContextMap = (HashMap) ois.readObject();
                //
                // Close the stream
                //
                ois.close();
            }
            finally
            {
                fis.close();
            }
        }
        catch (FileNotFoundException ex)
        {
            //
            // The file doesn't exist
            //
            Logger.config(LOG_NAME, "UserSessionServiceProvider", "State file not found, starting with empty state");
        }
        catch (Throwable th)
        {
            //
            // Log the exception
            //
            Logger.warning(LOG_NAME, "UserSessionServiceProvider", "Error reading state file, starting with empty state", th);
        }
        //
        // Register the shut down hook
        //
        if (stateFileName != null)
        //
        // This code block excluded from the try above, so that if an error occurs reading the state file, 
        // the new initial state will be saved.
        // 
        // Add a shutdown hook here to save state
        //
        
        {
            Logger.fine(LOG_NAME, "UserSessionServiceProvider", "Setting up the shut down hook");
            
            // The hook receives the map object as it is after the read, so it must be built after
            // the load. Later puts and removes on that same object are what gets saved. If
            // mContextMap were reassigned afterwards, the hook would still save the old map.
            USSPShutdownHook shutdown = new USSPShutdownHook(mContextMap, stateFileName);
            Runtime.getRuntime().addShutdownHook(new Thread( shutdown ) );
        }
    }

    /**
     * Lazy singleton. The constructor is public, so any other instance keeps its own map and adds
     * its own hook on the same state file.
     */
    public static synchronized UserSessionServiceProvider instance()
    {
        if (sInstance == null) {
            sInstance = new UserSessionServiceProvider();
        }
        return sInstance;
    }

    public com.nortaro.core.abid.ABID openSession(com.nortaro.core.abid.ABID authID, com.nortaro.core.reqres.util.NameValuePairs userData)
    {
        Logger.fine(LOG_NAME, "openSession", "Called openSession - authID = "  + (authID != null ? authID.toString() : "null") + ", # of name/value pairs = " + (userData != null ? userData.size() : 0));

        // A copy is made so that adding the authentication ID does not change the caller's pairs.
        // Null userData yields a context holding only that ID.
        HashMap userMap = userData != null
                            ? new HashMap(userData.getMap())
                            : new HashMap();

        //
        // Put the authentication ID into the context
        //
        userMap.put(
            "ab.security.authentication.id",
            authID);
        //
        // Call openSession with the map to create the session.
        //
        return openSession(userMap);
    }

    public com.nortaro.core.abid.ABID openSession(java.util.Map sessionContext)
    {
        Logger.fine(LOG_NAME, "openSession", "Called openSession - # of context values = "  + (sessionContext != null ? sessionContext.size() : 0));
        //
        // Call openSessionReturnContext to create the session
        //
        return openSessionReturnContext(sessionContext).getUserSessionID();        
    }

    /**
     * Keys are userSessionID.toString(), so the String overloads of getUserContext and
     * closeSession must be given that same string form.
     */
    public com.nortaro.core.usercontext.UserContext openSessionReturnContext(java.util.Map sessionContext)
    {
        Logger.fine(LOG_NAME, "openSessionReturnContext", "Called openSessionReturnContext - # of context values = " + (sessionContext != null ? sessionContext.size() : 0));
        //
        // Generate a new ID
        //
        com.nortaro.core.abid.ABID userSessionID = com.nortaro.core.abid.ABID.getOneUniqueID();
        //
        // Create a new context
        //
        com.nortaro.core.usercontext.UserContext context =
            new com.nortaro.core.usercontext.UserContext(userSessionID, sessionContext);
        //
        // Add the context to the map
        //
        synchronized (mContextMap)
        {
            // Writes lock on the map because request threads and the shutdown hook share it.
            mContextMap.put(userSessionID.toString(), context);            
        }
        Logger.fine(LOG_NAME, "openSessionReturnContext", "Session created: ID = " + userSessionID.toString());
        //
        // Return the context
        //
        return context;
    }

    public com.nortaro.core.usercontext.UserContext getUserContext(String userSessionID)
    {
        Logger.fine(LOG_NAME, "getUserContext", "Called getUserContext - userSessionID = " + (userSessionID != null ? userSessionID.toString() : "null"));
        //
        // Is the userSessionID null?
        //
        if (userSessionID == null)
        {
            //
            // Just return null
            //
            return null;
        }
        //
        // Get the user context
        //
        com.nortaro.core.usercontext.UserContext uc;
        //
        // Synchronize on the map while reading
        //
        synchronized (mContextMap)
        {
            uc = (com.nortaro.core.usercontext.UserContext)mContextMap.get(userSessionID);
        }
        //
        // Did we find a user context?
        //
        if ((uc == null))
        {
            Logger.warning(LOG_NAME, "getUserContext", "UserContext not found");
            //
            // If uc is not null, we obviously found it in the map, so no warning.
            //
        }
        // A clone is returned, so changes made by the caller do not reach the stored context.
        return uc == null ? null : (com.nortaro.core.usercontext.UserContext)uc.clone();   
    }

    public com.nortaro.core.usercontext.UserContext getUserContext(com.nortaro.core.abid.ABID userSessionID)
    {
        Logger.fine(LOG_NAME, "getUserContext", "Called getUserContext - userSessionID = " + (userSessionID != null ? userSessionID.toString() : "null"));
        //
        // Is the userSessionID null?
        //
        if (userSessionID == null)
        {
            //
            // Just return null
            //
            return null;
        }
        //
        // Call getUserContext with a string
        //
        return getUserContext(userSessionID.toString());        
    }

    /**
     * Removing an unknown ID changes nothing in the map. A failure while clearing the
     * UserSessionHolder is logged and ignored, so the session still counts as closed on this side.
     */
    public void closeSession(String userSessionID)
    {
        Logger.fine(LOG_NAME, "closeSession", "Called closeSession - userSessionID = " + (userSessionID != null ? userSessionID.toString() : "null"));
        //
        // Remove the user context from the cache
        //
        synchronized (mContextMap)
        {
            mContextMap.remove(userSessionID);
        }
        //
        // Remove the user session from the UserSessionHolder
        //
        try
        {
           //
           // Try to remove it...
           //
           com.nortaro.core.usercontext.UserSessionHolder.instance().removeSessionContext(
               com.nortaro.core.abid.ABID.create(userSessionID));		   
        }
        catch (Throwable th)
        {
           //
           // Log and ignore the exception
           //
           Logger.warning(LOG_NAME, "closeSession", "Unable to remove user session ID from the UserSessionHolder", th);
        }
    }

    /**
     * A null ID is ignored here, whereas UserSessionHolderImpl.closeSession throws for null.
     */
    public void closeSession(com.nortaro.core.abid.ABID userSessionID)
    {
        Logger.fine(LOG_NAME, "closeSession", "Called closeSession - userSessionID = " + (userSessionID != null ? userSessionID.toString() : "null"));
        //
        // Is the userSessionID null? A null userSessionID is ignored.
        //
        if (userSessionID != null)
            //
            // No, it's not.  Call closeSession with a String
            //        
            closeSession(userSessionID.toString());
    }
    
    /**
     * Writes the whole context map to the state file at JVM shutdown, replacing any previous
     * contents. Its mContextMap field hides the outer one and always refers to the map passed in.
     */
    private class USSPShutdownHook implements Runnable
    {
        /**
         * The log name for this class
         */
        protected final String LOG_NAME = com.nortaro.core.usersession.UserSessionServiceProvider.USSPShutdownHook.class.getName();
        private final HashMap mContextMap;
        private final String mStateFilename;
        
        USSPShutdownHook(HashMap state, String filename)
        {
            mContextMap = state;
            mStateFilename = filename;            
        }
        
        public void run()
        {
            try
            {
                Logger.info(LOG_NAME, "run", "Starting the shut down hook");
                 
                //
                // Open the file for writing
                //
                ObjectOutputStream oos =
                    new ObjectOutputStream
                    (new FileOutputStream(mStateFilename, false));
                // The stream is closed even if writeObject fails. Only an IOException is caught;
                // any other exception ends the hook thread.
                try
                {
                    //
                    // Make sure we don't disturb the context state
                    // while writing.
                    //
                    synchronized(mContextMap)
                    {
                        //
                        // Write out the map of contexts
                        //
                        oos.writeObject(mContextMap);
                    }
                    //
                    // Log what we did
                    Logger.info(LOG_NAME, "run", "Finished the shut down hook");
                }
                finally
                {
                    oos.close();
                }
            }
            catch (IOException ioe)
            {
                //
                // Log and drop the exception
                //
                Logger.severe(LOG_NAME, "run", "Could not save state", ioe);
            }
        }
    }    
}

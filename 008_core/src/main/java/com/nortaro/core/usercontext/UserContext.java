package com.nortaro.core.usercontext;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.reqres.util.NameValuePairs;
import com.nortaro.core.reqres.util.internal.Logger;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The UserContext hash table defines a framework for storing context
 * information that pertains to a specific user session. Doing so allows
 * programmers to pass context-specific information to back-end systems via
 * service calls and defining a standard set of information that can be
 * relied on.
 * 
 * @see UserSessionSP
 */

public class UserContext
implements Map, Serializable, Cloneable
{
    protected static final String LOG_NAME = UserContext.class.getName();

    /** User session identifier key */
    public static final String SESSION_ID = "ab.request-response.session.id";
    /** User authentication identifier key */
    public static final String AUTHENTICATION_ID = "ab.security.authentication.id";

    /**
     * Create a user context for the specified user session ID and with the specified
     * user data.
     *
     * @param userSessionID an ABID identifying the user session for this context
     * @param authID the authentication ID, added to the user data when not null
     * @param userData user associations to the context object
     *
     * @see ABID
     */
    public UserContext(ABID userSessionID, ABID authID, Map userData)
    {
        // Runs before the delegated constructor copies the map, so the authentication ID lands in
        // the copy.
        this(userSessionID, putAndReturn(authID, userData));
    }
	
    /**
     * Writes into the caller's own map, not a copy. A new map is created only when authID is set
     * and userData is null; otherwise null is returned and the other constructor starts with an
     * empty map.
     */
    private static Map putAndReturn(ABID authID, Map userData)
    {
        if (authID != null) {
            if (userData == null) {
                userData = new HashMap();
            }
            userData.put(AUTHENTICATION_ID, authID);
        }
        return userData;
    }

    /**
     * Create a user context for the specified user session ID and with the specified
     * user context.
     *
     * @param userSessionID an ABID identifying the user session for this context
     * @param userContext user context to include in this object
     *
     * @see ABID
     */
    public UserContext(ABID userSessionID, Map userContext)
    {
        // The copy keeps later changes to the caller's map out of this context, and the reverse.
        // The values themselves are shared.
        mContext = userContext != null ? new HashMap(userContext) : new HashMap();
        if (userSessionID != null) {
            // Overrides any SESSION_ID entry already present in userContext.
            mContext.put(SESSION_ID, userSessionID);
        }
    }
    
    /**
     * Get this user context's user session ID
     *
     * @return an ABID reprenting the user session ID for this authentication context
     *
     * @see ABID
     */
    public ABID getUserSessionID()
    {
        return (ABID)mContext.get(SESSION_ID);
    }
    
    /**
     * Get this user context's authentication ID
     *
     * @return an ABID reprenting the authentication ID for this authentication context
     *
     * @see ABID
     */
    public ABID getAuthenticationID()
    {
        return (ABID)mContext.get(AUTHENTICATION_ID);
    }

    public boolean equals(Object pOther)
    {
        boolean returned = false;

        if(pOther != null && pOther instanceof UserContext)
        {
            UserContext other = (UserContext)pOther;
            // Equality covers every entry, so two contexts with the same session ID but different
            // user data are not equal.
            returned = mContext.equals(other.mContext);
        }

        return returned;
    }

    public int hashCode()
    {
        // This matches equals: equal maps hold the same SESSION_ID entry, so they hash alike.
        ABID sessionID = getUserSessionID();
        return sessionID != null ? sessionID.hashCode() : 0;
    }

    /**
     * Get a String describing this object
     * @return A String describing this object
     */
    public String toString()
    {
        Iterator itr = null;
        String sep = System.getProperty("line.separator");
        Map.Entry entry = null;
        StringBuffer msg = new StringBuffer();
        
        // Entries come out in map iteration order, not insertion order, one per line with no
        // trailing separator.
        itr = entrySet().iterator();
        while(itr.hasNext())
        {
            entry = (Map.Entry)itr.next();
            if(msg.length() > 0)
            {
                msg.append(sep);
            }
            msg.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return msg.toString();
    }
    
    /**
     * Clone a user context
     *
     * @return a copy of this user context
     */
    public Object clone()
    {
        // The session ID is already in the copied map; passing it again writes the same value
        // back.
        return new UserContext(getUserSessionID(), new HashMap(mContext));
    }

    ////////////////////////////////////////////////////////////////////////////
    // java.io.Seriliazable implementation
    ////////////////////////////////////////////////////////////////////////////
    /**
     * Write the object onto the stream for serialization.
     */
    private void writeObject(ObjectOutputStream out)
    throws IOException
    {
        try
        {
            // Only mContext is written, so the stream holds the whole context as a single map.
            out.defaultWriteObject();
        }
        catch(IOException ex)
        {
            Logger.severe(LOG_NAME, "writeObject", "Error serializing out UserContext object", ex);
            throw ex;
        }
        catch(Error ex)
        {
            Logger.severe(LOG_NAME, "writeObject", "Error serializing out UserContext object", ex);
            throw ex;
        }
        catch(RuntimeException ex)
        {
            Logger.severe(LOG_NAME, "writeObject", "Error serializing out UserContext object", ex);
            throw ex;
        }
    }
    
    /**
     * Read the object from the stream for deserialization.
     */
    private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException
    {
        try
        {

            // Reading fields by name lets streams in the older layout, with separate ID fields, be
            // read as well.
            ObjectInputStream.GetField fields = in.readFields();
            
            // first try out current format
            mContext = (Map)fields.get("mContext", null);
            
            // if it isn't there, then try out the IA 1.1 format
            if(mContext == null)
            {
                Logger.finer(LOG_NAME, "readObject", "mContext is null, IA 1.1 server");
                ABID userID = (ABID)fields.get("mUserSessionID", null);
                ABID authID = (ABID)fields.get("mAuthenticationID", null);
                NameValuePairs userData = (NameValuePairs)fields.get("mUserData", null);
                // Older streams hold the IDs in their own fields, so they are folded into the map
                // under the standard keys for the getters to find them.
                mContext = userData != null ? userData.getMap() : new HashMap();
                if (userID != null) {
                    mContext.put(SESSION_ID, userID);
                }
                if (authID != null) {
                    mContext.put(AUTHENTICATION_ID, authID);
                }
            }
        }
        catch(IOException ex)
        {
            // Each handler logs the failure and rethrows the same exception, so callers see the
            // original type.
            Logger.severe(LOG_NAME, "readObject", "Error serializing in UserContext object", ex);
            throw ex;
        }
        catch(ClassNotFoundException ex)
        {
            Logger.severe(LOG_NAME, "readObject", "Error serializing in UserContext object", ex);
            throw ex;
        }
        catch(Error ex)
        {
            Logger.severe(LOG_NAME, "readObject", "Error serializing in UserContext object", ex);
            throw ex;
        }
        catch(RuntimeException ex)
        {
            Logger.severe(LOG_NAME, "readObject", "Error serializing in UserContext object", ex);
            throw ex;
        }
    }
    
    ////////////////////////////////////////////////////////////////////////////
    // java.util.Map implementation
    ////////////////////////////////////////////////////////////////////////////
    public void clear()
    {
        // This also removes the session and authentication IDs, so the getters return null
        // afterwards.
        mContext.clear();
    }

    public boolean containsKey(Object key)
    {
        return mContext.containsKey(key);
    }

    public boolean containsValue(Object value)
    {
        return mContext.containsValue(value);
    }

    /**
     * The returned set is a view of the context; changes made through it change the context.
     */
    public Set entrySet()
    {
        return mContext.entrySet();
    }

    public Object get(Object key)
    {
        return mContext.get(key);
    }

    public boolean isEmpty()
    {
        return mContext.isEmpty();
    }

    public Set keySet()
    {
        return mContext.keySet();
    }

    public Object put(Object key, Object value)
    {
        // Putting SESSION_ID or AUTHENTICATION_ID replaces the value the getters and hashCode use.
        return mContext.put(key, value);
    }

    public void putAll(Map t)
    {
        mContext.putAll(t);
    }

    public Object remove(Object key)
    {
        return mContext.remove(key);
    }

    public int size()
    {
        return mContext.size();
    }

    public Collection values()
    {
        return mContext.values();
    }
    
    protected Map mContext;
    private static final long serialVersionUID = -6295138115213123540L;
}

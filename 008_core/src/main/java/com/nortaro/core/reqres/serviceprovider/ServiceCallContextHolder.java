/*
 * Keeps the InvocationObject for the current service call in a thread-local slot and combines it
 * with the user session context found through that call's session ID. Access goes through a
 * replaceable singleton, but the thread-local field is static, so every holder instance sees the
 * same per-thread context. Where call and session share a key, the call's value wins.
 */
package com.nortaro.core.reqres.serviceprovider;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.usercontext.UserContext;
import com.nortaro.core.usercontext.UserSessionHolder;

import java.util.HashMap;
import java.util.Map;

public class ServiceCallContextHolder
{
  protected static ServiceCallContextHolder sInstance = null;

  /**
   * Created lazily under the class lock; once setInstance installs another instance, later calls
   * return that one instead.
   */
  public static synchronized ServiceCallContextHolder instance ()
  {
    if (sInstance == null)
    {
      sInstance = new ServiceCallContextHolder ();
    }

    return sInstance;
  }

  public static synchronized void setInstance (ServiceCallContextHolder instance)
  {
    sInstance = instance;
  }

  protected ServiceCallContextHolder ()
  {
  }

  /**
   * Each thread sees only the context it set itself, and it stays until replaced, for example with
   * null, on that thread.
   */
  protected static ThreadLocal mServiceCallContext = new ThreadLocal ();

  public InvocationObject getServiceCallContext ()
  {
    return (InvocationObject) mServiceCallContext.get ();
  }

  public void setServiceCallContext (InvocationObject pServiceCallContext)
  {
    mServiceCallContext.set (pServiceCallContext);
  }

  public Object getServiceCallContextValue (Object pKey)
  {
    InvocationObject context = getServiceCallContext ();
    return context != null ? context.get (pKey) : null;
  }

  /**
   * Returns the user SessionContext associated with the current call context.
   *
   * If there is no current call context, a null sessionID is used for the lookup.
   *
   * @return  the SessionContext that corresponds to the call context
   */
  public UserContext getSessionContext ()
  {
    InvocationObject invo = getServiceCallContext();
    // With no current call the lookup still runs, using a null session ID.
    ABID sessionID = invo == null ? null : invo.getSessionID();
    return UserSessionHolder.instance().getSessionContext(sessionID);
  }

  public Map getSessionCallContext ()
  {
    InvocationObject invo = getServiceCallContext();
    UserContext session = getSessionContext();
    int invoSize = invo != null ? invo.size() : 0;
    int sessionSize = session != null ? session.size() : 0;
    // Sizes the map at twice the combined entry count, so 3 call entries and 5 session entries
    // give an initial capacity of 16.
    HashMap ret = new HashMap ((invoSize + sessionSize) * 2);
    if (session != null)
    {
      ret.putAll(session);
    }
    // Call entries are copied after session entries so they overwrite any session value under the
    // same key.
    if (invo != null)
    {
      ret.putAll(invo);
    }
    return ret;
  }

  public Object getSessionCallContextValue (Object pKey)
  {
    InvocationObject context = getServiceCallContext ();
    if (context != null)
    {
      // Uses containsKey rather than a null test, so a key mapped to null in the call context
      // still hides the session's value.
      if (context.containsKey (pKey))
        return context.get (pKey);
    }
    UserContext sessionContext = getSessionContext ();
    return sessionContext != null ? sessionContext.get (pKey) : null;
  }
}

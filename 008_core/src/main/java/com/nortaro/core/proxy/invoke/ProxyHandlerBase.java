package com.nortaro.core.proxy.invoke;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.proxy.IProxySettings;
import com.nortaro.core.proxy.ProxyCallException;
import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.proxy.ProxyHandlerSP;
import com.nortaro.core.proxy.ProxyPostInvoke;
import com.nortaro.core.proxy.ProxyPreInvoke;
import com.nortaro.core.proxy.ServiceContainerSP;
import com.nortaro.core.reqres.request.ServiceCallException;
import com.nortaro.core.reqres.result.ErrorStatus;
import com.nortaro.core.reqres.result.IResultListener;
import com.nortaro.core.reqres.result.ServiceResult;
import com.nortaro.core.reqres.rre.RequestResponseException;
import com.nortaro.core.reqres.serviceprovider.InvocationObject;
import com.nortaro.core.reqres.serviceprovider.ServiceCallContextHolder;
import com.nortaro.core.reqres.serviceprovider.impl.InvocationObjectDefault;
import com.nortaro.core.reqres.util.internal.AuthenticationIDHolder;
import com.nortaro.core.reqres.util.internal.Logger;
import com.nortaro.core.usercontext.UserSessionHolder;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.UndeclaredThrowableException;
import java.rmi.RemoteException;
import java.rmi.ServerError;
import java.rmi.ServerException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * Dispatch order in invoke: ProxyHandlerSP methods, then the released check, then IProxySettings
 * methods, then toString/equals/hashCode, and only then a service call.
 */
public class ProxyHandlerBase
  implements ProxyHandlerSP, InvocationHandler
{
  static protected final String LOG_NAME = ProxyHandlerBase.class.getName();

  static protected final String SP_FOR_CONTAINER = "ab.proxy.sp.for-container";
  
  public ProxyHandlerBase(Object pProxyImpl, Map pContext
    , IResultListener pListener, CreateStrategy pCreateStrategy)
  {
    mProxy = pProxyImpl;
    // The given map is always copied, so removing the SP name below never alters the caller's map.
    mContext = pContext == null ? new ProxySettingsDefault() : new ProxySettingsDefault(pContext);
    mName = (String) mContext.getProxySetting(ProxyCreatorContext.PROXY_SP_NAME);
    // Remove the SP name from the settings so it is not passed on in the
    // call context
    mContext.removeInternalProxySetting(ProxyCreatorContext.PROXY_SP_NAME);
    mAsyncListener = pListener;
    mCreateStrategy = pCreateStrategy;
    // Mode and interfaces only matter when the proxy is created; getProxyCallContext skips these
    // keys so they never reach a call context.
    mCreationOnlyKeys.add(ProxyCreatorContext.PROXY_SP_MODE);
    mCreationOnlyKeys.add(ProxyCreatorContext.PROXY_SP_INTERFACES);
    Logger.finer(LOG_NAME, "ProxyHandlerBase"
      , "Created proxy handler for sp " + mName);
  }
  
  public Object getProxyInstance()
  {
    // Held weakly, so the handler does not keep the proxy alive; null if never set or already
    // collected, and invokers then receive null.
    return mProxyInstance != null ? mProxyInstance.get() : null;
  }
  
  public void setProxyInstance(Object pProxyInstance)
  {
    mProxyInstance = new WeakReference(pProxyInstance);
  }
  
  public Object getProxy()
  {
    return mProxy;
  }

  protected WeakReference mProxyInstance = null;
  protected Object mProxy;
  protected ProxySettingsDefault mContext;

  protected IProxySettings getContext()
  {
    return mContext;
  }

  protected Collection mCreationOnlyKeys = new LinkedList();

  protected IResultListener mAsyncListener;
  protected CreateStrategy mCreateStrategy;

  protected IResultListener getAsyncListener()
  {
    return mAsyncListener;
  }

  protected CreateStrategy getCreateStrategy()
  {
    return mCreateStrategy;
  }
  
  protected String mName;

  /**
   * @see com.nortaro.core.proxy.ProxyHandlerSP#getProxySPName
   */
  public String getProxySPName()
  {
    return mName;
  }

  protected boolean mReleased = false;
  
  protected boolean isReleased()
  {
    return mReleased;
  }

  /**
   * @see com.nortaro.core.proxy.ProxyHandlerSP#releaseSPProxy
   */
  public void releaseSPProxy()
  {
    Logger.fine(LOG_NAME, "releaseSPProxy"
        , "Releasing proxy for sp " + mName);
    // After release, only ProxyHandlerSP methods still answer; every other call throws
    // ProxyCallException.
    mProxy = null;
    mReleased = true;
  }

  /**
   * @see com.nortaro.core.proxy.ProxyHandlerSP#isSPProxyReleased
   */
  public boolean isSPProxyReleased()
  {
    return mReleased;
  }

  /**
   * Static, so it is shared by every handler on the thread: the next service call through any
   * proxy on this thread consumes it.
   */
  static protected final ThreadLocal sInvo = new ThreadLocal();

  public InvocationObject getInvocationObject()
  {
    return (InvocationObject) sInvo.get();
  }
  
  public void setInvocationObject(InvocationObject pInvo)
  {
    sInvo.set(pInvo);
  }

  /**
   * Static per thread; it holds the ID of the last asynchronous call started on this thread.
   */
  static protected final ThreadLocal sServiceCallID = new ThreadLocal();
  
  /**
   * @return The ID of the service call that was just executed. Only valid
   *   if the ProxyHandlerSP is handling asynchronous calls
   * @see com.nortaro.core.proxy.ProxyHandlerSP#getAsyncServiceCallID
   */
  public ABID getAsyncServiceCallID()
  {
    return (ABID) sServiceCallID.get();
  }
  
  /**
   * Set the ID of a service call
   */
  protected void setServiceCallID(ABID pCallID)
  {
    sServiceCallID.set(pCallID);
  }

  /**
    * @see InvocationHandler#invoke(Object, Method, Object[])
    */
  public Object invoke(Object pProxy, Method pProxyMethod, Object[] pArgs)
    throws Throwable
  {
    Logger.finer(LOG_NAME, "invoke"
        , "Making a service call on sp " + mName);
        
    Method proxyMethod = null;
    // This handles the methods defined in the ProxyHandlerSP interface
    try
    {
      // NoSuchMethodException just means the method is not a ProxyHandlerSP method. These are
      // checked before the released test so release status can still be queried.
      proxyMethod = ProxyHandlerSP.class.getMethod(
        pProxyMethod.getName(), pProxyMethod.getParameterTypes());
    }
    catch (NoSuchMethodException nsmex)
    {
    }
    try
    {
      if (proxyMethod != null)
      {
        Logger.finer(LOG_NAME, "invoke"
          , "Making a ProxyHandlerSP call on sp " + mName);
        return proxyMethod.invoke(this, pArgs);
      }
    }
    catch (Throwable th)
    {
      // handleLocalThrowable always throws, so a failed call never falls through to the next
      // dispatch step.
      handleLocalThrowable(proxyMethod, th);
    }
    if (isReleased())
    {
      throw new ProxyCallException("Proxy has already been released");
    }

    // This handles the methods defined in the IProxySettings interface
    try
    {
      proxyMethod = IProxySettings.class.getMethod(pProxyMethod.getName(), pProxyMethod.getParameterTypes());
    }
    catch (NoSuchMethodException nsmex)
    {
    }
    try
    {
      if (proxyMethod != null)
      {
        Logger.finer(LOG_NAME, "invoke"
          , "Making a IProxySettings call on sp " + mName);
        // Goes to this handler's own copy of the settings, so the internal-key checks of
        // ProxySettingsDefault apply.
        return handleProxySettingsCall(getContext(), proxyMethod, pArgs);
      }
    }
    catch (Throwable th)
    {
      handleLocalThrowable(proxyMethod, th);
    }
    
    // toString, equals and hashCode are answered by the handler itself
    // rather than forwarded to the service provider
    if (pProxyMethod.getName().equals("toString")
      && (pArgs == null || pArgs.length == 0))
    {
      return toString();
    }
    if (pProxyMethod.getName().equals("equals")
      && pArgs != null && pArgs.length == 1)
    {
      return new Boolean(pProxy == pArgs[0]);
    }
    if (pProxyMethod.getName().equals("hashCode")
      && (pArgs == null || pArgs.length == 0))
    {
      return new Integer(this.hashCode());
    }

    // This handles the methods defined in the interface that the dynamic
    // proxy implements
    
    // This may be a nested call, so save the current call context, if
    // there is one, and restore it at the end
    InvocationObject callContext
      = ServiceCallContextHolder.instance().getServiceCallContext();
    ABID sessionID = UserSessionHolder.instance().getUserSessionID();
    ABID authenticationID = AuthenticationIDHolder.getAuthenticationID();
    boolean callerIDs = false;
    try
    {
      // If a thread local InvocationObject exists, then use it rather than
      // create a new one. This would allow the caller to make alterations
      // on the InvocationObject before it gets to the invoker.
      Logger.finer(LOG_NAME, "invoke"
        , "Getting the invocation object");
      InvocationObject invokeObject
          = getInvocationObject();
          
      if (invokeObject != null)
      {
        // Cleared before use so it serves exactly one call, even if that call fails.
        setInvocationObject(null);
        // Add the data that makes this specific to this SP
        addContainedConfigContext(invokeObject);
    
        // Set some data from the caller, including the user session and authentication
        UserSessionHolder.instance().setUserSessionID(
          invokeObject.getSessionID());
        // The caller's session and authentication IDs hold for this call only; the finally block
        // puts the thread's own back.
        AuthenticationIDHolder.setAuthenticationID((ABID) invokeObject
          .get("ab.security.authentication.id"));
        callerIDs = true;
      }
      else
      {
        Logger.finer(LOG_NAME, "invoke"
          , "Creating the invocation object");
        // Built from the settings propagated by any outer call plus this proxy's own settings.
        invokeObject = createInvocationObject(pProxyMethod.getName(), pArgs);
      }
      
      Object ret = null;
      if (getAsyncListener() == null)
      {
        Logger.finer(LOG_NAME, "invoke"
          , "Making synchronouse service call");
        ret = makeServiceCall(pProxyMethod, invokeObject);
      }
      else
      {
        Logger.finer(LOG_NAME, "invoke"
          , "Making asynchronouse service call");
        // start a thread to actually do the work
        ABID callID = ABID.getOneUniqueID();
        Thread thread = new AsyncServiceCallThread(
          callID, pProxyMethod, invokeObject, getAsyncListener());
        // Stored before the thread starts, so the ID is readable as soon as invoke returns,
        // whatever the thread has done by then.
        setServiceCallID(callID);
        thread.start();

        // The caller gets only a default value; the real result or error goes to the listener.
        ret = getAsyncReturnValue(pProxyMethod);
      }

      return ret;
    }
    finally
    {
      // Restored even on exceptions, so a nested call does not leave the inner provider's context,
      // set in makeServiceCall, on the thread.
      ServiceCallContextHolder.instance().setServiceCallContext(callContext);
      if (callerIDs)
      {
        UserSessionHolder.instance().setUserSessionID(sessionID);
        AuthenticationIDHolder.setAuthenticationID(authenticationID);
      }
    }
  }

  protected Object handleProxySettingsCall(IProxySettings pProxySettings
    , Method pProxyMethod, Object[] pArgs)
  throws Throwable
  {
    return pProxyMethod.invoke(pProxySettings, pArgs);
  }
  
  protected void handleLocalThrowable(Method method, Throwable th)
    throws Throwable
  {
    Throwable toThrow = th;
    // Strips wrappers until a non-wrapper remains. A wrapper without a cause leaves null, and
    // throwing null raises NullPointerException.
    while (
      toThrow instanceof UndeclaredThrowableException
      || toThrow instanceof InvocationTargetException
      // RMI server-side wrappers
      || toThrow instanceof ServerException
      || toThrow instanceof ServerError
      )
    {
      toThrow = toThrow.getCause();
    }
    if (toThrow instanceof RemoteException)
    {
      // E.g. an InvocationTargetException wrapping a RemoteException becomes a ProxyCallException
      // whose message names InvocationTargetException and whose cause is the outer wrapper.
      toThrow = new ProxyCallException("proxy call failed: "
        + th.getClass().getName(), th);
    }
    throw toThrow;
  }

  /**
   * Create an InvocationObject to be used for a service call
   */
  protected InvocationObject createInvocationObject(String pMethodName, Object[] pArgs)
  {
    InvocationObjectDefault callContext = (InvocationObjectDefault) ServiceCallContextHolder
        .instance().getServiceCallContext();
    // Settings of this proxy are added last, so they override propagated settings with the same
    // key.
    Map proxyCallContext = callContext == null ? new HashMap() : callContext
        .getPropagatedSettings();
    // Now add the data that make this SP and this proxy specific
    proxyCallContext.putAll(getProxyCallContext());

    InvocationObjectDefault invokeObject = new InvocationObjectDefault(mName, pMethodName, pArgs,
        proxyCallContext);

    
    // An explicit session ID in the settings takes precedence; the thread's session and
    // authentication IDs are then not copied in.
    if (!getContext().containsProxySettingKey("ab.request-response.session.id"))
    {
      // Set some data from the caller, including the user session and authentication
      invokeObject.setSessionIDInternal(UserSessionHolder.instance().getUserSessionID());
      invokeObject.putInternal("ab.security.authentication.id", AuthenticationIDHolder
          .getAuthenticationID());
    }
    
    return invokeObject;
  }

  /**
   * @return A map of those proxy call context settings that are any way
   * specific to the proxy. 
   */
  protected Map getProxyCallContext()
  {
    // Iterates over a copy of the settings, not the live map.
    Map settings = getContext().getProxySettingsMap();
    // Sized to avoid rehashing, e.g. 6 settings give capacity 12, room for 9 entries at the
    // default load factor.
    Map proxyCallContext = new HashMap(settings.size() * 2);
    Iterator itr = settings.entrySet().iterator();
    // Skip the the creation-only settings and only add the other settings to
    // the call context
    while (itr.hasNext())
    {
      Map.Entry entry = (Map.Entry) itr.next();
      if (mCreationOnlyKeys.contains(entry.getKey()))
      {
        continue;
      }
      proxyCallContext.put(entry.getKey(), entry.getValue());
    }
    return proxyCallContext;
  }

  protected void addContainedConfigContext(InvocationObject pInvo)
  {
    // Now add the data that make this SP and this proxy specific
    ((InvocationObjectDefault) pInvo).putAllInternal(getProxyCallContext());
  }
  
  /**
   * Make an actual service call
   */
  protected Object makeServiceCall(Method pProxyMethod, InvocationObject pInvokeObject)
    throws Throwable
  {
    Logger.finer(LOG_NAME, "makeServiceCall", "Making service call");
    InvocationObjectDefault invo = (InvocationObjectDefault) pInvokeObject;
    // These keys lack the "ab.proxy.sp." prefix, so they travel from the settings into the
    // invocation object via getProxyCallContext.
    ProxyPreInvoke[] preInvokers = 
        (ProxyPreInvoke[]) pInvokeObject.get("ab.proxy.pre-invoker");
    ProxyPostInvoke[] postInvokers = 
        (ProxyPostInvoke[]) pInvokeObject.get("ab.proxy.post-invoker");

    // Remove the pre- and post-invokers. We needed them to get to where they
    // could be called
    invo.removeInternal("ab.proxy.pre-invoker");
    invo.removeInternal("ab.proxy.post-invoker");
    
    Logger.finer(LOG_NAME, "makeServiceCall", "Calling pre-invokers");
    Object ret = null;
    String methodName = null;
    Object[] methodArgs = null;
    try
    {
      if (preInvokers != null)
      {
        for (int preIdx = 0; preIdx < preInvokers.length; preIdx ++)
        {
          // Pre-invokers run in array order and may alter the invocation object; method name and
          // arguments are read only after they have run.
          preInvokers[preIdx].preInvoke(getProxyInstance(), invo);
        }
      }
      
      // Kept locally because they are stripped before a direct call and must be restored for the
      // post-invokers.
      methodName = invo.getSPMethodName();
      methodArgs = invo.getSPMethodArgs();
      // Determine if this provider is supposed to be called through a
      // service container. If so then hand off the workings to the
      // service container.
      String[] containerSPNames
          = (String[]) invo.get("ab.proxy.container");
      if (containerSPNames != null)
      {
        Logger.finer(LOG_NAME, "makeServiceCall"
          , "SP has containers, call the first container");
        // Each container receives the rest of the chain, e.g. ["A","B","C"] calls A with ["B","C"]
        // stored; a single name removes the key so the next hop sees no container.
        if (containerSPNames.length > 1)
        {
          String[] contLeft = new String[containerSPNames.length - 1];
          System.arraycopy(containerSPNames, 1, contLeft, 0, contLeft.length);
          invo.putInternal("ab.proxy.container", contLeft);
        }
        else
        {
          invo.removeInternal("ab.proxy.container");
        }

        HashMap containerProps = new HashMap();
        // Only the impl-type setting is passed on when the container proxy is looked up.
        containerProps.put("ab.proxy.sp.impl-type"
          , getContext().getProxySetting("ab.proxy.sp.impl-type"));
        ServiceContainerSP container = (ServiceContainerSP) ProxyFactory
            .instance().getSyncSPProxy(containerSPNames[0], containerProps);
        ret = container.invoke(invo);
      }
      else
      {
        try
        {
          Logger.finer(LOG_NAME, "makeServiceCall"
            , "SP does not have a container, get the proxy to call");
          // With a create strategy, a new instance is built from the current settings on every
          // call; otherwise the stored provider object is used.
          Object proxy = getCreateStrategy() == null ? getProxy()
            : getCreateStrategy().createHandlerInstance(
              getContext().getProxySettingsMap());
          
          invo.removeSPMethodNameInternal();
          invo.removeSPMethodArgsInternal();
          ServiceCallContextHolder.instance().setServiceCallContext(invo);
          Logger.finer(LOG_NAME, "makeServiceCall"
            , "Call the proxy");
          // Arguments changed by pre-invokers take effect, but the method called is always the one
          // invoked on the proxy.
          ret = handleProxyCall(proxy, pProxyMethod, methodArgs);
        }
        catch (Throwable th)
        {
          handleThrowable(pProxyMethod, th);
        }
      }
    }
    catch (Throwable th)
    {
      // Failures, including those from pre-invokers, are recorded rather than thrown, so the
      // post-invokers still run and can inspect them.
      invo.putInternal("ab.proxy.service-call.exception", th);
    }
    finally
    {
      try
      {
        Logger.finer(LOG_NAME, "makeServiceCall", "Calling post-invokers");
        if (postInvokers != null)
        {
          invo.setSPMethodNameInternal(methodName);
          invo.setSPMethodArgsInternal(methodArgs);
          for (int postIdx = 0; postIdx < postInvokers.length; postIdx ++)
          {
            // Each post-invoker receives the previous one's result and may replace it; ret is null
            // if the call failed.
            ret = postInvokers[postIdx].postInvoke(getProxyInstance(), invo, ret);
          }
        }
      }
      catch (Throwable th)
      {
        // The first failure wins; a post-invoker error is recorded only if none was recorded
        // before, and the remaining post-invokers are skipped.
        if (!invo.containsKey("ab.proxy.service-call.exception"))
        {
          invo.putInternal("ab.proxy.service-call.exception", th);
        }
      }
    }
    
    Throwable th = (Throwable) invo.get("ab.proxy.service-call.exception");
    if (th != null)
    {
      throw th;
    }
    
    return ret;
  }

  /**
   * Given an object that implements pProxyMethod.getDeclaringClass(),
   * call the method of the same signature on that object
   * @param pProxy The object to call
   * @param pProxyMethod The method that as called on this proxy handler
   * @param pArgs The array of arguments for the method call
   * @return The return value of the method call
   * @throws Throwable
   */
  protected Object handleProxyCall(Object pProxy, Method pProxyMethod, Object[] pArgs)
    throws Throwable
  {
    // Only public methods of the runtime class match. Provider exceptions arrive wrapped in
    // InvocationTargetException and are unwrapped by handleThrowable.
    Method proxyMethod = pProxy.getClass().getMethod(
        pProxyMethod.getName(), pProxyMethod.getParameterTypes());
    return proxyMethod.invoke(pProxy, pArgs);
  }
  
  /**
   * Unwrap a Throwable thrown during the call of a service provider and
   * rethrow it; remote exceptions are turned into a ProxyCallException
   * @param pProxyMethod The Method that the service provider implements
   * @param th The Throwable thrown
   * @throws Throwable
   */
  protected void handleThrowable(Method pProxyMethod
    , Throwable th)
    throws Throwable
  {
    handleLocalThrowable(
      pProxyMethod, th);
  }
  
  /**
   * Get the value to return to the caller on an asynchronouse service call.
   * Basically this means compute the default value for the type of object
   * that pProxyMethod returns.
   * @param pProxyMethod The method invoked on the dynamic proxy object.
   * @return The default value if pProxyMethod returns a primitive, null
   * otherwise
   */
  protected Object getAsyncReturnValue(Method pProxyMethod)
  {
    Class retType = pProxyMethod.getReturnType();
    if (retType.equals(Character.TYPE))
    {
      // The null character, the default value of char.
      return new Character((char) 0);
    }
    else if (retType.equals(Boolean.TYPE))
    {
      return new Boolean(false);
    }
    else if (retType.equals(Byte.TYPE))
    {
      return new Byte((byte) 0);
    }
    else if (retType.equals(Short.TYPE))
    {
      return new Short((short) 0);
    }
    else if (retType.equals(Integer.TYPE))
    {
      return new Integer(0);
    }
    else if (retType.equals(Long.TYPE))
    {
      return new Long(0);
    }
    else if (retType.equals(Float.TYPE))
    {
      return new Float(0);
    }
    else if (retType.equals(Double.TYPE))
    {
      return new Double(0);
    }
    
    // Assume return type is an object
    return null;
  }

  /**
   * Runs one service call off the caller's thread and always reports a ServiceResult to the
   * listener, holding either the return value or an ErrorStatus.
   */
  protected class AsyncServiceCallThread extends Thread
  {
    protected ABID mServiceCallID;
    protected Method mProxyMethod;
    protected InvocationObject mInvokeObject;
    protected IResultListener mAsyncListener;

    public AsyncServiceCallThread(ABID pServiceCallID, Method pProxyMethod
      , InvocationObject pInvokeObject, IResultListener pListener)
    {
      mServiceCallID = pServiceCallID;
      mProxyMethod = pProxyMethod;
      mInvokeObject = pInvokeObject;
      mAsyncListener = pListener;
    }
    
    public void run()
    {
      ServiceResult result = new ServiceResult(mServiceCallID);
      try
      {
        Object ret = makeServiceCall(mProxyMethod, mInvokeObject);
        result.setContents(ret);
      }
      catch (Throwable th)
      {
        RequestResponseException rrex = new ServiceCallException(
          "Error in asynchronous proxy service call", th);
        ErrorStatus status = new ErrorStatus(rrex);
        result.setErrorStatus(status);
      }
      // DO NOT RESTORE THE SERVICE CALL CONTEXT HERE BECAUSE THIS IS
      // A SEPARATE THREAD CALL AND THE ORIGINAL CONTEXT MAY HAVE BEEN
      // RESTORED BY THE TIME THIS CODE IS EXECUTED.      
      try
      {
        // Listener exceptions are swallowed so they cannot escape the thread.
        mAsyncListener.onResult(result);
      }
      catch (Throwable th)
      {
      }
    }
  }
  
  public String toString()
  {
    // E.g. "RR Async Proxy: name" when a listener is set.
    return "RR " + (getAsyncListener() == null ? "Sync" : "Async") + " Proxy: " + mName;
  }
}

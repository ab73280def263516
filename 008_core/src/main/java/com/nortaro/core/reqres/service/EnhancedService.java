package com.nortaro.core.reqres.service;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.reqres.result.IPostProcessListener;
import com.nortaro.core.reqres.result.RRLManager;
import com.nortaro.core.reqres.result.RelayerResult;
import com.nortaro.core.reqres.result.Result;

/**
  * An EnhancedService is a Service that delegates to a contained Service, but also <i>supports</i>
  * post-processing after an Executor has performed its work.  This has particular importance for
  * the case of Relayers dispatching service requests to other providers to fulfill them.  The Relayer
  * has an EnhancedService instance in the RRL, making it possible for the Relayer to
  * 1) allow the provider that is executing the request to perform processing on the result
  *    before it is supplied to the caller
  * 2) allow the Relayer to perform processing on the supplied parameters; for instance,
  *    a filter that went to one relay destination may require ammending when going to
  *    another.  This is performed before the parameters are sent to the remote relay
  *
  * This is very useful for the case of Relayer dispatch and data preparation
  * 
  */
public class EnhancedService extends Service implements IPostProcessListener
{
  /**
   * Identity, meta parameters, state and configuration all come from this wrapped service.
   */
  private final Service   mService;

  public EnhancedService(Service service) throws ServiceException
  {
    mService = service;
  }

  public final Service getContainedService()
  {
    // Delegates instead of returning mService, so nested wrappers resolve to the innermost
    // service.
    return mService.getContainedService();
  }

  public final ABID getIdentifier()
  {
    return mService.getIdentifier();
  }

  public void preProcess()
  {
    mService.preProcess();
    // Registers this wrapper under the wrapped service's identifier, and only after the wrapped
    // service's own preProcess has run.
    RRLManager.instance().add(mService.getIdentifier(), this);
  }

  public void postProcessSetup(Result result)
  {
    // A relayer result keeps the listener registered on success and releases it only on failure.
    // Any other result always releases it first, then post-processes only on success.
    if(result instanceof RelayerResult){
      if(!result.succeeded())
        RRLManager.instance().releasePostProcessListener(result.getIdentifier());
    }
    else{
      RRLManager.instance().releasePostProcessListener(result.getIdentifier());
      if(result.succeeded())
        postProcess(result);
    }
  }

  public void postProcess(Result result)
  {
    mService.postProcess(result);
  }

  public final void addMetaParam(String key, Object value) throws ServiceException
  {
    mService.addMetaParam(key, value);
  }

  public final Object getMetaParam(String key) throws ServiceException
  {
    return mService.getMetaParam(key);
  }

  final ExecutionState getExecutionState()
  {
    return mService.getExecutionState();
  }

  final ServiceConfiguration getServiceConfiguration()
  {
    return mService.getServiceConfiguration();
  }
}

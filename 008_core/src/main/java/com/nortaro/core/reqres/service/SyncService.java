/*
 * Describes a synchronous declarative call of a named service on a named provider. Every
 * constructor passes the superclass the same remote and local executor command class names and the
 * ServiceResult class. Constructors with locator properties pass them on too, and those with
 * parameters then add them through addParams.
 */
package com.nortaro.core.reqres.service;

import java.util.List;
import java.util.Properties;

public final class SyncService extends DeclarativeService
{
  private static final long serialVersionUID = 7303699381761689466L;

  /**
   * The execution state, created on first use.
   */
  private DeclarativeExecutionState mExecutionState;

  public SyncService(String serviceCallName, String serviceProviderName) throws ServiceException
  {
    super(
        serviceCallName, serviceProviderName,
        "com.nortaro.core.reqres.executor.DeclarativeExecutorCommand",
        "com.nortaro.core.reqres.executor.LocalDeclarativeExecutorCommand",
        "com.nortaro.core.reqres.result.ServiceResult");
  }

  public SyncService(
      String serviceCallName, String serviceProviderName, Properties locatorProperties)
      throws ServiceException
  {
    super(
        serviceCallName, serviceProviderName,
        "com.nortaro.core.reqres.executor.DeclarativeExecutorCommand",
        "com.nortaro.core.reqres.executor.LocalDeclarativeExecutorCommand",
        "com.nortaro.core.reqres.result.ServiceResult",
        locatorProperties);
  }

  public SyncService(String serviceCallName, String serviceProviderName, List parameters)
      throws ServiceException
  {
    // Parameters are added only after the delegated constructor has finished the base setup.
    this(serviceCallName, serviceProviderName);

    addParams(parameters);
  }

  public SyncService(
      String serviceCallName, String serviceProviderName, 
      List parameters, Properties locatorProperties) throws ServiceException
  {
    this(serviceCallName, serviceProviderName, locatorProperties);
    addParams(parameters);
  }

  public SyncService(String serviceCallName, String serviceProviderName, Object[] parameters)
      throws ServiceException
  {
    this(serviceCallName, serviceProviderName);

    addParams(parameters);
  }

  public SyncService(
      String serviceCallName, String serviceProviderName, 
      Object[] parameters, Properties	locatorProperties) throws ServiceException
  {
    this(serviceCallName, serviceProviderName, locatorProperties);
    addParams(parameters);
  }

  /**
   * Returns the ExecutionState.
   * 
   * @return ExecutionState
   */
  ExecutionState getExecutionState()
  {
    // Created on the first call and reused after that, so every later call returns the same state
    // object, built around this service.
    if (mExecutionState == null)
    {
      mExecutionState = new DeclarativeExecutionState(this);
    }

    return mExecutionState;
  }
}

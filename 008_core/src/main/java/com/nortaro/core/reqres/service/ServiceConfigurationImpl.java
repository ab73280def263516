/*
 * Default configuration that stores only an executor command class, a result class and an array of
 * routing indicators. Both classes are loaded by name in the constructor, so a misspelled name
 * fails there rather than at execution. Each optional feature (local execution, validator and its
 * configuration, translator, executor strategy and its configuration, subscription) throws
 * UnsupportedOperationException, so a subclass must override any of them it supports.
 */
package com.nortaro.core.reqres.service;

import com.nortaro.core.reqres.channel.RoutingIndicator;
import com.nortaro.core.reqres.result.ISubscription;
import com.nortaro.core.reqres.util.NameValuePairs;

import java.io.Serializable;
import java.util.Properties;

/**
 * Basic implementation of the ServiceConfiguration interface - See {@link ServiceConfiguration} for more info.
 */
class ServiceConfigurationImpl implements ServiceConfiguration, Serializable {
  private static final long serialVersionUID = -4184247319662843111L;

  /**
   * A ClassNotFoundException is wrapped in a ServiceException; if the first name fails, the second
   * is never loaded.
   */
  protected ServiceConfigurationImpl (String executorCommandName, String resultName) throws ServiceException {
    try {
      mExecutorCommand = Class.forName(executorCommandName);
      mResult = Class.forName(resultName);
    } catch (ClassNotFoundException cnfe) {
      ServiceException e = new ServiceException("Could not configure service", cnfe);
      throw e;
    }
  }

  /**
   * No properties by default; Service.getServiceProperties passes this null on to its caller.
   */
  public Properties getServiceProperties (RoutingIndicator ri) {
    return null;
  }

  protected void setRoutingIndicators (RoutingIndicator[] ri) {
    mRoutingIndicators = ri;
  }

  public RoutingIndicator[] getRoutingIndicators () throws ServiceException {
    return mRoutingIndicators;
  }

  /**
   * Always null here, as this base class has no source to reload from.
   */
  public RoutingIndicator[] reloadRoutingIndicators () throws ServiceException {
    return null;
  }

  /**
   * Clears the cached indicators rather than stepping through them, so getRoutingIndicators
   * returns null until setRoutingIndicators is called again.
   */
  public void advanceRoutingIndicators() {
    mRoutingIndicators = null;
  }

  public Class getResult() {
    return mResult;
  }

  public Class getExecutorCommand() {
    return mExecutorCommand;
  }

  public Class getLocalExecutorCommand() {
    UnsupportedOperationException e = new UnsupportedOperationException("Attempt to get local execution for a service that doesn't have it");
    throw e;
  }

  public Class getValidator() {
    UnsupportedOperationException e = new UnsupportedOperationException("Attempt to get validator for a service that doesn't have one");
    throw e;
  }

  public NameValuePairs getValidatorConfiguration() {
    UnsupportedOperationException e = new UnsupportedOperationException("Attempt to get validator configuration for a service that doesn't have one");
    throw e;
  }

  public Class getTranslator() {
    UnsupportedOperationException e = new UnsupportedOperationException("Attempt to get translator for a service that doesn't have one");
    throw e;
  }

  public Class getExecutorStrategy() {
    UnsupportedOperationException e = new UnsupportedOperationException("Attempt to get executor strategy for a service that doesn't have one");
    throw e;
  }

  public NameValuePairs getExecutorStrategyConfiguration() {
    UnsupportedOperationException e = new UnsupportedOperationException("Attempt to get executor strategy configuration for a service that doesn't have one");
    throw e;
  }

  public ISubscription getSubscription () {
    UnsupportedOperationException e = new UnsupportedOperationException("Attempt to get subscription for a service that doesn't have one");
    throw e;
  }

  private Class mResult;
  private Class mExecutorCommand;
  /**
   * Transient, so a deserialized copy starts with null indicators while the two class fields are
   * restored.
   */
  private transient RoutingIndicator[] mRoutingIndicators;
}

/*
 * Public static facade over the package-private service configuration: each method fetches the
 * configuration from the given service and forwards one call to it, returning its result
 * unchanged. This is how code outside the package reaches settings it cannot access directly,
 * since both getServiceConfiguration and ServiceConfiguration itself are package-private.
 */
package com.nortaro.core.reqres.service;

import com.nortaro.core.reqres.channel.RoutingIndicator;
import com.nortaro.core.reqres.result.ISubscription;
import com.nortaro.core.reqres.util.NameValuePairs;

/**
 * Methods for getting the current details of a services configuration.
 */
public final class ServiceConfigurationReader {
  /**
   * Private so the class is used only through its static methods.
   */
  private ServiceConfigurationReader() {
  }

  public static RoutingIndicator[] getRoutingIndicators(Service service) throws ServiceException {
    return service.getServiceConfiguration().getRoutingIndicators();
  }

  public static RoutingIndicator[] reloadRoutingIndicators(Service service) throws ServiceException {
    return service.getServiceConfiguration().reloadRoutingIndicators();
  }

  /**
   * On the base implementation this discards the cached indicators, so a following
   * getRoutingIndicators returns null.
   */
  public static void advanceRoutingIndicators (Service service) {
    service.getServiceConfiguration().advanceRoutingIndicators();
  }

  public static Class getResult(Service service) {
    return service.getServiceConfiguration().getResult();
  }

  public static Class getExecutorCommand(Service service) {
    return service.getServiceConfiguration().getExecutorCommand();
  }

  /**
   * When the configuration is a ServiceConfigurationImpl that does not override them, this and the
   * calls below throw UnsupportedOperationException.
   */
  public static Class getLocalExecutorCommand(Service service) {
    return service.getServiceConfiguration().getLocalExecutorCommand();
  }

  public static Class getValidator(Service service) {
    return service.getServiceConfiguration().getValidator();
  }

  public static NameValuePairs getValidatorConfiguration(Service service) {
    return service.getServiceConfiguration().getValidatorConfiguration();
  }

  public static Class getTranslator(Service service) {
    return service.getServiceConfiguration().getTranslator();
  }

  public static Class getExecutorStrategy(Service service) {
    return service.getServiceConfiguration().getExecutorStrategy();
  }

  public static NameValuePairs getExecutorStrategyConfiguration(Service service) {
    return service.getServiceConfiguration().getExecutorStrategyConfiguration();
  }

  public static ISubscription getSubscription(Service service) {
    return service.getServiceConfiguration().getSubscription();
  }
}

/*
 * Declares the per-service execution settings: routing indicators, the result, executor command,
 * validator, translator and executor strategy classes, and a subscription. Because the interface
 * is package-private, only code in this package can implement it, and outside callers read it
 * through ServiceConfigurationReader. The string constants are fully qualified class names that
 * implementations can load by reflection, as ServiceConfigurationImpl does with Class.forName.
 */
package com.nortaro.core.reqres.service;

import com.nortaro.core.reqres.channel.RoutingIndicator;
import com.nortaro.core.reqres.result.ISubscription;
import com.nortaro.core.reqres.util.NameValuePairs;

import java.util.Properties;

/**
 * Interface for configuring how a service is executed.
 *  package private - people can modify with derived classes, but can't create new ones.
 *
 */
interface ServiceConfiguration {
  public Properties getServiceProperties(RoutingIndicator ri);

   // The path names are here as string constants in case com.nortaro.core.reqres
   // is ever changed ... it's faster to do it here than throughout the code
  static final String ROOT_PACKAGE = "com.nortaro.core.reqres.";
  /**
   * Each package prefix ends with a dot so that appending a simple class name yields a loadable
   * name, e.g. EXECUTOR_PACKAGE plus "PublishExecutorCommand" gives
   * com.nortaro.core.reqres.executor.PublishExecutorCommand.
   */
  static final String CHANNEL_PACKAGE = ROOT_PACKAGE + "channel.";
  static final String REQUEST_PACKAGE = ROOT_PACKAGE + "request.";
  static final String RESULT_PACKAGE = ROOT_PACKAGE + "result.";
  static final String EXECUTOR_PACKAGE = ROOT_PACKAGE + "executor.";

  /**
   * Interface fields are implicitly public static final, so these names are shared constants
   * visible to every implementation.
   */
  static final String QUEUE_LRH_NAME = REQUEST_PACKAGE + "QueueLocalRequestHandler";
  static final String TOPIC_LRH_NAME = REQUEST_PACKAGE + "TopicLocalRequestHandler";

  static final String QUEUE_CHANNEL = CHANNEL_PACKAGE + "QueueChannel";
  static final String TOPIC_CHANNEL = CHANNEL_PACKAGE + "TopicChannel";

  static final String PUBLISH_EXECUTOR_COMMAND = EXECUTOR_PACKAGE + "PublishExecutorCommand";
  static final String AT_SUBSCRIBE_EXECUTOR_COMMAND = EXECUTOR_PACKAGE + "ATSubscribeExecutorCommand";
  static final String SUBSCRIBE_EXECUTOR_COMMAND = EXECUTOR_PACKAGE + "SubscribeExecutorCommand";
  static final String ASYNC_EXECUTOR_COMMAND = EXECUTOR_PACKAGE + "AsyncDeclarativeExecutorCommand";
  static final String SYNC_EXECUTOR_COMMAND = EXECUTOR_PACKAGE + "DeclarativeExecutorCommand";
  static final String LOCAL_ASYNC_EXECUTOR_COMMAND = EXECUTOR_PACKAGE + "LocalAsyncDeclarativeExecutorCommand";
  static final String LOCAL_SYNC_EXECUTOR_COMMAND = EXECUTOR_PACKAGE + "LocalDeclarativeExecutorCommand";

  static final String SYNC_RESULT = RESULT_PACKAGE + "ServiceResult";
  static final String ASYNC_RESULT = RESULT_PACKAGE + "AsyncAck";
  static final String PUBLISH_RESULT = RESULT_PACKAGE + "PublishAck";
  static final String SUBSCRIBE_RESULT = RESULT_PACKAGE + "SubscriptionResult";

  /**
   * reloadRoutingIndicators and advanceRoutingIndicators let callers refresh or move past the
   * current routing choice; what they return or change is left to each implementation.
   */
  public RoutingIndicator[] getRoutingIndicators() throws ServiceException;
  public RoutingIndicator[] reloadRoutingIndicators() throws ServiceException;
  public void advanceRoutingIndicators();
  public Class getResult();
  public Class getExecutorCommand();
  public Class getLocalExecutorCommand();
  public Class getValidator();
  public NameValuePairs getValidatorConfiguration();
  public Class getTranslator();
  public Class getExecutorStrategy();
  public NameValuePairs getExecutorStrategyConfiguration();
  public ISubscription getSubscription();
}

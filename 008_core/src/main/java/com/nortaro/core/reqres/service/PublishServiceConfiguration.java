/*
 * Configures a publish with fixed executor-command and result class names and one topic routing
 * indicator built from the logical topic name.
 */
package com.nortaro.core.reqres.service;

import com.nortaro.core.reqres.channel.RoutingIndicator;
import com.nortaro.core.reqres.channel.TopicRoutingIndicator;

final class PublishServiceConfiguration extends ServiceConfigurationImpl
{
  PublishServiceConfiguration(String logicalTopicName, String sender) throws ServiceException
  {
    super("com.nortaro.core.reqres.executor.PublishExecutorCommand", "com.nortaro.core.reqres.result.PublishAck");

    // Any failure building the indicator, checked or not, is rethrown as a ServiceException that
    // keeps the cause.
    try{
      setRoutingIndicators(new RoutingIndicator[] { new TopicRoutingIndicator(logicalTopicName) } );
    }catch(Throwable th){
      ServiceException e = new ServiceException("Could not configure service", th);
      throw e;
    }
  }
}

package com.nortaro.core.reqres.service;

/** The <code>NonexistentLogicalTopicException</code> indicates that a logical topic
  * named in a subscription does not exist.
  */

public final class NonexistentLogicalTopicException extends com.nortaro.core.reqres.service.SubscribeException
{
  public NonexistentLogicalTopicException(String logicalTopicName)
  {
    // A null name gives the message "Nonexistent logical topic: null".
    super("Nonexistent logical topic: " + logicalTopicName);
  }
}

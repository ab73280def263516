package com.nortaro.core.reqres.service;

/**
 * Exception thrown when the sender specification for a subscribe request is not valid.
 */
public final class SenderException extends SubscribeException {

  private SubscribeErrors mSubscribeErrors;

  /**
   * Constructor
   */
  public SenderException (String logicalTopicName, SubscribeErrors errors) {
    // The message names only the topic; the per-sender and per-property details are carried by the
    // SubscribeErrors object.
    super("No valid senders specified for logical topic: " + logicalTopicName);
    mSubscribeErrors = errors;
  }

  public SubscribeErrors getSubscribeErrors () {
    return mSubscribeErrors;
  }
}

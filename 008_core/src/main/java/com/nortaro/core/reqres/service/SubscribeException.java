package com.nortaro.core.reqres.service;

import com.nortaro.core.reqres.rre.RequestResponseException;

/**
 * Base class for exceptions thrown by subscribe method calls.
 */
public class SubscribeException extends RequestResponseException {

  /**
   * Only a message is passed up; this class has no constructor taking a cause.
   */
  public SubscribeException (String message) {
    super(message);
  }
}

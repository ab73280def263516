package com.nortaro.core.reqres.util.internal;

import com.nortaro.core.reqres.rre.RequestResponseRTException;

/** Thrown when some runtime error occurs with the Parser */
public final class ParserRTException extends RequestResponseRTException {

  /**
	 * For serialization
	 */
	private static final long serialVersionUID = 1054792308400400282L;


/**
   * Constructs a new ParserRTException with a
   * specific detail mMessage - a String describing the exception.
   *
   * @param pMessage a String describing the exception.
   */
  public ParserRTException(String pMessage) {
    // Unchecked, so the Parser constructor can report a setup failure without a throws clause.
    super(pMessage);
  }

  /**
   * Creates a new ParserRTException with the given
   * detail mMessage and a second Exception that was the root cause.
   *
   * @param pMessage The detail mMessage
   * @param pRootException the Exception that was the root cause
   * of the ParserRTException.
   */
  public ParserRTException (String pMessage, Throwable pRootException) {
    // Parser uses this form to carry the ParserConfigurationException as the cause.
    super(pMessage,pRootException);
  }
}
/* end of file */

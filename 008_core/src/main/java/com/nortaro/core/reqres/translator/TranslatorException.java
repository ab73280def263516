/*
 * Checked failure raised when a service cannot be translated; it passes a message and an optional
 * cause to RequestResponseException.
 */
package com.nortaro.core.reqres.translator;

import com.nortaro.core.reqres.rre.RequestResponseException;

public final class TranslatorException extends RequestResponseException {

   private static final long serialVersionUID = 2270393579250073669L;

   public TranslatorException(final String s){
      super(s);
   }
   public TranslatorException(final String s,final Throwable th){
      super(s,th);
   }
}

package com.nortaro.core.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionUtil {
   /**
    * Static helpers only; not instantiable.
    */
   private ExceptionUtil() {}

   /**
    * Converts a Throwable to a String.
    */
   public static String getStackTrace(Throwable p_throwable) {
      return getStackTraceBuffer(p_throwable).toString();
   }

   /**
    * Converts a Throwable to a StringBuffer.
    */
   public static StringBuffer getStackTraceBuffer(Throwable p_throwable)
   {
      // A null throwable throws NullPointerException here.
      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw);

      p_throwable.printStackTrace(pw);
      // Closing flushes the PrintWriter so the whole trace reaches the buffer.
      pw.close();

      return sw.getBuffer();
   }
}

/*
 * Routes diagnostic text to one process-wide stream. Every print and println overload writes to it
 * only when a stream is set and otherwise does nothing, so callers can log freely and output is
 * silenced by setting the stream to null. ExpressionMetrics.doAnalysis sets the stream at its
 * start and clears it at its end.
 */
package com.nortaro.algorithms.sds.io;

import java.io.PrintStream;

public class DebugOutput {
    /**
     * A single static field, so all callers share it and each setOutStream call replaces the
     * stream for everyone.
     */
    private static PrintStream outStream;

    public static void setOutStream(PrintStream stream){
          outStream = stream;
    }

    public static void print(String in){if(outStream != null) outStream.print(in);}
    public static void print(double in){if(outStream != null) outStream.print(in);}
    public static void print(float i){if(outStream != null) outStream.print(i);}
    public static void print(int i){if(outStream != null) outStream.print(i);}
    public static void print(long i){if(outStream != null) outStream.print(i);}
    public static void print(char i){if(outStream != null) outStream.print(i);}
    public static void print(char[] i){if(outStream != null) outStream.print(i);}
    public static void print(boolean i){if(outStream != null) outStream.print(i);}

    public static void println(String in){if(outStream != null) outStream.println(in);}
    public static void println(double in){if(outStream != null) outStream.println(in);}
    public static void println(float i){if(outStream != null) outStream.println(i);}
    public static void println(int i){if(outStream != null) outStream.println(i);}
    public static void println(long i){if(outStream != null) outStream.println(i);}
    public static void println(char i){if(outStream != null) outStream.println(i);}
    public static void println(char[] i){if(outStream != null) outStream.println(i);}
    public static void println(boolean i){if(outStream != null) outStream.println(i);}
}

package com.nortaro.watt.core.tui;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;

import org.apache.log4j.Logger;

public class Main {
   //-------------------------------------------------------------------------
   public static final String CVSheader = "$Header: /projects/aztec/src/java/com.nortaro.sds.study/src/com/nortaro/watt/core/tui/Main.java,v 1.1 2006/01/19 07:54:25 jdoe Exp $";
   //-------------------------------------------------------------------------
   //-- Private ... 
   //-------------------------------------------------------------------------
   private static final String CLASS_NAME = Main.class.getName();
   private static final boolean DEBUG = false;
   private static final boolean CHECK = false; //runtime assertions
   private static final Logger log = Logger.getLogger( CLASS_NAME );
   //-------------------------------------------------------------------------
   protected static final PrintStream out = System.out;
   protected static final InputStream in = System.in;
   //-------------------------------------------------------------------------
   protected int current;
   protected Reader mInput;
   protected Writer mOutput;

   public int getCurrent() {
      return current;
   }

   public void setCurrent(int aCurrent) {
      current = aCurrent;
   }
   
   /**
    * Wraps System.in on first use when no reader was set; setInput(null) makes the next call wrap
    * it again.
    */
   public Reader getInput() {
      if (mInput == null) {
         mInput = new InputStreamReader(in);
      }
      return mInput;
   }

   public void setInput(Reader aInput) {
      mInput = aInput;
   }

   /**
    * Wraps System.out in a PrintWriter without auto-flush, so output stays buffered until someone
    * flushes it.
    */
   public Writer getOutput() {
      if (mOutput == null) {
         mOutput = new PrintWriter(out);
      }
      return mOutput;
   }

   public void setOutput(Writer aOutput) {
      mOutput = aOutput;
   }
   
   /**
    * One-character lookahead: returns the character read last time and reads the next. Before any
    * read, current is 0, so the first call returns 0. At end of stream current becomes -1.
    */
   public int read() throws IOException{
      int result = current;
      current = getInput().read();
      return result;
   }
   
   public Command readCommand() {
      Command result = null;
      return result;
   }
   
   /**
    * Only ASCII space, tab, line feed and carriage return count; -1 (end of stream) is false.
    */
   public boolean isWhitespace(int aChar) {
      boolean result = false;
      result = ((aChar == ' ') || (aChar == '\t') || (aChar == '\n') || (aChar == '\r'));
      return result;
   } 

   public boolean isDigit(char aChar) {
      boolean result = false;
      result = ((aChar >= '0') && (aChar <= '9'));
      return result;
   } 
   
   public boolean isAlpha(int aChar) {
      boolean result = false;
      // 65-90 is 'A'-'Z' and 97-122 is 'a'-'z', so only ASCII letters pass; accented letters and
      // -1 are false.
      result = (((aChar >= 65) && (aChar <= 90)) || ((aChar >= 97) && (aChar <= 122)));
      return result;
   } 
   
   public boolean isPunctuation(int aChar) {
      boolean result = false;
      result = ((aChar >= ':') || (aChar <= ';')|| (aChar >= '-') || (aChar <= '_'));
      return result;
   } 

   /**
    * True only for a single or a double quote.
    */
   public boolean isStringDelimit(int aChar) {
      boolean result = false;
      result = ((aChar == '\'') || (aChar == '\"'));
      return result;
   } 
   
   public void run() {
      
   }
   //-------------------------------------------------------------------------
   //-- public static void main(String[] aArgArray)
   //-------------------------------------------------------------------------
   /**
      The command line entry point into the "main" application, if such a thing
   makes any sense to be a non-reusable "main" class.
   */
   public static void main( String[] aArgArray ) throws IOException {
   } //end main
   //-------------------------------------------------------------------------
} //end class

/*
 * Reads prompted lines from standard input through one shared buffered reader, with helpers that
 * prompt again until a line parses as an int or a double. The read is synchronized, so concurrent
 * callers each get a whole line.
 */
package com.nortaro.core.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.NoSuchElementException;

/*
 * Manages terminal operations default state is single line text
 * input/output.  That is, no GUI or other terminal interface support.
 */
public	class TerminalIO {
    static BufferedReader  cmdLine = new BufferedReader(new
			       InputStreamReader(System.in));

  static public String getInput(String prompt) {
    System.out.print(prompt);
    System.out.flush();
    return( readStdInputLine());
  }

  static public int getIntegerInput(String prompt) {
    boolean emptyInput = true;
    Integer iVal=null;

    while(emptyInput) {
      String input = getInput(prompt);
      // A null line means standard input has ended, so give up instead of prompting again.
      if (input == null) {
	throw new NoSuchElementException("Standard input has ended.");
      }
      try {
	// Integer.decode also takes hex and octal forms, e.g. "0x1F" gives 31 and "010" gives 8.
	iVal=Integer.decode(input);
	emptyInput=false;
      }
      catch(NumberFormatException nfx) {
	System.out.println(
          "ERROR - Invalid Entry. Must enter an integer value.");
      }
    }
    return( iVal);
  }

  static public double getDoubleInput(String prompt) {
    boolean emptyInput = true;
    Double dVal=null;

    while(emptyInput) {
      String input = getInput(prompt);
      if (input == null) {
	throw new NoSuchElementException("Standard input has ended.");
      }
      try {
	dVal=new Double(input);
	emptyInput=false;
      }
      catch(NumberFormatException nfx) {
	System.out.println(
          "ERROR - Invalid Entry. Must enter an integer value.");
      }
    }
    return( dVal);
  }

  static private synchronized String readStdInputLine() {
  	String inBuf = null;
  	try {
  	  inBuf=cmdLine.readLine();
  	}
  	catch(IOException iox) {
  	  // A read error yields an empty string, which both numeric helpers reject with an error
  	  // message before prompting again.
  	  inBuf= new String();
  	}
    return( inBuf);
  }

}

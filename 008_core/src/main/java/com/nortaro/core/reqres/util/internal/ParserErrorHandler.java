package com.nortaro.core.reqres.util.internal;

import java.util.ArrayList;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * This class is used for capturing XML validation problems..
 */
final class ParserErrorHandler implements ErrorHandler {

	/**
	 * Constructor
	 */
	ParserErrorHandler() {
		// Not thread safe. Parser owns a single instance and serializes access to it.
		mErrorsFound = false;
		mAllErrors = new ArrayList();
		mWarnings = new ArrayList();
		mErrors = new ArrayList();
		mFatalErrors = new ArrayList();
	}

	
	/**
	 * Builds a message such as "  line 12\n    message". When the input has a system ID, "
	 * URI=<id> at line 12" is used instead.
	 */
	private String getParseExceptionInfo(SAXParseException spe) {
		String info = "";
		String systemId = spe.getSystemId();
		if (systemId == null) {
			info = "  line " + spe.getLineNumber() + "\n" + "    " + spe.getMessage();
		} else {
		  	info = "  URI=" + systemId + " at line " + spe.getLineNumber() + "\n" +
		    		"    " + spe.getMessage();
		}
		return info;
	}

	
  /**
   * Warnings are recorded but never set mErrorsFound, so they alone do not fail a parse.
   */
  public void warning (SAXParseException spe) throws SAXException {
    String message = "WARNING:\n" + getParseExceptionInfo(spe);
    mWarnings.add(message);
    mAllErrors.add(message);
  }
  
  public void error (SAXParseException spe) throws SAXException {
    String message = "ERROR:\n" + getParseExceptionInfo(spe);
    mErrors.add(message);
    mAllErrors.add(message);
    mErrorsFound = true;
  }
  
  /**
   * Counted like error(), so errorsFound returns true afterwards.
   */
  public void fatalError (SAXParseException spe) throws SAXException {
    String message = "FATAL ERROR:\n" + getParseExceptionInfo(spe);
    mFatalErrors.add(message);
    mAllErrors.add(message);
    mErrorsFound = true;
  }


  /**
   * Returns <code>true</code> if any errors have been found, <code>false</code> otherwise.
   */
  public boolean errorsFound() {
    return mErrorsFound;
  }

  /**
   * Returns all of the fatal error, error, and warning messages that have been found.
   */
  public String[] getAllErrors() {
    // mAllErrors holds every kind of message in the order it was reported. Passing an array of
    // exact size fills and returns that same array.
    String[] messages = new String[mAllErrors.size()];
    return (String[]) mAllErrors.toArray(messages);
  }

  /**
   * Returns all of the fatal error messages that have been found.
   */
  public String[] getFatalErrors() {
    String[] messages = new String[mFatalErrors.size()];
    return (String[]) mFatalErrors.toArray(messages);
  }

  /**
   * Returns all of the error messages that have been found.
   */
  public String[] getErrors() {
    String[] messages = new String[mErrors.size()];
    return (String[]) mErrors.toArray(messages);
  }

  /**
   * Returns all of the warning messages that have been found.
   */
  public String[] getWarnings() {
    String[] messages = new String[mWarnings.size()];
    return (String[]) mWarnings.toArray(messages);
  }

  /**
   * Clears all errors and warnings.
   */
  public void clearErrors() {
    // All lists and the flag are reset together, so that errorsFound and the lists agree.
    mAllErrors.clear();
    mWarnings.clear();
    mErrors.clear();
    mFatalErrors.clear();
    mErrorsFound = false;
  }


  /**
   * All of the errors
   */
  private ArrayList mAllErrors;
  
  /**
   * The warnings. Won't cause validatio to fail.
   */
  private ArrayList mWarnings;
  
  /**
   * The errors. Will cause validation to fail.
   */
  private ArrayList mErrors;
  
  /**
   * The fatal validation problems. Will cause validation to fail.
   */
  private ArrayList mFatalErrors;
  
  /**
   * Indicates whether errors were found.
   */
  private boolean mErrorsFound;
}
/* end of file */

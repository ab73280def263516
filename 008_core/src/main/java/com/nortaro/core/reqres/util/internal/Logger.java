package com.nortaro.core.reqres.util.internal;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.logging.Level;

/**
 * This class logs an object mLevel.
 */
public final class Logger {
	/*
	 *  The central logging facility for this app
	 */

	
	/**
	 *  The default constructor
	 */
	private Logger() {
	}
	
	
	/**
	 * Sets the App. Currently does Nothing.
	 * @param pApp The app name
	 */
	public static void setApp(String pApp){
	}

	
	/**
	 * Returns whether the given potential log level
	 * would be logged. To save time, it can be checked
	 * beforehand calling the actual log method.
	 * @param pLevel - The level
	 * @param pClassName - The class name
	 */
	public static boolean wouldBeLogged(Level pLevel, String pClassName){
		// The logger is looked up by class name on every call, so the answer follows the current
		// logging configuration for that name and its parents. Check this first when building the
		// message itself is costly.
		return java.util.logging.Logger.getLogger(pClassName).isLoggable(pLevel);
	}


	/**
	 * Logs an object at the given log mLevel
	 * @param pLevel - The log level of the message
	 * @param pClassName - The class name of the object calling the logger
	 * @param pMethodName - The method name of the object calling the logger
	 * @param pMessage - The message to log
	 */
	public static void log(Level pLevel, String pClassName, String pMethodName, String pMessage){
		// logp records the caller's class and method as given. Otherwise the logging framework
		// would infer the caller, and that would be this wrapper.
		java.util.logging.Logger.getLogger(pClassName).logp(pLevel, pClassName, pMethodName, pMessage);
	}

	/**
	 * Logs an object at the given log mLevel
	 * @param pLevel - The log level of the message
	 * @param pClassName - The class name of the object calling the logger
	 * @param pMethodName - The method name of the object calling the logger
	 * @param pMessage - The message to log
	 * @param pThrowable - An optional throwable
	 */
	public static void log(Level pLevel, String pClassName, String pMethodName, String pMessage, Throwable pThrowable){
		// This suffix stays on the message whenever no stack trace is built below.
		String thAdd = " (Throwable was null)";
		// The stack trace text is only built when the record would be logged, so discarded records
		// cost no formatting.
		if (pThrowable != null && wouldBeLogged(pLevel, pClassName)){
			ByteArrayOutputStream bstr = new ByteArrayOutputStream();
			// The trace is printed into memory and added to the message text. The throwable is
			// also attached to the record itself at the logp call below.
			pThrowable.printStackTrace(new PrintStream(bstr));
			thAdd = "\nStack Trace:\n" + bstr.toString();
		}
			
		java.util.logging.Logger.getLogger(pClassName).logp(pLevel, pClassName, pMethodName, pMessage + thAdd, pThrowable);
	}
	
	/**
	 * Logs an object at the Severe log mLevel
	 * @param pClassName - The class name of the object calling the logger
	 * @param pMethodName - The method name of the object calling the logger
	 * @param pMessage - The message to log
	 */
	public static void severe(String pClassName, String pMethodName, String pMessage){
		// The level-named methods below only fix the Level. The forms without a throwable skip the
		// stack trace handling; the forms with one go through the five-argument log.
		log(Level.SEVERE, pClassName, pMethodName, pMessage);
	}

	
	/**
	 * Logs an Exception or Throwable at the Severe log mLevel
	 * @param pClassName - The class name of the object calling the logger
	 * @param pMethodName - The method name of the object calling the logger
	 * @param pMessage - The message to log
	 * @param pThrowable - An optional throwable
	 */
	public static void severe(String pClassName, String pMethodName, String pMessage, Throwable pThrowable){
		// A null throwable is allowed here; the message then gets the null note appended.
		log(Level.SEVERE, pClassName, pMethodName, pMessage, pThrowable);
	}


	/**
	 * Logs an object at the Warning log mLevel
	 * @param pClassName - The class name of the object calling the logger
	 * @param pMethodName - The method name of the object calling the logger
	 * @param pMessage - The message to log
	 */
	public static void warning(String pClassName, String pMethodName, String pMessage){
		log(Level.WARNING, pClassName, pMethodName, pMessage);
	}


	/**
	 * Logs an Exception or Throwable at the Warning log mLevel
	 * @param pClassName - The class name of the object calling the logger
	 * @param pMethodName - The method name of the object calling the logger
	 * @param pMessage - The message to log
	 * @param pThrowable - An optional throwable
	 */
	public static void warning(String pClassName, String pMethodName, String pMessage, Throwable pThrowable){
		log(Level.WARNING, pClassName, pMethodName, pMessage, pThrowable);
	}

	
	/**
	 * Logs an object at the Info log mLevel
	 * @param pClassName - The class name of the object calling the logger
	 * @param pMethodName - The method name of the object calling the logger
	 * @param pMessage - The message to log
	 */
	public static void info(String pClassName, String pMethodName, String pMessage){
		log(Level.INFO, pClassName, pMethodName, pMessage);
	}
	
	
	/**
	 * Logs an Exception or Throwable at the Info log mLevel
	 * @param pClassName - The class name of the object calling the logger
	 * @param pMethodName - The method name of the object calling the logger
	 * @param pMessage - The message to log
	 * @param pThrowable - An optional throwable
	 */
	public static void info(String pClassName, String pMethodName, String pMessage, Throwable pThrowable){
		log(Level.INFO, pClassName, pMethodName, pMessage, pThrowable);
	}

	
	/**
	 * Logs an object at the Config log mLevel
	 * @param pClassName - The class name of the object calling the logger
	 * @param pMethodName - The method name of the object calling the logger
	 * @param pMessage - The message to log
	 */
	public static void config(String pClassName, String pMethodName, String pMessage){
		// CONFIG is below the INFO threshold of the standard logging configuration. Such records,
		// like the startup lines from JVMIdentityHolder, are dropped unless the level is lowered.
		log(Level.CONFIG, pClassName, pMethodName, pMessage);
	}
	
	
	/**
	 * Logs an Exception or Throwable at the Config log mLevel
	 * @param pClassName - The class name of the object calling the logger
	 * @param pMethodName - The method name of the object calling the logger
	 * @param pMessage - The message to log
	 * @param pThrowable - An optional throwable
	 */
	public static void config(String pClassName, String pMethodName, String pMessage, Throwable pThrowable){
		log(Level.CONFIG, pClassName, pMethodName, pMessage, pThrowable);
	}


	/**
	 * Logs an object at the Fine log mLevel
	 * @param pClassName - The class name of the object calling the logger
	 * @param pMethodName - The method name of the object calling the logger
	 * @param pMessage - The message to log
	 */
	public static void fine(String pClassName, String pMethodName, String pMessage){
		// FINE, FINER and FINEST are the detail levels. Calling wouldBeLogged first avoids
		// building expensive messages that would be dropped.
		log(Level.FINE, pClassName, pMethodName, pMessage);
	}
	
	
	/**
	 * Logs an Exception or Throwable at the Fine log mLevel
	 * @param pClassName - The class name of the object calling the logger
	 * @param pMethodName - The method name of the object calling the logger
	 * @param pMessage - The message to log
	 * @param pThrowable - An optional throwable
	 */
	public static void fine(String pClassName, String pMethodName, String pMessage, Throwable pThrowable){
		log(Level.FINE, pClassName, pMethodName, pMessage, pThrowable);
	}

	
	/**
	 * Logs an object at the Finer log mLevel
	 * @param pClassName - The class name of the object calling the logger
	 * @param pMethodName - The method name of the object calling the logger
	 * @param pMessage - The message to log
	 */
	public static void finer(String pClassName, String pMethodName, String pMessage){
		log(Level.FINER, pClassName, pMethodName, pMessage);
	}


	/**
	 * Logs an Exception or Throwable at the Finer log mLevel
	 * @param pClassName - The class name of the object calling the logger
	 * @param pMethodName - The method name of the object calling the logger
	 * @param pMessage - The message to log
	 * @param pThrowable - An optional throwable
	 */
	public static void finer(String pClassName, String pMethodName, String pMessage, Throwable pThrowable){
		log(Level.FINER, pClassName, pMethodName, pMessage, pThrowable);
	}

	
	/**
	 * Logs an object at the Finest log level
	 * @param pClassName - The class name of the object calling the logger
	 * @param pMethodName - The method name of the object calling the logger
	 * @param pMessage - The message to log
	 */
	public static void finest(String pClassName, String pMethodName, String pMessage){
		log(Level.FINEST, pClassName, pMethodName, pMessage);
	}


	/**
	 * Logs an Exception or Throwable at the Finest log mLevel
	 * @param pClassName - The class name of the object calling the logger
	 * @param pMethodName - The method name of the object calling the logger
	 * @param pMessage - The message to log
	 * @param pThrowable - An optional throwable
	 */
	public static void finest(String pClassName, String pMethodName, String pMessage, Throwable pThrowable){
		log(Level.FINEST, pClassName, pMethodName, pMessage, pThrowable);
	}
}
/* end of file */

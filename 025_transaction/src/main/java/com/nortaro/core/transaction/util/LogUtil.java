package com.nortaro.core.transaction.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logs to the "com.nortaro.core.transaction" logger.
 */
public class LogUtil {

	private static final Logger sLogger = Logger.getLogger("com.nortaro.core.transaction");

	public static void log(Level level, String message) {
		sLogger.log(level, message);
	}

	/**
	 * Logs the message followed by the value.
	 */
	public static void log(Level level, String message, Object value) {
		if (sLogger.isLoggable(level))
			sLogger.log(level, message + value);
	}
}

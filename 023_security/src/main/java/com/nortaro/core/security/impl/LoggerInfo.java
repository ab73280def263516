package com.nortaro.core.security.impl;

/**
 * <p>The LoggerInfo class holds logger names used by the logging
 * classes in this package.</p>
 *
 */
public class LoggerInfo {
	/**
	 * Base logger name for the security package.
	 */
	public final static String LOGGER_NAME = "com.nortaro.core.security";
	/**
	 * Work group logging emanates from this logger's name.
	 */
	public final static String WorkGroup = "com.nortaro.core.security.access.workgroup";
	/**
	 * Fully Qualified Access Control logging emanates from this logger's name.
	 */
	public final static String FAC = "com.nortaro.core.security.access.fac";
	/**
	 * User Management logging emanates from this logger's name.
	 */
	public final static String USERMGT = "com.nortaro.core.security";
	/**
	 * User authentication logging emanates from this logger's name.
	 */
	public final static String USERAUTH = "com.nortaro.core.security";
}

package com.nortaro.core.reqres.executor;

/**
 * Static login utility; login currently does nothing.
 */
@SuppressWarnings("unchecked")
public class LoginUtil {

	protected static final String LOG_NAME = LoginUtil.class.getName();
	
	/**
	 * Static use only.
	 */
	private LoginUtil() {}
	
	/**
	 * Returns immediately and never throws.
	 */
	public static void login() throws ExecutorException {}
}

package com.nortaro.core.security.impl;

import java.sql.Timestamp;

/**
 * <p>The user management system needs to store dates without millisecond
 * values. The standard Timestamp class doesn't do that. This implementation
 * trims off the milliseconds.</p>
 *
 */
public class SecTimestamp extends Timestamp {
	/**
	 * Create a custom Timestamp that only stores whole seconds and not the
	 * milliseconds.
	 * @param time The time value (in milliseconds)
	 */
	public SecTimestamp(long time) {
		// Division truncates toward zero: 1234567 becomes 1234000, and -1500 becomes -1000.
		super((time/1000) * 1000);
	}
	
	/**
	 * Set the time, ensure the milliseconds are truncated off.
	 * @param time The setting for the time value.
	 */
	public void setTime(long time) {
		super.setTime((time/1000)*1000);
	}
}

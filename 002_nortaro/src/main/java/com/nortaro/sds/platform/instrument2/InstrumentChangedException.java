/*
 * Checked exception that carries only a message, with no wrapped cause.
 */
package com.nortaro.sds.platform.instrument2;

public class InstrumentChangedException extends Exception {

	public InstrumentChangedException(String msg) {
		super(msg);
	}
}

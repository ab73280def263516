/*
 * Sends warnings to its observers, skipping any message equal to the last one sent; clear sends
 * null once to show the warning is gone.
 */
package com.nortaro.sds.platform.experimentworkflow.tcpeditor;

import java.util.Observable;

public class TCPLogger extends Observable {
	
	private String old;

	public void warn(String message) {
		if (isDifferent(message)) {
			old = message;
			
			setChanged();
			
			notifyObservers(message);
		}
	}

	public void clear() {
		warn(null);
	}
	
	/**
	 * Null-safe comparison: a null message differs only when the last message was non-null.
	 */
	private boolean isDifferent(String m) {
		if (m==null) {
			return old!=null;
		}
		else {
			return !m.equals(old);
		}
	}
}

/*
 * Declares one operation, commitOutstandingChanges, for implementers to supply.
 */
package com.nortaro.sds.platform.experimentworkflow;

public interface UserEditable {
	
	public void commitOutstandingChanges () ;

}

/*
 * Gives threads and states access to the shared event dispatcher and thread manager.
 */
package com.nortaro.sds.instrument.common.dcthread;

public interface IDaemonContext {

	public EventDispatcher getEventDispatcher( );
	
	public DcThreadMgr getDcThreadMgr( );

}

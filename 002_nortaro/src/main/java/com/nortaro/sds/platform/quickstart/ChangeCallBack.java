package com.nortaro.sds.platform.quickstart;

import com.nortaro.sds.platform.tcprotocol.TCProtocol;

/**
 * Methods implemented by classes wishing to be notified of a TCProtocol 
 * change.
 * 
 *
 */
public interface ChangeCallBack {
	
	/**
	 * Called with the edited TCProtocol object.
	 * @param protocol
	 */
	public void protocolChanged(TCProtocol protocol);

}

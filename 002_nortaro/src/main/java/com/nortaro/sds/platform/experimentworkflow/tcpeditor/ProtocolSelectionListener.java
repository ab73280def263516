package com.nortaro.sds.platform.experimentworkflow.tcpeditor;

import java.util.EventListener;

/**
 * The callback carries no arguments, so implementations must look up the chosen protocol
 * themselves.
 */
public interface ProtocolSelectionListener extends EventListener {

	/**
	 * handles what has to happen when the button selection for a protocol is
	 * made by the user.
	 */
	void handleProtocolSelection();
}

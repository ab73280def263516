/*
 * Callback interface that receives each InstrumentEvent through stateChanged.
 */
package com.nortaro.sds.platform.instrument2;

import java.util.EventListener;

public interface InstrumentListener extends EventListener
{
	public void stateChanged(InstrumentEvent e);
}

package com.nortaro.core.reqres.result;

/**
 * Interface that defines the asynchrounous message listeners
 */
public interface RRMessageListener {
	public void onMessage(RRMessage message);
}

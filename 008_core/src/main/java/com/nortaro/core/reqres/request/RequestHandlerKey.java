package com.nortaro.core.reqres.request;

import com.nortaro.core.reqres.channel.RoutingIndicator;

/**
 * Key used to fetch local request handlers to handle remote requests.
 * This class identifies the class of handler required and the
 * routing indicator for the incoming remote request. 
 *
 */
final class RequestHandlerKey {

	// class of RequestHandler to create
	private Class mHandlerClass;
	// routing indicator that a RH with the associated class must handle
	private RoutingIndicator mRoutingIndicator;

	/**
	 * Initialize request handler key.
	 *
	 * @param handlerClass class of request handler to create for the routing indicator
	 * @param ri routing indicator to create request handler for
	 */
	RequestHandlerKey(Class handlerClass, RoutingIndicator ri) {
		mHandlerClass = handlerClass;
		mRoutingIndicator = ri;
	}

	/**
	 * Overridden <code>equals(Object)</code> method.
	 *
	 * @param o object instance to compare to the RequestHandlerKey
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof RequestHandlerKey)) {
			 return false;
		}
		RequestHandlerKey other = (RequestHandlerKey)o;
		// Both fields take part in equals and hashCode, keeping the two consistent for map
		// lookups. A null field throws NullPointerException.
		return mHandlerClass.equals(other.mHandlerClass) &&
		  mRoutingIndicator.equals(other.mRoutingIndicator);		
	}

	/**
	 * Overridden <code>hashCode()</code> method.
	 *
	 * @return hashcode for RequestHandlerKey
	 */
	@Override
	public int hashCode() {
		// 17 and 37 are the usual seed and multiplier for combining field hashes. The order
		// matters: the class hash is folded in before the indicator hash.
		int result = 17;
		result = 37 * result + mHandlerClass.hashCode();
		result = 37 * result + mRoutingIndicator.hashCode();
		return result;
	}


}

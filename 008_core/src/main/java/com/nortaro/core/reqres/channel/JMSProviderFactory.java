/*
 * Builds a new JMSProvider on every call by reflectively instantiating the class named in the
 * channel configuration.
 */
package com.nortaro.core.reqres.channel;

import com.nortaro.core.reqres.util.internal.Logger;

class JMSProviderFactory {
	
	
	private static final String CLASS_NAME = JMSProviderFactory.class.getName();
	
	
	public static JMSProvider getJMSProvider(ChannelConfiguration pChannelConfig) {
		String className = pChannelConfig.getJMSProvider();
		Logger.finer(CLASS_NAME, "getJMSProvider", "Instantiating JMSProvider " + className);
		try {
			// Any failure, such as an unknown class, no usable no-argument constructor, or a class
			// that is not a JMSProvider, becomes an unchecked CommunicationRTException.
			return (JMSProvider) Class.forName(className).newInstance();
		}
		catch (Exception e) {
			String msg = "Error when instantiating JMSProvider " + className;
			Logger.severe(CLASS_NAME, "getJMSProvider", msg, e);
			throw new CommunicationRTException(msg, e);
		}
	}


}

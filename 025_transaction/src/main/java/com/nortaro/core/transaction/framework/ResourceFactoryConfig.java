package com.nortaro.core.transaction.framework;

import com.nortaro.core.reqres.serviceprovider.InvocationObject;
import com.nortaro.core.transaction.TransactionException;

/**
 * Makes the resource factory that a service's configuration names under "ResourceFactory" (a
 * class implementing ResourceFactory and/or TSFactory).
 */
public class ResourceFactoryConfig {

	private static final ResourceFactoryConfig sInstance = new ResourceFactoryConfig();

	public static ResourceFactoryConfig instance() {
		return sInstance;
	}

	/**
	 * Returns the class's shared instance where it has a static getInstance(), else a new one;
	 * null when the call context names no factory.
	 */
	public Object newInstance(InvocationObject invo) {
		String name = (invo == null) ? null : (String) invo.get("ResourceFactory");
		if (name == null)
			return null;
		try {
			Class cls = Class.forName(name);
			try {
				return cls.getMethod("getInstance").invoke(null);
			} catch (NoSuchMethodException e) {
				return cls.newInstance();
			}
		} catch (Exception e) {
			throw new TransactionException("Can't create resource factory " + name + ": " + e);
		}
	}
}

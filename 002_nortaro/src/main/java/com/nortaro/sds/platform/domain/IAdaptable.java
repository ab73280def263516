package com.nortaro.sds.platform.domain;

/**
 * Adaptable interface enables an implementing type to expose other interface
 * types through an adaptor pattern.
 * 
 * <p>
 * The optional interface types enable a domain object type to expose additional
 * behaviour to enhance the core domain object functionality without adding
 * bloat to the core domain implementation.
 * </p>
 */
public interface IAdaptable {
	/**
	 * Creates a new adaptor for this domain object instance.
	 * 
	 * @param adaptorClass The class for the desired adaptor interface type.
	 * 
	 * @return The adaptor interface type instance or null if no such interface
	 *         is supported.
	 */
	Object getAdaptor(Class adaptorClass);

	/**
	 * Reports whether or not this domain object instance supports the
	 * <code>adaptorClass</code> interface type.
	 * 
	 * @param adaptorClass The class for the desired adaptor interface type.
	 * 
	 * @return true if this object supports the <code>adaptorClass</code> interface
	 *         type, false otherwise
	 */
	boolean hasAdaptor(Class adaptorClass);
}

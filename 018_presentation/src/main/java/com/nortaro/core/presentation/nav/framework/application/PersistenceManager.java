package com.nortaro.core.presentation.nav.framework.application;

/**
 * Stores and retrieves values under string keys.
 */
interface PersistenceManager
{
	/**Given a key, returns the stored value. **/
	Object getValue(String key);
	
	void setValue(String key, Object value);
}

/*
 * Contract for reading the stored policy document and writing it back as text.
 */
package com.nortaro.core.security.auth.db;

import org.xml.sax.InputSource;

public interface AuthPolicyPersistence {
	
	InputSource load();
	
	void save(String data);
}

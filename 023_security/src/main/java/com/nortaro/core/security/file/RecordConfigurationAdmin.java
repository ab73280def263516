package com.nortaro.core.security.file;

import java.util.Observer;

/**
 * <p>The RecordConfigurationAdmin interface allows implementations to
 * notify watchers when key items of the record configuration change.</p>
 *
 */
public interface RecordConfigurationAdmin {
	/**
	 * Add an observer to watch for changes in the RecordConfiguration.
	 * @param observer The observer implementation.
	 */
	void addListener ( Observer observer );
}

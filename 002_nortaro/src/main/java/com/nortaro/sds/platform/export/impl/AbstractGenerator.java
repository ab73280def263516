/*
 * Holds the master object and preferences a generator is configured with and exposes them to
 * subclasses; both stay null until their setters are called.
 */
package com.nortaro.sds.platform.export.impl;

import com.nortaro.sds.platform.export.IExportGenerator;
import com.nortaro.sds.platform.export.IExportPreference;

public abstract class AbstractGenerator implements IExportGenerator {

	private IExportPreference preferences = null;
	private Object master = null; 
	
	public void setMaster(Object object) {
		this.master = object;		
	}

	public void setPreferences(IExportPreference preferences) {
		this.preferences = preferences;
	}
	
	protected Object getMaster() {
		return this.master;
	}
	
	protected IExportPreference getPreferences() {
		return this.preferences;
	}
	
}

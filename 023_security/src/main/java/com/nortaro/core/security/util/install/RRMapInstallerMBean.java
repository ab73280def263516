/*
 * Management interface for queuing mapping config file names, then installing them.
 */
package com.nortaro.core.security.util.install;

public interface RRMapInstallerMBean {
	/**
	 * Each call appends a name to the queue and keeps duplicates.
	 */
	public void setFileName(String filename);
	
	/**
	 * Installs the queued names in order and stops at the first failure.
	 */
	public void start();

}

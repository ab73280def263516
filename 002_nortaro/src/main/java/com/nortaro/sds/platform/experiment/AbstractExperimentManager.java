/*
 * Base for experiment managers: it loads an experiment from a file through the Spring bean named
 * filePersistenceStore, derives a run ID from the file name, and gives subclasses the
 * instrumentManager bean, each lookup going through SDSApplicationContextFactory.buildContext().
 */
package com.nortaro.sds.platform.experiment;

import com.nortaro.sds.platform.instrument2.IInstrumentManager;
import com.nortaro.sds.platform.persistence.IPersistenceStore;
import com.nortaro.sds.platform.persistence.PersistenceIdentifier;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.io.File;

import org.apache.log4j.Logger;

public abstract class AbstractExperimentManager implements
		IExperimentManager {
	
	private static final Logger LOGGER = Logger.getLogger(AbstractExperimentManager.class);

	public AbstractExperimentManager() {
	}
	
	public IExperiment loadExperiment(File file) {
        IPersistenceStore store = (IPersistenceStore) SDSApplicationContextFactory.buildContext().getBean("filePersistenceStore");
        PersistenceIdentifier pi = new PersistenceIdentifier(file);
        return store.load(pi);
	}
	
	/**
	 * Strips only the last extension, so run.eds gives run and a.b.eds gives a.b; a name with no
	 * dot makes lastIndexOf return -1, and substring then throws StringIndexOutOfBoundsException.
	 */
	public String buildRunID(File experimentFile) {
		String fileName = experimentFile.getName();
		int len = fileName.lastIndexOf(".");
		return fileName.substring(0, len);
	}
	

	protected IInstrumentManager getInstrumentManager() {
		return (IInstrumentManager) SDSApplicationContextFactory.buildContext().getBean("instrumentManager");
	}
}

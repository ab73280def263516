/*
 * Picks the store used for loading by looking inside the file an identifier names. A zip archive
 * that holds the entry nortaro/sds/Manifest.mf is read by the OpenXML store, and any other archive
 * by the plain file store. Every other operation, including finding, typing, removing and all four
 * store variants, goes to the OpenXML store alone. Both delegates are created with the dispatcher
 * and share the application context provider set through it.
 */
package com.nortaro.sds.platform.persistence.impl;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.persistence.IApplicationContextProvider;
import com.nortaro.sds.platform.persistence.IPersistenceStore;
import com.nortaro.sds.platform.persistence.PersistenceException;
import com.nortaro.sds.platform.persistence.PersistenceIdentifier;
import com.nortaro.sds.platform.util.IOUtil;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipFile;

public class FilePersistenceStoreDispatcher implements IPersistenceStore {

	/**
	 * Used only when load finds an archive without the manifest entry.
	 */
	private AbstractFilePersistenceStore mFilePersistenceStore = new FilePersistenceStore();
	/**
	 * Handles loads of archives that have the manifest entry, plus every write, remove and query.
	 */
	private AbstractFilePersistenceStore mOpenXMLStore = new OpenXMLPersistenceStore();

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.persistence.IPersistenceStore#findAll()
	 */
	public Collection findAll() {
		return mOpenXMLStore.findAll();
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.persistence.IPersistenceStore#getType()
	 */
	public int getType() {
		return mOpenXMLStore.getType();
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.persistence.IPersistenceStore#load(com.nortaro.sds.platform.persistence.PersistenceIdentifier)
	 */
	public IExperiment load(final PersistenceIdentifier id) throws PersistenceException {
		// A null skip list is passed on unchanged to whichever store findStore picks.
		return load(id, null);
	}
	
	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.persistence.IPersistenceStore#load(com.nortaro.sds.platform.persistence.PersistenceIdentifier, java.util.Collection)
	 */
	public IExperiment load(final PersistenceIdentifier id, final Collection skipThese) throws PersistenceException {
		// The archive is opened in findStore only to choose a store. No stream is handed over; the
		// chosen store gets the same identifier.
		final IPersistenceStore	store = findStore(id);

		return store.load(id, skipThese);
	}

	/**
	 * Requires id.getID() to be a File, or the cast throws ClassCastException. A file that is not
	 * a readable zip archive raises IOException, which is rethrown as PersistenceException, so
	 * load has no fallback for non-archive files.
	 */
	private IPersistenceStore findStore(final PersistenceIdentifier id) {
		IPersistenceStore	store = null;
		JarFile				jf = null;

		try {
			final File	inFile = (File)id.getID();

			// false turns off signature verification, and the archive is opened read-only.
			jf = new JarFile(inFile, false, ZipFile.OPEN_READ);

			final JarEntry jarEntry = jf.getJarEntry("nortaro/sds/Manifest.mf");

			// Example: an archive holding xl/workbook.xml and nortaro/sds/Manifest.mf goes to
			// mOpenXMLStore, while one holding only the first entry goes to mFilePersistenceStore.
			store = (jarEntry == null) ? mFilePersistenceStore : mOpenXMLStore;
		}
		catch(final IOException ioe) {
			throw new PersistenceException(Messages.getString("FilePersistenceStore.4"), ioe); //$NON-NLS-1$
		}
		finally {
			// Runs on success and on failure, so the archive is released before the store is
			// returned or the exception leaves. jf is still null if the JarFile constructor threw.
			IOUtil.close(jf);
		}

		return store;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.persistence.IPersistenceStore#remove(com.nortaro.sds.platform.persistence.PersistenceIdentifier)
	 */
	public void remove(final PersistenceIdentifier id) throws PersistenceException {
		mOpenXMLStore.remove(id);
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.persistence.IPersistenceStore#store(com.nortaro.sds.platform.experiment.IExperiment)
	 */
	public PersistenceIdentifier store(final IExperiment exp) throws PersistenceException {
		return mOpenXMLStore.store(exp);
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.persistence.IPersistenceStore#store(com.nortaro.sds.platform.experiment.IExperiment, java.util.Collection)
	 */
	public PersistenceIdentifier store(final IExperiment exp, final Collection skipThese) throws PersistenceException {
		return mOpenXMLStore.store(exp, skipThese);
	}
	
	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.persistence.IPersistenceStore#store(com.nortaro.sds.platform.experiment.IExperiment, com.nortaro.sds.platform.persistence.PersistenceIdentifier)
	 */
	public PersistenceIdentifier store(final IExperiment exp, final PersistenceIdentifier id) throws Exception {
		return mOpenXMLStore.store(exp, id);
	}
	
	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.persistence.IPersistenceStore#store(com.nortaro.sds.platform.experiment.IExperiment, com.nortaro.sds.platform.persistence.PersistenceIdentifier, java.util.Collection)
	 */
	public PersistenceIdentifier store(final IExperiment exp, final PersistenceIdentifier id, final Collection skipThese) throws Exception {
		return mOpenXMLStore.store(exp, id, skipThese);
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.persistence.IPersistenceStore#setApplicationContextProvider(com.nortaro.sds.platform.persistence.IApplicationContextProvider)
	 */
	public void setApplicationContextProvider(final IApplicationContextProvider applicationContextProvider) {
		// Both stores receive the provider because load can route to either of them.
		mFilePersistenceStore.setApplicationContextProvider(applicationContextProvider);
		mOpenXMLStore.setApplicationContextProvider(applicationContextProvider);
	}
}

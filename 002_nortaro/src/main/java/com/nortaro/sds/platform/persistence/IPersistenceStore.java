/*
 * Declares storage, loading, removal and listing of experiments, with getType reporting whether
 * the store is file or database backed.
 */
package com.nortaro.sds.platform.persistence;

import com.nortaro.sds.platform.experiment.IExperiment;

import java.util.Collection;

public interface IPersistenceStore {

	/**
	 * Matches the type PersistenceIdentifier assigns to File-based identifiers; DATABASE matches
	 * ABID-based ones.
	 */
	public static final int FILE = 1;

	public static final int DATABASE = 2;

	public int getType();

	/**
	 * In AbstractPersistenceStore, overloads without an identifier go to create and those with one
	 * go to storeImpl.
	 */
	public PersistenceIdentifier store(IExperiment exp)
			throws PersistenceException;

	public PersistenceIdentifier store(IExperiment exp, Collection skipThese)
			throws PersistenceException;

	public PersistenceIdentifier store(IExperiment exp, PersistenceIdentifier id)
			throws Exception;

	public PersistenceIdentifier store(IExperiment exp,
			PersistenceIdentifier id, Collection skipThese)
			throws PersistenceException, Exception;

	public void remove(PersistenceIdentifier id) throws PersistenceException;

	public IExperiment load(PersistenceIdentifier id)
			throws PersistenceException;

	public IExperiment load(PersistenceIdentifier id, Collection skipThese)
			throws PersistenceException;

	/**
	 * Return a handle to all the experiments
	 */
	public Collection findAll();

}

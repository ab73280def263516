/*
 * Implements the public store, load and remove operations of IPersistenceStore by checking
 * arguments and then delegating to abstract create, storeImpl, loadImpl and removeImpl hooks in
 * subclasses. Each call that takes a PersistenceIdentifier first verifies that the identifier's
 * type matches this store's getType, throwing PersistenceException otherwise. Storing without an
 * identifier is refused for file stores.
 */
package com.nortaro.sds.platform.persistence;

import com.nortaro.sds.platform.experiment.IExperiment;

import java.util.Collection;

public abstract class AbstractPersistenceStore implements IPersistenceStore {

	private void checkType(PersistenceIdentifier id) {
		// A file identifier passed to a database store, or the reverse, fails here before any
		// subclass code runs.
		if (id.getType() != getType()) {
			throw new PersistenceException(
					Messages.getString("AbstractPersistenceStore.0")
							+ id.getType()
							+ Messages.getString("AbstractPersistenceStore.1")
							+ getType());
		}
	}

	public PersistenceIdentifier store(IExperiment exp)
			throws PersistenceException {
		// The cast selects the Collection overload over the PersistenceIdentifier one, since a
		// bare null would be ambiguous.
		return store(exp, (Collection) null);
	}

	public PersistenceIdentifier store(IExperiment exp, Collection skipThese)
			throws PersistenceException {
		if (getType() == FILE) {
			throw new PersistenceException(
					Messages.getString("AbstractPersistenceStore.2"));
		}
		return create(exp, skipThese);
	}

	protected abstract PersistenceIdentifier create(IExperiment exp, Collection skipThese)
			throws PersistenceException;

	public PersistenceIdentifier store(IExperiment exp, PersistenceIdentifier id)
			throws Exception {
		checkType(id);
		return storeImpl(exp, id, null);
	}

	public PersistenceIdentifier store(IExperiment exp,
			PersistenceIdentifier id, Collection skipThese) throws Exception {
		checkType(id);
		return storeImpl(exp, id, skipThese);
	}

	protected abstract PersistenceIdentifier storeImpl(IExperiment exp,
			PersistenceIdentifier id, Collection skipThese) throws PersistenceException, Exception;

	public void remove(PersistenceIdentifier id) throws PersistenceException {
		checkType(id);
		removeImpl(id);
	}

	protected abstract void removeImpl(PersistenceIdentifier id)
			throws PersistenceException;

	public IExperiment load(PersistenceIdentifier id)
			throws PersistenceException {
		return load(id, null);
	}

	public IExperiment load(PersistenceIdentifier id, Collection skipThese)
			throws PersistenceException {
		checkType(id);
		return loadImpl(id, skipThese);
	}

	protected abstract IExperiment loadImpl(PersistenceIdentifier id, Collection skipThese)
			throws PersistenceException;
}

/*
 * Hands each Transaction method on unchanged to mTransaction, returning its result and letting its
 * exceptions through. A subclass must set mTransaction before any method is called; no method
 * checks for null, so an earlier call throws NullPointerException.
 */
package com.nortaro.core.transaction.framework;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.RollbackException;
import javax.transaction.Synchronization;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.xa.XAResource;

/**
 * Transaction service provider: hands every call on to the transaction the subclass found
 * (mTransaction).
 */
public abstract class TransactionSP implements Transaction {

	/**
	 * Set by the subclass; the class itself never assigns it.
	 */
	protected Transaction mTransaction;

	/**
	 * Commit, rollback and status all act on the same mTransaction, so replacing it
	 * mid-transaction would split those calls across two transactions.
	 */
	public void commit() throws RollbackException, HeuristicMixedException,
			HeuristicRollbackException, SecurityException, IllegalStateException, SystemException {
		mTransaction.commit();
	}

	public boolean delistResource(XAResource xaRes, int flag) throws IllegalStateException, SystemException {
		return mTransaction.delistResource(xaRes, flag);
	}

	public boolean enlistResource(XAResource xaRes) throws RollbackException, IllegalStateException, SystemException {
		return mTransaction.enlistResource(xaRes);
	}

	public int getStatus() throws SystemException {
		return mTransaction.getStatus();
	}

	public void registerSynchronization(Synchronization sync) throws RollbackException,
			IllegalStateException, SystemException {
		mTransaction.registerSynchronization(sync);
	}

	public void rollback() throws IllegalStateException, SystemException {
		mTransaction.rollback();
	}

	public void setRollbackOnly() throws IllegalStateException, SystemException {
		mTransaction.setRollbackOnly();
	}
}

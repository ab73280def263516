package com.nortaro.core.transaction.service;

import java.rmi.RemoteException;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;

/**
 * UserTransactionManager is a little different with normal UserTransaction
 * interface, it needs a key to identify which Transaction the manager going to
 * operate. Because it is to be food for APLD service provider to access the UserTransaction
 * through remote. The authority of accessing UserTransaction must be protected by container,
 * here is the place to implement it.
 * 
 */
public interface UserTransactionManager {
    
    /**
     * Mirrors javax.transaction.UserTransaction, but every method also throws RemoteException so
     * implementations can be exposed as remote beans. The transaction acted on is chosen from the
     * caller's context, not passed in.
     */
    public void begin()throws NotSupportedException, SystemException, RemoteException;

    public void commit() throws RollbackException, HeuristicMixedException, HeuristicRollbackException,SecurityException,
    IllegalStateException, SystemException, RemoteException;

    public void rollback() throws IllegalStateException, SecurityException, SystemException, RemoteException;

    public void setRollbackOnly() throws IllegalStateException, SystemException, RemoteException;

    public int getStatus() throws SystemException, RemoteException;

    /**
     * Timeout is in seconds, as in UserTransaction.
     */
    public void setTransactionTimeout(int seconds) throws SystemException, RemoteException;
}

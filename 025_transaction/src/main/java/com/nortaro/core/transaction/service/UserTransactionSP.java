package com.nortaro.core.transaction.service;

import java.rmi.RemoteException;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;
import javax.transaction.UserTransaction;

/**
 * Object to represent the UserTransaction interface of javax
 * 
 * The implementation of this interface is actually UserTransactionManager, the Manager provides a set of key interface
 * to control transactions from application level. However,the Manager needs a identity key to identify which context
 * related transaction will be operate. So the Bean implementation of UserTransaction, UserTransactionSP, used 
 * UserTransactionManager to operate transaction put the burden of identify which transaction to operate to the Bean 
 * implementation.
 * 
 * The reason why here UserTransactionManager is abstract because the implementation depends on container, so 
 * implementation is envisage to be specified in child class of particular container.
 */
public abstract class UserTransactionSP implements UserTransaction{
    
    public UserTransactionSP(){}

    /**
     * Every method forwards to the container-specific manager. RemoteException becomes
     * SystemException carrying only its message, because UserTransaction declares no
     * RemoteException; the remote stack trace is not kept.
     */
    public void begin() throws NotSupportedException, SystemException{
        try {
            getUserTransactionManager().begin();
        } catch (RemoteException re) {
            throw new SystemException(re.getMessage());
        }
    }

    public void commit() throws RollbackException, HeuristicMixedException, HeuristicRollbackException,SecurityException,
            IllegalStateException, SystemException{
        try {
            getUserTransactionManager().commit();
        } catch (RemoteException re) {
            throw new SystemException(re.getMessage());
        }
    }

    public void rollback() throws IllegalStateException, SecurityException, SystemException{
        try {
            getUserTransactionManager().rollback();
        } catch (RemoteException re) {
            throw new SystemException(re.getMessage());
        }
    }

    public void setRollbackOnly() throws IllegalStateException, SystemException{
        try {
            getUserTransactionManager().setRollbackOnly();
        } catch (RemoteException re) {
            throw new SystemException(re.getMessage());
        }
    }

    public int getStatus() throws SystemException{
        try {
            return getUserTransactionManager().getStatus();
        } catch (RemoteException re) {
            throw new SystemException(re.getMessage());
        }
    }

    public void setTransactionTimeout(int seconds) throws SystemException{
        try {
            getUserTransactionManager().setTransactionTimeout(seconds);
        } catch (RemoteException re) {
            throw new SystemException(re.getMessage());
        }
    }

    /**
     * Each subclass supplies this for its container. It is called on every operation, so the
     * manager is resolved afresh each time. The manager picks the transaction from the caller's
     * context.
     */
    protected abstract UserTransactionManager getUserTransactionManager();
}

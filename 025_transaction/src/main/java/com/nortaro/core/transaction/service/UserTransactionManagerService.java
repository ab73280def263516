/*
 * Keeps a transaction open across separate calls of one user session: it begins the transaction,
 * suspends it off the thread, and parks it in a shared map keyed by a transaction context that is
 * stored in the session's UserContext. A later commit finds the context in the UserContext, takes
 * the parked Transaction from the map, resumes it on the current thread and commits it. begin must
 * come before commit in the same session. A TSFactory must be set through setTSFactory before
 * either method runs.
 */
package com.nortaro.core.transaction.service;

import com.nortaro.core.reqres.serviceprovider.ServiceCallContextHolder;
import com.nortaro.core.transaction.framework.TSFactory;
import com.nortaro.core.transaction.util.TransactionContext;
import com.nortaro.core.usercontext.UserContext;

import java.util.HashMap;
import java.util.logging.Logger;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.InvalidTransactionException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

/**
 * activeTx is static, so every instance shares one map of parked transactions, and each read or
 * write of it locks on the map itself.
 */
public class UserTransactionManagerService implements UserTransactionManager{

    /** transaction context -> Transaction */
    private static HashMap activeTx = new HashMap();
    
    private TSFactory tsFactory;
    
    public UserTransactionManagerService(){
    }
    
    /**
     * Begin a transaction. a transaction context will be allocated and 
     * return to UserContext. The context object should contain the information 
     * for get transaction objects.
     */
    public void begin()throws NotSupportedException, SystemException {
        UserContext ctx = ServiceCallContextHolder.instance().getSessionContext();
        // A context already present means this session has a parked transaction, so a second begin
        // is refused rather than overwriting it.
        Object tpc = ctx.get(TransactionContext.class);
        if(tpc!=null)
            throw new SystemException("Transaction already open!");
        TransactionManager tm = getTSFactory().getTransactionManager();
        tm.begin();
        // The context is taken after tm.begin and before suspend, while the new transaction is
        // still bound to this thread.
        tpc = getTSFactory().getTransactionContext();
        // Suspending detaches the transaction from the thread so this call can return with it
        // still open; commit resumes it later.
        Transaction tx = tm.suspend();
        ctx.put(TransactionContext.class, tpc);
        synchronized (activeTx) { activeTx.put(tpc, tx); }
    }

    protected void setTSFactory(TSFactory tsf) {
        tsFactory = tsf;
    }
    
    protected TSFactory getTSFactory(){
        return tsFactory;
    }

    public void commit() throws RollbackException, HeuristicMixedException, HeuristicRollbackException,SecurityException,
            IllegalStateException, SystemException{
        UserContext ctx = ServiceCallContextHolder.instance().getSessionContext();
        Object tpc = ctx.get(TransactionContext.class);
        if(tpc==null)
            throw new SystemException("Transaction hasn't begin!");
        Transaction tx;
        synchronized (activeTx) { tx = (Transaction)activeTx.get(tpc); }
        if(tx==null)
            throw new IllegalStateException("No transaction associates with context!");
        TransactionManager tm = getTSFactory().getTransactionManager();
        try {
            // Resuming binds the parked transaction to this thread, which must happen before
            // commit.
            tm.resume(tx);
        } catch (InvalidTransactionException te) {
            Logger.getLogger("com.nortaro.core.transaction").warning(
            "Can't resume transaction, invalid transaction");
            throw new SystemException("Can't resume transaction, invalid transaction");
        }
        tx.commit();
        // The map entry and the UserContext key are cleared only after commit returns; if commit
        // throws, both remain.
        synchronized (activeTx) { activeTx.remove(tpc); }
        ctx.remove(TransactionContext.class);
    }

    public void rollback() throws IllegalStateException, SecurityException, SystemException{}

    public void setRollbackOnly() throws IllegalStateException, SystemException{}

    public int getStatus() throws SystemException{
        return 0;
    }

    public void setTransactionTimeout(int seconds) throws SystemException{}
    
}

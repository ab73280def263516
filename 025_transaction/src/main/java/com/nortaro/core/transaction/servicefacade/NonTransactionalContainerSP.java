/*
 * Runs a service provider call with the thread's current transaction suspended, then restores that
 * transaction. preInvoke saves the thread's service call context in a ThreadLocal. invokeCall, on
 * the same thread, reads and clears it, builds a TSFactory from it to reach the
 * TransactionManager, and suspends the current transaction. It then delegates to
 * TransactionalContainerSP.invokeCall, rolls back any transaction left open, and resumes the
 * suspended one. invoke routes a call through a local bean looked up under
 * "local/LocalNonTxServiceFacadeBean".
 */
package com.nortaro.core.transaction.servicefacade;

import com.nortaro.core.reqres.serviceprovider.InvocationObject;
import com.nortaro.core.reqres.serviceprovider.ServiceCallContextHolder;
import com.nortaro.core.transaction.TransactionException;
import com.nortaro.core.transaction.framework.ResourceFactoryConfig;
import com.nortaro.core.transaction.framework.TSFactory;
import com.nortaro.core.transaction.servicefacade.j2ee.ServiceContainerSPHomeLocal;
import com.nortaro.core.transaction.servicefacade.j2ee.ServiceContainerSPLocal;
import com.nortaro.core.transaction.util.LogUtil;

import java.util.logging.Level;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.transaction.Status;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

/**
 * To invoke the Service Providers which has no interaction with JTS.
 * 
 * 
 */
public  class NonTransactionalContainerSP extends TransactionalContainerSP {

    /**
     * Per-thread hand-off of the InvocationObject from preInvoke to invokeCall; the field is
     * static, but each thread sees only its own value.
     */
    private  static ThreadLocal mResourceFactory = new ThreadLocal();
    
    public NonTransactionalContainerSP() {
        super();
    }

    protected void preInvoke(InvocationObject pInvokeObject)throws Throwable{
        InvocationObject callContext = ServiceCallContextHolder.instance().getServiceCallContext();
        mResourceFactory.set( callContext);
        super.preInvoke(pInvokeObject);
    }
    
    public Object invoke(InvocationObject invocationObject) throws Throwable {
        try {
            Context ctx = new InitialContext();
            ServiceContainerSPHomeLocal home;
            try {
                home = (ServiceContainerSPHomeLocal) ctx.lookup("local/LocalNonTxServiceFacadeBean");
            } finally {
                // The naming context is closed in finally, so it is released whether or not the
                // lookup succeeds.
                ctx.close();
            }
            ServiceContainerSPLocal localContainer = home.create();
            LogUtil.log(Level.FINER, "Non Tx Caller thread : ", Thread.currentThread().getName() );
            return localContainer.invokeSPCall(invocationObject);
        } catch (Throwable th) {
            th.printStackTrace();
            throw th;
        }
    }    

    public Object invokeCall(InvocationObject pInvocationObject) throws Throwable {
        InvocationObject callContext = (InvocationObject)mResourceFactory.get();
        LogUtil.log(Level.FINER, "CallContext : " , callContext);
        // Cleared right after reading so the thread does not carry this call's context into a
        // later call.
        mResourceFactory.set(null);
        TSFactory tsFac = (TSFactory)ResourceFactoryConfig.instance().newInstance(callContext);
        TransactionManager tm = tsFac.getTransactionManager();
        // suspend returns null when the thread has no transaction; in that case nothing is resumed
        // later.
        Transaction tx = tm.suspend();
        LogUtil.log(Level.FINER, "Suspend thread tx : " , tx);
        Object ret = null;
        boolean failed = false;
        try{
            ret = super.invokeCall(pInvocationObject);
        }catch(Throwable th){
            // failed records that the provider threw, so the finally block won't replace that
            // exception with TransactionException.
            failed = true;
            th.printStackTrace();
            throw th;
        }finally{
            Transaction ctx = tm.getTransaction();
            // The provider must end any transaction it begins. One still open here is rolled back, and
            // the call fails with TransactionException unless the provider already threw.
            boolean open = ctx != null  && ctx.getStatus() != Status.STATUS_NO_TRANSACTION;
            if (open) {
                LogUtil.log(Level.WARNING, "Service Provider should commit transaction before exit!");
                Thread.dumpStack();
                // A failing rollback is only logged, so the caller's transaction is still resumed
                // below.
                try {
                    tm.rollback();
                } catch (Exception e) {
                    LogUtil.log(Level.WARNING, "Rollback of open provider transaction failed : ", e);
                }
            }
            LogUtil.log(Level.FINER, "Resume thread tx : " , tx);
            if( tx != null)
                tm.resume(tx);
            if (open && !failed)
                throw new TransactionException("Service Provider should commit transaction before exit!");
        }
        return ret; 
    }

}

/*
 * Runs a service provider call inside a transaction that it starts and ends itself, unless the
 * call's method is excluded. invokeCall asks preTxConfig whether a transaction is wanted and
 * obtains a UserTransaction through ProxyFactory. initTransaction then begins a transaction only
 * when none is active. The call goes on to ServiceContainerSPBase, and a transaction begun here is
 * committed on success or rolled back on any Throwable. invoke routes the call through a local
 * bean found under "local/LocalServiceFacadeBean".
 */
package com.nortaro.core.transaction.servicefacade;

import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.proxy.invoke.ServiceContainerSPBase;
import com.nortaro.core.reqres.serviceprovider.InvocationObject;
import com.nortaro.core.transaction.servicefacade.j2ee.ServiceContainerSPHomeLocal;
import com.nortaro.core.transaction.servicefacade.j2ee.ServiceContainerSPLocal;
import com.nortaro.core.transaction.util.LogUtil;

import java.util.HashSet;
import java.util.StringTokenizer;
import java.util.logging.Level;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.transaction.NotSupportedException;
import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.UserTransaction;

/**
 * The container to invoke Service Providers which want to commit transaction when exit.
 * The SP will commit automatically if all actions in SP succeeds and no rollback called
 * 
 */
public class TransactionalContainerSP extends ServiceContainerSPBase {
    
    public TransactionalContainerSP() {
        super();
    }

    /**
     * Begins a transaction only when the status is NO_TRANSACTION, ROLLEDBACK or COMMITTED, and
     * returns whether it did. With an ACTIVE transaction it returns false, so the caller joins
     * that transaction and does not end it.
     */
    public static boolean initTransaction(UserTransaction ut) throws SystemException, NotSupportedException {
        boolean ret = false;
        if (ut.getStatus() == Status.STATUS_NO_TRANSACTION || ut.getStatus() == Status.STATUS_ROLLEDBACK || ut.getStatus() == Status.STATUS_COMMITTED) {
            ut.begin();            
            ret = true;
        }
        return ret;
    }   

    /**
     * Returns true when the method should run in a transaction. The "nontransmethods" entry is
     * either "*" or names separated by semicolons. With "load;find", method "save" gives true and
     * "find" gives false; with "*" every method gives false; with no entry the result is true.
     */
    public static boolean preTxConfig(InvocationObject pInvocationObject)throws Throwable{
        boolean noTranx = false;
        HashSet hs = null;
        if(pInvocationObject!=null){
            String ntm = (String)pInvocationObject.get("nontransmethods");
            LogUtil.log(Level.FINER, "nontransmethods: " ,ntm);
            if( ntm !=null ){
                hs = new HashSet();
                if( "*".equals(ntm))
                    hs.add("*");
                else{
                    StringTokenizer st = new StringTokenizer(ntm, ";");
                    while(st.hasMoreTokens()){
                        String tok = st.nextToken();
                        hs.add(tok);
                    }
                }
            }
        }
        
        // methods listed in "nontransmethods" (or all with "*") run without a transaction
        if( hs==null || ( !hs.contains(pInvocationObject.getSPMethodName()) && !hs.contains("*"))){
            LogUtil.log(Level.FINER, "start transaction for method: ",pInvocationObject.getSPMethodName() );
            noTranx = true;
        }

        return noTranx;

    
    }
    
    public Object invoke(InvocationObject invocationObject) throws Throwable {
        try {
            Context ctx = new InitialContext();
            ServiceContainerSPHomeLocal home;
            try {
                home = (ServiceContainerSPHomeLocal)ctx.lookup("local/LocalServiceFacadeBean");
            } finally {
                ctx.close();
            }
            ServiceContainerSPLocal localContainer = home.create();
            LogUtil.log(Level.FINER, "Caller thread : ", Thread.currentThread().getName());
            return localContainer.invokeSPCall(invocationObject);
        } catch (Throwable th) {
            th.printStackTrace();
            throw th;
        }
    }

    public Object invokeCall(InvocationObject pInvocationObject) throws Throwable {
        boolean noTranx = preTxConfig(pInvocationObject);
        UserTransaction ut = null;
        if(noTranx){
            // If the proxy is null, noTranx stays true but no transaction is begun, and none is
            // ended below.
            ut = (UserTransaction) ProxyFactory.instance().getSyncSPProxy(UserTransaction.class.getName());
            if(ut!=null){
                LogUtil.log(Level.FINER, "user tx status: ", String.valueOf( ut.getStatus()));
                LogUtil.log(Level.FINER, "check status from thread: ", Thread.currentThread().getName());
                LogUtil.log(Level.FINER, "start transaction for method: ",pInvocationObject.getSPMethodName() );
                // From here on, noTranx means this call began the transaction itself.
                noTranx = initTransaction(ut);
            }
        }
        Object ret = null;
        
        try{
            ret = super.invokeCall(pInvocationObject);
        }catch(Throwable th){
            if( noTranx && ut != null ){
                // Rolls back only a transaction this call began, and only if it still exists; the
                // original Throwable is then rethrown.
                if( ut.getStatus() != Status.STATUS_NO_TRANSACTION ){
                    ut.rollback();
                }    
            }
            throw th;
        }
        
        // On success, commits the transaction begun here if it is still present.
        if (noTranx && ut != null && ut.getStatus() != Status.STATUS_NO_TRANSACTION) {
            LogUtil.log(Level.FINER, "ut committing ...");
            ut.commit();
        }
        return ret; 
    }   
    
}

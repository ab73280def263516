/*
 * Session bean that drives the container-provided UserTransaction from mSessionCtx and keeps an
 * ORM Session in step with it. Each operation fetches the UserTransaction and fails with
 * SystemException when the container gives none. commit, rollback and setRollbackOnly also fetch
 * the ORM Session tied to the current user session ID. They close and detach its JDBC connection
 * and report the completion status to it, so the ORM state and the JTA transaction end together.
 * setSessionContext must run before any other method, because each one reads mSessionCtx.
 */
package com.nortaro.core.transaction.service.j2ee;

import com.nortaro.core.proxy.invoke.ServiceContainerSPBase;
import com.nortaro.core.storage.ormapping.ORException;
import com.nortaro.core.storage.ormapping.Session;
import com.nortaro.core.usercontext.UserSessionHolder;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.logging.Logger;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.UserTransaction;

import org.jboss.pool.cache.ObjectCache;

public class UserTransactionBean extends ServiceContainerSPBase implements SessionBean{

    private SessionContext mSessionCtx;
         
    public UserTransactionBean(){
    }
    
    /**
     * @see javax.ejb.SessionBean#ejbActivate()
     */
    public void ejbActivate() throws EJBException, RemoteException {
    }    
    
    /**
     * @see javax.ejb.SessionBean#ejbPassivate()
     */
    public void ejbPassivate() throws EJBException, RemoteException {
    }

    /**
     * @see javax.ejb.SessionBean#ejbRemove()
     */
    public void ejbRemove() throws EJBException, RemoteException {
    }

    /**
     * @see javax.ejb.SessionBean#setSessionContext(javax.ejb.SessionContext)
     */
    public void setSessionContext(SessionContext pSessionContext) throws EJBException,
            RemoteException {
        mSessionCtx = pSessionContext;
    }
    
    public void begin() throws NotSupportedException, SystemException{
        UserTransaction ut = mSessionCtx.getUserTransaction();
        if(ut==null)
            throw new SystemException("Not supported");
        ut.begin();            
    }
    
    private Session retrieveORSession()throws SystemException{
        // The user session ID is the key for the ORM session; without one there is no session to
        // complete, so the call fails.
        Object snId = UserSessionHolder.instance().getUserSessionID();
        if(snId==null)
            throw new SystemException("No user session available");
        ObjectCache oc = null;
        return (Session)oc.getObject(snId);
    }

    public void commit() throws RollbackException, HeuristicMixedException, HeuristicRollbackException,SecurityException,
            IllegalStateException, SystemException{
        UserTransaction ut = mSessionCtx.getUserTransaction();
        if(ut==null)
            throw new SystemException("Not supported");
        // release the session's connection before committing
        Session sn = retrieveORSession();
        // beforeCompletion runs before the connection is closed and before the JTA commit.
        sn.beforeCompletion();
        Connection cn = sn.getConnection();
        try {
            if(cn!=null)
                cn.close();
        } catch (SQLException se) {
            Logger.getLogger("com.nortaro.core.transaction").warning("Connection can't be closed");
            // If the connection can't be closed, the JTA transaction is rolled back instead of
            // committed, and the failure is reported as SystemException.
            ut.rollback();
            throw new SystemException("Connection can't be closed");
        }
        // Detaching the closed connection keeps the ORM session from using it after the
        // transaction ends.
        sn.setConnection(null, false);
        ut.commit();
        // The ORM session learns of the commit only after ut.commit returns; if commit throws,
        // afterCompletion is not called.
        sn.afterCompletion(Status.STATUS_COMMITTED);
    }

    public void rollback() throws IllegalStateException, SecurityException, SystemException{
        UserTransaction ut = mSessionCtx.getUserTransaction();
        if(ut==null)
            throw new SystemException("Not supported");
        Session sn = retrieveORSession();
        try {
            // The ORM session is rolled back and told ROLLEDBACK before the JTA rollback. If the
            // session rollback or the connection close fails, ut.rollback is still called before
            // the SystemException is thrown.
            sn.rollback();
        } catch (ORException oe) {
            Logger.getLogger("com.nortaro.core.transaction").warning("Session can't be rollback");
            ut.rollback();
            throw new SystemException("Session can't be rollback");
        }
        sn.afterCompletion(Status.STATUS_ROLLEDBACK);
        Connection cn = sn.getConnection();
        try {
            if(cn!=null)
                cn.close();
        } catch (SQLException se) {
            Logger.getLogger("com.nortaro.core.transaction").warning("Connection can't be closed");
            ut.rollback();
            throw new SystemException("Connection can't be closed");
        }
        sn.setConnection(null, false);        
        ut.rollback();        
    }

    public void setRollbackOnly() throws IllegalStateException, SystemException{
        UserTransaction ut = mSessionCtx.getUserTransaction();
        if(ut==null)
            throw new SystemException("Not supported");        
        // Unlike rollback, this path never calls ut.rollback: on a session or connection failure
        // it throws and leaves the JTA transaction as it was.
        Session sn = retrieveORSession();
        try {
            sn.rollback();
        } catch (ORException oe) {
            Logger.getLogger("com.nortaro.core.transaction").warning("Session can't be rollback");
            throw new SystemException("Session can't be rollback");
        }
        sn.afterCompletion(Status.STATUS_ROLLEDBACK);
        Connection cn = sn.getConnection();
        try {
            if(cn!=null)
                cn.close();
        } catch (SQLException se) {
            Logger.getLogger("com.nortaro.core.transaction").warning("Connection can't be closed");
            throw new SystemException("Connection can't be closed");
        }
        sn.setConnection(null, false);        
        // The ORM work is already rolled back and its connection closed, but the JTA transaction
        // is only marked, and it stays in place until it is ended.
        ut.setRollbackOnly();        
    }


    public int getStatus() throws SystemException{
        UserTransaction ut = mSessionCtx.getUserTransaction();
        if(ut==null)
            throw new SystemException("Not supported");        
        // Returns the javax.transaction.Status code from the container's UserTransaction
        // unchanged.
        return ut.getStatus();
    }

    public void setTransactionTimeout(int seconds) throws SystemException{        
        UserTransaction ut = mSessionCtx.getUserTransaction();
        if(ut==null)
            throw new SystemException("Not supported");        
        ut.setTransactionTimeout(seconds);        
    }
}

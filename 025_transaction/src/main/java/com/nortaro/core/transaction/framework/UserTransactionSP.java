/*
 * Wraps a UserTransaction that is resolved lazily, on the first call to any transaction method on
 * an instance. Resolution runs initFactory once per class to build a ResourceFactory from the
 * current service call context and to keep that context's "url". If a factory exists, it supplies
 * the delegate; otherwise the delegate is read from the invocation object. When no delegate is
 * found, every method logs and returns without acting, and getStatus reports
 * STATUS_NO_TRANSACTION. The factory and URL are static, so all instances and threads share the
 * values taken from the first context that initialised them.
 */
package com.nortaro.core.transaction.framework;

import com.nortaro.core.reqres.serviceprovider.InvocationObject;
import com.nortaro.core.reqres.serviceprovider.ServiceCallContextHolder;
import com.nortaro.core.transaction.util.LogUtil;

import java.util.logging.Level;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.UserTransaction;

public class UserTransactionSP implements UserTransaction {

	/**
	 * Stays null while no transaction is available, so each later call tries to resolve it again
	 * through initUT.
	 */
	private UserTransaction mUserTransaction;
	private static ResourceFactory mFactory = null;
	private static String mUserTransactionURL = null;
	
	/**
	 * Per-thread override: JBossResourceFactory.getUserTransaction returns this thread's value
	 * before trying any JNDI lookup.
	 */
	private static ThreadLocal mUserTx = new ThreadLocal();
	public static UserTransaction getUserTx() {
		return (UserTransaction) mUserTx.get();
	}
	public static void setUserTx(UserTransaction ut) {
		mUserTx.set(ut);
	}


	public static ResourceFactory getFactory() {
		return mFactory;
	}
	public static String getUserTransactionURL() {
		return mUserTransactionURL;
	}
	
	/**
	 * initialize resource factory.
	 * User may provide user defined implementation of resource factory.
	 */
	public static synchronized void initFactory() {
		// Synchronized, so concurrent first callers create a single factory. If the configured
		// factory comes back null, this block runs again on the next call and re-reads the url
		// from that call's context.
		if (mFactory == null) {
			InvocationObject invo = 
			ServiceCallContextHolder.instance().getServiceCallContext();
			mFactory = (ResourceFactory)
			ResourceFactoryConfig.instance().newInstance(invo);
			
			mUserTransactionURL = (String) invo.get("url");
		}
	}
	
	/**
	 * Get user transaction
	 */
	public static UserTransaction getUserTransaction() {
		initFactory();
		
		ResourceFactory rf = getFactory();
		String url = getUserTransactionURL();
		
		// The factory may still return null, for example after a failed JNDI lookup, and callers
		// then run in passive mode.
		if (rf != null) 
			return rf.getUserTransaction(url);
		
		/*
		 * Without a resource factory, fall back to the user transaction
		 * held by the invocation object.
		 */
        InvocationObject invo = 
        ServiceCallContextHolder.instance().getServiceCallContext();
		
		// The key is the UserTransaction class object, not a string name.
		return (UserTransaction) invo.get(UserTransaction.class);		
	}
	
	public void initUT() {
		mUserTransaction = getUserTransaction();
		LogUtil.log(Level.FINER, "Init user tx! ", mUserTransaction);
	}
	
	public void begin() throws NotSupportedException, SystemException {
		if (mUserTransaction == null)
			initUT();
		
		LogUtil.log(Level.FINER, "begin user tx! tid: ", 
		Thread.currentThread().getName());
		
		// Without a delegate, begin does nothing, and so the later commit or rollback calls also
		// do nothing.
		if (mUserTransaction== null) {
			LogUtil.log(Level.FINER, 
			"No user transaction find ... go passave mode ...");
			return;
		}
		// Failures are printed and logged, then rethrown to the caller.
		// The loop logs the message of each nested cause.
		try {
			mUserTransaction.begin();
		} catch (NotSupportedException e) {
			e.printStackTrace();
			throw e;
		} catch (SystemException e) {
			e.printStackTrace();
			throw e;
		} catch (Throwable e) {
			Throwable t = e;
			while (t != null) {
				t.printStackTrace();
				LogUtil.log(Level.WARNING, "Exception message : ", t.getMessage());
				t = t. getCause ();
			}
			// Unchecked throwables are rethrown unchanged. Checked ones other than the two caught
			// above are wrapped, because begin may only declare NotSupportedException and
			// SystemException.
			if (e instanceof RuntimeException) throw (RuntimeException) e;
			if (e instanceof Error) throw (Error) e;
			throw new RuntimeException(e);
		}

	}

	public void commit()
			throws RollbackException, HeuristicMixedException,
					HeuristicRollbackException, SecurityException,
					IllegalStateException, SystemException {
		if (mUserTransaction == null)
			initUT();

		LogUtil.log(Level.FINER, "commit user tx! tid: ", 
		Thread.currentThread().getName());
		
		if (mUserTransaction== null) {
			LogUtil.log(Level.FINER, 
			"No user transaction find ... go passave mode ...");
			return;
		}
		
		mUserTransaction.commit();
	}

	public void rollback() throws IllegalStateException, SecurityException, SystemException {
		if (mUserTransaction == null)
			initUT();

		LogUtil.log(Level.FINER, "rollback user tx! tid: ", 
		Thread.currentThread().getName());
		
		if (mUserTransaction== null) {
			LogUtil.log(Level.FINER, 
			"No user transaction find ... go passave mode ...");
			return;
		}
		
		mUserTransaction.rollback();
	}

	public void setRollbackOnly() throws IllegalStateException, SystemException {
		if (mUserTransaction == null)
			initUT();

		if (mUserTransaction== null) {
			LogUtil.log(Level.FINER, 
			"No user transaction find ... go passave mode ...");
			return;
		}
		
		mUserTransaction.setRollbackOnly();
	}

	public int getStatus() throws SystemException {
		if (mUserTransaction == null)
			initUT();

		if (mUserTransaction== null) {
			LogUtil.log(Level.FINER, 
			"No user transaction find ... go passave mode ...");
			// Passive mode reports that no transaction is active, rather than throwing.
			return Status.STATUS_NO_TRANSACTION;
		}
		
		return mUserTransaction.getStatus();
	}

	public void setTransactionTimeout(int i) throws SystemException {
		if (mUserTransaction == null)
			initUT();

		if (mUserTransaction== null) {
			LogUtil.log(Level.FINER, 
			"No user transaction find ... go passave mode ...");
			return;
		}
		
		mUserTransaction.setTransactionTimeout(i);
	}

}

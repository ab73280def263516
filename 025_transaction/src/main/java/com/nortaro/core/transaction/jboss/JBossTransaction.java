/*
 * Captures, at construction, the transaction bound to the current thread by the JBoss
 * TransactionManager. If the manager lookup throws, it uses the Transaction stored in the service
 * call context under the Transaction class key, and logs a warning when that is absent too.
 */
package com.nortaro.core.transaction.jboss;

import com.nortaro.core.reqres.serviceprovider.InvocationObject;
import com.nortaro.core.reqres.serviceprovider.ServiceCallContextHolder;
import com.nortaro.core.transaction.framework.TransactionSP;
import com.nortaro.core.transaction.util.LogUtil;

import java.util.logging.Level;

import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

/**
 * Transaction wrapper for JBoss.
 */
public class JBossTransaction extends TransactionSP {
	
	public JBossTransaction() {
		try {
			TransactionManager tm = 
			JBossResourceFactory.getInstance().getTransactionManager();
			if (tm != null) {
				try {
					mTransaction = tm.getTransaction();
				} catch (SystemException se) {

				}
			}
		} catch (Exception e) {
			// Reached when getTransactionManager throws, such as a TransactionException from a
			// failed JNDI lookup.
			InvocationObject invo = 
			ServiceCallContextHolder.instance().getServiceCallContext();
			
			mTransaction = (Transaction) invo.get(Transaction.class);	
			if (mTransaction == null) {
				LogUtil.log(Level.WARNING, "No transaction manager exposed!");
			}
		}
	}
}

/*
 * Supplies JBoss resources through JNDI lookups. Each lookup opens a fresh InitialContext and
 * closes it in a finally block, whether or not the lookup succeeds. Naming failures become
 * TransactionException, except in getUserTransaction, which prints the failure and returns null. A
 * thread-local UserTransaction set through UserTransactionSP takes precedence over JNDI. The
 * transaction context is not supported and comes back as null.
 */
package com.nortaro.core.transaction.jboss;

import com.nortaro.core.transaction.TransactionException;
import com.nortaro.core.transaction.framework.ResourceFactory;
import com.nortaro.core.transaction.framework.TSFactory;
import com.nortaro.core.transaction.framework.UserTransactionSP;
import com.nortaro.core.transaction.util.LogUtil;
import com.nortaro.core.transaction.util.TransactionContext;

import java.util.logging.Level;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;
import javax.transaction.TransactionManager;
import javax.transaction.UserTransaction;

public class JBossResourceFactory implements TSFactory, ResourceFactory {
	
	/**
	 * Shared instance used by JBossDataSource and JBossTransaction.
	 */
	private static JBossResourceFactory sFactory = 
	new JBossResourceFactory();
	public static JBossResourceFactory getInstance() {
		return sFactory;
	}
	
	private static String tm_url;
	private static String sender_url;
	private static String receiver_url;
	
	/**
	 * The names are static, so every construction resets them to these same JNDI names.
	 */
	public JBossResourceFactory() {
		tm_url = "java:/TransactionManager";
		sender_url = "java:/TPCSender";
		receiver_url = "java:/TPCReceiver";
	}
	/**
	 * Get transaction manager. Default 
	 * implementation tries to retrieve 
	 * transaction manager through JNDI URL
	 * <b>java:/TransactionManager</b>.
	 */
	public TransactionManager getTransactionManager() throws TransactionException {
		try {
			Context ctx = new InitialContext();
			try {
				return (TransactionManager) ctx.lookup(tm_url);
			} finally {
				ctx.close();
			}
		} catch (NamingException ne) {
			// Only the naming exception's message is carried over; the original exception is not
			// attached as a cause.
			throw new TransactionException(ne.getMessage());
		}
	}

	/**
	 * Get transaction context. <b>Not applied</b> for jboss
	 */
	public TransactionContext getTransactionContext()
			throws TransactionException {
		
		return null;
	}

	/**
	 * Get transaction sender from JNDI tree through URL 
	 * <i><b>java:/TPCSender</b></i>
	 */
	public Object getContextSender() throws TransactionException {
		try {
			Context ctx = new InitialContext();
			try {
				return ctx.lookup(sender_url);
			} finally {
				ctx.close();
			}
		} catch (NamingException ne) {
			throw new TransactionException(ne.getMessage());
		}
	}

	/**
	 * Get Transaction receiver from JNDI tree through URL
	 * <i><b>java:/TPCReceiver</b></i>
	 */
	public Object getContextReceiver() throws TransactionException {
		try {
			Context ctx = new InitialContext();
			try {
				return ctx.lookup(receiver_url);
			} finally {
				ctx.close();
			}
		} catch (NamingException ne) {
			throw new TransactionException(ne.getMessage());
		}
	}

	/**
	 * Get datasource from JBoss JNDI tree with URL.
	 */
	public DataSource getDataSource(String url) throws TransactionException {
		try {
			Context ctx = new InitialContext();
			try {
				return (DataSource) ctx.lookup(url);
			} finally {
				ctx.close();
			}
		} catch (NamingException ne) {
			// The message reports the requested url instead of the naming failure.
			throw new TransactionException(
					"Can't find data source for url : " + url);
		}
		
	}
	
	public UserTransaction getUserTransaction(String url) 
	throws TransactionException {
		
		// A value set for this thread through UserTransactionSP.setUserTx is returned as is; JNDI
		// is used only when none is set.
		UserTransaction ut = UserTransactionSP.getUserTx();
		if (ut == null) {
			try {
				Context ctx = new InitialContext();
				LogUtil.log(Level.FINER, "context environment : ", ctx.getEnvironment());
		
				try {
					ut = (UserTransaction) ctx.lookup(url);
				} finally {
					ctx.close();
				}
			} catch (NamingException ne) {
				// The failure is only printed, so ut stays null and UserTransactionSP falls into
				// passive mode.
				ne.printStackTrace();
			}
		}
		
		return ut;
	}
}

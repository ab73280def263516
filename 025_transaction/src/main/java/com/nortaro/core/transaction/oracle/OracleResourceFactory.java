/*
 * Builds Oracle UCP connection pools from domain.xml entries keyed by url. The singleton's
 * constructor parses domain.xml into a shared map and registers the Oracle JDBC driver; any
 * failure there is logged and leaves the map as far as it was filled. getDataSource turns a
 * configuration entry into a pool on first request and stores the pool in its place, so later
 * requests for the same url share one pool. The transaction manager, context, sender, receiver and
 * user transaction are all null for this factory.
 */
package com.nortaro.core.transaction.oracle;

import com.nortaro.core.transaction.TransactionException;
import com.nortaro.core.transaction.framework.DataSourceInfo;
import com.nortaro.core.transaction.framework.ResourceFactory;
import com.nortaro.core.transaction.framework.TSFactory;
import com.nortaro.core.transaction.util.DomainXMLManager;
import com.nortaro.core.transaction.util.LogUtil;
import com.nortaro.core.transaction.util.TransactionContext;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import javax.sql.DataSource;
import javax.transaction.TransactionManager;
import javax.transaction.UserTransaction;

import oracle.jdbc.OracleDriver;
import oracle.jdbc.pool.OracleDataSource;
import oracle.ucp.jdbc.PoolDataSource;
import oracle.ucp.jdbc.PoolDataSourceFactory;

public class OracleResourceFactory implements TSFactory, ResourceFactory {
	
	public static OracleResourceFactory getInstance() {
		return sFactory;
	}
	/**
	 * Must be declared above sFactory: static initialisers run in textual order, and the
	 * constructor fills this map.
	 */
	private static HashMap mDomainConf = new HashMap();

	private void setupDataSourceJNDI() {
		try {
			DomainXMLManager dConf = new DomainXMLManager();
				Map mp = 
				dConf.parseConfiguration("domain.xml");
			
			mDomainConf.putAll(mp);
			
			DriverManager.registerDriver(new OracleDriver());
			
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.log(Level.WARNING, "Fail to config datasources ",
					e.getMessage());
		}
	}
	
	private static OracleResourceFactory sFactory = new OracleResourceFactory();
	private OracleResourceFactory() {
		setupDataSourceJNDI();
	}

	public TransactionManager getTransactionManager()
			throws TransactionException {
		return null;
	}

	public TransactionContext getTransactionContext()
			throws TransactionException {
		return null;
	}

	public Object getContextSender() throws TransactionException {
		return null;
	}

	public Object getContextReceiver() throws TransactionException {
		return null;
	}
	
	/**
	 * Get connection cache with specified URL
	 * 
	 */
	public synchronized DataSource getDataSource(String url) throws TransactionException {
		Object cach = mDomainConf.get(url);
		// An url not found in domain.xml is rejected here.
		if (cach == null)
			throw new TransactionException("Bad DataSource Config");

		// Any other entry is taken as a pool built by an earlier call and returned unchanged.
		if (cach instanceof DataSourceInfo) {
			try {
				DataSourceInfo dsi = (DataSourceInfo) cach;

				PoolDataSource ds = PoolDataSourceFactory.getPoolDataSource();
				ds.setConnectionFactoryClassName(OracleDataSource.class.getName());
				ds.setURL(dsi._url);
				ds.setUser(dsi._user);
				ds.setPassword(dsi._passwd);
				
				PoolDataSource ocach = ds;
				// Limits are parsed from strings, e.g. "10" gives 10; a non-numeric value throws
				// NumberFormatException, which this method does not catch.
				ocach.setMaxPoolSize(Integer.parseInt(dsi._maximum));
				ocach.setMinPoolSize(Integer.parseInt(dsi._minimum));
				ocach.setInactiveConnectionTimeout(Integer
						.parseInt(dsi._timeout));
				
				LogUtil.log(Level.FINER, "Setup oracle connection pool : ", ocach);
				// After this swap the map holds the pool, so this branch runs at most once per
				// url.
				mDomainConf.remove(url);
				LogUtil.log(Level.FINER, "Remove/Readd URL : ", url);
				
				mDomainConf.put(url, ocach);
				
				cach = ocach;
			} catch (SQLException e) {
				throw new TransactionException("Can't config connection pool!");
			}
		}
		
		return (DataSource) cach;
	}

	public UserTransaction getUserTransaction(String url)
			throws TransactionException {
		// UserTransactionSP returns this null straight through, so with this factory configured,
		// user transactions run in passive mode.
		return null;
	}

}

package com.nortaro.core.transaction.framework;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * Data source service provider: each call first lets the subclass find its data source (init),
 * then hands the call on to it.
 */
public abstract class DataSourceSP implements DataSource {

	protected DataSource mDataSource;

	/**
	 * Sets mDataSource if it is not set yet.
	 */
	protected abstract void init();

	public Connection getConnection() throws SQLException {
		init();
		return mDataSource.getConnection();
	}

	public Connection getConnection(String user, String password) throws SQLException {
		init();
		return mDataSource.getConnection(user, password);
	}

	public PrintWriter getLogWriter() throws SQLException {
		init();
		return mDataSource.getLogWriter();
	}

	public void setLogWriter(PrintWriter out) throws SQLException {
		init();
		mDataSource.setLogWriter(out);
	}

	public void setLoginTimeout(int seconds) throws SQLException {
		init();
		mDataSource.setLoginTimeout(seconds);
	}

	public int getLoginTimeout() throws SQLException {
		init();
		return mDataSource.getLoginTimeout();
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		init();
		return mDataSource.getParentLogger();
	}

	public Object unwrap(Class iface) throws SQLException {
		init();
		return mDataSource.unwrap(iface);
	}

	public boolean isWrapperFor(Class iface) throws SQLException {
		init();
		return mDataSource.isWrapperFor(iface);
	}
}

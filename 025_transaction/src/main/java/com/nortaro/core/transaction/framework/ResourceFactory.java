package com.nortaro.core.transaction.framework;

import com.nortaro.core.transaction.TransactionException;

import javax.sql.DataSource;
import javax.transaction.UserTransaction;

/**
 * Supplies the data sources and user transactions named by a URL.
 */
public interface ResourceFactory {

	DataSource getDataSource(String url) throws TransactionException;

	UserTransaction getUserTransaction(String url) throws TransactionException;
}

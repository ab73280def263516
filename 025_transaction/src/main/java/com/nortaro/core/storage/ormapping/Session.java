package com.nortaro.core.storage.ormapping;

import java.sql.Connection;

import javax.transaction.Synchronization;

/**
 * An object-relational mapping session: works on one JDBC connection and is told before and after
 * the transaction it takes part in completes.
 */
public interface Session extends Synchronization {

	Connection getConnection();

	void setConnection(Connection connection, boolean flag);

	void rollback() throws ORException;
}

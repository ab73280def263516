/*
 * Builds the database schema from the Hibernate mapping configuration, then replaces the generated
 * unique constraint on SDS_TC_PROTOCOL with one over name and type. create opens a session from
 * the application context's session factory and runs SchemaExport on its connection. It then calls
 * changeTCProtocolUniqueConstraint on that same connection. The session and factory are closed
 * whether or not this succeeds.
 */
package com.nortaro.sds.platform.tools;

import com.nortaro.sds.platform.util.SQLUtil;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.tool.hbm2ddl.SchemaExport;

/**
 * 
 *  Utility class used to create the database schema used by
 *  the SDS application.
 *
 */
public final class SchemaCreator {

	public static void create() throws SQLException {
		Configuration cfg = (Configuration)
			SDSApplicationContextFactory.buildContext().getBean("hibernateConfiguration");

		SessionFactory factory = (SessionFactory)
			SDSApplicationContextFactory.buildContext().getBean("sessionFactory");

		Session session = factory.openSession();
		try {
			SchemaExport se = new SchemaExport(cfg, session.connection());
			se.setDelimiter(";\n");
			// With both flags true, the DDL script is printed and also executed against the
			// database.
			se.create(true, true);
			
			changeTCProtocolUniqueConstraint(session.connection());
		} finally {
			session.close();
			factory.close();
		}
	}

	public static void changeTCProtocolUniqueConstraint(Connection conn)throws SQLException {
		Statement stmt = null;
		ResultSet rset = null;
		try {
			
			stmt = conn.createStatement();
			// Looks up unique constraints ('U') on the table in the system catalog. Only the first
			// row found is dropped; finding none raises a RuntimeException.
			rset = stmt.executeQuery("SELECT CONSTRAINTNAME FROM sys.sysconstraints where tableid = ( select tableid from sys.systables where tablename= '" + "SDS_TC_PROTOCOL".toUpperCase() + "') AND TYPE = 'U'");

			if (!rset.next()) {
				throw new RuntimeException("Constraint on SDS_TC_PROTOCOL not found");
			}
			
			String constraint = rset.getString(1);
			
			stmt.execute("alter table SDS_TC_PROTOCOL drop constraint " + constraint);
		
			stmt.execute("alter table SDS_TC_PROTOCOL add constraint UC_TC_PROTOCOL_NAME_TYPE unique (name, type)");
			
		} finally {
			SQLUtil.close(rset);
			SQLUtil.close(stmt);
		}
	}
	
	/**
	 * Failures are printed rather than rethrown.
	 */
	public static void main(String[] args) {
		try {
			SchemaCreator.create();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
}

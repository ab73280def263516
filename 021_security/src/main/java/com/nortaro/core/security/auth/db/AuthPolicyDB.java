/*
 * Stores the authentication policy document as text in the DATA column of the IASEC_POLICY row
 * whose NAME is 'authentication'. load returns that text wrapped as a SAX InputSource for parsing.
 * save overwrites the text in place, and neither method creates the row. Each call takes a
 * connection from the inherited handler and releases its resources in a finally block.
 */
package com.nortaro.core.security.auth.db;

import com.nortaro.core.security.SecurityRuntimeException;
import com.nortaro.core.security.db.DBPersistence;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.xml.sax.InputSource;

public class AuthPolicyDB extends DBPersistence implements AuthPolicyPersistence {
 
 	public AuthPolicyDB() {}

	public InputSource load() {
		
        PreparedStatement stmt = null;
        Connection con = null;
        ResultSet res = null;
        
        try {
            con = mConnectionHandler.getConnection();            
            String sql = "SELECT * FROM IASEC_POLICY WHERE NAME = 'authentication'";
            stmt = con.prepareStatement(sql);
            res = stmt.executeQuery();
            // Only the first matching row is read; with no row the caller gets a
            // SecurityRuntimeException instead of an empty document.
            if (!res.next()) {
               throw new SecurityRuntimeException("No Authentication Policies found.");
            }
            return new InputSource(new StringReader(res.getString("DATA")));
        } catch (SQLException se) {
        	se.printStackTrace();
            throw new SecurityRuntimeException("Failed to load for Authentication Policies.", se);
        } finally {
        	close(res);
        	close(stmt);
            returnConnection(con);
        }
    }


	public void save(String data) {
		
        PreparedStatement stmt = null;
        Connection con = null;
        
        try {
            con = mConnectionHandler.getConnection();            
            String sql = "UPDATE IASEC_POLICY SET DATA=? WHERE NAME = 'authentication'";
            stmt = con.prepareStatement(sql);
            stmt.setString(1, data);
            
            // The row must already exist and match exactly once; zero or several updated rows both
            // fail.
            if (stmt.executeUpdate() != 1)
                throw new SecurityRuntimeException("Failed to update authentication policy. ");
        } catch (SQLException se) {
            throw new SecurityRuntimeException("Failed to update authentication policy. ", se);
        } finally {
        	close(stmt);
            returnConnection(con);
        }
    }
}

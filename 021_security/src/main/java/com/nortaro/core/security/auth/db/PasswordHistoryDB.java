/*
 * Persists each user's password history as rows of IASEC_PASSWORD_HISTORY, keyed by the string
 * form of the user ID. query reads the rows as Password objects, oldest first. update replaces the
 * stored history with a given list by deleting every row for the user and then inserting the list
 * one entry at a time. Each method opens and returns its own connection.
 */
package com.nortaro.core.security.auth.db;

import com.nortaro.core.security.DuplicateObjectException;
import com.nortaro.core.security.InvalidObjectException;
import com.nortaro.core.security.SecurityRuntimeException;
import com.nortaro.core.security.User;
import com.nortaro.core.security.db.DBPersistence;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class PasswordHistoryDB extends DBPersistence implements PasswordHistoryPersistence {

	public LinkedList query(User user) {
		PreparedStatement stmt = null;
		Connection con = null;
		ResultSet res = null;
		
		try {
			con = mConnectionHandler.getConnection();
			
			// Ordering by CREATED puts the oldest entry at the head of the list and the newest at
			// the tail, matching how new entries are appended at the tail.
			stmt = con.prepareStatement("select * from iasec_password_history where user_id = ? order by created");
			stmt.setString(1, user.getID().toString());
			res = stmt.executeQuery();			
			
			LinkedList passwords = new LinkedList();
			while(res.next()) {
				passwords.add(new Password(res.getBytes("PASSWORD"), res.getTimestamp("CREATED")));
			}
		
			return passwords;
			
		} catch (SQLException se) {
			throw new SecurityRuntimeException("Failed to get password history for user: " + user.getLoginName(), se);
		} finally {
			close(res);
			close(stmt);
			returnConnection(con);
		}
	}
	
	public void update(User user, List passwords) {
	  // Deleting first makes the stored rows match the list exactly; an empty list leaves the user
	  // with no history, and a failure during the inserts leaves only the entries inserted so far.
	  delete(user);
	  
	  // Re-insert the given password records
	  Iterator iter = passwords.iterator();
	  while(iter.hasNext()) {
	  	Password pw = (Password)iter.next();
	  	insert(user, pw);
	  }
	}
	
	public void delete(User user) {
	  PreparedStatement stmt = null;
	  Connection conn = null;
	  
	  try { 
	    String sql = "DELETE FROM IASEC_PASSWORD_HISTORY WHERE USER_ID = ?";
	    conn = mConnectionHandler.getConnection();
	    stmt = conn.prepareStatement("DELETE FROM IASEC_PASSWORD_HISTORY WHERE USER_ID = ?");
	    stmt.setString(1, user.getID().toString());
	    execute(stmt);
	  } catch(SQLException se) {
	  	se.printStackTrace();
	  	throw new SecurityRuntimeException("Failed to delete password history ", se);
	  }finally {
	  	close(stmt);
	    returnConnection(conn);
	  }
	}
	
	public void insert(User user, Password pw) {
	  PreparedStatement stmt = null;
	  Connection con = null;
	  
	  try {
	    con = mConnectionHandler.getConnection();
	    String   sql = "INSERT INTO iasec_password_history VALUES(?,?,?)";
	    stmt = con.prepareStatement(sql);
	    stmt.setString(1, user.getID().toString());	    
	    stmt.setBytes(2, pw.password);
	    // The cast requires createDate to be a java.sql.Timestamp; any other Date subclass fails
	    // here with ClassCastException.
	    stmt.setTimestamp(3, (Timestamp)pw.createDate);
	    stmt.execute();
	    stmt.close();
	  } catch (SQLException se) {
	    // Error code 1 is reported as DuplicateObjectException and 1400 as InvalidObjectException;
	    // any other SQL failure is wrapped in SecurityRuntimeException.
	    if (se.getErrorCode() == 1) {
	      throw new DuplicateObjectException("Failed to create account: " + user.getName());
	    } else if(se.getErrorCode() == 1400) {
	    	throw new InvalidObjectException("Failed to create account: " + user.getName());
	    } else {
	      throw new SecurityRuntimeException("Failed to create account: " + user.getName(), se);
	    }
	  } finally {
	  	close( stmt);
	    returnConnection(con);
	  }
	}
}

package com.nortaro.core.security.log.db;

import com.nortaro.core.security.SecurityRuntimeException;
import com.nortaro.core.security.db.DBPersistence;
import com.nortaro.core.security.impl.SecTimestamp;
import com.nortaro.core.security.log.EventLogQuery;
import com.nortaro.core.security.log.ExtendedLogRecord;
import com.nortaro.core.security.log.SecurityEventLogConfig;
import com.nortaro.core.security.log.TranslationUtil;
import com.nortaro.core.security.log.impl.LogPersistence;
import com.nortaro.core.security.log.impl.SimpleDateFormat;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

/**
 * Database-backed LogPersistence. Every method takes a connection from mConnectionHandler and
 * gives it back with returnConnection. SQLException is wrapped in SecurityRuntimeException, so
 * callers see no checked exceptions.
 */
public class LogDB  extends DBPersistence implements LogPersistence 
{
    /**
     * Inserts a log record from log.
     * @param record The log record to insert.
     */
    public void insert(ExtendedLogRecord record)
    {
        PreparedStatement stmt = null;
        Connection con = null;
        try
        {
            con = mConnectionHandler.getConnection();
            // No column list is given, so the nine values below must be bound in the table's
            // column order. Adding or reordering a column changes what each placeholder fills.
            String sql = "INSERT INTO iasec_event_log  VALUES(?,?,?,?,?,?,?,?, ?)";

            stmt = con.prepareStatement(sql);
            int i = 1;
            // Severity is stored as the Level's integer value, e.g. INFO as 800. populate turns it
            // back into a Level with Level.parse.
            stmt.setInt(i++, record.getLevel().intValue());
            stmt.setString(i++, record.getAttribute("Username"));
            // Both timestamp attributes must hold epoch milliseconds as decimal text. A missing or
            // non-numeric value makes Long.parseLong throw NumberFormatException, which is not
            // wrapped. SecurityEventLogSPImpl.insert sets Receiver_Timestamp before this call.
            stmt.setTimestamp(i++, 
                new SecTimestamp(Long.parseLong(
                record.getAttribute("Orginator_Timestamp"))));
            stmt.setString(i++, record.getAttribute("Orginator_Hostname"));
            stmt.setTimestamp(i++,  
                new SecTimestamp(Long.parseLong(
                record.getAttribute("Receiver_Timestamp"))));
            stmt.setString(i++, record.getAttribute("Receiver_Hostname"));
            // The seventh value is the localized message text, not an attribute of the record.
            String message = TranslationUtil.getLocalizedMessage(record);
            stmt.setString(i++, message);
            stmt.setString(i++, record.getAttribute("Details"));
            stmt.setString(i++, record.getAttribute("Admin_username"));
            stmt.execute();
        }
        catch (SQLException se)
        {
            throw new SecurityRuntimeException("Failed to insert logrecord", se);
        }
        finally
        {
            close(stmt);
            returnConnection(con);
        }    
    }
    /**
     * Returns all the log records.
     *
     * @return A Collection of all the log records.
     */
    public List query()
    {
        Statement stmt = null;
        ResultSet res = null;
        Connection con = null;
        try
        {
	        con = mConnectionHandler.getConnection();
	        String sql = "SELECT * FROM IASEC_EVENT_LOG order by receiver_timestamp desc ";
	        stmt = con.createStatement();
	        res = stmt.executeQuery(sql);
	
	        // At most 500 rows are read, newest receiver timestamp first, and the rest are dropped
	        // without notice.
	        List recs = new ArrayList(500);
	        ExtendedLogRecord rec = null;
	        
	        int i = 0;
	        // The counter is checked after res.next(), so the loop ends once the 500th record has
	        // been added.
	        while (res.next() && i++ < 500)
	        {
	            rec = populate(res);
	            recs.add(rec);
	        }     
	        return recs;
        }
        catch (SQLException e)
        {
            throw new SecurityRuntimeException("Failed to get users ", e);
        }    
        finally 
       	{
        	close(res);
        	close(stmt);
        	returnConnection(con);
        }
    }
    /**
     * Returns all the log records associated with the username.
     *
     * @param username The name of the user.  This can be any
     *        string that is being used as a user identifier.
     *
     * @return The Collection of all the log records associated with the username.
     */
    public List query(String username)
    {
        throw new SecurityRuntimeException("Not implemented.");
    }
    /**
     * Returns all the log records that match the criteria identified by
     * the record provided. All of the log records are returned that contain
     * attributes that are equal to the provided attributes. Additional
     * attributes that are not contained in the provided query template
     * are not taken into account.
     *
     * @param queryTemplate The template to use for finding other log records.
     *
     * @return The Collection of all matching log records.
     */
     
    public List query(ExtendedLogRecord queryTemplate)
    {
        throw new SecurityRuntimeException("Not implemented.");
    }
    /**
     * Update the SecurityEventLogConfig with the new configuration
     */
    public void update(SecurityEventLogConfig config)
    {
       PreparedStatement stmt = null;
       Connection con = null;
       try
       {
        con = mConnectionHandler.getConnection();
        String sql = "update iasec_event_log_config set log_level = ?,  " +
                     "notification_level = ?, server = ?, port = ?, from_address = ?";
        stmt = con.prepareStatement(sql);
        stmt.setString(1, config.getLoggingLevel().toString());
        stmt.setString(2, config.getNotificationLevel().toString());
        stmt.setString(3, config.getServer());
        stmt.setString(4, config.getPort());
        stmt.setString(5, config.getFromAddress());
        stmt.execute();
        // Runs on the same connection after the levels and server settings are written, and
        // replaces the whole e-mail list.
        updateEmails(config.getEmails(), con);
       }
       catch (SQLException se)
       {    
			throw new SecurityRuntimeException("Failed to insert logrecord", se);
       }
       finally
       {
           close(stmt);
           returnConnection(con);
       }      
    }
    /**
     * Gets a SecurityEventLogConfig used to configure the behaviour of the 
     * logging service.        
     *
     * @return The SecurityEventLogConfig that is used to configure the behaviour of 
     * the logging service
     */
    public  SecurityEventLogConfig getSecurityEventLogConfig()
    {
       Statement stmt = null;
       PreparedStatement stmt2 = null;
	   ResultSet res = null;
	   Connection con = null;
	   // If the config table has no row, the defaults of a new SecurityEventLogConfig are
	   // returned, and the e-mails are still read below.
	   SecurityEventLogConfig config = new SecurityEventLogConfig();
	   try
	   {
	       con = mConnectionHandler.getConnection();
	       String sql = "SELECT * FROM IASEC_EVENT_LOG_CONFIG";
	       stmt =  con.createStatement();
	       res = stmt.executeQuery(sql);
	       // Only the first row is used. Levels are written by name through Level.toString and
	       // read back with Level.parse, which throws IllegalArgumentException on an unknown name.
	       if (res.next())
	       {
	            config.setLoggingLevel(Level.parse(res.getString("log_level")));
	            config.setNotificationLevel(Level.parse(res.getString("notification_level")));
	            config.setServer(res.getString("server"));
	            config.setPort(res.getString("port"));
	            config.setFromAddress(res.getString("from_address"));
	       }
	   }
	   catch (SQLException e)
	   {
           // This try has no finally, so on failure the resources are released here. On success
           // the connection stays open for the e-mail query below, and the later finally releases
           // it.
           close(res);
           close(stmt);
           close(stmt2);
           returnConnection(con);
	       throw new SecurityRuntimeException("Failed to get event log configuration ", e);
   	   }   

       try
       {
           String sql = "SELECT * FROM IASEC_EVENT_LOG_EMAIL";
           stmt2 = con.prepareStatement(sql);
           res = stmt2.executeQuery();
	       while (res.next())
	       {
	          config.getEmails().add(res.getString("email"));
	       }  
        }
	    catch (SQLException e)
	    {
		  throw new SecurityRuntimeException("Failed to get emails ", e);
	    }      
	    finally
	    {
    	   close(res);
    	   close(stmt);
    	   close(stmt2);
    	   returnConnection(con);
	    }
	    return config;      
       
       
    }
    /**
     * Returns all the log records that match the criteria identified by
     * the record provided. All of the log records are returned that contain
     * attributes that are equal to the provided attributes. Additional
     * attributes that are not contained in the provided query template
     * are not taken into account.
     *
     * @param queryTemplate The template to use for finding other log records.
     *
     * @return The Collection of all matching log records.
     */
    public Collection query(EventLogQuery queryTemplate)
    {
        PreparedStatement stmt = null;
        ResultSet res = null;
        Connection con = null;
        try
        {
	        con = mConnectionHandler.getConnection();
	        StringBuffer sql = new StringBuffer(1000);
	        // values bound to the statement's placeholders, in order
	        List params = new ArrayList();
	        sql.append("SELECT * FROM IASEC_EVENT_LOG WHERE (");
	        Level[] levels = queryTemplate.getLevels();
	        // No levels, or ALL among them, means no severity filter. ALL is Integer.MIN_VALUE, so
	        // ">=" matches every severity.
	        if (levels.length == 0 || containsALL(levels))
	        {
	            sql.append(" severity >= ");
	            sql.append(Integer.toString(Level.ALL.intValue()));
	        }
	        else
	        {
	            // Specific levels become an OR chain, e.g. WARNING and SEVERE give "severity = 900
	            // OR severity = 1000". The surrounding parentheses make the later AND conditions
	            // apply to the whole chain.
	            sql.append(" severity = ");
	            sql.append(Integer.toString(levels[0].intValue()));
	            for (int i = 1; i < levels.length; i++)
	            {
	                sql.append(" OR severity = ");
	                sql.append(Integer.toString(levels[i].intValue()));
	            }
	        }
	        sql.append(")");
	        if (queryTemplate.getUsername() != null)
	        {
	            // This is a substring match that ignores case: the value is wrapped in % and both
	            // sides are upper-cased. Any % or _ in the value is not escaped and acts as a
	            // wildcard.
	            sql.append(" and UPPER(username) like UPPER(?)");
	            params.add("%" + queryTemplate.getUsername() + "%");
	        }
	        if (queryTemplate.getAdminUsername() != null)
	        {
	            sql.append(" and UPPER(admin_username) like UPPER(?)");
	            params.add("%" + queryTemplate.getAdminUsername() + "%");
	        }
	        if (queryTemplate.getEventName() != null)
	        {
	            // The event name must match exactly, case included.
	            sql.append(" and event_name = ?");
	            params.add(queryTemplate.getEventName());
	        }
	        // Date bounds take whole days and are put into the SQL as text. The lower bound uses the
	        // fromTime form, and the upper bound the end-of-day form, one second later. For example,
	        // an upper date of 5 March 2024 gives to_date('05-03-2024 23:59:59','DD-MM-YYYY HH24:MI:SS').
	        if (queryTemplate.getCreateDateFrom() != null)
	        {
	            SimpleDateFormat dt = 
	                new SimpleDateFormat(queryTemplate.getCreateDateFrom(), true);                 
	            sql.append(" and originator_timestamp >= to_date('" + dt.getDateString() +
	                       "'," + SimpleDateFormat.DATE_FORMAT + ")");                       
	        }
	        if (queryTemplate.getCreateDateTo() != null)
	        {
	            SimpleDateFormat dt = 
	                new SimpleDateFormat(queryTemplate.getCreateDateTo(), false);  
	            sql.append(" and originator_timestamp < to_date('" + dt.getDateString() +
	            "'," + SimpleDateFormat.DATE_FORMAT + ") + interval '1' second");
	        }
	        if (queryTemplate.getDetails() != null)
	        {
	            sql.append(" and UPPER(details) like UPPER(?)");
	            params.add("%" + queryTemplate.getDetails() + "%");
	        }
	        sql.append(" order by receiver_timestamp desc ");
	        stmt = con.prepareStatement(sql.toString());
	        // Placeholders are numbered from 1 in the order the conditions were appended, which is
	        // also the order of params. Every value is bound as a string.
	        for (int p = 0; p < params.size(); p++)
	        {
	            stmt.setString(p + 1, params.get(p).toString());
	        }
	        res = stmt.executeQuery();
	        
	        // Results are capped at 100 rows, newest receiver timestamp first.
	        List recs = new ArrayList(100);
	        ExtendedLogRecord rec = null;
	        
	        int j = 0;
	        while (res.next() && j++ < 100)
	        {
	            rec = populate(res);
	            recs.add(rec);
	        }       
	        return recs;
        }  
        catch (SQLException e)
        {
            throw new SecurityRuntimeException("Failed to get log records. ", e);
        }
        finally
        {
            close(res);
            close(stmt);
            returnConnection(con);
        }           
    }
    /**
     * Returns true if any entry is Level.ALL. An empty array gives false, and a null entry throws
     * NullPointerException.
     */
    private boolean containsALL(Level[] levels)
    {  
        for (int i = 0; i < levels.length; i++)
        {
            if (levels[i].equals(Level.ALL))
            {
                return true;
            }
        }
        return false;
    }
    /**
     * Replaces the whole e-mail table: all rows are deleted first, then each address is inserted.
     * An empty collection leaves no recipients, and duplicates are inserted as given. The caller
     * owns the connection and wraps the SQLException.
     */
    private void updateEmails(Collection emails, Connection con) throws SQLException
    {
        PreparedStatement stmt = null;
        String deleteEmail = "delete from iasec_event_log_email";
        try
        {
          stmt = con.prepareStatement(deleteEmail);
          stmt.execute();
          close(stmt);
          String sql = "insert into iasec_event_log_email values (?)";
          stmt = con.prepareStatement(sql);
          Iterator iter = emails.iterator();
          String email = null;
          while (iter.hasNext())
          {
              email = (String)iter.next();
              stmt.setString(1, email);
              stmt.execute();
          }   
        } 
        finally
        {
            close(stmt);
        }
    }

    /**
     * Builds a record from the current row. The attribute keys, including the spelling
     * "Orginator", must match those read by insert and by SecurityEventLogSPImpl. Timestamps
     * become epoch-millisecond strings, so a record that was read can be inserted again.
     */
    private ExtendedLogRecord populate(ResultSet res) throws SQLException
    {
        int level = res.getInt("SEVERITY");
        String event_name = res.getString("event_name");
        ExtendedLogRecord rec = new ExtendedLogRecord(
                    Level.parse(Integer.toString(level)), event_name);
        rec.setHostName(res.getString("originator_hostname"));
        rec.setMillis(res.getTimestamp("originator_timestamp").getTime());
        rec.addAttribute("Orginator_Timestamp", 
                Long.toString(res.getTimestamp("originator_timestamp").getTime()));
        rec.addAttribute("Orginator_Hostname", 
                res.getString("originator_hostname"));
        rec.addAttribute("Receiver_Timestamp",
                Long.toString(res.getTimestamp("receiver_timestamp").getTime()));
        rec.addAttribute("Receiver_Hostname", 
                res.getString("receiver_hostname"));
        rec.addAttribute("Username", res.getString("username"));
        rec.addAttribute("Event_Name", 
                event_name);
        rec.addAttribute("Details", res.getString("details"));
        rec.addAttribute("Admin_username", 
                res.getString("admin_username"));
        return rec;
    }    
}

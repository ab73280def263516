/*
 * Upgrades the embedded Derby database named data in place and refreshes its portal material
 * table. Both public entry points open one connection with upgrade=true and add the TAMRA and NED
 * dyes when they are missing. They then backfill and tighten the type column of the TC protocol
 * table and replace all PORTAL_MATERIALS rows with the bundled CSV. Finally they shut Derby down
 * and close the connection. The dye step needs an existing NFQ-MGB row, which both new rows
 * reference. Separately, loadKits parses a six-column material CSV into Kit objects without
 * touching the database.
 */
package com.nortaro.sds.platform.tools;

import com.nortaro.sds.platform.SDSPlatformPlugin;
import com.nortaro.sds.platform.eclipse.EclipseUtil;
import com.nortaro.sds.platform.experiment.flatwizard.model.Kit;
import com.nortaro.sds.platform.util.SQLUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.apache.log4j.Logger;

public class DBMigration
{
  private static final Logger LOGGER = Logger.getLogger(DBMigration.class);


  /**
   * Relative Derby database name, which Derby resolves against derby.system.home or, if that is
   * unset, the working directory.
   */
  private static final String DATABASE_NAME = "data";
  
  /**
   * A material row must split into exactly this many fields, mapped in order to part id, name,
   * description, href, main type and sub type.
   */
  private static final int MATERIAL_LIST_PARAM_COUNT = 6;
  private static final char MATERIAL_LIST_SEPARATOR = ',';
  private static final char MATERIAL_LIST_QUOTE = '"';

	/**
	 * Runs the same steps as migrateOne2Two, returning true from inside the try. Any failure,
	 * including a missing NFQ-MGB dye, is wrapped in DBMigrationException.
	 */
	public static boolean reloadMaterialList() throws DBMigrationException {
		Connection conn = null;
		try {
			conn = getConnection();
			migrateDye(conn);
			migrateTCProtocol(conn);
			migratePortalMaterial(conn);
			return true;
		} catch (Exception e) {
			throw new DBMigrationException("Could not migrate stepone database", e);
		}
		finally {
			// Derby reports a successful database shutdown by throwing SQLException, so that
			// exception is logged at info level rather than treated as a failure. The shutdown
			// runs whether or not the migration succeeded.
			try {
				DriverManager.getConnection("jdbc:derby:" + DATABASE_NAME + ";shutdown=true");
			}
			catch (SQLException e) {
				LOGGER.info("Closing derby connection during upgrade :", e);
			}
			SQLUtil.close(conn);
		}
	}

  public static boolean migrateOne2Two() throws DBMigrationException
  {
    Connection conn = null;
    try {
      conn = getConnection();
      migrateDye(conn);
      migrateTCProtocol(conn);
      migratePortalMaterial(conn);
    } catch (Exception e) {
      throw new DBMigrationException("Could not migrate stepone database", e);
    }
    finally {
      try {
        DriverManager.getConnection("jdbc:derby:" + DATABASE_NAME + ";shutdown=true");
      }
      catch (SQLException e) {
    	  LOGGER.info("Closing derby connection during upgrade :", e);
      }
      SQLUtil.close(conn);
    }

    return true;
  }

  private static void migrateDye(Connection conn) throws SQLException
  {
    // Looked up before any insert, so a missing NFQ-MGB dye throws before any row is added. The id
    // fills the last column of both new rows.
    String mgbId = getMGBId(conn); 
    Statement stmt = null;
    try {
      stmt = conn.createStatement();
      
      // Each insert is guarded by a lookup on nameci, so running the migration again adds no
      // duplicate dye rows.
      if (!hasDye(conn, "TAMRA")) {
        stmt.execute(
          "insert into sds_dye values (" +
          "'d2ecb7a955a540e4b94d9f94b222e0b9', " +
          "'TAMRA', " +
          "'TAMRA', " +
          "'Both', " +
          "0, " +
          "0, " +
          "'TAQMAN', " +
          "'" + mgbId + "')");
      }

      if (!hasDye(conn, "NED")) {
        stmt.execute(
          "insert into sds_dye values (" +
          "'08cbf33ef4094fb2bc37ae38eb8102fd', " +
          "'NED', " +
          "'NED', " +
          "'Reporter', " +
          "0, " +
          "0, " +
          "'TAQMAN', " +
          "'" + mgbId + "')");
      }
    }
    finally {
      SQLUtil.close(stmt);
    }
  }

  private static boolean hasDye(Connection conn, String dyeName) throws SQLException
  {
    Statement stmt = null;
    ResultSet rset = null;
    try {
      stmt = conn.createStatement();
      rset = stmt.executeQuery("select id from sds_dye where nameci = '" + dyeName + "'");
      // True when at least one row has exactly this nameci.
      return rset.next();
    }
    finally {
      SQLUtil.close(rset);
      SQLUtil.close(stmt);
    }
  }

  private static String getMGBId(Connection conn) throws SQLException
  {
    Statement stmt = null;
    ResultSet rset = null;
    try {
      stmt = conn.createStatement();
      rset = stmt.executeQuery("select id from sds_dye where nameci = 'NFQ-MGB'");
      if (rset.next()) {
        return rset.getString(1);
      }
      // Unchecked, but reloadMaterialList and migrateOne2Two catch Exception and wrap it in
      // DBMigrationException.
      throw new RuntimeException("Dye NFQ-MGB not found");
    }
    finally {
      SQLUtil.close(rset);
      SQLUtil.close(stmt);
    }
  }
  
  private static void migrateTCProtocol(Connection conn) throws SQLException
  {
    // Every row without a type gets type 'stepone' before NOT NULL is added. The alter would fail if any existing
    // row still held null.
    updateTypeAndAddCheck(conn);
    SchemaCreator.changeTCProtocolUniqueConstraint(conn);
  }
    
  private static void updateTypeAndAddCheck(Connection conn) throws SQLException
  {
    Statement stmt = null;
	try {
	  stmt = conn.createStatement();
	  stmt.execute("update " + DBConstants.TABLE_TC_PROTOCOL + " set type = 'stepone' where type is null");
	  stmt.execute("alter table "+ DBConstants.TABLE_TC_PROTOCOL + " alter column type NOT NULL");
    }
	finally {
	  SQLUtil.close(stmt);
	}
  }
  
  private static void migratePortalMaterial(Connection conn) throws SQLException, IOException
  {
	  // Deleting first makes the import a full replacement, because the import call passes replace
	  // flag 0 and therefore appends.
	  emptyPortalMaterialTable(conn);
	  importPortalMaterial(conn);
  }
  
  private static void importPortalMaterial(Connection conn) throws SQLException, IOException {
	PreparedStatement ps = null;
	try {
		ps = conn.prepareStatement(DBConstants.SQL_IMPORT_PORTAL_MATERIAL);
		// Resolves the CSV bundled with the plugin to a local path, which becomes the file name
		// parameter of the import call.
		String fileNameWithPath = EclipseUtil.toLocalFile("config/portal_materials.csv", SDSPlatformPlugin.getDefault());
		ps.setString(1, fileNameWithPath);
		ps.executeUpdate();
	} finally {
		SQLUtil.close(ps);
	}
  }

  /**
   * Returns null when the row does not yield exactly six fields, so callers must check the result.
   */
  private static Kit createKit(String txtRow) {
	Kit kit = null;
	String[] fields = extractMaterialListFields(txtRow);
	if (fields != null) {
		kit = new Kit();
		kit.setPartId(fields[0]);
		kit.setName(fields[1]);
		kit.setDescription(fields[2]);
		kit.setHref(fields[3]);
		kit.setMainType(fields[4]);
		kit.setSubType(fields[5]);
	}
	return kit;
  }

  /**
   * This extracts the fields from a CSV row where we are dealing with a possibility that
   * fields are surrounded by quotes and may contain a separator character. 
   * @param fieldRow
   * @return a string array containing the fields supplied in the correct order, or null if the
   * row is null or does not contain exactly the expected number of fields.
   */
  private static String[] extractMaterialListFields(String fieldRow) {
	  if (null != fieldRow) {
		  //remove quotes
		  // if found separator enclosed in quotes, substitute it with a newline character
		  StringBuffer sb = new StringBuffer();
		  boolean quoted = false;
		  // Each quote character toggles quoted mode and is dropped, so doubled quotes vanish. A
		  // separator inside quotes becomes a newline placeholder so that split ignores it.
		  for (int i = 0; i < fieldRow.length(); ++i) {
			  char c = fieldRow.charAt(i);
			  if (MATERIAL_LIST_QUOTE == c) {
				  quoted = !quoted;
			  }
			  else if (quoted && MATERIAL_LIST_SEPARATOR == c) {
				  sb.append('\n');
			  }
			  else {
				  sb.append(c);
			  }
		  }
		  // split with limit -1 keeps trailing empty fields, so "a,b,c,d,e," still yields six
		  // fields.
		  String substitutedFieldRow = sb.toString();		  
		  
		  //parse the fields
		  String[] params = substitutedFieldRow.split(Character.toString(MATERIAL_LIST_SEPARATOR), -1);
		  
		  //unfilter the substituted fields and trim all fields
		  for (int i = 0; i < params.length; ++i) {
			  // Example: for P1,"Kit, big",d,h,A,B the loop yields P1,Kit\n big,d,h,A,B, the split
			  // gives six fields, and this line restores "Kit, big".
			  params[i] = params[i].replace('\n', MATERIAL_LIST_SEPARATOR).trim();
		  }
			  
		  // Any other count falls through to null, for example five fields, or seven caused by an
		  // unquoted comma.
		  if (params.length == MATERIAL_LIST_PARAM_COUNT) {
			  return params;
		  }
	  }
	  return null;
  }
  
  /**
   * Returns an empty list when the file can't be opened or read. The stream opened here is closed
   * in every case.
   */
  public static Collection<Kit> loadKits(File f)
  {
    FileInputStream fis = null;
    try
    {
      fis = new FileInputStream(f);
      return loadKits(fis);
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (fis != null)
        try
        {
          fis.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
    }
    return Collections.EMPTY_LIST;
  }
  
  /**
   * Reads with the platform default charset. The stream is not closed here; the caller keeps
   * ownership of it.
   */
  public static Collection<Kit> loadKits(InputStream is)
  {
    ArrayList<Kit> kitList = new ArrayList<>();
  
    if (is != null) {
      BufferedReader br = new BufferedReader(new InputStreamReader(is));
      
      {
        String line;
        try
        {
          // Malformed lines are reported on stderr and skipped, so the list holds only rows that
          // parsed into six fields.
          while (null != (line = br.readLine()))
          {
            Kit kit = DBMigration.createKit(line);
            if (kit == null) System.err.println("Error importing line from material list: " + line);
            else {
              kitList.add(kit);
            }
          }
          return kitList;
        }
        catch (IOException e)
        {
          // After a read failure, the final return hands back the kits parsed so far.
          e.printStackTrace();
        }
      }
    }
    
    return kitList;
  }

  private static void emptyPortalMaterialTable(Connection conn) throws SQLException {
	Statement stmt = null;
	try {
		stmt = conn.createStatement();
		// Deletes every row; migratePortalMaterial refills the table immediately afterwards.
		stmt.execute("delete from PORTAL_MATERIALS");
	} finally {
		SQLUtil.close(stmt);
	}
  }

  private static Connection getConnection() throws ClassNotFoundException, SQLException
  {
    // Loads the embedded driver so that DriverManager can resolve jdbc:derby URLs.
    Class.forName("org.apache.derby.jdbc.EmbeddedDriver");
    // open the DB, let the migrator upgrade it
    return DriverManager.getConnection("jdbc:derby:" + DATABASE_NAME + ";upgrade=true");
  }

  public static void main(String[] args)
  {
    try
    {
      DBMigration.migrateOne2Two();
      System.out.println("Stepone database migration completed.");
    }
    catch (Throwable t)
    {
      t.printStackTrace();

      // Any failure prints the trace and ends the JVM with a nonzero status.
      System.exit(-1);
    }
  }
}

/*
 * Persists the audit configuration in a relational database through JDBC, using statements held in
 * AuditConfigDBStmts: the audit system and its reasons, audit groups and their data group members,
 * audit maps with one audit-info row per field of the audited type, and audit info for action
 * groups. Most public methods borrow a connection from mConnectionHandler, hand it to a private
 * helper that takes the Connection, and give it back with returnConnection in a finally block.
 * Rows are versioned by ID plus major and minor version and carry a status. Queries mostly ask for
 * status CURRENT, and the delete methods set OBSOLETE and update the row rather than removing it.
 * Loading maps and action group infos resolves the referenced type, audit group and action group
 * through further queries, some on fresh connections. SQL errors are turned into unchecked
 * exceptions: error code 1 becomes DuplicateObjectException, 1400 becomes InvalidObjectException,
 * and anything else becomes AuditRuntimeException.
 */
package com.nortaro.core.audit.db;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.abid.ABIDFormatException;
import com.nortaro.core.audit.ActionGroupAuditInfo;
import com.nortaro.core.audit.ActionGroupInfo;
import com.nortaro.core.audit.AuditGroup;
import com.nortaro.core.audit.AuditInfo;
import com.nortaro.core.audit.AuditMap;
import com.nortaro.core.audit.AuditReasons;
import com.nortaro.core.audit.AuditRuntimeException;
import com.nortaro.core.audit.AuditSystem;
import com.nortaro.core.audit.FieldAuditInfo;
import com.nortaro.core.audit.SimpleFieldInfo;
import com.nortaro.core.audit.impl.ActionGroupAuditInfoImpl;
import com.nortaro.core.audit.impl.AdminActionGroupAuditInfo;
import com.nortaro.core.audit.impl.AdminAuditVersionable;
import com.nortaro.core.audit.impl.AdministratableAuditBase;
import com.nortaro.core.audit.impl.AdministratableAuditGroup;
import com.nortaro.core.audit.impl.AdministratableAuditMap;
import com.nortaro.core.audit.impl.AuditConfigPersistence;
import com.nortaro.core.audit.impl.AuditGroupImpl;
import com.nortaro.core.audit.impl.AuditMapImpl;
import com.nortaro.core.audit.impl.AuditSystemImpl;
import com.nortaro.core.audit.impl.CompositeFieldInfoImpl;
import com.nortaro.core.audit.impl.FieldAuditInfoImpl;
import com.nortaro.core.audit.impl.SimpleFieldInfoImpl;
import com.nortaro.core.audit.types.CollectionField;
import com.nortaro.core.audit.types.CompositeField;
import com.nortaro.core.audit.types.FieldDef;
import com.nortaro.core.audit.types.FieldExtension;
import com.nortaro.core.audit.types.ObjectRefField;
import com.nortaro.core.audit.types.TopLevelType;
import com.nortaro.core.audit.types.db.TypeDB;
import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.DataGroup;
import com.nortaro.core.security.DataGroupSP;
import com.nortaro.core.security.DuplicateObjectException;
import com.nortaro.core.security.InvalidObjectException;
import com.nortaro.core.security.db.DBPersistence;
import com.nortaro.core.security.fac.ActionGroup;
import com.nortaro.core.security.fac.ActionGroupSP;
import com.nortaro.core.security.impl.SecTimestamp;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;

/**
 * Relies on the DBPersistence superclass for mConnectionHandler, close and returnConnection; every
 * statement and result set opened here is closed through those helpers, and the object keeps no
 * state of its own besides the inherited connection handler.
 */
public class AuditConfigDB extends DBPersistence implements AuditConfigPersistence{
    
    /**
     * Loads the reasons stored for one audit system, identified by its ID and both versions, on
     * the caller's connection, which is left open for the caller to return. Reasons are added in
     * result-set order from the first column, with the populating flag on only during the
     * additions. No matching rows gives an empty AuditReasons object rather than null.
     */
    private AuditReasons queryAuditReasons(AuditSystem auditSystem, Connection con) throws SQLException {
        
        PreparedStatement stmt = null;
        ResultSet res = null;
        stmt = con.prepareStatement(AuditConfigDBStmts.queryAuditReasons);
        
        stmt.setString(1, auditSystem.getID().toString());
        stmt.setInt(2, auditSystem.getMajorVersion());
        stmt.setInt(3, auditSystem.getMinorVersion());
        res = stmt.executeQuery();
        
        // The object is created fresh on every call, so reasons already attached to the
        // AuditSystem are not merged in; the caller replaces them with this result.
        AuditReasons ars = new AuditReasons();
        ars.setPopulating(true);
        
        while (res.next()) {
            ars.addReason(res.getString(1));
        }
        
        ars.setPopulating(false);
        close(res);
        close(stmt);        
        
        return ars;
    }
    
    /**
     * Writes one row per reason of the system on the caller's connection, tagging each with the
     * system's ID and versions so the reasons belong to exactly that version. A null reason list
     * writes nothing and returns at once; an empty list runs no statement. Rows are only inserted
     * here, never updated or removed.
     */
    private void updateAuditReasons(AuditSystem auditSystem, Connection con) throws SQLException {
        
        AuditReasons auditReasons = auditSystem.getAuditReasons();
        
        if (auditReasons == null) {
            return;
        }
        
        PreparedStatement stmt = null;
        
        String systemID = auditSystem.getID().toString();
        int majorVersion = auditSystem.getMajorVersion();
        int minorVersion = auditSystem.getMinorVersion();
        int size = auditReasons.numReasons();        
        
        // The loop index doubles as the stored position: with two reasons the first is written
        // with position 0 and the second with position 1, which keeps their order for a later
        // read.
        for (int i = 0; i < size; ++i) {
            stmt = con.prepareStatement(AuditConfigDBStmts.insertAuditReason);
            // Each reason row gets its own freshly generated ID, separate from the system's ID
            // bound at parameter 2.
            stmt.setString(1, ABID.getOneUniqueID().toString());
            stmt.setString(2, systemID);
            stmt.setInt(3, majorVersion);
            stmt.setInt(4, minorVersion);
            stmt.setString(5, auditReasons.getReason(i));
            stmt.setInt(6, i);
            stmt.execute();
            close(stmt);        
        }
    }
   
    /**
     * Queries the the current audit system setting from the database.
     * @return AuditSystem thats the current setting in the system.
     */
    public AuditSystem queryAuditSystem() {
        PreparedStatement stmt = null;
        ResultSet res = null;
        Connection con = null;
        
        try {
            // Opens a pooled connection that the finally block returns on every path, including
            // the exception paths.
            con = mConnectionHandler.getConnection();
            stmt = con.prepareStatement(AuditConfigDBStmts.queryAuditSystem);
            // Only the system row whose status is CURRENT is requested; older or obsolete settings
            // are not returned by this method.
            stmt.setString(1, "CURRENT");           
            res = stmt.executeQuery();
            
            AuditSystem ay = null;
            
            // Each row found overwrites ay, so if several rows came back the last one would win;
            // when no row matches, ay stays null, no reasons are queried and null is returned.
            while (res.next()) {
                //there should be only one such record
                ay = new AuditSystemImpl();
                ((AdministratableAuditBase) ay).setNew(true);
                
                ((AdministratableAuditBase) ay).setID(ABID.create(res.getString(1)));
                ((AdminAuditVersionable) ay).setMajorVersion(new Integer(res.getInt(2)));
                ((AdminAuditVersionable) ay).setMinorVersion(new Integer(res.getInt(3)));
                
                // The enabled column is read as a number: exactly 1 turns auditing on, any other
                // value, 0 included, turns it off.
                if (res.getInt(4) == 1) {
                    ay.enableAuditing();
                } else {
                    ay.disableAuditing();
                }
                
                ((AdministratableAuditBase) ay).setLastModifiedDate(res.getTimestamp(5));
                
                // The audit setting version ID column may be null, for example before
                // updateAuditSettingVersion has stamped the row; the field is then left unset
                // instead of failing in ABID.create.
                if (res.getString(6) != null) {                
                    ((AdminAuditVersionable) ay).setAuditSettingVersionID(ABID.create(res.getString(6)));
                }                
                
            }
            
            close(res);
            close(stmt);        
            
            // Reasons are read on the same connection after the system statement has been closed,
            // and the new and modified flags are cleared only after the reasons are attached, so
            // the returned object looks freshly loaded and unchanged.
            if (ay != null) {
                ay.setAuditReasons(queryAuditReasons(ay, con));
                ((AdministratableAuditBase) ay).setModified(false);
                ((AdministratableAuditBase) ay).setNew(false);
            }

            return ay;
        }
        catch (SQLException e) {
            // Any SQL failure, including one while reading the reasons, is wrapped; a malformed ID
            // string in column 1 or 6 is reported separately below.
            throw new AuditRuntimeException("Failed to get audit system " ,e);
        }
        catch (ABIDFormatException fex) {
             throw new AuditRuntimeException("Invalid Audit System ABID format from DB", fex);
        }
        finally {
            close(res);
            close(stmt);
            returnConnection(con);
        }
    }
    
    /**
     * Updates the AuditSystem to the database.
     * @return AuditSystem The updated AuditSystem.
     * @throws com.nortaro.core.security.InvalidObjectException
     */
    public AuditSystem update(AuditSystem auditSystem) {
        
        Connection con = null;
        PreparedStatement stmt = null;
        
        try {
            // Only the status and a new last-modified time are sent with this statement; the ID
            // and both versions follow as parameters 3 to 5. The enabled flag and the reasons are
            // not written by this method.
            con = mConnectionHandler.getConnection();            
            stmt = con.prepareStatement(AuditConfigDBStmts.updateAuditSystem);

            stmt.setString(1, ((AdminAuditVersionable) auditSystem).getStatus());
            
            ((AdministratableAuditBase) auditSystem).setLastModifiedDate(new SecTimestamp((new Date()).getTime()));
            // The last-modified date is set to the current time on the object just before it is
            // bound, so the object and the row hold the same value; the cast to Timestamp relies
            // on that SecTimestamp being a Timestamp.
            stmt.setTimestamp(2, (Timestamp)auditSystem.getLastModifiedDate());
            
            stmt.setString(3, auditSystem.getID().toString());
            stmt.setInt(4, auditSystem.getMajorVersion());
            stmt.setInt(5, auditSystem.getMinorVersion());                
            stmt.execute();
            
            ((AdministratableAuditBase) auditSystem).setModified(false);
            ((AdministratableAuditBase) auditSystem).setNew(false);
            close(stmt);                   
            
            return auditSystem;
        }
        catch (SQLException se) {
            // Error code 1400 is reported as InvalidObjectException; every other code, 1 included,
            // is wrapped in AuditRuntimeException with the original exception as cause.
            if (se.getErrorCode() == 1400)
                throw new InvalidObjectException("Failed to update audit system");
            else                
                throw new AuditRuntimeException("Failed to update audit system", se);
        }
        finally {
            returnConnection(con);
        }        
    }
    
    /**
     * Inserts the AuditSystem to the database.
     * @return AuditSystem The inserted AuditSystem.
     * @throws com.nortaro.core.security.DuplicateObjectException
     * @throws com.nortaro.core.security.InvalidObjectException
     */
    public AuditSystem insert(AuditSystem auditSystem) {        
        
        Connection con = null;
        PreparedStatement stmt = null;
        
        try {            
            con = mConnectionHandler.getConnection();
            // Inserts the system row first and then its reason rows, all on this one connection.
            stmt = con.prepareStatement(AuditConfigDBStmts.insertAuditSystem);

            stmt.setString(1, auditSystem.getID().toString());
            stmt.setInt(2, auditSystem.getMajorVersion());
            stmt.setInt(3, auditSystem.getMinorVersion());
            
            // The enabled state is stored as 1 or 0, the same encoding queryAuditSystem reads
            // back.
            if (auditSystem.isAuditingEnabled()) {
                stmt.setInt(4, 1);
            } else {
                stmt.setInt(4, 0);
            }               
            
            ((AdministratableAuditBase) auditSystem).setLastModifiedDate(new SecTimestamp((new Date()).getTime()));
            // The row gets the current time as its last-modified date, which is also stored on the
            // object itself.
            stmt.setTimestamp(5, (Timestamp)auditSystem.getLastModifiedDate());
            stmt.setString(6, ((AdminAuditVersionable) auditSystem).getStatus());
            stmt.execute();
            close(stmt);
            
            // Reasons are written only after the system row exists; an SQL failure while writing
            // them comes through the same catch below, so a unique-constraint error on a reason
            // row is also reported as a duplicate audit system.
            updateAuditReasons(auditSystem, con);        
            
            ((AdministratableAuditBase) auditSystem).setModified(false);
            ((AdministratableAuditBase) auditSystem).setNew(false);
            
            return auditSystem;   
        }
        catch (SQLException se) {
            // Code 1 is treated as a unique-constraint violation and 1400 as an invalid object;
            // the flags are reset only when every insert succeeded.
            if (se.getErrorCode() == 1) //unique constraint violation
                throw new DuplicateObjectException("Failed to create audit system.");
            else if (se.getErrorCode() == 1400) 
                throw new InvalidObjectException("Failed to create audit system.");
            else
                throw new AuditRuntimeException("Failed to create audit system", se);
        }
        finally {
            returnConnection(con);
        }
    }    
    
    /**
     * Inserts one row into the setting-version table on the caller's connection and returns its
     * new ID. The row holds a fresh unique ID, the next sequential version number and the given
     * timestamp.
     */
    private ABID createAuditSettingVersion(Connection con, Timestamp timeStamp) throws SQLException {
        
        ABID versionID = ABID.getOneUniqueID();
        
        // The number is one more than the current maximum: a maximum of 4 gives version 5, and an
        // empty table, read as 0, gives version 1.
        int newversionnumber = this.getCurrentVersionNumber(con) + 1;
        
        PreparedStatement stmt = con.prepareStatement(AuditConfigDBStmts.insertAuditSettingVersion);
        
        String x = versionID.toString();
        stmt.setString(1, x);
        stmt.setInt(2, newversionnumber);
        stmt.setTimestamp(3, timeStamp);        
        
        stmt.execute();
        close(stmt);                        
        
        return versionID;        
    }
    
    /**
     * Returns the highest version number stored in the setting-version table, using the caller's
     * connection; statement and result set are closed in the finally block even when the query
     * throws.
     */
    private int getCurrentVersionNumber(Connection con) throws SQLException {
        
        int currentversion = 0;
        PreparedStatement stmt = null;
        ResultSet res = null;
        String sql = "SELECT MAX(VERSION) FROM IAAUD_SETTING_VERSION";  
        
        try {       
            stmt = con.prepareStatement(sql);
            res = stmt.executeQuery(); 
            // MAX always yields a single row, but its value is null when the table is empty; the
            // method then returns 0.
            if (res.next()) {
                Object obj = res.getObject(1);
                if (obj != null) {
                    // The cast assumes the driver reports the aggregate as a BigDecimal; intValue
                    // then turns it into the int used for the next version number.
                    BigDecimal val = (BigDecimal)obj;
                    currentversion = val.intValue();
                }
            }
        }
        finally {
            close(res);
            close(stmt);        
        }
        
        return currentversion;
    }
    
    /**
     * Updates the version number in all audit configuration elements whose status is CURRENT.
     */
    public void updateAuditSettingVersion() {

        Connection con = null; 
        PreparedStatement stmt;
        ABID versionID = null;
        
        try {
            // A new version row is created first, stamped with the current time, and its ID is
            // then written into the configuration rows below.
            con = mConnectionHandler.getConnection();           
            Date date = new Date();
            long time = date.getTime();              
            SecTimestamp timeStamp = new SecTimestamp(time);            
            
            versionID = createAuditSettingVersion(con, timeStamp);            
            
        } catch (SQLException ex) {
            // This first try has no finally, so on failure the connection is handed back here
            // before the exception is thrown; the finally block further down only covers the
            // second try.
            returnConnection(con);
            throw new AuditRuntimeException("Failed to create version for audit setting", ex);
        }
        
            stmt = null;

            try {
                // Four passes, one per table. Index 0 falls through to the default case and
                // updates the action group audit info rows; 1, 2 and 3 update the audit system,
                // audit group and audit map rows in that order.
                for (int i = 0; i < 4; ++i) {

                    switch (i) {
                        case 1: stmt = con.prepareStatement(AuditConfigDBStmts.updateAuditSystemAVID);
                        break;
                        case 2: stmt = con.prepareStatement(AuditConfigDBStmts.updateAuditGroupAVID);
                        break;
                        case 3: stmt = con.prepareStatement(AuditConfigDBStmts.updateAuditMapAVID);
                        break;
                        default: stmt = con.prepareStatement(AuditConfigDBStmts.updateActionGroupAuditInfoVID);
                    }
                    // Every row whose status is CURRENT in the chosen table receives the new
                    // version ID; rows with any other status keep the ID they had.
                    stmt.setString(1, versionID.toString());
                    stmt.setString(2, "CURRENT");
                    stmt.execute();
                    // Each pass closes its statement before the next one is prepared; the finally
                    // block closes the last statement again and returns the connection.
                    close(stmt);                   
                }
            
            } catch (SQLException se) {
                throw new AuditRuntimeException("Failed to update audit setting version id", se);                    
            } finally {
                close(stmt);
                returnConnection(con);
            }      
    }    
    
    /**
     * Inserts an AuditGroup to the database.
     * @param auditGroup the AuditGroup to be inserted to the database.
     * @return AuditGroup which is successfully inserted to the database.
     * @throws com.nortaro.core.security.DuplicateObjectException
     * @throws com.nortaro.core.security.InvalidObjectException
     */
    public AuditGroup insert(AuditGroup auditGroup) {
        
        Connection con = null;
        AuditGroupImpl existingAuditGroup = null;
        
        try {
            con = mConnectionHandler.getConnection();
            // Looks up the latest version row for this name together with its status; this lookup
            // opens its own pooled connection while con is still held.
            existingAuditGroup = (AuditGroupImpl) queryAuditGroup(auditGroup.getName());
            
            // A new row is allowed only when no group of this name exists or its latest version is
            // not CURRENT; a CURRENT group of the same name raises DuplicateObjectException.
            if (existingAuditGroup == null || !"CURRENT".equals(existingAuditGroup.getStatus())) { 
                
                // An OBSOLETE group is revived as a new version: the caller's group takes the old
                // ID and major version and the next minor version, so an obsolete 2.3 is inserted
                // as 2.4. Any other case inserts the group with the ID and versions it already
                // carries.
                if (existingAuditGroup != null && existingAuditGroup.getStatus().equals("OBSOLETE")) {
                    ((AuditGroupImpl) auditGroup).setID(existingAuditGroup.getID());
                    ((AuditGroupImpl) auditGroup).setMajorVersion(existingAuditGroup.getMajorVersion());
                    int minorVersion = existingAuditGroup.getMinorVersion().intValue() + 1;
                    ((AuditGroupImpl) auditGroup).setMinorVersion(new Integer (minorVersion));
                    auditGroup = insert(auditGroup, con);
                }
                else {                    
                    auditGroup = insert(auditGroup, con);
                }
                
                ((AdministratableAuditBase) auditGroup).setModified(false);
                ((AdministratableAuditBase) auditGroup).setNew(false);
                return auditGroup;
            } 
            else
                throw new DuplicateObjectException("Failed to create audit group: " + auditGroup.getName());
        }
        catch (SQLException se) {
            // Only the connection request can raise an SQLException here; the lookup and the
            // private insert convert their own SQL errors into runtime exceptions.
            throw new AuditRuntimeException("Error getting database conneciton", se);
        }
        finally {
            returnConnection(con);
        }
    }
    
    /**
     * Writes the group row and then one member row per data group, all on the caller's connection.
     * It does not clear the modified and new flags; each caller does that after a successful
     * insert.
     */
    private AuditGroup insert(AuditGroup auditGroup, Connection con) {

        PreparedStatement stmt = null;
        try {
            stmt = con.prepareStatement(AuditConfigDBStmts.insertAuditGroup);
            stmt.setString(1, auditGroup.getID().toString());
            stmt.setInt(2, auditGroup.getMajorVersion());
            stmt.setInt(3, auditGroup.getMinorVersion());
            stmt.setString(4, auditGroup.getName());                    

            // The named flags audit, esig and approval are stored as 1 or 0 in parameters 5, 6 and
            // 10; the loaders read exactly 1 as enabled.
            if (auditGroup.isEnabled("audit")) {
                stmt.setInt(5, 1);
            } else {
                stmt.setInt(5, 0);
            }
            if (auditGroup.isEnabled("esig")) {
                stmt.setInt(6, 1);
            } else {
                stmt.setInt(6, 0);
            }

            ((AdministratableAuditBase) auditGroup).setLastModifiedDate(new SecTimestamp((new Date()).getTime()));
            stmt.setTimestamp(7, (Timestamp)auditGroup.getLastModifiedDate());        
            stmt.setString(8, ((AdminAuditVersionable) auditGroup).getStatus());
            // The audit window text is stored as given, without any checks.
            stmt.setString(9, auditGroup.getAuditWindowText());
            if (auditGroup.isEnabled("approval")) {
                stmt.setInt(10, 1);
            }
            else {
                stmt.setInt(10, 0);
            }
            
            stmt.execute();
            close(stmt);     
            // Member rows are keyed by the group's ID and versions, so they must be written after
            // the group's final versions are set; an SQL failure here lands in the catch below and
            // is reported under the group's name.
            updateDataGroups(auditGroup, con);
            return auditGroup;
        }
        catch (SQLException se) {
            // Code 1 is treated as a unique-constraint violation and 1400 as an invalid object;
            // other codes are wrapped with the cause.
            if (se.getErrorCode() == 1) //unique constraint violation
                throw new DuplicateObjectException("Failed to create audit group: " + auditGroup.getName());
            else if (se.getErrorCode() == 1400)
                throw new InvalidObjectException("Failed to create audit group: " + auditGroup.getName());
            else
                throw new AuditRuntimeException("Failed to create audit group: " + auditGroup.getName(), se);
        }
        finally {
            close(stmt);
        }
    }    
    
    /**
     * Inserts one member row per data group of the given group, each with a fresh unique ID, the
     * group's ID and both versions, and the data group's ID and name. An empty data group
     * collection writes nothing. Because rows carry the minor version, a revived group at 2.4 gets
     * its own set of member rows, separate from those of 2.3.
     */
    private void updateDataGroups(AuditGroup auditGroup, Connection con) throws SQLException {
        PreparedStatement stmt = null;
        
        Iterator itr = auditGroup.getDataGroups().iterator();
        String auditGroupID = auditGroup.getID().toString();
        int majorVersion = auditGroup.getMajorVersion();
        int minorVersion = auditGroup.getMinorVersion();
        
        while (itr.hasNext()) {
            DataGroup dg = (DataGroup) itr.next();

            stmt = con.prepareStatement(AuditConfigDBStmts.insertAuditGroupMembers);
            stmt.setString(1, ABID.getOneUniqueID().toString());
            stmt.setString(2, auditGroupID);
            stmt.setInt(3, majorVersion);
            stmt.setInt(4, minorVersion);
            stmt.setString(5, dg.getID().toString());
            stmt.setString(6, dg.getName());
            stmt.execute();
            close(stmt);             
        }        
    }
    
    /**
     * Copies each action group audit info of the default audit group onto the given group,
     * building every copy with the ActionGroupAuditInfoImpl constructor that takes the source info
     * and the target group, and inserts it on the caller's connection. When no default group
     * exists, nothing is copied. The default group and its infos are loaded through the public
     * query methods, each on its own connection.
     */
    private void insertDefaultActionGroupInfos(AuditGroup auditGroup, Connection con) {
        
        AuditGroup defaultAuditGroup = queryDefaultAuditGroup();
        ActionGroupAuditInfo actionGroupAuditInfo;
        
        if (defaultAuditGroup != null) {
            Collection actionGroupAuditInfos = queryActionGroupAuditInfos(defaultAuditGroup);
            for (Iterator iter = actionGroupAuditInfos.iterator(); iter.hasNext(); ) {
                actionGroupAuditInfo = new ActionGroupAuditInfoImpl(
                                    (ActionGroupAuditInfo) iter.next(), auditGroup);
                insert(actionGroupAuditInfo, auditGroup, con);
            }
        }
    }
    
    /**
     * Inserts a set of AuditGroups to the database.
     * @param auditGroups the set of AuditGroups to be inserted to the database.
     * @return a set of inserted AuditGroups.
     */
    public Collection insertAuditGroups(Collection auditGroups) {  
        
        Connection con = null;
        
        try {
            // All groups are inserted on one connection in iteration order; the first failure
            // stops the loop and throws, so no result list is returned.
            con = mConnectionHandler.getConnection();
            Iterator itr = auditGroups.iterator();
            ArrayList retCol = new ArrayList();
            
            while (itr.hasNext()) {
                AuditGroup auditGroup = (AuditGroup) itr.next();
                // Unlike insert(AuditGroup), there is no lookup by name here, so an OBSOLETE group
                // is not revived and an existing CURRENT group is only detected if the database
                // reports error code 1.
                auditGroup = insert(auditGroup, con);
                
                ((AdministratableAuditBase) auditGroup).setModified(false);
                ((AdministratableAuditBase) auditGroup).setNew(false);
                retCol.add(auditGroup);
            }
            
            return retCol;
        }
        catch (SQLException se) {
            throw new AuditRuntimeException("Error getting database conneciton", se);
        }
        finally {
            returnConnection(con);
        }        
    }

    /**
     * Queries all AuditGroups with the specified name.
     * @param auditGroupName Name of the AuditGroup.
     * @return an AuditGroup with the specified name.
     */
    public AuditGroup query(String auditGroupName) {
        PreparedStatement stmt = null;
        ResultSet res = null;
        Connection con = null;
        
        try {
            con = mConnectionHandler.getConnection();
            // Selects the group with this name whose status is CURRENT; its data groups are loaded
            // on the same connection while the rows are read.
            stmt = con.prepareStatement(AuditConfigDBStmts.queryAuditGroupByName);
            stmt.setString(1, auditGroupName);
            stmt.setString(2, "CURRENT");
            res = stmt.executeQuery();

            ArrayList retCol = getAuditGroupsFromResultSet(res, con);

            close(res);
            close(stmt);        

            // No match returns null; more than one CURRENT row with this name is treated as an
            // error rather than an arbitrary pick.
            if (retCol.isEmpty()) {
                return null;
            }
            else if (retCol.size() > 1) {
                throw new AuditRuntimeException("More than one AuditGroup record was found for this audit group name");
            }
            else {
                return (AuditGroup) retCol.get(0);
            }
        }
        catch (SQLException e) {
            throw new AuditRuntimeException("Failed to get audit group by name: " + auditGroupName, e);
        }
        finally {
            close(res);
            close(stmt);   
            returnConnection(con);
        }        
    }
    
    /**
     * Returns the latest version of the named group whatever its status, with the status filled
     * in, so that insert(AuditGroup) can decide between a fresh row, a revived OBSOLETE group and
     * a duplicate. It opens and returns its own connection.
     */
    private AuditGroup queryAuditGroup(String auditGroupName) {
        PreparedStatement stmt = null;
        ResultSet res = null;
        Connection con = null;

        try {
            con = mConnectionHandler.getConnection();
            // The name is bound at all three parameter positions of this statement.
            stmt = con.prepareStatement(AuditConfigDBStmts.queryAuditGroupByNameMaxVersion);
            stmt.setString(1, auditGroupName);
            stmt.setString(2, auditGroupName);
            stmt.setString(3, auditGroupName);       
            res = stmt.executeQuery();

            // The status-aware loader is used because the caller needs the status column, which
            // the plain loader does not read.
            ArrayList retCol = getAuditGroupsFromResultSetWithStatus(res, con);

            close(res);
            close(stmt);        

            if (retCol.isEmpty()) {
                return null;
            }
            else if (retCol.size() > 1) {
                throw new AuditRuntimeException("More than one AuditGroup record was found for this audit group name");
            }
            else {
                return (AuditGroup) retCol.get(0);
            }
        }
        catch (SQLException e) {
            throw new AuditRuntimeException("Failed to get audit group by name: " + auditGroupName, e);
        }
        finally {
            close(res);
            close(stmt);   
            returnConnection(con);
        }        
    }
    
    /**
     * Turns each row into an AuditGroupImpl, using this column layout: 1 ID, 2 name, 3 audit flag,
     * 4 esig flag, 5 major version, 6 minor version, 7 last-modified date, 8 setting version ID
     * (may be null), 9 audit window text, 10 approval flag. The status column is not read. Each
     * group is completed with its data groups before it is added to the result list.
     */
    private ArrayList getAuditGroupsFromResultSet(ResultSet res, Connection con) throws SQLException {
        
        ArrayList ags = new ArrayList();
        
        while (res.next()) {
            
            AuditGroupImpl ag = new AuditGroupImpl();
            // Setters run with populating on, and the flags are reset once the row is read, so a
            // loaded group does not look new or modified.
            ag.setPopulating(true);
            
            try {
                ag.setID(ABID.create(res.getString(1)));
            }
            catch (ABIDFormatException ex) {
                // A malformed ID is reported with the group's name from column 2 so the bad row
                // can be found; the format exception itself is not attached as cause.
                throw new AuditRuntimeException("Invalid format of id for audit group: " + res.getString(2));
            }
            
            ag.setName(res.getString(2));
            
            // Each flag is enabled only for the value 1; any other value disables it.
            if (res.getInt(3) == 1) {
                ag.enable("audit");
            } else {
                ag.disable("audit");
            }
            if (res.getInt(4) == 1) {
                ag.enable("esig");
            } else {
                ag.disable("esig");
            }
            
            ag.setMajorVersion(new Integer(res.getInt(5)));
            ag.setMinorVersion(new Integer(res.getInt(6)));
            ag.setLastModifiedDate(res.getTimestamp(7));
            try {
                // A null setting version ID is allowed and leaves the field unset.
                if (res.getString(8) != null) {
                    ag.setAuditSettingVersionID(ABID.create(res.getString(8)));
                }
            }
            catch (ABIDFormatException ex) {
                throw new AuditRuntimeException("Invalid format of audit setting version id for audit group: " + res.getString(2));
            }
            ag.setAuditWindowText(res.getString(9));
            if (res.getInt(10) == 1) {
                ag.enable("approval");
            } else {
                ag.disable("approval");
            }
            
            ag.setPopulating(false);
            ag.setModified(false);
            ag.setNew(false);
            
            // The member query runs on the same connection while res is still open, so the
            // connection must allow a second open statement at the same time.
            ags.add(populateDataGroups(ag, con));
        }
        return ags;
    }
    
    /**
     * Same row mapping as getAuditGroupsFromResultSet, with one extra column: 11 holds the status,
     * which is set on the group. In the code shown here it is used only by queryAuditGroup, whose
     * statement supplies that column.
     */
    private ArrayList getAuditGroupsFromResultSetWithStatus(ResultSet res, Connection con) throws SQLException {
        
        ArrayList ags = new ArrayList();
        
        while (res.next()) {
            
            AuditGroupImpl ag = new AuditGroupImpl();
            ag.setPopulating(true);
            
            try {
                ag.setID(ABID.create(res.getString(1)));
            }
            catch (ABIDFormatException ex) {
                throw new AuditRuntimeException("Invalid format of id for audit group: " + res.getString(2));
            }
            
            ag.setName(res.getString(2));
            
            if (res.getInt(3) == 1) {
                ag.enable("audit");
            } else {
                ag.disable("audit");
            }
            if (res.getInt(4) == 1) {
                ag.enable("esig");
            } else {
                ag.disable("esig");
            }
            
            ag.setMajorVersion(new Integer(res.getInt(5)));
            ag.setMinorVersion(new Integer(res.getInt(6)));
            ag.setLastModifiedDate(res.getTimestamp(7));
            try {
                if (res.getString(8) != null) {
                    ag.setAuditSettingVersionID(ABID.create(res.getString(8)));
                }
            }
            catch (ABIDFormatException ex) {
                throw new AuditRuntimeException("Invalid format of audit setting version id for audit group: " + res.getString(2));
            }
            ag.setAuditWindowText(res.getString(9));
            if (res.getInt(10) == 1) {
                ag.enable("approval");
            } else {
                ag.disable("approval");
            }
            // The status is stored while populating is still on, together with the other loaded
            // values.
            ag.setStatus(res.getString(11));
            
            
            ag.setPopulating(false);
            ag.setModified(false);
            ag.setNew(false);
            
            ags.add(populateDataGroups(ag, con));
        }
        return ags;
    }    
    
    /**
     * Adds to the group every data group stored as its member under the group's ID and current
     * versions, using the caller's connection, and returns the same group object. Each DataGroup
     * is built from the name in column 2 and gets its ID from column 1.
     */
    private AuditGroup populateDataGroups(AuditGroup auditGroup, Connection con) throws SQLException {
        PreparedStatement stmt = null;
        ResultSet res = null;
                
        try {
            stmt = con.prepareStatement(AuditConfigDBStmts.queryAuditGroupMembers);
            stmt.setString(1, auditGroup.getID().toString());
            stmt.setInt(2, auditGroup.getMajorVersion());
            stmt.setInt(3, auditGroup.getMinorVersion());
            res = stmt.executeQuery();
            
            while (res.next()) {
                // The DataGroup is built with the stored name and an empty second argument; only
                // its name and ID come from the row.
                DataGroup dg = new DataGroup(res.getString(2), "");
               
                try {
                    dg.setID(ABID.create(res.getString(1)));
                }
                catch (ABIDFormatException ex) {
                    // A malformed data group ID is reported with the audit group's name and the
                    // format exception as cause.
                    throw new AuditRuntimeException("Invalid format of data group id for audit group: " + auditGroup.getName(), ex);
                }
                
                ((AdministratableAuditGroup) auditGroup).setPopulating(true);
                auditGroup.addDataGroup(dg);
                ((AdministratableAuditGroup) auditGroup).setPopulating(false);
            }
            close(res);
            close(stmt);        
            
            return auditGroup;
        }
        finally {
            close(res);
            close(stmt);            
        }
    }

    /**
     * Queries all AuditGroups with the specified AuditGroupID.
     * @param auditGroupID ABID of the AuditGroup.
     * @return an AuditGroup with the specified ABID.
     */    
    public AuditGroup query(ABID auditGroupID) {
        PreparedStatement stmt = null;
        ResultSet res = null;
        Connection con = null;
        
        try {
            con = mConnectionHandler.getConnection();
            // Selects the CURRENT row with this group ID, loads its data groups on the same
            // connection, and checks that at most one row came back.
            stmt = con.prepareStatement(AuditConfigDBStmts.queryAuditGroupByID);
            stmt.setString(1, auditGroupID.toString());  
            stmt.setString(2, "CURRENT");
            res = stmt.executeQuery();

            ArrayList retCol = getAuditGroupsFromResultSet(res, con);

            close(res);
            close(stmt);        

            if (retCol.isEmpty()) {
                return null;
            }
            else if (retCol.size() > 1) {
                throw new AuditRuntimeException("More than one AuditGroup record was found for this audit group ABID");
            }
            else {
                return (AuditGroup) retCol.get(0);
            }
        }
        catch (SQLException e) {
            throw new AuditRuntimeException("Failed to get audit group by id: " + auditGroupID.toString(), e);            
        }
        finally {
            close(res);
            close(stmt);   
            returnConnection(con);
        }        
    }

    /**
     * Queries all AuditGroups with the specified AuditGroupID.
     * @param auditGroupID ID of the AuditGroup.
     * @return an AuditGroup with the specified ABID.
     */    
    public AuditGroup query(ABID auditGroupID, Connection con) {
        // Same lookup as query(ABID) but on a connection supplied by the caller, which is neither
        // obtained nor returned here; only the statement and result set are closed.
        PreparedStatement stmt = null;
        ResultSet res = null;
       
        
        try {
            stmt = con.prepareStatement(AuditConfigDBStmts.queryAuditGroupByID);
            stmt.setString(1, auditGroupID.toString());  
            stmt.setString(2, "CURRENT");
            res = stmt.executeQuery();

            ArrayList retCol = getAuditGroupsFromResultSet(res, con);

            close(res);
            close(stmt);        

            if (retCol.isEmpty()) {
                return null;
            }
            else if (retCol.size() > 1) {
                throw new AuditRuntimeException("More than one AuditGroup record was found for this audit group ABID");
            }
            else {
                return (AuditGroup) retCol.get(0);
            }
        }
        catch (SQLException e) {
            throw new AuditRuntimeException("Failed to get audit group by id: " + auditGroupID.toString(), e);            
        }
        finally {
            close(res);
            close(stmt);   
        }        
    }
    
    /**
     * This method returns the audit group using datagroup ID as input condition.
     * @param dataGroupID ABID of datagroup.
     * @return an AuditGroup with the specified datagroup ABID.
     */    
    public AuditGroup queryByDataGroup(ABID dataGroupID) {
        PreparedStatement stmt = null;
        ResultSet res = null;
        Connection con = null;
        
        try {
            con = mConnectionHandler.getConnection();
            // Finds the CURRENT audit group that has the given data group among its members.
            stmt = con.prepareStatement(AuditConfigDBStmts.queryAuditGroupByDataGroup);
            stmt.setString(1, dataGroupID.toString());  
            stmt.setString(2, "CURRENT");
            res = stmt.executeQuery();

            ArrayList retCol = getAuditGroupsFromResultSet(res, con);

            close(res);
            close(stmt);        

            // No group gives null; two or more CURRENT groups holding the same data group raise an
            // AuditRuntimeException.
            if (retCol.isEmpty()) {
                return null;
            }
            else if (retCol.size() > 1) {
                throw new AuditRuntimeException("More than one AuditGroup record was found for this datagroup");
            }
            else {
                return (AuditGroup) retCol.get(0);
            }
        }
        catch (SQLException e) {
            throw new AuditRuntimeException("Failed to get audit group by id: " + dataGroupID.toString(), e);            
        }
        finally {
            close(res);
            close(stmt);   
            returnConnection(con);
        }        
    }    

    /**
     * Queries an AuditGroup with the specified AuditGroupID, major version and minor version.
     * @param auditGroupID ID of the AuditGroup.
     * @param auditGroupMajorVer major version of the AuditGroup.
     * @param auditGroupMinorVer minor version of the AuditGroup.
     * @return an AuditGroup with the specified ID and versions.
     */    
    public AuditGroup query(ABID auditGroupID, Integer auditGroupMajorVer, Integer auditGroupMinorVer) {
        PreparedStatement stmt = null;
        ResultSet res = null;
        Connection con = null;
        
        try {
            con = mConnectionHandler.getConnection();
            // Selects one exact version of the group, with no status filter bound here, so an
            // OBSOLETE version can also be returned. Both version arguments are unboxed with
            // intValue and must not be null.
            stmt = con.prepareStatement(AuditConfigDBStmts.queryAuditGroupByIDAndMajorAndMinorVersion);
            stmt.setString(1, auditGroupID.toString());  
            stmt.setInt(2, auditGroupMajorVer.intValue());
            stmt.setInt(3, auditGroupMinorVer.intValue());
            res = stmt.executeQuery();

            ArrayList retCol = getAuditGroupsFromResultSet(res, con);

            close(res);
            close(stmt);        

            if (retCol.isEmpty()) {
                return null;
            }
            else if (retCol.size() > 1) {
                throw new AuditRuntimeException("More than one AuditGroup record was found for this auditgroup/major/minor triplet");
            }
            else {
                return (AuditGroup) retCol.get(0);
            }
        }
        catch (SQLException e) {
            throw new AuditRuntimeException("Failed to get audit group by id: " + auditGroupID.toString(), e);            
        }
        finally {
            close(res);
            close(stmt);   
            returnConnection(con);
        }        
    }    
    
    /**
     * Queries an AuditGroup with the specified AuditGroupID and status.
     * @param auditGroupID ID of the AuditGroup.
     * @param status
     * @return an AuditGroup with the specified operands.
     */    
    public AuditGroup query(ABID auditGroupID, String status) {
        PreparedStatement stmt = null;
        ResultSet res = null;
        Connection con = null;
        
        try {
            con = mConnectionHandler.getConnection();
            // The status filter is chosen by the caller, for example CURRENT, which is what the
            // action group loader passes.
            stmt = con.prepareStatement(AuditConfigDBStmts.queryAuditGroupByIDAndStatus);
            stmt.setString(1, auditGroupID.toString());  
            stmt.setString(2, status);
            res = stmt.executeQuery();

            ArrayList retCol = getAuditGroupsFromResultSet(res, con);

            close(res);
            close(stmt);        

            if (retCol.isEmpty()) {
                return null;
            }
            else if (retCol.size() > 1) {
                throw new AuditRuntimeException("More than one AuditGroup record was found for this auditgroup/status pair");
            }
            else {
                return (AuditGroup) retCol.get(0);
            }
        }
        catch (SQLException e) {
            throw new AuditRuntimeException("Failed to get audit group by id: " + auditGroupID.toString(), e);            
        }
        finally {
            close(res);
            close(stmt);   
            returnConnection(con);
        }        
    }    

    /**
     * Queries a set of AuditGroups.
     * @return a list of AuditGroup.
     */ 
    public Collection queryAuditGroups() {

        PreparedStatement stmt = null;
        ResultSet res = null;
        Connection con = null;

        try {
            con = mConnectionHandler.getConnection();
            // Loads every audit group whose status is CURRENT, including their data groups.
            stmt = con.prepareStatement(AuditConfigDBStmts.queryAuditGroups);
            stmt.setString(1, "CURRENT");           
            res = stmt.executeQuery();
            ArrayList col = getAuditGroupsFromResultSet(res, con);

            close(res);
            close(stmt);        

            int size = col.size();
            // The flags are cleared again on every returned group, so each comes back as neither
            // new nor modified.
            for (int i = 0; i < size; ++i) {
                AdministratableAuditBase group = (AdministratableAuditBase) col.get(i);
                group.setModified(false);
                group.setNew(false);                
            }

            return col;
        }
        catch (SQLException e) {
            throw new AuditRuntimeException("Failed to get audit groups",e);
        }
        finally {
            close(res);
            close(stmt);
            returnConnection(con);
        }
    }
    
    /**
     * Returns the CURRENT group named "Default Audit Group", or null when there is none; more than
     * one such group raises an AuditRuntimeException.
     */
    public AuditGroup queryDefaultAuditGroup() {
        return query("Default Audit Group");
    }    
    
    /**
     * Updates an AuditGroup to the database.
     * @param auditGroup AuditGroup to be updated.
     * @return AuditGroup which is successfully updated in the database.
     */
    public AuditGroup update(AuditGroup auditGroup) {
        
        Connection con = null;
        try {
            // Reuses the batch update with a one-element list; the helper returns exactly one
            // entry per input, so index 0 is the updated group.
            con = mConnectionHandler.getConnection();
            ArrayList col = new ArrayList();
            col.add(auditGroup);
            col = updateAuditGroups(col, con);
            if (col.size() > 1) {
                throw new AuditRuntimeException("More than one AuditGroup record was found after update for this auditgroup");                            
            }
            else {
                return (AuditGroup) col.get(0);
            }
        } catch (SQLException ex) {
            // The connection failure is wrapped without its cause.
            throw new AuditRuntimeException("Error getting db connection.");
        } finally {
            returnConnection (con);
        }
    }
    
    /**
     * For each group, writes its status and a new last-modified time, identified by its ID and
     * both versions, all on the caller's connection. Only the modified flag is cleared; the new
     * flag is left as it was. The first failure ends the loop and throws, so groups already
     * written stay written and no list is returned.
     */
    private ArrayList updateAuditGroups(Collection auditGroups, Connection con) {
        
        PreparedStatement stmt = null;
        ArrayList retVals = new ArrayList();
        Iterator itr = auditGroups.iterator();

        try {            
            while (itr.hasNext()) {
                AuditGroup auditGroup = (AuditGroup) itr.next();

                try {
                    stmt = con.prepareStatement(AuditConfigDBStmts.updateAuditGroup);                
                    // The status comes from the group object itself, so setting OBSOLETE before
                    // this call is how delete(AuditGroup) marks a group as removed.
                    stmt.setString(1, ((AdminAuditVersionable) auditGroup).getStatus());
                    ((AdministratableAuditBase) auditGroup).setLastModifiedDate(new SecTimestamp((new Date()).getTime()));
                    stmt.setTimestamp(2, (Timestamp) auditGroup.getLastModifiedDate());
                    stmt.setString(3, auditGroup.getID().toString());
                    stmt.setInt(4, auditGroup.getMajorVersion());
                    stmt.setInt(5, auditGroup.getMinorVersion());                    
                    stmt.execute();
                    close(stmt);
                }
                catch (SQLException se) {
                    // Error code mapping matches the inserts: 1 is a duplicate, 1400 is an invalid
                    // object, anything else is wrapped with the cause.
                    if (se.getErrorCode() == 1) //unique constraint violation
                        throw new DuplicateObjectException("Failed to update audit group: " + auditGroup.getName());
                    else if (se.getErrorCode() == 1400)
                        throw new InvalidObjectException("Failed to update audit group: " + auditGroup.getName());
                    else                
                        throw new AuditRuntimeException("Failed to update audit group: " + auditGroup.getName(), se);
                }

                ((AdministratableAuditBase) auditGroup).setModified(false);
                retVals.add(auditGroup);
            }        

            return retVals;
        } finally {
            close(stmt);
        }        
    }

    /**
     * Updates a set of AuditGroup to the database.
     * @param auditGroups set of AuditGroup to be updated.
     * @return a set of AuditGoup which are successfully updated in the database.
     */
    public Collection updateAuditGroups(Collection auditGroups) {
        
        // Runs the batch update on one connection and returns it in the finally block.
        Connection con = null;
        try {
            con = mConnectionHandler.getConnection();
            return updateAuditGroups(auditGroups, con);
        } catch (SQLException ex) {
            throw new AuditRuntimeException("Error getting db connection.");
        } finally {
            returnConnection (con);
        }
    }
    
    /**
     * Obsolete an AuditGroup from the database.
     * @param auditGroup AuditGroup to be obsoleted.
     */
    public void delete(AuditGroup auditGroup) {
        
        // Marks the group as removed together with everything hanging off it: first every audit
        // map the group object holds, then the audit info of every action group, and last the
        // group itself. Nothing is removed from the database; each part is set to OBSOLETE and
        // updated, and each update borrows its own connection.
        Collection auditMaps = ((AdministratableAuditGroup) auditGroup).getAllAuditMaps();        
        AuditMap auditMap;
        for (Iterator iter = auditMaps.iterator(); iter.hasNext(); ) {
            auditMap = (AuditMap) iter.next();
            delete(auditMap);
        }
        
        Collection actionGroups = ((AdministratableAuditGroup) auditGroup).getAllActionGroupsInfo();        
        ActionGroupInfo actionGroupInfo;
        ActionGroupAuditInfo actionGroupAuditInfo;
        for (Iterator iter = actionGroups.iterator(); iter.hasNext(); ) {
            actionGroupInfo = (ActionGroupInfo) iter.next();
            // Each ActionGroupInfo contributes the audit info it carries, and that audit info is
            // what is marked OBSOLETE.
            actionGroupAuditInfo = actionGroupInfo.getActionGroupAuditInfo();
            delete(actionGroupAuditInfo);
        }
        
        ((AdminAuditVersionable) auditGroup).setStatus("OBSOLETE");
        // The group's status is changed on the caller's object, so after this call the object
        // itself reads OBSOLETE as well.
        update(auditGroup);
    }

    /**
     * Inserts AuditMap to the database.
     * @param map AuditMap to be inserted to the database.
     * @param group AuditGroup the AuditMap belongs to.
     * @return AuditMap which is successfully inserted to the database.
     */
    public AuditMap insert(AuditMap map, AuditGroup group) {
        Connection con = null;
        try {
            // Borrows a connection for the single map insert; only the connection request can
            // raise SQLException here, since the helper converts its own errors.
            con = mConnectionHandler.getConnection();
            return insert(map, group, con);
        } catch (SQLException se) {
            throw new AuditRuntimeException("Failed to get db connection", se);
        } finally {
            returnConnection(con);
        }        
    }
    
    /**
     * Inserts one audit-info row for a single field of the map, keyed by a fresh unique ID, the
     * map's ID and versions, and the field's ID. The field's audit extension supplies the auditing
     * level and flags.
     */
    private void insertFieldAuditInfo(FieldDef field, AuditMap map, Connection con) {
        PreparedStatement stmt = null;        
        
        try {
            stmt = con.prepareStatement(AuditConfigDBStmts.insertFieldAuditInfo);
            stmt.setString(1, ABID.getOneUniqueID().toString());
            stmt.setString(2, map.getID().toString());
            stmt.setInt(3, map.getMajorVersion());
            stmt.setInt(4, map.getMinorVersion());
            stmt.setString(5, field.getID().toString());
            FieldExtension ext = field.getExtension(FieldAuditInfo.class);     

            // A field without an audit extension gets a default one attached before it is written:
            // CompositeFieldInfoImpl for a composite field, SimpleFieldInfoImpl for anything else.
            // This changes the field definition object, so later reads of that field see the new
            // extension.
            if (ext == null)
            {
                FieldAuditInfoImpl impl;
                if (field instanceof CompositeField)
                {
                    impl = new CompositeFieldInfoImpl();
                }
                else
                {
                    impl = new SimpleFieldInfoImpl();
                }
   
                field.addExtension(FieldAuditInfo.class, (FieldExtension) impl);                                       
            }

            // The extension is read again so both paths, an existing one and a newly attached one,
            // continue with the same object.
            AuditInfo fieldEx = (AuditInfo)field.getExtension(FieldAuditInfo.class);
            
            stmt.setInt(6, fieldEx.getAuditing()); 
                  
            // Only simple field infos carry free-text and comment settings; every other extension,
            // such as a composite one, is stored with 0 for both flags.
            if (fieldEx instanceof SimpleFieldInfo) {
                if (((SimpleFieldInfo) fieldEx).isFreeTextEntryEnabled()) {
                    stmt.setInt(7, 1);
                } else {
                    stmt.setInt(7, 0);
                }
                
                if (((SimpleFieldInfo) fieldEx).isCommentEnabled()) {
                    stmt.setInt(8, 1);
                } else {
                    stmt.setInt(8, 0);
                }                                    
            }
            else {
                stmt.setInt(7, 0);
                stmt.setInt(8, 0);
            }
            stmt.execute();
            close(stmt);             
        } catch (SQLException se) {
            // Failures are reported with the field's ID; code 1 becomes a duplicate and 1400 an
            // invalid object.
            if (se.getErrorCode() == 1) //unique constraint violation
                throw new DuplicateObjectException("Failed to create audit info for field: " + field.getID().toString());
            else if (se.getErrorCode() == 1400)
                throw new InvalidObjectException("Failed to create audit info for field: " + field.getID().toString());
            else
                throw new AuditRuntimeException("Failed to create audit info for field: " + field.getID().toString(), se);
        } finally {
            close(stmt);
        }        
    }

    /**
     * Writes audit-info rows for a composite field and, recursively, for everything beneath it.
     * The composite itself is written first, then each child by name. For a type whose root holds
     * a simple field a and a collection b of a composite c containing d, rows are written for
     * root, a, b, c and d, in that order.
     */
    private void insertFieldsAuditInfo(CompositeField field, AuditMap map, Connection con) {
        
        insertFieldAuditInfo(field, map, con);
        String fieldNames[] = field.getFieldNames();
        int size = fieldNames.length;
        
        for (int i = 0; i < size; ++i) {
            FieldDef fieldDef = field.getField(fieldNames[i]);
            // A nested composite is walked in full through the same method, so its own row and all
            // of its children are written.
            if (fieldDef instanceof CompositeField) {
                insertFieldsAuditInfo((CompositeField)fieldDef, map, con);
            } 
            else {
                // A collection gets a row of its own and one for its content type, which is walked
                // in full when it is composite. A content type that is itself a collection gets
                // only its own row; its contents are not walked.
                if (fieldDef instanceof CollectionField) {
                    insertFieldAuditInfo(fieldDef, map, con);
                    CollectionField cf = (CollectionField)fieldDef;
                    FieldDef fd = cf.getContentType();
                    if (fd instanceof CompositeField)
                        insertFieldsAuditInfo((CompositeField)fd, map, con);
                    else
                        insertFieldAuditInfo(fd, map, con);                
                }
                else {
                    insertFieldAuditInfo(fieldDef, map, con);
                }
            }
        }                
    }
    
    /**
     * Inserts a set of AuditMaps of an AuditGroup to the database.
     * @param mapColl set of AuditMaps to be inserted to the database.
     * @param group the AuditGroup the AuditMaps belong to.
     * @return a set of AuditMaps which are successfully inserted to the database.
     */
    public Collection insertAuditMaps(Collection mapColl, AuditGroup group) {
     
        Connection con = null;
        try {
            ArrayList retVals = new ArrayList();

            // All maps are inserted on one connection in iteration order; the first failure throws
            // and ends the loop.
            con = mConnectionHandler.getConnection();
            Iterator itr = mapColl.iterator();
            while (itr.hasNext()) {
                AuditMap map = (AuditMap) itr.next();
                retVals.add(insert(map, group, con));
            }
            return retVals;
         } catch (SQLException se) {
            throw new AuditRuntimeException("Failed to get db connection", se);
        } finally {
            returnConnection(con);
        }
    }

    /**
     * Inserts the map row and then the audit-info rows for every field of the audited type, all on
     * the caller's connection, and clears the map's new and modified flags only when every insert
     * succeeded.
     */
    private AuditMap insert(AuditMap map, AuditGroup group, Connection con) {
        
        PreparedStatement stmt = null;
        try {
            stmt = con.prepareStatement(AuditConfigDBStmts.insertAuditMap);
            stmt.setString(1, map.getID().toString());
            stmt.setInt(2, map.getMajorVersion());
            stmt.setInt(3, map.getMinorVersion());

            // Auditing on or off is stored as 1 or 0, which is what the loader reads back.
            if (map.isAuditingEnabled()) {
                stmt.setInt(4, 1);
            } else {
                stmt.setInt(4, 0);
            }

            // Parameters 5 to 7 tie the map to the exact version of its audit group.
            stmt.setString(5, group.getID().toString());
            stmt.setInt(6, group.getMajorVersion());
            stmt.setInt(7, group.getMinorVersion());
            
            ((AdministratableAuditBase) map).setLastModifiedDate(new SecTimestamp((new Date()).getTime()));
            stmt.setTimestamp(8, (Timestamp)map.getLastModifiedDate());        
            
            stmt.setString(9, ((AdminAuditVersionable) map).getStatus());
            // Parameters 10 to 12 record the ID and exact version of the audited type; the loader
            // reads this version back to fetch the matching type definition.
            stmt.setString(10, map.getAuditedType().getID().toString());
            stmt.setInt(11, map.getAuditedType().getMajorVersion());            
            stmt.setInt(12, map.getAuditedType().getMinorVersion());
            
            stmt.execute();
            close(stmt);
            
            // Field rows carry the map's ID and versions, so they are written after the map row;
            // any SQL error inside them is converted there and does not reach the catch below.
            insertFieldsAuditInfo(map.getAuditedType().getTypeDefinition(), map, con);
            
            ((AdministratableAuditBase) map).setModified(false);
            ((AdministratableAuditBase) map).setNew(false);
            return map;            

        } catch (SQLException se) {
            // Failures are reported with the audited type's name; code 1 becomes a duplicate and
            // 1400 an invalid object.
            if (se.getErrorCode() == 1) //unique constraint violation
                throw new DuplicateObjectException("Failed to create audit map for type: " + map.getAuditedType().getName());
            else if (se.getErrorCode() == 1400)
                throw new InvalidObjectException("Failed to create audit map for type: " + map.getAuditedType().getName());
            else                
                throw new AuditRuntimeException("Failed to create audit map for type: " + map.getAuditedType().getName(), se);
        } finally {
            close (stmt);
        }        
    }

    /**
     * Queries a set of  AuditMap ID for the specified AuditGroup.
     * @param group an AuditGroup
     * @return a set of AuditMaps that are associated to the specified group.
     */
    public Collection queryAuditMaps(AuditGroup group) {

        PreparedStatement stmt = null;
        ResultSet res = null;
        Connection con = null;

        try {
            con = mConnectionHandler.getConnection();
            // Selects the CURRENT maps of the given group; each is loaded with its type, its own
            // group lookup and its field audit info.
            stmt = con.prepareStatement(AuditConfigDBStmts.queryAuditMapsForAuditGroup);
            stmt.setString(1, group.getID().toString());
            stmt.setString(2, "CURRENT");           
            res = stmt.executeQuery();
            ArrayList col = getAuditMapsFromResultSet(res, con);

            close(res);
            close(stmt);        

            int size = col.size();
            for (int i = 0; i < size; ++i) {
                // The group passed in replaces the group the loader fetched, so every map points
                // at the caller's object. Populating stays on only while it is set, and the flags
                // are cleared afterwards.
                AdministratableAuditMap map = (AdministratableAuditMap) col.get(i);
                map.setPopulating(true);
                map.setAuditGroup(group);
                map.setModified(false);
                map.setNew(false);
                map.setPopulating(false);
            }
            // The list is sorted by map name in ascending order before it is returned.
            Collections.sort(col, new AuditMapComparator(true));            
            return col;
        }
        catch (SQLException e) {
            throw new AuditRuntimeException("Failed to get audit maps for audit group: " + group.getName(), e);
        }
        finally {
            close(res);
            close(stmt);
            returnConnection(con);            
        }        
    }        
    
    /**
     * Turns each row into an AuditMapImpl with this column layout: 1 map ID, 2 and 3 versions, 4
     * auditing flag, 5 last-modified date, 6 audited type ID, 7 setting version ID (may be null),
     * 8 audit group ID, 11 and 12 the type's major and minor version. Columns 9 and 10 are not
     * read. Each map gets its type, its group and the audit info of every field before it is added
     * to the list.
     */
    private ArrayList getAuditMapsFromResultSet(ResultSet res, Connection con) throws SQLException {
        
        ArrayList maps = new ArrayList();
        
        while (res.next()) {
            
            //create auditmap without any extension
            AuditMapImpl map = new AuditMapImpl();
            ((AdministratableAuditMap) map).setPopulating(true);
            
            try {
                map.setID(ABID.create(res.getString(1)));
            }
            catch (ABIDFormatException ex) {
                throw new AuditRuntimeException("Invalid format of audit map id from DB");
            }
            
            map.setMajorVersion(new Integer(res.getInt(2)));
            map.setMinorVersion(new Integer(res.getInt(3)));
            
            if (res.getInt(4) == 1) {
                map.enableAuditing();
            } else {
                map.disableAuditing();
            }
            map.setLastModifiedDate(res.getTimestamp(5));
            ABID typeID = null;
            try {
                typeID = ABID.create(res.getString(6));
            }
            catch (ABIDFormatException fex) {
                throw new AuditRuntimeException("Invalid format of type id for audit map: " + map.getID().toString());
            }
            int tltMajorVersion = res.getInt(11);
            int tltMinorVersion = res.getInt(12);            
            
            // The type is loaded in the exact stored version, on the same connection, while res is
            // still open.
            TypeDB typeDB = new TypeDB();
            TopLevelType tp = typeDB.query(typeID, new Integer (tltMajorVersion), new Integer(tltMinorVersion), con);
            map.setAuditedType(tp);            
            AuditGroup auditGroup = null;
            try {
                if (res.getString(7) != null) {
                    map.setAuditSettingVersionID(ABID.create(res.getString(7)));
                }
                // The group is looked up by ID with status CURRENT through query(ABID), which
                // opens its own connection; when no CURRENT group exists the map's group ends up
                // null.
                auditGroup = (query(ABID.create(res.getString(8))));
            }
            catch (ABIDFormatException ex) {
                // A malformed setting version ID or group ID is reported only through the
                // exception message.
                throw new AuditRuntimeException("Invalid format : " + ex.getMessage());
            }                 
            map.setAuditGroup(auditGroup);
            // Field audit info is loaded into the field definitions of the type just fetched,
            // while the map is still populating.
            populateFieldsAuditInfo(map.getAuditedType().getTypeDefinition(), map, con);
            map.setPopulating(false);
            map.setModified(false);
            map.setNew(false);
            maps.add(map); 
        }
        
        return maps;
    }
    
    /**
     * Loads the stored audit info for a composite field and everything beneath it, walking the
     * tree in the same order as insertFieldsAuditInfo, so every row written on insert is read back
     * into the field it belongs to.
     */
    private void populateFieldsAuditInfo(CompositeField field, AuditMap auditMap, Connection con) throws SQLException {        
        
        populateFieldAuditInfo(field, auditMap, con);
        String fieldNames[] = field.getFieldNames();
        int size = fieldNames.length;
        
        for (int i = 0; i < size; ++i) {
            FieldDef fieldDef = field.getField(fieldNames[i]);
            if (fieldDef instanceof CompositeField) {
                populateFieldsAuditInfo((CompositeField)fieldDef, auditMap, con);
            }
            else {
                // As on insert, a collection is read for itself and for its content type; a
                // content type that is itself a collection is read only at that level.
                if (fieldDef instanceof CollectionField) {
                    populateFieldAuditInfo(fieldDef, auditMap, con);
                    CollectionField cf = (CollectionField)fieldDef;
                    FieldDef fd = cf.getContentType();
                    if (fd instanceof CompositeField) {
                        populateFieldsAuditInfo((CompositeField)fd, auditMap, con);                        
                    } else {
                        populateFieldAuditInfo(fd, auditMap, con);
                    }
                }
                else {
                    populateFieldAuditInfo(fieldDef, auditMap, con);
                }
            }                
        }        
    }

    /**
     * Reads the audit info of one field for one map version, on the caller's connection, and
     * attaches it to the field definition as its audit extension, with a link back to the map. If
     * no row matches, the field keeps whatever extension it had before.
     */
    private void populateFieldAuditInfo(FieldDef field, AuditMap auditMap, Connection con) {

        PreparedStatement stmt = null;
        ResultSet res = null;
        
        try {
            stmt = con.prepareStatement(AuditConfigDBStmts.queryFieldAuditInfo);
            stmt.setString(1, auditMap.getID().toString());  
            stmt.setInt(2, auditMap.getMajorVersion());
            stmt.setInt(3, auditMap.getMinorVersion());
            stmt.setString(4, field.getID().toString());
            res = stmt.executeQuery();

            FieldAuditInfoImpl aif = null;
            // Each matching row builds a new extension and replaces the previous one, so with
            // several rows the last one read stays attached.
            while (res.next()) {
                
                // For a composite field, only the auditing level and the field name are read; the
                // free-text and comment columns are ignored.
                if (field instanceof CompositeField) {
                    aif = new CompositeFieldInfoImpl(); 
                    aif.setPopulating(true);

                    aif.setAuditing(res.getInt(1));
                    // The field name is fetched with a separate query for every row, on the same
                    // connection.
                    String fieldName = queryFieldName(field.getID(), con);
                    aif.setName(fieldName);
                }
                else if (field instanceof ObjectRefField) {
                    String fieldName = queryFieldName(field.getID(), con);
                    aif = new SimpleFieldInfoImpl(); 
                    aif.setPopulating(true);
                    aif.setName(fieldName);
                    aif.setAuditing(res.getInt(1));
                    // Free-text and comment are enabled only for the value 1; any other value
                    // disables them.
                    if (res.getInt(2) == 1) {
                        ((SimpleFieldInfo) aif).enableFreeTextEntry();
                    } else {
                        ((SimpleFieldInfo) aif).disableFreeTextEntry();
                    }
                    if (res.getInt(3) == 1) {
                        ((SimpleFieldInfo) aif).enableComment();
                    } else {
                        ((SimpleFieldInfo) aif).disableComment();
                    }
                }
                else {
                    String fieldName = queryFieldName(field.getID(), con);
                    aif = new SimpleFieldInfoImpl(); 
                    aif.setPopulating(true);
                    aif.setName(fieldName);
                    aif.setAuditing(res.getInt(1));
                    if (res.getInt(2) == 1) {
                        ((SimpleFieldInfo) aif).enableFreeTextEntry();
                    } else {
                        ((SimpleFieldInfo) aif).disableFreeTextEntry();
                    }
                    if (res.getInt(3) == 1) {
                        ((SimpleFieldInfo) aif).enableComment();
                    } else {
                        ((SimpleFieldInfo) aif).disableComment();
                    }
                }
                // The link back to the map is set before the extension is attached, and populating
                // stays on until then.
                aif.setParentMap(auditMap);
                field.addExtension(FieldAuditInfo.class, (FieldExtension) aif);
                aif.setPopulating(false);
            }
            
            close(res);
            close(stmt);

        } catch (SQLException e) {
            throw new AuditRuntimeException("Failed to get audit info for field: " + field.getID().toString(), e);
        }
        finally {
            close(res);
            close(stmt);            
        }
    }
    
    /**
     * Looks up the name stored for a field ID on the caller's connection. If several rows match,
     * the last one read wins; if none match, the name stays empty.
     */
    private String queryFieldName(ABID fieldID, Connection con) throws SQLException {
       
        PreparedStatement stmt = null;
        ResultSet res = null;        
        
        try {
            stmt = con.prepareStatement(AuditConfigDBStmts.queryFieldName);
            stmt.setString(1, fieldID.toString());
            res = stmt.executeQuery();

            String fieldName = "";
            while (res.next()) {
                fieldName = res.getString(1);
            }
            close(res);
            close(stmt);

            return fieldName;            
        }
        finally {
            close(res);
            close(stmt);            
        }        
    }    

    /**
     * Updates a set of AuditMaps to the database.
     * @param mapColl set of AuditMaps to be updated.
     * @return a set of AuditMaps which are successfully updated in the database.
     */
    public Collection updateAuditMaps(Collection mapColl) {
        
        Connection con = null;
        try {
            con = mConnectionHandler.getConnection();
            // Runs the batch map update on one connection and returns it in the finally block.
            return updateAuditMaps(mapColl, con);
        } catch (SQLException ex) {
            throw new AuditRuntimeException("Error getting db connection.");
        } finally {
            returnConnection (con);
        }
    }
    
    /**
     * Updates a single map by passing a one-element list to the batch helper; the helper returns
     * one entry per input, so index 0 is the map itself.
     */
    public AuditMap update(AuditMap auditMap) {
        
        Connection con = null;
        try {
            con = mConnectionHandler.getConnection();
            ArrayList col = new ArrayList();
            col.add(auditMap);
            col = updateAuditMaps(col, con);
            if (col.size() > 1) {
                throw new AuditRuntimeException("More than one AuditMap record was found after update for this AuditMap");                            
            }
            else {
                return (AuditMap) col.get(0);
            }
        } catch (SQLException ex) {
            throw new AuditRuntimeException("Error getting db connection.");
        } finally {
            returnConnection (con);
        }
    }
    
    /**
     * For each map, writes its status and a new last-modified time, identified by its ID and both
     * versions, on the caller's connection. Only the modified flag is cleared. The first failure
     * ends the loop with an exception named after the audited type.
     */
    private ArrayList updateAuditMaps(Collection auditMaps, Connection con) {
        
        PreparedStatement stmt = null;
        ArrayList retVals = new ArrayList();
        Iterator itr = auditMaps.iterator();

        try {            
            while (itr.hasNext()) {
                AuditMap auditMap = (AuditMap) itr.next();

                try {
                    stmt = con.prepareStatement(AuditConfigDBStmts.updateAuditMap);                
                    // The status comes from the map object, which is how delete(AuditMap) turns a
                    // map OBSOLETE through this update.
                    stmt.setString(1, ((AdminAuditVersionable) auditMap).getStatus());
                    ((AdministratableAuditBase) auditMap).setLastModifiedDate(new SecTimestamp((new Date()).getTime()));
                    stmt.setTimestamp(2, (Timestamp) auditMap.getLastModifiedDate());
                    stmt.setString(3, auditMap.getID().toString());
                    stmt.setInt(4, auditMap.getMajorVersion());
                    stmt.setInt(5, auditMap.getMinorVersion());                    
                    stmt.execute();
                    close(stmt);   
                }
                catch (SQLException se) {
                    if (se.getErrorCode() == 1) //unique constraint violation
                        throw new DuplicateObjectException("Failed to update audit map: " + auditMap.getAuditedType().getName());
                    else if (se.getErrorCode() == 1400)
                        throw new InvalidObjectException("Failed to update audit map: " + auditMap.getAuditedType().getName());
                    else                
                        throw new AuditRuntimeException("Failed to update audit map: " + auditMap.getAuditedType().getName(), se);
                }
                
                ((AdministratableAuditBase) auditMap).setModified(false);
                retVals.add(auditMap);
            }        

            return retVals;
        } finally {
            close(stmt);
        }  
    }    
    
    /**
     * Query the AuditMap with specified ABID.
     * @param auditMapID ABID of AuditMap.
     * @return specified AuditMap.
     */
    public AuditMap queryAuditMap(ABID auditMapID) {
        PreparedStatement stmt = null;
        ResultSet res = null;
        Connection con = null;
        
        try {
            con = mConnectionHandler.getConnection();
            // Selects the CURRENT map with this ID, loading its type, group and field audit info
            // on the way.
            stmt = con.prepareStatement(AuditConfigDBStmts.queryAuditMapByID);
            stmt.setString(1, auditMapID.toString());

            stmt.setString(2, "CURRENT");
            res = stmt.executeQuery();
            
            ArrayList retCol = getAuditMapsFromResultSet(res, con); 

            close(res);
            close(stmt);        

            // No match returns null; more than one CURRENT row for the ID raises an
            // AuditRuntimeException.
            if (retCol.isEmpty()) {
                return null;
            }
            else if (retCol.size() > 1) {
                throw new AuditRuntimeException("More than one AuditMap record was found for this auditMap ABID");
            }
            else
                 return (AuditMap) retCol.get(0);
        }
        catch (SQLException e) {
            throw new AuditRuntimeException("Failed to get audit map by id: " + auditMapID.toString(), e);            
        }
        finally {
            close(res);
            close(stmt);   
            returnConnection(con);
        }        
    }
    
    /**
     * Queries the AuditMap of the "AuditingOnAuditing" type in the 21CFR-11 data group.
     * @return specified 21CFR Admin Audit Map.
     */
    public AuditMap queryAuditingAuditMap() {
        
        // Resolves the data group named "21CFR-11" through the synchronous service proxy and
        // returns its CURRENT audit map for the type named "AuditingOnAuditing", or null when
        // there is none.
        DataGroupSP sp =(DataGroupSP) ProxyFactory.instance().getSyncSPProxy("DataGroupSP");
        
        return queryAuditMap(sp.query("21CFR-11").getID(), "AuditingOnAuditing");
    }

    /**
     * Query the AuditMap with specified the type and data group ID.
     * @param dataGroupID ABID of the data group.
     * @param typeName name of the audited type.
     * @return specified AuditMap.
     */    
    public AuditMap queryAuditMap(ABID dataGroupID, String typeName) {
        PreparedStatement stmt = null;
        ResultSet res = null;
        Connection con = null;
        
        try {
            con = mConnectionHandler.getConnection();
            // CURRENT is bound at parameters 1, 2 and 5, with the data group ID at 3 and the type
            // name at 4, matching the placeholder order of the statement.
            stmt = con.prepareStatement(AuditConfigDBStmts.queryAuditMapByDataGroupAndTypeName);
            stmt.setString(1, "CURRENT");
            stmt.setString(2, "CURRENT");
            stmt.setString(3, dataGroupID.toString());  
            stmt.setString(4, typeName);
            stmt.setString(5, "CURRENT");
            res = stmt.executeQuery();
            
            ArrayList retCol = getAuditMapsFromResultSet(res, con); 

            close(res);
            close(stmt);        

            // No map returns null; two or more CURRENT maps for the same data group and type name
            // raise an AuditRuntimeException.
            if (retCol.isEmpty()) {
                return null;
            }
            else if (retCol.size() > 1) {
                throw new AuditRuntimeException("More than one AuditMap record was found for this datagroup/typename pair");
            }
            else
                 return (AuditMap) retCol.get(0);
        }
        catch (SQLException e) {
            // The trace is printed before the failure is wrapped and rethrown.
            e.printStackTrace();
            throw new AuditRuntimeException("Failed to get audit map by data group: " + dataGroupID.toString() + " and type name: " + typeName, e);
        }
        finally {
            close(res);
            close(stmt);   
            returnConnection(con);
        }        
    }    
    
    /**
     * Obsolete an AuditMap from the database.
     * @param auditMap AuditMap to be obsoleted.
     */    
    public void delete(AuditMap auditMap) {
        ((AdminAuditVersionable) auditMap).setStatus("OBSOLETE");
        // The row is kept and only its status is changed to OBSOLETE, so queries asking for
        // CURRENT stop returning it. The caller's map object is changed as well.
        update(auditMap);
    }
    
    /**
     * Queries a set of  ActionGroupAuditInfo ID for the specified AuditGroup.
     * @param group an AuditGroup
     * @return a set of ActionGroupAuditInfo.
     */
    public Collection queryActionGroupAuditInfos(AuditGroup group) {

        PreparedStatement stmt = null;
        ResultSet res = null;
        Connection con = null;

        try {
            con = mConnectionHandler.getConnection();
            // Selects the CURRENT action group audit infos of the given group; each row also
            // resolves its action group and audit group.
            stmt = con.prepareStatement(AuditConfigDBStmts.queryActionGroupsForAuditGroup);
            stmt.setString(1, group.getID().toString());
            stmt.setString(2, "CURRENT");
            res = stmt.executeQuery();
            ArrayList col = getActionGroupFromResultSet(res);

            close(res);
            close(stmt);        

            int size = col.size();
            // The group passed in replaces the group the loader looked up, and each info is marked
            // as neither new nor modified.
            for (int i = 0; i < size; ++i) {
                AdminActionGroupAuditInfo info = (AdminActionGroupAuditInfo) col.get(i);
                info.setAuditGroup(group);
                info.setModified(false);
                info.setNew(false);
            }
            return col;
        }
        catch (SQLException e) {
            throw new AuditRuntimeException("Failed to get action groups for audit group: " + group.getName(), e);
        }
        finally {
            close(res);
            close(stmt);
            returnConnection(con);
        }                
    }    
    
    /**
     * Queries the ActionGroupAuditInfo with the specified ABID.
     * @param actionGroupAuditInfoID ID of ActionGroupAuditInfo.
     * @return an ActionGroupAuditInfo with the specified ABID.
     */
    public ActionGroupAuditInfo queryActionGroupAuditInfo(ABID actionGroupAuditInfoID) {
     
        PreparedStatement stmt = null;
        ResultSet res = null;
        Connection con = null;
        
        try {
            con = mConnectionHandler.getConnection();
            // Selects the CURRENT info with this ID and requires at most one matching row.
            stmt = con.prepareStatement(AuditConfigDBStmts.queryActionGroupAuditInfoByID);
            stmt.setString(1, actionGroupAuditInfoID.toString());
            stmt.setString(2, "CURRENT");
            res = stmt.executeQuery();            
            
            ArrayList retLst =  getActionGroupFromResultSet(res);

            close(res);
            close(stmt);        

            if (retLst.isEmpty())
                return null;
            else if (retLst.size() > 1)
                throw new AuditRuntimeException("More than one ActionGroupAuditInfo record was found for this ABID");
            else
                return (ActionGroupAuditInfo)retLst.get(0);
        }
        catch (SQLException e) {
            throw new AuditRuntimeException("Failed to get action group audit info for ID: " + actionGroupAuditInfoID, e);
        }
        finally {
            close(res);
            close(stmt);   
            returnConnection(con);
        }            
    }   
    
    /**
     * Queries the AuditGroupAuditInfo with the specified DataGroupID and ActionGroupID.
     * @param dataGroupID ID of DataGroup.
     * @param actionGroupID ID of ActionGroup.
     * @return an ActionGroupAuditInfo with the specified Data and Action GroupIDs.
     */    
    public ActionGroupAuditInfo queryActionGroupAuditInfo(ABID dataGroupID, ABID actionGroupID) {
        PreparedStatement stmt = null;
        ResultSet res = null;
        Connection con = null;
        
        try {
            con = mConnectionHandler.getConnection();
            stmt = con.prepareStatement(AuditConfigDBStmts.queryActionGroupAuditInfoByDataGroupAndActionGroupID);
            // CURRENT is bound twice, at parameters 1 and 2, followed by the data group ID and the
            // action group ID.
            stmt.setString(1, "CURRENT");
            stmt.setString(2, "CURRENT");            
            stmt.setString(3, dataGroupID.toString());
            stmt.setString(4, actionGroupID.toString());            
            res = stmt.executeQuery();       
            
            ArrayList retLst =  getActionGroupFromResultSet(res);

            close(res);
            close(stmt);        

            if (retLst.isEmpty())
                return null;
            else if (retLst.size() > 1)
                throw new AuditRuntimeException("More than one ActionGroupAuditInfo record was found for this datagroup/actiongroup pair");
            else
                return (ActionGroupAuditInfo)retLst.get(0);                
        }
        catch (SQLException e) {
            throw new AuditRuntimeException("Failed to get action group audit info for data group ID: " + dataGroupID + " and action group ID: " + actionGroupID.toString(), e);
        }
        finally {
            close(res);
            close(stmt);   
            returnConnection(con);
        }   
    }

    /**
     * Queries the AuditGroupAuditInfo with the specified DataGroupID and ActionGroup Name.
     * @param dataGroupID ID of DataGroup.
     * @param actionGroupName Name of ActionGroup.
     * @return an ActionGroupAuditInfo with the specified Data and Action Group.
     */    
    public ActionGroupAuditInfo queryActionGroupAuditInfo(ABID dataGroupID, String actionGroupName) {
        PreparedStatement stmt = null;
        ResultSet res = null;
        Connection con = null;
        
        try {
            con = mConnectionHandler.getConnection();
            stmt = con.prepareStatement(AuditConfigDBStmts.queryActionGroupAuditInfoByDataGroupAndActionGroupName);
            // Same lookup as the ID-based variant, except the action group is matched by its name
            // at parameter 4.
            stmt.setString(1, "CURRENT");
            stmt.setString(2, "CURRENT");            
            stmt.setString(3, dataGroupID.toString());
            stmt.setString(4, actionGroupName);            
            res = stmt.executeQuery();
            
            ArrayList retLst =  getActionGroupFromResultSet(res);

            close(res);
            close(stmt);        

            if (retLst.isEmpty())
                return null;
            else if (retLst.size() > 1)
                throw new AuditRuntimeException("More than one ActionGroupAuditInfo record was found for this datagroup/actiongroupname pair");
            else
                return (ActionGroupAuditInfo)retLst.get(0);    
        }
        catch (SQLException e) {
            throw new AuditRuntimeException("Failed to get action group audit info for data group ID: " + dataGroupID + " and action group name: " + actionGroupName, e);
        }
        finally {
            close(res);
            close(stmt);   
            returnConnection(con);
        }                
    }    
    
    /**
     * Queries an ActionGroup with the specified DataGroupIDs and ActionGroupName.
     * @param dataGroupIDs IDs of DataGroups.
     * @param actionGroupName Name of ActionGroup.
     * @return an Array of ActionGroupAuditInfo with the specified Data and Action Group.
     */    
    public ActionGroupAuditInfo[] queryActionGroup(ABID[] dataGroupIDs, String actionGroupName) {
        PreparedStatement stmt = null;
        ResultSet res = null;
        Connection con = null;
        StringBuffer sb = new StringBuffer();
        ActionGroupAuditInfo[] actGroups = null;        
        int i;
        sb.append(AuditConfigDBStmts.queryActionGroupAuditInfoByActionGroupName);
        i = 0;
        // At least one data group ID is required, because element 0 is read unconditionally. The
        // result is one OR term per ID inside a single pair of parentheses, appended after the
        // base statement's own conditions. The IDs are bound after the base statement's three
        // parameters.
        sb.append(" AND (agm.data_group_id = ?");
        for (i = 1; i < dataGroupIDs.length; i++){
            sb.append(" OR agm.data_group_id = ?");
        }
        sb.append(")");
        
        try {            
            con = mConnectionHandler.getConnection();
            stmt = con.prepareStatement(sb.toString());
            stmt.setString(1, "CURRENT");
            stmt.setString(2, "CURRENT");            
            stmt.setString(3, actionGroupName);           
            // For three data group IDs the clause reads "(agm.data_group_id = ? OR
            // agm.data_group_id = ? OR agm.data_group_id = ?)" and the IDs fill parameters 4, 5
            // and 6 in array order.
            for (i = 0; i < dataGroupIDs.length; i++){
                stmt.setString(4 + i, dataGroupIDs[i].toString());
            }
            res = stmt.executeQuery();
            
            ArrayList retLst =  getActionGroupFromResultSet(res);
            
            close(res);
            close(stmt);
            
            // No matching row returns null rather than an empty array; otherwise one entry is
            // returned per row, in result order.
            if (retLst.isEmpty())
                return null;
            else{
                actGroups = new ActionGroupAuditInfo[retLst.size()];
                return (ActionGroupAuditInfo[])retLst.toArray(actGroups);
            }
        }
        catch (SQLException e) {
            throw new AuditRuntimeException("Failed to get action group audit info for data groups and action group name: " + actionGroupName, e);
        }
        finally {
            close(res);
            close(stmt);   
            returnConnection(con);
        }                
    }
    
    /**
     * Queries an ActionGroup with the specified DataGroupIDs and ActionGroupID.
     * @param dataGroupIDs IDs of DataGroups.
     * @param actionGroupID ID of ActionGroup.
     * @return an Array of ActionGroupAuditInfo with the specified Data and Action Group.
     */    
    public ActionGroupAuditInfo[] queryActionGroup(ABID[] dataGroupIDs, ABID actionGroupID) {
        PreparedStatement stmt = null;
        ResultSet res = null;
        Connection con = null;
        StringBuffer sb = new StringBuffer();
        ActionGroupAuditInfo[] actGroups = null;        
        int i;
        // Builds the statement the same way as the name-based variant: the base statement, then
        // one data group condition per array element joined by OR inside a single pair of
        // parentheses. Element 0 is always read, so the array must hold at least one ID; two IDs
        // give two placeholders, bound at parameters 4 and 5.
        sb.append(AuditConfigDBStmts.queryActionGroupAuditInfoByActionGroupID);
        i = 0;
        sb.append(" AND ( agm.data_group_id = ?");      
        for (i = 1; i < dataGroupIDs.length; i++){
            sb.append(" OR agm.data_group_id = ?");
        }
        sb.append(")");
        
        try {
            con = mConnectionHandler.getConnection();            
            stmt = con.prepareStatement(sb.toString());
            stmt.setString(1, "CURRENT");
            stmt.setString(2, "CURRENT");            
            // The action group is matched by ID at parameter 3, after CURRENT at parameters 1 and
            // 2.
            stmt.setString(3, actionGroupID.toString());            
            for (i = 0; i < dataGroupIDs.length; i++){
                stmt.setString(4 + i, dataGroupIDs[i].toString());
            }
            res = stmt.executeQuery();
            
            ArrayList retLst =  getActionGroupFromResultSet(res);

            close(res);
            close(stmt);        

            // As in the name-based variant, no rows give null and not an empty array.
            if (retLst.isEmpty())
                return null;
            else{
                actGroups = new ActionGroupAuditInfo[retLst.size()];
                return (ActionGroupAuditInfo[])retLst.toArray(actGroups);
            }                
        }
        catch (SQLException e) {
            throw new AuditRuntimeException("Failed to get action group audit info for data groups and action group id: " + actionGroupID, e);
        }
        finally {
            close(res);
            close(stmt);  
            returnConnection(con);
        }                
    }    
    
    /**
     * Turns each row into an ActionGroupAuditInfoImpl with this column layout: 1 ID, 2 and 3
     * versions, 4 auditing level, 5 free-text flag, 6 last-modified date, 7 action group ID, 9
     * setting version ID (may be null), 10 comment flag, 11 audit group ID. Column 8 is not read.
     * Each row also makes a service call for the action group and a database query, on its own
     * connection, for the audit group.
     */
    private ArrayList getActionGroupFromResultSet(ResultSet res) throws SQLException {
        
        ArrayList maps = new ArrayList();
        
        while (res.next()) {
            
            ActionGroupAuditInfoImpl acg = new ActionGroupAuditInfoImpl();
            ((AdminActionGroupAuditInfo) acg).setPopulating(true);
            
            try {
                acg.setID(ABID.create(res.getString(1)));
            }
            catch (ABIDFormatException ex) {
                throw new AuditRuntimeException("Invalid ABID format of audit group audit info from DB");
            }
            
            acg.setMajorVersion(new Integer(res.getInt(2)));
            acg.setMinorVersion(new Integer(res.getInt(3)));
            
            acg.setAuditing(res.getInt(4));
            // Free-text, and comment further down, are enabled only for the value 1.
            if (res.getInt(5) == 1) {
                acg.enableFreeTextEntry();
            } else {
                acg.disableFreeTextEntry();
            }
            acg.setLastModifiedDate(res.getTimestamp(6));
            ActionGroup agi = null;
            try {
                ABID actionGroupID = ABID.create(res.getString(7));
                // The action group is fetched through the synchronous service proxy, once for
                // every row.
                ActionGroupSP actionGroupSP =(ActionGroupSP) ProxyFactory.instance().getSyncSPProxy("ActionGroupSP");
                agi = actionGroupSP.query(actionGroupID);
            }
            catch (ABIDFormatException ex) {
                throw new AuditRuntimeException("Invalid ABID format of audit group from DB");
            }
            acg.setActionGroup(agi);                        
            AuditGroup auditGroup = null;
            try {
                if (res.getString(9) != null) {
                    acg.setAuditSettingVersionID(ABID.create(res.getString(9)));
                }
                if (res.getInt(10) == 1) {
                    acg.enableComment();
                } else {
                    acg.disableComment();
                }
                // The audit group is looked up with status CURRENT through query(ABID, String),
                // which opens its own connection; with no CURRENT group the info's group is null.
                auditGroup = query(ABID.create(res.getString(11)), "CURRENT");
            }
            catch (ABIDFormatException ex) {
                throw new AuditRuntimeException("Invalid ABID format: " + ex);
            }
            acg.setAuditGroup(auditGroup);
            acg.setPopulating(false);
            acg.setModified(false);
            acg.setNew(false);
            maps.add(acg);
        }
        
        return maps;
    }
    
    /**
     * Inserts a new ActionGroupAuditInfo to the database.
     * @param info ActionGroupAuditInfo to be inserted to the database.
     * @param auditGroup the AuditGroup the ActionGroupAuditInfo belongs to.
     * @return ActionGroupAuditInfo which is successfully inserted to the database.
     */
    public ActionGroupAuditInfo insert(ActionGroupAuditInfo info, AuditGroup auditGroup) {
        
        Connection con = null;

        try {
            // Borrows a connection, inserts the info under the given group, and clears its new and
            // modified flags only when the insert succeeded.
            con = mConnectionHandler.getConnection();
            info = insert(info, auditGroup, con);

            ((AdministratableAuditBase) info).setModified(false);
            ((AdministratableAuditBase) info).setNew(false);
            return info;
        } catch (SQLException se) {
            throw new AuditRuntimeException("Error getting database conneciton", se);
        } finally {
            returnConnection(con);            
        }
    }
    
    /**
     * Inserts one action group audit info row on the caller's connection, tied to the exact
     * version of the audit group through parameters 6 to 8. The info's last-modified date is set
     * to the current time before binding.
     */
    private ActionGroupAuditInfo insert(ActionGroupAuditInfo info, AuditGroup auditGroup, Connection con) {
        PreparedStatement stmt = null;
        try {
            stmt = con.prepareStatement(AuditConfigDBStmts.insertActionGroupAuditInfo);
            stmt.setString(1, info.getID().toString());
            stmt.setInt(2, info.getMajorVersion());
            stmt.setInt(3, info.getMinorVersion());
            stmt.setInt(4, info.getAuditing());
            if (info.isFreeTextEntryEnabled()) {
                stmt.setInt(5, 1);
            } else {
                stmt.setInt(5, 0);
            }
            
            stmt.setString(6, auditGroup.getID().toString());
            stmt.setInt(7, auditGroup.getMajorVersion());
            stmt.setInt(8, auditGroup.getMinorVersion());
            
            ((AdministratableAuditBase) info).setLastModifiedDate(new SecTimestamp((new Date()).getTime()));
            stmt.setTimestamp(9, (Timestamp)info.getLastModifiedDate());        
            
            stmt.setString(10, ((AdminAuditVersionable) info).getStatus());
            
            // Both the ID and the name of the action group are copied into the row, so
            // info.getActionGroup() must not be null.
            stmt.setString(11, info.getActionGroup().getID().toString());
            stmt.setString(12, info.getActionGroup().getName());   
            if (info.isCommentEnabled()) {
                stmt.setInt(13, 1);
            } else {
                stmt.setInt(13, 0);
            }     
            stmt.execute();
            close(stmt);
            
            return info;            

        } catch (SQLException se) {
            // Failures are reported with the action group's name; code 1 becomes a duplicate and
            // 1400 an invalid object.
            if (se.getErrorCode() == 1) //unique constraint violation
                throw new DuplicateObjectException("Failed to create audit info for action group: " + info.getActionGroup().getName());
            else if (se.getErrorCode() == 1400)
                throw new InvalidObjectException("Failed to create audit info for action group: " + info.getActionGroup().getName());
            else                
                throw new AuditRuntimeException("Failed to create audit info for action group: " + info.getActionGroup().getName(), se);
        } finally {
            close(stmt);
        }        
    }
    
    /**
     * Updates an ActionGroupAuditInfo to the database.
     * @param info ActionGroupAuditInfo.
     * @return ActionGroupAuditInfo which is successfully updated in the database.
     */
    public ActionGroupAuditInfo update(ActionGroupAuditInfo info) {
        Connection con = null;
        try {
            // Updates a single info by passing a one-element list to the batch helper and
            // returning index 0.
            con = mConnectionHandler.getConnection();
            ArrayList col = new ArrayList();
            col.add(info);
            col = updateActionGroupAuditInfos(col, con);
            if (col.size() > 1) {
                throw new AuditRuntimeException("More than one ActionGroupAuditInfo record was found after update of this actiongroupauditinfo");                            
            }
            else {
                return (ActionGroupAuditInfo) col.get(0);
            }
        } catch (SQLException ex) {
            throw new AuditRuntimeException("Error getting db connection.");
        } finally {
            returnConnection (con);
        }
    }    
    
    /**
     * For each info, writes its status and a new last-modified time, identified by its ID and both
     * versions, on the caller's connection. Only the modified flag is cleared. The first failure
     * ends the loop and throws.
     */
    private ArrayList updateActionGroupAuditInfos(Collection actionGroupInfos, Connection con) {
        
        PreparedStatement stmt = null;
        ArrayList retVals = new ArrayList();
        Iterator itr = actionGroupInfos.iterator();

        try {            
            while (itr.hasNext()) {
                ActionGroupAuditInfo info = (ActionGroupAuditInfo) itr.next();

                try {
                    stmt = con.prepareStatement(AuditConfigDBStmts.updateActionGroupAuditInfo);                
                    stmt.setString(1, ((AdminAuditVersionable) info).getStatus());
                    ((AdministratableAuditBase) info).setLastModifiedDate(new SecTimestamp((new Date()).getTime()));
                    stmt.setTimestamp(2, (Timestamp) info.getLastModifiedDate());
                    stmt.setString(3, info.getID().toString());
                    stmt.setInt(4, info.getMajorVersion());
                    stmt.setInt(5, info.getMinorVersion());                    
                    stmt.execute();
                    close(stmt);                   
                }
                catch (SQLException se) {
                    if (se.getErrorCode() == 1) //unique constraint violation
                        throw new DuplicateObjectException("Failed to update audit info for action group: " + info.getActionGroup().getName());
                    else if (se.getErrorCode() == 1400)
                        throw new InvalidObjectException("Failed to update audit info for action group: " + info.getActionGroup().getName());
                    else                
                        throw new AuditRuntimeException("Failed to update audit info for action group: " + info.getActionGroup().getName(), se);
                }

                ((AdministratableAuditBase) info).setModified(false);
                retVals.add(info);
            }        

            return retVals;
        } finally {
            close(stmt);
        }        
    }
    
    /**
     * Inserts a set of ActionGroupAuditInfo to the database.
     * @param infoCol Set of ActionGroupAuditInfo to be inserted to the database.
     * @param group the AuditGroup the ActionGroupAuditInfo belong to.
     * @return a set of ActionGroupAuditInfo which are successfully inserted to the database.
     */
    public Collection insertActionGroupInfos(Collection infoCol, AuditGroup group) {

        // Inserts all infos under the given group on one connection; unlike the single insert, the
        // new and modified flags of the returned infos are not cleared here.
        Connection con = null;
        try {
            ArrayList retVals = new ArrayList();
            con = mConnectionHandler.getConnection();
            Iterator itr = infoCol.iterator();
            while (itr.hasNext()) {
                ActionGroupAuditInfo map = (ActionGroupAuditInfo) itr.next();
                retVals.add(insert(map, group, con));
            }
            return retVals;
        } catch (SQLException se) {
            throw new AuditRuntimeException("Failed to get db connection", se);
        } finally {
            returnConnection(con);
        }                
    }
    
    /**
     * Updates a set of ActionGroupAuditInfo to the database.
     * @param infoColl Set of ActionGroupAuditInfo.
     * @return Collection of ActionGroupAuditInfo which are successfully updated in the database.
     */
    public Collection updateActionGroupInfos(Collection infoColl) {
        
        Connection con = null;
        try {
            // Runs the batch info update on one connection and returns it in the finally block.
            con = mConnectionHandler.getConnection();
            return updateActionGroupAuditInfos(infoColl, con);
        } catch (SQLException ex) {
            throw new AuditRuntimeException("Error getting db connection.");
        } finally {
            returnConnection (con);
        }
    }    
    
    /**
     * Obsoletes a ActionGroupAuditInfo from the database.
     * @param info ActionGroupAuditInfo to be obsoleted.
     */
    public void delete(ActionGroupAuditInfo info) {
        
        ((AdminAuditVersionable) info).setStatus("OBSOLETE");
        // Marks the info OBSOLETE on the caller's object and writes that status through update,
        // leaving the row in place.
        update(info);
    }     
    
    /**
     * Orders audit maps by name for queryAuditMaps; ascending order uses String.compareTo as it
     * stands, and descending order negates that result.
     */
    class AuditMapComparator implements Comparator {

        /**
         * Fixed at construction; true keeps the natural name order, false reverses it.
         */
        protected boolean m_sortAsc;

        public AuditMapComparator(boolean sortAsc) {
            m_sortAsc = sortAsc;
        }

        public int compare(Object o1, Object o2) {
            // When either object is not an AuditMap, the pair is reported as equal, so such
            // entries keep no particular order relative to the maps.
            if (!(o1 instanceof AuditMap && o2 instanceof AuditMap)) {
                return 0;
            } else {
                AuditMap s1 = (AuditMap) o1;
                AuditMap s2 = (AuditMap) o2;
                int result = 0;

                String val1 = s1.getName();
                String val2 = s2.getName();
                // The comparison is case-sensitive: "Batch" against "Order" gives a negative
                // result, so "Batch" sorts first in ascending order.
                result = val1.compareTo(val2);

                // Negating the result reverses the order; "Batch" against "Order" then gives a
                // positive value, and "Order" sorts first.
                if (!m_sortAsc) result = -result;
                return result;
            }
        }
    }     
}

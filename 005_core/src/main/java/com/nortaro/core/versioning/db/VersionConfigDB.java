/*
 * Persists version maps through JDBC, each linking a versioned top-level type to an audit group at
 * a major and minor version, along with one VersionInfo row per field of that type. Public methods
 * take a connection from mConnectionHandler and return it in finally. Private helpers reuse the
 * caller's connection, so a map row and its field rows are written or read on the same connection.
 * Reads bind the status CURRENT and rebuild each map in getVersionMapsFromResultSet, which
 * resolves the type and audit group through service proxies and walks the type's field tree.
 * Deleting only marks a map OBSOLETE.
 */
package com.nortaro.core.versioning.db;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.abid.ABIDFormatException;
import com.nortaro.core.audit.AuditConfigSP;
import com.nortaro.core.audit.AuditGroup;
import com.nortaro.core.audit.AuditRuntimeException;
import com.nortaro.core.audit.impl.AdminAuditVersionable;
import com.nortaro.core.audit.impl.AdministratableAuditBase;
import com.nortaro.core.audit.types.CompositeField;
import com.nortaro.core.audit.types.FieldDef;
import com.nortaro.core.audit.types.FieldExtension;
import com.nortaro.core.audit.types.TypeSP;
import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.DuplicateObjectException;
import com.nortaro.core.security.InvalidObjectException;
import com.nortaro.core.security.StaleDataException;
import com.nortaro.core.security.db.DBPersistence;
import com.nortaro.core.security.impl.SecTimestamp;
import com.nortaro.core.versioning.VersionInfo;
import com.nortaro.core.versioning.VersionMap;
import com.nortaro.core.versioning.VersionRuntimeException;
import com.nortaro.core.versioning.impl.AdministratableVersionMap;
import com.nortaro.core.versioning.impl.VersionConfigPersistence;
import com.nortaro.core.versioning.impl.VersionInfoImpl;
import com.nortaro.core.versioning.impl.VersionMapImpl;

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
 * Relies on mConnectionHandler, close and returnConnection from DBPersistence. All SQL text comes
 * from VersionConfigDBStmts, so the bind order in each method must match those statements.
 */
public class VersionConfigDB extends DBPersistence implements VersionConfigPersistence
{
    /**
     * Sets status OBSOLETE on the caller's object, then writes it with update(VersionMap), which
     * also stamps a new last-modified time. The object keeps OBSOLETE even if the write fails. A
     * StaleDataException, meaning no row matched the ID and versions, is rethrown unchecked.
     */
    public void delete(VersionMap versionMap)
    {
        ((AdminAuditVersionable) versionMap).setStatus("OBSOLETE");
        try
        {
            update(versionMap);
        }
        catch (StaleDataException e)
        {
            throw new VersionRuntimeException("Failed to delete version map with id: " + versionMap.getID().toString(), e);
        }

    }


    /**
     * Inserts the maps in iteration order on one connection, links each to auditGroup, and returns
     * them in a list in that order. The private insert converts its own SQL errors, so this catch
     * only covers getting the connection. A failing map stops the loop, and maps already written
     * before it stay written. An empty collection still opens a connection and yields an empty
     * list.
     */
    public Collection insert(Collection versionMaps, AuditGroup auditGroup)
    {
        Connection con = null;
        try
        {
            ArrayList retVals = new ArrayList();

            con = mConnectionHandler.getConnection();

            VersionMap map;
            Iterator itr = versionMaps.iterator();
            while (itr.hasNext())
            {
                map = (VersionMap) itr.next();

                retVals.add(insert(map, auditGroup, con));
            }


            return retVals;
        }
        catch (SQLException se)
        {
            throw new AuditRuntimeException("Failed to get db connection", se);
        }
        finally
        {
            returnConnection(con);
        }
    }


    /**
     * Binds CURRENT, the data group ID and the type name. At most one map may match: no match
     * returns null, and two or more throw VersionRuntimeException.
     */
    public VersionMap queryByDataGroup(ABID dataGroupID, String typeName)
    {
        PreparedStatement stmt = null;
        ResultSet res = null;
        Connection con = null;
        try
        {
            con = mConnectionHandler.getConnection();
            stmt = con.prepareStatement(VersionConfigDBStmts.queryVersionMapByDataGroupAndTypeName);
            stmt.setString(1, "CURRENT");
            stmt.setString(2, dataGroupID.toString());
            stmt.setString(3, typeName);

            res = stmt.executeQuery();

            // Each row is turned into a full map while this result set is still open. That step
            // makes further queries on the same connection and calls the type and audit
            // configuration services.
            ArrayList retCol = getVersionMapsFromResultSet(res, con);

            if (retCol.isEmpty())
                return null;
            else if (retCol.size() > 1)
            {
                throw new VersionRuntimeException("More than one VersionMap record was found for this datagroup/typename pair");
            }
            return (VersionMap) retCol.get(0);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            throw new VersionRuntimeException("Failed to get version map by data group: " + dataGroupID.toString() + " and type name: " + typeName, e);
        }
        finally
        {
            close(res);
            close(stmt);
            returnConnection(con);
        }
    }


    /**
     * Returns every map of the data group with CURRENT bound first and the modified and new flags
     * cleared. No match gives an empty list.
     */
    public Collection queryByDataGroup(ABID dataGroupID)
    {
        PreparedStatement stmt = null;
        ResultSet res = null;
        Connection con = null;
        try
        {
            con = mConnectionHandler.getConnection();
            stmt = con.prepareStatement(VersionConfigDBStmts.queryVersionMapsByDataGroup);
            stmt.setString(1, "CURRENT");
            stmt.setString(2, dataGroupID.toString());

            res = stmt.executeQuery();

            ArrayList col = getVersionMapsFromResultSet(res, con);
            AdministratableVersionMap map;
            int size = col.size();
            for (int i = 0; i < size; i++)
            {
                map = (AdministratableVersionMap) col.get(i);

                map.setModified(false);
                map.setNew(false);
            }
            // The maps are sorted ascending by getName, so the callers see a stable name order
            // whatever order the database returns.
            Collections.sort(col, new VersionMapComparator(true));

            return col;
        }
        catch (SQLException e)
        {
            throw new AuditRuntimeException("Failed to get audit maps for data group: " + dataGroupID, e);
        }
        finally
        {
            close(res);
            close(stmt);
            returnConnection(con);
        }
    }


    /**
     * CURRENT is bound at both parameter 1 and parameter 3, with the audit group ID between them
     * and the type name last. As with the data group lookup, no match gives null and more than one
     * match throws.
     */
    public VersionMap queryByAuditGroup(ABID auditGroupID, String typeName)
    {
        PreparedStatement stmt = null;
        ResultSet res = null;
        Connection con = null;
        try
        {
            con = mConnectionHandler.getConnection();
            stmt = con.prepareStatement(VersionConfigDBStmts.queryVersionMapByAuditGroupAndTypeName);
            stmt.setString(1, "CURRENT");
            stmt.setString(2, auditGroupID.toString());
            stmt.setString(3, "CURRENT");
            stmt.setString(4, typeName);

            res = stmt.executeQuery();

            ArrayList retCol = getVersionMapsFromResultSet(res, con);

            if (retCol.isEmpty())
                return null;
            else if (retCol.size() > 1)
            {
                throw new VersionRuntimeException("More than one VersionMap record was found for this auditgroup/typename pair");
            }
            return (VersionMap) retCol.get(0);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            throw new VersionRuntimeException("Failed to get version map by audit group: " + auditGroupID.toString() + " and type name: " + typeName, e);
        }
        finally
        {
            close(res);
            close(stmt);
            returnConnection(con);
        }
    }


    /**
     * Here the audit group ID comes first and CURRENT second, the reverse of the data group list
     * query. The result is flagged and sorted the same way.
     */
    public Collection queryByAuditGroup(ABID auditGroupID)
    {
        PreparedStatement stmt = null;
        ResultSet res = null;
        Connection con = null;
        try
        {
            con = mConnectionHandler.getConnection();
            stmt = con.prepareStatement(VersionConfigDBStmts.queryVersionMapsByAuditGroup);
            stmt.setString(1, auditGroupID.toString());
            stmt.setString(2, "CURRENT");

            res = stmt.executeQuery();

            ArrayList col = getVersionMapsFromResultSet(res, con);
            AdministratableVersionMap map;
            int size = col.size();
            for (int i = 0; i < size; i++)
            {
                map = (AdministratableVersionMap) col.get(i);

                map.setModified(false);
                map.setNew(false);
            }
            Collections.sort(col, new VersionMapComparator(true));

            return col;
        }
        catch (SQLException e)
        {
            throw new AuditRuntimeException("Failed to get audit maps for audit group: " + auditGroupID, e);
        }
        finally
        {
            close(res);
            close(stmt);
            returnConnection(con);
        }
    }


    /**
     * Binds the map ID and then CURRENT, and expects at most one current row per ID. SQL errors
     * are wrapped as AuditRuntimeException, while a duplicate match throws
     * VersionRuntimeException.
     */
    public VersionMap queryByID(ABID versionMapID)
    {
        PreparedStatement stmt = null;
        ResultSet res = null;
        Connection con = null;
        try
        {
            con = mConnectionHandler.getConnection();
            stmt = con.prepareStatement(VersionConfigDBStmts.queryVersionMapByID);
            stmt.setString(1, versionMapID.toString());
            stmt.setString(2, "CURRENT");

            res = stmt.executeQuery();

            ArrayList retCol = getVersionMapsFromResultSet(res, con);

            if (retCol.isEmpty())
                return null;
            else if (retCol.size() > 1)
            {
                throw new VersionRuntimeException("More than one VersionMap record was found for this versionMapID");
            }
            return (VersionMap) retCol.get(0);
        }
        catch (SQLException e)
        {
            throw new AuditRuntimeException("Failed to get audit map by id: " + versionMapID.toString(), e);
        }
        finally
        {
            close(res);
            close(stmt);
            returnConnection(con);
        }
    }


    /**
     * Wraps the map in a one-element list so it shares the write path of the collection update. It
     * returns the same object, now carrying the new last-modified time and a cleared modified
     * flag. A stale map surfaces as StaleDataException.
     */
    public VersionMap update(VersionMap versionMap) throws StaleDataException
    {
        Connection con = null;

        try
        {
            con = mConnectionHandler.getConnection();

            ArrayList col = new ArrayList();
            col.add(versionMap);
            col = updateVersionMaps(col, con);

            if (col.size() > 1)
            {
                throw new VersionRuntimeException("More than one VersionMap record was found after update for this versionmap");
            }

            return (VersionMap) col.get(0);
        }
        catch (SQLException ex)
        {
            // A failure to get a connection is rethrown without the SQLException attached as
            // cause.
            throw new VersionRuntimeException("Error getting db connection.");
        }
        finally
        {
            returnConnection(con);
        }
    }


    /**
     * Updates the maps in iteration order on one connection. The first stale or failing map stops
     * the loop, and the maps before it stay updated.
     */
    public Collection update(Collection versionMaps) throws StaleDataException
    {
        Connection con = null;
        try
        {
            con = mConnectionHandler.getConnection();

            Collection col = updateVersionMaps(versionMaps, con);

            return col;
        }
        catch (SQLException ex)
        {
            throw new AuditRuntimeException("Error getting db connection.");
        }
        finally
        {
            returnConnection(con);
        }
    }


    /**
     * For each map, writes its status and a fresh last-modified time to the row keyed by its ID,
     * major and minor version. Zero affected rows means no such row exists and is raised as
     * StaleDataException. Vendor error code 1 becomes DuplicateObjectException, 1400 becomes
     * InvalidObjectException, and any other code becomes VersionRuntimeException.
     */
    private ArrayList updateVersionMaps(Collection versionMaps, Connection con) throws StaleDataException
    {
        PreparedStatement stmt = null;

        ArrayList retVals = new ArrayList();

        VersionMap versionMap;
        Iterator itr = versionMaps.iterator();
        try
        {
            while (itr.hasNext())
            {
                versionMap = (VersionMap) itr.next();

                try
                {
                    // A new statement is prepared for each map and closed right after it runs. The
                    // finally closes the last one again in case an exception skipped that close.
                    stmt = con.prepareStatement(VersionConfigDBStmts.updateVersionMap);

                    stmt.setString(1, ((AdminAuditVersionable) versionMap).getStatus());
                    ((AdministratableAuditBase) versionMap).setLastModifiedDate(new SecTimestamp(new Date().getTime()));
                    // The new time is set on the map before binding, so the map keeps it even if
                    // the update fails. getLastModifiedDate must return a java.sql.Timestamp here
                    // or the cast throws.
                    stmt.setTimestamp(2, (Timestamp) versionMap.getLastModifiedDate());
                    stmt.setString(3, versionMap.getID().toString());
                    stmt.setInt(4, versionMap.getMajorVersion());
                    stmt.setInt(5, versionMap.getMinorVersion());

                    int rows = stmt.executeUpdate();
                    close(stmt);
                    // Only the row count tells a missing or stale row apart from a successful
                    // write, because the key includes both version numbers.
                    if (rows == 0)
                        throw new StaleDataException("Failed to update version map: " + versionMap.getVersionedType().getName());
                }
                catch (SQLException se)
                {
                    if (se.getErrorCode() == 1)
                        throw new DuplicateObjectException("Failed to update version map: " + versionMap.getVersionedType().getName());
                    else if (se.getErrorCode() == 1400)
                        throw new InvalidObjectException("Failed to update version map: " + versionMap.getVersionedType().getName());

                    throw new VersionRuntimeException("Failed to update version map: " + versionMap.getVersionedType().getName(), se);
                }

                ((AdministratableAuditBase) versionMap).setModified(false);

                retVals.add(versionMap);
            }

            return retVals;
        }
        finally
        {
            close(stmt);
        }
    }


    /**
     * Opens a connection for a single map and hands it to the private insert, which writes the map
     * row and all its field rows on it.
     */
    public VersionMap insert(VersionMap map, AuditGroup group)
    {
        Connection con = null;
        try
        {
            con = mConnectionHandler.getConnection();

            return insert(map, group, con);
        }
        catch (SQLException se)
        {
            throw new VersionRuntimeException("Failed to get db connection", se);
        }
        finally
        {
            returnConnection(con);
        }
    }

    /**
     * Binds the map ID and versions, the group ID and versions, a fresh last-modified time, the
     * map's status and the versioned type's ID, in that order. On success the caller's object is
     * updated in place: its flags are cleared and group is attached. SQL error codes map to
     * exceptions as in updateVersionMaps.
     */
    private VersionMap insert(VersionMap map, AuditGroup group, Connection con)
    {
        PreparedStatement stmt = null;
        try
        {
            stmt = con.prepareStatement(VersionConfigDBStmts.insertVersionMap);

            stmt.setString(1, map.getID().toString());
            stmt.setInt(2, map.getMajorVersion());
            stmt.setInt(3, map.getMinorVersion());
            stmt.setString(4, group.getID().toString());
            stmt.setInt(5, group.getMajorVersion());
            stmt.setInt(6, group.getMinorVersion());
            ((AdministratableAuditBase) map).setLastModifiedDate(new SecTimestamp(new Date().getTime()));
            stmt.setTimestamp(7, (Timestamp) map.getLastModifiedDate());
            stmt.setString(8, ((AdminAuditVersionable) map).getStatus());
            stmt.setString(9, map.getVersionedType().getID().toString());
            stmt.execute();

            // Field rows are written after the map row and use the map's ID and versions as their
            // link to it.
            insertFieldsVersionInfo(map.getVersionedType().getTypeDefinition(), map, con);

            ((AdministratableAuditBase) map).setModified(false);
            ((AdministratableAuditBase) map).setNew(false);
            ((AdministratableVersionMap) map).setAuditGroup(group);

            return map;
        }
        catch (SQLException se)
        {
            if (se.getErrorCode() == 1)
                throw new DuplicateObjectException("Failed to create Version map for type: " + map.getVersionedType().getName());
            else if (se.getErrorCode() == 1400)
                throw new InvalidObjectException("Failed to create Version map for type: " + map.getVersionedType().getName());

            throw new VersionRuntimeException("Failed to create Version map for type: " + map.getVersionedType().getName(), se);
        }
        finally
        {
            close(stmt);
        }
    }


    /**
     * insert the VersionInfo for the entire top-level type
     */
    private void insertFieldsVersionInfo(CompositeField field, VersionMap map, Connection con)
    {
        // Walks the field tree depth-first: a composite node gets its own row first, then each
        // child in getFieldNames order, recursing into composite children. For example, a root
        // with leaf a and composite b holding leaf c writes rows for root, a, b and c, in that
        // order.
        insertFieldVersionInfo(field, map, con);

        String[] fieldNames = field.getFieldNames();
        FieldDef fieldDef;
        int size = fieldNames.length;
        for (int i = 0; i < size; i++)
        {
            fieldDef = field.getField(fieldNames[i]);
            if (fieldDef instanceof CompositeField)
            {
                insertFieldsVersionInfo((CompositeField) fieldDef, map, con);
            }
            else
            {
                insertFieldVersionInfo(fieldDef, map, con);
            }
        }
    }


    /**
     * Each row gets a fresh unique ID, the field's versioning value, the field ID, and the map's
     * ID and versions. A field without a VersionInfo extension first gets a new VersionInfoImpl
     * attached. Its default versioning value is stored, and the field keeps that extension
     * afterwards.
     */
    private void insertFieldVersionInfo(FieldDef field, VersionMap map, Connection con)
    {
        PreparedStatement stmt = null;
        try
        {
            stmt = con.prepareStatement(VersionConfigDBStmts.insertVersionInfo);

            stmt.setString(1, ABID.getOneUniqueID().toString());
            FieldExtension ext = field.getExtension(VersionInfo.class);
            if (ext == null)
            {
                ext = new VersionInfoImpl();
                field.addExtension(VersionInfo.class, ext);
            }
            // The extension is read again after any addExtension, so the value bound is whatever
            // the field now returns for VersionInfo.
            VersionInfo fieldEx = (VersionInfo) field.getExtension(VersionInfo.class);
            stmt.setInt(2, fieldEx.getVersioning());
            stmt.setString(3, field.getID().toString());
            stmt.setString(4, map.getID().toString());
            stmt.setInt(5, map.getMajorVersion());
            stmt.setInt(6, map.getMinorVersion());

            stmt.execute();
        }
        catch (SQLException se)
        {
            if (se.getErrorCode() == 1)
                throw new DuplicateObjectException("Failed to create version info for field: " + field.getID().toString());
            else if (se.getErrorCode() == 1400)
                throw new InvalidObjectException("Failed to create version info for field: " + field.getID().toString());

            throw new VersionRuntimeException("Failed to create version info for field: " + field.getID().toString(), se);
        }
        finally
        {
            close(stmt);
        }
    }


    /**
     * Expects columns in this order: map ID, major, minor, last-modified time, type ID, optional
     * audit setting version ID, then the audit group ID, major and minor version. A malformed ID
     * in any of them throws VersionRuntimeException.
     */
    private ArrayList getVersionMapsFromResultSet(ResultSet res, Connection con) throws SQLException
    {
        ArrayList maps = new ArrayList();
        while (res.next())
        {
            VersionMapImpl map = new VersionMapImpl();

            try
            {
                map.setID(ABID.create(res.getString(1)));
            }
            catch (ABIDFormatException ex)
            {
                throw new VersionRuntimeException("Invalid format of audit map id from DB");
            }
            map.setMajorVersion(new Integer(res.getInt(2)));
            map.setMinorVersion(new Integer(res.getInt(3)));
            map.setLastModifiedDate(res.getTimestamp(4));

            // get the type-id for the verionedType
            ABID typeID = null;
            try
            {
                typeID = ABID.create(res.getString(5));
            }
            catch (ABIDFormatException fex)
            {
                throw new VersionRuntimeException("Invalid format of type id for version map: " + map.getID().toString());
            }

            // The versioned type is looked up by ID through the TypeSP proxy. It must resolve,
            // because its type definition is read further down to load the field rows.
            TypeSP typeSP = (TypeSP) ProxyFactory.instance().getSyncSPProxy("TypeSP");
            map.setVersionedType(typeSP.query(typeID));

            AuditGroup auditGroup = null;
            try
            {
                // Column 6 may be NULL, in which case the audit setting version ID stays unset.
                if (res.getString(6) != null)
                {
                    map.setAuditSettingVersionID(ABID.create(res.getString(6)));
                }
                AuditConfigSP configSP = (AuditConfigSP) ProxyFactory.instance().getSyncSPProxy("AuditConfigSP");

                // The audit group is fetched at the exact stored version. JDBC getInt yields 0 for
                // a NULL column.
                auditGroup = configSP.query(ABID.create(res.getString(7)), new Integer(res.getInt(8)),
                        new Integer(res.getInt(9)));
            }
            catch (ABIDFormatException ex)
            {
                throw new VersionRuntimeException("Invalid format : " + ex.getMessage());
            }

            map.setAuditGroup(auditGroup);

            // Loads the per-field VersionInfo onto the resolved type's field tree, using the same
            // connection while the outer result set is open.
            populateFieldsVersionInfo(map.getVersionedType().getTypeDefinition(), map, con);

            map.setModified(false);
            map.setNew(false);

            maps.add(map);
        }

        return maps;
    }

    /**
     * populate the VersionInfo for the entire top-level type
     */
    private void populateFieldsVersionInfo(CompositeField field, VersionMap versionMap, Connection con) throws SQLException
    {
        // Visits nodes in the same depth-first order as insertFieldsVersionInfo. Each node reads
        // back the row stored under its own field ID for this map version.
        populateFieldVersionInfo(field, versionMap, con);

        String[] fieldNames = field.getFieldNames();
        FieldDef fieldDef;
        int size = fieldNames.length;
        for (int i = 0; i < size; i++)
        {
            fieldDef = field.getField(fieldNames[i]);
            if (fieldDef instanceof CompositeField)
            {
                populateFieldsVersionInfo((CompositeField) fieldDef, versionMap, con);
            }
            else
            {
                populateFieldVersionInfo(fieldDef, versionMap, con);
            }
        }
    }

    /**
     * Queries by map ID, major version, minor version and field ID. One VersionInfoImpl is shared
     * across all returned rows, so if several rows match, the last row's value wins. With no row,
     * the field's existing extension is left as it was.
     */
    private void populateFieldVersionInfo(FieldDef field, VersionMap versionMap, Connection con)
    {
        PreparedStatement stmt = null;
        ResultSet res = null;

        try
        {
            stmt = con.prepareStatement(VersionConfigDBStmts.queryFieldVersionInfo);
            stmt.setString(1, versionMap.getID().toString());
            stmt.setInt(2, versionMap.getMajorVersion());
            stmt.setInt(3, versionMap.getMinorVersion());
            stmt.setString(4, field.getID().toString());

            res = stmt.executeQuery();

            VersionInfoImpl versionInfo = new VersionInfoImpl();
            // The extension is replaced on each matching row, so after a read the field carries
            // the stored value rather than one set earlier.
            while (res.next())
            {
                versionInfo.setVersioning(res.getInt(1));
                field.addExtension(VersionInfo.class, versionInfo);
            }
        }
        catch (SQLException e)
        {
            throw new VersionRuntimeException("Failed to get audit info for field: " + field.getID().toString(), e);
        }
        finally
        {
            close(res);
            close(stmt);
        }
    }


    /**
     * Orders VersionMaps by getName using String.compareTo, negated when m_sortAsc is false; for
     * example, ascending puts "alpha" before "beta". Any argument that is not a VersionMap
     * compares as equal.
     */
    class VersionMapComparator implements Comparator
    {
        /**
         * Ascending flag
         */
        protected boolean m_sortAsc;

        public VersionMapComparator(boolean sortAsc)
        {
            m_sortAsc = sortAsc;
        }

        public int compare(Object o1, Object o2)
        {
            if (o1 instanceof VersionMap && o2 instanceof VersionMap)
            {
                VersionMap s1 = (VersionMap) o1;
                VersionMap s2 = (VersionMap) o2;
                int result = 0;

                String val1 = s1.getName();
                String val2 = s2.getName();

                // A null name on either map throws NullPointerException here.
                result = val1.compareTo(val2);

                if (!m_sortAsc)
                {
                    result = -result;
                }

                return result;
            }
            return 0;
        }
    }
}

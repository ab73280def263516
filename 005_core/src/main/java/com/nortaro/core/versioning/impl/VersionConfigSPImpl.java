/*
 * Service facade over version map storage that passes most calls straight to one shared
 * persistence object. Updates add versioning: the stored copy is loaded by id, a change older than
 * the stored date is refused, the old row is marked "MODIFIED", and the map is saved again as a
 * new "CURRENT" row with its minor version raised by one. The batch form checks every map before
 * writing any of them, then inserts the new versions one audit group at a time.
 */
package com.nortaro.core.versioning.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.audit.AuditGroup;
import com.nortaro.core.audit.impl.AdminAuditVersionable;
import com.nortaro.core.security.NoSuchObjectException;
import com.nortaro.core.security.StaleDataException;
import com.nortaro.core.security.Util;
import com.nortaro.core.versioning.VersionConfigSP;
import com.nortaro.core.versioning.VersionMap;
import com.nortaro.core.versioning.db.VersionConfigDB;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

public class VersionConfigSPImpl implements VersionConfigSP {
	/**
	 * Shared by all instances and filled by the first constructor call; later instances reuse it.
	 */
	static VersionConfigPersistence sPersistence = null;

	private static VersionConfigSP mInstance = null;


	public VersionConfigSPImpl()
	{
		if(sPersistence == null)
		{
		    // A configured implementation is looked up by the interface name; VersionConfigDB is
		    // used only when that lookup gives null.
		    sPersistence = (VersionConfigPersistence)Util.getInstance("com.nortaro.core.versioning.impl.VersionConfigPersistence");
			if(sPersistence == null)
				sPersistence = new VersionConfigDB();
		}
	}

	/**
	 * Builds the single instance on first call and returns the same one afterwards.
	 */
	public static VersionConfigSP instance()
	{
		if(mInstance == null)
			mInstance = new VersionConfigSPImpl();

		return mInstance;
	}

	public void delete(VersionMap obj) {
		sPersistence.delete(obj);
	}

	public VersionMap insert(VersionMap obj, AuditGroup ag) {
		return sPersistence.insert(obj,ag);
	}

	public Collection insert(Collection obj, AuditGroup ag) {
		return sPersistence.insert(obj,ag);
	}

	public VersionMap queryByDataGroup(ABID datagroupID, String typeName) {
		return sPersistence.queryByDataGroup(datagroupID,typeName);
	}

	public Collection queryByDataGroup(ABID datagroupID)
	{
		return sPersistence.queryByDataGroup(datagroupID);
	}

	public VersionMap queryByAuditGroup(ABID agID,String typeName) {
		return sPersistence.queryByAuditGroup(agID,typeName);
	}

	public Collection queryByAuditGroup(ABID agID) {
		return sPersistence.queryByAuditGroup(agID);
	}

	public VersionMap update(VersionMap obj) throws StaleDataException
	{
		VersionMap oldObj = sPersistence.queryByID(obj.getID());
		if(oldObj==null)
			throw new NoSuchObjectException("Version map (ID: "+obj.getID().toString()+") not exits in the system");

		 // Dates equal to or after the stored one pass; for example, a stored date of 10:05 with a
		 // map date of 10:00 counts as stale.
		 if(!obj.getLastModifiedDate().before(oldObj.getLastModifiedDate())) // ok for update
		 {
			((AdminAuditVersionable)obj).setStatus("MODIFIED"); // modify old version first
			// This runs before the minor version is raised, so the write still names the old
			// version, for example 1.3, which becomes "MODIFIED".
			sPersistence.update(obj);

			((AdminAuditVersionable)obj).setMinorVersion(new Integer(obj.getMinorVersion().intValue()+1));
			((AdminAuditVersionable)obj).setStatus("CURRENT"); // then store as the new current version


			// The same object, now 1.4 and "CURRENT", is saved as a new row under its own audit
			// group.
			return insert(obj,obj.getAuditGroup());
		 }
		 else    // there are newer versions of this setting in DB, stale for update
		 {
			throw new StaleDataException();
		 }
	}

	/**
	 * Each map is checked before anything is written, so a missing or stale map throws before the
	 * batch update, and nothing is stored.
	 */
	public Collection update(Collection obj) throws StaleDataException
	{
		Iterator itr = obj.iterator();
		ArrayList objs = new ArrayList();
		while(itr.hasNext())
		{
			VersionMap aM = (VersionMap)itr.next();
			VersionMap oldObj = sPersistence.queryByID(aM.getID());
			if(oldObj==null)
				throw new NoSuchObjectException("Version map (ID: "+aM.getID().toString()+") not exits in the system");

			if(!aM.getLastModifiedDate().before(oldObj.getLastModifiedDate())) // ok for update
			{
				((AdminAuditVersionable)aM).setStatus("MODIFIED"); // modify old version first
				objs.add(aM);
			}
			else    // there are newer versions of this setting in DB, stale for update
			{
				throw new StaleDataException();
			}

		}

		// All old versions are marked in one call before any new versions are made.
		sPersistence.update(objs);

		// group the new versions by audit group for insertion
		itr = objs.iterator();
		// Keys are AuditGroup objects, so grouping depends on their equals and hashCode.
		Hashtable versionMapHash = new Hashtable();
		while(itr.hasNext())
		{
			VersionMap aM = (VersionMap)itr.next();
			((AdminAuditVersionable)aM).setMinorVersion(new Integer(aM.getMinorVersion().intValue()+1));
			((AdminAuditVersionable)aM).setStatus("CURRENT"); // then store as the new current version

			ArrayList ams = (ArrayList)versionMapHash.get(aM.getAuditGroup());
			if(ams == null)
				ams = new ArrayList();

			ams.add(aM);
			versionMapHash.put(aM.getAuditGroup(),ams);

		}

		Iterator keyItr = versionMapHash.keySet().iterator();
		ArrayList retVals = new ArrayList();
		while(keyItr.hasNext())
		{
			AuditGroup key = (AuditGroup)keyItr.next();
			// The result has one entry for each audit group, and each entry is the collection that
			// insert returned, not a single map; group order follows the Hashtable, not the input
			// order.
			retVals.add(insert((Collection)versionMapHash.get(key),key));
		}

		return retVals;
	}

}

/*
 * Turns in-memory audit records into FileAuditRecord objects appended to a caller-owned list,
 * writes each as one comma-separated KEY=VALUE line starting with TABLE=IAAUD_AUDIT_RECORD, and
 * rebuilds a record from the map of such pairs. The record type, ATTRIBUTE or ACTION, decides
 * which map-ID and version columns are filled, written and read back, so all three methods branch
 * on it the same way.
 */
package com.nortaro.core.audit.file;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.abid.ABIDFormatException;
import com.nortaro.core.audit.file.objects.FileAuditRecord;
import com.nortaro.core.audit.impl.AuditRecord;
import com.nortaro.core.audit.impl.AuditRecordAction;
import com.nortaro.core.audit.impl.AuditRecordAttribute;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.Map;

/**
 * Stateless helper whose package-private static methods share no fields; the list they fill and
 * the writer they append to both belong to the caller.
 */
class AuditFileFormatForRecord implements IAuditFileConstants {
	/**
	 * Copies an AuditRecord under caller-chosen IDs: an attribute record fills the object-map ID
	 * and OMP versions, an action record fills the action-map ID and CMP versions, and a record of
	 * neither class gets no type and none of those fields.
	 */
	static void createFileAuditRecord(ABID auditObjectID, ABID auditRecordID, AuditRecord auditRecord,
									  Collection<Object> inMemoryList) {
		FileAuditRecord fileAuditRecord = new FileAuditRecord();
		fileAuditRecord.setId(auditRecordID);
		fileAuditRecord.setAuditObjectID(auditObjectID);
		if (auditRecord instanceof AuditRecordAttribute) {
			fileAuditRecord.setRecordType("ATTRIBUTE");
			fileAuditRecord.setObjectMapID(auditRecord.getMapID());
			fileAuditRecord.setOmpMajorVersion(auditRecord.getMapMajorVersion());
			fileAuditRecord.setOmpMinorVersion(auditRecord.getMapMinorVersion());
		} else if (auditRecord instanceof AuditRecordAction) {
			fileAuditRecord.setRecordType("ACTION");
			fileAuditRecord.setActionMapId(auditRecord.getMapID());
			fileAuditRecord.setCmpMajorVersion(auditRecord.getMapMajorVersion());
			fileAuditRecord.setCmpMinorVersion(auditRecord.getMapMinorVersion());
		}
		fileAuditRecord.setUserName(auditRecord.getUserName());
		fileAuditRecord.setFullName(auditRecord.getFullName());
		fileAuditRecord.setHostName(auditRecord.getHostName());
		fileAuditRecord.setTransactionID(auditRecord.getTransactionID());
		fileAuditRecord.setDatagroupID(auditRecord.getDatagroupID());

		// The list is typed Object because it can also hold other entry kinds, as the instanceof
		// scan in transactionExist expects.
		inMemoryList.add(fileAuditRecord);
	}

	/**
	 * Writes the fields in a fixed order, each null as the text null, with a comma between pairs,
	 * none after DATA_GROUP_ID, and a newline at the end; an action record with major version 3
	 * gives RECORD_TYPE=ACTION,ACTION_MAP_ID=...,CMP_MAJOR_VERSION=3,... in the middle.
	 */
	static void writeRecordLine(FileWriter file, FileAuditRecord auditRecord) throws IOException {
		String output = "TABLE=IAAUD_AUDIT_RECORD,";
		output +="ID="+(auditRecord.getId()==null?"null":auditRecord.getId().toString())+",";
		output +="AUDIT_OBJECT_ID="+(auditRecord.getAuditObjectID()==null?"null":auditRecord.getAuditObjectID().toString())+",";
		// Only the three columns of the record's own type are written, so a reader must branch on
		// RECORD_TYPE to know which keys are present.
		if (auditRecord.getRecordType().equals("ATTRIBUTE")) {
			output +="RECORD_TYPE=ATTRIBUTE,";
			output +="OBJECT_MAP_ID="+(auditRecord.getObjectMapID()==null?"null":auditRecord.getObjectMapID().toString())+",";
			output +="OMP_MAJOR_VERSION="+(auditRecord.getOmpMajorVersion()==null?"null":auditRecord.getOmpMajorVersion().toString())+",";
			output +="OMP_MINOR_VERSION="+(auditRecord.getOmpMinorVersion()==null?"null":auditRecord.getOmpMinorVersion().toString())+",";
		}else if (auditRecord.getRecordType().equals("ACTION")) {
			output +="RECORD_TYPE=ACTION,";
			output +="ACTION_MAP_ID="+(auditRecord.getActionMapId()==null?"null":auditRecord.getActionMapId().toString())+",";
			output +="CMP_MAJOR_VERSION="+(auditRecord.getCmpMajorVersion()==null?"null":auditRecord.getCmpMajorVersion().toString())+",";
			output +="CMP_MINOR_VERSION="+(auditRecord.getCmpMinorVersion()==null?"null":auditRecord.getCmpMinorVersion().toString())+",";
		}
		output += "USER_NAME="+(auditRecord.getUserName()==null?"null":auditRecord.getUserName())+",";
		output += "FULL_NAME="+(auditRecord.getFullName()==null?"null":auditRecord.getFullName())+",";
		output += "HOST_NAME="+(auditRecord.getHostName()==null?"null":auditRecord.getHostName())+",";
		output += "TRANSACTION_ID="+(auditRecord.getTransactionID()==null?"null":auditRecord.getTransactionID().toString())+",";
		output += "DATA_GROUP_ID="+(auditRecord.getDatagroupID()==null?"null":auditRecord.getDatagroupID().toString());
		output += "\n";
		// append adds to what the writer already holds; flushing and closing are left to the
		// caller.
		file.append(output);
	}

	/**
	 * Rebuilds one record from a line's key/value map; each ID column goes through ABID.create,
	 * which can throw ABIDFormatException, and the map-ID and version columns are read only for
	 * the matching RECORD_TYPE.
	 */
	static FileAuditRecord parseLine(Map<String, String> lineMap) throws ABIDFormatException {
		FileAuditRecord fileAuditRecord = new FileAuditRecord();
		fileAuditRecord.setId(ABID.create(lineMap.get("ID")));
		// An action record has no audit object; getLineMap reads its text null back as null.
		String auditObjectID = lineMap.get("AUDIT_OBJECT_ID");
		fileAuditRecord.setAuditObjectID(auditObjectID == null ? null : ABID.create(auditObjectID));
		fileAuditRecord.setRecordType(lineMap.get("RECORD_TYPE"));
		fileAuditRecord.setUserName(lineMap.get("USER_NAME"));
		fileAuditRecord.setFullName(lineMap.get("FULL_NAME"));
		fileAuditRecord.setHostName(lineMap.get("HOST_NAME"));
		fileAuditRecord.setTransactionID(ABID.create(lineMap.get("TRANSACTION_ID")));
		fileAuditRecord.setDatagroupID(ABID.create(lineMap.get("DATA_GROUP_ID")));
		if (lineMap.get("RECORD_TYPE").equals("ATTRIBUTE")) {
			fileAuditRecord.setObjectMapID(ABID.create(lineMap.get("OBJECT_MAP_ID")));
			// The text null written for a missing version reads back as null; other non-numeric
			// text throws NumberFormatException.
			fileAuditRecord.setOmpMajorVersion(parseVersion(lineMap.get("OMP_MAJOR_VERSION")));
			fileAuditRecord.setOmpMinorVersion(parseVersion(lineMap.get("OMP_MINOR_VERSION")));
		} else if (lineMap.get("RECORD_TYPE").equals("ACTION")) {
			fileAuditRecord.setActionMapId(ABID.create(lineMap.get("ACTION_MAP_ID")));
			fileAuditRecord.setCmpMajorVersion(parseVersion(lineMap.get("CMP_MAJOR_VERSION")));
			fileAuditRecord.setCmpMinorVersion(parseVersion(lineMap.get("CMP_MINOR_VERSION")));
		}
		return fileAuditRecord;
	}

	/**
	 * Returns null when the value is missing and otherwise parses decimal text, so "12" becomes
	 * 12.
	 */
	private static Integer parseVersion(String value) {
		return value == null ? null : new Integer(value);
	}

}

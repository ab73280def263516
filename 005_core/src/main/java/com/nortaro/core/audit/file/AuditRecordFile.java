/*
 * Keeps an audit trail in one text file by reading the whole file into a single in-memory list of
 * row objects: audit objects, records, record details, transactions, action objects and attribute
 * paths. Inserts add rows to that list, then rewrite the whole file and its checksum. Queries
 * first call getAuditRecords, which links every record row to its detail, action objects, audit
 * object and transaction by ID lookups in the same list. They then filter those records with
 * checkConditions, which reads a semicolon-separated condition string. The list is the state all
 * methods share, and update replaces it with a fresh read of the file when the record
 * configuration notifies this instance.
 */
package com.nortaro.core.audit.file;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.abid.ABIDFormatException;
import com.nortaro.core.audit.AuditRuntimeException;
import com.nortaro.core.audit.file.objects.FileActionObject;
import com.nortaro.core.audit.file.objects.FileAttributePath;
import com.nortaro.core.audit.file.objects.FileAuditObject;
import com.nortaro.core.audit.file.objects.FileAuditRecord;
import com.nortaro.core.audit.file.objects.FileAuditRecordDetail;
import com.nortaro.core.audit.file.objects.FileTransaction;
import com.nortaro.core.audit.impl.ActionObject;
import com.nortaro.core.audit.impl.ActionObjectImpl;
import com.nortaro.core.audit.impl.ActionObjectInfoImpl;
import com.nortaro.core.audit.impl.AuditObject;
import com.nortaro.core.audit.impl.AuditObjectImpl;
import com.nortaro.core.audit.impl.AuditRecord;
import com.nortaro.core.audit.impl.AuditRecordAction;
import com.nortaro.core.audit.impl.AuditRecordAttribute;
import com.nortaro.core.audit.impl.AuditRecordPersistence;
import com.nortaro.core.security.file.ChecksumManager;
import com.nortaro.core.security.file.FilePersistence;
import com.nortaro.core.security.file.RecordConfiguration;
import com.nortaro.core.security.file.RecordConfigurationAdmin;
import com.nortaro.core.security.file.RecordConfigurationImpl;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class AuditRecordFile extends FilePersistence implements AuditRecordPersistence,
		IAuditFileConstants, Observer, Serializable{

    // java singleton pattern
	private RecordConfiguration m_recordConfiguration = RecordConfigurationImpl.instance();

	/**
	 * Holds every parsed row of the audit file in file order. writeInMemoryList writes the rows
	 * back in this order, and every lookup scans the list linearly. insertAuditRecords keeps this
	 * list instance (its rollback clears and refills it), while update swaps in a new one.
	 */
	Collection<Object> m_inMemoryList = null;
    
	/** create and access objects according to the record configuration */
	public AuditRecordFile() throws IOException, ParseException, ABIDFormatException {
		String auditFileName = m_recordConfiguration.getFullyQualifiedAuditName(); 
		// The list is loaded before the listener is registered, so a notification can only reload
		// an already populated instance.
		m_inMemoryList = readAllObjectsIntoMemory(auditFileName);
		RecordConfigurationAdmin rca = RecordConfigurationImpl.instance();
		// From here on, a change signalled by the configuration reaches update and reloads the
		// list from the file.
		rca.addListener(this);
	}
	    
    /**
     * Turns one text line into its row object. getLineMap splits the line into columns, and the
     * TABLE column, compared ignoring case, picks the format class that parses it. A line with an
     * unknown table name throws AuditRuntimeException rather than being skipped. A line with no
     * TABLE column makes table null and throws at the first comparison.
     */
    protected Object readLineFromFile(String line) 
    		throws ABIDFormatException, ParseException{
        
    	Object obj = null;
    	Map<String,String> lineMap = FilePersistence.getLineMap(line);
    	String table = lineMap.get("TABLE");
    	if(table.equalsIgnoreCase("IAAUD_AUDIT_OBJECT")){
    		obj = AuditFileFormatForObject.parseLine(lineMap); 
    	}
    	else if(table.equalsIgnoreCase("IAAUD_AUDIT_RECORD")){
    		obj = AuditFileFormatForRecord.parseLine(lineMap); 
    	}
    	else if(table.equalsIgnoreCase("IAAUD_AUDIT_RECORD_DETAIL")){
    		obj = AuditFileFormatForRecordDetail.parseLine(lineMap); 
    	}
    	else if(table.equalsIgnoreCase("IAAUD_TRANSACTION")){
    		obj = AuditFileFormatForTransaction.parseLine(lineMap); 
    	}
    	else if(table.equalsIgnoreCase("IAAUD_ACTION_OBJECT")){
    		obj = AuditFileFormatForAction.parseLine(lineMap); 
    	}
    	else if(table.equalsIgnoreCase("IAAUD_ATTRIBUTE_PATH")){
    		obj = AuditFileFormatForAttributePath.parseLine(lineMap);
    	}
    	else{
    		throw new AuditRuntimeException("Bad audit table name <" + table + ">"); 
    	}  	    	
        return obj;
    }
    
    /** Adds the rows for each record to the in-memory list, then rewrites the audit file. */
	public void insertAuditRecords(AuditRecord[] records) {
  	   	    	
    	ABID auditObjectID = null;
    	ABID auditRecordID = null;
    	ABID auditRecordDetailID = null;
    	Collection<Object> previous = null;
    	
		try{		
	    	// This check runs before the list is copied or changed. If it throws, previous is
	    	// still null and the catch block leaves the list as it was.
	    	ChecksumManager.validateFileChecksum(m_recordConfiguration.getFullyQualifiedAuditName());
	    	// This is a shallow copy: it holds the same row objects, and it is only used to
	    	// restore the list's membership if a later step fails.
	    	previous = new ArrayList<Object>(m_inMemoryList);
	    	for(AuditRecord record : records ){
	    		// Each record draws three fresh IDs. Attribute records chain them object -> record
	    		// -> detail -> attribute path, and action records use only the record and detail
	    		// IDs.
	    		auditObjectID = ABID.getOneUniqueID();
	    		auditRecordID = ABID.getOneUniqueID();
	    		auditRecordDetailID = ABID.getOneUniqueID();
	    		if(record instanceof AuditRecordAttribute){
	    			AuditRecordAttribute ara = (AuditRecordAttribute)record;
	    			// The ID returned here replaces the fresh one, and it is the audit object ID
	    			// the record row is linked to.
	    			auditObjectID = AuditFileFormatForObject.createFileAuditObject(auditObjectID, ara, m_inMemoryList);
	    			AuditFileFormatForRecord.createFileAuditRecord(auditObjectID, auditRecordID, ara, m_inMemoryList);
	    			AuditFileFormatForRecordDetail.createFileAuditRecordDetail(auditRecordID, auditRecordDetailID, ara, m_inMemoryList);
	    			AuditFileFormatForAttributePath.createFileAttributePath(auditRecordDetailID, ara.getAttributePath(), m_inMemoryList);
	    			AuditFileFormatForTransaction.createFileTransaction(ara, m_inMemoryList);
	    		}
	    		else if(record instanceof AuditRecordAction){
	    			AuditRecordAction ara = (AuditRecordAction)record;
	    			// Action records get no audit object row, so the record row carries a null
	    			// audit object ID. getAuditRecordObject then returns null for it, and
	    			// getAuditObjects skips it.
	    			AuditFileFormatForRecord.createFileAuditRecord(null, auditRecordID, ara, m_inMemoryList);
	    			AuditFileFormatForRecordDetail.createFileAuditRecordDetail(auditRecordID, auditRecordDetailID, ara, m_inMemoryList);
	    			// Action object rows are keyed to the record ID, which is how
	    			// getAuditRecordActions finds them again.
	    			AuditFileFormatForAction.createFileActionObject(auditRecordID, ara, m_inMemoryList);
	    			AuditFileFormatForTransaction.createFileTransaction(ara, m_inMemoryList);
	    		}
	    	}
	    			    	
	    	// The file is rewritten once, after all records. If a record fails part way, rows
	    	// already added are removed from memory again and the file keeps its previous content.
	    	writeInMemoryList();
	    	
		}
		catch(Throwable e){
			// previous is null only if the failure came before the snapshot was taken, in which
			// case nothing had been added yet.
			if(previous != null){
				m_inMemoryList.clear();
				m_inMemoryList.addAll(previous);
			}
			// Any Throwable, Errors included, reaches the caller wrapped in AuditRuntimeException
			// with its cause kept.
			throw new AuditRuntimeException(e.getMessage(), e);
		} 
	}
	
	/**
	 * Rewrites the audit file from the list, one line per row, then records the new checksum.
	 * FileWriter without append truncates the file first. Objects of any other type are skipped
	 * without a line.
	 */
	private void writeInMemoryList() throws IOException{
		FileWriter file = new FileWriter(m_recordConfiguration.getFullyQualifiedAuditName());
		try{
		for(Object object : m_inMemoryList){
			if(object instanceof FileAuditObject){
				AuditFileFormatForObject.writeObjectLine(file, (FileAuditObject)object);
			}
			else if(object instanceof FileAuditRecord){
				AuditFileFormatForRecord.writeRecordLine(file, (FileAuditRecord)object);
			}
			else if(object instanceof FileAuditRecordDetail){
				AuditFileFormatForRecordDetail.writeDetailLine(file, (FileAuditRecordDetail)object);
			}
			else if(object instanceof FileTransaction){
				AuditFileFormatForTransaction.writeTransactionLine(file, (FileTransaction)object);
			}
			else if(object instanceof FileAttributePath){		
				AuditFileFormatForAttributePath.writeAttributePathLine(file, (FileAttributePath)object);
			}
			else if(object instanceof FileActionObject){	
				AuditFileFormatForAction.writeActionLine(file, (FileActionObject)object);
			}
		}
		file.flush();
		}
		finally{
			file.close();
		}
		file = null;
		// The checksum is computed only after the writer is closed, so it covers the complete
		// content. If any write throws, this line is not reached and the checksum is not updated.
		ChecksumManager.writeChecksumToChecksumFile(m_recordConfiguration.getFullyQualifiedAuditName());
	}
	
	/**
	 * Returns the distinct transaction IDs of records that pass the conditions, in the order they
	 * are first seen. The contains test keeps each ID once.
	 */
	public ABID[] getAuditTransactions(String conditions) {
		ArrayList<ABID> transactionIDs = new ArrayList<ABID>();
		try{
        	// getAuditRecords does not use its conditions argument; the filtering happens in
        	// checkConditions below.
        	Collection<FileAuditRecord> auditRecords = getAuditRecords(conditions);
        	for(FileAuditRecord auditRecord : auditRecords){
        		if(!checkConditions(auditRecord,conditions)) continue;
        		if(transactionIDs.isEmpty() || 
        				!transactionIDs.contains(auditRecord.getTransaction().getID())){
        			transactionIDs.add(auditRecord.getTransaction().getID());
        		}
        	}
        }
        catch(Exception e){
        	// Only the message is carried over here; the original exception is not attached as the
        	// cause.
        	throw new AuditRuntimeException("Error in AuditRecordFile.getAuditTransactions: " + e.getMessage());
        }
		return transactionIDs.toArray(new ABID[transactionIDs.size()]);
	}

	/**
	 * Builds AuditRecordAction objects for records that have no object map ID, pass the conditions
	 * and have an action object in the named group. The map is keyed by the record ID string, so
	 * each record appears at most once.
	 */
	public AuditRecord[] getAuditRecordsForAction(String actionGroupName,
			String conditions) {
		HashMap auditRecordsMap = new HashMap();
		try{
        	Collection<FileAuditRecord> auditRecords = getAuditRecords(conditions);
        	AuditRecordAction ara = null;
        	for(FileAuditRecord auditRecord : auditRecords){
        		// A new collection is made for each record, and it gathers an info entry for each
        		// of that record's action objects as the inner loop reaches it.
        		Collection objectInfos = new ArrayList();
        		FileActionObject[] fao = auditRecord.getActionObjects();
        		if(!checkConditions(auditRecord,conditions)) continue;
        		// The map check happens once per record, before the inner loop. If several action
        		// objects of one record match the group, each builds a new AuditRecordAction and
        		// the last one replaces the earlier ones under the same key. The same objectInfos
        		// collection is passed to every one of them.
        		if(auditRecordsMap.get(auditRecord.getId().toString()) == null){
        			if(auditRecord.getObjectMapID() == null){
        				for(FileActionObject actionObject : fao){
        					ActionObjectInfoImpl objectInfo = new ActionObjectInfoImpl();
        					objectInfo.setID(actionObject.getId());
        					objectInfo.setName(actionObject.getInstanceName());
        					objectInfo.setMajorVersion(actionObject.getInstanceMajorVersion());
        					objectInfo.setMinorVersion(actionObject.getInstanceMinorVersion());
        					objectInfo.setType(actionObject.getType());
        					// This overload matches attribute path rows whose record detail ID
        					// equals the action object's ID.
        					objectInfo.setAttributeIndex(getAttributePaths(actionObject));
        					objectInfos.add(objectInfo);
        					if(actionObject.getActionGroupName().equals(actionGroupName)){
        	        			FileTransaction txn = auditRecord.getTransaction();
        	        			FileAuditRecordDetail detail = auditRecord.getAuditRecordDetail();
        	        			ara = new AuditRecordAction(txn.getID(),
        	    						auditRecord.getDatagroupID(), 
        	    						detail.getReasonText(),
        	    						txn.getClientDateCreated(), 
        	    						txn.getServerDateRecorded(), 
        	    						txn.getClientTimeZone(),
        	    						txn.getServerTimeZone(),
        	    						auditRecord.getUserName(),
        	    						auditRecord.getFullName(),
        	    						auditRecord.getHostName(),
        	    						auditRecord.getActionMapId(),
        	    						auditRecord.getCmpMajorVersion(),
        	    						auditRecord.getCmpMinorVersion(),
        	    						actionObject.getActionGroupName(),
        	    						detail.getCommentText(),
        	    						detail.getProductText(),
        	    						objectInfos,
        	    						actionObject.getActionName());
        	        			auditRecordsMap.put(auditRecord.getId().toString(), ara);
        					}
        				}
        			}
        		}
        	}
        }
        catch(Exception e){
        	throw new AuditRuntimeException("Error in AuditRecordFile.getAuditRecordsForAction: " + e.getMessage());
        }
		// The result follows HashMap iteration order, not file order.
		Collection c = auditRecordsMap.values();
		AuditRecord[] recordArray = new AuditRecord[c.size()];
		return (AuditRecord[])c.toArray(recordArray);
	}

	/**
	 * Matches on the audit object's instance ID equalling boid and skips records that carry an
	 * action map ID. Exceptions reach the caller as AuditRuntimeException.
	 */
	public AuditRecord[] getAuditRecordsForType(ABID boid, String conditions) {
		HashMap auditRecordMap = new HashMap();
		AuditRecordAttribute ara = null;
		try{
        	Collection<FileAuditRecord> auditRecords = getAuditRecords(conditions);
        	for(FileAuditRecord auditRecord : auditRecords){
        		// A record that passes this test then has getAuditObject called on it, and its
        		// instance ID is compared with boid.
        		if(auditRecord.getActionMapId() == null){
        			if(checkConditions(auditRecord,conditions)){
        				FileAuditObject auditRecordObject = auditRecord.getAuditObject();
        				if(auditRecordObject.getInstanceID().equals(boid)){
        					if(auditRecordMap.get(auditRecord.getId().toString()) == null){
        						FileAuditRecordDetail auditRecordDetail = auditRecord.getAuditRecordDetail();
        						FileTransaction transaction = auditRecord.getTransaction();
        						// These paths were attached to the detail by getAuditRecordDetail
        						// while getAuditRecords built the joins.
        						Object[] attrPath = auditRecordDetail.getAttributePaths();
        						ara = new AuditRecordAttribute(transaction.getID(), 
        													   auditRecord.getDatagroupID(), 
        													   auditRecordDetail.getReasonText(), 
        													   transaction.getClientDateCreated(), 
        													   transaction.getServerDateRecorded(), 
        													   transaction.getClientTimeZone(),
        													   transaction.getServerTimeZone(),
        						   							   auditRecord.getUserName(),
        						   							   auditRecord.getFullName(),
        						   							   auditRecord.getHostName(),
        						   							   auditRecord.getObjectMapID(), 
        						   							   auditRecord.getOmpMajorVersion(), 
        						   							   auditRecord.getOmpMinorVersion(), 
        						   							   auditRecordDetail.getOldValue(), 
        						   							   auditRecordDetail.getNewValue(),
        						   							   auditRecordObject.getInstanceID(), 
        						   							   auditRecordObject.getType(), 
        						   							   auditRecordObject.getInstanceName(), 
        						   							   auditRecordObject.getInstanceMajorVersion(), 
        						   							   auditRecordObject.getInstanceMinorVersion(), 
        						   							   attrPath,
        						   							   auditRecordDetail.getCommentText(), 
        						   							   auditRecordDetail.getProductText());
        						auditRecordMap.put(auditRecord.getId().toString(), ara);
        					}
        				}
        			}
        		}
        	}
        }
        catch(Exception e){
        	throw new AuditRuntimeException("Error in AuditRecordFile.getAuditRecordsForType: " + e.getMessage());
        }
		// As with the action query, the result order comes from the HashMap, not from the file.
		AuditRecord[] auditRecords = new AuditRecord[auditRecordMap.values().size()];
		return (AuditRecord[])auditRecordMap.values().toArray(auditRecords);
	}

	/**
	 * Returns one ActionObject per distinct action group name found among the action objects of
	 * records that pass the conditions. Each one carries getActionObjectRecordCount for that
	 * group, which counts rows across the whole list regardless of the conditions. For example, a
	 * group with three rows, only one of them in a passing record, is reported with count 3.
	 */
	public ActionObject[] getActionObjects(String conditions) {
		HashMap map = new HashMap();
		ArrayList<ActionObject> list = new ArrayList<ActionObject>();
		try{
        	Collection<FileAuditRecord> auditRecords = getAuditRecords(conditions);
        	ActionObject ao = null;
        	for(FileAuditRecord auditRecord : auditRecords){
        		if(checkConditions(auditRecord,conditions)){
        			FileActionObject[] fao = auditRecord.getActionObjects();
        			for(FileActionObject actionObject : fao){
            			if(map.isEmpty() || 
            				map.get(actionObject.getActionGroupName()) == null){
            				ActionObjectImpl impl = new ActionObjectImpl
            					(actionObject.getActionGroupName(), getActionObjectRecordCount(actionObject.getActionGroupName())); 
            				map.put(actionObject.getActionGroupName(),impl);
            			}
            		}
        		}
        	}
        }
        catch(Exception e){
        	throw new AuditRuntimeException("Error in AuditRecordFile.getActionObjects: " + e.getMessage());
        }
        // list is never filled, so this array has length 0 and only fixes the element type.
        // toArray then allocates an array of the map's size.
        ActionObject[] actionObjectArray = new ActionObject[list.size()];
		return (ActionObject[])map.values().toArray(actionObjectArray);
	}

	/**
	 * token[2] is the expected text, token[3] the match-case flag and token[4] the whole-word
	 * flag. new Boolean gives true only for the text "true", ignoring case. With both flags set,
	 * actualValue itself is compared with equals, not its string form. With neither flag set, the
	 * check is a case-insensitive substring test: for example, "Admin" with "adm" gives true.
	 */
	private boolean matchesText(Object actualValue, String[] token){
		boolean matchCase = new Boolean(token[3]);
		boolean matchWholeWord = new Boolean(token[4]);
		String sActualValue = actualValue.toString();
		if(matchWholeWord && matchCase) return actualValue.equals(token[2]);
		if(matchWholeWord) return sActualValue.toLowerCase().equals(token[2].toLowerCase());
		if(matchCase) return sActualValue.contains(token[2]);
		return sActualValue.toLowerCase().contains(token[2].toLowerCase());
	}

	/**
	 * Each ';'-separated entry has the form TABLE,COLUMN,VALUE,matchCase,matchWholeWord, split on
	 * ','. The entries are combined with AND, so a value containing ',' or ';' cannot be
	 * expressed. A null or blank conditions string matches every record.
	 */
	private boolean checkConditions(FileAuditRecord auditRecord, String conditions) 
		throws ParseException{
		boolean ret = true;
		if (conditions == null || conditions.trim().length() == 0) return ret;
		String[] condition = conditions.split(";");
		for (String tokens : condition) {
			String[] token = tokens.split(",");
			// An unrecognised table name leaves actualValue null, so the text branch below throws
			// a NullPointerException for it.
			Object actualValue = null;
			ArrayList actionValues = null;
			if(token[0].equals("IAAUD_AUDIT_RECORD")){
				actualValue = auditRecord.getColumnValue(token[1]);
			}
			else if(token[0].equals("IAAUD_AUDIT_RECORD_DETAIL")){
				actualValue = auditRecord.getAuditRecordDetail().getColumnValue(token[1]);
			}
			else if(token[0].equals("IAAUD_TRANSACTION")){
				actualValue = auditRecord.getTransaction().getColumnValue(token[1]);
			}
			else if(token[0].equals("IAAUD_ACTION_OBJECT")){
				// For action objects, the entry holds if any of the record's action objects
				// matches. The first value that passes matchesText is used; if none does, the
				// first value is used and is compared again below.
				FileActionObject[] actionObjects = auditRecord.getActionObjects();
				actionValues = new ArrayList();
				for(FileActionObject actionObject : actionObjects){
					actionValues.add(actionObject.getColumnValue(token[1])); 
				}
				// A record with no action objects makes the result false. continue skips the
				// comparison for this entry, and later entries cannot make the result true again.
				if(actionValues.isEmpty()){
					ret = false;
					continue;
				}
				actualValue = actionValues.get(0);
				for(Object actionValue : actionValues){
					if(actionValue != null && matchesText(actionValue, token)){
						actualValue = actionValue;
						break;
					}
				}
			}
			else if(token[0].equals("IAAUD_AUDIT_OBJECT")){
				actualValue = auditRecord.getAuditObject().getColumnValue(token[1]);
			}
			// For a Date column, VALUE holds two bounds joined by '^', each either the text "null"
			// (open) or a timestamp parsed with the pattern below. A VALUE without '^' makes
			// indexOf return -1, and substring(0, -1) throws.
			if(actualValue instanceof Date){
				Calendar actualDate = Calendar.getInstance();
				actualDate.setTimeInMillis(((Date)actualValue).getTime());
				String unparsedDate = token[2];
				String fromDate = unparsedDate.substring(0, unparsedDate.indexOf("^"));
				String toDate = unparsedDate.substring(unparsedDate.indexOf("^") + 1);
				// A parse failure throws ParseException, which the public callers wrap in
				// AuditRuntimeException.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
				Calendar from = null; 
				Calendar to = null;
				if(!fromDate.equals("null")){
					from = Calendar.getInstance();
					Date fDate = sdf.parse(fromDate);
					from.setTimeInMillis(fDate.getTime());	
					// The from bound is moved to 00:00:00.000 of its day and the to bound to 23:59:59.999,
					// so a range covers whole days; both bounds are inclusive.
					from.set(Calendar.HOUR_OF_DAY, 0);
					// For example, a from bound with a time of 15:30 becomes 00:00 of that day, so
					// a value at 08:00 on the same day passes.
					from.set(Calendar.MINUTE, 0);
					from.set(Calendar.SECOND, 0);
					from.set(Calendar.MILLISECOND, 0);
				}
				if(!toDate.equals("null")){
					to = Calendar.getInstance();
					Date tDate = sdf.parse(toDate);
					to.setTimeInMillis(tDate.getTime());	
					to.set(Calendar.HOUR_OF_DAY, 23);
					to.set(Calendar.MINUTE, 59);
					to.set(Calendar.SECOND, 59);
					to.set(Calendar.MILLISECOND, 999);
				}
				// When both bounds are "null", no branch runs and the entry places no limit on the
				// date.
				if(from != null && to != null){
					ret = ret && (!actualDate.before(from) && !actualDate.after(to));
				}
				else if(from != null && to == null){
					ret = ret && (!actualDate.before(from ));
				}
				else if(from == null && to != null){
					ret = ret && (!actualDate.after(to));
				}
			}
			else{
				// This repeats the four-way comparison of matchesText, but it combines each result
				// into ret.
				boolean matchCase = new Boolean(token[3]);
				boolean matchWholeWord = new Boolean(token[4]);
				if(matchWholeWord && matchCase){
					ret = ret && actualValue.equals(token[2]);
				}
				else if(matchWholeWord){
					String sActualValue = actualValue.toString();
					ret = ret && sActualValue.toLowerCase().equals(token[2].toLowerCase());
				}
				else if(matchCase){
					String sActualValue = actualValue.toString();
					ret = ret && sActualValue.contains(token[2]);
				}
				else{
					String sActualValue = actualValue.toString();
					ret = ret && sActualValue.toLowerCase().contains(token[2].toLowerCase());
				}
			}
		}
		return ret;
	}
	
	/**
	 * Returns one AuditObject per distinct instance ID among the audit objects of the given type.
	 * It only looks at records that have an audit object ID and pass the conditions. Results are
	 * keyed by the instance ID string, so the first record seen for an instance supplies its name.
	 */
	public AuditObject[] getAuditObjects(String type, String conditions) {
		HashMap map = new HashMap();
		try {
			Collection<FileAuditRecord> auditRecords = getAuditRecords(conditions);
			AuditObject ao = null;
			for (FileAuditRecord auditRecord : auditRecords) {
				ABID auditRecordObjectID = auditRecord.getAuditObjectID();
				if (auditRecordObjectID != null) {
					if (checkConditions(auditRecord, conditions)) {
						FileAuditObject auditObject = auditRecord.getAuditObject();						
						if (auditObject.getType().equals(type)) {
							ABID instanceID = auditObject.getInstanceID();
							String instanceName = auditObject.getInstanceName();
							String objectType = auditObject.getType();
							// The count is computed for every matching record, before the map
							// check. It counts the audit object rows whose own ID equals the
							// instance ID.
							Integer count = getAuditObjectRecordCount(
									instanceID, m_inMemoryList);
							if (map.isEmpty()
									|| map.get(instanceID.toString()) == null) {
								AuditObjectImpl impl = new AuditObjectImpl(
										instanceID, instanceName, objectType,
										count);
								map.put(instanceID.toString(), impl);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			throw new AuditRuntimeException(
					"Error in AuditRecordFile.getAuditObjects: "
							+ e.getMessage());
		}
		AuditObject[] auditObjectArray = new AuditObject[map.size()];
		return (AuditObject[]) map.values().toArray(auditObjectArray);
	}

	/**
	 * Collects the distinct types of audit objects whose ID equals a passing record's audit object
	 * ID. It finds them by rescanning the whole list for each record, in first-seen order.
	 */
	public String[] getAuditTypes(String conditions) {
		ArrayList<String> list = new ArrayList<String>();
		try{
			Collection<FileAuditRecord> auditRecords = getAuditRecords(conditions);
			for(FileAuditRecord auditRecord : auditRecords){
				ABID objectID = auditRecord.getAuditObjectID();
				if(checkConditions(auditRecord, conditions)){
					for(Object memoryObject : m_inMemoryList){
						if(memoryObject instanceof FileAuditObject){
							FileAuditObject auditObject = (FileAuditObject)memoryObject;
							if(auditObject.getId().equals(objectID) && (list.isEmpty() ||
									!list.contains(auditObject.getType()))){
								list.add(auditObject.getType());
							}
						}
					}
				}
			}
		}
		catch(Throwable t){
			throw new AuditRuntimeException("Error in AuditRecordFile.getAuditTypes: " + t.getMessage(), t);
		}
		String[] auditTypes = new String[list.size()];
		return list.toArray(auditTypes);
	}

	/**
	 * Counts the FileAuditObject rows in the given list whose ID equals auditObjectID. Rows of
	 * other types are ignored, and an empty list gives 0.
	 */
	public Integer getAuditObjectRecordCount(ABID auditObjectID, Collection<Object> inMemoryList){
		int count = 0;
		for(Object memoryObject : inMemoryList){
			if(memoryObject instanceof FileAuditObject){
				FileAuditObject auditObjectInMemory = (FileAuditObject)memoryObject;
				if(auditObjectInMemory.getId().equals(auditObjectID)) count++;
			}
		}
		return new Integer(count);
	}
	
	/**
	 * Counts the action object rows in the whole shared list whose group name equals the argument.
	 * The query conditions play no part in this count.
	 */
	public Integer getActionObjectRecordCount(String actionGroupName){
		int count = 0;
		for(Object memoryObject : m_inMemoryList){
			if(memoryObject instanceof FileActionObject){
				FileActionObject object = (FileActionObject)memoryObject;
				if(object.getActionGroupName().equals(actionGroupName)) count++;
			}
		}
		return new Integer(count);
	}
	
	/**
	 * Returns every record row, each linked to its detail, action objects, audit object and
	 * transaction. The links are set on the shared row objects on every call, so they reflect the
	 * current list. Each record triggers several full scans of the list, so the cost grows with
	 * the square of the row count.
	 */
	private Collection<FileAuditRecord> getAuditRecords(String conditions){
		Collection<FileAuditRecord> list = new ArrayList<FileAuditRecord>();
		for(Object memoryObject : m_inMemoryList){
			if(memoryObject instanceof FileAuditRecord){
				FileAuditRecord auditRecord = (FileAuditRecord)memoryObject;
				FileAuditRecordDetail auditRecordDetail = getAuditRecordDetail(auditRecord);
				FileActionObject[] auditRecordActions = getAuditRecordActions(auditRecord);
				FileAuditObject auditRecordObject = getAuditRecordObject(auditRecord);
				FileTransaction fileTransaction = getAuditRecordTransaction(auditRecord);
				auditRecord.setAuditRecordDetail(auditRecordDetail);
				auditRecord.setActionObjects(auditRecordActions);
				auditRecord.setAuditObject(auditRecordObject);
				auditRecord.setTransaction(fileTransaction);
				list.add(auditRecord);
			}
		}
		return list;
	}
	
	/**
	 * Collects, in list order, the action object rows whose record ID equals this record's ID; the
	 * array is empty when there are none.
	 */
	private FileActionObject[] getAuditRecordActions(FileAuditRecord auditRecord){
		ArrayList list = new ArrayList();
		for(Object memoryObject : m_inMemoryList){
			if(memoryObject instanceof FileActionObject){
				FileActionObject tempActionObject = (FileActionObject)memoryObject;
				if(tempActionObject.getRecordId().equals(auditRecord.getId())){
					list.add(tempActionObject);
				}
			}
		}
		FileActionObject[] actionObjects = new FileActionObject[list.size()];
		return (FileActionObject[])list.toArray(actionObjects);
	}
	
	/**
	 * Takes the first detail row linked to the record and attaches its attribute path names to it.
	 * Returns null when no detail row matches, and callers that then read reason or comment text
	 * fail.
	 */
	private FileAuditRecordDetail getAuditRecordDetail(FileAuditRecord auditRecord){
		FileAuditRecordDetail auditRecordDetail = null;
		for(Object memoryObject : m_inMemoryList){
			if(memoryObject instanceof FileAuditRecordDetail){
				FileAuditRecordDetail tempAuditRecordDetail = (FileAuditRecordDetail)memoryObject;
				if(tempAuditRecordDetail.getAuditRecordID().equals(auditRecord.getId())){
					auditRecordDetail = tempAuditRecordDetail;
					Object[] attributePaths = getAttributePaths(auditRecordDetail);
					auditRecordDetail.setAttributePaths(attributePaths);
					break;
				}
			}
		}
		return auditRecordDetail;
	}
	
	/**
	 * Collects the names of the attribute path rows whose record detail ID equals this detail's
	 * ID, in list order.
	 */
	private Object[] getAttributePaths(FileAuditRecordDetail auditRecordDetail){
		ArrayList list = new ArrayList();
		for(Object memoryObject : m_inMemoryList){
			if(memoryObject instanceof FileAttributePath){
				FileAttributePath attributePath = (FileAttributePath)memoryObject;
				if(attributePath.getRecordDetailID().equals(auditRecordDetail.getId())){
					list.add(attributePath.getAttrName());
				}
			}
		}
		String[] attributePaths = new String[list.size()];
		return (String[])list.toArray(attributePaths);
	}
	
	private Object[] getAttributePaths(FileActionObject actionObject){
		ArrayList list = new ArrayList();
		for(Object memoryObject : m_inMemoryList){
			if(memoryObject instanceof FileAttributePath){
				FileAttributePath attributePath = (FileAttributePath)memoryObject;
				if(attributePath.getRecordDetailID().equals(actionObject.getId())){
					list.add(attributePath.getAttrName());
				}
			}
		}
		String[] attributePaths = new String[list.size()];
		return (String[])list.toArray(attributePaths);
	}
	
	/**
	 * Returns null when the record has no audit object ID or no audit object row has that ID;
	 * otherwise it returns the first match.
	 */
	private FileAuditObject getAuditRecordObject(FileAuditRecord auditRecord){
		FileAuditObject auditObject = null;
		if(auditRecord.getAuditObjectID() != null){
			for(Object memoryObject : m_inMemoryList){
				if(memoryObject instanceof FileAuditObject){
					FileAuditObject tempAuditObject = (FileAuditObject)memoryObject;
					if(auditRecord.getAuditObjectID().equals(tempAuditObject.getId())){
						auditObject = tempAuditObject;
						break;
					}
				}
			}
		}
		return auditObject;
	}
	
	/**
	 * Takes the first transaction row with the record's transaction ID. The record's transaction
	 * ID must not be null, because equals is called on it.
	 */
	private FileTransaction getAuditRecordTransaction(FileAuditRecord auditRecord){
		FileTransaction transaction = null;
		for(Object memoryObject : m_inMemoryList){
			if(memoryObject instanceof FileTransaction){
				FileTransaction tempTransaction = (FileTransaction)memoryObject;
				if(auditRecord.getTransactionID().equals(tempTransaction.getID())){
					transaction = tempTransaction;
					break;
				}
			}
		}
		return transaction;
	}
	
	/**
	 * Both arguments are ignored. The list is replaced by a fresh read of the file, so the rows in
	 * memory become exactly what the file holds. A read failure is thrown to the notifier as
	 * AuditRuntimeException, and the old list stays in place.
	 */
	public void update(Observable observable, Object argument) {
		try {
			m_inMemoryList = readAllObjectsIntoMemory(
					m_recordConfiguration.getFullyQualifiedAuditName());
		} catch (Throwable t) {
			throw new AuditRuntimeException(t.getMessage(), t);
		}
	}
	
}

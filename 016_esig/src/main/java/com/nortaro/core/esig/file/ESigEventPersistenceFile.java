package com.nortaro.core.esig.file;

import com.nortaro.core.abid.ABIDFormatException;
import com.nortaro.core.esig.ESigEvent;
import com.nortaro.core.esig.ESigEventHistoryQuery;
import com.nortaro.core.esig.ESigRuntimeException;
import com.nortaro.core.esig.impl.ESigEventDetailHistoryImpl;
import com.nortaro.core.esig.impl.ESigEventHistoryImpl;
import com.nortaro.core.esig.impl.ESigEventPersistence;
import com.nortaro.core.security.file.ChecksumManager;
import com.nortaro.core.security.file.FilePersistence;
import com.nortaro.core.security.file.RecordConfiguration;
import com.nortaro.core.security.file.RecordConfigurationImpl;

import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Stores esig events as text lines appended to one file, guarded by a checksum. Each event is
 * written as a map line, then an event line, then each detail line, each followed by its object
 * info lines. Queries read the whole file back and relink the records by ID.
 */
public class ESigEventPersistenceFile extends FilePersistence implements ESigEventPersistence
{
	private static final String			IAESG_MAP				= "IAESG_MAP";				// ESig mapping records.
	private static final String			IAESG_EVENT				= "iaesg_event";			// header info for an esig event.
	private static final String			IAESG_EVENT_DETAIL		= "iaesg_event_detail";		// detail info for an esig event. 1-to-many with the header.
	private static final String			IAESG_OBJECT_INFO		= "iaesg_object_info";		// object info info for an esig event. 1-to-many with detail.

	private RecordConfiguration			m_recordConfiguration	= RecordConfigurationImpl.instance();

	public ESigEventPersistenceFile()
	{
	}

	/**
	 * Create or Update an ESigEvent record - this persists the information to a permanent storage system.
	 * 
	 * @param esigEvent - what to create or update.
	 */
	public synchronized void create(ESigEvent esigEvent)
	{
		String esigFile = m_recordConfiguration.getFullyQualifiedEsigName();
		FileWriter file = null;

		// If validation throws, nothing is appended and the checksum is not rewritten.
		try
		{
			/*
			 * get the checksum file and validate the sum. If not valid, send exception.
			 */
			ChecksumManager.validateFileChecksum(esigFile);

			/*
			 * now it's safe to write
			 */
			file = new FileWriter(esigFile, true);
			// The map line goes first. writeEventLine then writes the event line, its detail lines
			// and their object info lines, so one call appends a complete group of records.
			ESigFileFormatForMap.writeMapLine(file, esigEvent);
			ESigFileFormatForEvent.writeEventLine(file, esigEvent);
		}
		catch (Throwable e)
		{
			// Every failure, including errors, reaches the caller as ESigRuntimeException.
			throw new ESigRuntimeException(e.getMessage(), e);
		}
		finally
		{
			if (file != null)
			{
				try
				{
					try
					{
						file.flush();
					}
					finally
					{
						file.close();
					}
					file = null;
				}
				catch (IOException e)
				{
					throw new ESigRuntimeException(e.getMessage(), e);
				}
			}
		}

		/*
		 * update the checksum
		 */
		try
		{
			// The checksum is rewritten only after the file is flushed and closed, so it covers
			// the appended lines. It is not reached when the write above threw.
			ChecksumManager.writeChecksumToChecksumFile(esigFile);
		}
		catch (Throwable ex)
		{
			throw new ESigRuntimeException(ex.getMessage(), ex);
		}
	}

	/**
	 * Query the ESigEventHistory for all events and return them in file order.
	 */
	public Collection queryESigEventHistory()
	{
		// With null conditions every event matches. Events with no detail records are still
		// dropped.
		return queryESigEventHistory(null);
	}

	/**
	 * Query the ESigEventHistory for the events matching the conditions and return them in file order.
	 * 
	 * @param conditions - what are the queries we are trying to match.
	 */
	public Collection queryESigEventHistory(ESigEventHistoryQuery conditions)
	{
		Collection listToReturn = new ArrayList();

		/*
		 * 1. read all of the objects in the file into memory
		 * 2. Tie them all together (map->e->ed->eoi)
		 * 3. Then run the query on that list.
		 */
		try
		{
			/*
			 * 1. read all of the objects in the file into memory
			 */
			String esigFile = m_recordConfiguration.getFullyQualifiedEsigName();
			Collection inMemoryList = readAllObjectsIntoMemory(esigFile);

			/*
			 * 2. Tie them all together (map->e->ed->eoi)
			 * 3. Then run the query on that list.
			 */
			listToReturn = connectEsigObjects(inMemoryList, conditions);
		}
		catch (Throwable e)
		{
			throw new ESigRuntimeException(e.getMessage(), e);
		}

		return listToReturn;
	}

	/**
	 * Attaches details to their events, and object infos to their details, by ID. It scans the
	 * whole list for every event and every detail, so the cost grows with events times records.
	 * Map records in the list are skipped. Events are returned in list order.
	 */
	private Collection connectEsigObjects(Collection inMemoryList, ESigEventHistoryQuery conditions)
	{
		Collection list = new ArrayList();

		// 2. Here we loop over the events and check them against the selection criteria (which is the second parameter to this method, conditions).
		for (Iterator it = inMemoryList.iterator(); it.hasNext();)
		{
			Object esigObject = it.next();
			if (esigObject instanceof ESigEventHistoryImpl)
			{
				ESigEventHistoryImpl eventFromFile = (ESigEventHistoryImpl) esigObject;

				// 2.a Check the event to see if it matches what we are looking for.
				if (matchQuery(eventFromFile, conditions))
				{
					// a. Get the details records that match this event.
					ESigEventDetailHistoryImpl[] allDetailsRecords = getDetailsForThisEvent(eventFromFile, inMemoryList);

					for (int iii = 0; iii < allDetailsRecords.length; iii++)
					{
						ESigEventDetailHistoryImpl oneDetailRecord = allDetailsRecords[iii];

						// b. Get all of the object infos associated with this details record.
						ObjectInfoRecord[] allObjectsInfos = getObjectInfosForThisDetail(oneDetailRecord, inMemoryList);
						for (int jjj = 0; jjj < allObjectsInfos.length; jjj++)
						{
							ObjectInfoRecord oneObjInfoRecord = allObjectsInfos[jjj];
							String objectInfo = oneObjInfoRecord.getObjectInfo();
							// Object infos are attached in list order, not sorted by
							// object_info_index. They are attached before the detail is tested, so
							// object infos do not take part in the detail criteria.
							oneDetailRecord.addObjectInfo(objectInfo);
						}

						// c. Check this event details record to see if it matches.
						if (matchQuery(oneDetailRecord, conditions))
						{
							// d. if so, put the details record with the object names in the event.
							eventFromFile.addEventDetail(oneDetailRecord);
						}
					}

					// f. if the ESigEvent has at least one ESigEventDetail...
					if (eventFromFile.getESigEventDetails().size() > 0)
					{
						list.add(esigObject);
					}
				}
			}
		}

		return list;
	}

	private ESigEventDetailHistoryImpl[] getDetailsForThisEvent(	ESigEventHistoryImpl event,
																Collection listOfAllEsigObjects)
	{
		ArrayList list = new ArrayList();

		// get all of the esig event detail records associated with this event.
		for (Iterator it = listOfAllEsigObjects.iterator(); it.hasNext();)
		{
			Object esigObject = it.next();
			if (esigObject instanceof ESigEventDetailHistoryImpl)
			{
				ESigEventDetailHistoryImpl detail = (ESigEventDetailHistoryImpl) esigObject;
				if (detail.getEventID().equals(event.getID()))
				{
					list.add(detail);
				}
			}
		}

		// convert to array
		ESigEventDetailHistoryImpl[] array = new ESigEventDetailHistoryImpl[list.size()];
		list.toArray(array);
		return array;
	}

	private ObjectInfoRecord[] getObjectInfosForThisDetail(	ESigEventDetailHistoryImpl oneDetailRecordForThisEventdetailRecord,
															Collection listOfAllEsigObjects)
	{
		ArrayList list = new ArrayList();

		// get all of the esig event object info records associated with this detail record.
		for (Iterator it = listOfAllEsigObjects.iterator(); it.hasNext();)
		{
			Object esigObject = it.next();
			if (esigObject instanceof ObjectInfoRecord)
			{
				ObjectInfoRecord objinfo = (ObjectInfoRecord) esigObject;
				// Linking uses the detail ID in eed_id. The object_info_id is shared by all lines
				// of one detail, so it cannot tell them apart.
				if (objinfo.getDetailID().equals(oneDetailRecordForThisEventdetailRecord.getID()))
				{
					list.add(objinfo);
				}
			}
		}

		// convert to array
		ObjectInfoRecord[] array = new ObjectInfoRecord[list.size()];
		list.toArray(array);
		return array;
	}

	/**
	 * Null conditions accept every event. The checks short-circuit, so later criteria are skipped
	 * once one fails.
	 */
	private boolean matchQuery(ESigEventHistoryImpl eventFromFile, ESigEventHistoryQuery conditions)
	{
		boolean ret = true;

		if (conditions != null)
		{
			ret = ret && validateStringCriteria(eventFromFile.getUserLoginID(), conditions.getUserLoginID());
			ret = ret && validateStringCriteria(eventFromFile.getUserFullname(), conditions.getUserFullName());
			ret = ret &&
					validateDateCriteria(	eventFromFile.getTimestampServer(),
											conditions.getEventDateFrom(),
											conditions.getEventDateTo());
		}

		return ret;
	}

	/**
	 * Applies the object and action criteria to one detail record. Null conditions accept every
	 * detail.
	 */
	private boolean matchQuery(ESigEventDetailHistoryImpl oneDetailRecord, ESigEventHistoryQuery conditions)
	{
		boolean ret = true;

		if (conditions != null)
		{
			ret = ret && validateABIDCriteria(oneDetailRecord.getObjectID(), conditions.getObjectID());
			ret = ret && validateStringCriteria(oneDetailRecord.getObjectName(), conditions.getObjectName());
			ret = ret && validateStringCriteria(oneDetailRecord.getObjectType(), conditions.getObjectType());
			ret =
					ret &&
							validateStringCriteria(	oneDetailRecord.getActionGroupESigInfoName(),
													conditions.getActionGroupName());
			ret = ret && validateStringCriteria(oneDetailRecord.getESigActionName(), conditions.getActionName());
		}

		return ret;
	}

	protected Object readLineFromFile(String line) throws ParseException, ABIDFormatException
	{
		Object obj = null;
		String copy = line;

		// The table name is the text before the first space. For example, "iaesg_event
		// event_id=<...>" gives "iaesg_event".
		String splits[] = copy.split(" ");

		String nameOfTable = splits[0];

		// based on the table name, parse the esig line.
		if (nameOfTable.compareToIgnoreCase(IAESG_MAP) == 0)
		{
			obj = ESigFileFormatForMap.parseMapLine(line);
		}
		else if (nameOfTable.compareToIgnoreCase(IAESG_EVENT) == 0)
		{
			obj = ESigFileFormatForEvent.parseEventLine(line);
		}
		else if (nameOfTable.compareToIgnoreCase(IAESG_EVENT_DETAIL) == 0)
		{
			obj = ESigFileFormatForDetail.parseDetailLine(line);
		}
		else if (nameOfTable.compareToIgnoreCase(IAESG_OBJECT_INFO) == 0)
		{
			obj = ESigFileFormatForObjinfo.parseObjectInfoLine(line);
		}
		else
		{
			// Table names are compared ignoring case, so "IAESG_MAP" and "iaesg_map" both parse.
			// Any other prefix throws and aborts the read.
			throw new SecurityException("Bad esig table name <" + nameOfTable + ">");
		}

		return obj;
	}

}

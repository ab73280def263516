package com.nortaro.core.esig.file;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.abid.ABIDFormatException;
import com.nortaro.core.esig.ESigEvent;
import com.nortaro.core.esig.impl.ESigEventHistoryImpl;
import com.nortaro.core.security.file.FilePersistence;

import java.io.FileWriter;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Date;

/**
 * Helper class to figure out the file format used for the esigevent object.
 */
class ESigFileFormatForEvent
{
	/**
	 * Write the event portion of an esig event for a file, including all of the children.
	 * 
	 * @param file - already opened file.
	 * @param esigEvent - what we are writing.
	 * @throws IOException 
	 */
	static void writeEventLine(	FileWriter file,
								ESigEvent esigEvent)
			throws IOException
	{
		/*
		 * write the event, including all of the child detail info
		 */
		// iaesg_event event_id=<...>, userid=<...>, userloginid=<...>, userfullname=<...>, timestamp_local=<...>, timestamp_server=<...>, map_id=<...>
		String output = "iaesg_event ";

		// The field order matches the columns in parseEventLine.
		output += "event_id=<" + esigEvent.getID().toString() + '>';
		output += ", userid=<" + esigEvent.getUserID().toString() + '>';
		output += ", userloginid=<" + esigEvent.getUserLoginID() + '>';
		output += ", userfullname=<" + esigEvent.getUserFullname() + '>';

		output += ", timestamp_local=<" + esigEvent.getTimestampLocal() + '>';

		// timestamp server = current time, not a value taken from the event.
		output += ", timestamp_server=<" + new Timestamp(new Date().getTime()) + '>';
		// map_id links this event to the map line written just before it.
		output += ", map_id=<" + esigEvent.getESigMap().getID().toString() + '>';

		output += "\n";

		file.append(output);

		// Details follow the event line, and each detail is followed by its object info lines.
		ESigFileFormatForDetail.writeDetailsForEvent(file, esigEvent);
	}

	/**
	 * Looks up each column of an event line by name. Only the map ID is stored on the event; the
	 * map object is not.
	 */
	static ESigEventHistoryImpl parseEventLine(String line)
			throws ABIDFormatException, ParseException
	{
		ESigEventHistoryImpl event = new ESigEventHistoryImpl();

		ColToType columns[] =
		{	new ColToType("event_id", ABID.class),
			new ColToType("userid", ABID.class),
			new ColToType("userloginid", String.class),
			new ColToType("userfullname", String.class),
			new ColToType("timestamp_local", Timestamp.class),
			new ColToType("timestamp_server", Timestamp.class),
			new ColToType("map_id", ABID.class) };

		for (ColToType ctt : columns)
		{
			Object value = FilePersistence.getValue(line, ctt.m_class, ctt.m_col);

			if (ctt.m_col.compareTo("event_id") == 0)
			{
				event.setID((ABID) value);
			}
			else if (ctt.m_col.compareTo("userid") == 0)
			{
				event.setUserID((ABID) value);
			}
			else if (ctt.m_col.compareTo("userloginid") == 0)
			{
				event.setUserLoginID((String) value);
			}
			else if (ctt.m_col.compareTo("userfullname") == 0)
			{
				event.setUserFullname((String) value);
			}
			else if (ctt.m_col.compareTo("timestamp_local") == 0)
			{
				event.setTimestampLocal((Timestamp) value);
			}
			else if (ctt.m_col.compareTo("timestamp_server") == 0)
			{
				event.setTimestampServer((Timestamp) value);
			}
			else if (ctt.m_col.compareTo("map_id") == 0)
			{
				event.setESigMapID((ABID) value);
			}
		}

		return event;
	}
}

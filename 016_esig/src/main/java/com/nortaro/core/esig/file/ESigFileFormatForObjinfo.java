package com.nortaro.core.esig.file;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.abid.ABIDFormatException;
import com.nortaro.core.esig.ESigEventDetail;
import com.nortaro.core.security.file.FilePersistence;

import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;

/**
 * Helper class to figure out the file format used for the object_info records of an esig event.
 */
public class ESigFileFormatForObjinfo
{
	/**
	 * Write the object_info portion of an esig event for a
	 * log file.
	 * 
	 * @param file - already opened file.
	 * @param eventDetail - what we are writing.
	 * @throws IOException 
	 */
	public static void writeObjinfoLine(FileWriter file, ESigEventDetail eventDetail) throws IOException
	{
		// example: iaesg_object_info object_info_id=<...>, object_info_index=<1>, object_info=<...>, eed_id=<...>
		
		if (eventDetail.getObjectInfo() != null)
		{
			// all object info lines of one detail share this id and differ by index
			ABID objectInfoID = ABID.getOneUniqueID();
			
			// Indexes start at 1 within each detail. For example, three object infos give indexes
			// 1, 2 and 3.
			int objectInfoIndex = 1;
			
			// A null object info array writes no lines, and so does an empty one.
			for (int iii = 0; iii < eventDetail.getObjectInfo().length; iii++)
			{
				String output = "iaesg_object_info ";
		
				output += "object_info_id=<" + objectInfoID.toString() + '>';
				output += ", object_info_index=<" + objectInfoIndex++ + '>';
				output += ", object_info=<" + eventDetail.getObjectInfo()[iii].toString() + '>';
				// eed_id holds the detail ID. It is the only field the query side uses to attach
				// this line to its detail.
				output += ", eed_id=<" + eventDetail.getID().toString() + '>';
				
				output += "\n";
		
				file.append(output);
			}
		}
	}
	
	/**
	 * Parses one object info line. The detail it belongs to comes only from eed_id.
	 */
	static ObjectInfoRecord parseObjectInfoLine(String line)
			throws ABIDFormatException, ParseException
	{
		ObjectInfoRecord objinfo = new ObjectInfoRecord();

		// iaesg_object_info object_info_id=<...>, object_info_index=<1>, object_info=<...>, eed_id=<...>
		ColToType columns[] =
		{	
			new ColToType("object_info_id", ABID.class),
			new ColToType("object_info_index", Integer.class),
			new ColToType("object_info", String.class),
			new ColToType("eed_id", ABID.class) 
			};
					
		for (ColToType ctt : columns)
		{
			Object value = FilePersistence.getValue(line, ctt.m_class, ctt.m_col);

			if (ctt.m_col.compareTo("object_info_id") == 0)
			{
				objinfo.setID((ABID)value);
			}
			else if (ctt.m_col.compareTo("object_info_index") == 0)
			{
				objinfo.setObjectIndex((Integer)value);
			}
			else if (ctt.m_col.compareTo("object_info") == 0)
			{
				objinfo.setObjectInfo((String)value);
			}
			else if (ctt.m_col.compareTo("eed_id") == 0)
			{
				objinfo.setDetailID((ABID)value);
			}
		}

		return objinfo;
	}
}

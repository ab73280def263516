/*
 * Writes the map of an esig event as one IAESG_MAP line and parses such a line back into an
 * ESigMapImpl. Both methods use the same seven column names, so a change to one side must also be
 * made on the other.
 */
package com.nortaro.core.esig.file;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.abid.ABIDFormatException;
import com.nortaro.core.esig.ESigEvent;
import com.nortaro.core.esig.ESigMap;
import com.nortaro.core.esig.impl.ESigMapImpl;
import com.nortaro.core.security.file.FilePersistence;

import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;

/**
 * Helper class to figure out the file format used for the esigmap object.
 */
class ESigFileFormatForMap
{
	/**
	 * Write the map portion of an esig event for a file.
	 * 
	 * @param file - already opened file.
	 * @param esigEvent - what we are writing.
	 * @throws IOException 
	 */
	static void writeMapLine(FileWriter file, ESigEvent esigEvent)
			throws IOException
	{
		/*
		 * IAESG_MAP map_id=<...>, ec_id=<...>, ec_major_version=<...>, ec_minor_version=<...>, esm_id=<...>, esm_major_version=<...>, esm_minor_version=<...>
		 */
		String output = "IAESG_MAP ";

		// The line starts with IAESG_MAP, which readLineFromFile matches case-insensitively to
		// send the line to parseMapLine. getESigMap is called for each field, so the event must
		// carry a non-null map.
		output += "map_id=<" + esigEvent.getESigMap().getID().toString() + '>';
		output += ", ec_id=<" + esigEvent.getESigMap().getESigConfigID().toString() + '>';
		// intValue throws NullPointerException if a version Integer is null, and nothing is
		// appended in that case.
		output += ", ec_major_version=<" + esigEvent.getESigMap().getESigConfigMajorVersion().intValue() + '>';
		output += ", ec_minor_version=<" + esigEvent.getESigMap().getESigConfigMinorVersion().intValue() + '>';
		output += ", esm_id=<" + esigEvent.getESigMap().getESigMethodID().toString() + '>';
		output += ", esm_major_version=<" + esigEvent.getESigMap().getESigMethodMajorVersion().intValue() + '>';
		output += ", esm_minor_version=<" + esigEvent.getESigMap().getESigMethodMinorVersion().intValue() + '>';
		// The newline ends the record, and the line is appended in one call only after it is fully
		// built.
		output += "\n";

		file.append(output);
	}

	static ESigMap parseMapLine(String line)
			throws ParseException, ABIDFormatException
	{
		ESigMapImpl map = new ESigMapImpl();

		ColToType columns[] =
		{	new ColToType("map_id", ABID.class),
			new ColToType("ec_id", ABID.class),
			new ColToType("ec_major_version", Integer.class),
			new ColToType("ec_minor_version", Integer.class),
			new ColToType("esm_id", ABID.class),
			new ColToType("esm_major_version", Integer.class),
			new ColToType("esm_minor_version", Integer.class) };

		// Each column's value is found on the line by name and converted to its listed class
		// before the matching setter receives it, so a column's class and its cast must agree.
		for (int ii = 0; ii < columns.length; ii++)
		{
			ColToType ctt = columns[ii];
			Object value = FilePersistence.getValue(line, ctt.m_class, ctt.m_col);

			if (ctt.m_col.compareTo("map_id") == 0)
			{
				map.setID((ABID) value);
			}
			else if (ctt.m_col.compareTo("ec_id") == 0)
			{
				map.setESigConfigID((ABID) value);
			}
			else if (ctt.m_col.compareTo("ec_major_version") == 0)
			{
				map.setESigConfigMajorVersion((Integer) value);
			}
			else if (ctt.m_col.compareTo("ec_minor_version") == 0)
			{
				map.setESigConfigMinorVersion((Integer) value);
			}
			else if (ctt.m_col.compareTo("esm_id") == 0)
			{
				map.setESigMethodID((ABID) value);
			}
			else if (ctt.m_col.compareTo("esm_major_version") == 0)
			{
				map.setESigMethodMajorVersion((Integer) value);
			}
			else if (ctt.m_col.compareTo("esm_minor_version") == 0)
			{
				map.setESigMethodMinorVersion((Integer) value);
			}
		}

		return map;

	}
}

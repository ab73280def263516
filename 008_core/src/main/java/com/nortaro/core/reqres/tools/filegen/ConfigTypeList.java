/*
 * Splits a config line into its keyword and a list of the words after it, and stores that list of
 * strings as the contents.
 */
package com.nortaro.core.reqres.tools.filegen;

import java.util.LinkedList;
import java.util.List;

/**
 * Handles list type entries in the .cfg file.
 *
 */
class ConfigTypeList extends ConfigType
{
	public ConfigTypeList(String name)
	{
		super(name);
	}


	@Override
	public void readContents(String linein) throws Exception
	{
		String line = linein;

		if (line == null)
			return;

		int pos = line.indexOf(' ');
		if (pos < 0)
			pos = line.indexOf('\t');
		// A line with no separator, or one that ends right after it, is only reported, and the
		// earlier contents stay as they were.
		if (pos < 0 || pos >= line.length()-1)
			{
			System.out.println("ConfigTypeValue: Invalid line: " + line);
			return;
			}

		List list = new LinkedList();

		// Strip off the name
		line = line.substring(pos+1,line.length()).trim();

		boolean done = false;

		while (!done)
			{
			pos = line.indexOf(' ');
			if (pos < 0)
				pos = line.indexOf('\t');
			// The last word ends the loop. For example, "libs a b" gives ["a", "b"]. A tab is only
			// looked for when the rest of the line has no space.
			if (pos < 0 || pos >= line.length()-1)
				{
				done = true;
				pos = line.length();
				}

			list.add(line.substring(0,pos).trim());

			if (!done)
				line = line.substring(pos+1,line.length()).trim();
			}

		mContents = list;
	}


}

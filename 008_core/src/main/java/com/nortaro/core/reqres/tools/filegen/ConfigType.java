package com.nortaro.core.reqres.tools.filegen;

/**
 * Base class for different types of configuration items in a DTD
 *
 */
abstract class ConfigType
{
	protected String mName;
	protected Object mContents;

	public ConfigType(String name)
	{
		mName = name;
		mContents = null;
	}

	public abstract void readContents(String linein) throws Exception;

	/**
	 * Return just the keyword in the configuration line
	 */
	public static String getKeyword(String linein)
	{
		if (linein == null)
			return null;
		String line = linein.trim();

		// A space is preferred, and a tab is used only when the line has no space; "name value"
		// gives "name".
		int pos = line.indexOf(' ');
		if (pos < 0)
			pos = line.indexOf('\t');
		// A single word is its own keyword: "name" gives "name".
		if (pos<0 && line.length() > 0)
			pos = line.length(); // last word, so no blank after it
		// Reached only for a blank or empty line, which is logged and yields null.
		if (pos < 0)
			{
			System.out.println("ConfigType.getKeyword: Invalid line: " + line);
			return null;
			}

		String keyword = line.substring(0,pos).trim();
		return keyword;
	}


	public Object getContents()
	{
		return mContents;
	}

}

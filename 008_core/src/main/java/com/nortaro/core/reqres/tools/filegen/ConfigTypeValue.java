/*
 * Stores everything after a config line's first space, or its first tab if there is no space, as a
 * trimmed string.
 */
package com.nortaro.core.reqres.tools.filegen;

/**
 * Handles value type entries in the DTD
 *
 */
class ConfigTypeValue extends ConfigType
{
	public ConfigTypeValue(String name)
	{
		super(name);
	}


	@Override
	public void readContents(String line) throws Exception
	{
		if (line == null)
			return;

		int pos = line.indexOf(' ');
		if (pos < 0)
			pos = line.indexOf('\t');
		// Lines such as "name" or "name " are only reported, and the contents are left unchanged.
		if (pos < 0 || pos >= line.length()-1)
			{
			System.out.println("ConfigTypeValue: Invalid line: " + line);
			return;
			}

		mContents = line.substring(pos+1,line.length()).trim();
	}

}

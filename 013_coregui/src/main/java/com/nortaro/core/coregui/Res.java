/*
 * The default resource bundle, mapping six UI label keys to English text, used when no
 * locale-specific bundle matches.
 */
package com.nortaro.core.coregui;

import java.util.ListResourceBundle;

public class Res extends ListResourceBundle
{
	static final Object[][] contents = new String[][]
	{
		{"Close", "Close"},
		{"Name", "Name:"},
		{"Version", "Version:"},
		{"Build", "Build:"},
		{"User", "User:"},
		{"About", "About"},
	};

	public Object[][] getContents()
	{
		return contents;
	}
}

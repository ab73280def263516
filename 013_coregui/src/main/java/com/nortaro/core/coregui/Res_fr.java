/*
 * The French-locale counterpart of Res with the same six keys, so a ResourceBundle lookup for a
 * French locale finds every label here rather than in Res.
 */
package com.nortaro.core.coregui;

import java.util.ListResourceBundle;

public class Res_fr extends ListResourceBundle
{
	static final Object[][] contents = new String[][]
	{
		{"Close", "Core French Long Gui Close"},
		{"Name", "Core French Long Gui Name:"},
		{"Version", "Core French Long Gui Version:"},
		{"Build", "Core French Long Gui Build:"},
		{"User", "Core French Long Gui User:"},
		{"About", "Core French Long Gui About"},
	};

	public Object[][] getContents()
	{
		return contents;
	}
}

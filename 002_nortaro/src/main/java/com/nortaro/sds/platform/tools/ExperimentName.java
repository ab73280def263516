/*
 * Checks experiment names against a fixed character set after removing one optional suffix, and
 * appends a suffix when it is absent; suffix matching ignores case.
 */
package com.nortaro.sds.platform.tools;

public class ExperimentName
{
	public static final String VALID_CHARACTERS = " -0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz_";

	public static boolean isValid(String name, String[] suffixes)
	{
		// Only the first matching suffix is removed. For example, "Run 1.XYZ" with {".xyz"}
		// becomes "Run 1", which passes, while "Run.1" fails on the '.'. An empty name passes.
		for (String suffix : suffixes) {
			String s = trimSuffix(name, suffix);
			// trimSuffix returns the same instance when nothing was trimmed
			if (s != name) { 
				name = s;
				break;
			}
		}
		int sz = name.length();
		for (int i = 0; i < sz; i++)
		{
			if (VALID_CHARACTERS.indexOf(name.charAt(i)) < 0)
			{
				return false;
			}
		}
		return true;
	}
	
	private static String trimSuffix(String name, String suffix) {
		suffix = suffix.toUpperCase();
		String us = name.toUpperCase();
		if (us.endsWith(suffix)) {
			return name.substring(0, name.length() - suffix.length());
		}
		
		return name;
	}

  public static String addSuffixIfNeeded(String name, String suffix) {
	// For example, "a.XYZ" with ".xyz" is returned unchanged.
	return name.toUpperCase().endsWith(suffix.toUpperCase()) ? name : name + suffix;
 }
  
	public static String suggest()
	{
		// TODO: I18n
		return "Untitled";
	}


}

/*
 * Holds a component version string and a build number; setBuildNumber parses text, so non-numeric
 * input throws NumberFormatException and leaves the old number.
 */
package com.nortaro.core.util;

public class VersionBase
{
	private String	m_strComponentVersion;
	private int		m_nBuildNumber;


	public void setBuildNumber(String s)
	{
		m_nBuildNumber = Integer.parseInt(s);
	}


	public void setComponentVersion(String s)
	{
		m_strComponentVersion = s;
	}


	public int getBuildNumber()
	{
		return m_nBuildNumber;
	}


	public String getComponentVersion()
	{
		return m_strComponentVersion;
	}

}

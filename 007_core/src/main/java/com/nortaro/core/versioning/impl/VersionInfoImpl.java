/*
 * Holds one increment setting, starting at INCR_NOTHING (0).
 */
package com.nortaro.core.versioning.impl;

import com.nortaro.core.versioning.VersionInfo;

public class VersionInfoImpl implements VersionInfo
{
	private int setting = 0;

	public void setVersioning(int setting) throws IllegalArgumentException
	{
		// Values outside 0 to 2 throw before the assignment, so the earlier setting stays.
		if (setting < VersionInfo.INCR_NOTHING
			|| setting > VersionInfo.INCR_MINOR)
			throw new IllegalArgumentException("Allowed values are 0,1,2");
		
		this.setting = setting;
	}

	public int getVersioning()
	{
		return setting;
	}
}

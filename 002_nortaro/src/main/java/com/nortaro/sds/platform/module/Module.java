/*
 * Holds a module's id, name, description, vendor, version and release date in plain fields. Each
 * setter assigns its field, and the matching getter returns it unchanged. Nothing is checked or
 * defaulted, so any field not set reads as null.
 */
package com.nortaro.sds.platform.module;

import org.osgi.framework.Version;

/**
 * Identity and version of one installed software module, as listed in the About dialog.
 */
public class Module
{
	private String mID;
	private String mName;
	private String mDescription;
	private String mVendor;
	private Version mVersion;
	/**
	 * The release date is free text and is never parsed, whereas the version is a typed OSGi
	 * Version.
	 */
	private String mReleaseDate;

	public String getID()
	{
		return mID;
	}

	public void setID(String id)
	{
		mID = id;
	}

	public String getName()
	{
		return mName;
	}

	public void setName(String name)
	{
		mName = name;
	}

	public String getDescription()
	{
		return mDescription;
	}

	public void setDescription(String description)
	{
		mDescription = description;
	}

	public String getVendor()
	{
		return mVendor;
	}

	public void setVendor(String vendor)
	{
		mVendor = vendor;
	}

	public Version getVersion()
	{
		return mVersion;
	}

	public void setVersion(Version version)
	{
		mVersion = version;
	}

	public String getReleaseDate()
	{
		return mReleaseDate;
	}

	public void setReleaseDate(String releaseDate)
	{
		mReleaseDate = releaseDate;
	}
}

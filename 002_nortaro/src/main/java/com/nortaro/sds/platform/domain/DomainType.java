package com.nortaro.sds.platform.domain;

/**
 * The kind of a domain object (an experiment type, a study...), named by its ID. Two domain
 * types are equal when their IDs are equal, so a new DomainType with a known ID finds that
 * type's factory and toolset.
 */
public class DomainType
{
	private String mID;

	public String getID()
	{
		return mID;
	}

	public void setID(String id)
	{
		mID = id;
	}

	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (!(o instanceof DomainType))
			return false;
		String otherID = ((DomainType) o).mID;
		return mID == null ? otherID == null : mID.equals(otherID);
	}

	public int hashCode()
	{
		return mID == null ? 0 : mID.hashCode();
	}

	public String toString()
	{
		return mID;
	}
}

package com.nortaro.sds.platform.persistence;

/**
 * The identity of a repository (its ID and display name, set when it is configured); the
 * subclass does the storing.
 */
public abstract class AbstractRepository implements IRepository {

	private String mID;

	private String mName;

	public String getID() {
		return mID;
	}

	public void setID(String id) {
		mID = id;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}
}

/*
 * A repository object id that pairs an id string with a type string, both set once by the
 * constructor and returned as given.
 */
package com.nortaro.sds.platform.persistence.instrument;

import com.nortaro.sds.platform.persistence.IRepository;

public class InstrumentObjectID implements IRepository.IObjectID {
	private String mID;
	private String mType;

	public InstrumentObjectID(String id, String type) {
		mID = id;
		mType = type;
	}

	@Override
	public String getType() {
		return mType;
	}

	@Override
	public String getID() {
		return mID;
	}
}

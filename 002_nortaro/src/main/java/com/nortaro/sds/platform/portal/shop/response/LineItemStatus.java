/*
 * Plain holder for one product line's result in a shop response: a numeric ID, a numeric code and
 * a status text, each set through setters after the empty constructor.
 */
package com.nortaro.sds.platform.portal.shop.response;

/**
 * Contain the Line Item status for a single product
 */
public class LineItemStatus {
	
	private int mID;
	private int mCode;
	private String mStatus;
	
	public LineItemStatus()
	{
	}

	public int getCode() {
		return mCode;
	}

	public void setCode(int mCode) {
		this.mCode = mCode;
	}

	public int getID() {
		return mID;
	}

	public void setID(int mID) {
		this.mID = mID;
	}

	public String getStatus() {
		return mStatus;
	}

	public void setStatus(String mStatus) {
		this.mStatus = mStatus;
	}

}

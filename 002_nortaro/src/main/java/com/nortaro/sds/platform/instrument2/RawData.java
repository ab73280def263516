package com.nortaro.sds.platform.instrument2;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.io.Serializable;

/**
 * The base class implementation of the {@link IRawData} interface.  See the
 * interface for details on what the data is intended to represent.
 */
public class RawData implements IRawData, Serializable, Comparable<RawData> {
	private static final long serialVersionUID = 3257566196256682808L;
	
	static final String FILTER_BLUE = "blue";
	
	/**
	 * All fields stay at their Java defaults (0 or null) when the empty constructor is used.
	 */
	private int mCycle;
	private byte[] mData;
	private String mFilter;
	private int collectionIndex;
	private int stageIndex;
	private String runID;
	private double[] sampleTemperatures;
	
	
	/**
	 * Creates a new empty <code>RawData</code> instance.
	 */
	public RawData() {
		
	}
	
	/**
	 * Creates a new initialized <code>RawData</code> instance.
	 * 
	 * @param cycle			The cycle count.
	 * @param filter		The filter name or channel ID (e.g. Blue or 1).
	 * @param data			The raw data values from the individual reactors.
	 */
	public RawData(int cycle, String filter, byte[] data) {
		// Goes through setCycle so that a negative cycle is rejected here too.
		setCycle(cycle);
		mFilter = filter;
		// Unlike setData, the constructor stores the array without a type check, and null is
		// accepted.
		mData = data;
	}
	
	/**
	 * Sets the cycle number that the data was collected from.
	 * 
	 * @param cycle			The cycle number (zero and positive values are allowed).
	 */
	public void setCycle(int cycle) {
		if (cycle < 0) {
			String msg = I18nHelper.getMessage(RawData.class, "RawData.CYCLE_NEGATIVE", new String[] { 
					I18nHelper.formatInteger(cycle) });
			throw new IllegalArgumentException(msg);
		}
		mCycle = cycle;
	}

	/**
	 * Returns the cycle number that the data was collected from.
	 * 
	 * @return				The cycle number.
	 */
	public int getCycle() {
		return mCycle;
	}

	/**
	 * Sets the raw data array for this cycle and filter.  The elements of the
	 * array are expected to represent the wells in the current container.
	 * 
	 * @param data			The data array.
	 * @throws IllegalArgumentException if the parameter is not a byte array.
	 */
	public void setData(Object data) {
		// A null argument fails the instanceof test, so null is rejected too.
		if (!(data instanceof byte[])) {
			throw new IllegalArgumentException(I18nHelper.getMessage(RawData.class, "RawData.BYTE_TYPE_REQUIRED"));
		}
		mData = (byte[])data;
	}

	/**
	 * Returns the raw data array for this cycle and filter.
	 * 
	 * @return				The data array.
	 */
	public Object getData() {
		return mData;
	}
	
	/**
	 * Sets the filter or detector channel number.
	 * 
	 * @param filter		The filter or detector channel ID.
	 */
	public void setFilter(String filter) {
		mFilter = filter;
	}
	
	/**
	 * Returns the filter name associated with this data.
	 * 
	 * @return				The filter name.
	 */
	public String getFilter() {
		return mFilter;
	}
	
	/**
	 * Return the collection index for this raw data.
	 * 
	 * @return collectionIndex
	 */
	public int getCollectionPointIndex() {
		return collectionIndex;
	}
	
	/**
	 * Sets the collection index for this raw data.
	 * 
	 * @param index			The collection index (zero and positive values are allowed).
	 */
	public void setCollectionPointIndex(int index) {
		if (index < 0) {
			String msg = I18nHelper.getMessage(RawData.class, "RawData.COLLECTION_POINT_NEGATIVE", new String[] { 
					I18nHelper.formatInteger(index) });
			throw new IllegalArgumentException(msg);
		}
		
		collectionIndex = index;
	}
	
	/**
	 * Return the stage index for this raw data.
	 */
	public int getStageIndex() {
		return stageIndex;
	}
	
	/**
	 * Sets the stage index for this raw data.
	 * 
	 * @param index
	 */
	public void setStageIndex(int index) {
		// No range check here, unlike cycle and collection point. Negative values are accepted.
		stageIndex = index;
	}
	
	/**
	 * Return the run id for this raw data.
	 */
	public String getRunID() {
		return runID;
	}
	
	/**
	 * Set the run id for this raw data.
	 * 
	 * @param runID
	 */
	public void setRunID(String runID) {
		this.runID = runID;
	}

	/**
	 * @return the sampleTemperatures
	 */
	public double[] getSampleTemperatures() {
		return sampleTemperatures;
	}

	/**
	 * @param temp the sampleTemperatures to set
	 */
	public void setSampleTemperatures(double[] temp) {
		this.sampleTemperatures = temp;
	}

	/**
	 * Compare one RawData object with another, ordering by stage index,
	 * then cycle, then collection point index, then filter.
	 */
	public int compareTo(RawData o) {
		// Each field is compared only when all earlier fields are equal. The filter names must be
		// non-null.
		int result;
		if (getStageIndex() != o.getStageIndex()) {
			// stage index is different
			result = getStageIndex() - o.getStageIndex();
		}
		else if (getCycle() != o.getCycle()) {
			result = getCycle() - o.getCycle();
		}
		else if (getCollectionPointIndex() != o.getCollectionPointIndex()) {
			// collection point index is different
			result = getCollectionPointIndex() - o.getCollectionPointIndex();
		}
		else {
			// so far everything is same
			// compare filters
			result = compareFilter(getFilter(), o.getFilter());
		}
		return result;
	}

	/**
	 * Compare Filters
	 * 
	 * @param filter
	 * @param filter2
	 * @return the difference of the filter positions; negative if the first filter comes first
	 */
	private int compareFilter(String filter, String filter2) {
		// Example: "red" against "blue" gives 3 - 0 = 3, so red sorts after blue.
		return (getFilterPos(filter) - getFilterPos(filter2));
	}

	/**
	 * @param filter
	 * @return the position of the filter so that one may be compared with another
	 */
	private int getFilterPos(String filter) {
		// Matching ignores case. Any name other than the four colours gets position 0 and sorts
		// with blue.
		int filterPos = 0;
		
		if (filter.equalsIgnoreCase(RawData.FILTER_BLUE)) {
			filterPos = 0;
		}
		else if (filter.equalsIgnoreCase("green")) {
			filterPos = 1;
		}
		else if (filter.equalsIgnoreCase("yellow")) {
			filterPos = 2;
		}
		else if (filter.equalsIgnoreCase("red")) {
			filterPos = 3;
		}
			
		return filterPos;
	}
}

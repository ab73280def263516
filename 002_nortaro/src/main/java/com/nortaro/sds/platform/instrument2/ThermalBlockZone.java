package com.nortaro.sds.platform.instrument2;

/**
 * A rectangular range of block wells, bounded by the given start and end rows and columns.
 */
public class ThermalBlockZone {
	/**
	 * 
	 * @param rowStart The beginning row to include
	 * @param columnStart The beginning column to include
	 * @param rowEnd The end row to include
	 * @param columnEnd The end column to include
	 */
	public ThermalBlockZone(int rowStart, int columnStart, int rowEnd, int columnEnd) {
		mRowStart = rowStart;
		mRowEnd = rowEnd;
		mColumnStart = columnStart;
		mColumnEnd = columnEnd;
	}
	private int mRowStart;
	private int mRowEnd;
	private int mColumnStart;
	private int mColumnEnd;
	
	/**
	 * @return Returns the columnEnd.
	 */
	public int getColumnEnd() {
		return mColumnEnd;
	}
	/**
	 * @return Returns the columnStart.
	 */
	public int getColumnStart() {
		return mColumnStart;
	}
	/**
	 * @return Returns the rowEnd.
	 */
	public int getRowEnd() {
		return mRowEnd;
	}
	/**
	 * @return Returns the rowStart.
	 */
	public int getRowStart() {
		return mRowStart;
	}
	
	
	
}

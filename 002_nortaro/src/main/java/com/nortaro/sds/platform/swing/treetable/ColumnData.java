package com.nortaro.sds.platform.swing.treetable;

/**
 * Default class to hold column index and width data for rows.
 * <p>
 * 
 */

public class ColumnData {
	// =================
	// Instance Data
	// =================
	private int mIndex;
	/**
	 * An immutable pair of a column index and its width.
	 */
	private int mWidth;

	public ColumnData(int index, int width) {
		mIndex = index;
		mWidth = width;
	}

	public int getIndex() {
		return mIndex;
	}

	public int getWidth() {
		return mWidth;
	}
}

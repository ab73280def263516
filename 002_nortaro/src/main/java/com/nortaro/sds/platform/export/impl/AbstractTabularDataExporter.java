/*
 * Writes a tabular data source as a header followed by one writeRow call per row. writeContent
 * advances the source with nextRow before each call, so writeRow reads the current row through the
 * field accessors, which delegate to the source.
 */
package com.nortaro.sds.platform.export.impl;

import com.nortaro.sds.platform.export.ITabularDataSource;

public abstract class AbstractTabularDataExporter {
		
	private ITabularDataSource mDataSource;

	public AbstractTabularDataExporter(ITabularDataSource source) {
		mDataSource = source;
	}

	public void write() throws Exception {
		writeHeader();
		writeContent();
	}

	public abstract void writeHeader() throws Exception;

	/**
	 * Stops when nextRow returns false, so an empty source produces only the header.
	 */
	public void writeContent() throws Exception {
		while (getDataSource().nextRow()) writeRow();
	}

	public abstract void writeRow() throws Exception;

	protected ITabularDataSource getDataSource() {
		return mDataSource;
	}

	protected int getTotalNumberOfFields() {
		return mDataSource.getFieldCount();
	}

	protected Object getFieldIdentifier(int nIndex) {
		return mDataSource.getFieldIdentifier(nIndex);
	}

	protected String getFieldName(int nIndex) {
		return mDataSource.getFieldName(nIndex);
	}

	protected Object getFieldValue(int nIndex) {
		return mDataSource.getFieldValue(nIndex);
	}
	
}

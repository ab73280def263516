/*
 * Runs one export as a fixed sequence: open the output for the preferences' file path, then write
 * the metadata, title, contents and settings in that order, and flush in a finally block even when
 * a write step throws. Subclasses supply these six steps and share the data, preferences and
 * listener set here. Preferences must be set before export(), because the file path and encoding
 * are read from them. setToAppend records whether the target file can be extended, and subclasses
 * read toAppend() to decide between adding to the file and replacing it.
 */
package com.nortaro.sds.platform.export.impl;

import com.nortaro.sds.platform.export.ExporterListener;
import com.nortaro.sds.platform.export.IExportData;
import com.nortaro.sds.platform.export.IExportPreference;
import com.nortaro.sds.platform.export.IExporter;

import java.io.File;

public abstract class AbstractExporter implements IExporter {
	private IExportData data = null;
	private IExportPreference preferences = null;
	private ExporterListener listener = null;
	private boolean toAppend = false;
	
	protected String getFilePath() {
		return getPreferences().getFilePath();
	}
	
	protected String getEncoding() {
		return getPreferences().getEncoding();
	}
	
	protected abstract void prepareOutput(String filePath) throws Exception ;
	protected abstract void flushOutput(String filePath) throws Exception;
	
	protected abstract void writeMetaData() throws Exception;
	protected abstract void writeTitle() throws Exception;
	protected abstract void writeContents() throws Exception;
	protected abstract void writeSettingsData() throws Exception;
	
	public void setData(IExportData data) {
		this.data = data;
	}
	
	public void setListener(ExporterListener listener) {
		this.listener = listener;
	}
	
	public void setPreferences(IExportPreference preferences) {
		this.preferences = preferences;
	}
	
	public void export() throws Exception {
		
		try {
			prepareOutput(getFilePath());
			writeMetaData();
			writeTitle();	
			writeContents();
			writeSettingsData();
			
			
		}
		finally {
			// flushOutput also runs when prepareOutput threw, so implementations must handle
			// output that was never opened.
			flushOutput(getFilePath());
		}
		
	}
	
	protected IExportData getData() {
		return this.data;
	}
	
	protected ExporterListener getListener() {
		return this.listener;
	}
	
	protected IExportPreference getPreferences() {
		return this.preferences;
	}
	
	protected static String getStringFloatValue(float value) {
		// NaN becomes an empty string, so a missing number exports as a blank field.
		return ( !Float.isNaN(value) ? Float.toString(value) : ""); 
	}
	
	protected void rowWritten(int rowsWritten,int totalNumOfRows) throws Exception{
		ExporterListener listener = getListener();
		
		if ( listener != null) {
			// Reports a fraction, not a percent: 25 of 200 rows gives 0.125.
			listener.setPercentageCompleted(new Integer(rowsWritten).doubleValue() / (new Integer(totalNumOfRows).doubleValue()));
		}
		
	}
	
	protected void setToAppend(File currentFile) {
		// False for null, a missing file, or a file lacking read or write permission; in those
		// cases subclasses start a new file instead of appending.
		this.toAppend = currentFile != null && (currentFile.exists() && (currentFile.canWrite() && currentFile.canRead()));
	}
	
	protected boolean toAppend() {
		return this.toAppend;
	}

}

/*
 * Writes an export as delimited text to the preferences' file path in the preferences' encoding.
 * If the file already exists and is readable and writable, the exporter appends to it, skips the
 * metadata and separates the new block with two blank lines. Otherwise the file is started with
 * sorted "* key = value" metadata lines. Each block then gets a bracketed type title, a header and
 * rows written by TabularDataToTextExporter, and settings lines when there are any.
 */
package com.nortaro.sds.platform.export.impl;

import com.nortaro.sds.platform.export.ITabularDataSource;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public class DefaultAsciiExporter extends AbstractExporter {
	
	private static final Logger LOGGER = Logger.getLogger(DefaultAsciiExporter.class);

	/**
	 * Passed to the text exporter as the set of control characters: quote, tab, comma, newline,
	 * carriage return and square brackets.
	 */
	private static final String CONTROL_CHARS_REGEXP = "[\"\t,\n\r\\[\\]]"; 
	private BufferedWriter writer = null;

	private final String delimiter;

	public DefaultAsciiExporter(String delimiter) {
		this.delimiter = delimiter;
	}

	@Override
	protected void prepareOutput(String filePath) throws Exception {
		File file = new File(filePath);
		setToAppend(file);
		// The append flag opens the stream at the end of the existing file; without it the file is
		// truncated.
		this.writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, toAppend()), getEncoding()));
	}

	@Override
	protected void flushOutput(String filePath) throws Exception {
		try {
			if (this.writer != null) {
				this.writer.flush();
			}
		} catch (Exception e) {
			// A flush failure is rethrown, but only after the finally block has tried to close the
			// writer.
			throw e;
		} finally {
			// Release resources
			if (this.writer != null) {
				try {
					this.writer.close();
				} catch (Exception ignore) {
					LOGGER.debug("exception ignored in finally block", ignore);
				}
			}

		}

	}

	public String getDelimiter() {
		return this.delimiter;
	}

	@Override
	protected void writeMetaData() throws Exception {

		if (!toAppend()) {

			Map<String, String> metaDataMap = getData().getMetaData();
			ArrayList<String> keys = new ArrayList<String>(metaDataMap.keySet());
			Collections.sort(keys);

			for (String key : keys) {
				this.writer.write("* ");
				this.writer.write(key);
				this.writer.write(" = ");
				String value = metaDataMap.get(key);
				// A null metadata value is written as NA, while a null settings value is written
				// as empty.
				this.writer.write(value == null ? "NA" : value);
				this.writer.newLine();
			}
	
			// Empty line for the next block
			this.writer.newLine();
		
		}
	}

	@Override
	protected void writeTitle() throws Exception {

		if (toAppend()) {
			// Empty lines before the block
			this.writer.newLine();
			this.writer.newLine();
		}

		this.writer.write("[" + getPreferences().getType().getDisplayName() + "]");
		this.writer.newLine();

	}

	@Override
	protected void writeContents() throws Exception {

		ITabularDataSource tabularData = getData().getTabularDataSource();
		// The PrintWriter wraps the shared buffered writer, so rows go into the same stream that
		// flushOutput later flushes and closes.
		TabularDataToTextExporter exporter = new TabularDataToTextExporter(tabularData, getDelimiter(), new PrintWriter(writer));
		exporter.setControlCharsExpression(CONTROL_CHARS_REGEXP);

		int rowWritten = 0;
		int totalNumOfRows = tabularData.getTotalNumberOfRows();

		exporter.writeHeader();
		while (tabularData.nextRow()) {
			exporter.writeRow();
			rowWritten++;
			// Progress is reported after every row, e.g. the 50th of 200 rows reports 0.25.
			rowWritten(rowWritten, totalNumOfRows);
		}
	}

	@Override
	protected void writeSettingsData() throws Exception {

		Map<String, String> settings = getData().getSettingsData();
		
		if (settings != null && settings.size() > 0 ) {

			// Empty line as a separator between contents and settings data
			this.writer.newLine();
	
			Iterator<String> iterator = settings.keySet().iterator();
			while (iterator.hasNext()) {
	
				String key = iterator.next();
	
				this.writer.write(key);
				this.writer.write(" = ");
	
				String value = settings.get(key);
				this.writer.write(value == null ? "" : value);
				this.writer.newLine();
	
			}
	
			// Empty lines for the next block
			this.writer.newLine();

		}

	}

}

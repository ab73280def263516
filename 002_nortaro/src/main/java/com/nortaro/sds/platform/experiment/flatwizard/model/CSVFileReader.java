/*
 * Splits character input into rows of string fields. It supports a settable field separator, two
 * line-break characters, and double-quoted fields in which "" stands for one quote. readRow
 * gathers fields by calling readField until it gets null or the END_OF_LINE marker. readField
 * reports a row end one call late through the shared newLine flag, so rows must be read in order
 * through readRow on one instance.
 */
package com.nortaro.sds.platform.experiment.flatwizard.model;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;

public class CSVFileReader extends BufferedReader {
	private char fieldDelimiter = ',';
	private char blockDelimiter = '\r';
	private char newLineDelimiter = '\n';
	private Reader reader = null;
	/**
	 * Marker that readField returns for a row end; readRow compares it by identity, which works
	 * because readField returns this same constant.
	 */
	public static String END_OF_LINE = "END_OF_LINE";
	private boolean newLine;
	public CSVFileReader(Reader aReader) {
		super(aReader);
		this.reader = aReader;
	}
	
	public void setFieldDelimiter(char aCharDelimiter) {
		this.fieldDelimiter = aCharDelimiter;
	}
	
	public void setBlockDelimiter(char aCharDelimiter) {
		this.blockDelimiter = aCharDelimiter;
	}
	
	/**
	 * Returns null once no rows are left. Example: the text a,"b""c" followed by CR LF gives the
	 * fields a and b"c; the LF is skipped as leading blank input on the next call.
	 */
	public String[] readRow() throws IOException{
		ArrayList<String> rows = new ArrayList<String>();
		boolean firstToken = true;
		while (true) {
			String field = readField(firstToken);
			firstToken = false;
			if (field == null || field == END_OF_LINE) {
				break;
			} else {
				if (!field.equals(newLineDelimiter)) {
					rows.add(field);
				}				
			}			
		}
		
		if (rows.isEmpty()) {
			return null;
		} else {
			return rows.toArray(new String[0]);	
		}				
	}
	
	private String readField(boolean firstToken) throws IOException{
		// Set when a field ended at a line break or end of input: that field was returned first,
		// and the row end is reported on this call.
		if (newLine) {
			newLine = false;
			return END_OF_LINE;
		}
		StringBuffer buffer = new StringBuffer();
		boolean quoted = false;
		// remembers a pending quote so that "" can be read as an escaped quote
		int last = -1;
		int ch = reader.read();
		// Only the first field of a row skips leading CR and LF characters, so blank lines between
		// rows are dropped.
		if (firstToken) {
			while (ch == blockDelimiter || ch == newLineDelimiter) {
				ch = reader.read();
			}			
		}
		
		if (ch == -1) {
			// End of input after a separator gives a last empty field, but at the start of a row
			// it means no rows are left.
			if (!firstToken) {
				newLine = true;
				return "";
			}
			return null;
		} else if (ch == '"') {
			quoted = true;
		} else if (ch == blockDelimiter || ch == newLineDelimiter) {
			newLine = true;
			return "";
		} else if (ch == fieldDelimiter) {
			return "";
		} else {
			buffer.append((char)ch);
		}
		
		while ((ch = reader.read()) != -1) {
			if ((ch == blockDelimiter || ch == newLineDelimiter) && (!quoted || quoted && last =='"')) {
				newLine = true;
				break;
			} else if (quoted && ch == '"') {
				if (last == '"') {
					last = -1;
					buffer.append('"');
					continue;
				}
				last = '"';
				continue;
			} else if (ch == fieldDelimiter && (!quoted || last =='"')) {
				break;
			} else {
				buffer.append((char)ch);
			}
		}
		if (ch == -1) {
			newLine = true;
		}
		return buffer.toString();
	}
}

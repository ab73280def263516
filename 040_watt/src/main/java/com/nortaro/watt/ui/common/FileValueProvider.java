/*
 * Table value provider showing a File's name, last-modified Date and length as three columns. Any
 * other column index yields an empty string.
 */
package com.nortaro.watt.ui.common;

import java.io.File;
import java.util.Date;

class FileValueProvider extends AbstractValueProvider<File>  {
	static final String[] COLUMNS = { "name", "date", "length"};
	FileValueProvider(){
		super(COLUMNS);
	}
	public Object getValueForColumn(File f, int columnIndex) {
		switch(columnIndex){
			case 0: return f.getName();
			case 1: return new Date(f.lastModified());
			case 2: return new Long(f.length());
		}
		return "";
	}

}

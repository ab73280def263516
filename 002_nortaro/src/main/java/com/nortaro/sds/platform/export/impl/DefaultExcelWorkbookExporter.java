/*
 * Writes an export into an Excel workbook through Apache POI HSSF, using one sheet named after the
 * export type's display name. prepareOutput creates a new workbook or, when the target file exists
 * and is readable and writable, loads it through ExportHelper. flushOutput then writes the whole
 * workbook back over the file. mStartRowNumber is the shared row cursor. writeMetaData moves it
 * past any rows already on the sheet and past the metadata rows. writeContents hands it to
 * TabularDataToXLSExporter and advances it by the data rows, and writeSettingsData places the
 * settings below.
 */
package com.nortaro.sds.platform.export.impl;

import com.nortaro.sds.platform.export.ITabularDataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class DefaultExcelWorkbookExporter extends AbstractExporter {

	private static final Logger LOGGER = Logger.getLogger(DefaultExcelWorkbookExporter.class);
	private HSSFWorkbook book = null;
	private int mStartRowNumber = 0;

	
	@Override
	protected void prepareOutput(String filePath) throws Exception {
		File file = new File(filePath);
		setToAppend(file);
		if (!toAppend()) {
			// Create new work book
			book = new HSSFWorkbook();
		} else {
			// Get the workbook to append
			book = ExportHelper.loadWorkBook(filePath);
		}
	}

	@Override
	protected void flushOutput(String filePath) throws Exception {

		// Nothing was loaded or created; keep the existing file untouched
		if (this.book == null) {
			return;
		}

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(filePath);
			this.book.write(fos);
			fos.flush();
		} catch (Exception e) {
			throw e;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception ignore) {
					LOGGER.debug("exception ignored in finally block", ignore);
				}
			}
		}
	}

	@Override
	protected void writeTitle() {
		// The sheet name serves as the title of the block
	}

	@Override
	protected void writeMetaData() {

		// The sheet name is at the same time the title of the block
		String sheetName = getPreferences().getType().getDisplayName();
		HSSFSheet sheet = createSheet(sheetName);
		// When appending to a sheet that already has rows, writing starts after its last row: a
		// last row index of 9 starts at row 10.
		if (sheet.getPhysicalNumberOfRows() > 0)
			mStartRowNumber = Math.max(mStartRowNumber, sheet.getLastRowNum() + 1);
		
		Map<String, String> metaDataMap = getData().getMetaData();
		ArrayList<String> keys = new ArrayList<String>(metaDataMap.keySet());
		Collections.sort(keys);

		for (String key : keys) {
			String value = metaDataMap.get(key);
			HSSFRow row = sheet.createRow(mStartRowNumber);
			HSSFCell keyCell = row.createCell((short) 0);
			keyCell.setCellValue(key);
			HSSFCell valueCell = row.createCell((short) 1);
			valueCell.setCellValue(value);
			mStartRowNumber++;
		}

		// Empty row before the table
		if (mStartRowNumber > 0)
			mStartRowNumber++;

	}

	/**
	 * An existing sheet of the same name is reused, so appended exports land on the same sheet.
	 */
	private HSSFSheet createSheet(String sheetName) {
		HSSFSheet s = book.getSheet(sheetName);
		if (s == null)
			s = book.createSheet(sheetName);
		return s;
	}
	
	@Override
	protected void writeContents() throws Exception {

		ITabularDataSource tabularData = getData().getTabularDataSource();
		TabularDataToXLSExporter exporter = new TabularDataToXLSExporter(tabularData, book, getPreferences().getType().getDisplayName(), mStartRowNumber);
		
		int rowWritten = 0;
		int totalNumOfRows = tabularData.getTotalNumberOfRows();

		exporter.writeHeader();
		while (tabularData.nextRow()) {
			exporter.writeRow();
			rowWritten++;
			rowWritten(rowWritten, totalNumOfRows);
		}

		// The cursor advances by the count of data rows written, and the settings are placed
		// relative to it.
		mStartRowNumber += rowWritten;
		
	}

	@Override
	protected void writeSettingsData() throws Exception {
		
		// The sheet name is at the same time the title of the block
		String sheetName = getPreferences().getType().getDisplayName();
		HSSFSheet sheet = createSheet(sheetName);

		Map<String, String> settings = getData().getSettingsData();

		// Empty row as a separator between contents and settings data 
		mStartRowNumber++;

		if (settings != null && settings.size() > 0 ) {

			Iterator<String> iterator = settings.keySet().iterator();
			while (iterator.hasNext()) {
	
				String key = iterator.next();
				String value = settings.get(key);

				mStartRowNumber++;
				HSSFRow row = sheet.createRow(mStartRowNumber);
				HSSFCell keyCell = row.createCell((short) 0);
				keyCell.setCellValue(key);
				HSSFCell valueCell = row.createCell((short) 1);
				valueCell.setCellValue(value);
	
			}
			
			// Empty row after data
			mStartRowNumber++;
			
		}

	}

}

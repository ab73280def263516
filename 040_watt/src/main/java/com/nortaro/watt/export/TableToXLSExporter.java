package com.nortaro.watt.export;

import java.util.Date;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * A TableToXLSExporter exports data from the passed in <code>TableModel</code>
 * to a Excel Workbook. Additional features allow sub-setting columns and
 * changing the format of Date cells.
 */
public class TableToXLSExporter {

	protected TableModel model;
	protected short dateStyle;
	private HSSFCellStyle dateCellStyle;
	private HSSFSheet sheet;
	private HSSFWorkbook book;
	/**
	 * Next sheet row to create. Row 0 is the header only if writeHeader is called before any
	 * content.
	 */
	private int rowNumber = 0;
	private short[] columnIndices;

	protected String mNaNString = ""; // default nan string returns an empty
										// cell in the export

	/**
	 * Creates a new TableToXLSExporter for the given TableModel. The columns to
	 * be exported can be narrowed by providing a List of column names (a null
	 * list means use all columns). The excel format for dates defaults to
	 * "m/d/yy h:mm" and can be changed with setDateStyle().
	 */
	public TableToXLSExporter(TableModel model, List<String> columnNames,
			HSSFWorkbook workbook, String sheetName) {

		// The sheet is created in the workbook immediately, even if nothing is written afterwards.
		this.model = model;

		book = workbook;
		sheet = book.createSheet(sheetName);

		setColumns(columnNames);
		setDateStyle("m/d/yy h:mm"); // defaults to a normal readable date
										// format...
	}

	/**
	 * Creats a new TableToXLSExporter from a JTable. Columns will be exported
	 * according to the Column's order in the JTable. Only columns visible in
	 * JTable will be exported
	 */
	public TableToXLSExporter(JTable table, HSSFWorkbook workbook,
			String sheetName) {

		model = table.getModel();

		book = workbook;
		sheet = book.createSheet(sheetName);

		// Columns follow the JTable view order, and only visible columns are exported.
		setDateStyle("m/d/yy h:mm"); // defaults to a normal readable date
										// format...

		TableColumnModel columnModel = table.getColumnModel();
		columnIndices = new short[columnModel.getColumnCount()];
		for (int c = 0; c < columnIndices.length; c++) {

			TableColumn column = columnModel.getColumn(c);
			columnIndices[c] = (short) column.getModelIndex();
		}
	}

	/**
	 * Allows user to choose which predefined excel Date Format to use.
	 * 
	 * @param format
	 *            a predefined HSSFDataFormat string such as "m/d/yy h:mm";
	 *            an IllegalArgumentException is thrown if it is not found
	 */
	public void setDateStyle(String format) {

		// getBuiltinFormat returns -1 for names outside the built-in table. That is rejected here
		// rather than stored as a style index.
		dateStyle = HSSFDataFormat.getBuiltinFormat(format);
		if (dateStyle < 0)
			throw new IllegalArgumentException(format);
	}

	/** Creates the ColumnHeader */
	public void writeHeader() {

		// The header may only be the first row; calling it after any content row throws.
		if (rowNumber != 0) {
			throw new IllegalStateException("call writeheader() first!");
		}

		HSSFRow row = sheet.createRow(rowNumber++);
		for (short c = 0; c < columnIndices.length; c++) {
			row.createCell(c).setCellValue(
					model.getColumnName(columnIndices[c]));
		}
	}

	/** Writes all rows */
	public void writeContent() {

		for (int modelRow = 0; modelRow < model.getRowCount(); modelRow++) {
			doContentRow(modelRow);
		}
	}

	/** Writes just the selected rows */
	public void writeContent(int[] selectedRows) {

		for (int modelRow : selectedRows) {
			doContentRow(modelRow);
		}
	}

	/** Writes out data for the row. */
	protected void doContentRow(int modelRow) {

		// Rows are appended in call order, so writeContent calls accumulate on the same sheet.
		HSSFRow row = sheet.createRow(rowNumber++);
		for (short c = 0; c < columnIndices.length; c++) {

			HSSFCell cell = row.createCell(c);
			Object value = model.getValueAt(modelRow, columnIndices[c]);
			setCell(cell, value);
		}
	}

	/** Sets the cell value using appropriate methods and style for the type */
	protected void setCell(HSSFCell cell, Object value) {

		if (value instanceof Number) {

			double d = ((Number) value).doubleValue();
			// NaN is written as a text cell holding mNaNString, not as a numeric cell.
			if (Double.isNaN(d)) {
				cell.setCellValue(mNaNString);
			} else {
				cell.setCellValue(d);
			}
		} else if (value instanceof Boolean) {
			cell.setCellValue(((Boolean) value).booleanValue());
		} else if (value instanceof Date) {

			// Date cells share one cell style using dateStyle, made again only when dateStyle changes.
			if (dateCellStyle == null || dateCellStyle.getDataFormat() != dateStyle) {
				dateCellStyle = book.createCellStyle();
				dateCellStyle.setDataFormat(dateStyle);
			}

			cell.setCellValue((Date) value);
			cell.setCellStyle(dateCellStyle);
		} else {
			// Null becomes an empty text cell, and other types use toString().
			cell.setCellValue((value != null) ? value.toString() : "");
		}
	}

	/**
	 * Given the names of the columns, use this method to subset the columns
	 * used for the export. The underlying model should have columns that match
	 * the given names. If null, then the export includes all columns in the
	 * model.
	 */
	protected void setColumns(List<String> columnNames) {

		if (columnNames == null) {

			// get all columns from the model
			columnIndices = new short[model.getColumnCount()];
			for (short c = 0; c < columnIndices.length; c++) {
				columnIndices[c] = c;
			}

		} else { // do the names-to-indices/argument search

			columnIndices = new short[columnNames.size()];
			for (short c = 0; c < columnIndices.length; c++) {

				int indexInModel = findColumnInModel(columnNames.get(c), model);
				// The first unmatched name throws, leaving columnIndices partly filled.
				if (indexInModel < 0)
					throw new IllegalArgumentException("no column named "
							+ columnNames.get(c));

				columnIndices[c] = (short) indexInModel;
			}
		}
	}

	/**
	 * Convenience function (could be a utility method). Returns index of the
	 * column with the exact name (not regex) or -1 if no such column exists
	 * within the TableModel.
	 */
	public static int findColumnInModel(String columnName, TableModel model) {
		assert columnName != null;
		assert model != null;
		int columns = model.getColumnCount();
		for (int i = 0; i < columns; i++) {
			// On duplicate names the first matching column wins.
			if (columnName.equals(model.getColumnName(i))) {
				return i;
			}
		}
		return -1;
	}
}

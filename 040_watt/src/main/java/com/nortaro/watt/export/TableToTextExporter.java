package com.nortaro.watt.export;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.text.NumberFormat;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A TableToTextExporter exports data from the passed in
 * <code>TableModel</code> to a PrintWriter. Additional methods facilitate
 * using different delimiters, undefined numeric strings, and number of decimal
 * digits.
 */
public class TableToTextExporter {

	protected TableModel model;
	protected String mDelimiter = ","; // default is comma delimited
	protected NumberFormat mNumberFormat;
	protected String mNaNString = ""; // default nan string returns an empty cell
										// in the export
	private short[] columnIndices;
	protected PrintWriter mPW;

	/**
	 * Every name in columnNames must match a model column or IllegalArgumentException is thrown. A
	 * null list exports all columns.
	 */
	public TableToTextExporter(TableModel model, List<String> columnNames, String delimiter, PrintWriter pw) {

		this.model = model;
		setColumns(columnNames);

		mDelimiter = delimiter;
		mPW = pw;

		setDecimalDigits(4);
	}

	/**
	 * Creates a new TableToTextExporter from a JTable. All columns that are in
	 * the view of the JTable are exported.
	 */
	public TableToTextExporter(JTable table) {
		// Columns follow the JTable view order and visibility. No PrintWriter is set, so
		// setPrintWriter or setOutputFile must be called before writing.
		model = table.getModel();

		TableColumnModel columnModel = table.getColumnModel();
		columnIndices = new short[columnModel.getColumnCount()];
		for (int c = 0; c < columnIndices.length; c++) {
			TableColumn column = columnModel.getColumn(c);
			columnIndices[c] = (short) column.getModelIndex();
		}
		setDecimalDigits(4);
	}

	/** Sets the delimiter to use for exported text. Default is ",". */
	public void setDelimiter(String delimiter) {
		assert delimiter != null;
		mDelimiter = delimiter;
	}

	/** Sets the number of decimal digits to write for doubles. Default is 4. */
	public void setDecimalDigits(int decimalDigits) {

		// Uses the default locale, without grouping: with 4 digits, 1234.56789 becomes
		// "1234.5679" in an English locale.
		mNumberFormat = NumberFormat.getNumberInstance();
		mNumberFormat.setGroupingUsed(false);
		mNumberFormat.setMaximumFractionDigits(decimalDigits);
	}

	/**
	 * Sets the PrintWriter to send the exported text, if not set in the
	 * constructor.
	 */
	public void setPrintWriter(PrintWriter pw) {
		assert pw != null;
		mPW = pw;
	}

	/**
	 * Sets the File to save the export to; use either this method or
	 * setPrintWriter(), not both. A ".csv" file is comma delimited, any other
	 * file tab delimited.
	 */
	public void setOutputFile(File file) throws FileNotFoundException {

		// The delimiter is chosen from the file name, replacing any set earlier. The ".csv" check
		// is case-sensitive, so "a.CSV" is tab delimited.
		mPW = new PrintWriter(file);

		if (file.getName().endsWith(".csv"))
			mDelimiter = ",";
		else
			mDelimiter = "\t";
	}

	/** Writes the ColumnHeader to the PrintWriter */
	public void writeHeader() {

		int c;
		// Stops before the last column so no trailing delimiter is printed. With zero columns, the
		// last-column access throws ArrayIndexOutOfBoundsException.
		for (c = 0; c < columnIndices.length - 1; c++) {

			mPW.print(model.getColumnName(columnIndices[c]));
			mPW.print(mDelimiter);
		}
		// last item does not get delimiter at end:
		mPW.println(model.getColumnName(columnIndices[c]));
	}

	/** Writes all rows to the PrintWriter */
	public void writeContent() {

		for (int modelRow = 0; modelRow < model.getRowCount(); modelRow++) {
			doContentRow(modelRow);
		}
	}

	/** Writes just the selected rows to the PrintWriter */
	public void writeContent(int[] selectedRows) {

		// Indices are model rows; rows selected in a sorted view must be converted first.
		for (int modelRow : selectedRows) {
			doContentRow(modelRow);
		}
	}

	/** Closes the PrintWriter and finishes the export */
	public void close() {
		if (mPW != null)
			mPW.close();
	}

	/** Writes out data for the row */
	protected void doContentRow(int modelRow) {

		int c;
		// Same last-column handling as the header, including the zero-column case.
		for (c = 0; c < columnIndices.length - 1; c++) {

			mPW.print(getValueString(modelRow, columnIndices[c]));
			mPW.print(mDelimiter);
		}
		// last item does not get delimiter at end:
		mPW.println(getValueString(modelRow, columnIndices[c]));
	}

	/**
	 * Returns the text for the cell at the given model row and column.
	 * Override this method to format other data types. The default
	 * implementation formats Number values and quotes Strings if they contain
	 * the delimiter.
	 */
	protected String getValueString(int row, int column) {

		Object value = model.getValueAt(row, column);
		// Every Number goes through double: Integer 3 prints "3", and NaN prints mNaNString.
		if (value instanceof Number)
			return format(((Number) value).doubleValue());

		if (value instanceof Boolean)
			return Boolean.toString(((Boolean) value).booleanValue());

		String result = (value != null) ? value.toString() : "";

		// Only string values are checked. Formatted numbers and booleans are never quoted.
		if (result.indexOf(mDelimiter) >= 0) // aren't delimited correctly in
												// Excel unless enquoted
			return enQuote(result);

		return result;
	}

	/**
	 * Given the names of the columns, use this method to set which columns to
	 * use for the export. The underlying model should have columns that match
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
			if (columnName.equals(model.getColumnName(i)))
				return i;
		}
		return -1;
	}

	/** Formats numbers for export - converts NaNs to the Export's nan string */
	protected String format(double number) {

		return Double.isNaN(number) ? mNaNString : mNumberFormat.format(number);
	}

	/** Add double quotes to the String */
	protected String enQuote(String s) {
		return '"' + s.replace("\"", "\"\"") + '"';
	}
}

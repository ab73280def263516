/*
 * Writes tabular data from the data source into a sheet of an HSSF workbook, reusing a sheet of
 * the same name if the workbook already has one. Each call to writeHeader or writeRow creates the
 * row at the current row number and then advances it, starting from the given start row, so calls
 * must come in output order. Cells are typed from their values: numbers, booleans and dates keep
 * their type, while NaN and all other values become text.
 */
package com.nortaro.sds.platform.export.impl;

import com.nortaro.sds.platform.export.ITabularDataSource;

import java.util.Date;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Export tabular data to Microsoft Excel XLS format
 */
public class TabularDataToXLSExporter extends AbstractTabularDataExporter {
    private HSSFSheet mSheet;
    private HSSFWorkbook mBook;
    private short mDateStyle;
    private HSSFCellStyle mDateCellStyle;
    /**
     * Index of the next row to create; it is set from startRow and incremented once by each header
     * or data row.
     */
    private int mRowNumber = 0;
    protected String mNaNString = "";

    public TabularDataToXLSExporter(ITabularDataSource dataSource, HSSFWorkbook workbook, String sheetName) {
        this(dataSource, workbook, sheetName, 0);
    }

    public TabularDataToXLSExporter(ITabularDataSource dataSource, HSSFWorkbook workbook, String sheetName,
                                    int startRow) {
        super(dataSource);
        mBook = workbook;
        mSheet = createSheet(sheetName);
        mRowNumber = startRow;

        // by default the Excel date/time format will be used
        setDateStyle("m/d/yy h:mm");
    }

    /**
     * Looks the sheet up by name first, so several exporters can add to the same sheet when given
     * different start rows.
     */
    private HSSFSheet createSheet(String sheetName) {
        HSSFSheet s = mBook.getSheet(sheetName);
        if (s == null)
            s = mBook.createSheet(sheetName);

        return s;
    }

    /**
     * Sets style for how date/time values will be formated when exporting date
     * value. If the date is not needed then it's simpler to convert values to
     * string before creating an exporter
     *
     * @param s
     *            date/time format as specified in {@link HSSFDataFormat} class
     */
    public void setDateStyle(String s) {
        // Only built-in Excel formats are accepted; an unknown format string gives a negative
        // index and is rejected with IllegalArgumentException.
        mDateStyle = HSSFDataFormat.getBuiltinFormat(s);
        if (mDateStyle < 0)
            throw new IllegalArgumentException(s);
    }

    @Override
    public void writeHeader() throws Exception {
        HSSFRow row = mSheet.createRow(mRowNumber);
        mRowNumber++;

        int fieldCount = getTotalNumberOfFields();
        String fieldName;
        for (short c = 0; c < fieldCount; c++) {
            fieldName = getFieldName(c);
            row.createCell(c).setCellValue(fieldName);
        }
    }

    @Override
    public void writeRow() {
        HSSFRow row = mSheet.createRow(mRowNumber);
        mRowNumber++;

        int fieldCount = getTotalNumberOfFields();
        short c;

        HSSFCell cell;
        Object value;

        for (c = 0; c < fieldCount; c++) {
            cell = row.createCell(c);
            value = getFieldValue(c);
            setCell(cell, value);
        }
    }

    protected void setCell(HSSFCell cell, Object value) {
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            if (Double.isNaN(d))
                cell.setCellValue(mNaNString);
            else
                cell.setCellValue(d);
        } else if (value instanceof Boolean)
            cell.setCellValue(((Boolean) value).booleanValue());
        else if (value instanceof Date) {
            // One date style is created and shared by every date cell; it is rebuilt only when
            // setDateStyle has changed the format since it was created.
            if (mDateCellStyle == null || mDateCellStyle.getDataFormat() != mDateStyle) {
                mDateCellStyle = mBook.createCellStyle();
                mDateCellStyle.setDataFormat(mDateStyle);
            }

            cell.setCellValue((Date) value);
            cell.setCellStyle(mDateCellStyle);
        } else
            cell.setCellValue((value != null) ? value.toString() : "");
    }
}

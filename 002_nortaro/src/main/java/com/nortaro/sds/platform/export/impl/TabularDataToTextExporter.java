package com.nortaro.sds.platform.export.impl;

import com.nortaro.sds.platform.export.ITabularDataSource;

import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Export tabular data to text format specifying delimiter
 */
public class TabularDataToTextExporter extends AbstractTabularDataExporter {
    private String mDelimiter;
    private PrintWriter mWriter;
    protected NumberFormat mNumberFormat;
    protected String mNaNString = "";
    private String mControlCharsRegExp = "";
    private Pattern mControlCharsPattern;

    public TabularDataToTextExporter(ITabularDataSource dataSource, String delimiter, PrintWriter pw) {
        super(dataSource);

        mWriter = pw;
        mDelimiter = delimiter;

        setDecimalDigits(4);
    }

    /**
     * Limits floating pointer numeric values to the specified number of digits
     * after the decimal point. By default, the number is set to 4.
     *
     * @param decimalDigits
     *            relating to rounding output by the export
     */
    public void setDecimalDigits(int decimalDigits) {
        // The pattern has no grouping separator, and the fraction digit limit below replaces the
        // pattern's four; with 4 digits, 3.14159 prints "3.1416" and 2.5 prints "2.5".
        mNumberFormat = new DecimalFormat("0.####;-0.####");
        mNumberFormat.setMaximumFractionDigits(decimalDigits);
    }

    @Override
    public void writeHeader() throws Exception {
        int fieldCount = getTotalNumberOfFields();
        String fieldName;

        for (int c = 0; c < fieldCount; c++) {
            fieldName = getFieldName(c);
            mWriter.print(fieldName);

            // The delimiter goes between fields only, never after the last one.
            if (c < fieldCount - 1)
                mWriter.print(mDelimiter);
        }
        mWriter.println();
    }

    @Override
    public void writeRow() throws Exception {
        int fieldCount = getTotalNumberOfFields();
        Object value;
        String valueString;

        for (int c = 0; c < fieldCount; c++) {
            value = getFieldValue(c);
            valueString = getValueString(value);
            mWriter.print(valueString);

            if (c < fieldCount - 1)
                mWriter.print(mDelimiter);
        }
        mWriter.println();
    }

    protected String getValueString(Object value) {
        // All numbers go through doubleValue, so every numeric type shares the same rounding and
        // NaN handling; numbers and booleans are never quoted.
        if (value instanceof Number)
            return format(((Number) value).doubleValue());
        else if (value instanceof Boolean)
            return Boolean.toString(((Boolean) value).booleanValue());
        else {
            // A null value becomes an empty field.
            String result = (value != null) ? value.toString() : "";
            Matcher m = getControlCharsPattern().matcher(result);

            // if present the delimiter in the value
            // surround the value with quotes characters
            // if contains control chars - surround with quotes.
            if ((result.indexOf(mDelimiter) >= 0) || m.find())
                return enQuote(result);
            else
                return result;
        }
    }

    /**
     * Sets regular expression pattern for the characters that values containing
     * it must be surrounded with quotes
     *
     * @param pattern
     *            represented as regular expression
     */
    public void setControlCharsExpression(String pattern) {
        // Takes effect only if called before the first value is written, because the compiled
        // pattern is cached on first use.
        mControlCharsRegExp = pattern;
    }

    private Pattern getControlCharsPattern() {
        if (mControlCharsPattern == null)
            mControlCharsPattern = Pattern.compile(mControlCharsRegExp);

        return mControlCharsPattern;
    }

    protected String enQuote(String s) {
        return '"' + s.replace("\"", "\"\"") + '"';
    }

    protected String format(double number) {
        // NaN prints as mNaNString, which is empty by default.
        return ((Double.isNaN(number)) ? mNaNString : mNumberFormat.format(number));
    }
}

package com.nortaro.sds.platform.swing.util;

import java.text.Format;
import java.text.NumberFormat;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * The FloatRenderer formats floats according by a given number of fraction digits.
 * If the value is a NaN or not a number, it will show up as an empty string.
 */
public class FloatRenderer extends DefaultTableCellRenderer {
    public static final String NAN_STRING = "";
    protected Format mFormatter;

    public FloatRenderer(int maximumFractionDigits) {
        setHorizontalAlignment(RIGHT);
        // Uses the default locale's format, so grouping and decimal separators follow the locale.
        // Only the maximum is set: with 2, 1.234 shows as "1.23" and 1.5 stays "1.5".
        NumberFormat numFormat = NumberFormat.getNumberInstance();
        numFormat.setMaximumFractionDigits(maximumFractionDigits);
        mFormatter = numFormat;
    }

    public void setValue(Object value) {
        // null, non-Number values and NaN (a double NaN as well, via floatValue) all show as an
        // empty cell.
        if (!(value instanceof Number) || Float.isNaN(((Number) value).floatValue())) {
            setText(NAN_STRING);
        } else {
            setText(mFormatter.format(value));
        }
    }
}

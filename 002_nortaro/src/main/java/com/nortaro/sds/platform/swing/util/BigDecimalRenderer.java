package com.nortaro.sds.platform.swing.util;

import java.math.BigDecimal;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * A Table renderer to display bigDecimal to a desired scale.
 * This used the setValue to make that easy to install the object.
 */
public class BigDecimalRenderer extends DefaultTableCellRenderer {
    private static final long serialVersionUID = 3978707276922040632L;
    private int scale = 2;

    public BigDecimalRenderer(int scale) {
        this.scale = scale;
    }

    @Override
    protected void setValue(Object value) {
        if (value instanceof BigDecimal) {
            if (value == null) {
                setText("");
            } else {
                BigDecimal biggie = (BigDecimal) value;
                // Rounds half up at the given scale; at scale 2, 1.005 becomes 1.01. toPlainString
                // keeps the text free of exponent notation.
                biggie = biggie.setScale(scale, BigDecimal.ROUND_HALF_UP);
                setText(biggie.toPlainString());
            }
        } else {
            // Values that are not BigDecimal show their toString, and null shows as empty text.
            setText((value == null) ? "" : value.toString());
        }
    }

}

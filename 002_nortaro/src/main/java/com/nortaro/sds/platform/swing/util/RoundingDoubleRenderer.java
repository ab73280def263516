package com.nortaro.sds.platform.swing.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * This class shows numbers in a table according to the defined scale/precision, e.g., Input 8.3264 will show 8.33 if
 * a scale of 2 was defined in the constructor.
 */
public class RoundingDoubleRenderer extends DefaultTableCellRenderer
{
    private int scale = 2;


    public RoundingDoubleRenderer(int scale)
    {
        this.scale = scale;
    }


    @Override
    protected void setValue(Object value)
    {
        if (value instanceof Double)
        {
            if (value == null)
            {
                setText("");
            }
            else
            {
                // The BigDecimal holds the exact binary value. At scale 2, 8.3264 shows 8.33 but
                // 2.675 shows 2.67. NaN or infinite values are shown as they are.
                if (((Double)value).isNaN() || ((Double)value).isInfinite())
                {
                    setText(value.toString());
                    return;
                }
                BigDecimal decimal = new BigDecimal(((Double)value).doubleValue());
                decimal = decimal.setScale(scale, RoundingMode.HALF_UP);
                // The plain string avoids exponent notation.
                setText(decimal.toPlainString());
            }
        }
        else
        {
            setText((value == null) ? "" : value.toString());
        }
    }
}

/*
 * Holds a column count (default 1) and spacing (default 0) as strings: the count through a locale
 * number format with grouping, the spacing as plain Integer text.
 */
package com.nortaro.core.print;

import java.text.NumberFormat;

class TemplateColumnPrt {

    int m_count = 1;
    int m_spacing = 0;
    static NumberFormat formatter = NumberFormat.getInstance();

    TemplateColumnPrt() {}

    TemplateColumnPrt(int count, int spacing)
    {
        m_count = count;
        m_spacing = spacing;
    }

    String getCount()
    {
        return formatter.format(m_count);
    }
    String getSpacing() {
        return new Integer(m_spacing).toString();
    }

}

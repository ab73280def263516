package com.nortaro.sds.platform.swing;

import java.text.DateFormat;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * This is a simple renderer that renders Date values to tables by default
 * using DateFormat.LONG.  If different formatting is needed, this
 * class may be instantiated with a different DateFormat in its
 * constructor.
 * 
 * @see java.text.DateFormat
 */
public class DateRenderer extends DefaultTableCellRenderer
{
    /**
     * Built once with the default locale when the class loads and shared by every renderer using
     * it; DateFormat is not synchronized, so use these from a single thread.
     */
    public static final DateFormat DF_LONG = DateFormat.getDateTimeInstance(
        DateFormat.LONG,
        DateFormat.LONG);

    public static final DateFormat DF_MEDIUM = DateFormat.getDateTimeInstance(
            DateFormat.MEDIUM,
            DateFormat.MEDIUM);

    public static final DateRenderer LONG = new DateRenderer(DF_LONG);

    public static final DateRenderer MEDIUM = new DateRenderer(DF_MEDIUM);
    
    protected DateFormat df;

    public DateRenderer(DateFormat df)
    {
        this.df = df;
    }

    @Override
    public void setValue(Object value)
    {
        // format accepts a Date or a Number; any other value throws IllegalArgumentException.
        setText((value == null) ? "" : df.format(value));
    }
}

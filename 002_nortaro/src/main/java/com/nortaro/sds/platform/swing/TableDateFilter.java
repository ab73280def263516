/*
 * Filters table cells by date: a cell passes only when it holds a Date strictly between the start
 * and end bounds, which the setters widen to whole days.
 */
package com.nortaro.sds.platform.swing;

import com.jidesoft.grid.AbstractFilter;

import java.util.Calendar;
import java.util.Date;

public class TableDateFilter extends AbstractFilter {
    Date startDate, endDate;

    public TableDateFilter(String name) {
        setName(name);
        setEnabled(false);
    }

    public boolean isValueFiltered(Object value) {
        try {
            Date d = (Date) value;

            // The bounds are 00:00:00.000 and 23:59:59.999 and the tests are strict, so a value
            // exactly on either bound is filtered out. A non-Date value, or a bound not yet set,
            // throws and is caught, so that cell is filtered.
            return !(d.after(startDate) && d.before(endDate));
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Resets the time of day to the start of the day, so 14:35:12 becomes 00:00:00.000.
     */
    public void setStartDate(Date d) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        startDate = cal.getTime();
    }

    /**
     * Sets the end of the day, so 08:10:40 becomes 23:59:59.999.
     */
    public void setEndDate(Date d) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);
        endDate = cal.getTime();
    }

    @Override
    public String toString() {
        return getName();
    }
}

package com.nortaro.core.apv;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * <p>Title: ApvPresentationDate</p>
 * <p>Description: A presentation object containing a DateFormat.</p>
 * <pre>
 * @see ApvPresentation
 * @see DateFormat
 * </pre>
 */
public class ApvPresentationDate extends ApvPresentation implements Cloneable, Serializable {

    //
    //	Methods
    //
    /**
     * Constructor.  Use locale defaults for date format.  Date and Time outputs.
     */
    public ApvPresentationDate() {
        // Field initializers run before this body even though they are declared further down. The
        // styles here are therefore DateFormat.SHORT and DateFormat.LONG, and m_format is
        // DATE_AND_TIME.
        m_formatter = DateFormat.getDateTimeInstance(m_datestyle, m_timestyle);
    }

    /**
     * Constructor.
     * @param bDate boolean indicating date (true) or time (false)
     * @param style DateFormat style to use.  The values are the same as with the DateFormat.SHORT, MEDIUM, LONG, and FULL values of the DateFormat class.
     */
    public ApvPresentationDate(boolean bDate, int style) {
        // Only the chosen style is recorded, while the other keeps its field default. m_format
        // narrows to DATE_ONLY or TIME_ONLY.
        if (bDate) {
            m_formatter = DateFormat.getDateInstance(style);
            m_datestyle = style;
            m_format = DATE_ONLY;
        }
        else {
            m_formatter = DateFormat.getTimeInstance(style);
            m_timestyle = style;
            m_format = TIME_ONLY;
        }
    }

    /**
     * Constructor.
     * @param dateStyle DateFormat style to use for the date.
     * @param timeStyle DateFormat style to use for the time.
     */
    public ApvPresentationDate(int dateStyle, int timeStyle) {
        // m_format keeps its default, DATE_AND_TIME.
        m_formatter = DateFormat.getDateTimeInstance(dateStyle, timeStyle);
        m_datestyle = dateStyle;
        m_timestyle = timeStyle;
    }

    /**
     * Constructor.
     * @param strLabel Label for data being collected.
     * @param strUnits Units for data being collected.
     * @param strOneLineHelp One-line help item describing the data.
     * @param bDate boolean indicating date (true) or time (false)
     * @param style DateFormat style to use.  The values are the same as with the DateFormat.SHORT, MEDIUM, LONG, and FULL values of the DateFormat class.
     */
    public ApvPresentationDate(String strLabel, String strUnits, String strOneLineHelp, boolean bDate, int style) {
        super (strLabel, strUnits, strOneLineHelp);
        if (bDate) {
            m_formatter = DateFormat.getDateInstance(style);
            m_datestyle = style;
            m_format = DATE_ONLY;
        }
        else {
            m_formatter = DateFormat.getTimeInstance(style);
            m_timestyle = style;
            m_format = TIME_ONLY;
        }
    }

    /**
     * Constructor.
     * @param strLabel Label for data being collected.
     * @param strUnits Units for data being collected.
     * @param strOneLineHelp One-line help item describing the data.
     * @param dateStyle DateFormat style to use for the date.
     * @param timeStyle DateFormat style to use for the time.
     */
    public ApvPresentationDate(String strLabel, String strUnits, String strOneLineHelp, int dateStyle, int timeStyle) {
        super (strLabel, strUnits, strOneLineHelp);
        m_formatter = DateFormat.getDateTimeInstance(dateStyle, timeStyle);
        m_datestyle = dateStyle;
        m_timestyle = timeStyle;
    }



    /**
     * This null initializer runs before each constructor body, and every constructor then assigns
     * a formatter, so it is non-null after construction.
     */
    protected DateFormat m_formatter = null;
    /**
     * Property name of formatter.
     */
    public static final String PROPERTY_CHANGE_FORMATTER = "formatter";
    public static final int DATE_ONLY = 1;
    public static final int TIME_ONLY = 2;
    /**
     * Bit union of the two flags, with value 3, so (getFormat() & DATE_ONLY) != 0 tests for a date
     * part.
     */
    public static final int DATE_AND_TIME = (DATE_ONLY | TIME_ONLY);

    /**
     * Get the DateFormat for this item.  This will never be null.
     * @return Presentation DateFormat.
     */
    public DateFormat getFormatter() {
        return m_formatter;
    }
    /**
     * Set the DateFormat for this item.
     * @param formatter DateFormat to be set.  This cannot be set to null.
     * @exception NullPointerException If formatter is set to null.
     */
    public void setFormatter(DateFormat formatter) {
        // Null is refused to keep getFormatter non-null, which the equality check below and the
        // other accessors rely on. An equal formatter fires no event.
        if (formatter == null) {
            throw new NullPointerException();
        }
        if (m_formatter.equals(formatter)) {
            return;
        }
        Object old = m_formatter;
        m_formatter = formatter;
        firePropertyChange(PROPERTY_CHANGE_FORMATTER, old, m_formatter);
    }

    // Convenience methods for accessing the formatter's Calendar.
    public Calendar getCalendar() {
        return getFormatter().getCalendar();
    }
    public void setCalendar(Calendar cal) {
        if (cal == null) {
            throw new NullPointerException();
        }
        // The formatter is changed in place, so a clone taken first becomes the event's old value,
        // and the live formatter is the new value.
        Object old = getFormatter().clone();
        getFormatter().setCalendar(cal);
        firePropertyChange(PROPERTY_CHANGE_FORMATTER, old, getFormatter());
    }

    // Convenience methods for accessing the formatter's TimeZone.
    public TimeZone getTimeZone() {
        return getFormatter().getTimeZone();
    }
    public void setTimeZone(TimeZone tz) {
        if (tz == null) {
            throw new NullPointerException();
        }
        Object old = getFormatter().clone();
        getFormatter().setTimeZone(tz);
        firePropertyChange(PROPERTY_CHANGE_FORMATTER, old, getFormatter());
    }

    /**
     * Returns the pattern of the Date being used to localize the presentation
     */
    public String getLocalizedPattern() {
        if (!(getFormatter() instanceof SimpleDateFormat)) {
            // Only SimpleDateFormat exposes patterns. A formatter of another type, set through
            // setFormatter, makes all four pattern methods throw.
            throw new UnsupportedOperationException();
        }
        return ((SimpleDateFormat) getFormatter()).toLocalizedPattern();
    }
    /**
     * Sets the pattern of the Date presentation, whether it is Date, Time, or DateTime.
     */
    public void setLocalizedPattern(String str) {
        // The type check comes first, so null with a non-SimpleDateFormat formatter throws
        // UnsupportedOperationException rather than NullPointerException.
        if (!(getFormatter() instanceof SimpleDateFormat)) {
            throw new UnsupportedOperationException();
        }
        if (str == null) {
            throw new NullPointerException();
        }
        Object old = getFormatter().clone();
        ((SimpleDateFormat) getFormatter()).applyLocalizedPattern(str);
        firePropertyChange(PROPERTY_CHANGE_FORMATTER, old, getFormatter());
    }

    /**
     * Returns the non-localized pattern of the Date being used to present the ApvDate
     */
    public String getPattern() {
        if (!(getFormatter() instanceof SimpleDateFormat)) {
            throw new UnsupportedOperationException();
        }
        return ((SimpleDateFormat) getFormatter()).toPattern();
    }
    /**
     * Sets the non-localized pattern of the Date presentation, whether it is Date, Time, or DateTime.
     */
    public void setPattern(String str) {
        if (!(getFormatter() instanceof SimpleDateFormat)) {
            throw new UnsupportedOperationException();
        }
        if (str == null) {
            throw new NullPointerException();
        }
        // An invalid pattern throws IllegalArgumentException from applyPattern, and no event
        // fires.
        Object old = getFormatter().clone();
        ((SimpleDateFormat) getFormatter()).applyPattern(str);
        firePropertyChange(PROPERTY_CHANGE_FORMATTER, old, getFormatter());
    }

    //
    // Remaining methods are various implementations of methods from java.lang.*;
    //
    /**
     * Make a copy of this object.
     * @return An independent duplicate Object instance.
     */
    public Object clone() {
        ApvPresentationDate	clone = (ApvPresentationDate) super.clone();
        // The setters change the formatter in place, so it is copied. A shared formatter would let
        // setTimeZone on the copy alter the original.
        if (m_formatter != null)
            clone.m_formatter = (DateFormat) m_formatter.clone();
        return clone;
    }
    /**
     * Compare this object to another.
     * @param obj Object to compare to.
     * @return True if the objects are identical, else false.
     */
    public boolean equals(Object obj) {
        // super.equals checks label, units and help, and the class check rejects subclasses. The
        // inherited hashCode stays consistent, because equality here only adds a condition.
        if (obj == null || getClass() != obj.getClass() || !super.equals(obj)) {
            return false;
        }
        ApvPresentationDate pres = (ApvPresentationDate) obj;

        //
        //  Check formatter
        //
        if (!getFormatter().equals(pres.getFormatter())) {
            return false;
        }

        //
        //	All done
        //
        return true;
    }
    /**
     * Return the formatting for this presentation (Date, Time, or DateTime).
     */
    public int getFormat() {
        return m_format;
    }
    /**
     * Return the DateFormat style for this Date.
     */
    public int getDateStyle() {
        return m_datestyle;
    }
    /**
     * Return the DateFormat style for this Time.
     */
    public int getTimeStyle() {
        return m_timestyle;
    }

    //
    // Members
    //
    private int m_format = DATE_AND_TIME;
    private int m_datestyle = DateFormat.SHORT;
    private int m_timestyle = DateFormat.LONG;
}

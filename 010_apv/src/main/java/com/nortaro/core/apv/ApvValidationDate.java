package com.nortaro.core.apv;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The ApvValidationDate class is used
 * to validate the range of entered data/times.
 *
 *
 */

public class ApvValidationDate extends ApvValidation implements Cloneable, Serializable {

	/**
	 * Loaded once when the class initializes; a missing bundle makes class initialization fail.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("com.nortaro.core.apv.Res");

	/*
	 * The earliest/latest dates allowed.  If one or both
	 * values are null, there is no particular limit applied
	 * on the date.
	 */
	protected Date m_dateEarliest;
	
	/**
	 * PROPERTY_CHANGE_EARLIEST indicates the predefined property name
	 * for changes made to the earliest date.
	 */
	public static final String PROPERTY_CHANGE_EARLIEST = "earliest";

	protected Date m_dateLatest;
	
	/**
	 * PROPERTY_CHANGE_LATEST indicates the predefined property name
	 * for changes made to the latest date.
	 */
	public static final String PROPERTY_CHANGE_LATEST = "latest";

	/*
	 * Constructors.
	 */
	public ApvValidationDate() {
		this(null, null);
	}

	public ApvValidationDate(Date dateEarliest, Date dateLatest) {
		m_dateEarliest = dateEarliest;
		m_dateLatest = dateLatest;
		// The help text is derived from toString(), so every setter of a bound or the formatter
		// refreshes it.
		setHelpAddendum(toString());
	}
	
	/**
	 * A null string leaves that bound null, meaning unbounded. An unparseable string throws
	 * ParseException from the constructor.
	 */
	public ApvValidationDate(String strEarliest, String strLatest, boolean bFormatInEnu) throws ParseException {
		if (strEarliest != null)
			m_dateEarliest = parseDateString(strEarliest, bFormatInEnu);
		if (strLatest != null)
			m_dateLatest = parseDateString(strLatest, bFormatInEnu);
		setHelpAddendum(toString());
	}

	/*
	 * Earliest/latest date modifiers.
	 */
	public Date getEarliestDate() {
		return m_dateEarliest;
	}

	public void setEarliestDate(Date date) {
		// Returns early when the value is unchanged, so no event fires. Date.equals compares
		// millisecond values.
		if ((date == null && m_dateEarliest == null)
				|| (date != null && date.equals(m_dateEarliest)))
			return;
		Date old = m_dateEarliest;
		// The caller's Date is stored by reference, so later mutation of that Date changes the
		// bound without firing an event.
		m_dateEarliest = date;
		setHelpAddendum(toString());
		firePropertyChange(PROPERTY_CHANGE_EARLIEST, old, m_dateEarliest);
	}

	public void setEarliestDate(String str, boolean bFormatInEnu) throws ParseException {
		setEarliestDate(parseDateString(str, bFormatInEnu));
	}

	public Date getLatestDate() {
		return m_dateLatest;
	}

	public void setLatestDate(Date date) {
		if ((date == null && m_dateLatest == null)
				|| (date != null && date.equals(m_dateLatest)))
			return;
		Date old = m_dateLatest;
		m_dateLatest = date;
		setHelpAddendum(toString());
		firePropertyChange(PROPERTY_CHANGE_LATEST, old, m_dateLatest);
	}

	public void setLatestDate(String str, boolean bFormatInEnu) throws ParseException {
		setLatestDate(parseDateString(str, bFormatInEnu));
	}

	/*
	 * Parse a date from a String.
	 *
	 * @param	str	The String with the date in it.
	 * @return	Date	The parsed date.
	 */
	protected Date parseDateString(String str, boolean bFormatInEnu) throws ParseException {
		if (str == null) throw new NullPointerException();
		
		DateFormat formatter;
		// The US-locale LONG/LONG format is used whenever bFormatInEnu is true, ignoring
		// m_formatter.
		if (bFormatInEnu)
			// Use US-locale
			formatter = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, Locale.US);
		else if (getFormatter() == null)
			// Use default user locale
			formatter = DateFormat.getDateTimeInstance();
		else
			// Use formatter specified inside this object.
			formatter = getFormatter();
		
		return formatter.parse(str);
	}

	/*
	 * DateFormatter methods.
	 */
	protected DateFormat m_formatter = null;
	
	/**
	 * PROPERTY_CHANGE_FORMATTER indicates the predefined property name
	 * for changes made to the DateFormat.
	 */
	public static final String PROPERTY_CHANGE_FORMATTER = "formatter";
	
	public DateFormat getFormatter() {
		return m_formatter;
	}
	
	public void setFormatter(DateFormat formatter) {
		if ((formatter == null && m_formatter == null)
				|| (formatter != null && formatter.equals(m_formatter)))
			return;
		DateFormat old = m_formatter;
		m_formatter = formatter;
		setHelpAddendum(toString());
		firePropertyChange(PROPERTY_CHANGE_FORMATTER, old, m_formatter);
	}

	/**
	 * Check to see if the candidate value is valid.
	 *
	 * @param objValue	The candidate value.
	 * @param bSilent	true, if the caller is able to "catch" any resulting
	 * exception; 
	 * false, if any resulting exception will be shown to the user.
	 * @exception ApvValidationFailedException Describes how the candidate value
	 * was invalid.
	 */
	public void validateValue(Object objValue, boolean bSilent) throws ApvValidationFailedException {
		// Null and non-Date values fail here. validationFailed always throws, so the cast below
		// only ever sees a Date.
		if (!(objValue instanceof Date))
			validationFailed(res.getString("is_not_a_Date_object"), objValue);
		
		DateFormat fmt = (getFormatter() == null) ? DateFormat.getDateTimeInstance() : getFormatter();
		
		// If both range boundaries are set, the message gives both values.
		Date dateValue = (Date)objValue;
		// When both bounds are set, this combined message takes precedence, so the single-bound
		// checks below never run for such a value.
		if ((m_dateEarliest != null) && (m_dateLatest != null)
				&& (dateValue.before(m_dateEarliest) || dateValue.after(m_dateLatest))) {
			String str = res.getString("is_not_between") + "'" + fmt.format(m_dateEarliest) + "' " + res.getString("and") + " '"
					+ fmt.format(m_dateLatest) + "'";
			validationFailed(str, objValue);
		}

		// before() and after() are strict, so a value equal to a bound passes.
		if (m_dateEarliest != null && dateValue.before(m_dateEarliest))
			validationFailed(res.getString("is_not_after") + fmt.format(m_dateEarliest), objValue);
		if (m_dateLatest != null && dateValue.after(m_dateLatest))
			validationFailed(res.getString("is_not_before") + fmt.format(m_dateLatest), objValue);
	}

	//////////////////////////////////////////////////
	// Real methods (not notification methods).		//
	//////////////////////////////////////////////////

	/**
	 * Compare the two objects for sorting.
	 *
	 * @param obj	The object to compare against.
	 */
	public int compareTo(Object obj) {
		// A non-ApvValidationDate argument falls back to the base result 0; a null argument throws
		// NullPointerException.
		try {
			ApvValidationDate val = (ApvValidationDate)obj;
			
			// Compare the earliest allowed values.
			if ((getEarliestDate() == null) != (val.getEarliestDate() == null))
				return getEarliestDate() == null ? -1 : 1;
			if (getEarliestDate() != null) {
				int iComp = getEarliestDate().compareTo(val.getEarliestDate());
				if (iComp != 0)
					return iComp;
			}
			
			// Compare the latest allowed values.
			if ((getLatestDate() == null) != (val.getLatestDate() == null))
				return getLatestDate() == null ? -1 : 1;
			if (getLatestDate() != null) {
				int iComp = getLatestDate().compareTo(val.getLatestDate());
				if (iComp != 0)
					return iComp;
			}
		} catch (ClassCastException exception) {}
		
		return super.compareTo(obj);
	}

	/**
	 * Clone this object.
	 *
	 * @return Object	The cloned object.
	 */
	public Object clone() {
		// The dates and the formatter are copied, so changing the clone's values leaves the
		// original untouched.
		ApvValidationDate clone = (ApvValidationDate)super.clone();
		if (m_dateEarliest != null)
			clone.m_dateEarliest = (Date)m_dateEarliest.clone();
		if (m_dateLatest != null)
			clone.m_dateLatest = (Date)m_dateLatest.clone();
		if (m_formatter != null)
			clone.m_formatter = (DateFormat)m_formatter.clone();
		return clone;
	}

	/**
	 * Check that the two objects are equal.
	 *
	 * @param obj	The object to compare against.
	 */
	public boolean equals(Object obj) {
		// Formatter differences are ignored; only the two bounds are compared.
		if ((obj == null) || (getClass() != obj.getClass())
				|| !super.equals(obj))
			return false;
		ApvValidationDate val = (ApvValidationDate)obj;

		// Compare the earliest allowed values.
		if ((getEarliestDate() == null) != (val.getEarliestDate() == null))
			return false;
		if (getEarliestDate() != null && !getEarliestDate().equals(val.getEarliestDate()))
			return false;

		// Compare the latest allowed values.
		if ((getLatestDate() == null) != (val.getLatestDate() == null))
			return false;
		if ((getLatestDate() != null) && !getLatestDate().equals(val.getLatestDate()))
			return false;
		
		return true;
	}

	/**
	 * Create a hashcode for this object.
	 *
	 * @return int	The hashcode for this object.
	 */
	public int hashCode() {
		int hc = super.hashCode();
		if (getEarliestDate() != null)
			hc += getEarliestDate().hashCode();
		if (getLatestDate() != null)
			hc += getLatestDate().hashCode();
		return hc;
	}

	/**
	 * Create a string representation of this object, intended
	 * for display only.
	 */
	public String toString() {
		// Describe the allowed date range.
		DateFormat fmt = (getFormatter() == null) ? DateFormat.getDateTimeInstance() : getFormatter();
		String ret = "";
		// Both bounds set gives the "from" text, the earliest date, the "to" text, then the latest
		// date. With neither bound set the result is empty.
		if (getEarliestDate() != null && getLatestDate() != null)
			ret = res.getString("from") + fmt.format(getEarliestDate())
				+ res.getString("to") + fmt.format(getLatestDate());
		else if (getEarliestDate() != null)
			ret = res.getString("after") + fmt.format(getEarliestDate());
		else if (getLatestDate() != null)
			ret = res.getString("before") + fmt.format(getLatestDate());
		return ret;
	}
}

package com.nortaro.sds.platform.swing.util;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 *  A default table cell renderer that understands how Doubles are set to the
 *  table cell.  It is meant to display Numbers more specifically.
 * <P>
 *	<B><I>Program Source:</I></B><PRE>  DoubleRenderer.java</PRE>
 *	<P>
 * 
 */
public class DoubleRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Shown for null and for values that are neither a String nor a Number. It is also the initial
	 * text for NaN.
	 */
	public static final String NAN_STRING = "";

	public DoubleRenderer() {
		super();
		// Numbers are right-aligned.
		setHorizontalAlignment(SwingConstants.RIGHT);
	}

	public void setNaNString(String nanString) {
		mNaNString = nanString;
	}

	public String getNaNString() {
		return mNaNString;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.DefaultTableCellRenderer#setValue(java.lang.Object)
	 */
	@Override
	public void setValue(Object value) {
		String strVal = getValueString(value);
		setText(strVal);
	}
	
	private String getValueString(Object value) {
		String rc;
		
		if (value == null) {
			rc = NAN_STRING;
		} else if (value instanceof String) {
			// Strings are shown unchanged, without any number formatting.
			rc = value.toString();
		} else if (value instanceof Number) {
			if (Double.isNaN(((Number) value).doubleValue()) || Float.isNaN(((Number) value).floatValue())) {
				// Only NaN uses the configurable string. Null and unknown types always show
				// NAN_STRING, whatever setNaNString() was given.
				rc = mNaNString;
			} else {
				// Formatted as a float, so doubles lose precision: 1.23456789 shows as
				// "1.2345679". Values of 10^7 and above use exponent form, e.g. "1.0E7".
				rc = Float.toString(((Number) value).floatValue());
			}
		} else {
			rc = NAN_STRING;
		}
		
		return rc;
	}
	
	private String mNaNString = NAN_STRING;
}

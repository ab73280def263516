/*
 * Models a closed numeric range with a lower bound, an upper bound and an optional step size,
 * where a step of zero or less means every value between the bounds counts. Setters round each
 * value through an optional NumberFormat and notify registered PropertyChangeListeners, and the
 * bounds are kept ordered. Ranges can be written as text such as "lower - upper : step" and parsed
 * back, with the bounds separator chosen once at class load from the default locale. A nested
 * wrapper gives a read-only view of another range.
 */
package com.nortaro.core.apv;

import com.nortaro.core.util.WeakEventListenerList;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Bounds default to 0 and the step to -1, so a new range holds only zero until a setter or parser
 * changes it.
 */
public class ApvNumberRange implements Cloneable, Serializable, Comparable
{
	/**
	 * Holds the localized messages for the ParseExceptions thrown by fromString.
	 */
	static ResourceBundle		res = ResourceBundle.getBundle( "com.nortaro.core.apv.Res" );
	protected static String		s_strParseBoundsSeparatorEnu = "-";
	protected static String		s_strFormatBoundsSeparatorEnu = " - ";
	/**
	 * Must be initialized before the format separator below, because initFormatBoundsSeparator
	 * reads it, and static fields initialize in declaration order.
	 */
	protected static String		s_strParseBoundsSeparator = initParseBoundsSeparator();
	protected static String		s_strFormatBoundsSeparator = initFormatBoundsSeparator();
	protected static String		s_strParseStepSeparator = ":";
	protected static String		s_strFormatStepSeparator = " : ";

	/**
	 * Returns the first candidate that does not end a positive or negative suffix of the default
	 * number or currency format, so a trailing suffix character is never taken for a separator; if
	 * both clash, the hyphen is used anyway.
	 */
	protected static String initParseBoundsSeparator()
	{
		String[]	arr_strSep =
			{ // order matters
						"-", // hyphen, choose this one first
						":", // alternative to the hyphen
		};

		NumberFormat		formatDecimal = NumberFormat.getNumberInstance( );
		NumberFormat		formatCurrency = NumberFormat.getCurrencyInstance( );

		for ( int ii = 0; ii < arr_strSep.length; ii++ )
		{
			if ( suffixEndsWith( formatDecimal, arr_strSep[ ii ] ) || suffixEndsWith( formatCurrency, arr_strSep[ ii ] ) )
				continue; // Must pick a different separator

			return arr_strSep[ ii ]; // OK, chose this one
		}

		// cannot find a good separator, fall back to the hyphen
		return ( arr_strSep[ 0 ] );
	}

	/**
	 * Pads the parse separator with one space on each side where missing, so "-" becomes " - ".
	 */
	protected static String initFormatBoundsSeparator()
	{
		StringBuffer		strSeparator = new StringBuffer( s_strParseBoundsSeparator );

		if ( !strSeparator.toString().startsWith( " " ) ) strSeparator.insert( 0, ' ' );
		if ( !strSeparator.toString().endsWith( " " ) ) strSeparator.append( ' ' );

		return ( strSeparator.toString( ) );
	}

	protected static boolean suffixEndsWith( NumberFormat format, String str )
	{
		// Plain NumberFormat has no suffix accessors, so other formats are treated as having no
		// clashing suffix.
		if ( format instanceof DecimalFormat ) // suffixes are only defined in subtype DecimalFormat
			return ( ( ( DecimalFormat ) format ).getPositiveSuffix( ).endsWith( str ) || ( ( DecimalFormat ) format ).getNegativeSuffix( ).endsWith( str ) );
		else
			return ( false );
	}


	/**
	 * Reads delegate to the wrapped range, so later changes to it show through; every setter,
	 * fromString and listener registration throw UnsupportedOperationException. The fields
	 * inherited from the outer class are left unused.
	 */
	public static class UnmodifiableNumberRange extends ApvNumberRange implements Cloneable, Serializable, Comparable
	{
		private ApvNumberRange		m_range;

		UnmodifiableNumberRange( ApvNumberRange range )
		{
			m_range = range;
		}

		public double getLowerBound()
		{
			return ( m_range.getLowerBound( ) );
		}

		public void setLowerBound( double d )
		{
			throw new UnsupportedOperationException( );
		}

		public double getUpperBound()
		{
			return ( m_range.getUpperBound( ) );
		}

		public void setUpperBound( double d )
		{
			throw new UnsupportedOperationException( );
		}

		public void setBounds( double dBound1, double dBound2 )
		{
			throw new UnsupportedOperationException( );
		}

		public double getStepSize()
		{
			return ( m_range.getStepSize( ) );
		}

		public void setStepSize( double d )
		{
			throw new UnsupportedOperationException( );
		}

		public NumberFormat getFormatter()
		{
			return ( m_range.getFormatter( ) );
		}

		public void setFormatter( NumberFormat formatter )
		{
			throw new UnsupportedOperationException( );
		}

		public boolean containsValue( double dValue )
		{
			return ( m_range.containsValue( dValue ) );
		}

		public boolean containsRange( ApvNumberRange range )
		{
			return ( m_range.containsRange( range ) );
		}

		public boolean overlapsRange( ApvNumberRange range )
		{
			return ( m_range.overlapsRange( range ) );
		}

		public void addPropertyChangeListener( PropertyChangeListener lsr )
		{
			throw new UnsupportedOperationException( );
		}

		public void removePropertyChangeListener( PropertyChangeListener lsr )
		{
			throw new UnsupportedOperationException( );
		}

		public int compareTo( Object obj )
		{
			return ( m_range.compareTo( obj ) );
		}

		public String toString( NumberFormat format )
		{
			return ( m_range.toString( format ) );
		}

		public void fromString( String strRange, boolean bFormatInEnu )
			throws ParseException
		{
			throw new UnsupportedOperationException( );
		}

		public Object clone()
		{
			// Returns a copy of the wrapped range, which is an ordinary modifiable ApvNumberRange.
			return ( m_range.clone( ) );
		}

		public boolean equals( Object obj )
		{
			return ( m_range.equals( obj ) );
		}

		public int hashCode()
		{
			return ( m_range.hashCode( ) );
		}

		public String toString()
		{
			return ( m_range.toString( ) );
		}
	}


	public ApvNumberRange()
	{
		super( );
	}


	public ApvNumberRange( double dLowerBound, double dUpperBound )
	{
		// this() runs the field initializers, including the listener list, before setBounds fires
		// any event.
		this( );
		setBounds( dLowerBound, dUpperBound );
	}


	public ApvNumberRange( double dLowerBound, double dUpperBound, double dStepSize )
	{
		this( dLowerBound, dUpperBound );
		setStepSize( dStepSize );
	}


	public ApvNumberRange( String strRange, boolean bFormatInEnu )
		throws ParseException
	{
		this( );
		fromString( strRange, bFormatInEnu );
	}


	protected double		m_dLowerBound = 0;

	public static final String		PROPERTY_CHANGE_LOWER_BOUND = "lower_bound";

	public double getLowerBound()
	{
		return ( m_dLowerBound );
	}

	/**
	 * If the new lower bound exceeds the upper bound, the upper bound is raised to match after the
	 * lower-bound event has fired, so listeners briefly see lower above upper. Example: on 0..5,
	 * setLowerBound(8) fires lower 0→8, then upper 5→8.
	 */
	public void setLowerBound( double d )
	{
		double		dnew = roundValue( d );

		// Comparing the rounded value means a change too small to survive rounding neither updates
		// the field nor fires an event.
		if ( dnew == m_dLowerBound ) return;
		double		old = m_dLowerBound;
		m_dLowerBound = dnew;

		firePropertyChange( PROPERTY_CHANGE_LOWER_BOUND, new Double( old ), new Double( dnew ) );

		if ( m_dLowerBound > m_dUpperBound ) setUpperBound( m_dLowerBound );
	}

	protected double		m_dUpperBound = 0;
	public static final String		PROPERTY_CHANGE_UPPER_BOUND = "upper_bound";

	public double getUpperBound()
	{
		return ( m_dUpperBound );
	}

	public void setUpperBound( double d )
	{
		double		dnew = roundValue( d );

		if ( dnew == m_dUpperBound ) return;
		double		old = m_dUpperBound;
		m_dUpperBound = dnew;

		firePropertyChange( PROPERTY_CHANGE_UPPER_BOUND, new Double( old ), new Double( dnew ) );

		// Mirror of setLowerBound: lowering the upper bound below the lower one drags the lower
		// bound down with it.
		if ( m_dLowerBound > m_dUpperBound ) setLowerBound( m_dUpperBound );
	}

	/** Automatically makes sure that the bound with the smaller value ends up being the lower bound. */
	public void setBounds( double dBound1, double dBound2 )
	{
		// Setting the lower bound first may push the upper bound up; the second call then puts it
		// in its final place. Example: on 0..1, setBounds(10, 5) sets lower 5 (upper follows to
		// 5), then upper 10.
		setLowerBound( Math.min( dBound1, dBound2 ) );
		setUpperBound( Math.max( dBound1, dBound2 ) );
	}


	/**
	 * Any value of zero or less is treated as unspecified by the containment, overlap, equality
	 * and formatting code.
	 */
	protected double		m_dStepSize = -1;
	public static final String		PROPERTY_CHANGE_STEP_SIZE = "step_size";

	public double getStepSize()
	{
		return ( m_dStepSize );
	}

	/** -1 means unspecified. */
	public void setStepSize( double d )
	{
		double		dnew = roundValue( d );

		if ( dnew == m_dStepSize ) return;
		double		old = m_dStepSize;
		m_dStepSize = dnew;

		firePropertyChange( PROPERTY_CHANGE_STEP_SIZE, new Double( old ), new Double( dnew ) );
	}


	protected NumberFormat		m_formatter = null;
	public static final String		PROPERTY_CHANGE_FORMATTER = "formatter";

	public NumberFormat getFormatter()
	{
		return ( m_formatter );
	}

	public void setFormatter( NumberFormat formatter )
	{
		if ( formatter == null && m_formatter == null ) return;
		// Relies on NumberFormat.equals, so a different but equal formatter is ignored and no
		// rounding pass runs.
		if ( formatter != null && formatter.equals( m_formatter ) ) return;
		NumberFormat		old = m_formatter;
		m_formatter = formatter;

		firePropertyChange( PROPERTY_CHANGE_FORMATTER, old, m_formatter );

		// round all values
		setLowerBound( getLowerBound( ) );
		setUpperBound( getUpperBound( ) );
		setStepSize( getStepSize( ) );
	}


	protected double roundValue( double dValue )
	{
		if ( getFormatter( ) == null ) return ( dValue );

		// Rounds by formatting and parsing back, so precision follows the formatter's fraction
		// digits; e.g. with two digits 1.2345 becomes "1.23" and then 1.23. If parsing fails the
		// value is kept unrounded.
		Number		num = getFormatter( ).parse( getFormatter( ).format( dValue ), new ParsePosition( 0 ) );

		return ( num == null ? dValue : num.doubleValue( ) );
	}


	public boolean containsValue( double dValue )
	{
		if ( dValue < getLowerBound( ) || dValue > getUpperBound( ) ) return ( false );
		// With a step, the value must sit exactly on the grid from the lower bound. Example: lower
		// 0, step 0.5: 1.5 gives remainder 0 and is contained, 1.2 gives -0.3 and is not.
		if ( getStepSize( ) <= 0 ) return ( true );
		return ( Math.IEEEremainder( dValue - getLowerBound( ), getStepSize( ) ) == 0 );
	}


	public boolean containsRange( ApvNumberRange range )
	{
		// Both bounds of the other range must lie on this range's grid.
		if ( !containsValue( range.getLowerBound( ) ) ) return ( false );
		if ( !containsValue( range.getUpperBound( ) ) ) return ( false );
		if ( getStepSize( ) <= 0 ) return ( true );
		// A continuous range cannot fit inside a stepped one, so it is rejected here. Otherwise
		// the other step must be a multiple of this one; e.g. 2..6:4 fits in 0..10:2.
		if ( range.getStepSize( ) <= 0 ) return ( false );
		return ( Math.IEEEremainder( range.getStepSize( ), getStepSize( ) ) == 0 );
	}


	public boolean overlapsRange( ApvNumberRange range )
	{
		// Bounds are inclusive, so ranges that only touch at one endpoint still overlap.
		if ( getUpperBound( ) < range.getLowerBound( ) ) return ( false );
		if ( getLowerBound( ) > range.getUpperBound( ) ) return ( false );
		if ( getStepSize( ) <= 0 && range.getStepSize( ) <= 0 ) return ( true );
		return ( getStepSize( ) == range.getStepSize( ) ); // simplistic approach: ranges only may overlap if step sizes are equal.
	}


	/** Maintain of list of listeners. */
	protected WeakEventListenerList m_listenerList = new WeakEventListenerList();

	/** Adds a PropertyChangeListener to the receiver's list of listeners. */
	public void addPropertyChangeListener(PropertyChangeListener lsr)
	{
		// Listeners are stored under the PropertyChangeListener class key, which
		// firePropertyChange looks for.
		m_listenerList.add(PropertyChangeListener.class, lsr);
	}

	/** Removes a PropertyChangeListener from the receiver's list of listeners. */
	public void removePropertyChangeListener(PropertyChangeListener lsr)
	{
		m_listenerList.remove(PropertyChangeListener.class, lsr);
	}

	/** Fires a PropertyChangeEvent to all PropertyChangeListeners (in reverse order) registered with the receiver. */
	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue)
	{
		PropertyChangeEvent	event = null;
		// The array holds pairs of class key and listener, so the loop walks it from the last pair
		// back, two slots at a time.
		Object[]			listeners = m_listenerList.getListenerList( );
		int					ii;

		for ( ii = listeners.length - 2; ii >= 0; ii -= 2 )
			if ( listeners[ ii ] == PropertyChangeListener.class )
			{
				// Lazily create the event:
				if ( event == null ) event = new PropertyChangeEvent( this, propertyName, oldValue, newValue );

				( ( PropertyChangeListener ) listeners[ ii + 1 ] ).propertyChange( event );
			}
	}


	/** Compare lower bounds then upper bounds. */
	public int compareTo( Object obj )
	{
		// Step sizes are not compared, so ranges differing only in step give 0 here while equals
		// may return false; a non-range argument throws ClassCastException.
		ApvNumberRange		range = ( ApvNumberRange )obj;

		if ( getLowerBound( ) != range.getLowerBound( ) )
			return ( getLowerBound( ) < range.getLowerBound( ) ? -1 : 1 );
		if ( getUpperBound( ) != range.getUpperBound( ) )
			return ( getUpperBound( ) < range.getUpperBound( ) ? -1 : 1 );

		return ( 0 );
	}

	public String toString( NumberFormat format )
	{
		// Without a formatter, the default-locale number format is used.
		NumberFormat		fmt = ( format == null ? NumberFormat.getNumberInstance( ) : format );
		StringBuffer		str = new StringBuffer( fmt.format( getLowerBound( ) ) );
		// A single-value range prints only that value, even when a step is set; the step is
		// printed only when positive. Example: 1..5 step 0.5 gives "1 - 5 : 0.5" with the hyphen
		// separator.
		if ( getLowerBound( ) != getUpperBound( ) )
		{
			str.append( s_strFormatBoundsSeparator + fmt.format( getUpperBound( ) ) );
			if ( getStepSize( ) > 0 ) str.append( s_strFormatStepSeparator + fmt.format( getStepSize( ) ) );
		}

		return ( str.toString( ) );
	}


	/** Parses "lower", "lower - upper" or "lower - upper : step", in US format or in the default locale. */
    public void fromString( String strRange, boolean bFormatInEnu )
		throws ParseException
	{
		// US parsing always uses the hyphen separator, while locale parsing uses the separator
		// chosen at class load.
		NumberFormat		parseFormatter = ( bFormatInEnu ? NumberFormat.getNumberInstance( Locale.US ) : NumberFormat.getNumberInstance( ) );

		String				strLower = strRange.trim( );
		ParsePosition		posParse;
		int					iErrorIndex, iIndex;

		// iErrorIndex tracks where each trimmed piece starts in the original string, so
		// ParseException offsets point into the caller's text.
		iErrorIndex = strRange.indexOf( strLower );
		posParse = new ParsePosition( 0 );
		Number				numLower = parseFormatter.parse( strLower, posParse );
		if ( numLower == null ) throw new ParseException( res.getString("Could_not_parse_range"), iErrorIndex + posParse.getErrorIndex( ) );

		final String				strBoundsSeparator = ( bFormatInEnu ? s_strParseBoundsSeparatorEnu : s_strParseBoundsSeparator );
		// The search starts after the parsed number, so a leading minus sign is not taken for the
		// separator. Example: "-5 - -2" parses -5 ending at index 2, finds the hyphen at 3, and
		// parses "-2" as the upper bound.
		iIndex = strLower.indexOf( strBoundsSeparator, posParse.getIndex( ) );
		// With a single number, both bounds are set to it and the step size is left as it was.
		if ( iIndex < 0 ) { setBounds( numLower.doubleValue( ), numLower.doubleValue( ) ); return; };
		iIndex += s_strParseBoundsSeparator.length( ); // skip over separator
		String				strUpper = strLower.substring( iIndex ).trim( );

		iErrorIndex += strLower.indexOf( strUpper, iIndex );
		posParse.setIndex( 0 );
		Number				numUpper = parseFormatter.parse( strUpper, posParse );
		if ( numUpper == null ) throw new ParseException( res.getString("Could_not_parse_range1"), iErrorIndex + posParse.getErrorIndex( ) );

		iIndex = strUpper.indexOf( s_strParseStepSeparator, posParse.getIndex( ) );
		// Without a step part, the previous step size is also kept.
		if ( iIndex < 0 ) { setBounds( numLower.doubleValue( ), numUpper.doubleValue( ) ); return; };
		iIndex += s_strParseStepSeparator.length( ); // skip over separator
		String				strStepSize = strUpper.substring( iIndex ).trim( );

		iErrorIndex += strUpper.indexOf( strStepSize, iIndex );
		posParse.setIndex( 0 );
		Number				numStepSize = parseFormatter.parse( strStepSize, posParse );
		if ( numStepSize == null ) throw new ParseException( res.getString("Could_not_parse_range2"), iErrorIndex + posParse.getErrorIndex( ) );

		// Bounds and step are applied only after all three parts have parsed, so a failed parse
		// leaves the range unchanged.
		setBounds( numLower.doubleValue( ), numUpper.doubleValue( ) );
		setStepSize( numStepSize.doubleValue( ) );
	}


	public Object clone()
	{
		ApvNumberRange clone;
		try { clone = (ApvNumberRange)super.clone(); } catch (CloneNotSupportedException e) { throw new InternalError(); }
		// The copy gets a fresh, empty listener list so listeners of the original are not notified
		// of its changes; the formatter reference is shared.
		clone.m_listenerList = new WeakEventListenerList();
		return clone;
	}


	public boolean equals( Object obj )
	{
		while ( obj instanceof UnmodifiableNumberRange ) obj = ( ( UnmodifiableNumberRange ) obj ).m_range;
		if ( obj == null || getClass( ) != obj.getClass( ) ) return ( false );
		ApvNumberRange range = ( ApvNumberRange )obj;
		// Two unspecified steps of zero or less count as equal even when their values differ, e.g.
		// -1 and 0.
		return (     getLowerBound( ) == range.getLowerBound( )
				&& getUpperBound( ) == range.getUpperBound( )
				&& ( getStepSize( ) <= 0 && range.getStepSize( ) <= 0 || getStepSize( ) == range.getStepSize( ) ) );
	}


	public int hashCode()
	{
		// Uses only the bounds, so ranges that equals treats as equal, whatever their step, share
		// a hash code.
		return ( new Double( getLowerBound( ) + getUpperBound( ) ).hashCode( ) );
	}


	public String toString()
	{
		return ( toString( getFormatter( ) ) );
	}

}

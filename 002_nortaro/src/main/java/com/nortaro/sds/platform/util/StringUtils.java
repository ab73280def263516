package com.nortaro.sds.platform.util;

import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

public final class StringUtils
{

	public static final char TAB_CHAR = '\t' ;
	public static final char COMMA_CHAR = ',' ;
	public static final String TAB_STR = "\t" ;
	public static final String COMMA_STR = "," ;

	/**
	 * Lazily skips leading non-digits, then captures an optional minus and the first digit run;
	 * matches() needs the whole input, so ".*" takes the rest. Example: "Well A12 x" gives 12,
	 * "x-5y" gives -5.
	 */
	private static final Pattern FIRST_INTEGER_PATTERN = Pattern.compile( "\\D*?(-?\\d+).*", Pattern.DOTALL ) ;
	private static I18nHelper mI18nHelper = new I18nHelper( StringUtils.class );

	private StringUtils()
	{
	}

	/**
	 * Replaces characters &, ", <, > with HTML escapes &amp;, &quot;, &lt;,
	 * &gt;; newline with &lt;p&gt;; return with &lt;br&gt;;
	 */
	public static String toHTML( String s )
	{
		// "&" must be escaped first so the "&" of the later entities is not escaped again. The
		// newline and return tags come after the "<" and ">" escapes, so they stay real tags.
		// Example: "a<b\n" becomes "a&lt;b<p>".
		return s.replace( "&", "&amp;" ).replace( "\"", "&quot;" ).replace( "<", "&lt;" ).replace( ">", "&gt;" )
				.replace( "\n", "<p>" ).replace( "\r", "<br>" ) ;
	}


	/**
	 * Replaces space with HTML non-breaking space &nbsp;
	 */
	public static String spacesAsNbSpHTML( String html )
	{
		return html.replace( " ", "&nbsp;" ) ;
	}


	/**
	 * Returns the result of truncating the input 'r' at the last appearance of
	 * a char 'c', or 'r' if 'c' is not found. If 'r' is null, this method
	 * return null. The original input string is not modified.
	 */
	public static String postLast( char c, String r )
	{
		if ( r == null )
		{
			return null ;
		}

		// Example: "a.b.c" gives "c"; a trailing dot gives "".
		int index = r.lastIndexOf( c ) ;
		if ( index == -1 )
		{
			return r ;
		}
		else
		{
			return r.substring( index + 1 ) ;
		}
	}


	/**
	 * Convenience call to the truncation function postLast() above.
	 */
	public static String postLastFullStop( String r )
	{
		return postLast( '.', r ) ;
	}


	/**
	 * Returns the result of truncating the input 'r' at the second last
	 * appearance of a dot, or 'r' if not containing two dots. If 'r' is null,
	 * this method return null. The original input string is not modified.
	 */
	public static String postSecondLastFullStop( String r )
	{
		if ( r == null )
		{
			return null ;
		}

		int lastIndex = r.lastIndexOf( '.' ) ;
		if ( lastIndex == -1 )
		{
			return r ; // Zero full stops.
		}

		// Holds the index just past the latest dot found before lastIndex. indexOf treats the
		// starting -1 as 0. Example: "a.b.c" gives "b.c"; "a.b" leaves -1 and returns the input.
		int secondLastIndex = -1 ;

		// Find the second-last full stop.
		while ( true )
		{
			int nextIndex = r.indexOf( '.', secondLastIndex ) ;
			if ( nextIndex == lastIndex )
			{
				break ; // Found the second-last full stop.
			}
			secondLastIndex = nextIndex + 1 ;
		}

		if ( secondLastIndex == -1 )
		{
			return r ; // Only one dot.
		}

		// Return everything after the second-last full stop.
		return r.substring( secondLastIndex ) ;
	}

	/**
	 * Returns true if the input is not null and contains whitespace at the
	 * 'beginning' or 'end' of its character sequence.
	 */
	public static boolean hasLeadingOrTrailingWhitespace( CharSequence s )
	{
		// An empty sequence has no ends, so it reports false.
		if ( ( s == null ) || ( s.length() == 0 ) )
		{
			return false ;
		}
		if ( Character.isWhitespace( s.charAt( 0 ) ) )
		{
			return true ;
		}
		if ( Character.isWhitespace( s.charAt( s.length() - 1 ) ) )
		{
			return true ;
		}

		return false ;
	}

	/**
	 * Returns the first integer found in this CharSequence or 0 if there is no
	 * integer in it.
	 */
	public static int getFirstIntegerIn( CharSequence s )
	{
		if ( s == null )
		{
			return 0 ;
		}
		Matcher m = FIRST_INTEGER_PATTERN.matcher( s ) ;
		if ( !m.matches() )
		{
			return 0 ;
		}
		String group = m.group( 1 ) ;
		// A digit run outside the int range makes Integer.valueOf throw NumberFormatException
		// instead of returning 0.
		return Integer.valueOf( group ) ;
	}


	/**
	 * Returns 'string1' if it isn't null, empty or blank, and 'string2'
	 * otherwise.
	 */
	public static String guaranteeString( String string1, String string2 )
	{
		// A whitespace-only string1 also falls back to string2, which is returned as given, even
		// if null.
		if ( ( string1 != null ) && ( string1.trim().length() != 0 ) )
		{
			return string1 ;
		}

		return string2 ;
	}


	/**
	 * Split a string by a given delimiter char. All parameters must be non-null;
	 * if null is detected, an assert is triggered. The original string str is
	 * not modified.
	 */
	public static String[] split( char delimChar, String str )
	{
		CheckParam.assertTrue( delimChar != 0 ) ;
		CheckParam.notNull( str ) ;

		// Empty tokens are kept, so ",a," gives ["", "a", ""] and "" gives [""]. The result is
		// never empty, and join with the same char rebuilds the input.
		ArrayList<String> al = new ArrayList<String>() ;

		int strLen = str.length() ;
		int startIdx = 0 ;

		for ( int endIdx = 0; endIdx < strLen; endIdx++ )
		{
			// Is it delimiter?
			if ( str.charAt( endIdx ) == delimChar )
			{
				String token = str.substring( startIdx, endIdx ) ;
				startIdx = endIdx + 1 ;

				// Add the token to the result array list.
				al.add( token ) ;
			}
		}

		/* Take care of last token. */
		String lastToken = str.substring( startIdx, strLen ) ;
		al.add( lastToken ) ;

		return al.toArray( new String[al.size()] );
	}

	/**
	 * Joins the strings in the parameter, separated by the delimChar, which
	 * cannot be the char 0. All parameters and elements must be non-null; if
	 * null is detected, an assert is triggered. The array is asserted to be
	 * non-empty; if it is empty, this method returns "". The original String
	 * array values is not modified.
	 */
	public static String join( char delimChar, String[] values )
	{
		CheckParam.assertTrue( delimChar != 0 ) ;
		CheckParam.notNull( values ) ;
		CheckParam.assertTrue( values.length > 0 );
		for ( String s : values )
		{
			CheckParam.notNull( s ) ;
		}

		// Reached only if the assertion above lets execution continue.
		if ( values.length == 0 )
		{
			return "" ;
		}

		StringBuffer sb = new StringBuffer( values[0] ) ;
		for ( int i = 1; i < values.length; ++i )
		{
			// Always add the delimiter.
			sb.append( delimChar ) ;
			sb.append( values[i] ) ;
		}

		return sb.toString() ;
	}


	/**
	 * Joins the strings in the parameter, separated by the delimiter, which
	 * cannot be null. All parameters and elements must be non-null; if null is
	 * detected, an assert is triggered. If the input is an empty collection,
	 * this method returns "". The original values is not modified.
	 */
	public static String join( String delimiter, Collection<String> values )
	{
		CheckParam.assertTrue( delimiter != null ) ;
		CheckParam.notNull( values ) ;
		for ( String s : values )
		{
			CheckParam.notNull( s ) ;
		}
		// Returning early keeps it.next() below from throwing on an empty collection.
		if ( values.size() == 0 )
		{
			return "" ;
		}

		Iterator<String> it = values.iterator() ;
		StringBuffer sb = new StringBuffer( it.next() ) ;
		while ( it.hasNext() )
		{
			sb.append( delimiter );
			sb.append( it.next() );
		}
		return sb.toString() ;
	}


	public static String[] splitTab( String str )
	{
		return split( TAB_CHAR, str ) ;
	}


	public static String[] splitComma( String str )
	{
		return split( COMMA_CHAR, str ) ;
	}


	public static String joinTab( String[] values )
	{
		return join( TAB_CHAR, values ) ;
	}


	public static String joinComma( String[] values )
	{
		return join( COMMA_CHAR, values ) ;
	}

	/**
	 * Truncate String to meet 35-character column length requirement
	 * 
	 * @param originalString String to truncate
	 * @return String that is truncated to 35 characters.
	 */
	public static String truncateStringValue( String originalString )
	{

		// check if string is not empty or null and longer than 35 characters

		if ( ( originalString != null ) && ( originalString.length() != 0 ) )
		{
			if ( originalString.length() > 35 )
			{
				// 32 characters plus "..." is exactly 35. Strings of 35 or fewer characters, empty
				// strings and null are returned unchanged.
				originalString = originalString.substring( 0, 35 - "...".length() ) + "..." ;
			}
		}

		return originalString ;
	}

	/**
	 * Checks whether the file name, without its extension, has leading or
	 * trailing whitespace that would be trimmed.
	 * 
	 * If the file name is trimmable, an error dialog appears and this method
	 * returns true.
	 * 
	 * @param experimentFile the file whose name is tested
	 * @return true if the file name would be trimmed
	 */
	public static boolean isFileNameTrimmable( File experimentFile )
	{
		if ( ( experimentFile == null ) || ( experimentFile.getName() == null ) )
		{
			return false ;
		}
		// Only a dot after the first character counts, so names with no dot (-1) or only a leading
		// dot (0) are never reported. Example: " run .eds" checks " run ".
		int fileNameLength = experimentFile.getName().lastIndexOf( "." ) ;
		if ( fileNameLength > 0 )
		{
			// get rid of everything after and including the last "."
			String experimentFileName = experimentFile.getName().substring( 0, fileNameLength ) ;
			if ( ( experimentFileName != null ) && ( experimentFileName.length() > experimentFileName.trim().length() ) )
			{
				// The error dialog is shown here, so callers that get true have already informed
				// the user.
				JOptionPane.showMessageDialog( Application.getInstance().getActiveDesktop().getRootFrame(),
						mI18nHelper.getMessage( "StringUtils.trimExperimentFileName_ERROR" ), 
						mI18nHelper.getMessage( "ERROR" ), 
						JOptionPane.ERROR_MESSAGE ) ;
						
				return true ;
			}
		}

		return false ;
	}
}

/*
 * Static helpers that edit strings by position or by search, under an optional cap on result
 * length, together with well labels, file-name extensions, combo-box filling and locale-aware
 * sorting. Most editing methods are thin wrappers. They turn a char or int into a String, or turn
 * an offset counted from the end into one counted from the start, and then hand off to a few core
 * methods: AppendString, PrependString, InsertStringAtOffsetFromBeginning,
 * RemoveCharactersAtOffsetFromBeginning, ReplaceString and SearchForString. In those core methods
 * a resultLength of zero or less means no cap. Bad offsets and cap overflows are thrown as
 * StringIndexOutOfBoundsException. Nothing is stored between calls, so the methods can be called
 * in any order.
 */
package com.nortaro.sds.tools;

import java.text.Collator;
import java.util.Vector;

import javax.swing.JComboBox;

public class StringUtilities
{
	/**
	 * A negative cap fails every resultLength > 0 test below, so passing this value (or the
	 * literal -1 used in this class) means the result length is not limited.
	 */
	public static final int kNoMaxLength = -1;
	/**
	 * The padding digit that NumberToString places before a number.
	 */
	public static final char kZeroCharacter = '0';

	/**
	 * Builds a label from zero-based indexes: the row picks a letter and the column is printed
	 * one-based. For example, row 2 and column 11 give "C12".
	 */
	public static String
	getWellLocationName( int inRow,
						 int inColumn )
	{
		// Only rows 0 to 25 have a letter; any other row makes charAt throw
		// StringIndexOutOfBoundsException.
		String					rowNames = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		StringBuffer	theNameBuffer = new StringBuffer();

		theNameBuffer.append( rowNames.charAt( inRow ) );
		// The column is shifted by one, so column 0 reads as "1".
		theNameBuffer.append( Integer.toString( inColumn + 1 ) );
		return theNameBuffer.toString();
	}

	// Append methods
	//
	public static String
	AppendCharacter( String string,
					 char appendCharacter,
					 boolean allowTruncatingString,
					 boolean allowTruncatingAppendCharacter,
					 int resultLength )
	{
		// Wraps the character as a one-character String, so the cap and truncation rules are
		// exactly those of AppendString.
		return AppendString(	string,
								String.valueOf( appendCharacter ),
								allowTruncatingString,
								allowTruncatingAppendCharacter,
								resultLength );
	}

	public static String
	AppendNumber( String string,
				  int appendNumber,
				  boolean allowTruncatingString,
				  boolean allowTruncatingAppendNumber,
				  int resultLength )
	{
		return AppendString(	string,
								String.valueOf( appendNumber ),
								allowTruncatingString,
								allowTruncatingAppendNumber,
								resultLength );
	}

	public static String
	AppendString( String string,
				  String appendString,
				  boolean allowTruncatingString,
				  boolean allowTruncatingAppendString,
				  int resultLength )
	{
		// The cap is checked only when resultLength is positive and the joined length would exceed
		// it; otherwise the two strings are joined unchanged.
		if( resultLength > 0 &&
			string.length() + appendString.length() > resultLength )
		{
			// This is how many characters must be dropped. Example: "abcdef" plus "xyz" with a cap
			// of 7 gives 6 + 3 - 7 = 2.
			int		difference = string.length() + appendString.length() - resultLength;

			if( allowTruncatingString )
			{
				// The base string loses characters from its end, so the example becomes "abcd" +
				// "xyz" = "abcdxyz". If the difference is larger than the base length, substring
				// throws.
				string = string.substring( 0, string.length() - difference );
			}
			else
			{
				if( !allowTruncatingAppendString )
				{
					throw new StringIndexOutOfBoundsException( "Result string exceeds max length" );
				}

				// When only the appended part may be cut, it keeps its leading characters: the
				// example gives "abcdef" + "x".
				appendString = appendString.substring( 0, appendString.length() - difference );
			}
		}

		return( string + appendString );
	}

	public static String
	AppendStringIfStringFound( String string,
							   String appendToStringIfStringFound,
							   String appendString,
							   int offset,
							   boolean caseSensitive,
							   boolean allowTruncatingString,
							   boolean allowTruncatingAppendString,
							   int resultLength )
	{
		String	returnString = string;

		// The search result replaces offset; it serves only as a found or not-found flag, because
		// the append always goes to the end of the string.
		offset = SearchForString(	returnString,
									appendToStringIfStringFound,
									offset,
									caseSensitive );
		if( offset >= 0 )
		{
			returnString = AppendString(	returnString,
											appendString,
											allowTruncatingString,
											allowTruncatingAppendString,
											resultLength );
		}

		return( returnString );
	}

	// Copy methods
	//
	public static String
	CopyCharactersAtOffsetFromBeginning( String string,
										 int offset,
										 int copyOffset,
										 int numberOfCharacters,
										 boolean allowTruncatingString,
										 boolean allowTruncatingInsertString,
										 int resultLength )
	{
		// An empty string is rejected even though the offset checks below would otherwise let
		// offset 0 through.
		if( string.length() <= 0 )
		{
			throw new StringIndexOutOfBoundsException( "Input string length is 0" );
		}

		if( offset < 0 )
		{
			throw new StringIndexOutOfBoundsException( "From Offset is negative" );
		}
		if( offset > string.length() )
		{
			throw new StringIndexOutOfBoundsException( "From Offset is past the end" );
		}
		if( copyOffset < 0 )
		{
			throw new StringIndexOutOfBoundsException( "To Offset is negative" );
		}
		if( copyOffset > string.length() )
		{
			throw new StringIndexOutOfBoundsException( "To Offset is past the end" );
		}

		// The whole copied length is tested against the cap here. A copy that would exceed it
		// throws at this point, before the insert can truncate anything.
		if( resultLength > 0 &&
			string.length() + numberOfCharacters > resultLength )
		{
			throw new StringIndexOutOfBoundsException( "Copy would exceed max length" );
		}

		// Example: "abcdef", offset 1, copyOffset 6, 2 characters copies "bc" and inserts it at
		// the end, giving "abcdefbc". If offset + numberOfCharacters passes the end, substring
		// throws.
		String	insertString = string.substring( offset, offset + numberOfCharacters );
		String	returnString = InsertStringAtOffsetFromBeginning(	string,
																	insertString,
																	copyOffset,
																	allowTruncatingString,
																	allowTruncatingInsertString,
																	resultLength );

		return( returnString );
	}

	public static String
	CopyCharactersAtOffsetFromEnd( String string,
								   int offset,
								   int copyOffset,
								   int numberOfCharacters,
								   boolean allowTruncatingString,
								   boolean allowTruncatingInsertString,
								   int resultLength )
	{
		// Both offsets are turned into positions from the start, so 0 means the end of the string.
		// With "abcdef", 2 from the end becomes index 4.
		offset = string.length() - offset;
		copyOffset = string.length() - copyOffset;

		String	returnString = CopyCharactersAtOffsetFromBeginning(	string,
																	offset,
																	copyOffset,
																	numberOfCharacters,
																	allowTruncatingString,
																	allowTruncatingInsertString,
																	resultLength );

		return( returnString );
	}

	public static String
	CopyStringAtOffsetFromBeginning( String string,
									 String findString,
									 int offset,
									 int copyOffset,
									 boolean caseSensitive,
									 boolean allowTruncatingString,
									 boolean allowTruncatingInsertString,
									 int resultLength )
	{
		String	returnString = string;

		// Finds the first match at or after offset. The matched text, taken from the string itself
		// at its own length, is then copied to copyOffset.
		offset = SearchForString(	returnString,
									findString,
									offset,
									caseSensitive );
		if( offset >= 0 )
		{
			// In a case-insensitive search the copied text is the original-case substring found at
			// the match, not findString as passed.
			returnString = CopyCharactersAtOffsetFromBeginning(	returnString,
																offset,
																copyOffset,
																findString.length(),
																allowTruncatingString,
																allowTruncatingInsertString,
																resultLength );
		}

		return( returnString );
	}

	public static String
	CopyStringAtOffsetFromEnd( String string,
							   String findString,
							   int offset,
							   int copyOffset,
							   boolean caseSensitive,
							   boolean allowTruncatingString,
							   boolean allowTruncatingInsertString,
							   int resultLength )
	{
		// Both offsets are converted against the length of the string before anything changes. The
		// search then runs forward from the converted offset.
		offset = string.length() - offset;
		copyOffset = string.length() - copyOffset;

		String	returnString = CopyStringAtOffsetFromBeginning(	string,
																findString,
																offset,
																copyOffset,
																caseSensitive,
																allowTruncatingString,
																allowTruncatingInsertString,
																resultLength );

		return( returnString );
	}

	// Count methods
	//
	public static int
	CountInstancesOfCharacter( String string,
							   char findCharacter,
							   int offset,
							   boolean caseSensitive )
	{
		// Counts the one-character string form of the character, starting at offset.
		return( CountInstancesOfString(	string,
										String.valueOf( findCharacter ),
										offset,
										caseSensitive ) );
	}

	public static int
	CountInstancesOfNumber( String string,
							int findNumber,
							int offset,
							boolean caseSensitive )
	{
		// The number is counted as its decimal text, so 12 matches the "12" inside "312".
		return( CountInstancesOfString(	string,
										String.valueOf( findNumber ),
										offset,
										caseSensitive ) );
	}

	public static int
	CountInstancesOfString( String string,
							String findString,
							int offset,
							boolean caseSensitive )
	{
		String	tempString;
		String	tempFindString;

		// Both sides are lowercased once before the loop, so every later indexOf compares folded
		// text.
		if( !caseSensitive )
		{
			tempString = string.toLowerCase();
			tempFindString = findString.toLowerCase();
		}
		else
		{
			tempString = string;
			tempFindString = findString;
		}

		int		instanceCount = 0;

		do
		{
			offset = tempString.indexOf(	tempFindString,
											offset );
			if( offset >= 0 )
			{
				instanceCount++;
				// The search resumes one character past the start of each match, so overlapping
				// matches are counted: "aaa" holds "aa" twice.
				offset++;
			}

		} while( offset >= 0 );

		return( instanceCount );
	}

	// Fill Combobox methods
	//
	public static void
	FillComboBoxWithStringsInArray( JComboBox comboBox,
									String[] array )
	{
		// A null combo box or array leaves the combo box as it was; no items are removed.
		if( comboBox == null ||
			array == null )
		{
			return;
		}

		// Existing items are cleared first, so the combo box ends up holding only the non-null
		// entries, in array order.
		comboBox.removeAllItems();
		for( int i = 0; i < array.length; i++ )
		{
			if( array[ i ] != null )
			{
				comboBox.addItem( array[ i ] );
			}
		}
	}

	public static void
	FillComboBoxWithStringsInVector( JComboBox comboBox,
									 Vector vector )
	{
		if( comboBox == null ||
			vector == null )
		{
			return;
		}

		// Same contract as the array version. Vector elements are added as they are, so they need
		// not be Strings.
		comboBox.removeAllItems();
		for( int i = 0; i < vector.size(); i++ )
		{
			if( vector.elementAt( i ) != null )
			{
				comboBox.addItem( vector.elementAt( i ) );
			}
		}
	}

	// Misc methods
	//
	public static String
	FindStringExtension( String fileName )			// Returns extension including .
	{
		// lastIndexOf takes the final dot, so "a.tar.gz" gives ".gz" and "report" gives an empty
		// string. A null name throws NullPointerException.
		int		index = fileName.lastIndexOf( '.' );

		return( index >= 0 ?
				fileName.substring( index, fileName.length() ) :
				new String() );
	}

	// Insert methods
	//
	public static String
	InsertCharacterAtOffsetFromBeginning( String string,
										  char insertCharacter,
										  int offset,
										  boolean allowTruncatingString,
										  boolean allowTruncatingInsertString,
										  int resultLength )
	{
		// Converts the character to a String and relies on the core insert for its bounds checks
		// and truncation.
		return( InsertStringAtOffsetFromBeginning(	string,
													String.valueOf( insertCharacter ),
													offset,
													allowTruncatingString,
													allowTruncatingInsertString,
													resultLength ) );
	}

	public static String
	InsertCharacterAtOffsetFromEnd( String string,
									char insertCharacter,
									int offset,
									boolean allowTruncatingString,
									boolean allowTruncatingInsertString,
									int resultLength )
	{
		// Goes through the end-relative String version, so offset 0 appends the character at the
		// end.
		return( InsertStringAtOffsetFromEnd(	string,
												String.valueOf( insertCharacter ),
												offset,
												allowTruncatingString,
												allowTruncatingInsertString,
												resultLength ) );
	}

	public static String
	InsertNumberAtOffsetFromBeginning( String string,
									   int insertNumber,
									   int offset,
									   boolean allowTruncatingString,
									   boolean allowTruncatingInsertString,
									   int resultLength )
	{
		// Inserts the decimal text of the number, so a negative number brings its minus sign.
		return( InsertStringAtOffsetFromBeginning(	string,
													String.valueOf( insertNumber ),
													offset,
													allowTruncatingString,
													allowTruncatingInsertString,
													resultLength ) );
	}

	public static String
	InsertNumberAtOffsetFromEnd( String string,
								 int insertNumber,
								 int offset,
								 boolean allowTruncatingString,
								 boolean allowTruncatingInsertString,
								 int resultLength )
	{
		// Same as the String form, with the number inserted as decimal text and its offset counted
		// from the end.
		return( InsertStringAtOffsetFromEnd(	string,
												String.valueOf( insertNumber ),
												offset,
												allowTruncatingString,
												allowTruncatingInsertString,
												resultLength ) );
	}

	public static String
	InsertStringAtOffsetFromBeginning( String string,
									   String insertString,
									   int offset,
									   boolean allowTruncatingString,
									   boolean allowTruncatingInsertString,
									   int resultLength )
	{
		// Valid offsets run from 0 to string.length() inclusive; the upper bound means insert at
		// the end.
		if( offset < 0 )
		{
			throw new StringIndexOutOfBoundsException( "Insertion offset is negative" );
		}
		if( offset > string.length() )
		{
			throw new StringIndexOutOfBoundsException( "Insertion offset past the end" );
		}

		if( resultLength > 0 &&
			string.length() + insertString.length() > resultLength )
		{
			// Example: "abcdef", insert "XY" at 4, cap 7 gives difference 1.
			int		difference = string.length() + insertString.length() - resultLength;

			if( allowTruncatingString )
			{
				// The base string is cut from its end to "abcde". The offset is then clamped so it
				// stays inside the shorter string, and the result is "abcdXYe".
				string = string.substring( 0, string.length() - difference );
				offset = Math.min( offset, string.length() );
			}
			else
			{
				if( !allowTruncatingInsertString )
				{
					throw new StringIndexOutOfBoundsException( "Result string exceeds max length" );
				}

				// If only the insert may be cut, it keeps its leading characters: the same example
				// gives "abcdXef". Both flags false with an oversize result throws instead.
				insertString = insertString.substring( 0, insertString.length() - difference );
			}
		}

		String	returnString;

		// Splices before and after the offset. At offset 0 this is the same as putting the insert
		// in front of the whole string.
		if( offset > 0 )
		{
			returnString = string.substring( 0, offset );
			returnString = returnString + insertString;
			returnString = returnString + string.substring( offset, string.length() );
		}
		else
		{
			returnString = insertString + string;
		}

		return( returnString );
	}

	public static String
	InsertStringAtOffsetFromBeginningIfStringFound( String string,
													String insertFromBeginningIfStringFound,
													String insertString,
													int offset,
													int insertOffset,
													boolean caseSensitive,
													boolean allowTruncatingString,
													boolean allowTruncatingInsertString,
													int resultLength )
	{
		String	returnString = string;

		// The search only decides whether to insert. The insert position is insertOffset, wherever
		// the match was found.
		offset = SearchForString(	returnString,
									insertFromBeginningIfStringFound,
									offset,
									caseSensitive );
		if( offset >= 0 )
		{
			returnString = InsertStringAtOffsetFromBeginning(	returnString,
																insertString,
																insertOffset,
																allowTruncatingString,
																allowTruncatingInsertString,
																resultLength );
		}

		return( returnString );
	}

	public static String
	InsertStringAtOffsetFromEnd( String string,
								 String insertString,
								 int offset,
								 boolean allowTruncatingString,
								 boolean allowTruncatingInsertString,
								 int resultLength )
	{
		// An offset from the end becomes one from the start, so 0 inserts at the end and
		// string.length() inserts at the front.
		offset = string.length() - offset;

		String	returnString = InsertStringAtOffsetFromBeginning(	string,
																	insertString,
																	offset,
																	allowTruncatingString,
																	allowTruncatingInsertString,
																	resultLength );

		return( returnString );
	}

	public static String
	InsertStringAtOffsetFromEndIfStringFound( String string,
											  String insertFromEndIfStringFound,
											  String insertString,
											  int offset,
											  int insertOffset,
											  boolean caseSensitive,
											  boolean allowTruncatingString,
											  boolean allowTruncatingInsertString,
											  int resultLength )
	{
		// Both offsets are converted against the original length before the search. The insert
		// then goes to the converted insertOffset in the unchanged string.
		offset = string.length() - offset;
		insertOffset = string.length() - insertOffset;

		String	returnString =	string;

		offset = SearchForString(	returnString,
									insertFromEndIfStringFound,
									offset,
									caseSensitive );
		if( offset >= 0 )
		{
			returnString = InsertStringAtOffsetFromBeginning(	returnString,
																insertString,
																insertOffset,
																allowTruncatingString,
																allowTruncatingInsertString,
																resultLength );
		}

		return( returnString );
	}

	public static boolean
	IsSameCharacter(	char characterA,
						char characterB )
	{
		// Compares after folding each character to lower case, so 'a' and 'A' count as the same.
		return( Character.toLowerCase( characterA ) ==
				Character.toLowerCase( characterB ) );
	}

	public static boolean
	IsVowel( char c )
	{
		// Only the ten ASCII vowels in either case match; 'y' and accented letters do not.
		return( c == 'a' ||
				c == 'e' ||
				c == 'i' ||
				c == 'o' ||
				c == 'u' ||
				c == 'A' ||
				c == 'E' ||
				c == 'I' ||
				c == 'O' ||
				c == 'U' );
	}

	// Move characters
	//
	public static String
	MoveCharactersAtOffsetFromBeginning( String string,
										 int offset,
										 int moveOffset,
										 int numberOfCharacters )
	{
		String	moveString;

		// The moved slice is taken from the unmodified string, before any removal shifts its
		// indexes.
		moveString = string.substring( offset, offset + numberOfCharacters );
		string = RemoveCharactersAtOffsetFromBeginning(	string,
														offset,
														numberOfCharacters );

		// The target offset is reduced by the moved length before inserting into the shortened
		// string. Example: "abcdef", offset 1, moveOffset 5, 2 characters takes "bc", leaves
		// "adef", inserts at 3 and gives "adebcf".
		moveOffset = moveOffset - numberOfCharacters;
		// No cap and no truncation is passed, so only the offset bounds checks of the insert can
		// fail.
		return( InsertStringAtOffsetFromBeginning(	string,
													moveString,
													moveOffset,
													false,
													false,
													-1 ) );
	}

	public static String
	MoveCharactersAtOffsetFromEnd( String string,
								   int offset,
								   int moveOffset,
								   int numberOfCharacters )
	{
		// Both positions are converted against the full length before the slice is removed. The
		// rest follows the from-beginning version.
		offset = string.length() - offset;
		moveOffset = string.length() - moveOffset;

		String	moveString;

		moveString = string.substring( offset, offset + numberOfCharacters );
		string = RemoveCharactersAtOffsetFromBeginning(	string,
														offset,
														numberOfCharacters );

		moveOffset = moveOffset - numberOfCharacters;
		return( InsertStringAtOffsetFromBeginning(	string,
													moveString,
													moveOffset,
													false,
													false,
													-1 ) );
	}

	public static String
	MoveStringAtOffsetFromBeginning( String string,
									 String moveString,
									 int offset,
									 int moveOffset,
									 boolean caseSensitive )
	{
		String	returnString = string;

		// The string is moved only when a match is found; otherwise the input comes back
		// unchanged.
		offset = SearchForString(	returnString,
									moveString,
									offset,
									caseSensitive );
		if( offset >= 0 )
		{
			// The removal uses the match position and the length of moveString. The text put back
			// is moveString as passed, so in a case-insensitive match its own casing replaces the
			// original.
			string = RemoveCharactersAtOffsetFromBeginning(	string,
															offset,
															moveString.length() );

			// The target offset is reduced by the removed length, as in
			// MoveCharactersAtOffsetFromBeginning.
			moveOffset = moveOffset - moveString.length();
			returnString = InsertStringAtOffsetFromBeginning(	string,
																moveString,
																moveOffset,
																false,
																false,
																-1 );
		}

		return( returnString );
	}

	public static String
	MoveStringAtOffsetFromEnd( String string,
							   String moveString,
							   int offset,
							   int moveOffset,
							   boolean caseSensitive )
	{
		// Both offsets are converted against the full length before the search and the removal in
		// the from-beginning version.
		offset = string.length() - offset;
		moveOffset = string.length() - moveOffset;

		String	returnString = MoveStringAtOffsetFromBeginning(	string,
																moveString,
																offset,
																moveOffset,
																caseSensitive );
		return( returnString );
	}

	// Number methods
	//
	public static String
	NumberToString( int number,
					int maxNumber,
					boolean leadingZeroes )
	{
		// A positive maxNumber is an upper limit; zero or less turns off both the limit and the
		// padding.
		if( maxNumber > 0 &&
			number > maxNumber )
		{
			throw new StringIndexOutOfBoundsException( "Number is greater than max" );
		}

		String	returnString = String.valueOf( number );

		if( leadingZeroes &&
			number >= 0 &&
			maxNumber > 0 )
		{
			String	maxNumberString = String.valueOf( maxNumber );
			// Pads to the digit count of maxNumber. Example: 7 with a maximum of 250 needs 3 - 1 =
			// 2 zeros and gives "007". Negative numbers are never padded.
			int		numberOfLeadingZeroes = maxNumberString.length() - returnString.length();

			while( numberOfLeadingZeroes > 0 )
			{
				// Each pass puts one zero in front, uncapped; a number as wide as maxNumber gets
				// none.
				returnString = PrependString(	returnString,
												String.valueOf( kZeroCharacter ),
												false,
												false,
												-1 );
				numberOfLeadingZeroes--;
			}
		}

		return( returnString );
	}

	// Prepend methods
	//
	public static String
	PrependCharacter( String string,
					  char prependCharacter,
					  boolean allowTruncatingString,
					  boolean allowTruncatingPrependCharacter,
					  int resultLength )
	{
		// The character becomes a one-character String and follows the cap rules of PrependString.
		return( PrependString(	string,
								String.valueOf( prependCharacter ),
								allowTruncatingString,
								allowTruncatingPrependCharacter,
								resultLength ) );
	}

	public static String
	PrependNumber( String string,
				   int prependNumber,
				   boolean allowTruncatingString,
				   boolean allowTruncatingPrependNumber,
				   int resultLength )
	{
		// The number's decimal text is placed in front under the same cap rules.
		return( PrependString(	string,
								String.valueOf( prependNumber ),
								allowTruncatingString,
								allowTruncatingPrependNumber,
								resultLength ) );
	}

	public static String
	PrependString( String string,
				   String prependString,
				   boolean allowTruncatingString,
				   boolean allowTruncatingPrependString,
				   int resultLength )
	{
		if( resultLength > 0 &&
			string.length() + prependString.length() > resultLength )
		{
			int		difference = string.length() + prependString.length() - resultLength;

			if( allowTruncatingString )
			{
				// The base string is cut from its end, so the prefix survives whole: "abcdef" with
				// "XY" in front and a cap of 7 gives "XYabcde".
				string = string.substring( 0, string.length() - difference );
			}
			else
			{
				if( !allowTruncatingPrependString )
				{
					throw new StringIndexOutOfBoundsException( "Result string exceeds max length" );
				}

				// If only the prefix may be cut, it keeps its leading characters: the same example
				// gives "X" + "abcdef".
				prependString = prependString.substring( 0, prependString.length() - difference );
			}
		}

		return( prependString + string );
	}

	public static String
	PrependStringIfStringFound( String string,
								String prependToStringIfStringFound,
								String prependString,
								int offset,
								boolean caseSensitive,
								boolean allowTruncatingString,
								boolean allowTruncatingPrependString,
								int resultLength )
	{
		String	returnString = string;

		// As in the append variant, the match only acts as a gate; the prefix always goes at index
		// 0.
		offset = SearchForString(	returnString,
									prependToStringIfStringFound,
									offset,
									caseSensitive );
		if( offset >= 0 )
		{
			returnString = PrependString(	returnString,
											prependString,
											allowTruncatingString,
											allowTruncatingPrependString,
											resultLength );
		}

		return( returnString );
	}

	// Remove methods
	//
	public static String
	RemoveCharacter( String string,
					 char removeCharacter,
					 int offset,
					 boolean recursive,
					 boolean caseSensitive )
	{
		// Removal is a replacement with the empty string under a cap of -1, so the length check in
		// ReplaceString never fires.
		return( ReplaceString(	string,
								String.valueOf( removeCharacter ),
								"",
								offset,
								-1,												// Length restriction
								recursive,
								caseSensitive ) );
	}

	public static String
	RemoveCharacterArray( String string,
						  String charArray,
						  int offset,
						  boolean recursive,
						  boolean caseSensitive )
	{
		if( offset < 0 )
		{
			throw new StringIndexOutOfBoundsException( "Offset is negative" );
		}
		if( offset > string.length() )
		{
			throw new StringIndexOutOfBoundsException( "Offset is past the end" );
		}

		String	returnString = string;

		// Each character is removed in its own full pass, in the order given. ReplaceString
		// rejects an empty input, so a later pass throws if the earlier ones have emptied the
		// string.
		for( int i = 0; i < charArray.length(); i++ )
		{
			returnString = RemoveCharacter(	returnString,
											charArray.charAt( i ),
											offset,
											recursive,
											caseSensitive );
		}

		return( returnString );
	}

	public static String
	RemoveCharactersAtOffsetFromBeginning( String string,
										   int offset,
										   int numberOfCharacters )
	{
		// Empty input is refused even when nothing would be removed.
		if( string.length() <= 0 )
		{
			throw new StringIndexOutOfBoundsException( "Input string length is 0" );
		}

		if( offset < 0 )
		{
			throw new StringIndexOutOfBoundsException( "Offset is negative" );
		}
		if( offset > string.length() )
		{
			throw new StringIndexOutOfBoundsException( "Offset is past the end" );
		}
		// The removed range must end inside the string. Example: "abcdef", offset 2, 3 characters
		// gives "ab" + "f" = "abf".
		if( offset + numberOfCharacters > string.length() )
		{
			throw new StringIndexOutOfBoundsException( "Trying to remove too many characters" );
		}

		String	returnString;

		returnString = string.substring( 0, offset );
		returnString = returnString + string.substring( offset + numberOfCharacters, string.length() );

		return( returnString );
	}

	public static String
	RemoveCharactersAtOffsetFromEnd( String string,
									 int offset,
									 int numberOfCharacters )
	{
		// Offset 0 from the end means the end itself, so only a count of zero passes the range
		// check there. Removing the last two characters takes an offset of 2.
		offset = string.length() - offset;

		String	returnString = RemoveCharactersAtOffsetFromBeginning(	string,
																		offset,
																		numberOfCharacters );
		return( returnString );
	}

	public static String
	RemoveNumber( String string,
				  int removeNumber,
				  int offset,
				  boolean recursive,
				  boolean caseSensitive )
	{
		// The number's decimal text is removed, wherever it occurs as part of longer digit runs
		// too.
		return( ReplaceString(	string,
								String.valueOf( removeNumber ),
								"",
								offset,
								-1,												// Length restriction
								recursive,
								caseSensitive ) );
	}

	public static String
	RemoveString( String string,
				  String removeString,
				  int offset,
				  boolean recursive,
				  boolean caseSensitive )
	{
		// An empty removeString is refused by ReplaceString.
		return( ReplaceString(	string,
								removeString,
								"",
								offset,
								-1,												// Length restriction
								recursive,
								caseSensitive ) );
	}

	public static String
	RemoveStringExtension( String fileName )			// Returns without extension
	{
		// Unlike FindStringExtension, a null name is returned as null instead of throwing.
		if( fileName == null )
		{
			return( null );
		}

		int		index = fileName.lastIndexOf( '.' );

		// Only the last extension is dropped: "archive.tar.gz" gives "archive.tar", and a name
		// without a dot comes back whole.
		return( index >= 0 ?
				fileName.substring( 0, index ) :
				fileName );
	}

	public static String
	RemoveVowels( String string,
				  int offset )
	{
		String	returnString = string;

		// The index moves on only when nothing was removed, because a removal shifts the next
		// character into position i. This works from index 0 whatever offset is passed.
		for( int i = 0; i < returnString.length(); )
		{
			if( IsVowel( returnString.charAt( i ) ) )
			{
				returnString = RemoveCharactersAtOffsetFromBeginning(	returnString,
																		i,
																		1 );
			}
			else
			{
				i++;
			}
		}

		return( returnString );
	}

	// Replace methods
	//
	public static String
	ReplaceCharacter( String string,
					  char searchCharacter,
					  char replaceCharacter,
					  int offset,
					  boolean recursive,
					  boolean caseSensitive )
	{
		// Both characters become one-character Strings and go to ReplaceString with no cap.
		return( ReplaceString(	string,
								String.valueOf( searchCharacter ),
								String.valueOf( replaceCharacter ),
								offset,
								-1,												// Length restriction
								recursive,
								caseSensitive ) );
	}

	public static String
	ReplaceCharacterArray( String string,
						   String searchCharArray,
						   String replaceCharArray,
						   int offset,
						   boolean recursive,
						   boolean caseSensitive )
	{
		if( offset < 0 )
		{
			throw new StringIndexOutOfBoundsException( "Offset is negative" );
		}
		if( offset > string.length() )
		{
			throw new StringIndexOutOfBoundsException( "Offset is past the end" );
		}
		// Search and replace characters are paired by position. Extra replace characters are
		// ignored; a shorter replace array is refused.
		if( searchCharArray.length() > replaceCharArray.length() )
		{
			throw new StringIndexOutOfBoundsException( "Search array larger than replace array" );
		}

		String	returnString = string;

		// Pairs run one after another on the growing result, so a later pair sees what earlier
		// pairs produced. With recursion on, swapping "ab" for "ba" turns "ab" into "bb" and then
		// into "aa".
		for( int i = 0; i < searchCharArray.length(); i++ )
		{
			returnString = ReplaceCharacter(	returnString,
												searchCharArray.charAt( i ),
												replaceCharArray.charAt( i ),
												offset,
												recursive,
												caseSensitive );
		}

		return( returnString );
	}

	public static String
	ReplaceNumber( String string,
				   int searchNumber,
				   int replaceNumber,
				   int offset,
				   boolean recursive,
				   boolean caseSensitive )
	{
		// Matching is done on decimal text, which has no letters, so case folding leaves the
		// search unchanged.
		return( ReplaceString(	string,
								String.valueOf( searchNumber ),
								String.valueOf( replaceNumber ),
								offset,
								-1,												// Length restriction
								recursive,
								false ) );
	}

	public static String
	ReplaceString( String string,
				   String searchString,
				   String replaceString,
				   int offset,
				   int resultLength,
				   boolean recursive,
				   boolean caseSensitive )
	{
		// Both empty checks matter: an empty search string would match at every index and keep the
		// recursive loop from moving forward.
		if( string.length() <= 0 )
		{
			throw new StringIndexOutOfBoundsException( "Input string length is 0" );
		}
		if( searchString.length() <= 0 )
		{
			throw new StringIndexOutOfBoundsException( "Search string length is 0" );
		}

		if( offset < 0 )
		{
			throw new StringIndexOutOfBoundsException( "Starting search offset is negative" );
		}
		if( offset > string.length() )
		{
			throw new StringIndexOutOfBoundsException( "Starting search offset is past the end" );
		}

		// This pre-check covers a single replacement only. Later replacements are limited by the
		// loop condition below.
		if( resultLength > 0 &&
			string.length() - searchString.length() + replaceString.length() >
			resultLength )
		{
			throw new StringIndexOutOfBoundsException( "Replacement would exceed max length" );
		}

		String	returnString = string;

		// The loop keeps going while one more replacement would still fit the cap. A replacement
		// that would overflow ends the loop quietly, leaving earlier replacements in place.
		while( resultLength <= 0 ||							// Validate end result length
			   returnString.length() - searchString.length() + replaceString.length() <=
				resultLength )
		{
			String	tempString;
			String	tempSearchString;

			if( caseSensitive )
			{
				tempString = returnString;
				tempSearchString = searchString;
			}
			else
			{
				// The match is located in lowercased copies, while the splice below works on the
				// original text, so unmatched characters keep their case.
				tempString = returnString.toLowerCase();
				tempSearchString = searchString.toLowerCase();
			}

			offset = tempString.indexOf(	tempSearchString,
											offset );
			if( offset >= 0 )
			{
				tempString = returnString;
				returnString = tempString.substring( 0, offset );
				returnString = returnString + replaceString;
				returnString = returnString + tempString.substring( offset + searchString.length(), tempString.length() );

				// The search resumes after the inserted text, so replacement text is never
				// searched again: recursively replacing "a" with "aa" in "aaa" gives six a's and
				// then stops.
				offset = offset + replaceString.length();
			}

			// Without recursion only the first match at or after the offset is replaced. A failed
			// search sets offset to -1, which also ends the loop.
			if( !recursive ||
				offset < 0 )
			{
				break;
			}
		}

		return( returnString );
	}

	// Search methods
	//
	public static int
	SearchForCharacter( String string,
						char findCharacter,
						int offset,
						boolean caseSensitive )
	{
		// The character is searched as a one-character String, with the same offset checks.
		return( SearchForString(	string,
									String.valueOf( findCharacter ),
									offset,
									caseSensitive ) );
	}

	public static int
	SearchForNumber( String string,
					 int findNumber,
					 int offset,
					 boolean caseSensitive )
	{
		// The search looks for the number's decimal text.
		return( SearchForString(	string,
									String.valueOf( findNumber ),
									offset,
									caseSensitive ) );
	}

	public static int
	SearchForString( String string,
					 String findString,
					 int offset,
					 boolean caseSensitive )
	{
		// An empty input throws before the offset checks, even for offset 0.
		if( string.length() <= 0 )
		{
			throw new StringIndexOutOfBoundsException( "Input string length is 0" );
		}

		if( offset < 0 )
		{
			throw new StringIndexOutOfBoundsException( "Offset is negative" );
		}
		// Offsets from 0 to the length are accepted. Searching from the length finds only an empty
		// findString.
		if( offset > string.length() )
		{
			throw new StringIndexOutOfBoundsException( "Offset is past the end" );
		}

		int	returnOffset;

		if( caseSensitive )
		{
			returnOffset = string.indexOf(	findString,
											offset );
		}
		else
		{
			String	tempString = string.toLowerCase();
			String	tempSearchString = findString.toLowerCase();

			returnOffset = tempString.indexOf(	tempSearchString,
												offset );
		}

		// Returns the index of the first match at or after offset, or -1 if there is none.
		return( returnOffset );
	}

	// Truncate methods
	//
	public static String
	Truncate( String string,									// Truncates if necessary
			  int maxLength,
			  boolean allowRemovingVowelsIfLongerThanMax,
			  boolean alwaysRemoveVowels )
	{
		String	returnString = string;

		// Vowels are removed here even from strings that already fit, but only when both flags are
		// set.
		if( allowRemovingVowelsIfLongerThanMax &&
			alwaysRemoveVowels )
		{
			returnString = RemoveVowels(	returnString,
											0 );
		}

		// The need to cut is judged on the length of the input, not on the string after any vowel
		// removal above.
		if( maxLength > 0 &&
			string.length() > maxLength )
		{
			if( allowRemovingVowelsIfLongerThanMax &&
				!alwaysRemoveVowels )
			{
				// Example: "Bakersfield" with a maximum of 6 is too long, loses its vowels to
				// become "Bkrsfld", and is then cut to "Bkrsfl".
				returnString = RemoveVowels(	returnString,
												0 );
			}
			// Math.min keeps substring in range when the shortened string is already shorter than
			// maxLength.
			returnString = returnString.substring( 0, Math.min( maxLength, returnString.length() ) );
		}

		return( returnString );
	}

	/*
	** Fill a JComboBox with text strings stored in an array. Sort the strings in alphabetical order first.
	*/
	public static void fillComboBoxWithSortedStringsInArray(JComboBox comboBox,String[] theArray)
	{
		// The caller's array is reordered in place before it is loaded into the combo box.
		sortArrayOfStrings(theArray);
		FillComboBoxWithStringsInArray(comboBox,theArray);
	}

	/*
	** Fill a JComboBox with text strings stored in a Vector. Sort the strings in alphabetical order first.
	*/
	public static void fillComboBoxWithSortedStringsInVector(JComboBox comboBox,Vector theVector)
	{
		// The caller's vector is reordered in place, so it stays sorted after the combo box is
		// filled.
		StringUtilities.sortVector(theVector);
		StringUtilities.FillComboBoxWithStringsInVector(comboBox,theVector);
	}

	/*
	** Sort the strings an array of Strings in alphabetical order.
	 */
	public static void sortArrayOfStrings(String[] anArray)
	{
		// Collator.getInstance uses the default locale's rules, so the order can differ between
		// locales.
		Collator theCollator = Collator.getInstance();
		int i,j;

		for (i = 0; i < anArray.length; i++)
		{
			// An exchange sort with O(n²) comparisons. Each non-null value goes in front of a null
			// or a value the collator ranks after it, so nulls end up at the end.
			for (j = i+1; j < anArray.length; j++)
				if (anArray[j] != null && (anArray[i] == null || theCollator.compare(anArray[i],anArray[j]) > 0))
				{
					String tmp = anArray[i];
					anArray[i] = anArray[j];
					anArray[j] = tmp;
				}
		}
	}

	/*
	** Sort the strings in a vector of Strings in alphabetical order.
	 */
	public static void sortVector(Vector aVector)
	{
		Collator theCollator = Collator.getInstance();
		int i,j;
		// The size is read once; the vector must not change size during the sort.
		int numItems = aVector.size();

		for (i = 0; i < numItems; i++)
		{
			// The same exchange sort as the array version. Elements are cast to String, so a
			// non-null element of any other type throws ClassCastException when compared.
			for (j = i+1; j < numItems; j++)
				if (aVector.elementAt(j) != null && (aVector.elementAt(i) == null || theCollator.compare((String)aVector.elementAt(i),(String)aVector.elementAt(j)) > 0))
				{
					Object tmp = aVector.elementAt(i);
					// The two elements are swapped with setElementAt, so the vector is sorted in
					// place and keeps its size.
					aVector.setElementAt(aVector.elementAt(j),i);
					aVector.setElementAt(tmp,j);
				}
		}
	}
}

package com.nortaro.sds.platform.util;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.io.IOException;
import java.io.InputStream;

import javax.swing.table.AbstractTableModel;

/**
 * Read a tabular file of strings with format: column names header, then each
 * line has all elements of a row delimited by ASCII control characters (e.g.,
 * tab) or an optional extra delimiter (e.g., comma), and ends with the
 * end-of-line byte. Text in front of the table can be skipped by giving a
 * string that marks the beginning of the table. If you specify your own
 * column names, the table is read with no header row.
 */
public class TableReader extends AbstractTableModel
{
	public static final String CVSheader = "$Header$" ;

	private static final long serialVersionUID = 844793399740244693L ;

	// === INSTANCE VARIABLES ===
	protected String[] mColumnNames ;
	/**
	 * Start offset of every field, row by row, mNumInternalColumns entries per row. A field ends
	 * one byte before the next entry.
	 */
	protected int[] mDelimiters ; // Internal data counts non-data columns.
	protected int mDataLen ; // Length of byte buffer.
	protected int mNumInternalColumns ; // Including non-data at end of line.
	protected int mNumInternalRows ; // Including the column-name row.
	protected int mFirstRealRow ; // Row index of the first data row.
	protected int mNumExtraColumns ; // Trailing control chars on the header line.
	protected int mActualColumns ; // Without extra columns.
	protected int mActualRows ; // Semi-adjustable.
	protected byte mEOLByte ; // For EOL flag scanning.
	protected byte mExtraDelimiter = 0 ; // CSV option for field boundaries too.
	private byte[] mBytes ;


	/**
	 * Constructor for cases where the column names are known, or NULL when the
	 * column names are to be read from the first row of the table.
	 * @param useTheseColumnnames the column names, or NULL to read them from
	 *        the data
	 * @param isCommaDelimited true if file uses commas in addition to control
	 *        characters to delimit the fields
	 */
	public TableReader( final String[] useTheseColumnnames, final boolean isCommaDelimited )
	{
		mColumnNames = useTheseColumnnames ; // Null means read header.
		mNumExtraColumns = 0 ;
		mNumInternalColumns = -1 ;
		String eolString = System.getProperty( "line.separator" ) ;
		// Only the last character of the separator marks a line end. With "\r\n" the '\r' counts
		// as a control delimiter and becomes an extra column.
		mEOLByte = ( eolString == null ) ? (byte) '\n' : (byte) eolString.charAt( eolString.length() - 1 ) ;
		mDelimiters = null ;
		if ( isCommaDelimited )
			mExtraDelimiter = ',' ; // also delimit using ASCII(44) =','
	}


	/**
	 * Param-free constructor. No comma-delimited option. Column names are read
	 * from the first row of the table.
	 */
	public TableReader()
	{
		this( (String[]) null, false ) ;
	}


	/**
	 * Alternate constructor. Specify comma-delimited. Column names are read
	 * from the first row of the table.
	 */
	public TableReader( final boolean isCommaDelimited )
	{
		this( (String[]) null, isCommaDelimited ) ;
	}


	/**
	 * Instantiates a TableReader, loads an InputStream and closes the
	 * InputStream .
	 * @param is an InputStream format conforming to the description of the
	 *        TableReader overview
	 * @param isCommaDelimited if true, the delimiter can be commas or tabs
	 * @param startHere String marking the beginning of the table, or null
	 * @exception IOException if is.read() fails during
	 *            TableReader.load(InputStream)
	 */
	public static TableReader read( InputStream is, boolean isCommaDelimited, final String startHere ) throws IOException
	{
		TableReader tdl = new TableReader( isCommaDelimited ) ;
		tdl.load( is, startHere ) ;
		// Reached only if load returns; if load throws, the stream is not closed here.
		is.close() ;
		return tdl ;
	}


	public void setExtraDelimiter( final byte b )
	{
		mExtraDelimiter = b ;
	}


	/**
	 * Load the TableReader from a byte array, starting at the given offset.
	 * The previous buffer is replaced.
	 * @param buffer the data buffer
	 * @param firstOffset where the table begins in the buffer
	 */
	public void load( final byte[] buffer, final int firstOffset )
	{
		mDataLen = buffer.length ;
		mBytes = buffer ;
		// An empty buffer skips the scan, so counts and offsets keep their earlier values.
		if ( mDataLen > 0 )
		{
			findOffsets( firstOffset ) ;
		}
	}


	/**
	 * Load the TableReader from a byte array buffer.
	 */
	public void load( final byte[] buffer )
	{
		load( buffer, 0 ) ;
	}


	/**
	 * Load the TableReader from an InputStream. Set up an internal buffer to
	 * hold it. You still need to close the InputStream.
	 */
	public void load( InputStream is ) throws IOException
	{
		load( is, null ) ;
	}


	/**
	 * Version of load using an InputStream to acquire the table. The
	 * InputStream is read to its end. If the InputStream contains the table
	 * plus other data in front, this method will find the beginning of the
	 * table if a sought-for string argument is used.<br>
	 * Throws an IllegalArgumentException if the sought-for string is not found.
	 * The previous buffer is replaced.
	 * @param is an open input stream
	 * @param startHere String marks the beginning of the table if there is
	 *        non-table data in front
	 * @exception IOException if any I/O error occurs
	 */
	public void load( InputStream is, final String startHere ) throws IOException
	{
		// Read the stream to its end, however many bytes available() reports.
		mBytes = is.readAllBytes() ;
		mDataLen = mBytes.length ;

		int offset = 0 ; // Default start at beginning of input.

		if ( startHere != null )
		{
			// Find where the data table begins.
			offset = new String( mBytes ).indexOf( startHere ) ;
			if ( offset < 0 )
			{
				String msg = I18nHelper.getMessage( TableReader.class, 
						"TableReader.STRING_NOT_FOUND", new String[] { startHere } ) ;
				throw new IllegalArgumentException( msg );
			}
			offset = new String( mBytes ).substring( 0, offset ).getBytes().length ; // In bytes.
		}

		// Set up the columns and rows.
		if ( mDataLen > 0 )
		{
			findOffsets( offset ) ;
		}
	}


	/**
	 * Get data values for the AbstractTableModel. Row 0 is the first data row.
	 */
	public Object getValueAt( int row, int col )
	{
		// Example: 3 internal columns and a header row (mFirstRealRow 1), so row 0 col 2 is entry
		// 2 + 1*3 = 5. The -1 drops the delimiter byte.
		int index = col + ( row + mFirstRealRow ) * mNumInternalColumns ;
		int offsetStart = mDelimiters[index] ;
		int len = mDelimiters[ index + 1 ] - offsetStart - 1 ;
		return new String( mBytes, offsetStart, len ) ;
	}


	/**
	 * Test for containment of a specified column name. If found, get its index.
	 * If not found, return -1.
	 */
	public int findColumn( String name )
	{
		// Searching backwards means the last of several equal names wins. Extra trailing columns
		// are never searched.
		for ( int i = getColumnCount() - 1; i >= 0; --i )
		{
			if ( name.equals( mColumnNames[i] ) ) return i ;
		}
		return -1 ;
	}


	public String getColumnName( int col )
	{
		return mColumnNames[col] ;
	}


	/**
	 * Number of data columns, excluding the extra trailing columns.
	 */
	public int getColumnCount()
	{
		return mActualColumns ;
	}


	public int getRowCount()
	{
		return mActualRows ;
	}


	/**
	 * Sets the number of rows exposed; must be between 0 and the internal row
	 * count.
	 */
	public void setRowCount( int rows )
	{
		// The upper bound is the internal count, which includes the header row when names were
		// read.
		if ( rows < 0 || rows > mNumInternalRows )
		{
			String msg = I18nHelper.getMessage( TableReader.class, 
					"TableReader.ROW_COUNT_ERROR", new String[] { I18nHelper.formatInteger( rows ) } ) ;
			throw new IllegalArgumentException( msg );
		}
		mActualRows = rows ;
	}


	public Class<?> getColumnClass( int c )
	{
		return String.class ;
	}


	public String getStringAt( int row, int col )
	{
		return getValueAt( row, col ).toString() ;
	}


	public Float getFloatAt( int row, int col )
	{
		return new Float( getRealAt( row, col ) ) ;
	}


	public Double getDoubleAt( int row, int col )
	{
		return new Double( getRealAt( row, col ) ) ;
	}


	/**
	 * Presuming the field is numerical, return the value.
	 */
	public double getRealAt( int row, int col )
	{
		String s = getValueAt( row, col ).toString() ;
		// Blank or "NaN" means NaN.
		if ( s.length() == 0 || "NaN".equals( s ) ) return Double.NaN ;
		double result ;
		try
		{
			result = Double.parseDouble( s ) ;
		}
		catch ( NumberFormatException nfe )
		{
			result = Double.NaN ;
		}
		return result ;
	}


	/**
	 * Float-Array extractor for model.
	 */
	public float[] getColumnAsFloats( int col )
	{
		float[] result = new float[ getRowCount() ] ;
		for ( int row = getRowCount() - 1; row >= 0; --row )
		{
			result[row] = (float) getRealAt( row, col ) ;
		}
		return result ;
	}


	/**
	 * String-Array extractor for model.
	 */
	public String[] getColumnAsStrings( int col )
	{
		String[] result = new String[ getRowCount() ] ;
		for ( int row = getRowCount() - 1; row >= 0; --row )
		{
			result[row] = getStringAt( row, col ) ;
		}
		return result ;
	}


	/**
	 * Double-Array extractor for model.
	 */
	public double[] getColumnAsDoubles( int col )
	{
		double[] result = new double[ getRowCount() ] ;
		for ( int row = getRowCount() - 1; row >= 0; --row )
		{
			result[row] = getRealAt( row, col ) ;
		}
		return result ;
	}


	/**
	 * Double-Array extractor with specific column name. Throw exception if the
	 * named column doesn't exist.
	 */
	public double[] getColumnAsDoubles( String columnName )
	{
		int cnum = findColumn( columnName ) ;
		if ( cnum < 0 )
		{
			String msg = I18nHelper.getMessage( TableReader.class, 
					"TableReader.COLUMN_NAME_ERROR", new String[] { columnName } ) ;
			throw new IllegalArgumentException( msg );
		}
		return getColumnAsDoubles( cnum ) ;
	}


	/**
	 * Return the raw text of the given data row, without its two-byte line
	 * terminator. Row -1 is the column-name row when names were read from the
	 * data.
	 */
	public String getRowAsString( int row )
	{
		int indexL = ( row + mFirstRealRow ) * mNumInternalColumns ;
		int offsetStart = mDelimiters[indexL] ;
		int indexR = indexL + mNumInternalColumns ;
		// The 2 assumes a two-byte terminator such as "\r\n"; the row's last entry is where the
		// next row starts.
		int len = mDelimiters[indexR] - offsetStart - 2 ;
		return new String( mBytes, offsetStart, len );
	}


	// === PROTECTED INSTANCE METHODS ===
	/**
	 * From an array of bytes, find out where the text strings in the header
	 * line and data lines are.
	 * @param offset for when the data does not start at buffer element 0
	 */
	protected void findOffsets( final int offset )
	{
		// Find the header line and count columns, rows.
		mNumInternalColumns = 1 ;
		mNumInternalRows = 0 ;

		// Scan first or header line to find where the fields are and column
		// count.
		int i ;
		// Every control byte, or the extra delimiter, before the EOL byte opens another column.
		// Example: header "A\tB\r\n" counts \t and \r, giving 3. The header must contain the EOL
		// byte, or the scan runs past the buffer.
		for ( i = offset; mBytes[i] != mEOLByte; ++i )
		{
			if ( ( mBytes[i] & 0xFF ) < ' ' || // no test for nulls
					mBytes[i] == mExtraDelimiter ) // allow extra
				mNumInternalColumns++ ;
		}

		// Count control characters before EOL and take them off column count.
		while ( ( mBytes[ --i ] & 0xFF ) < ' ' )
		{
			mNumExtraColumns++ ;
		}

		// Scan all mBytes and count rows as EOL.
		for ( i = offset; i < mDataLen; ++i )
		{
			if ( mBytes[i] == mEOLByte ) ++mNumInternalRows ;
		}

		// Allow EOF but no EOL.
		if ( mBytes[ mDataLen - 1 ] != mEOLByte ) ++mNumInternalRows ;

		// Allocate offsets array for data columns and rows.
		mDelimiters = new int[ mNumInternalRows * mNumInternalColumns + 2 ] ;

		// === DELIMITER POSITIONS BELOW THIS LINE... ===

		mDelimiters[0] = offset ;
		int count = 1 ;

		// Record the offset after every byte that is NOT printable or is the
		// extra delimiter.
		for ( i = offset; i < mDataLen; ++i )
		{
			if ( ( mBytes[i] & 0xFF ) < ' ' || // Also treat NUL as terminator.
					mBytes[i] == mExtraDelimiter ) // CSV mode
			{
				mDelimiters[count++] = i + 1 ;
			}
		}

		// Count last column as well, if needed.
		mDelimiters[count] = mDataLen + 1 ;

		// If header column names were not specified at construction, get them
		// now.
		if ( mColumnNames == null )
		{
			// Must be set before the getStringAt(-1, ...) calls below, which address the header
			// through mFirstRealRow. Names are read for extra columns too.
			mFirstRealRow = 1 ;
			mColumnNames = new String[mNumInternalColumns] ;
			for ( int ic = 0; ic < mNumInternalColumns; ic++ )
			{
				mColumnNames[ic] = getStringAt( -1, ic ) ;
			}
		}
		else
		{
			mFirstRealRow = 0 ;
		}

		// Now that we know the first row of real column names, compute the real
		// row count.
		mActualRows = mNumInternalRows - mFirstRealRow ;
		// Extra columns are hidden from callers but still take slots in mDelimiters.
		mActualColumns = mNumInternalColumns - mNumExtraColumns ;

	} // End of findOffsets()

}

package com.nortaro.watt.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * A lightweight read-only table model over tab-delimited data.
 * 
 * <pre>
 *  To use this to load from an {@link InputStream }:
 *    
 *    TabDelimitedLite tdl = new TabDelimitedLite() ;
 *    
 *    tdl.load(fis) ;       // Loads the data
 *    
 *    tdl.export(sOut) ;    // Outputs the data, exactly equal to the file.  
 *    
 *    Object o =  tdl.getValueAt(r, c) ;          // Arbitrary object access
 *    
 *    Double d = tdl.getDoubleAt(row, col)  ;     // Call this preferentially when a | float | double | is expected.
 *    
 *    int row = tdl.findRow(column name, row content) ; // Convenience
 * </pre>
 * 
 * All values are expected to be separated by tabs.
 */
public class TabDelimitedLite extends javax.swing.table.AbstractTableModel
{
    /**
     * Entire class version -- uses the automatic substitution features of CVS.
     */
    public static final String      CVSheader            = "$Header: /projects/aztec/src/java/com.nortaro.sds.study/src/com/nortaro/watt/util/TabDelimitedLite.java,v 1.3 2007/02/13 20:46:17 jdoe Exp $" ;

    private static final long       serialVersionUID     = 844793399740244693L ;

    byte[]                          mBytes ;

    /**
     * While empty, will be filled with non-null strings if no headers are provided.
     */
    protected String[]              mColumnNames ;

    /**
     * Starting with the start point in {@link #mBytes}, elements {0, 1, 2, 3, 4, 5} are
     * the start indices of each record of data. The corresponding body ends one character
     * short of the start of the next index. Delimited by tabs and newlines.
     */
    protected int[]                 mDelimiters ;

    /**
     * The complete amount of data read in the file.
     */
    protected int                   mDataLen ;

    /**
     * The number of columns in the data, including extra empty columns.
     */
    protected int                   mNumInternalColumns ;

    /**
     * Initially set to be the number of actual rows -- this includes the 'header' row.
     */
    protected int                   mNumInternalRows ;

    /**
     * If zero, the first row is to be treated as data cells. If one, the first row is
     * to be treated as headings.
     */
    protected int                   mFirstRealRow ;

    /**
     * The number of extra empty columns at the end of the file.
     */
    protected int                   mNumExtraColumns ;

    /**
     * The number of data rows, excluding any heading row.
     */
    protected int                   mActualRows ;

    /**
     * The number of columns, excluding extra empty columns.
     */
    protected int                   mActualColumns ;

    /**
     * The end-of-line mark.
     */
    protected byte                  mEOLByte ;

    /**
     * A delimiter in addition to tabs and other control characters; use
     * <code>setExtraDelimiter</code> to set it.
     */
    protected byte                  mExtraDelimiter      = 0 ;

    /**
     * Specify the header columns.
     * 
     * @param useTheseColumnnames
     */
    public TabDelimitedLite(String[] useTheseColumnnames)
    {
        mColumnNames = useTheseColumnnames ;
        mNumExtraColumns = 0 ;
        mNumInternalColumns = -1 ;
        String eolString = System.getProperty( "line.separator" ) ;
        mEOLByte = eolString == null ? ( byte ) '\n' : ( byte ) eolString
                .charAt( eolString.length() - 1 ) ;
        mDelimiters = null ;
    }

    /**
     * No headers provided; the first row is read as the headers.
     */
    public TabDelimitedLite()
    {
        this( null ) ;
    }

    public static TabDelimitedLite Create( InputStream is ) throws IOException
    {
        TabDelimitedLite tdl = new TabDelimitedLite() ;
        try
        {
            tdl.load( is ) ;
        }
        finally
        {
            is.close() ;
        }
        return tdl ;
    }

    public static TabDelimitedLite Create( String filename ) throws IOException
    {
        return Create( new FileInputStream( filename ) ) ;
    }

    public static TabDelimitedLite Create( File file ) throws IOException
    {
        return Create( new FileInputStream( file ) ) ;
    }

    /**
     * Call immediately after creation and prior to {@link #load}.
     * 
     * @param b
     *            an additional delimiter byte.
     */
    public void setExtraDelimiter( byte b )
    {
        this.mExtraDelimiter = b ;
    }

    /**
     * Load the raw data.
     * 
     * @param buffer
     *            the file contents
     * @param dataOffset
     *            assume that everything before dataOffset is a heading
     */
    public void load( byte[] buffer , int dataOffset )
    {
        mDataLen = buffer.length ;
        mBytes = buffer ;
        if ( mDataLen > 0 )
        {
            findOffsets( dataOffset ) ;
        }
    }

    /**
     * Load the raw data.
     */
    public void load( byte[] buffer )
    {
        load( buffer , 0 ) ;
    }

    /**
     * Load the raw data from a stream.
     * 
     * @throws IOException
     * 
     */
    public void load( InputStream is ) throws IOException
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream() ;
        byte[] chunk = new byte[4096] ;
        int n ;
        while ( ( n = is.read( chunk ) ) != -1 )
        {
            bos.write( chunk , 0 , n ) ;
        }
        mBytes = bos.toByteArray() ;
        mDataLen = mBytes.length ;
        if ( mDataLen > 0 )
        {
            findOffsets( 0 ) ;
        }
    }

    /**
     * Export the raw data unchanged to an OutputStream.
     */
    public void export( OutputStream os ) throws IOException
    {
        if ( mFirstRealRow == 0 ) // no column headers; none are generated
        {
        }
        os.write( mBytes ) ;
    }

    public void exportSubset( OutputStream os , String[] columnnames ) throws IOException
    {
        PrintWriter pw = new PrintWriter(
                new OutputStreamWriter( os , "UTF-8" ) ) ;

        if ( mFirstRealRow == 0 ) // no column headers; none are generated
        {
            // Won't try to do this dynamically; modelviews not supported.
        }
        int[] columns = new int[columnnames.length] ;
        int c, r ;

        // print a quick header
        for ( c = 0 ; c < columnnames.length ; c++ )
        {
            columns[c] = findColumn( columnnames[c] ) ;
            if ( columns[c] >= 0 )
            {
                if ( c > 0 )
                {
                    pw.print( '\t' ) ;
                }
                pw.print( columnnames[c] ) ;
            }
        }
        pw.println() ;

        // print a quick section
        for ( r = 0 ; r < getRowCount() ; r++ )
        {
            for ( c = 0 ; c < columnnames.length ; c++ )
            {
                if ( columns[c] >= 0 )
                {
                    if ( c > 0 )
                    {
                        pw.print( '\t' ) ;
                    }
                    pw.print( getValueAt( r , columns[c] ).toString() ) ;
                }
            }
            pw.println() ;
        }

        pw.close() ;
    }

    /**
     * @param row
     * @param col
     * @return the Object in that row and column
     */
    public Object getValueAt( int row , int col )
    {
        int index = col + ( row + mFirstRealRow ) * mNumInternalColumns ;
        int offsetStart = mDelimiters[index] ;
        int len = mDelimiters[index + 1] - offsetStart - 1 ;
        return new String( mBytes , offsetStart , len ) ;
    }

    /**
     * Find the column, or -1 if not found. -1 if there are no names. The stylistic
     * convention for 'unimplemented' is taken from AbstractTableModel.
     * Case-SENSITIVE
     */
    public int findColumn( String name )
    {
        for ( int i = getColumnCount() - 1 ; i >= 0 ; i-- )
        {
            if ( name.equals( mColumnNames[i] ) ) { return i ; }
        }
        return -1 ;
    }

    /**
     * Get the row in column <columnName> that has the contents <rowName>.
     * @param columnName The column to search.
     * @param rowName The content to compare.
     * @return The row number of the found entry, or -1.
     */
    public int findRow( String columnName, String rowName )
    {
    	int row = -1;
    	int col = findColumn( columnName );
    	if (col >= 0)
    	{
    		for( row = getRowCount() - 1; row >= 0; --row )
    		{
    			if ( rowName.equals(getValueAt( row, col ).toString()) ) break;
    		}
    	}
    	return ( row );
    }
    
    /**
     * See {@link AbstractTableModel#getColumnName(int)}. Here, it just is a convenience method to return the saved column headers provided.
     */
    @Override
    public String getColumnName( int col )
    {
        return mColumnNames[col] ;
    }

    /**
     * See {@link AbstractTableModel#getColumnCount()}
     */
    @Override
    public int getColumnCount()
    {
        return mActualColumns ;
    }

    /**
     * See {@link AbstractTableModel#getRowCount()}.
     */
    @Override
    public int getRowCount()
    {
        return mActualRows ;
    }

    /**
     * Reset the row count. Counts larger than the number of loaded rows are ignored.
     * 
     * @param count
     *            < row count. Truncates off extra data from the original load. The
     *            original file is untouched.
     */
    public void setRowCount( int count )
    {
        if ( count < 0 ) { throw new IllegalArgumentException(
                "TabDelimitedLite.setRowCount(), rowcount=" + count ) ; }
        if ( count <= mNumInternalRows - mFirstRealRow )
        {
            mActualRows = count ;
        }
    }

    /**
     * See {@link AbstractTableModel#getColumnClass(int)}
     */
    @Override
    public Class< ? > getColumnClass( int c )
    {
        return String.class ;
    }

    /**
     * See {@link #getValueAt(int, int)}; returns a String.toString().
     * 
     * @param row
     * @param col
     * @return the object in that row and column as a string
     */
    public String getStringAt( int row , int col )
    {
        return getValueAt( row , col ).toString() ;
    }

    public Float getFloatAt( int row , int col )
    {
        return new Float( getRealAt( row , col ) ) ;
    }

    public Double getDoubleAt( int row , int col )
    {
        return new Double( getRealAt( row , col ) ) ;
    }

    public double getRealAt( int row , int col )
    {
        String s = getValueAt( row , col ).toString() ;
        return Stringifier.parseDouble( s ) ;
    }

    /**
     * @return the raw data as this model holds it in memory.
     */
    public byte[] getData() throws IOException
    {
        return mBytes ;
    }

    /**
     * Get the column, uncorrupted.
     * 
     * @param col
     * @return values of column
     */
    public float[] getColumnAsFloats( int col )
    {
        float[] result = new float[getRowCount()] ;
        for ( int row = getRowCount() - 1 ; row >= 0 ; row-- )
        {
            result[row] = ( float ) getRealAt( row , col ) ;
        }
        return result ;
    }

    public String[] getColumnAsStrings( int col )
    {
        String[] result = new String[getRowCount()] ;
        for ( int row = getRowCount() - 1 ; row >= 0 ; row-- )
        {
            result[row] = getStringAt( row , col ) ;
        }
        return result ;
    }

    public double[] getColumnAsDoubles( int col )
    {
        double[] result = new double[getRowCount()] ;
        for ( int row = getRowCount() - 1 ; row >= 0 ; row-- )
        {
            result[row] = getRealAt( row , col ) ;
        }
        return result ;
    }

    /**
     * Get the named column.
     * 
     * @param columnName -- a column name, or an expression of the form "A op B"
     *            where op is one of / * + - %
     */
    public double[] getColumnAsDoubles( String columnName )
    {
        try 
        {
            int cnum = findColumn( columnName ) ;
            if ( cnum >= 0 ) 
                return getColumnAsDoubles( cnum ) ;
            
            
            int op = columnName.indexOf( ' ' ) ;
            if ( op <= 0 )
                return null ;
            
            cnum = findColumn( columnName.substring( 0 , op ) ) ;
            double[] left = getColumnAsDoubles( cnum ) ;
            
            cnum = findColumn( columnName.substring( op+3) ) ;
            double[] right = getColumnAsDoubles( cnum ) ;
            
            char theOp = columnName.charAt( op+1) ;
            for ( int i = 0 ; i < left.length ; i++ )
            {
               switch ( theOp )
               {
                  case '/' : left[i] /= right[i] ; break ;
                  case '*' : left[i] *= right[i] ; break ;
                  case '+' : left[i] += right[i] ; break ;
                  case '-' : left[i] -= right[i] ; break ;
                  case '%' : left[i] /= (left[i] + right[i]) ; break ;
               }
            }
            return left ; 
        }
        catch( RuntimeException re ) 
        {          
            return null ; 
        }
    }

    /**
     * Return the entire row's data (see {@link #getValueAt(int, int)}).
     * 
     * @param row
     * @return A formatted string result.
     */
    public String getRowAsString( int row )
    {
        // drop the trailing delimiter and end-of-line bytes
        // must use one row greater than actual -- lookup table
        int indexL = ( row + mFirstRealRow ) * mNumInternalColumns ;
        int offsetStart = mDelimiters[indexL] ;
        int indexR = indexL + mNumInternalColumns ;
        int len = mDelimiters[indexR] - offsetStart - 2 ;

        return new String( mBytes , offsetStart , len );
    }

    public DefaultTableModel toDefaultTableModel( boolean editable )
    {
        BetterDefaultTableModel dtm = new BetterDefaultTableModel( mActualRows,
                mActualColumns );
        dtm.setEditable( editable ) ;
        for ( int r = 0 ; r < mActualRows ; r++ )
        {
            for ( int c = 0 ; c < mActualColumns ; c++ )
            {
                dtm.setValueAt( getValueAt( r , c ) , r , c ) ;
            }
        }
        return dtm ;
    }

    /**
     * A tab-delimited print writer: strings printed on one line are separated by tabs.
     */
    public static class TabbedPrintWriter extends PrintWriter
    {
        boolean  needTab = false ;

        public TabbedPrintWriter(OutputStream out)
        {
            super( out ) ;
        }

        public TabbedPrintWriter(Writer out)
        {
            super( out ) ;
        }

        @Override
        public void print(String s)
        {
            if ( needTab )
                super.print( '\t' ) ;
            needTab = true ;
            super.print( s ) ;
        }

        @Override
        public void println(String s)
        {
            if ( needTab )
                super.print( '\t' ) ;
            super.print( s ) ;
            super.println() ;
            needTab = false ;
        }

        @Override
        public void println()
        {
            super.println() ;
            needTab = false ;
        }
    }

    public static void storeTableModel( TableModel tm , OutputStream os )
            throws IOException
    {
        int rows = tm.getRowCount() ;
        int cols = tm.getColumnCount() ;

        if ( rows == 0 || cols == 0 ) { return ; }

        TabbedPrintWriter tpw = new TabbedPrintWriter( os ) ;

        // Store the header
        int c, r ;
        for ( c = 0 ; c < cols ; c++ )
        {
            tpw.print( tm.getColumnName( c ) ) ;
        }
        tpw.println() ;

        for ( r = 0 ; r < rows ; r++ )
        {
            for ( c = 0 ; c < cols ; c++ )
            {
                tpw.print( tm.getValueAt( r , c ).toString() ) ;
            }
            tpw.println() ;
        }
        tpw.close() ;
    }

    /**
     * Add the row offsets for visual presentation: Assume the first STARTs AFTER the
     * header. This is a low level function to override if your extending class
     * has some new header concept.
     */
    protected void findOffsets( int dataStart )
    {
        int i ;
        // count the columns, too basic to fail here for testing
        mNumInternalColumns = 1 ;
        mNumInternalRows = 0 ;
        mNumExtraColumns = 0 ;

        for ( i = dataStart ; mBytes[i] != mEOLByte ; i++ )
        {
            if ( mBytes[i] < ' ' || mBytes[i] == mExtraDelimiter )
            {
                mNumInternalColumns++ ;
            }
        }

        // carefully count down the EOL bytes
        while ( mBytes[--i] < ' ' )
        {
            mNumExtraColumns++ ;
        }

        // find how many EOLs there were
        for ( i = dataStart ; i < mDataLen ; i++ )
        {
            if ( mBytes[i] == mEOLByte )
            {
                mNumInternalRows++ ;
            }
        }
        // Was there a line at the end of the last EOL?
        if ( mBytes[mDataLen - 1] != mEOLByte )
        {
            mNumInternalRows++ ;
        }

        // allocate the delimiters; must be set after the constant header
        mDelimiters = new int[mNumInternalRows * mNumInternalColumns + 2] ;

        // initialize
        mDelimiters[0] = dataStart ;
        int count = 1 ;

        // now point to each next cell except the first
        for ( i = dataStart ; i < mDataLen ; i++ )
        {
            if ( mBytes[i] < ' ' || mBytes[i] == mExtraDelimiter )
            {
                mDelimiters[count++] = i + 1 ;
            }
        }
        // compensate for the end of the file, with or without a final end-of-line byte!
        mDelimiters[count] = mBytes[mDataLen - 1] != mEOLByte ? mDataLen + 1 : mDataLen - 1 ;

        // figure out about the first row
        if ( mColumnNames == null )
        {
            mFirstRealRow = 1 ;
            mColumnNames = new String[mNumInternalColumns] ;
            for ( int ic = 0 ; ic < mNumInternalColumns ; ic++ )
            {
                mColumnNames[ic] = getStringAt( -1 , ic ) ;
            }
        }
        else
        {
            mFirstRealRow = 0 ;
        }

        mActualRows = mNumInternalRows - mFirstRealRow ;
        mActualColumns = mNumInternalColumns - mNumExtraColumns ;
    }

}

/*
 * Defines matrix operations on top of four abstract element and size accessors that subclasses
 * implement, so row and column setters, copying, filling, printing and both multiplications work
 * for any storage. The constructor only rejects row or column counts below one; the storage and
 * actual sizes belong to the subclass. Each bulk method reads getRowCount and getColCount, checks
 * the other operand's sizes, and then loops through setItemAt and getItemAt.
 */
package com.nortaro.sds.tools.math;

import java.text.NumberFormat;

public abstract class CMatrix
{

	/**
	 * Throws IndexOutOfBoundsException for zero or negative dimensions, so every matrix has at
	 * least one row and one column.
	 */
	public CMatrix( int rows, int cols )
	{
		if ( rows < 1 )
		{
			throw new IndexOutOfBoundsException("CMatrix constructor requires at least one row" );
		}
		if ( cols < 1 )
		{
			throw new IndexOutOfBoundsException("CMatrix constructor requires at least one column" );
		}
	}	

	public abstract void setItemAt( int row, int col, double value );
	public abstract double getItemAt( int row, int col );
	public abstract int getRowCount();	// should return rows returned earlier
	public abstract int getColCount();
	
	/**
	 * Fills one column from a vector whose size must equal the row count; the column index itself
	 * is checked only by the subclass setItemAt.
	 */
	public void setCol( int col, CVector vec )
	{
		int numRows = getRowCount();
		if ( numRows != vec.getSize() )
		{
			throw new IndexOutOfBoundsException("Row count mismatch" );
		}
		for ( int i = 0; i < numRows; ++i )
		{
			setItemAt( i, col, vec.getItemAt( i ) );
		}
	}
	
	public void setCol( int col, double [] vec )
	{
		int numRows = getRowCount();
		if ( numRows != vec.length )
		{
			throw new IndexOutOfBoundsException("Row count mismatch" );
		}
		for ( int i = 0; i < numRows; ++i )
		{
			setItemAt( i, col, vec[ i ] );
		}
	}
    
    public void setCol( int col, float [] vec )
    {
        int numRows = getRowCount();
        if ( numRows != vec.length )
        {
            throw new IndexOutOfBoundsException("Row count mismatch" );
        }
        for ( int i = 0; i < numRows; ++i )
        {
            setItemAt( i, col, vec[ i ] );
        }
    }

	/**
	 * Fills one row; the source length must equal the column count, or IndexOutOfBoundsException
	 * is thrown before any element is written.
	 */
	public void setRow( int row, CVector vec )
	{
		int numCols = getColCount();
		if ( numCols != vec.getSize() )
		{
			throw new IndexOutOfBoundsException("Column count mismatch" );
		}
		for ( int i = 0; i < numCols; ++i )
		{
			setItemAt( row, i, vec.getItemAt( i ) );
		}
	}

	public void setRow( int row, double [] vec )
	{
		int numCols = getColCount();
		if ( numCols != vec.length )
		{
			throw new IndexOutOfBoundsException("Column count mismatch" );
		}
		for ( int i = 0; i < numCols; ++i )
		{
			setItemAt( row, i, vec[ i ] );
		}
	}
    
    public void setRow( int row, float [] vec )
    {
        int numCols = getColCount();
        if ( numCols != vec.length )
        {
            throw new IndexOutOfBoundsException("Column count mismatch" );
        }
        for ( int i = 0; i < numCols; ++i )
        {
            setItemAt( row, i, vec[ i ] );
        }
    }


	public abstract void transposeInPlace();
	public abstract CMatrix createTransposed();

	// these return a new vector or matrix each time using the matrix values
	public abstract CMatrix pseudoInverse( CVector corners );
	public abstract CVector multiply( CVector mult );	// a multiplied by this matrix
	public abstract CMatrix multiply( CMatrix mult );	// a multiplies this matrix
	public abstract Object clone();
	
	/**
	 * Both dimensions must match exactly, so a copy never resizes; the element loop runs only
	 * after both checks pass, leaving this matrix unchanged on mismatch.
	 */
	public void copy( CMatrix copyMe )
	{
        if ( getColCount() != copyMe.getColCount() )
        {
            throw new IndexOutOfBoundsException("Column count mismatch" );
        }
        if ( getRowCount() != copyMe.getRowCount() )
        {
            throw new IndexOutOfBoundsException("Row count mismatch" );
        }
    
		int rowCount = getRowCount();
		int colCount = getColCount();
		for ( int i = 0; i < rowCount; ++i )
		{
			for ( int j = 0; j < colCount; ++j )
			{
				setItemAt( i, j, copyMe.getItemAt( i, j ) );
			}
		}
	}

	/**
	 * Prints each row as tab-prefixed values on its own line, then a blank line after the last
	 * row.
	 */
	public void debugPrint( java.io.PrintStream ps )
	{
		int rowCount = getRowCount();
		int colCount = getColCount();
		for ( int i = 0; i < rowCount; ++i )
		{
			for ( int j = 0; j < colCount; ++j )
			{
				ps.print( "\t" + getItemAt( i, j ) );
			}
			ps.println();
		}
		ps.println();
	}

	public void debugPrint( java.io.PrintStream ps, NumberFormat nf )
	{
		int rowCount = getRowCount();
		int colCount = getColCount();
		for ( int i = 0; i < rowCount; ++i )
		{
			for ( int j = 0; j < colCount; ++j )
			{
				ps.print( "\t" + nf.format( getItemAt( i, j ) ) );
			}
			ps.println();
		}
		ps.println();
	}
	
	// this uses the current matrix values for the calculation and writes to the result vector
	public void multiply( CVector mult, CVector result )
	{
		// Computes result[r] as the dot product of row r with mult; for example rows (1,2,3) and
		// (4,5,6) times (1,0,1) give result (4,10). mult must have colCount entries and result
		// rowCount entries.
		int rowCount = getRowCount();
		int colCount = getColCount();
		if ( colCount != mult.getSize() )
		{
			throw new IllegalArgumentException( "vector size does not match matrix column count" );
		}
		if ( rowCount != result.getSize() )
		{
			throw new IndexOutOfBoundsException( "result vector size does not match matrix row count" );
		}
		for ( int r = 0; r < rowCount; ++r )
		{
			// sum is a double, so each dot product keeps the precision of double operands.
			double sum = 0;
			for ( int c = 0 ; c < colCount; ++c )
			{
				sum += getItemAt( r,  c ) * mult.getItemAt( c );
			}
			result.setItemAt( r, sum );
		}
	}
	
	// multiplies this and passes result in result matrix
	public void multiply( CMatrix mult, CMatrix result )
	{
		// Computes result = this × mult: this is rowCount × colCount, mult must be colCount × n
		// and result rowCount × n, so a 2×3 times a 3×4 fills a 2×4 result.
		int rowCount = getRowCount();
		int colCount = getColCount();
        // This holds the result's column count, which the check below requires to equal mult's
        // column count.
        int multiplicand_colCount = result.getColCount();
		if ( colCount != mult.getRowCount() )
		{
			throw new IllegalArgumentException( "argument row count does not match matric column count" );
		}
		if ( ( result.getRowCount() !=  rowCount ) || ( multiplicand_colCount != mult.getColCount() ) )
		{
			throw new IllegalArgumentException( "result argument size is incorrect" );
		}
		// Walks the result column by column; entry (r, c) is the dot product of row r of this with
		// column c of mult.
		for ( int c = 0; c < multiplicand_colCount; ++c )
		{
			for ( int r = 0; r < rowCount; ++r )
			{
				// Accumulated as double, like the vector product above.
				double sum = 0;
				for ( int i = 0; i < colCount; ++i )
				{
					sum += getItemAt( r, i ) * mult.getItemAt( i, c );
				}
				result.setItemAt( r, c, sum );
			}
		}
	}

	/**
	 * Writes val into each element through setItemAt, for example 0 to clear the matrix.
	 */
	public void set( double val ) // set all items to val
	{
		int rowCount = getRowCount();
		int colCount = getColCount();
		for ( int r = 0; r < rowCount; ++r )
		{
			for ( int c = 0; c < colCount; ++c )
			{
				setItemAt( r, c, val );
			}
		}
	}

}

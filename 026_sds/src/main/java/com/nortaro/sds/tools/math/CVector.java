/*
 * Provides vector operations on top of abstract element accessors and a size, so scalar add and
 * substract, copying, filling and printing work for any subclass storage. Each bulk method reads
 * getSize once and updates elements in place through setItemAt.
 */
package com.nortaro.sds.tools.math;

import java.text.NumberFormat;

public abstract class CVector
{

	/**
	 * Rejects sizes below one with IndexOutOfBoundsException; the elements themselves are stored
	 * by the subclass.
	 */
	public CVector( int size )
	{
		if ( size < 1 )
		{
			throw new IndexOutOfBoundsException("CDoubleVector constructor requires at least one element" );
		}
	}
    
	public abstract void setItemAt( int index, double value );
	public abstract double getItemAt( int index );

	public abstract int getSize();	// should return length returned earlier
 
	public void add( double val )
	{
		int size = getSize();
		for ( int i = 0; i < size; ++i )
		{
			setItemAt( i, getItemAt( i ) + val );
		}
	}

	public void substract( double val )
	{
		int size = getSize();
		for ( int i = 0; i < size; ++i )
		{
			setItemAt( i, getItemAt( i ) - val );
		}
	}

	/**
	 * Copies element by element through getItemAt and setItemAt, so values pass as doubles and are
	 * stored at the subclass precision; a null or differently sized source throws before anything
	 * is written.
	 */
	public void copy( CVector copyMe )
	{
        if ( copyMe == null )
        {
            throw new NullPointerException( "CVector can't copy from an null reference" );
        }
        if ( copyMe.getSize() != getSize() )
        {
            throw new IllegalArgumentException( "CVector can't copy from a vector of a different size" );
        }
        
		int size = getSize();
		for ( int i = 0; i < size; ++i )
		{
			setItemAt( i, copyMe.getItemAt( i ) );
		}
	}
    
	public void debugPrint( java.io.PrintStream ps )
	{
		int size = getSize();
		for ( int i = 0; i < size; ++i )
		{
			ps.print( "\t" + getItemAt( i ) );
		}
		ps.println();
		ps.println();
	}

	public void debugPrint( java.io.PrintStream ps, NumberFormat nf )
	{
		int size = getSize();
		for ( int i = 0; i < size; ++i )
		{
			ps.print( "\t" + nf.format( getItemAt( i ) ) );
		}
		ps.println();
		ps.println();
	}

    public abstract Object clone();

	public void set( double val )
	{
		int size = getSize();
		for ( int i = 0; i < size; ++i )
		{
			setItemAt( i, val );
		}
	}

}

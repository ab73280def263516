/*
 * Stores a vector of doubles in a private array sized once at construction, and serves the CVector
 * accessors directly from it; the three constructors allocate the array and then leave it zeroed,
 * fill it from a raw array, or copy it from any CVector.
 */
package com.nortaro.sds.tools.math;

public class CDoubleVector extends CVector
{

	public CDoubleVector( int size )
	{
		super( size );
		mDoubleArray = new double[ size ];
	}
    
    public CDoubleVector( double [] copyMe )
    {
        super( copyMe.length );
        mDoubleArray = new double[ copyMe.length ];
        for ( int i = 0; i<copyMe.length; ++i )
        {
            mDoubleArray[ i ] = copyMe[ i ];
        }
    }
    
    public CDoubleVector( CVector cloneMe )
    {
        super( cloneMe.getSize() );
        mDoubleArray = new double[ cloneMe.getSize() ];
        copy( cloneMe );
    }

	/**
	 * Returns the backing array itself, so writes through it change this vector.
	 */
	public double [] getArray() // for fast array access in a loop
	{
		return mDoubleArray;
	}
    
    public void setItemAt( int index, double value )
    {
        mDoubleArray[ index ] = value;
    }
    
    public double getItemAt( int index )
    {
        return mDoubleArray[ index ];
    }
    
    public int getSize()
    {
        return mDoubleArray.length;
    }


    public Object clone()
    {
        return ( new CDoubleVector( this ) );
    }
	
	private double [] mDoubleArray = null;

}

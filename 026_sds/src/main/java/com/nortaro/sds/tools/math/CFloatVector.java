/*
 * Holds a vector in a float array while exposing the double-based CVector interface, so each write
 * through setItemAt narrows its value to float and each read widens it back to double.
 */
package com.nortaro.sds.tools.math;

public class CFloatVector extends CVector
{

	public CFloatVector( int length )
	{
		super( length );
		mFloatArray = new float[ length ];
	}
    
    public CFloatVector( float [] copyMe )
    {
        super( copyMe.length );
        mFloatArray = new float[ copyMe.length ];
        for ( int i = 0; i < copyMe.length; ++i )
        {
            setItemAt( i, copyMe[ i ] );
        }
    }
    
    public CFloatVector( CVector cloneMe )
    {
        super( cloneMe.getSize() );
        mFloatArray = new float[ cloneMe.getSize() ];
        copy( cloneMe );
    }
    
    public final int getSize()
    {
        return mFloatArray.length;
    }

	public float [] getArray() // for fast array access in a loop
	{
		return mFloatArray;
	}
    
    /**
     * The cast rounds to float precision, so a value read back may differ from the double that was
     * written.
     */
    public void setItemAt( int index, double value )
    {
        mFloatArray[ index ] = (float)value;
    }
    
    public double getItemAt( int index )
    {
        return mFloatArray[ index ];
    }


    public Object clone()
    {
        return ( new CFloatVector( this ) );
    }
	
	private float [] mFloatArray = null;

}

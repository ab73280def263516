package com.nortaro.algorithms.shared.numerics;

import java.lang.reflect.Array;
import java.util.Arrays;

public class ArrayUtil
{
	/**
	 * Deep copy of values (objects) in the src array.  Works with
	 * primitive Java objects including arrays with jagged levels
	 * of (unmixed) depth.
	 * 
	 * <p>
	 * 
	 * Does not preserve internal references, will not work with 
	 * arrays containing mixed depths of arrays, and does not 
	 * support arrays into which the type of a contained reference 
	 * (e.g. Object[] with entry o that is an instance of Integer[]) 
	 * cannot be reflectively cast properly for deep copying.
	 * 
	 * @param src Source array to be copied, can be empty; null yields null
	 * @return a deep copy of the source and its contents
	 */
	public static <T, U> T[] deepCopy( T[] src )
	{
		if( src == null )
			return null;
		
		Class<T[]> componentClass = (Class<T[]>) src.getClass().getComponentType();
		Class<T> secondLevelComponentClass = (Class<T>) componentClass.getComponentType();
		
		// A one-level array is cloned, and the elements of an object array are copied by
		// reference. An Object[] that holds itself, as in main, takes this branch.
		if( secondLevelComponentClass == null ) //not a jagged array
			return src.clone();
		
		T[] result = (T[]) Array.newInstance( componentClass, Array.getLength(src) );
	  

		for( int i = 0; i < src.length; i++ )
		{
			// Innermost primitive rows are copied element by element with arraycopy.
			if( secondLevelComponentClass.isPrimitive() )
			//could probably leverage Class.cast for something here but would need 
			//to specify the actual intended underlying class of the object somewhere
			{
				result[i] = (T) Array.newInstance( secondLevelComponentClass, Array.getLength(src[i]) );
				System.arraycopy( src[i], 0, result[i], 0, Array.getLength(src[i]) );
			}
			else
			{
				// Each deeper level is handled by one recursive call.
				result[i] = (T) deepCopy( (U[]) src[i] );
			}
	  	}
	  	return result;
	}
	
	/**
	 * Demonstration run on a three-level int array and a self-referencing Object[].
	 */
	public static void main( String[] args )
	{
		int[][][] A = new int[2][3][4];
		for( int i = 0; i < A.length; i++ )
			for( int j = 0; j < A[0].length; j++ )
				Arrays.fill( A[i][j], j );
		int[][][] B = deepCopy( A );
		Object[] selfReferencing = new Object[1];
		selfReferencing[0] = selfReferencing;
		Object[] selfReferencingCopy = deepCopy( selfReferencing );
		System.out.println( "" + B + selfReferencingCopy );
	}
	
}

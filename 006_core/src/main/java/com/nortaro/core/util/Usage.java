package com.nortaro.core.util;

public class Usage
{
	/**
	 * Prints usage block with line for each element in array provided.
	 * 
	 * @param useAr
	 */
	public static void use(String[] useAr)
	{

		// A null array throws NullPointerException; an empty one prints nothing.
		for (int i = 0; i < useAr.length; i++)
		{
			System.out.println(useAr[i]);
		}
	}
}

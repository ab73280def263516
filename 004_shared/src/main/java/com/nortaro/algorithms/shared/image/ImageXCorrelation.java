package com.nortaro.algorithms.shared.image;

/**
 * Correlates the image with a fixed 16 x 16 ring of 32 ones. Each output is the sum of the input
 * under the ring, up to 32 times the pixel scale. Input is held and summed as float.
 */
public class ImageXCorrelation {
	
	private int nRows;
	private int nColumns;

	private double[][] rtnData;
	
	private int nKRows;
	private int nKColumns;
	private float[][] wellKernel;
	
	private int nXCorRows;
	private int nXCorColumns;
	private float[][] xCorData;
	
	public ImageXCorrelation( double[][] bild )
	{
		nRows = bild.length;
		nColumns = bild[0].length;
		
		//	set up the return (filtered) data
		rtnData = new double[ nRows ][ nColumns ];
		
		//	the well kernel is 16 x 16
		nKRows  = 16;
		nKColumns = 16;
		
		//	make the well kernel
		MakeWellKernel();
		
		//	make the expanded data for the correlation
		int nRowOffset = nKRows / 2;
		int nColumnOffset = nKColumns / 2;
		
		//	expand the sizes by the kernel size
		//	this will enable the convolution to be done without
		//	out-of-bounds errors
		nXCorRows    = nRows + nKRows;
		// This adds 8 zero pixels before each axis and 8 after, so the largest read index,
		// size-1+15, stays inside the array.
		nXCorColumns = nColumns + nKColumns;
		xCorData  = new float[ nXCorRows ][ nXCorColumns ];
		
		//	fill out the XCorData array...
		for( int i = 0; i < nXCorRows; i++ )
			for( int j = 0; j < nXCorColumns; j++ )
				xCorData[i][j] = 0f;
		
		//	and put the data where it belongs
		for( int i = 0; i < nRows; i++ )
			for( int j = 0; j < nColumns; j++ )
				xCorData[i + nRowOffset][j + nColumnOffset] = (float) bild[i][j];
		
	}
	
	public double[][] doImageXCorrelation()
	{
		//	perform the correlation/convolution operation
		int nRowOffset = nKRows / 2;
		int nColumnOffset = nKColumns / 2;
		
		//	loop over all the elements in the rtnData array.
		for( int i = 0; i < nRows; i++ )
		{
			for( int j = 0; j < nColumns; j++ )
			{
				//	at this point, we're going to execute the kernel
				float outPixel = 0f;
				int indexRow = i+nRowOffset;
				int indexColumn = j+nColumnOffset;
				
				//	run the kernel across the data
				for( int m = 0; m < nKRows; m++ )
				{
					for( int n = 0; n < nKColumns; n++ )
					{
						// indexRow - nRowOffset is just i, so the window covers original rows
						// i-8..i+7. The zero padding lowers sums near the border.
						float thisPixel = xCorData[indexRow-nRowOffset+m][indexColumn-nColumnOffset+n];
						outPixel += wellKernel[m][n] * thisPixel;
					}
				}
				
				//	store the output in the rtnData array
				rtnData[i][j] = (double)outPixel;
			}
		}
		
		
		return rtnData;
	}
	
	//	make a well with a 1 pixel wide wall
	private void MakeWellKernel()
	{
		//	make a well with a 2px brim
		
		//	allocate and initialize
		wellKernel = new float[ 16 ][ 16 ];
		
		// Ones lie only in rows and columns 2..13, forming a symmetric ring.
		for( int m = 0; m < 16; m++ )
			for( int n = 0; n < 16; n++ )
				wellKernel[m][n] = 0;

		for( int n = 5; n < 11; n++)
			wellKernel[2][n] = 1;
		
		wellKernel[3][4] = 1;
		wellKernel[3][11] = 1;
		
		wellKernel[4][3] = 1;
		wellKernel[4][12] = 1;
		
		for( int n = 5; n < 11; n++ )
		{
			wellKernel[n][2] = 1;
			wellKernel[n][13] = 1;
		}
		
		wellKernel[11][3] = 1;
		wellKernel[11][12] = 1;
		
		wellKernel[12][4] = 1;
		wellKernel[12][11] = 1;
		
		for( int n = 5; n < 11; n++)
			wellKernel[13][n] = 1;
	}
	
}

package com.nortaro.algorithms.shared.image;

import com.nortaro.algorithms.shared.numerics.ArrayUtil;

/**
 * Stretches an image so that the 5th to 95th percentile of counted pixels (zero-valued pixels
 * excluded) spans a linear ramp from 0 up to just under 65536.
 */
public class ImageAutoLevel {

	private int nBins = 256;

	private int nRows;
	private int nColumns;

	private double[][] histogram;
	private double[][] rawData;
	private double[][] rtnData;


	public ImageAutoLevel( double [][] bild )
	{
		//	set up the input data
		nRows = bild.length;
		nColumns = bild[0].length;
		rawData = new double[ nRows ][ nColumns ];
		rawData = ArrayUtil.deepCopy( bild );

		//	set up the return (filtered) data
		rtnData = new double[ nRows ][ nColumns ];

		// set up the histogram data structure
		histogram = new double[2][nBins];

		//	initialize the histogram
		for( int i = 0; i < 2; i++ )
			for( int j = 0; j < nBins; j++ )
				histogram[i][j] = 0.0;
	}

	public double [][] doImageAutoLevel()
	{
		//	get the max pixel value
		int totalPixels = 0;
		double maxPixelValue = maxPixel( rawData );

		//	scale the data to the 16 bit range
		int sixteenBits = 65536;
		// Scales the brightest pixel to 65535. For example, a maximum of 4095 gives a factor of
		// about 16.0037. An image with no positive pixel makes this factor infinite or negative.
		double sf = (sixteenBits - 1) / maxPixelValue;

		rawData = scaleData( sf, rawData );

		//	get the histogram of the scaled data
		boolean bSuppressDark = true;
		boolean bSuppressBright = false;
		// Dark suppression empties bin 0, so black pixels do not count toward either percentile.
		ImageHistogram h = new ImageHistogram( rawData, nBins, bSuppressDark, bSuppressBright );
		histogram = h.doImageHistogram();

		//	count the number of registered pixels
		for( int i = 0; i < nBins; i++ )
			totalPixels += histogram[0][i];

		// For 10000 counted pixels these are 500 and 9500.
		double leftFillFactor = Math.floor( 0.05 * totalPixels );
		double rightFillFactor = Math.floor( 0.95 * totalPixels );

		boolean done = false;
		int indexLeft = 0;
		int indexRight = 0;
		// The search starts at bin 1 because bin 0 was cleared. It always stops inside the array:
		// the running sum reaches the full count, which is at least the 5% target. With no counted
		// pixels it stops at bin 1.
		int n = 1;
		double T = 0.0;
		//	find the bin where the cumulative count reaches 5%
		while( ! done )
		{
			T += histogram[0][n];
			if( T < leftFillFactor )
			{
				n++;
			}
			else
			{
				done = true;
				indexLeft = n;
			}
		}

		//	find the bin where the cumulative count exceeds 95%
		done = false;
		n = 1;
		T = 0.0;
		while( ! done )
		{
			// The last bin ends the search even if 95% is never exceeded.
			if( n == nBins-1 )
			{
				done = true;
				indexRight = n;
			}
			else
			{
				T += histogram[0][n];
				if( T > rightFillFactor )
				{
					indexRight = n;
					done = true;
				}
				else
				{
					n++;
				}
			}
		}

		//	construct the 5% .. 95% mapping table
		int nonZeroBins = indexRight - indexLeft + 1;

		//	map the abscissa values
		double [] vBins = new double[ nonZeroBins ];
		for( n = indexLeft; n <= indexRight; n++ )
		{
			vBins[ (n - indexLeft) ] = histogram[1][n];
		}

		//	map the ordinate values
		double [] fBins = new double[ nonZeroBins ];
		for( n = 0; n < nonZeroBins; n++ )
		{
			// This is integer division, so steps are truncated. With 200 mapped bins, entry 1 is
			// 65536*1/200 = 327.
			fBins[ n ] = (sixteenBits * n) / nonZeroBins;
		}

		//	Do the piecewise linear transformation, using LUTs
		double binSize = histogram[1][1] - histogram[1][0];
		int index;
		for( int rows = 0; rows < nRows; rows++ )
		{
			for( int columns = 0; columns < nColumns; columns++ )
			{
				//	find the current pixel and index (unscaled)
				double t = rawData[rows][columns];
				// binSize is the histogram bin spacing. Pixels at or beyond either end bin are
				// clamped rather than interpolated.
				index = (int)( Math.floor( t / binSize ) );

				//	if larger or smaller than the index range, skip the interpolation step
				if( index >= indexRight )
				{
					rtnData[rows][columns] = fBins[ nonZeroBins-1 ];
				}
				else if( index <= indexLeft )
				{
					rtnData[rows][columns] = 0.0;
				}
				else
				{
					//	otherwise, do a LUT/interpolation refinement
					index -= indexLeft;
					// index+1 stays in range because index is below indexRight on this path.
					sf = (fBins[index+1] - fBins[index]) / (vBins[index+1] - vBins[index]);
					rtnData[rows][columns] = fBins[index] + (t - vBins[index]) * sf;
				}
			}
		}

		return rtnData;
	}

	private double maxPixel( double[][] rawData )
	{
		int nRows = rawData.length;
		int nColumns = rawData[0].length;
		double upperBound = -1e-9;
		for( int i = 0; i < nRows; i++ )
		{
			for( int j = 0; j < nColumns; j++ )
			{
				if( rawData[i][j] > upperBound )
				{
					upperBound = rawData[i][j];
				}
			}
		}

		return upperBound;
	}

	private double[][] scaleData( double scalingFactor, double[][] rawData )
	{
		int nRows = rawData.length;
		int nColumns = rawData[0].length;

		double[][] rtnData = new double[ nRows ][ nColumns ];

		for( int i = 0; i < nRows; i++ )
			for( int j = 0; j < nColumns; j++ )
				rtnData[i][j] = scalingFactor * rawData[i][j];

		return rtnData;
	}

}

package com.nortaro.algorithms.shared.image;

import com.nortaro.algorithms.shared.numerics.ArrayUtil;

/**
 * This class is used to compute the cumulative histogram of an image array.  The
 * result is a histogram equalized version of the input image, suitable for display
 * on a screen using a linear palette.  The algorithm works as follows:
 * 
 *   - build the histogram of the image, with a large number of bins
 *   - build the cumulative histogram, scaled to the range 0..65535
 *   - re-map the array data according to the cumulative histogram
 *   - rescale the result using its minimum and maximum values
 * */

public class ImageHistEqualization
{
	//	 maximum pixel value will be set to 16 bits
	private int nBins = 65536;
	
	private int nRows;
	private int nColumns;

	private double[][] histogram;
	private double[][] rawData;
	private double[][] rtnData;
	private double[] cHistogram; //	cumulative histogram

	/**
	 *   Construct the object for creating a histogram equalized version of
	 *   the input image.
	 *   
	 *   @param bild  The image on which the histogram equalization is to be done. This
	 *                is a 2-D array of double values, with no upper bound.
	 **/
	public ImageHistEqualization( double [][] bild )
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
		
		//	set up the cumulative histogram of the data
		cHistogram = new double[ nBins ];
	}

	/**
	 * Execute the actual algorithm for doing the histogram equalization
	 * and linearization of the input data
	 **/
	public double [][] doImageHistEqualization()
	{
		//	get the histogram of the data
		boolean bSuppressDark = true;
		boolean bSuppressBright = false;
		ImageHistogram h = new ImageHistogram( rawData, nBins, bSuppressDark, bSuppressBright );
		histogram = h.doImageHistogram();
		double binSize = histogram[1][1] - histogram[1][0];
		
		//	compute the cumulative histogram
		int nPixels = 0;
		
		// Running total per bin. Bin 0 stays at 0 because dark pixels were suppressed, so the
		// darkest pixels map to 0.
		for( int m = 0; m < nBins; m++ ){
			nPixels += (int)histogram[0][m];
			cHistogram[m] = nPixels;
		}
		
		//	scale the cumulative array so that it ranges from 0.. sixteenBits
		int sixteenBits = 65536;
		double scalingFactor = sixteenBits - 1;
		// The last cumulative entry equals nPixels, so after scaling it is exactly 65535. With no
		// counted pixels the factor is left as is and every entry stays 0.
		if( nPixels > 0 )
			scalingFactor /= (double) nPixels;
		

		for( int m = 0; m < nBins; m++ )
			cHistogram[m] *= scalingFactor;

		//	build the output, equalized, image
		int index = 0;
		for( int rows = 0; rows < nRows; rows++ )
		{
			for( int columns = 0; columns < nColumns; columns++ )
			{
				// The pixel value divided by the bin size is the bin index. Values at or above
				// nBins-1 take the last cumulative entry.
				index = (int)(Math.floor( rawData[rows][columns] / binSize ));
				
				if( index >= nBins - 1 )
				{
					rtnData[rows][columns] = cHistogram[ nBins-1 ];
				}
				else
				{
					rtnData[rows][columns] = cHistogram[index];
				}
			}
		}

		//	re-normalize the pixel data
		double minPixel = sixteenBits;
		// These start outside the 0..65535 range that cHistogram was scaled into, so the first
		// pixel sets both bounds.
		double maxPixel = 0.0;

		//	find the max and min
		for( int rows = 0; rows < nRows; rows++ )
		{
			for( int columns = 0; columns < nColumns; columns++ )
			{
				if( rtnData[rows][columns] > maxPixel )
				{
					maxPixel = rtnData[rows][columns];
				}
				if( rtnData[rows][columns] < minPixel )
				{
					minPixel = rtnData[rows][columns];
				}
			}
		}
		
		//	scale the output to the range 0..61440
		scalingFactor = 61440;
		// For example, a minimum of 1000 and a maximum of 60000 give 61440/59000, about 1.0414. If
		// every output has the same value, the factor is left as is and every output becomes 0.
		if( maxPixel > minPixel )
			scalingFactor /= maxPixel - minPixel;
		
		//	renormalize the rtnData array
		for( int rows = 0; rows < nRows; rows++ )
			for( int columns = 0; columns < nColumns; columns++ )
				rtnData[rows][columns] = scalingFactor * (rtnData[rows][columns] - minPixel);

		return rtnData;
	}
}

package com.nortaro.algorithms.shared.image;

import com.nortaro.algorithms.shared.numerics.ArrayUtil;

/**
 * A class which implements a histogram function, which works on a 2-D array of data.
 * This class returns a 2-D histogram array with each channel being an array of double.
 * The first channel represents the number of the pixels in each bin; the second
 * channel is the lower bound of each of the bins.
 * 
 *  The method for using this class is as follows:
 *    <pre>
   		//	Create an histogram of the input data
 		nBins = 10;	
 		bSuppressDark = true;
 		bSuppressBright = false;
 		ImageHistogram h = new ImageHistogram( data, nBins, bSuppressDark, bSuppressBright );
 		histogram = h.doImageHistogram();
 *    </pre>
 **/
public class ImageHistogram {

	private int nBins;
	private boolean bSuppressDark;
	private boolean bSuppressSaturation;
	
	private int nRows;
	private int nColumns;

	private double[][] histogram;
	private double[][] rawData;
	
	/**
	 *   Construct the object for computing the histogram of an image.
	 *
	 *   @param bild  The image whose histogram is computed. This is a 2-D array
	 *                of double values, with no upper bound.
	 *   @param bins  The number of bins to put in the histogram 
	 *   @param suppressDark  true if the zero value is to be dropped out
	 *   @param suppressSaturation  true if the most positive value is to be dropped out
	 **/
	public ImageHistogram( double [][] bild, int bins, boolean suppressDark, boolean suppressSaturation )
	{
		//	Variables which are needed for the histogram calculation
		nBins = bins;
		bSuppressDark = suppressDark;
		bSuppressSaturation = suppressSaturation;

		//	set up the input data
		nRows = bild.length;
		nColumns = bild[0].length;
		rawData = new double[ nRows ][ nColumns ];
		rawData = ArrayUtil.deepCopy( bild );

		//	set up the return histogram data
		histogram = new double[2][nBins];

		//	initialize the histogram
		for( int i = 0; i < 2; i++ )
			for( int j = 0; j < nBins; j++ )
				histogram[i][j] = 0.0;
	}

	/**
	 * Compute the histogram
	 **/
	public double [][] doImageHistogram()
	{
		//	get the max pixel value
		double maxPixel = -1e-9;
		// Starting just below zero lets an all-zero image yield a maximum of 0.
		for( int i = 0; i < nRows; i++ )
			for( int j = 0; j < nColumns; j++ )
				if( rawData[i][j] > maxPixel )
					maxPixel = rawData[i][j];

		//	set up the histogram bins....
		double binSize = maxPixel / nBins;
		for( int i = 0; i < nBins; i++ )
			histogram[1][i] = i * binSize;

		//	put the histogram together
		for( int i = 0; i < nRows; i++)
		{
			for( int j = 0; j < nColumns; j++ )
			{
				//	find the bin that's indexed by the data
				int index = (int)(Math.floor( rawData[i][j] / binSize ));

				//	put stuff beyond the range into the last bin
				if( index > nBins - 1)
				{
					// The maximum pixel divides to exactly nBins, so it always lands here, in the
					// last bin.
					index = nBins - 1;
				}
				histogram[0][ index ] ++;
			}
		}

		// Special cases for extreme values....
		// clear the lowest bin if this flag is set
		if( bSuppressDark )
		{
			// Clearing happens after counting, so only the count row changes. The lower bounds
			// stay as computed.
			histogram[0][0] = 0;
		}
		// clear the highest bin if this flag is set
		if( bSuppressSaturation )
		{
			histogram[0][nBins - 1] = 0;
		}

		return histogram;
	}

}

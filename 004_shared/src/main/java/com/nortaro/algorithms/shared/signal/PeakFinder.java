/*
 * Locates peaks in sampled data. getLeastSquaresQuadraticFitMax smooths the data with a
 * Savitzky-Golay filter, finds the highest smoothed point in the window, and widens a band around
 * it while values stay at or above half height. It then passes that band to leastSquaresMax, which
 * fits a quadratic to the raw values and returns its vertex as a fractional index. findMaxima
 * separately scores each point against three tests and keeps those that pass all of them.
 */
package com.nortaro.algorithms.shared.signal;

import com.nortaro.algorithms.shared.numerics.SavitzkyGolay;
import com.nortaro.algorithms.shared.numerics.VectorMath;

public class PeakFinder {

	/**
	 * Locates peak maxima using a quadratic microfit and an
	 * approach to average data near each point.
	 * @param data Reflection Fluorescence to be analyzed
	 * @param beginIndex start position
	 * @param endIndex end position 
	 * @return position of maxima (a value between beginIndex and endIndex, or Double.NaN)
	 */
	public static double getLeastSquaresQuadraticFitMax(int[] data, int beginIndex, int endIndex) {
		if (beginIndex < 0) {
			throw new StringIndexOutOfBoundsException("beginIndex is less than zero: " + beginIndex);
		} else if (beginIndex >= endIndex) {
			throw new IndexOutOfBoundsException("beginIndex is larger than than endIndex.");
		} else if (data.length < endIndex) {
			throw new IndexOutOfBoundsException("endIndex is outside of array: " + endIndex);			
		}
		// The filter width is half the window, and half of that is restored at the array edges; a
		// window of 10..30 gives 10 and 5.
		final int nFilterWide = (endIndex-beginIndex)/2;
		final int nFilterWide2 = nFilterWide/2;		
		SavitzkyGolay sg702 = new  SavitzkyGolay(nFilterWide, 0, 2);		
		double[] smooth = sg702.applyFilter(data);
		if (smooth == null) {
			return Double.NaN;
		} else {
			final int nEnd =  smooth.length-1;
			// Restores raw data at both ends of the whole array, not of the window, so smoothing
			// does not alter the edge samples.
			for (int i = 0; i < nFilterWide2; i++) {
				smooth[i] = data[i];
				smooth[nEnd-i] = data[nEnd-i];
			}				
		}	
		double leftMin = Double.MAX_VALUE;
		double rightMin = Double.MAX_VALUE;
		double max = -Double.MAX_VALUE;
		int center = -1;
		for(int i = beginIndex; i < endIndex; i++) {
			double value = smooth[i];
			if(value > max) {
				max = value;				
				center = i;
			}
		}
		for(int j = center; j >= beginIndex; j--) {
			double value = smooth[j];
			if (!Double.isNaN(value) && value < leftMin) {
				leftMin = value;
			}				
		}
		for(int i = center; i < endIndex; i++) {
			double d = smooth[i];
			if (!Double.isNaN(d) && d < rightMin) {
				rightMin = d;
			}
		}
		// Half height sits midway between the maximum and the higher of the two side minima.
		final double halfHeight = (max+StrictMath.max(leftMin,rightMin))/2d; 
		int start = center;
		int end = center + 1;
		// search down left and right sides for values above half height 		
		while (start > beginIndex && smooth[start - 1] >= halfHeight) {
			start--;
		}
		while (end < endIndex && smooth[end] >= halfHeight) {
			end++;
		}
		try {		
			// A fit needs at least three points; otherwise the integer center index is returned,
			// and any fit exception yields NaN.
			if (end-start > 2) {
				return leastSquaresMax(data, start, end);
			}
		} catch (Exception e) {
			return Double.NaN;
		}
		return center;	
	}

	public static double leastSquaresMax(int[] data, int beginIndex, int endIndex) throws Exception {		
		final int nSample = endIndex-beginIndex;
		double[] y = new double[nSample];
		double[] x = new double[nSample];		
		for (int i = 0; i < nSample; i ++) {
			x[i] = beginIndex+i;
			y[i] = data[beginIndex+i];
		}
		double[] coefficients = VectorMath.polyfit(x, y, 2);
		// Takes coefficients[2] as the squared term; raw values 1,3,4,3,1 at x 0..4 give a vertex
		// of 2.0.
		return ((-((coefficients[1]))/(coefficients[2]))/2.0d);
	}
	
	
	
	
	public static double[] findMaxima(double[] x, double minPeakHeight, double[] signal) {
		// Utility method to find maximum in signal =~ x, x is expected to be normalized for level
		final int len = x.length;
		int[] com_ind = new int[len]; 
		double x1[] = new double[len-2];		
		for(int i=0; i < x1.length; i++) {
			x1[i] = x[i+1] - x[i];
		}		
		// First test: x does not fall and signal strictly rises into point i+1.
		for(int i=0; i < x1.length; i++) {
			if (x1[i] >= 0 && signal[i+1] > signal[i]) {
				com_ind[i+1] = 1;
			}
		}
		for(int i=0;i < x1.length;i++) {
			x1[i] = x[i+1] - x[i+2];
		}
		// Second test: x does not rise out of point i+1 while signal strictly rises to the next
		// point.
		for(int i=0;i < x1.length;i++) {
			if (x1[i] >= 0  && signal[i+2] > signal[i+1]) {
				com_ind[i+1] = com_ind[i+1]+1;	
			}
		}		
		for(int i=0;i < len;i++) {
			if (Math.abs(x[i]) > minPeakHeight) {
				com_ind[i]++;
			}
		}
		boolean hasMaxima = false;
		double[] maxima = new double[len];
		// Only a score of 3 keeps a point; the first and last points can reach at most 1. With x =
		// [0,2,1], signal = [0,1,2] and height 1, the result is [0,2,0].
		for(int i=0;i < len;i++) {
			if(com_ind[i] == 3) {
				maxima[i] = x[i];
				hasMaxima = true;
			}
		}
		if (!hasMaxima) {
			maxima = null;
		}
		return maxima;
	}
	
}

package com.nortaro.core.util;

import java.text.DecimalFormat;

/*
 * Computes the average and standard deviation of a number of double 
 * values. Once the values are computed, methods exist to return the 
 * computed average (mean)  and standard deviation. The values can be 
 * retrieved as a decimal value or a formatted string with 3 places 
 * after the decimal points.
 */
public class StDev {

	double []		dataAr;					// Array of values
	double			mean		= 0.0;		// Computed average
	double			stDev		= 0.0;		// Computed standard deviation
	DecimalFormat 	fmt 		= new DecimalFormat();

	/**
	 * Sets the display format to 3 places after the decimal point.
	 */
	public void Stdev(){

		fmt.setMaximumFractionDigits(3);
	}
	 
	/**
	 * Computes the average and standard deviation. The values
	 * are stored internally for later retrieval.
	 * 
	 * @param ar Array of a values
	 */
	public void computeStats(double []	ar) {
		
		double sum 			= 0.0;
		double meanDiffSum	= 0.0;
		
		
		// Keeps the caller's array itself, not a copy.
		dataAr				= ar;
		int size			= dataAr.length;

		// Compute the average
		for (int i=0; i< size; i++)
			sum += dataAr[i];

		mean	= sum / size;

		// Compute standard deviation
		double diff		= 0.0;
		for (int i=0; i< size; i++){
			diff			= dataAr[i] - mean;
			meanDiffSum		+= diff * diff;
		}
		
		// Standard deviation.
		stDev = Math.sqrt(meanDiffSum/size);
	}


	
	/**
	 * Retrieves the average value as a double value.
	 * 
	 * @return Computed average value
	 */
	public double getAverage(){
		return mean;
	}

	
	/**
	 * Retrieves the average value as String value. The average
	 * is formatted with 3 places after the decimal points. 
	 * 
	 * @return Computed average string
	 */
	public String getAverageString(){
		return fmt.format(mean);
	}


	/**
	 * Retrieves the standard deviation value as a double value.
	 * 
	 * @return calculated standard deviation value
	 */
	public double getStDev(){
		return stDev;
	}


	
	/**
	 * Retrieves the standard deviation value as String value.
	 * The standard deviation is formatted with 3 places after
	 * the decimal points.
	 * 
	 * @return Computed standard deviation string
	 */
	public String getStDevString(){
		return fmt.format(stDev);
	}
}

/*
 * Flags at most one outlier per call in an array of doubles using Grubbs' test at the 95% level.
 * calcGrubThreshold turns a squared t value, looked up by sample size, into a critical score.
 * removeOutliers then compares each value's distance from the mean, in units of spread, against
 * that score. Flags come back in a boolean array parallel to the input, reused when its length
 * matches. The three-argument form tests the whole array and keeps incoming flags, while the
 * four-argument form clears the flags, leaves out values equal to maxCycle before testing, and
 * then marks every position holding the chosen value.
 */
package com.nortaro.algorithms.shared.numerics;

public final class Grubb {

	// Squared t values, indexed by the number of data points
	private static final double [] TVALUE_95_SQUARED =              { 0,
                                                                      0,
																	  0,
																	  1458.390722,
																	  78.50358041,
																	  34.11550226,
																	  23.53245772,
																	  19.19953321,
																	  16.93434518,
																	  15.57642265,
																	  14.68834686,
																	  14.07253849,
																	  13.62685549,
																	  13.2947791,
																	  13.04131466,
																	  12.84394988,
																	  12.68848922,
																	  12.5649054,
																	  12.46554897,
																	  12.38552837,
																	  12.32057366,
																	  12.26852897,
																	  12.22676900,
																	  12.19270089,
																	  12.16578516,
																	  12.14498397,
																	  12.12926805,
																	  12.11710788,
																	  12.10900448,
																	  12.10292871,
																	  12.1009038,
																	  12.0998914,
                                                                      12.10191623,
                                                                      12.1049538,
                                                                      12.10900448,
                                                                      12.11508177,
                                                                      12.12217387,
                                                                      12.13028167,
                                                                      12.13940619,
                                                                      12.14954856,
                                                                      12.15969517,
                                                                      12.17086133,
                                                                      12.18203261,
                                                                      12.19320902,
                                                                      12.20540731,
                                                                      12.21862901,
                                                                      12.23185786,
                                                                      12.24407547,
                                                                      12.25833705,
                                                                      12.27158737,
                                                                      12.28484486,
                                                                      12.29913015,
                                                                      12.31342375,
                                                                      12.32772565,
                                                                      12.34203584,
                                                                      12.35635434,
                                                                      12.37068114,
                                                                      12.38501624,
                                                                      12.39935965,
                                                                      12.41371135,
                                                                      12.42807135,
                                                                      12.44243966,
                                                                      12.45681626,
                                                                      12.47120117,
                                                                      12.48559438,
                                                                      12.49999588,
                                                                      12.51440569,
                                                                      12.5288238,
                                                                      12.54325021,
                                                                      12.55768493,
                                                                      12.57109602,
                                                                      12.58451427,
                                                                      12.5989727,
                                                                      12.61343943,
                                                                      12.62791446,
                                                                      12.64032824,
                                                                      12.65481868,
                                                                      12.66931743,
                                                                      12.68175154,
                                                                      12.6962657,
                                                                      12.70871302,
                                                                      12.7232426,
                                                                      12.73570313,
                                                                      12.75024813,
                                                                      12.76272187,
                                                                      12.77520172,
                                                                      12.78976924,
                                                                      12.8022623,
                                                                      12.81476146,
                                                                      12.82726671,
                                                                      12.84186389,
                                                                      12.85438236,
                                                                      12.86690692,
                                                                      12.87943759,
                                                                      12.89197436,
                                                                      12.90451722,
                                                                      12.91706618,
                                                                      12.92962124,
                                                                      12.9421824,
                                                                      12.9526547
                                                                      };

	/**
	 * Calculates the Grubb's maximum threshold for a given number of data points
	 * by using a Student's t-distribution with alpha = 0.05.
	 *
	 * @param count number of data points
	 * @return Grubbs maximum threshold
	 */
	public static double calcGrubThreshold( int count ) {
		// The table index is the sample size, and only 3 to 99 give a nonzero entry; a count
		// outside 0..99 throws ArrayIndexOutOfBoundsException, so callers check the range first.
		double sqtval = TVALUE_95_SQUARED[ count ];
		// Computes G = (n-1)*sqrt(t²/(n*(n-2+t²))), where Math is this package's class that calls
		// StrictMath. For n = 10 and t² = 15.5764: 15.5764/(10*23.5764) ≈ 0.06607, whose square
		// root ≈ 0.2570, times 9 ≈ 2.313. For n = 2 the entry is 0, so the ratio is 0/0 and the
		// result is NaN.
		return (count - 1) * Math.sqrt(sqtval / (count * (count -2 +sqtval) ) );
	}

	/**
	 * Prints one row per argument showing whether it is flagged with no minimum distance and with
	 * a minimum of 0.25; with fewer than three arguments every row shows N.
	 */
	public static void main(String args[]) {
		double numbers[] = new double[args.length];

		try {
			for(int i = 0;i < args.length;i++) {
				numbers[i] = Double.parseDouble(args[i]);
			}
		} catch(NumberFormatException nfe) {
			System.err.println("Invalid number encountered on command line");
			// Exits with status 0 even on bad input, once the message has gone to standard error.
			System.exit(0);
		}

		// Both calls only read the same array, and each gets its own new flag array because none
		// is passed in.
		boolean outliersGrubbOnly[] = Grubb.removeOutliers(numbers,0);
		boolean outliersWithThreshold[] = Grubb.removeOutliers(numbers, .25);

		System.out.println("Outlier (Grubb only) | Outlier (Grubb + 0.25 threshold) | Number");
		for(int i = 0;i < numbers.length;++i) {
			System.out.print((outliersGrubbOnly[i]?"          Y          | ":"          N          | "));
            System.out.println((outliersWithThreshold[i]?"               Y                 | ":"               N                 | ") + numbers[i]);
		}
	}

	/**
	 * Passing null makes the three-argument form allocate a fresh all-false flag array.
	 */
	public static boolean [] removeOutliers (final double [] numbers, double minDiff) {
		return removeOutliers(numbers,minDiff,null);
	}

	/**
	 * Flags at most one value per call. A passed-in array of matching length is reused and
	 * returned, and flags already set in it are kept whatever the test finds.
	 */
	public static boolean[] removeOutliers(final double numbers[], double minDiff, boolean [] isOutlier) {
		if (numbers == null) {
			return null;
		}
        
        int count = numbers.length;
        // A null or wrongly sized flag array is replaced, so callers must use the returned array
        // rather than the one they passed.
        if (isOutlier == null || isOutlier.length != count) {
        	isOutlier = new boolean[numbers.length];
        }
        // Below three points, or past the table's end, no test is made and every flag stays as
        // it came in.
        if (count < 3 || count >= TVALUE_95_SQUARED.length){
            return isOutlier; //if you cannot use Grubbs, you want all data points
        }
        // Mean and spread come from the full array, including the value under test.
        double mean = VectorMath.avg(numbers);
        double stdev = VectorMath.stddev(numbers);
        int indexToRemove = -1;
		// maxGrubb starts at the critical value, so a value is picked only if its score exceeds
		// it; after that it tracks the largest score seen.
		double maxGrubb = calcGrubThreshold( count );
        for(int i = 0;i < count;++i) {
        	// The score is the absolute distance from the mean divided by the spread from
        	// VectorMath.stddev.
        	double grubbX = Math.abs(mean - numbers[i])/stdev;
        	if (grubbX > maxGrubb) {
        		indexToRemove = i;
        		maxGrubb = grubbX;
        	}
        	else if (grubbX == maxGrubb) {
        		indexToRemove = -1;      //Handles 2-way tie
        	}
        }
        // Besides passing the test, the picked value must lie more than minDiff from the mean in
        // absolute terms; with minDiff 0, any nonzero distance passes.
        if (indexToRemove >= 0 && Math.abs(numbers[indexToRemove] - mean) > minDiff) {
			isOutlier[indexToRemove] = true;
        }
        return isOutlier;
	}
    //returns isOutliers
	public static boolean[] removeOutliers (final double values[],double minDist, boolean [] isOutlier, double maxCycle){
		if (values == null) {
			return null;
		}
		int count = values.length;
		if (isOutlier == null || isOutlier.length != count) {
			isOutlier = new boolean[count];
		}
		//Set all to false. Attempting to reuse isOutlier
		for (int i=0;i<count;i++){
			isOutlier[i] = false;
		}

		// Arrays of 3 to 100 values are tested; outside that range every flag comes back false.
		if (count <= 100 && count >=3) {
			//count equals number of replications
			/////////////////////////////
			//Checks for maxcycle
			////////////////////////////
			//step 1: Check if maxcycle exists in the list
            int numMaxCycleValues = 0;
            for (int i=0;i<values.length;i++){
            	if (values[i] == maxCycle){
            		numMaxCycleValues+=1;
            	}
            }
	        // Integer division makes this a strict majority. With 5 values, 3 equal to maxCycle
	        // return all false, while with 4 values, 2 equal to maxCycle go on with 2 good values.
	        if (numMaxCycleValues>count/2){  //if majority are maxcycle values
	            return isOutlier;
	        }
            int numGoodValues = 0;
            numGoodValues=count-numMaxCycleValues;
            // Only 100 values with none equal to maxCycle reach this, since the table stops at
            // index 99; all flags stay false.
            if (numGoodValues >= TVALUE_95_SQUARED.length) {
                return isOutlier;
            }
            // Copies the values other than maxCycle in their original order; because == is used, a
            // NaN maxCycle matches nothing.
            double[] noMaxCycleValues = new double[numGoodValues];
            int ind=0;
            for (int i=0;i<values.length;i++)
            {
		        if (values[i] != maxCycle){
                    noMaxCycleValues[ind]=values[i];
                    ind+=1;
                } // noMaxCycleValues now contain valid value list.
            }

			double mean = VectorMath.avg(noMaxCycleValues);
			double stdev = VectorMath.stddev(noMaxCycleValues);
			int indexToRemove = -1;
			// With only 2 good values the table entry is 0 and the threshold is NaN, so no score
			// compares greater and nothing is flagged.
			double maxGrubb = calcGrubThreshold(numGoodValues);
			// There is no tie handling here: the first value with the largest score is kept, since
			// later equal scores fail the strict comparison.
			for(int i = 0;i < numGoodValues;++i) {
				double grubbX = Math.abs(mean - noMaxCycleValues[i])/stdev;
				if (grubbX > maxGrubb) {
					indexToRemove = i;
					maxGrubb = grubbX;
				}
			}
			//Need to compare with original values array, and set isOutlier to true if it matches
			if (indexToRemove >= 0 && Math.abs(noMaxCycleValues[indexToRemove] - mean) > minDist) {
				// Positions in noMaxCycleValues differ from those in values, so the flag is placed
				// by matching the value itself; every position holding an equal value is flagged.
				for (int i=0;i<count;i++){
					if (values[i]==noMaxCycleValues[indexToRemove]){
						isOutlier[i] = true;
					}
				}
			}
		}
		// This is the reused array when its length matched, otherwise a new one.
		return isOutlier;
	}
}

/*
 * Finds melt-curve peaks by running one or two MarkDissociationPeaks analyses and condenses their
 * score reports into one 3-by-5 report. With only raw fluorescence, the raw analysis runs and its
 * peaks are filtered by grade. With normalized data, the normalized analysis runs first; unless
 * that analysis asks to skip merging, the raw analysis also runs, and only normalized peaks that
 * lie within peakAlignmentFactor*dT of some raw peak are kept. Those peaks are then re-sorted by
 * height, regraded against the tallest and filtered. Call the constructor, then DoAnalysis, and
 * only then the getters; before that they return null arrays, a zero report and a zero sigma.
 */
package com.nortaro.algorithms.sds.dissociation;

import com.nortaro.algorithms.sds.analysis.services.IParameterMap;

public class FindDissociationPeaks {

    private static final String Build = " 1.7.14";
    private static final String Version = "FindDissociationPeaks Version";
    
	public static final String thisVersion = Version + Build;	
    
	private MarkDissociationPeaks rawDissociation; 
    private MarkDissociationPeaks normDissociation;
    
    boolean bRawDataOnly;
    private int errorCode = 0;
    /**
     * Row 0 holds peak positions, row 1 peak heights and row 2 grades, with one column per peak
     * packed from the left and unused columns set to zero.
     */
    private double[][] report = new double[3][5];
    private double[][] normReport;
    private double[][] rawReport;
    /**
     * Holds the normalized peaks that matched a raw peak. At most five can match, so only the
     * first five columns ever receive values.
     */
    private double[][] mergeReport = new double[3][10];
    float wellQA;
    /**
     * The grade cutoff is taken from the analyzer in the constructor, and the analyzers' own
     * cutoff is then set to 0 so that the filtering happens here instead.
     */
    private float fractionalDetectablePeak;
	private int spectralNoiseThreshold;
	private float peakAlignmentFactor;
   
  
    double[] eTemperature;
    double[] eDerivatives;
    double[] eFluorescence;
   
    private boolean bSkipMerge;
    
	/**
	 * Returns 0 on success, or the error code of whichever analysis failed last. The report array
	 * is reused, so each path clears it before refilling it.
	 */
	public int DoAnalysis()
	{
		
		if (bRawDataOnly)
		{
			errorCode = rawDissociation.DoAnalysis();
			if (errorCode == 0)
			{
				wellQA = rawDissociation.getSSigma();
				// clean up the report to match the final normalized report
				int indexReport = 0;
				double[][] thisMergeReport = rawDissociation.getScoreReport();
				for (int i = 0; i < 3; i++)
					for (int j = 0; j < 5; j++)
					{
						report[i][j] = 0.0;
					}
				// Only the first five score columns are scanned. For example, grades {100, 0.05,
				// 40, 0, 0} with a cutoff of 0.1 keep columns 0 and 2 as report columns 0 and 1.
				for (int i = 0; i < 5; i++)
				{
					if (thisMergeReport[2][i] > fractionalDetectablePeak)
					{
						report[0][indexReport] = thisMergeReport[0][i];
						report[1][indexReport] = thisMergeReport[1][i];
						report[2][indexReport] = thisMergeReport[2][i];
						indexReport++;

					}
				}
				eTemperature = rawDissociation.getTemperature();
				eDerivatives = rawDissociation.getDerivatives();
				eFluorescence = rawDissociation.getEFluorescence();
			}
			else
			{
				// On failure, the result arrays keep whatever a previous call left in them, or
				// null.
				int error = rawDissociation.getErrorCode();
				System.out.println("Analysis error return code = " + error);
			}
		}
		else
		{
	//
	// ***  Begin normalized algorithm
	// 
			
		
		errorCode = normDissociation.DoAnalysis();
		// The skip flag is read before the error check, so it reflects the analyzer even when the
		// analysis failed.
		bSkipMerge = normDissociation.isBSkipMerge();			
		if (errorCode == 0)
		{
			for (int i = 0; i < 3; i++)
				for (int j = 0; j < 10; j++)
				{
					mergeReport[i][j] = 0.0;
				}
 
			// dT scales the alignment tolerance used in the matching loop below.
			float dT = normDissociation.getDT();
			wellQA = normDissociation.getSSigma();
			normReport = normDissociation.getScoreReport();
			eTemperature = normDissociation.getTemperature();
			eDerivatives = normDissociation.getDerivatives();
			eFluorescence = normDissociation.getEFluorescence();
			if (bSkipMerge)
			{
				// clean up the report to match the final normalized report
				int indexReport = 0;
				for (int i = 0; i < 3; i++)
					for (int j = 0; j < 5; j++)
					{
						report[i][j] = 0.0;
					}
				for (int i = 0; i < 5; i++)
				{
					if (normReport[2][i] > fractionalDetectablePeak)
					{
						report[0][indexReport] = normReport[0][i];
						report[1][indexReport] = normReport[1][i];
						report[2][indexReport] = normReport[2][i];
						indexReport++;

					}
				}

			}
			else
			{
	// 
	// ***  Begin raw  algorithm
	// 
	
			errorCode = rawDissociation.DoAnalysis();
			// The raw result overwrites errorCode, so a raw failure fails the whole call even
			// though the normalized arrays are already set.
			if (errorCode == 0)
			{
	
				rawReport = rawDissociation.getScoreReport();
				
				int nNormPeaks = 5;
				int nRawPeaks = 5;
				int indexMerge = 0;
				for (int i = 0; i < nNormPeaks; i++)
				{
					// A position of 0.0 marks an empty slot in both reports.
					if (normReport[0][i] != 0.0)
					{
						for (int j = 0; j < nRawPeaks; j++)
						{
							if (rawReport[0][j] != 0.0)
							{
								// With peakAlignmentFactor 1.5 and dT 0.2, the peaks must lie less
								// than 0.3 apart. The normalized values are the ones copied, and
								// the break adds each normalized peak at most once.
								if (Math.abs(normReport[0][i] - rawReport[0][j]) < peakAlignmentFactor*dT)
								{
									mergeReport[0][indexMerge] = normReport[0][i];
									mergeReport[1][indexMerge] = normReport[1][i];
									mergeReport[2][indexMerge] = normReport[2][i];
									indexMerge++;
									break;
								}
							}
						}
					}
				}
				
				int nMergePeaks = indexMerge;
				for (int i = 0; i < 3; i++)
					for (int j = 0; j < 5; j++)
					{
						report[i][j] = 0.0;
					}
				int indexReport = 0;
				for (int i = 0; i < nMergePeaks; i++)
				{
					// Drops an entry whose position equals the previous reported position; only
					// adjacent repeats are caught.
					if (mergeReport[0][i] != 0.0 && (indexReport == 0 || mergeReport[0][i] != report[0][indexReport - 1]))
					{
						report[0][indexReport] = mergeReport[0][i];
						report[1][indexReport] = mergeReport[1][i];
						report[2][indexReport] = mergeReport[2][i];
						indexReport++;	
					}
				}		
				nMergePeaks = indexReport;
				// With zero or one merged peak, the report keeps the normalized grade unchanged
				// and no cutoff is applied.
				if (nMergePeaks > 1)
				{
					double peaks[] = new double[nMergePeaks];
					for (int i = 0; i < nMergePeaks; i++)
						peaks[i] = report[1][i];
	
					// sort peak heights in descending order
					for (int i = nMergePeaks - 1; i > 0; i--)
					{
						// A bubble sort orders only the heights in descending order; the columns
						// are matched back to them by equal height below.
						for (int j = 0; j < i; j++)
						{
							if (peaks[j] < peaks[j+1])
							{  // exchange
								double temp = peaks[j+1];
								peaks[j+1] = peaks[j];
								peaks[j] = temp;
							}
						}
					}
					for (int i = 0; i < 3; i++)
						for (int j = 0; j < 10; j++)
						{
							mergeReport[i][j] = 0.0;
						}
					for (int i = 0; i < nMergePeaks; i++)
					{
						for (int j = 0; j < nMergePeaks; j++)
						{
							if (peaks[i] == report[1][j])
							{
								mergeReport[0][i] = report[0][j];
								mergeReport[1][i] = report[1][j];
								// grade relative to the highest peak
						        if (i == 0)
						        	mergeReport[2][i] = 100.0;
						        else
						        {
									// For example, heights 8 and 2 give grades 100 and 25.
									mergeReport[2][i] = 100.0 * (report[1][j]/mergeReport[1][0]);
						        }
							}
						}
					}
					for (int i = 0; i < 3; i++)
						for (int j = 0; j < 5; j++)
						{
							report[i][j] = 0.0;
						}
					indexReport = 0;
					for (int i = 0; i < nMergePeaks; i++)
					{
						// The cutoff is applied to the regraded percentages, so it is measured
						// against the tallest peak rather than the analyzer's grades.
						if (mergeReport[2][i] > fractionalDetectablePeak)
						{
							report[0][indexReport] = mergeReport[0][i];
							report[1][indexReport] = mergeReport[1][i];
							report[2][indexReport] = mergeReport[2][i];
							indexReport++;	
						}
					}			
				}
			}
			else
			{
				int error = rawDissociation.getErrorCode();
				System.out.println("Analysis error return code = " + error);
			}
	// 
	// ***  End raw algorithm
	// 
			}
		}
	//
	// ***  End normalized algorithm
	// 
		else	// check errors
		{
			int error = normDissociation.getErrorCode();
			System.out.println("Analysis error return code = " + error);
		}
		}

	return errorCode;		

	}

    /**
     * The getters return the fields themselves; report is the same array instance on every call
     * and is overwritten by the next DoAnalysis.
     */
    public double[] getDerivatives() {
    	return eDerivatives;
    }

    public int getErrorCode() {
    	return errorCode;
    }

    public double[] getTemperature() {
    	return eTemperature;
    	}
    public double[][] getScoreReport() {
    	return report;
    }

	public float getSSigma() {
		return wellQA;
	}


    /**
     * A null normFluorescence selects the raw-only path; otherwise both analyzers are built over
     * the same temperatures and parameters. peakAlignmentFactor is only read in the merge path.
     */
    public FindDissociationPeaks(double [] rawFluorescence, double [] normFluorescence, double[] temperature, IParameterMap<Object> runParams, IParameterMap<Object> algParams)
    {
      
        if(normFluorescence==null)
        {
        	
        	rawDissociation = new MarkDissociationPeaks(rawFluorescence, temperature, runParams, algParams);
            fractionalDetectablePeak = rawDissociation.getFractionalDetectablePeak();
    			rawDissociation.setFractionalDetectablePeak(0);
    			spectralNoiseThreshold = rawDissociation.getSpectralNoiseThreshold();
            bRawDataOnly = true;
        }
        else
        {
        	rawDissociation = new MarkDissociationPeaks(rawFluorescence, temperature, runParams, algParams);
        	normDissociation = new MarkDissociationPeaks(normFluorescence, temperature, runParams, algParams);
            fractionalDetectablePeak = normDissociation.getFractionalDetectablePeak();
    			normDissociation.setFractionalDetectablePeak(0);
    			peakAlignmentFactor = normDissociation.getPeakAlignmentFactor();
    			rawDissociation.setFractionalDetectablePeak(0);
    			spectralNoiseThreshold = normDissociation.getSpectralNoiseThreshold();
    			// In merge mode the raw analyzer runs with twice the normalized noise threshold,
    			// for example 600 when the normalized threshold is 300.
    			rawDissociation.setSpectralNoiseThreshold(2*spectralNoiseThreshold);
            bRawDataOnly = false;
        }
    }
   
    public double[] getEFluorescence() {
		return eFluorescence;
	}
    public static String getThisVersion() {
   	 return thisVersion;
   }
}

package com.nortaro.sds.experiment.genotyping.jazz;

import com.nortaro.sds.experiment.genotyping.AbstractGenotypingModule;
import com.nortaro.sds.platform.util.Distribution;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * This class performs SNP calling by clustering the wells by angle.
 **/
public class AutoSNPCaller extends AbstractGenotypingModule {

    // Constants identifying the name and version
    
    public static final String ALGORITHM_NAME = "SDS Autocaller";
    public static final String ALGORITHM_VERSION = "1.0.0.0";
    
    // Keys for the parameter map 
    
    public static final String PARAM_PRUNE = "prune";
    public static final String PARAM_BOUNDARY = "boundary";
    public static final String PARAM_NOISE = "noise";
    public static final String PARAM_SEPARATION = "separation";
    public static final String PARAM_CONFIDENCE = "confidence";
    
    // Default values for parameters
    
    private static final Map DEFAULT_PARAMETER_MAP = new HashMap(); static {
        
        DEFAULT_PARAMETER_MAP.put(PARAM_PRUNE, Boolean.TRUE);
        DEFAULT_PARAMETER_MAP.put(PARAM_BOUNDARY, new Float(3.5));
        DEFAULT_PARAMETER_MAP.put(PARAM_NOISE, new Float(0.2));
        DEFAULT_PARAMETER_MAP.put(PARAM_SEPARATION, new Float(0.14));
        DEFAULT_PARAMETER_MAP.put(PARAM_CONFIDENCE, new Float(Distribution.NINETYNINE));
        
    } // static 

    public String getAlgorithmName() {
        return ALGORITHM_NAME;
    } // getAlgorithmName() 

    public String getAlgorithmVersion() {
        return ALGORITHM_VERSION;
    } // getAlgorithmVersion() 

    /**
     * Any Number is accepted here, so Float defaults and other numeric overrides both work; a
     * value of another type throws ClassCastException.
     */
    public double getBoundary() {
        return ((Number)getParameterValue(PARAM_BOUNDARY)).doubleValue();
    }

    public double getNoise() {
        return ((Number)getParameterValue(PARAM_NOISE)).doubleValue();
    }
    
    public boolean isPrune() {
        return ((Boolean)getParameterValue(PARAM_PRUNE)).booleanValue();
    }
    
    public float getSNPConfidence() {
        return ((Number)getParameterValue(PARAM_CONFIDENCE)).floatValue();
    }

    public double getSeparation() {
        return ((Number)getParameterValue(PARAM_SEPARATION)).doubleValue();
    }

    /** 
     * @param RnX    true relative intensity values on the x-axis
     * @param RnY    true relative intensity values on the y-axis
     * @param Rref   reference intensity values
     * @param use    use this in the caller?
     * @param call   current calls; wells with call 20 are skipped
     */
    public static ArrayList buildClusterArrayList(
    		float[] RnX, float[] RnY, float[] Rref, 
    		boolean[] use, int[] call) {
    	
    	ArrayList theClusterItems = new ArrayList();
    	
    	// use and call must be at least as long as RnX, and so must Rref when it is non-null.
    	for (int i = 0; i < RnX.length; i++) {
    		if (use[i] && (call[i] != OUTLIER)) {
    			ClusterItem cItem = new ClusterItem(i, RnX[i], RnY[i], call[i]);
    			// Without reference data every well gets reference intensity 1.
    			cItem.setRefIntensity(Rref == null ? 1d : Rref[i]);
    			theClusterItems.add(cItem); 
    		}
    	}
    	
    	return theClusterItems;
    }

    /** 
     * @param theClusterItems 
     * @param call   results come back here, maybe -1 for unknown
     * @param confidence amount of confidence that the user has in the call  
     */
    public static void extractArrayListResults(
    		ArrayList theClusterItems, int[] call, float[] confidence) {
    	
    	// Writes by well index, so wells left out when building the list (use false or call 20)
    	// keep whatever call and confidence they already had.
    	for (int i= theClusterItems.size()-1; i >= 0; i--) {
			ClusterItem theClusterItem = (ClusterItem)theClusterItems.get(i);
			call[theClusterItem.getWellIndex()]  = theClusterItem.getADClassification(); 
			confidence[theClusterItem.getWellIndex()] = (float)theClusterItem.getConfidenceValue();  
    	}
    }

    
    /**
     * Analyze the given data and write the genotyping calls and confidences into the given
     * arrays. Returns -1 if the wells could not be called, 0 otherwise.
     * 
     * @param RnX        X ROX-normalized data.
     * @param RnY        Y ROX-normalized data.
     * @param Rref       reference intensity values, or null
     * @param use		use this data for clustering?  true -> use it, false -> dont
     * @param call		array to put the calls in 
     * @param confidence	array to put the call confidences in
     */
	public int analyze(float[] RnX, float[] RnY, float[] Rref, boolean[] use, int[] call, float[] confidence) {

		// call and confidence are written only by the final extract, so every -1 return leaves
		// both arrays untouched.
		ArrayList theClusterItems = buildClusterArrayList(RnX, RnY, Rref, use, call); 

		JakeClusterInfo theClusterInfo = new JakeClusterInfo();
    	
		JazzPlotPoint theOffset = new JazzPlotPoint(0.0f, 0.0f);
		JazzPlotPoint theScale = new JazzPlotPoint(1.0f, 1.0f);
    	
		// Empty input skips all work and still returns 0.
		if (RnX.length > 0) {
			
			theClusterInfo.initialize(theClusterItems);
			
			// deal with any special omitted wells like user specified omits or wells
			// with bad x-y values
			for (int index = theClusterItems.size() - 1; index >= 0; index--) {

				ClusterItem theClusterItem =(ClusterItem)theClusterItems.get(index);
				theClusterItem.setClusterInfo(theClusterInfo);		
			}
			// Omitted wells stay out of clustering and rejoin only on success, just before results
			// are extracted.
			ArrayList omitList = theClusterInfo.removeOmits();
			theClusterInfo.turnOnScaling();
			
			for (int index = theClusterItems.size() - 1; index >= 0; index--) {

				ClusterItem theClusterItem =(ClusterItem)theClusterItems.get(index);
				theClusterItem.setAmplitude();
			}
			
			theScale = theClusterInfo.getScaleFactor();
			JazzPlotPoint theScalarNTCMean = theClusterInfo.calcNTCMean(theScale);
			
			// NTC deviation is scalar: it is measured from the origin, not the NTC center
			NTCFinder.scalarNTCDeviation(theClusterItems, theOffset, theScale);

			// Angles and amplitudes are recomputed below, after the origin is moved to the NTC
			// mean.
			JazzPlotPoint JakeOrigin = new JazzPlotPoint(theScalarNTCMean.getX(), theScalarNTCMean.getY());
			theClusterInfo.setJakeOrigin(JakeOrigin);
			
			for (int index = theClusterItems.size() - 1; index >= 0; index--) {

				ClusterItem theClusterItem =(ClusterItem)theClusterItems.get(index);
				theClusterItem.setAngle();
				theClusterItem.setAmplitude();
			}
			
			// sort the cluster list by angle so we can check for NTC angle gap
			ClusterAlgorithm.sortClusterArrayList(theClusterItems);
			
			ArrayList NTCArrayList = theClusterInfo.removeNTCs();
			ArrayList lowIntensityList = theClusterInfo.amplitudeFilter();

			if (theClusterItems.size() == 0) {
				theClusterItems.addAll(NTCArrayList);
				theClusterItems.addAll(lowIntensityList);
				return -1;
			}
				
			// Three clusters cannot be formed from fewer than three wells.
			if (theClusterItems.size() < 3) {
				theClusterItems.addAll(NTCArrayList);
				theClusterItems.addAll(lowIntensityList);
				return -1;
			}

			theClusterInfo.setInitialClusterAngle();
			
			int iterations = 10;
		
			for (int i = 0; i < iterations; i++) {
				theClusterInfo.adjustGap();
			}
			
			// Do the AutoCall with the given parameters...
			float snpConfidence = getSNPConfidence();

			// The first argument is fixed at 384 whatever the number of wells; the second is the
			// confidence parameter, 99 by default.
			double tValue = Distribution.getTValue(384, snpConfidence);
			
			theScale = theClusterInfo.getScaleFactor();
			ArrayList cluster1 = theClusterInfo.getArrayListByAssign(1);
			ArrayList cluster2 = theClusterInfo.getArrayListByAssign(2);
			ArrayList cluster3 = theClusterInfo.getArrayListByAssign(3);

			int cluster1Size = cluster1.size();
			int cluster2Size = cluster2.size();
			int cluster3Size = cluster3.size();
			
			// every cluster needs at least one well
			if ((cluster1Size * cluster2Size * cluster3Size) == 0) {

				theClusterItems.addAll(NTCArrayList);
				theClusterItems.addAll(lowIntensityList);
				return -1;

			}

			// a homozygous cluster with only one well next to a large heterozygous cluster
			if (   ((cluster1Size == 1) && (cluster2Size > (2*cluster3Size)) )
				|| ((cluster3Size == 1) && (cluster2Size > (2*cluster1Size)) ) ){

				theClusterItems.addAll(NTCArrayList);
				theClusterItems.addAll(lowIntensityList);
				return -1;

			} // if the cluster1Size or cluster3Size are equal to one...

			// clusters too close to each other by median angle
			if (   ((theClusterInfo.getMedianAngle(2) - theClusterInfo.getMedianAngle(1)) < 0.17)
			    || ((theClusterInfo.getMedianAngle(3) - theClusterInfo.getMedianAngle(2)) < 0.17)) {

				theClusterItems.addAll(NTCArrayList);
				theClusterItems.addAll(lowIntensityList);
				return -1;

			}

			// Now we are discounting NTCs...
			double boundary = getBoundary(); 
			// Gap outliers are removed before mean outliers, both at the same thresholds as the
			// second pass below.
			theClusterInfo.removeOutliersFromGap(tValue / 2.0);
			theClusterInfo.removeOutliersFromMean(boundary);

			// Give up if there are not at least three points left.
			if (theClusterItems.size() < 3){

				theClusterItems.addAll(NTCArrayList);
				theClusterItems.addAll(lowIntensityList);
				return -1;

			}

			// put the low intensity wells back without removing the NTCs
			theClusterItems.addAll(lowIntensityList);
		
			double noise = getNoise();

			for (int i = 0; i < 10; i++) {
				theClusterInfo.adjustGap();
			}
			double theStdDev = theClusterInfo.findPooledStdDev();
	
			theClusterInfo.removeOutliersFromGap(tValue / 2.0);
			theClusterInfo.removeOutliersFromMean(boundary);
				
			for (int index = 1; index <= 3; index++) {
					
				// Gives up on the first cluster whose outlier share exceeds noise (0.2 by
				// default).
				if (theClusterInfo.clusterOutlierPercentage(index) > noise ) {

					// Mark the clusters as no calls again.
					theClusterItems.addAll(NTCArrayList);
					for (int i= theClusterItems.size()-1; i >= 0; i--) {
						ClusterItem theClusterItem = (ClusterItem)theClusterItems.get(i);
						theClusterItem.setADClassification(UNDETERMINED); 
					}
					theClusterItems.addAll(NTCArrayList);
					return -1;

				} // if clusterOutliers > noise
				
			} // for index=1 to 3
			
			theClusterInfo.amplitudeFilter(1);
			theClusterInfo.amplitudeFilter(2);
			theClusterInfo.amplitudeFilter(3);
			
			boolean prune = isPrune();

			if (prune) {
				
		
				if (!pruneCluster(theClusterInfo, theOffset, theScale, 5.0, 1)) {
					theClusterItems.addAll(NTCArrayList);
					return -1;
				}

				if (!pruneCluster(theClusterInfo, theOffset, theScale, 5.0, 2)) {
					theClusterItems.addAll(NTCArrayList);
					return -1;
				}

				if (!pruneCluster(theClusterInfo, theOffset, theScale, 5.0, 3)) {
					theClusterItems.addAll(NTCArrayList);
					return -1;
				}

			}
			
			double separation = getSeparation();
	        // Uses cluster angles, not the median angles checked earlier, against separation (0.14
	        // by default).
	        if ((theClusterInfo.getClusterAngle(2) - theClusterInfo.getClusterAngle(1)) < separation || 
	        		(theClusterInfo.getClusterAngle(3) - theClusterInfo.getClusterAngle(2)) < separation) {

				theClusterItems.addAll(NTCArrayList);
				return -1;
			}

			if (!theClusterInfo.doADClassification())  {

				theClusterItems.addAll(NTCArrayList);
				return -1;
			}

			theClusterItems.addAll(NTCArrayList);
			theClusterItems.addAll(omitList);
			theClusterInfo.calculateConfidence();
			
			extractArrayListResults(theClusterItems, call, confidence);
			
		} // if (RnX.length > 0) 

		return 0;

	} // analyze 
	
	public static double averageScaledAmplitude(ArrayList theClusterItems, JazzPlotPoint theOrigin, JazzPlotPoint theExtent) { 

		double amplitudes = 0.0;
		double amplitude = 0.0;
		
		for (int index = 0; index < theClusterItems.size(); index++) {

			ClusterItem theClusterItem = (ClusterItem)theClusterItems.get(index);
			amplitude = theClusterItem.getAmplitude();
			amplitudes += amplitude;
		}

		// Only reached with at least three wells from pruneCluster; an empty list would give
		// 0.0/0, which is NaN.
		return amplitudes / theClusterItems.size();

	}

	// Marks the low amplitude wells of a cluster that are separated from the rest by a large gap
	public static boolean pruneCluster(JakeClusterInfo theClusterInfo,
			JazzPlotPoint theOrigin, JazzPlotPoint theExtent, double numOfSTD, int theClusterAssignment) {
		
		ArrayList theClusterItems = theClusterInfo.getArrayListByAssign(theClusterAssignment);
		
		ClusterAlgorithm.sortClusterArrayListByAmplitude(theClusterItems);
		
		int theClusterItemsSize = theClusterItems.size();
		int differenceSize = theClusterItemsSize - 1;

		// An empty cluster has nothing to prune and passes.
		if (differenceSize < 0)	return true;

		// A one-well homozygous cluster passes only if it is at least 0.17 from cluster 2; a
		// one-well cluster 2 fails; other assignments fall through and pass.
		if (differenceSize == 0){

			switch (theClusterAssignment) {

				case 1:
	
					return ((theClusterInfo.getClusterAngle(2) - theClusterInfo.getClusterAngle(1)) >= 0.17);
	
				case 2:
	
					return false;
	
				case 3:
		
					return ((theClusterInfo.getClusterAngle(3) - theClusterInfo.getClusterAngle(2)) >= 0.17);
					
			} // switch

		} // if differenceSize == 0

		if (differenceSize == 1) {

			// A two-well cluster 2 always fails.
			if (theClusterAssignment == 2) return false;
			
			double thePooledStdDev = theClusterInfo.findPooledStdDev();
			ClusterItem theClusterItem1 = (ClusterItem)theClusterItems.get(0);
			ClusterItem theClusterItem2 = (ClusterItem)theClusterItems.get(1);
			double magnitudeDifference =
				Math.abs(theClusterItem2.getAmplitude() - theClusterItem1.getAmplitude());
	
			// With two wells, the first in amplitude order moves to assignment 0 when the gap
			// exceeds five pooled standard deviations.
			if (magnitudeDifference > (5.0 *thePooledStdDev))
				theClusterItem1.setClusterAssignment(0);
	
			return true;
	
		} //if (differenceSize == 1) 
		
		if (differenceSize < 2) return true;

		double averageAmplitude = averageScaledAmplitude(theClusterItems, theOrigin, theExtent);

		double[] theClusterItemsDifference = new double[differenceSize];

		double sum = 0.0;

		// Differences are between neighbours in the order from sortClusterArrayListByAmplitude.
		for (int index = 0; index < differenceSize; index++) {

			ClusterItem theClusterItem = (ClusterItem)theClusterItems.get(index);
			ClusterItem theClusterItemNext = (ClusterItem)theClusterItems.get(index + 1);
			double difference = theClusterItemNext.getAmplitude() - theClusterItem.getAmplitude(); 
			theClusterItemsDifference[index] = difference;
			sum += difference;
		}

		double mean = sum / (double)differenceSize;

		double variance = 0.0;

		for (int index = 0; index < differenceSize; index++) { 

			double pointVariance = Math.pow((theClusterItemsDifference[index] - mean), 2.0);
			variance += pointVariance;
		}

		// Sample variance; differenceSize is at least 2 here, so the divisor is at least 1.
		variance = variance / ((double)(differenceSize - 1));

		double std = Math.sqrt(variance);
		double maxVariance = 0.0;
		int theIndex = -1;

		for (int index = 0; index < differenceSize; index++) {

			double pointVariance = (theClusterItemsDifference[index]-mean);

			// The jump must exceed the mean difference by more than ten standard deviations; the
			// largest such jump wins. Equal differences give std 0 and no jump.
			if ((pointVariance > (10.0 * std)) && (pointVariance > maxVariance)) {
				maxVariance = pointVariance;
				theIndex = index;
			}
		}

		// No jump leaves theIndex at -1, so nothing is marked. Otherwise the jump must lie in the
		// first 20%, e.g. at most index 2 of 10 differences.
		if (theIndex > ((double)differenceSize * 0.2)) return true;

		for (int index = 0; index <= theIndex; index++){

			if (theIndex > ((double)differenceSize * 0.8))	break;
			ClusterItem theClusterItem = (ClusterItem)theClusterItems.get(index);
			// Wells before the jump are marked with the negated assignment, e.g. cluster 3 becomes
			// -3.
			theClusterItem.setClusterAssignment( -theClusterAssignment);

		}

		// Puts this list back in angle order after the amplitude sort.
		ClusterAlgorithm.sortClusterArrayList(theClusterItems);

		return true; 
						
	} // pruneCluster 

	protected Map getDefaultParameterMap() {
		return DEFAULT_PARAMETER_MAP;
	} // getDefaultParameterMap() 
	
} // class AutoSNPCaller

/*
 * Relabels low-signal wells as NTC in a genotyping run. analyze turns the X/Y readings of wells
 * that are in use and not called OUTLIER into cluster items, lets a JakeClusterInfo set up scaling
 * and per-item amplitudes, and then findNTCs picks an amplitude threshold. callNTCs then marks
 * each non-NTC item below that threshold. If some items already arrive classified NTC, the
 * threshold is the largest amplitude among them; otherwise it is the midpoint across a jump
 * between amplitude-sorted neighbours whose relative size exceeds the mean jump by a t-value
 * multiple of the jumps' spread. The item list is the shared state: helpers sort it, read it and
 * change item classifications in place, and results go back through the call array, where each NTC
 * item's well gets 0.
 */
package com.nortaro.sds.experiment.genotyping.jazz;

import com.nortaro.sds.experiment.genotyping.AbstractGenotypingModule;
import com.nortaro.sds.platform.util.Distribution;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 *	Implements methods for Jazz NTC modules
 */

public class NTCFinder extends AbstractGenotypingModule {

    /**
     * Reported through getAlgorithmName and getAlgorithmVersion.
     */
    public static final String ALGORITHM_NAME		= "NTC Finder";
    public static final String ALGORITHM_VERSION	= "1.0.0.0";

    /**
     * Parameter keys; setParameterValue matches the confidence key case-insensitively before
     * constraining its value.
     */
    public static final String PARAM_FIND_NTCS		= "Find NTCs";
    public static final String PARAM_NTC_CONFIDENCE	= "NTC confidence";

    private static final int cMaxNTCSearchIterations = 20;
    /**
     * getNTCThreshold starts from this fraction of the average amplitude, so an average of 4000
     * gives a starting threshold of 1000.
     */
    private static final double cNTCAmplitudeCoefficient = 0.25;
    /**
     * extendNTCThreshold adds iterations × NTC deviation × this value, so 3 iterations with a
     * deviation of 50 raise the threshold by 30.
     */
    private static final double cNTCExtensionCoefficient = 0.2;
    
    /**
     * At zero, getOriginShift places the candidate origin exactly on the NTC mean, because the
     * deviation term is multiplied away.
     */
    private static final float cOriginShiftFactor = 0.00f;

    /**
     * Shared by every instance; it is filled once by the static block and handed out by
     * getDefaultParameterMap.
     */
    private static final Map DEFAULT_PARAMETER_MAP = new HashMap();


    public String getAlgorithmName() {
        return ALGORITHM_NAME;
    }

    public String getAlgorithmVersion() {
        return ALGORITHM_VERSION;
    }

    // we use this static block to maintain the default parameter values.
    static {
            // Off by default, so analyze returns -1 and leaves the call array untouched unless the
            // parameter is set to true.
            DEFAULT_PARAMETER_MAP.put(PARAM_FIND_NTCS, Boolean.FALSE);
            // Stored as a Float because setParameterValue casts the confidence value to Float; any
            // other type there throws ClassCastException.
            DEFAULT_PARAMETER_MAP.put(PARAM_NTC_CONFIDENCE, new Float(Distribution.NINETYNINE));
    }

    @Override
    public void setParameterValue(String parameter, Object value){
            // A null value is replaced by the default first, so a null confidence still passes
            // through constrainConfidence below.
            if (value == null)
                    value = getParameterDefaultValue(parameter);
            if (parameter.equalsIgnoreCase(PARAM_NTC_CONFIDENCE))
                    value = new Float(Distribution.constrainConfidence(((Float) value).floatValue()));
            super.setParameterValue(parameter, value);
    }

    /**
     * Returns -1 when NTC finding is off, otherwise the number of items newly marked NTC.
     * RnX.length drives the loop, so RnY, use, call and a non-null Rref must be at least that
     * long. Only entries of call for NTC items are overwritten, with 0.
     */
    public int analyze(float[] RnX, float[] RnY, float[] Rref, boolean[] use, int[] call, float[] confidence) {
        // The stored value is cast to Boolean and unboxed, so this parameter must hold a Boolean.
        if (!(Boolean)getParameterValue(PARAM_FIND_NTCS))
            return -1;

        // Wells with use false or already called OUTLIER never become items, so they can't be
        // relabelled.
        ArrayList theClusterItems = buildClusterArrayList(RnX, RnY, Rref, use, call);
        JakeClusterInfo theClusterInfo = new JakeClusterInfo();
        // With origin (0,0) and extent (1,1), the helpers that shift and scale subtract zero and
        // divide by one.
        JazzPlotPoint theOrigin = new JazzPlotPoint(0,0);
        JazzPlotPoint theExtent = new JazzPlotPoint(1,1);
        theClusterInfo.initialize(theClusterItems);
        // The returned omits are kept aside and appended after findNTCs, so
        // extractArrayListResults visits them too.
        ArrayList omitList = theClusterInfo.removeOmits();
        // Every item gets the same cluster info before scaling is switched on.
        for (int index = theClusterItems.size()-1; index >= 0; index--) {
            ClusterItem theClusterItem = (ClusterItem)theClusterItems.get(index);
            theClusterItem.setClusterInfo(theClusterInfo);
        }
        // Scaling is turned on before any setAmplitude call, and the threshold code reads
        // getAmplitude, so it sees the values set after this step.
        theClusterInfo.turnOnScaling();
        for (int index=theClusterItems.size()-1; index >= 0; index--){
            ClusterItem theClusterItem = (ClusterItem)theClusterItems.get(index);
            theClusterItem.setAmplitude();
        }//for index
        // findNTCs may reorder the list; extraction below is unaffected because it writes by each
        // item's well index, not by list position.
        int num_NTC = findNTCs(theClusterItems, theOrigin, theExtent);
        theClusterItems.addAll(omitList);
        extractArrayListResults(theClusterItems, call);
        return num_NTC;
    }

    /**
     * Per-axis sample standard deviation of NTC items around scalarNTCMean. Each term is the mean
     * minus the point coordinate divided by the extent, and theOrigin enters only through the
     * mean. With NTC x values 2 and 4, origin 0 and extent 1, the mean is 3, the terms are 1 and
     * -1, the variance is 2/1 and the deviation is about 1.414.
     */
    public static JazzPlotPoint scalarNTCDeviation(ArrayList theClusterItems, JazzPlotPoint theOrigin, JazzPlotPoint theExtent) {
       	int theNTCs = 0;
        double theScalarNTCVariance_x = 0.0;
        double theScalarNTCVariance_y = 0.0;
        double theScalarStandardDeviation_x = 0.0;
        double theScalarStandardDeviation_y = 0.0;
        JazzPlotPoint theScalarNTCMean = scalarNTCMean(theClusterItems, theOrigin, theExtent);
        for (int index=0; index<theClusterItems.size(); index++){
            ClusterItem theClusterItem = (ClusterItem)theClusterItems.get(index);
            if (theClusterItem.getADClassification()==NTC){
                theNTCs++;
                JazzPlotPoint theClusterPoint = theClusterItem.getJazzPlotPoint();
                float x		= theScalarNTCMean.getX() - theClusterPoint.getX()/theExtent.getX();
                float y		= theScalarNTCMean.getY() - theClusterPoint.getY()/theExtent.getY();
                theScalarNTCVariance_x += x*x;
                theScalarNTCVariance_y += y*y;
            }
        }
        // Normalising by n - 1 needs at least two NTCs; with one or none the spread is reported as
        // 0.
        if (theNTCs>1){
            theScalarNTCVariance_x = theScalarNTCVariance_x/(theNTCs - 1);
            theScalarNTCVariance_y = theScalarNTCVariance_y/(theNTCs - 1);
        } else {
            theScalarNTCVariance_x = 0.0;
            theScalarNTCVariance_y = 0.0;
        }
        // Variance here is a sum of squares and can't be negative, so the else branch only covers
        // exactly zero.
        if (theScalarNTCVariance_x>0.0){
            theScalarStandardDeviation_x = (float)Math.sqrt(theScalarNTCVariance_x);
        } else {
            theScalarStandardDeviation_x = 0.0;
        }
        if (theScalarNTCVariance_y>0.0){
            theScalarStandardDeviation_y = (float)Math.sqrt(theScalarNTCVariance_y);
        } else {
            theScalarStandardDeviation_y = 0.0;
        }
        return new JazzPlotPoint((float)theScalarStandardDeviation_x,(float)theScalarStandardDeviation_y);
    } 
    
    /**
     * Averages each NTC item's offset from theOrigin, then divides the mean by theExtent; with x
     * values 10 and 30, origin 0 and extent 2, the result x is 20/2 = 10. With no NTCs the sums
     * stay 0, so the result is (0,0) for a nonzero extent.
     */
    public static JazzPlotPoint scalarNTCMean(ArrayList theClusterItems, JazzPlotPoint theOrigin, JazzPlotPoint theExtent) {
       	int theNTCs = 0;
        double sumX				= 0.0;
        double sumY				= 0.0;
        double meanX 			= 0.0;
        double meanY 			= 0.0;
        for (int index=0; index<theClusterItems.size(); index++){
            ClusterItem theClusterItem = (ClusterItem)theClusterItems.get(index);
            if (theClusterItem.getADClassification()==NTC){
                theNTCs++;
                JazzPlotPoint theJazzPlotPoint = theClusterItem.getJazzPlotPoint();
                sumX += (theJazzPlotPoint.getX() - theOrigin.getX());
                sumY += (theJazzPlotPoint.getY() - theOrigin.getY());
            }
        }
        if (theNTCs>0){
            meanX = sumX/(float)theNTCs;
            meanY = sumY/(float)theNTCs;
        }
        // Float division: a zero extent component gives infinity or NaN rather than an exception.
        return new JazzPlotPoint((float)meanX/theExtent.getX(),(float)meanY/theExtent.getY());
    }


    @Override
    protected Map getDefaultParameterMap() {
        return DEFAULT_PARAMETER_MAP;
    }

    /**
     * Arithmetic mean; an empty array returns 0.0 instead of dividing by zero.
     */
    private static double getMean(double[] array){

        double  sum = 0.0;
        int  arraySize = array.length;
        if(arraySize == 0) return 0.0;
        for (int index=0; index<arraySize; index++){
          double difference = array[index];
          sum += difference;
        }
        double  mean = sum/(double)arraySize;

        return mean;
    }
    
    /**
     * Starts with 0.25 × average amplitude and returns it at once when it reaches half of 100000.
     * Otherwise it sorts by amplitude, computes relative jumps between neighbours, and takes the
     * midpoint across the first jump at position 3 or later that exceeds the mean jump by more
     * than 5 standard deviations. If no jump qualifies, the starting value stands. The list is
     * re-sorted into cluster order before returning.
     */
    private static double getNTCThreshold(ArrayList theClusterItems, JazzPlotPoint theOrigin, JazzPlotPoint theExtent, int iterations ){
    	double averageAmplitude = averageScaledAmplitude(theClusterItems, theOrigin, theExtent);
    	double minimumAmplitude = 100.0f*1000.0f;
    	double theNTCAmplitude = cNTCAmplitudeCoefficient*averageAmplitude;
    	double sum = 0.0f;
    	if (theNTCAmplitude >= minimumAmplitude)
    		return theNTCAmplitude;
    	if (2.0f*theNTCAmplitude >= minimumAmplitude)
    		return theNTCAmplitude;
 
    	ClusterAlgorithm.sortClusterArrayListByAmplitude(theClusterItems);
        ClusterItem theClusterItem		= null;
        ClusterItem theClusterItemNext	= null;
        int differenceSize				= theClusterItems.size()-1;
       
        double[] theClusterItemsDifference				= new double[differenceSize];
         
        for (int index=0; index<differenceSize; index++){
         	theClusterItem = (ClusterItem)theClusterItems.get(index);
         	theClusterItemNext = (ClusterItem)theClusterItems.get(index+1);
            double difference = theClusterItemNext.getAmplitude() - theClusterItem.getAmplitude();
              
            // relative difference is the difference over the first sample
           double  relativeDifference = difference/theClusterItem.getAmplitude();
           theClusterItemsDifference[index] =  relativeDifference;
           sum = sum + relativeDifference;
        }
        double std = 0.0f;
        // calcuate the mean
        double  mean = sum / differenceSize;     
        double  variance = 0.0f;

        for (int index=0; index<differenceSize; index++){
          double  pointVariance = Math.pow(theClusterItemsDifference[index] - mean, 2);
          variance +=  pointVariance;
        }

        // get the unbiased estimate: normalize by n - 1
        variance = variance/(double)(differenceSize - 1);

        // get the root of variance (standard deviation)
         std = Math.sqrt(variance); 


       // whichever is found first;
        for(int index=0; index<differenceSize; index++){
          // The first three jumps can't set the threshold, so at least four items must lie below a
          // qualifying gap.
          if (index >= 3){
            double  pointVariance = theClusterItemsDifference[index] - mean;
            if (pointVariance > 5*std){
          	theClusterItem = (ClusterItem)theClusterItems.get(index);
         	theClusterItemNext = (ClusterItem)theClusterItems.get(index+1);
         	// Midpoint across the gap, for example amplitudes 200 and 600 give 400.
         	theNTCAmplitude = (theClusterItemNext.getAmplitude() + theClusterItem.getAmplitude())/2;
         	break;
            } 
          }
        }

    	// The caller's list is reordered in place, so cluster order is restored for later code
    	// that walks it.
    	ClusterAlgorithm.sortClusterArrayList(theClusterItems);
    	return theNTCAmplitude;
    }
    
    /**
     * Returns the larger of the gap-derived threshold and theUserNTCThreshold. A gap qualifies
     * when its relative jump exceeds the mean jump by more than numOfSTD standard deviations and
     * is a new maximum. The scan stops at the first such gap at position 3 or later whose upper
     * amplitude is above the user threshold. Needs at least two items, which findNTCs ensures.
     */
    private static double getNTCThresholdByRelativeDifference(ArrayList theClusterItems, JazzPlotPoint theOrigin, JazzPlotPoint theExtent, double theUserNTCThreshold, double numOfSTD ){
    	double averageAmplitude = averageScaledAmplitude(theClusterItems, theOrigin, theExtent);
    	double theNTCAmplitude = 0.0;
    	double sum = 0.0f;
 
    	ClusterAlgorithm.sortClusterArrayListByAmplitude(theClusterItems);
        ClusterItem theClusterItem		= null;
        ClusterItem theClusterItemNext	= null;
        // One entry per adjacent pair after sorting, so n items give n - 1 jumps.
        int differenceSize				= theClusterItems.size()-1;
        System.out.println("inside the differenceSize is " + differenceSize);
       
        double[] theClusterItemsDifference				= new double[differenceSize];
         
        for (int index=0; index<differenceSize; index++){
         	theClusterItem = (ClusterItem)theClusterItems.get(index);
         	theClusterItemNext = (ClusterItem)theClusterItems.get(index+1);
            double difference = theClusterItemNext.getAmplitude() - theClusterItem.getAmplitude();
              
            // relative difference is the difference over the first sample
           difference =  difference/theClusterItem.getAmplitude();
           theClusterItemsDifference[index] =  difference;
           sum = sum + difference;
        }
        double std = 0.0f;
        // calcuate the mean
        double  mean = sum / differenceSize;     
        double  variance = 0.0f;

        for (int index=0; index<differenceSize; index++){
          double  pointVariance = (theClusterItemsDifference[index] - mean) * (theClusterItemsDifference[index] - mean);
          variance +=  pointVariance;
        }

        // get the unbiased estimate: normalize by n - 1
        if (differenceSize>1){
        	variance = variance/(double)(differenceSize - 1);
        }

        // get the root of variance (standard deviation)
         std = Math.sqrt(variance); 
    	 System.out.println("inside findNTC the mean is " + mean);
    	 System.out.println("inside findNTC the std is " + std);

	    // maxVariance starts at zero, and each later pick must beat the previous one, so a
	    // qualifying jump smaller than an earlier one is skipped.
	    double maxVariance = 0.0;
        int theIndex = 0;
        int theFirstThreeIndex = 0;
    	for(int index=0; index<differenceSize; index++){  
    			double  pointVariance = theClusterItemsDifference[index] - mean;
                if  (pointVariance > numOfSTD * std){
                	System.out.println("inside findNTC the index is " + index);
                	if(pointVariance > maxVariance){
                		maxVariance = pointVariance;
                		theIndex = index;
                	    theClusterItem = (ClusterItem)theClusterItems.get(index);
                        theClusterItemNext = (ClusterItem)theClusterItems.get(index+1);
                        // A gap whose upper item is at or below the user threshold still updates
                        // theIndex and maxVariance, but the scan keeps going.
                        if(theClusterItemNext.getAmplitude() <= theUserNTCThreshold){
                        	continue;
                        }
                    	
                        // Qualifying gaps among the first three are remembered as the fallback and
                        // the scan continues; the first accepted gap at position 3 or later ends
                        // it.
                        if (index < 3){
                        	theFirstThreeIndex = index;
                        	continue;
                        }else{
                        break;
                        }
                	}
                }
            } 
 
        if (theIndex > 0.8*differenceSize){ // gap found near the top end: fall back to the one found among the first three
        	theIndex = theFirstThreeIndex;
        }
        
        // If no jump qualified, theIndex stays 0 and the threshold becomes the midpoint of the two
        // lowest-sorted items.
        theClusterItem = (ClusterItem)theClusterItems.get(theIndex);
        theClusterItemNext = (ClusterItem)theClusterItems.get(theIndex+1);
        theNTCAmplitude = (theClusterItemNext.getAmplitude() + theClusterItem.getAmplitude())/2;

        // Restores cluster order before the clamps below, which use only the computed amplitude.
        ClusterAlgorithm.sortClusterArrayList(theClusterItems);
        
        // check if the ratio of such number on the averageAmplitude
        if (theNTCAmplitude > 0.8*averageAmplitude)
        	theNTCAmplitude = 0.0;
        
        if (theNTCAmplitude > theUserNTCThreshold)
            return theNTCAmplitude;
        else
        	return theUserNTCThreshold;
    }
    
    /**
     * Places a candidate origin at the scaled NTC mean minus cOriginShiftFactor deviations. On
     * each axis where it lies below the current offset, the shift is the negative difference;
     * otherwise it is 0. For example, offset x 0.1 and candidate 0.05 give shiftX -0.05, which
     * resetOrigin can apply.
     */
    private static JazzPlotPoint getOriginShift(ArrayList theClusterItems, ClusterInfo theClusterInfo){
        JazzPlotPoint theOrigin = new JazzPlotPoint(0,0);
        JazzPlotPoint theExtent = new JazzPlotPoint(0,0);
        JazzPlotPoint theJakeOrigin = new JazzPlotPoint(0,0);
        
 		float shiftX = 0.0f;
 		float shiftY = 0.0f;
 		
        JazzPlotPoint theScalarNTCMean = scalarNTCMean(theClusterItems, theClusterInfo.getOffset(), theClusterInfo.getExtent());
        JazzPlotPoint theScalarNTCDeviation = scalarNTCDeviation(theClusterItems, theClusterInfo.getOffset(), theClusterInfo.getExtent());
       
        theJakeOrigin = new JazzPlotPoint(theScalarNTCMean.getX() - cOriginShiftFactor*theScalarNTCDeviation.getX(), theScalarNTCMean.getY() -cOriginShiftFactor*theScalarNTCDeviation.getY());
        theOrigin = theClusterInfo.getOffset();
        if(theJakeOrigin.getX() < theOrigin.getX())
        	shiftX = theJakeOrigin.getX() - theOrigin.getX(); // negative value
   	     if (theJakeOrigin.getY() < theOrigin.getY())
   	    	shiftY = theJakeOrigin.getY() - theOrigin.getY(); // negative value
   	     
   	    JazzPlotPoint theOriginShift =  new JazzPlotPoint(shiftX, shiftY);
   	     
   	     return theOriginShift;
    	
    }

    /**
     * Square root of the summed squared deviations from getMean, without dividing by the count;
     * {1, 3} gives a mean of 2 and sqrt(2) ≈ 1.414. Arrays of zero or one element return 0.
     */
    private static double getSTD(double[] array, JazzPlotPoint theOrigin, JazzPlotPoint theExtent){

        if (array.length <= 1) return 0.0;
        double sum = 0.0;
        double  mean = getMean(array);

        double  variance = 0.0f;
 
        for (int index=0; index<array.length; index++){
          double  pointVariance = (array[index] - mean) * (array[index] - mean);
          variance +=  pointVariance;
        }

        // get the root of variance (standard deviation)
        double std = Math.sqrt(variance); 

        return std;
    }
    
    /**
     * The larger extent axis gets factor 1 and the other gets the larger/smaller ratio, so extent
     * (4,2) gives (1,2). Equal extents take the else branch and give (1,1); a zero component gives
     * infinity.
     */
    private static JazzPlotPoint getScaleFactor(JazzPlotPoint theExtent){
    	double xFactor = 1.0;
    	double yFactor = 1.0;
    	if (theExtent.getX() > theExtent.getY()) {
    		xFactor = 1.0;
    		yFactor = theExtent.getX()/theExtent.getY();
    	} else {
    		xFactor = theExtent.getY()/theExtent.getX();
    		yFactor = 1.0;  		
    	}
    		
    	
    	return new JazzPlotPoint((float)xFactor, (float)yFactor);	
    }
    
    /**
     * Largest amplitude among items already classified NTC, or 0 when there are none. findNTCs
     * reads a positive result as a sign that NTCs were pre-marked; pre-marked NTCs whose
     * amplitudes are all zero or negative also give 0.
     */
    private static double getUserNTCThreshold(ArrayList theClusterItems, JazzPlotPoint theOrigin, JazzPlotPoint theExtent, int iterations ){
        ClusterItem theClusterItem = null;
        double maxNTCAmplitude	= 0.0f;
        
       	for (int index=theClusterItems.size()-1; index >= 0; index--){
            theClusterItem = (ClusterItem)theClusterItems.get(index);
            if (theClusterItem.getADClassification()==NTC){
                double amplitude = theClusterItem.getAmplitude();
                     if (amplitude > maxNTCAmplitude)
                         maxNTCAmplitude = amplitude;
            }
        }
       return maxNTCAmplitude;
    }
 	
 	

    /**
     * Plain mean of the items' stored amplitudes. An empty list gives 0/0, which is NaN in
     * floating point.
     */
    private static double averageScaledAmplitude(ArrayList theClusterItems, JazzPlotPoint theOrigin, JazzPlotPoint theExtent){
    	double amplitudes	= 0.0f;
    	double amplitude	= 0.0f;
       	for (int index=0;index<theClusterItems.size(); index++){
            ClusterItem theClusterItem = (ClusterItem)theClusterItems.get(index);
            amplitude = theClusterItem.getAmplitude();
            amplitudes = amplitudes + amplitude;
        }
        return amplitudes/(float)theClusterItems.size();
    }
    
    
    /**
     * Each item keeps its array index as the well index, so results can be written back to the
     * right slot of call. A null Rref gives every item a reference intensity of 1.0.
     */
    private static ArrayList buildClusterArrayList(float[] RnX, float[] RnY, float[] Rref, boolean[] use, int[] call){
        ArrayList theClusterItems = new ArrayList();
        for (int i=0;i<RnX.length;i++){
            if (use[i] && call[i] != OUTLIER){
                    ClusterItem cItem = new ClusterItem(i, RnX[i], RnY[i], call[i]);
                    cItem.setRefIntensity(Rref == null ? 1.0f : Rref[i]);           
                    theClusterItems.add(cItem);
            }
        }//for i
        return theClusterItems;
    }// buildClusterArrayList()
    
	/**
	 * Marks each non-NTC item whose amplitude is strictly below threshold and returns only that
	 * count; with threshold 400, an item at 399 is marked and one at 400 is not. Items already NTC
	 * are neither touched nor counted.
	 */
	private static int callNTCs(ArrayList theClusterItems, JazzPlotPoint theOrigin, JazzPlotPoint theExtent, double threshold) {

		ClusterItem theClusterItem = null;
	    double amplitude = 0.0f;

	    int NTCsCalled = 0;
		for (int index=theClusterItems.size()-1;index>=0; index--){
			 theClusterItem = (ClusterItem)theClusterItems.get(index);
			 if (theClusterItem.getADClassification()!=NTC){
				 amplitude = theClusterItem.getAmplitude();
				 if (amplitude < threshold){
					 theClusterItem.setADClassification(NTC);
					 NTCsCalled++;
			     }
			 }        
		}
		return NTCsCalled;		
	}// callNTCs()
    
	/**
	 * Sample standard deviation of Euclidean distances from theClusterMean, over items in the
	 * given cluster that are not NTC; it is 0 with fewer than two such items.
	 */
	private static double cartesianClusterDeviation(int theClusterAssignment, JazzPlotPoint theClusterMean, ArrayList theClusterItems){
		int    clusterItems				= 0;
		double amplitude					= 0.0f;
		double clusterVariance				= 0.0f;
		double standardDeviation			= 0.0f;
		double theDistanceFromMean			= 0.0f;
	    for (int index=0;index<theClusterItems.size(); index++){
	        ClusterItem theClusterItem = (ClusterItem)theClusterItems.get(index);
	        if (theClusterItem.getClusterAssignment()==theClusterAssignment && theClusterItem.getADClassification()!=NTC){
	            clusterItems++;
	            JazzPlotPoint theClusterPoint = theClusterItem.getJazzPlotPoint();
	            theDistanceFromMean = theClusterPoint.distanceFromPoint(theClusterMean);
	            clusterVariance += theDistanceFromMean*theDistanceFromMean;
	        }
	    }
	    
        if (clusterItems>1){
            clusterVariance = clusterVariance/(clusterItems - 1);
        } else {
            clusterVariance = 0.0f;
        }
        if (clusterVariance>0.0f){
            standardDeviation = Math.sqrt(clusterVariance);
        } else {
            standardDeviation = 0.0f;
        }
        return standardDeviation;
	}


	/**
	 * Mean of the plot points' amplitudes for every item in the cluster, NTC items included; an
	 * empty cluster gives 0.
	 */
	private static double cartesianClusterMean(ArrayList theClusterItems, int theClusterAssignment){
	    int clusterItems		= 0;
	    double clusterSum		= 0.0f;
	    double amplitude		= 0.0f;
	    double theClusterMean	= 0.0f;

	    for (int index=0; index<theClusterItems.size(); index++){
	        ClusterItem theClusterItem = (ClusterItem)theClusterItems.get(index);
	        if (theClusterItem.getClusterAssignment()==theClusterAssignment){
	            clusterItems++;
	            JazzPlotPoint theJazzPlotPoint = theClusterItem.getJazzPlotPoint();
	            clusterSum += theJazzPlotPoint.getAmplitude();
	        }
	    }
	    if (clusterItems>0){
	        theClusterMean = clusterSum/(float)clusterItems;
	    }
	    return theClusterMean;
	} 
	
	/**
	 * Sample standard deviation of the distances from each NTC item's plot point to the point
	 * returned by cartesianNTCMean. It is 0 with fewer than two NTCs, which also leaves
	 * extendNTCThreshold unchanged.
	 */
	private static double cartesianNTCDeviation(ArrayList theClusterItems, JazzPlotPoint theOrigin, JazzPlotPoint theExtent) {
	    	int theNTCs = 0;
	        double amplitude = 0.0f;
	        double theNTCVariance = 0.0f;
	        double standardDeviation = 0.0f;
	        double theDistanceFromMean = 0;
	        JazzPlotPoint theNTCMean = cartesianNTCMean(theClusterItems, theOrigin, theExtent);
	        for (int index=0; index<theClusterItems.size(); index++){
	            ClusterItem theClusterItem = (ClusterItem)theClusterItems.get(index);
	            if (theClusterItem.getADClassification()==NTC){
	                theNTCs++;
	                JazzPlotPoint theClusterPoint = theClusterItem.getJazzPlotPoint();
	                theDistanceFromMean = theClusterPoint.distanceFromPoint(theNTCMean);
	                theNTCVariance = theNTCVariance + theDistanceFromMean*theDistanceFromMean;
	            }
	        }
	        if (theNTCs>1){
	            theNTCVariance = theNTCVariance/(theNTCs - 1);
	        } else {
	            theNTCVariance = 0.0f;
	        }
	        if (theNTCVariance>0.0f){
	            standardDeviation = Math.sqrt(theNTCVariance);
	        } else {
	            standardDeviation = 0.0f;
	        }
	        return standardDeviation;
    
	    }

	/**
	 * Shifts and scales each NTC point before summing, which gives the same mean as scalarNTCMean:
	 * x values 10 and 30, origin 0 and extent 2 give (5 + 15)/2 = 10. No NTCs give (0,0).
	 */
	private static JazzPlotPoint cartesianNTCMean(ArrayList theClusterItems, JazzPlotPoint theOrigin, JazzPlotPoint theExtent){
	    int theNTCs				= 0;
	    double sumX				= 0.0f;
	    double sumY				= 0.0f;
	    double meanX 			= 0.0f;
	    double meanY 			= 0.0f;
	    double amplitude		= 0.0f;

	    for (int index=0; index<theClusterItems.size(); index++){
	        ClusterItem theClusterItem = (ClusterItem)theClusterItems.get(index);
	        if (theClusterItem.getADClassification()==NTC){
	            theNTCs++;
	            JazzPlotPoint theJazzPlotPoint = theClusterItem.getJazzPlotPoint();
	            sumX += (theJazzPlotPoint.getX() - theOrigin.getX())/theExtent.getX();
	            sumY += (theJazzPlotPoint.getY() - theOrigin.getY())/theExtent.getY();
	        }
	    }
	    if (theNTCs>0){
	        meanX = sumX/(float)theNTCs;
	        meanY = sumY/(float)theNTCs;
	    }
	    return new JazzPlotPoint((float)meanX,(float)meanY);
	  }
    
	 /**
	  * Walks cluster indexes 0 to count - 1 in order, marks radial outliers in each, and appends
	  * each cluster's angular deviation to the cluster info in that same order.
	  */
	 private static void cleanupClusters(JakeClusterInfo theClusterInfo, ArrayList theClusterItems){
	        double theRadialStdDev = 0.0f;
	        for(int theClusterIndex=0; theClusterIndex<theClusterInfo.getNumberOfClusters(); theClusterIndex++) {
	            theRadialStdDev = removeRadialOutliers(theClusterIndex, theClusterInfo, theClusterItems);
	            theClusterInfo.addRadialStdDev(new Double(theRadialStdDev));
	        }
	  
	}

    /**
     * Both points go through the same shift and scale, so the distance is measured in scaled
     * coordinates.
     */
    private static double distanceFromScaledPoint(JazzPlotPoint theReferencePoint, JazzPlotPoint theClusterPoint, JazzPlotPoint theOrigin, JazzPlotPoint theExtent){
        JazzPlotPoint theScaledReferencePoint = scaleThePoint(theReferencePoint, theOrigin, theExtent);
        JazzPlotPoint theScaledClusterPoint = scaleThePoint(theClusterPoint, theOrigin, theExtent);
        return theScaledClusterPoint.distanceFromPoint(theScaledReferencePoint);
    }

    /**
     * Raises the threshold linearly with iterations; with zero iterations or a single NTC, the
     * value comes back unchanged.
     */
    private static double extendNTCThreshold(ArrayList theClusterItems, JazzPlotPoint theOrigin, JazzPlotPoint theExtent, int iterations, double theNTCAmplitude){
		double theNTCSD = cartesianNTCDeviation(theClusterItems, theOrigin, theExtent);
   	    theNTCAmplitude = theNTCAmplitude + iterations*theNTCSD*cNTCExtensionCoefficient;
    	return theNTCAmplitude;
	}
	
    /**
     * Only NTC items are written, with call 0; every other entry of call keeps the value the
     * caller passed in.
     */
    private static void extractArrayListResults(ArrayList theClusterItems, int[] call){
 	      for (int i = theClusterItems.size() - 1; i >= 0; i--){
            ClusterItem theClusterItem = (ClusterItem)theClusterItems.get(i);
            if (theClusterItem.getADClassification()==NTC)
            	call[theClusterItem.getWellIndex()] = 0;
        }
    }	   
    

	
    /**
     * Two paths, both ending in callNTCs. If pre-marked NTCs give a positive maximum amplitude,
     * that maximum is the threshold. Otherwise numOfStd comes from the t-distribution at the
     * configured confidence, and the relative-difference search sets the threshold. The return
     * value counts only items newly marked.
     */
    private int findNTCs(ArrayList theClusterItems, JazzPlotPoint theOrigin, JazzPlotPoint theExtent) {
	    int NTCsCalled = 0;
	    int iterations = 0;
	    double theUserThreshold = getUserNTCThreshold(theClusterItems, theOrigin, theExtent, iterations);
	    if (theUserThreshold > 0.0f){ // NTCs already marked: use their largest amplitude as the threshold
	    	return callNTCs(theClusterItems, theOrigin, theExtent, theUserThreshold);
	    }

	    //Call NTCs
	    float ntcConfidence	= ((Number)getParameterValue(PARAM_NTC_CONFIDENCE)).floatValue();
	    // degrees of freedom fixed at 384
	    double  numOfStd = Distribution.getTValue(384, ntcConfidence);
	    // On this path theUserThreshold is 0, so a list of fewer than two items gets threshold 0
	    // and only negative amplitudes can be called NTC.
	    double theThreshold = theClusterItems.size() < 2 ? theUserThreshold : getNTCThresholdByRelativeDifference(theClusterItems, theOrigin, theExtent, theUserThreshold, numOfStd);
	    boolean somebodyFound = true;
	    System.out.println("inside findNTCs the threshold  is " + theThreshold);
	    
	    NTCsCalled = callNTCs(theClusterItems, theOrigin, theExtent, theThreshold);
	    System.out.println("NTCsCalled is " + NTCsCalled);
	    return NTCsCalled;
	}//findNTCs()

    	
    /**
     * True as soon as any element exceeds the array mean by more than numOfStd × STD; an empty
     * array gives false.
     */
    private static boolean hasSignifigantGap(double[] array, double STD, double numOfStd){

		
        double  mean = getMean(array);

        for (int index=0; index<array.length; index++){
          double  var = array[index] - mean;    
          if (var > numOfStd * STD)
        	  return true;

        }
        return false;
	
    }
	
	
	
    /**
     * Sample standard deviation of item angles around the cluster's mean angle taken from
     * theClusterInfo, over non-NTC items in the cluster; it is 0 with fewer than two such items.
     */
    private static double radialClusterDeviation(int theClusterAssignment, JakeClusterInfo theClusterInfo, ArrayList theClusterItems){
    	int    clusterItems					= 0;
    	double amplitude						= 0.0f;
    	double clusterVariance					= 0.0f;
    	double standardDeviation				= 0.0f;
    	double theDistanceFromMean				= 0.0f;
        double theClusterMeanAngle				= theClusterInfo.getClusterAngle(theClusterAssignment);
        
        for (int index=0;index<theClusterItems.size(); index++){
            ClusterItem theClusterItem = (ClusterItem)theClusterItems.get(index);
            if (theClusterItem.getClusterAssignment()==theClusterAssignment && theClusterItem.getADClassification()!=NTC){
                clusterItems++;
                double theClusterItemAngle = theClusterItem.getAngle();
                double pointVariance = (theClusterItemAngle - theClusterMeanAngle) * (theClusterItemAngle - theClusterMeanAngle);
                clusterVariance = clusterVariance + pointVariance;
            }
        }
        if (clusterItems>1){
            clusterVariance = clusterVariance/(double)(clusterItems - 1);
        } else {
            clusterVariance = 0.0f;
        }
        if (clusterVariance>0.0f){
            standardDeviation = Math.sqrt(clusterVariance);
        } else {
            standardDeviation = 0.0f;
        }
        return standardDeviation;
    }

	/**
	 * Distances are measured from theClusterMean, which is built at (0,0). Any cluster item
	 * farther than 3 deviations, NTC items included, is marked OUTLIER. The deviation is computed
	 * once, before marking, and returned; if it is 0, every item at a positive distance is marked.
	 */
	private static double removeCartesianOutliers(int theClusterAssignment, ClusterInfo theClusterInfo, ArrayList theClusterItems){
        int outliers							= 0;
        double cartesianOutlierCoefficient		= 3.0f;
        JazzPlotPoint theClusterMean			= new JazzPlotPoint(0,0);
        double theCartesianClusterDeviation		= cartesianClusterDeviation(theClusterAssignment, theClusterMean, theClusterItems);
    
	    for (int index=0;index<theClusterItems.size(); index++){
	        ClusterItem theClusterItem = (ClusterItem)theClusterItems.get(index);
	        if (theClusterItem.getClusterAssignment()==theClusterAssignment){
	            JazzPlotPoint theClusterPoint = theClusterItem.getJazzPlotPoint();
	            double theDistanceFromMean = theClusterPoint.distanceFromPoint(theClusterMean);
	            if (theDistanceFromMean > cartesianOutlierCoefficient*theCartesianClusterDeviation){
	                theClusterItem.setADClassification(OUTLIER);
	                outliers++;
	            }
	        }
	    }
	    return theCartesianClusterDeviation;
	}

    /**
     * Iterates from the end so each removal doesn't shift the indexes still to be visited.
     */
    private static void removeNTCs(ArrayList theClusterItems){
        for (int index=theClusterItems.size()-1; index >=0; index--){
            ClusterItem theClusterItem = (ClusterItem)theClusterItems.get(index);
            if (theClusterItem.getADClassification()==NTC){
                theClusterItems.remove(index);
            }
        }
    }

	/**
	 * Marks items whose absolute angle difference from the cluster mean angle exceeds 3 deviations
	 * and skips those already OUTLIER. With mean 0.8 and deviation 0.05, angles beyond 0.65 to
	 * 0.95 are marked. The deviation is taken before marking, so marks from this pass don't change
	 * it.
	 */
	private static double removeRadialOutliers(int theClusterAssignment, JakeClusterInfo theClusterInfo, ArrayList theClusterItems){
        int outliers							= 0;
        double radialOutlierCoefficient			= 3.0f;
        double theRadialClusterDeviation		= radialClusterDeviation(theClusterAssignment, theClusterInfo, theClusterItems);
        double theClusterMeanAngle				= theClusterInfo.getClusterAngle(theClusterAssignment);
	    
	    for (int index=0;index<theClusterItems.size(); index++){
	        ClusterItem theClusterItem = (ClusterItem)theClusterItems.get(index);
	        if (theClusterItem.getClusterAssignment()==theClusterAssignment){
	            double theClusterItemAngle = theClusterItem.getAngle();
	            double angularDistanceFromMean = Math.abs(theClusterItemAngle - theClusterMeanAngle);
	            if (angularDistanceFromMean > radialOutlierCoefficient * theRadialClusterDeviation 
	            	&& theClusterItem.getADClassification() != OUTLIER){
	                theClusterItem.setADClassification(OUTLIER);
	                outliers++;
	            }
	        }
	    }
	    return theRadialClusterDeviation;
	}

    /**
     * Moves the offset by theShift and shrinks the extent by it. A negative shift from
     * getOriginShift therefore lowers the offset and grows the extent equally: offset 0.1, shift
     * -0.05 and extent 1 become 0.05 and 1.05.
     */
    private static void resetOrigin(ClusterInfo theClusterInfo, JazzPlotPoint theShift){
        JazzPlotPoint theNewOrigin = JazzPlotPoint.add(theClusterInfo.getOffset(), theShift);
        JazzPlotPoint theNewExtent = JazzPlotPoint.substract(theClusterInfo.getExtent(), theShift);
        theClusterInfo.setOffset(theNewOrigin);
        theClusterInfo.setExtent(theNewExtent);
    }
	
	private static JazzPlotPoint scaleThePoint(JazzPlotPoint theJazzPlotPoint, JazzPlotPoint theOrigin, JazzPlotPoint theExtent){
        return JazzPlotPoint.shiftAndScale(theJazzPlotPoint, theOrigin, theExtent);
	}
	
	/**
	 * True when any item's shifted and scaled amplitude lies strictly between the two thresholds;
	 * equality at either end does not count.
	 */
	private static boolean searchClusterItemByAmplitude(ArrayList theClusterItems, JazzPlotPoint theOrigin, JazzPlotPoint theExtent, double theThreshold, double theNewThreshold){
		for (int index=theClusterItems.size()-1;index>=0; index--){
		    ClusterItem theClusterItem = (ClusterItem)theClusterItems.get(index);  
		    JazzPlotPoint theJazzPlotPoint = theClusterItem.getJazzPlotPoint();
		    JazzPlotPoint scaledPoint = JazzPlotPoint.shiftAndScale(theJazzPlotPoint, theOrigin, theExtent);
		    double amplitude = scaledPoint.getAmplitude();
		    if (amplitude> theThreshold && amplitude < theNewThreshold){
		      return true;
		    }
		}
		return false;
	
	}

    /**
     * Minimum scaled amplitude, with the flag letting the first item seed the minimum whatever its
     * sign; an empty list returns 0.
     */
    private static double smallestScaledAmplitude(ArrayList theClusterItems, JazzPlotPoint theOrigin, JazzPlotPoint theExtent){
        double minimum			= 0.0f;
        boolean initialized		= false;
        double amplitude		= 0.0f;
           	for (int index=0;index<theClusterItems.size();index++){
            ClusterItem theClusterItem = (ClusterItem)theClusterItems.get(index);
            JazzPlotPoint theJazzPlotPoint = theClusterItem.getJazzPlotPoint();
            amplitude = JazzPlotPoint.shiftAndScale(theJazzPlotPoint, theOrigin, theExtent).getAmplitude();
            if (!initialized){
                minimum = amplitude;
                initialized = true;
            } else {
                if (amplitude < minimum){
                    minimum = amplitude;
                }
            }

        }//for i
           	return minimum;
    }//smallestScaledAmplitude()

}// class

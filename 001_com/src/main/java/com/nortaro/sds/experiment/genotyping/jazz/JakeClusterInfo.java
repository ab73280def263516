package com.nortaro.sds.experiment.genotyping.jazz;

import com.nortaro.sds.experiment.genotyping.IGenotypingModule;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 
 * This class contains the functions that are used to perform genotyping using the Jake
 * SNP algorithm.
 * 
 * 
 */

public class JakeClusterInfo extends ClusterInfo {
	
	private ArrayList mClusterItems = new ArrayList();
	   
	private int cMaxNTCSearchIterations = 2;

	private double mUpperGap, mLowerGap, mUpperOutsideGap, mLowerOutsideGap, mClusterAngle1, mClusterAngle2, 
	mClusterAngle3, mPooledStandardDeviation;

	private JazzPlotPoint mAveragePoint;

	private boolean mIsScaled;
	
	private JazzPlotPoint mJakeOrigin;
	
	/**
	 * In averageAmplitude(int), offsets from mJakeOrigin are divided by this value. (1,1) leaves
	 * them unchanged.
	 */
	private JazzPlotPoint mScaleFactor;

	/**
	 * 
	 * Constructor initializes the gaps and cluster angles to zero and the scale factor to (1, 1).
	 * 
	 */
	public JakeClusterInfo() {
		mClusterItems = new ArrayList();
		mUpperOutsideGap = 0.0d;
		mUpperGap = 0.0d;
		mLowerGap = 0.0d;
		mLowerOutsideGap = 0.0d;
		mClusterAngle1 = 0.0d;
		mClusterAngle2 = 0.0d;
		mClusterAngle3 = 0.0d;
		mAveragePoint = new JazzPlotPoint(0.0f, 0.0f);
		mIsScaled = false;
		mJakeOrigin = new JazzPlotPoint(0.0f, 0.0f);
		mScaleFactor = new JazzPlotPoint(1.0f, 1.0f);
		mPooledStandardDeviation = 0.0d;
	}

	/**
	 * 
	 * This function returns the number of Cluster Items based upon the Cluster Assignment
	 * that is passed in for that same Clsuter.
	 * 
	 * @param theClusterAssignment
	 * @return
	 */
	public int getArrayListSizeByAssign(int theClusterAssignment) {
		// NTCs are not counted, so this can be smaller than the count getClusterAngle averages
		// over.
		int theCount = 0;
		ClusterItem theClusterItem = null;

		// iterate through all of the mClusterItems and add the
		// count of those that have the passed in Cluster Assignment
		// (NTCs, classification 0, are skipped)

		for (int ii = 0; ii < mClusterItems.size(); ii++) {
			theClusterItem = (ClusterItem) mClusterItems.get(ii);
			if ((theClusterItem.getClusterAssignment() == theClusterAssignment)
					&& (theClusterItem.getADClassification() != IGenotypingModule.NTC)) {
				theCount++;
			}
		}
		return theCount;
	}

	
	
	/**
	 * 
	 * The function getArrayListByAssign() returns a list of cluster items for the cluster
	 * it is performed on. 
	 * 
	 * @param theClusterAssignment
	 * @return
	 */	
	public ArrayList getArrayListByAssign(int theClusterAssignment) {
		ArrayList theArrayList = new ArrayList();
		ClusterItem theClusterItem = null;

		// iterate through all of the mClusterItems and add to the
		// new arraylist if it has the passed in Cluster Assignment
		// (NTCs, classification 0, are skipped)

		for (int ii = 0; ii < mClusterItems.size(); ii++) {
			theClusterItem = (ClusterItem) mClusterItems.get(ii);
			if ((theClusterItem.getClusterAssignment() == theClusterAssignment)
					&& (theClusterItem.getADClassification() != IGenotypingModule.NTC)) {
				theArrayList.add(theClusterItem);
			}
		}
		return theArrayList;
	}

	
	
	/**
	 * 
	 * The function getClusterAngle returns the mean angle of the cluster with the given
	 * genotype, or the stored cluster angle if that cluster is empty.
	 * 
	 * @param theGenotype
	 * @return
	 */	
	public double getClusterAngle(int theGenotype) {
		ClusterItem theClusterItem = null;
		double theSum = 0.0d;
		double theAngle;
		double theClusterSize = 0.0d;
		double theClusterAngle = 0.0d;

		for (int ii = 0; ii < mClusterItems.size(); ii++) {
			theClusterItem = (ClusterItem) mClusterItems.get(ii);
			int theClusterAssignment = theClusterItem.getClusterAssignment();
			if (theGenotype == theClusterAssignment) {
				theAngle = theClusterItem.getAngle();
				theSum += theAngle;
				theClusterSize += 1.0d;
			}
		}

		// An empty cluster falls back to the stored angle, and a genotype outside 1..3 then gives
		// 0. Unlike getArrayListByAssign, the loop above also counts NTCs whose assignment
		// matches.
		if (theClusterSize == 0.0d) {
			switch (theGenotype) {
			case 1:
				theClusterAngle = mClusterAngle1;
				break;
			case 2:
				theClusterAngle = mClusterAngle2;
				break;
			case 3:
				theClusterAngle = mClusterAngle3;
				break;
			default:
				break;
			}
		} else {
			theClusterAngle = theSum / theClusterSize;
		}
		return theClusterAngle;
	}

	
	
	/**
	 * This method sets the mean angles of the three clusters of the JakeClusterInfo object.
	 */
	
	public void setClusterAngles(){
		mClusterAngle1 = getClusterAngle(1);
		mClusterAngle2 = getClusterAngle(2);
		mClusterAngle3 = getClusterAngle(3);
	
	}
	

	/**
	 * 
	 * This function returns the list of cluster items of the object passed in.
	 * 
	 * @return
	 */
	
	@Override
	public ArrayList getClusterItems() {
		return mClusterItems;
	}

	
	
	/**
	 * The setInitialClusterAngle() method sets the initial cluster angles of the 
	 * JakeClusterInfo object from the lowest and highest angles.
	 */
	public void setInitialClusterAngle(){
		mClusterAngle1 =  findMinJakeAngle();
		mClusterAngle3 = findMaxJakeAngle();
		// The middle angle starts halfway between the outer ones. For example, 10 and 80 give 45.
		mClusterAngle2 = (mClusterAngle1+mClusterAngle3)/2d;
	}
	
	
	/**
	 * The setInitialGaps() method does nothing.
	 */
	public void setInitialGaps(){
	}
	

	
	/**
	 * The setJakeOrigin() method sets the mJakeOrigin of the JakeClusterInfo object.
	 * 
	 * @param theNewOrigin
	 */
	public void setJakeOrigin(JazzPlotPoint theNewOrigin) {
		// A null origin is ignored and the previous origin is kept.
		if (theNewOrigin != null) {
			mJakeOrigin = theNewOrigin;
		}
	}

	public JazzPlotPoint getJakeOrigin(){
		return mJakeOrigin;
	}  

	

	/**
	 * The setLowerOutsideThreshold() method sets mLowerOutsideGap from the
	 * angles of cluster 3 and cluster 2.
	 * 
	 */
	public void setLowerOutsideThreshold() {
		double theLowerClusterAngle = getClusterAngle(3);
		double theMiddleClusterAngle = getClusterAngle(2);
		double theThreshold = theLowerClusterAngle
				- (theLowerClusterAngle - theMiddleClusterAngle + 10000.0d);
		mLowerOutsideGap = theThreshold;
	}

	
	
	/**
	 * The setLowerThreshold() sets the mLowerGap for this JakeClusterInfo object
	 * 
	 * @param theThreshold
	 */
	
	public void setLowerThreshold(double theThreshold) {
		mLowerGap = theThreshold;
	}

	
	
	/**
	 * The getMax_X() method retrieves the highest x value from the list of
	 * points of the JakeClusterInfo object.
	 * 
	 * @return
	 */
	
	public float getMax_X() {
		float cur_X, Max_X;

		// Starting at 0 means an empty list, or one where every x is negative, gives 0.
		Max_X = (float) 0.0;

		for (int i = 0; i < mClusterItems.size(); i++) {
			ClusterItem theClusterItem = (ClusterItem) mClusterItems.get(i);
			cur_X = theClusterItem.getJazzPlotPoint().getX();

			if (cur_X > Max_X)
				Max_X = cur_X;
		}

		return Max_X;
	}

	
	
	/**
	 * The getMax_Y() method retrieves the maximum y value from the list of
	 * points of the JakeClusterInfo object.
	 * 
	 * @return
	 */
	public float getMax_Y() {
		float cur_Y, Max_Y;
		// Starting at 0 means an empty list, or one where every y is negative, gives 0.
		Max_Y = (float) 0.0;

		for (int i = 0; i < mClusterItems.size(); i++) {
			ClusterItem theClusterItem = (ClusterItem) mClusterItems.get(i);
			cur_Y = theClusterItem.getJazzPlotPoint().getY();

			if (cur_Y > Max_Y) {
				Max_Y = cur_Y;
			}
		}

		return Max_Y;
	}

	
	
	/**
	 * The getMedian angle is used for removing outliers. The default method is 
	 * getClusterAngle, which typically uses the average angle.
	 * 
	 * @param theClusterAssignment
	 * @return double
	 */
	public double getMedianAngle(int theClusterAssignment){
		ArrayList cluster = getArrayListByAssign(theClusterAssignment);				
		
		int clusterSize = cluster.size();
		
		// For an empty cluster, index1 is 0, so get(-1) throws IndexOutOfBoundsException.
		int index1= (int) Math.floor((clusterSize+1)/2d);
		int index2 = (int) Math.ceil((clusterSize+1)/2d);
		
		ClusterItem clusterItem1 = (ClusterItem) cluster.get(index1-1);
		ClusterItem clusterItem2 = (ClusterItem) cluster.get(index2-1);
		
		double medianAngle1 = clusterItem1.getAngle();
		double medianAngle2 = clusterItem2.getAngle();
		
		return (medianAngle1+medianAngle2)/2d;
				
	}

	
	
	/**
	 * The getMin_X() retrieves the minimum x value of the points in the JakeClustrInfo 
	 * object, or 0 if that minimum is negative.
	 * 
	 * @return
	 */
	
	public float getMin_X() {
		float cur_X, Min_X;

//	 get min x, which is the leftmost point
		Min_X = (float) 100.0;
		for (int i = 0; i < mClusterItems.size(); i++) {
			ClusterItem theClusterItem = (ClusterItem) mClusterItems.get(i);

			cur_X = theClusterItem.getJazzPlotPoint().getX();
			if (cur_X < Min_X)
				Min_X = cur_X;
		}

		if (Min_X >= 0)
			return Min_X;
		else
			return 0.0f;
	}

	
	
	/**
	 * The getMin_Y() method retrieves the minimum y value from the list of
	 * points in the JakeClusterInfo object, or 0 if that minimum is negative.
	 * 
	 * @return
	 */
	
	public float getMin_Y() {
		float cur_Y, Min_Y;

		// Starting at 100 means an empty list gives 100 and no minimum above 100 is reported.
		Min_Y = (float) 100.0;
		for (int i = 0; i < mClusterItems.size(); i++) {
			ClusterItem theClusterItem = (ClusterItem) mClusterItems.get(i);
			cur_Y = theClusterItem.getJazzPlotPoint().getY();
			if (cur_Y < Min_Y)
				Min_Y = cur_Y;
		}
		if (Min_Y >= 0)
			return Min_Y;
		else
			return 0.0f;
	}



	
	/**
	 * The getScaleFactor() method retrieves the amount to scale the JakeClusterInfo
	 * object
	 * 
	 * @return
	 */
	
	public JazzPlotPoint getScaleFactor() {
		return mScaleFactor;
	}

	
	
	/**
	 * This method sets the mUpperOutsideGap of the JakeClusterInfo object
	 */
	
	public void setUpperOutsideThreshold() {
		double theUpperClusterAngle = getClusterAngle(3);
		double theMiddleClusterAngle = getClusterAngle(2);
		double theThreshold = theUpperClusterAngle
				+ (theUpperClusterAngle - theMiddleClusterAngle + 10000.0d);
		mUpperOutsideGap = theThreshold;
	}

	
	
	/**
	 * The setUpperThreshold() method sets the mUpperGap of the JakeClusterInfo object
	 * 
	 * @param theThreshold
	 */
	
	public void setUpperThreshold(double theThreshold) {
		mUpperGap = theThreshold;
	}

	
	
	/**
	 * The adjustGap() method resets the gaps of the JakeClusterInfo object and
	 * uses them to reclassify the cluster items.
	 * 
	 */
	
	public void adjustGap() {
		// The order matters. The gaps are built from the stored angles, the items are reclassified
		// against them, and then the angles are refreshed so the next call moves the gaps toward
		// the new cluster means.
		resetGaps();
		classifyClusterItems();
		setClusterAngles();
	}

	
	
	/**
	 * The amplitudeFilter() method removes the assigned cluster items whose amplitude
	 * is at or below 60% of the average amplitude, and returns them.
	 * 
	 * @return
	 */
	
	public ArrayList amplitudeFilter() {
		ArrayList outliers = new ArrayList();

		double cutOff = 0.6d;
		double averageAmplitude = averageAmplitude();
		averageAmplitude = cutOff*averageAmplitude;

		
		// The loop walks backward so that remove(i) does not shift items that are still to be
		// visited. Unassigned items (0) are never removed.
		for (int i = mClusterItems.size() - 1; i >= 0; i--) {
			ClusterItem theClusterItem = (ClusterItem) mClusterItems.get(i);
			
			if (theClusterItem.getClusterAssignment() != 0) {
				if (theClusterItem.getAmplitude()<= averageAmplitude) {
					outliers.add(theClusterItem);
					mClusterItems.remove(i);
				}
			}
		}
		
		return outliers;
	}
	
	/**
	 * Mark outliers of the given cluster based on their amplitude.
	 * @param clusterAssignment
	 * @return
	 */
	public ArrayList amplitudeFilter(int clusterAssignment) {
		// Check if the amplitude of each cluster item is less than the cutoff
		// amplitude value of the cluster
		// If so, then mark that cluster item as an outlier (-4) and add it
		// to the outliers list.
		
		ArrayList outliers = new ArrayList();

		double cutOff = 0.6d;
		double averageAmplitude = averageAmplitude(clusterAssignment);
		averageAmplitude = (cutOff)*averageAmplitude;
		
		for (int i = mClusterItems.size() - 1; i >= 0; i--) {
			ClusterItem theClusterItem = (ClusterItem) mClusterItems.get(i);
			
			if (theClusterItem.getClusterAssignment() == clusterAssignment) {
				if (theClusterItem.getAmplitude()<=averageAmplitude) {
					outliers.add(theClusterItem);
					// -4 is not the negation of cluster 1, 2 or 3, so these items stay apart from
					// gap and mean outliers. doADClassification has no case for -4, so their AD
					// classification is left as it was.
					theClusterItem.setClusterAssignment(-4);
				}
			}
		}

		return outliers;
	}

	/**
	 * Return the average magnitude of all of the cluster items, the stored
	 * amplitudes (distances from the origin, see ClusterItem.calcAmplitude).
	 * @return
	 */
	public double averageAmplitude() {
		double amplitudes = 0;
		double amplitude = 0;

		for (int i = 0; i < mClusterItems.size(); i++) {
			ClusterItem theClusterItem = (ClusterItem) mClusterItems.get(i);

			amplitude = theClusterItem.getAmplitude();

			amplitudes = amplitudes + amplitude;
		}

		// An empty list gives 0/0, which is NaN in double arithmetic.
		return amplitudes / mClusterItems.size();
	}

	
	/**
	 * Find average amplitude of the specified cluster
	 * 
	 * @param theClusterAssignment
	 * @return
	 */
	public double averageAmplitude(int theClusterAssignment) {
		double amplitudes = 0;
		double amplitude = 0;
		int counter= 0;

		for (int i = 0; i < mClusterItems.size(); i++) {
			ClusterItem theClusterItem = (ClusterItem) mClusterItems.get(i);

			if (theClusterItem.getClusterAssignment() == theClusterAssignment) {
				counter++;
				JazzPlotPoint theJazzPlotPoint = theClusterItem
						.getJazzPlotPoint();
				// Amplitude here is the distance from mJakeOrigin after dividing each offset by
				// the scale factor. With origin (0,0), scale (1,2) and point (3,8), the offset is
				// (3,4) and the amplitude is 5.
				double x = (theJazzPlotPoint.getX() - mJakeOrigin.getX())/mScaleFactor.getX();
				double y = (theJazzPlotPoint.getY() - mJakeOrigin.getY())/mScaleFactor.getY();
				amplitude = Math.sqrt(x * x + y * y);
				amplitudes = amplitudes + amplitude;
			}
		}
		// An empty cluster gives 0 rather than dividing by zero.
		if (counter==0){
			return 0;
		}
		else{
			return amplitudes / counter;
		}

		
	}
  
	/**
	 * 
	 * The calcNTCMean() method calculates the average location of all NTCs.
	 * theExtent is not used.
	 * 
	 * @param theExtent
	 * @return
	 */
	public JazzPlotPoint calcNTCMean(JazzPlotPoint theExtent) {
		int theNTCs = 0;
		JazzPlotPoint theSum = new JazzPlotPoint(0.0f, 0.0f);
		JazzPlotPoint theScalarNTCMean = new JazzPlotPoint(0.0f, 0.0f);

		for (int i = 0; i < mClusterItems.size(); i++) {
			ClusterItem theClusterItem = (ClusterItem) mClusterItems.get(i);
			// classification 0 marks an NTC
			if (theClusterItem.getADClassification() == IGenotypingModule.NTC) {
				theNTCs++;
				// Don't check confidence here
				JazzPlotPoint theJazzPlotPoint = theClusterItem
						.getJazzPlotPoint();
				theSum = JazzPlotPoint.add(theSum, theJazzPlotPoint);
			}
		}

		// With no NTCs the mean stays (0,0).
		if (theNTCs > 0) {
			theScalarNTCMean = new JazzPlotPoint(theSum.getX() / theNTCs, theSum
					.getY() / theNTCs);
		}
		return theScalarNTCMean;
	}

	
	/**
	 * The calcScaleFactor() method determines the scaling that needs to be done for each experiment based
	 * upon the values for that experiment.
	 * 
	 * @return
	 */
	
	public JazzPlotPoint calcScaleFactor() {
// 	This routine determines scale factor for data . X dimension will always
// 	be 1, but Y will vary.

		double MaxRatio = 1.0;
		double AvgRatio = 1.0;
		double rangeRatio = 1.0;
// 	Obtain maximums of X and Y from all plots.
		float Max_X = getMax_X();
		float Max_Y = getMax_Y();

// 	Obtain minimum of X and Y from all plots.
		float Min_X = getMin_X();
		float Min_Y = getMin_Y();

// 	compute X and Y averages
		float Avg_X = (Max_X + Min_X) / (float) 2.0;
		float Avg_Y = (Max_Y + Min_Y) / (float) 2.0;

// 	compute ranges for X and Y
		float range_X = Max_X - Min_X;
		float range_Y = Max_Y - Min_Y;

		MaxRatio = Max_Y / Max_X;
		AvgRatio = Avg_Y / Avg_X;
		rangeRatio = range_Y / range_X;

		if ((MaxRatio > 1.0) && (AvgRatio > 1.0)
				|| (MaxRatio < 1.0) && (AvgRatio < 1.0)) {
// 	Both ratios lie on the same side of 1.0: limit the Y scale to the range 0.5 to 2.
			if (AvgRatio > 2) {
				return new JazzPlotPoint((float) 1.0, (float) 2.0);
			} else if (AvgRatio < 0.5) {
				mScaleFactor = new JazzPlotPoint((float) 1.0,(float) 0.5);
			} else {
				mScaleFactor = new JazzPlotPoint((float) 1.0, (float) AvgRatio);
			}
		}

		else {
			mScaleFactor = new JazzPlotPoint((float) 1.0, (float) AvgRatio);
		}
// 	The range ratio is used as the final Y scale.
		mScaleFactor = new JazzPlotPoint((float) 1.0, (float) rangeRatio);
		return mScaleFactor;
	}

	
	
	/**
	 * The calculateConfidence() method computes, for each sample, the posterior
	 * probability of its most likely cluster from Gaussian densities with the pooled
	 * standard deviation, weighted by cluster size, and stores it as the confidence value.
	 * 
	 */
	public void calculateConfidence(){
		
		double confidenceValue=0;
		double pooledSTD = findPooledStdDev();

		double[] fractionOfSamples = new double[3];
		ArrayList clusterList1 = getArrayListByAssign(1);
		int size1 = clusterList1.size();
		ArrayList clusterList2 = getArrayListByAssign(2);
		int size2 = clusterList2.size();
		ArrayList clusterList3 = getArrayListByAssign(3);
		int size3 = clusterList3.size();
		
		
		// Each prior weight is the cluster's share of the assigned non-NTC items. For sizes 10,
		// 20, 10 the weights are 0.25, 0.5, 0.25.
		fractionOfSamples[0] = (double)size1/(size1+size2+size3);
		fractionOfSamples[1] = (double)size2/(size1+size2+size3);
		fractionOfSamples[2] = (double)size3/(size1+size2+size3);
		

		double p1=0;
		double p2=0;
		double p3=0;

		double maxProbability = 0;
		double sumOfProbability=0;

		double angle;
		// The stored angles are refreshed here, so the densities use the current means. This also
		// overwrites mClusterAngle1..3 as a side effect.
		mClusterAngle1 = getClusterAngle(1);
		mClusterAngle2 = getClusterAngle(2);
		mClusterAngle3 = getClusterAngle(3);
		
		for (int i = 0; i < mClusterItems.size(); i++) {
			
			ClusterItem theClusterItem = (ClusterItem) mClusterItems.get(i);
			
			angle = theClusterItem.getAngle();
			sumOfProbability=0;
			maxProbability = 0;

			p1 = getGaussianDensity(mClusterAngle1, pooledSTD, angle);
			p1=p1*fractionOfSamples[0];
			if (p1>maxProbability){
				maxProbability=p1;
			}
			sumOfProbability=sumOfProbability+p1;
			
			
			p2 = getGaussianDensity(mClusterAngle2, pooledSTD, angle);
			p2=p2*fractionOfSamples[1];
			if (p2>maxProbability){
				maxProbability=p2;
			}
			sumOfProbability=sumOfProbability+p2;
			
			
			p3 = getGaussianDensity(mClusterAngle3, pooledSTD, angle);
			p3=p3*fractionOfSamples[2];
			if (p3>maxProbability){
				maxProbability=p3;
			}
			sumOfProbability=sumOfProbability+p3;
			
			// samples too improbable for every cluster keep their confidence value
			if (maxProbability >= 0.0001){
				// The largest of three nonnegative terms is at least a third of their sum, so a
				// stored confidence always lies between 1/3 and 1.
				confidenceValue = maxProbability/sumOfProbability;
				theClusterItem.setConfidenceValue(confidenceValue);
			}
			
		}

	}
	
	
	/**
	 * This method performs classification on the cutoff angles.
	 * If filterOutNoCalls is set, items with Cluster Assignment 0 are skipped.
	 *  @param filterOutNoCalls
	 */
	
	public void classifyClusterItems(boolean filterOutNoCalls) {

		ClusterItem theClusterItem = null;

		for (int i = 0; i < mClusterItems.size(); i++) {
			theClusterItem = (ClusterItem) mClusterItems.get(i);
			// When filterOutNoCalls is false, every item is reclassified, including NTCs and
			// negative outliers.
			if (	(theClusterItem.getClusterAssignment() != 0) ||
							(! filterOutNoCalls)) {
			double theAngle = theClusterItem.getAngle();
			// A boundary angle goes to the higher cluster: an angle equal to mLowerGap becomes 2
			// and one equal to mUpperGap becomes 3.
			if (theAngle < mLowerGap) {
				theClusterItem.setClusterAssignment(1);
			} else if (theAngle < mUpperGap) {
				theClusterItem.setClusterAssignment(2);
			} else {
				theClusterItem.setClusterAssignment(3);
			}
		}
	}
	}
	
	
	
	
    /**
	 * This method performs classification on the cutoff angles,
	 * skipping outliers (negative Cluster Assignment) and NTCs.
	 *  
	 */
	
	public void classifyClusterItems() {

		ClusterItem theClusterItem = null;

		for (int i = 0; i < mClusterItems.size(); i++) {
			theClusterItem = (ClusterItem) mClusterItems.get(i);
//			skip outliers and NTCs (classification 0)
			if (	(theClusterItem.getClusterAssignment() >= 0) &&
							(theClusterItem.getADClassification() != IGenotypingModule.NTC)) {
				double theAngle = theClusterItem.getAngle();
				if (theAngle < mLowerGap) {
					theClusterItem.setClusterAssignment(1);
				} else if (theAngle < mUpperGap) {
					theClusterItem.setClusterAssignment(2);
				} else {
					theClusterItem.setClusterAssignment(3);
				}
			}
		}
	}
	
	/**
	 * The clusterOutlierPercentage() method determines the percentage of cluster items in 
	 * that cluster that were determined to be outliers.
	 * 
	 * @param theClusterID
	 * @return
	 */
	public double clusterOutlierPercentage(int theClusterID){
		int clusterItemCount = 0;
		int clusterItemOutlierCount = 0;
		int theClusterAssignment;
		
		for (int i = 0; i < mClusterItems.size(); i++) {
			ClusterItem theClusterItem = (ClusterItem) mClusterItems.get(i);
			theClusterAssignment = theClusterItem.getClusterAssignment();
			
			if (theClusterAssignment == theClusterID){
				clusterItemCount++;
			}
			
			if (theClusterAssignment == -theClusterID){
				clusterItemOutlierCount++;
			}
		}

		// The result is a fraction, not a percentage. For 8 items in cluster 2 and 2 at -2 it is
		// 0.2. With neither kind present it is 0/0, which is NaN.
		double theClusterOutlierPercentage = (double)clusterItemOutlierCount/(clusterItemCount+clusterItemOutlierCount);
		
		return theClusterOutlierPercentage;
	
	}
	
	/**
	 * The doADClassification() method looks at all of the non-NTC cluster
	 * items and classifies them as SNP1, SNP2, SNP3 or unknown according to
	 * the Cluster Assignment for that Cluster Item.
	 * 
	 * @return false if any of the three clusters is empty
	 */
	
	public boolean doADClassification() {

		ClusterItem theClusterItem = null;

		int cluster1Num = 0;
		int cluster2Num = 0;
		int cluster3Num = 0;

		for (int i = 0; i < mClusterItems.size(); i++) {
			theClusterItem = (ClusterItem) mClusterItems.get(i);

			// test to see if this is a NTC item (classification 0), if so, then just don't do
			// anything to it.
				if (theClusterItem.getADClassification() != IGenotypingModule.NTC) {
				// omitted items become unknown (-1)
				if (theClusterItem.isOmitted()) {
					theClusterItem.setADClassification(IGenotypingModule.UNDETERMINED);
				} else {
					switch (theClusterItem.getClusterAssignment()) {
					case 1:
						theClusterItem.setADClassification(IGenotypingModule.ALLELE_X);
						cluster1Num++;
						break;
					case 2:
						theClusterItem.setADClassification(IGenotypingModule.ALLELE_XY);
						cluster2Num++;
						break;
					case 3:
						theClusterItem.setADClassification(IGenotypingModule.ALLELE_Y);
						cluster3Num++;
						break;
					// Unassigned items and outliers of clusters 1..3 become unknown (-1).
					case 0: // cluster Assignment not determined yet
					case -1: // cluster Assignment has been marked deleted,
					case -2: //
					case -3: //
						theClusterItem
						.setADClassification(IGenotypingModule.UNDETERMINED);
					break;
					default:
						break;
					}
				}
			}
		}

		// give errror if any cluster has all deleted (omitted) samples or no samples
		if (cluster1Num * cluster2Num * cluster3Num == 0)
			return false;
		
	return true;
	}

	/**
	 * The findClusterDeviation() method returns the sample standard deviation of the
	 * angles of the non-NTC items in the given cluster.
	 * 
	 * @param theClusterAssignment
	 * @return
	 */
	public double findClusterDeviation(int theClusterAssignment) {

		int n=0;
		double amplitude = 0;

		double theVariance = 0;
		double standardDeviation = 0;

		double theAngle = 0;
		double theDistanceFromMean = 0;
		double theSumOfSquaredDeviations = 0;
		double theClusterMeanAngle =0;
		
		
		//get the cluster mean
		//sum of squares of difference
		//NTCs (classification 0) are skipped
		theClusterMeanAngle=getClusterAngle(theClusterAssignment);
	
		for (int i = 0; i < mClusterItems.size(); i++) {
			ClusterItem theClusterItem = (ClusterItem) mClusterItems.get(i);

			if (theClusterItem.getClusterAssignment() == theClusterAssignment) {
				if (theClusterItem.getADClassification() != IGenotypingModule.NTC) {
					n++;
					theAngle =  theClusterItem.getAngle();
					double squaredDeviation = (theAngle-theClusterMeanAngle)*(theAngle-theClusterMeanAngle);
					theSumOfSquaredDeviations+=squaredDeviation;
				}
			}

		}


		// This is the sample standard deviation (divisor n-1). A cluster with zero or one non-NTC
		// item gives 0.
		if (n>1){
			theVariance=theSumOfSquaredDeviations/(n-1);
		}
		else{
			theVariance=0;
		}
		if (theVariance > 0) {
			standardDeviation = Math.sqrt(theVariance);
		} else {
			standardDeviation = 0.0;
		}

		return standardDeviation;
	}	
	
	
	
	/**
	 * The findInitialMaxJakeAngle() method finds the final point of of the cluster items
	 * of the object.  This angle is returned.
	 * 
	 * @return
	 */
	
	public double findInitialMaxJakeAngle() {
		double theMaxAngle;
		theMaxAngle = ((ClusterItem) mClusterItems.get(mClusterItems.size() - 1)).getAngle();
		return theMaxAngle;
	}

	
	
	/**
	 * The findInitialMinJakeAngle() method finds the first point of of the cluster items
	 * of the object passed in.  This angle is returned.
	 * 
	 * @return
	 */
	
	public double findInitialMinJakeAngle() {
		double theMinAngle;
		theMinAngle = ((ClusterItem) mClusterItems.get(0)).getAngle();
		return theMinAngle;
	}

	
	
	/**
	 * The FindLowerGap() method returns the lower gap, midway between the
	 * angles of cluster 1 and cluster 2.
	 * 
	 * @return
	 */
	
	public double findLowerGap() {
		
		
		double theLowerGap;
		// For cluster angles 10 and 45, the lower gap is 27.5.
		theLowerGap = (mClusterAngle2 + mClusterAngle1) / 2.0;
		
		
		return theLowerGap;
	}

	
	
	
	/**
	 * The findMaxJakeAngle() function looks at the last three cluster items in 
	 * the list and returns an angle relative to the overall difference between
	 * the max and min angles.
	 * 
	 * @return
	 */
	
	public double findMaxJakeAngle() {
		double lowestAngle;
		double secondLowestAngle;
		double thirdLowestAngle;
		int listSize;
		double spread;
	
		ArrayList theClusterItems= mClusterItems;

		listSize=theClusterItems.size();
		lowestAngle =((ClusterItem) theClusterItems.get(listSize-1)).getAngle();
		// This reads the last three items, so the list needs at least three and is expected in
		// ascending angle order (see sortClusterItems). With spread 100 and tail angles 60, 62,
		// 90: 90-62 = 28 > 15, so 90 is returned.
		secondLowestAngle =((ClusterItem) theClusterItems.get(listSize-2)).getAngle();
		thirdLowestAngle =((ClusterItem) theClusterItems.get(listSize-3)).getAngle();
		
		// The spread runs from the first item to the last, so it is only the full angle range when
		// the list is sorted.
		spread = findInitialMaxJakeAngle() - findInitialMinJakeAngle();
		
		
		if ((lowestAngle-secondLowestAngle)>(0.15d*spread)){
			return lowestAngle;
		}
		else if ((secondLowestAngle-thirdLowestAngle)>(0.15d*spread)){
			return secondLowestAngle;
		}
		else{
			return thirdLowestAngle;
		}
	}

	
	
	/**
	 * The findMinJakeAngle looks at the first three items in the cluster about 
	 * to return the angle for that place
	 * 
	 * @return
	 */
		
	public double findMinJakeAngle() {
		double highestAngle;
		double secondHighestAngle;
		double thirdHighestAngle;
	 
		double spread;
		ArrayList theClusterItems= mClusterItems;
		highestAngle = ((ClusterItem) theClusterItems.get(0)).getAngle();
		secondHighestAngle = ((ClusterItem) theClusterItems.get(1)).getAngle();
		thirdHighestAngle = ((ClusterItem) theClusterItems.get(2)).getAngle();
		
		spread = findInitialMaxJakeAngle() - findInitialMinJakeAngle();
		
		
		// This is the mirror of findMaxJakeAngle on the first three items, with the same 15% of
		// spread test. At least three items are needed.
		if ((secondHighestAngle-highestAngle)>(0.15d*spread)){
			return highestAngle;
		}
		else if ((thirdHighestAngle-secondHighestAngle)>(0.15d*spread)){
			return secondHighestAngle;
		}
		else{
			return thirdHighestAngle;
		}
	}
	
	
	
	
	/**
	 * The findPooledStdDev method determines the pooled standard deviation of the
	 * angles of the three clusters.
	 * 
	 * @return
	 */
	public double findPooledStdDev() {
		
		//need the cluster sizes
		//need within sum squares of each cluster
		//degrees of freedom
		//then calculate pooled std dev
		
		int[] clusterSizes = new int[3];
		double[] WithinSumOfSquares = new double[3];
		double degreesOfFreedomT = 0;
		
		ArrayList extremePoints= new ArrayList();
		
		double withinSumOfSquaresT = 0;
		
		for (int i = 1; i <4;i++){
			clusterSizes[i-1] = getArrayListSizeByAssign(i);
			WithinSumOfSquares[i-1] = findClusterDeviation(i);
			
			// Pooled variance is sum((n_i-1)*s_i^2) / sum(n_i-1). For sizes 5, 4, 3 and stds 2, 1,
			// 3: (16+3+18)/9 = 4.11, which gives a pooled std of about 2.03.
			withinSumOfSquaresT +=  (double) (clusterSizes[i-1]-1)*(WithinSumOfSquares[i-1])*(WithinSumOfSquares[i-1]);
			degreesOfFreedomT = degreesOfFreedomT+clusterSizes[i-1]-1;
		}
		
		// With zero degrees of freedom, 0 is returned and the cached mPooledStandardDeviation
		// keeps its previous value.
		if (degreesOfFreedomT!=0){
			mPooledStandardDeviation = Math.sqrt((withinSumOfSquaresT)/(degreesOfFreedomT));
			return mPooledStandardDeviation;
		}	
		
		return 0d;
	}

	
	
	public JazzPlotPoint findTrueOrigin(ArrayList theClusterItems){
		double cur_X, cur_Y;
		double Min_X, Min_Y;
		ClusterItem theClusterItem;

		Min_X = Double.MAX_VALUE;
		Min_Y = Double.MAX_VALUE;

		for (int i = 0; i < theClusterItems.size(); i++) {
			theClusterItem = (ClusterItem) theClusterItems.get(i);
			cur_X = theClusterItem.getJazzPlotPoint().getX();
			if (cur_X < Min_X)
				Min_X = cur_X;
		}

		for (int i = 0; i < theClusterItems.size(); i++) {
			theClusterItem = (ClusterItem) theClusterItems.get(i);
			cur_Y = theClusterItem.getJazzPlotPoint().getY();
			if (cur_Y < Min_Y)
				Min_Y = cur_Y;
		}

		// This is the component-wise minimum, so the point need not belong to any single item.
		return new JazzPlotPoint((float) Min_X,(float) Min_Y);		
	}

	
	
	
	
	public double findUpperGap() {
		double theUpperGap;
		// For cluster angles 45 and 80, the upper gap is 62.5.
		theUpperGap = (mClusterAngle3 + mClusterAngle2) / 2.0;
		return theUpperGap;
	}

	
	
	/**
	 * The initialize() method sets up the JakeClusterInfo object for the cluster
	 * items of the experiment to be genotyped.
	 * 
	 * @param theClusterItems
	 */
	@Override
	public void initialize(ArrayList theClusterItems) {
		// This keeps the caller's list itself, not a copy. removeNTCs, removeOmits and
		// amplitudeFilter() therefore remove items from that same list.
		mClusterItems = theClusterItems;
		mJakeOrigin = new JazzPlotPoint(0.0f, 0.0f);
		mScaleFactor = new JazzPlotPoint(1.0f, 1.0f);
		for (int i = 0; i < mClusterItems.size(); i++) {
			// An exception from one item is printed and the loop moves on to the next item.
			try {
				ClusterItem theClusterItem = (ClusterItem) mClusterItems.get(i);
				theClusterItem.setClusterAssignment(0);
				// every item except NTCs (0) becomes unknown (-1)
				if (	(theClusterItem.getADClassification() != IGenotypingModule.NTC)) {
						 theClusterItem.setADClassification(IGenotypingModule.UNDETERMINED);
				}
			}  catch (Exception e) {
				System.out.println("the exception is" + e.toString());
			}
		}
	}


	/**
	 * The removeNTCs() method searches through all of the cluster items
	 * in the experiment and gets rid of any of them that are classified
	 * as NTCs, and then creates an arraylist with those items.  This 
	 * arraylist is returned.
	 * 
	 * 
	 * @return
	 */
	
	public ArrayList removeNTCs() {

		ArrayList NTCClusterItems = new ArrayList();

		// The loop walks backward so removal by index does not skip the following item. The
		// returned list is in reverse of the original order.
		for (int i = mClusterItems.size() - 1; i >= 0; i--) {
			ClusterItem theClusterItem = (ClusterItem) mClusterItems.get(i);
			if (theClusterItem.getADClassification() == IGenotypingModule.NTC) {
				NTCClusterItems.add(theClusterItem);
				mClusterItems.remove(i);
			}
		}

		return NTCClusterItems;
	}

	
	
	/**
	 * The removeOmits() method searches through all of the cluster items
	 * in the experiment and gets rid of any of them that are classified
	 * as omissions, and then creates an arraylist with those items.  This 
	 * arraylist is returned.
	 * 
	 * @return
	 */
	
	public ArrayList removeOmits() {
		ArrayList omittedClusterItems = new ArrayList();
		ClusterItem theClusterItem = null;

		// The loop walks backward so removal by index does not skip the following item.
		for (int i = mClusterItems.size() - 1; i >= 0; i--) {
			theClusterItem = (ClusterItem) mClusterItems.get(i);
			if (theClusterItem.isOmitted()) {
				omittedClusterItems.add(theClusterItem);
				mClusterItems.remove(i);
			}
		}

		return omittedClusterItems;
	}
	

	
	/**
	 * The removeOutliers() method marks as outliers the non-NTC items that lie
	 * within tValueForGap pooled standard deviations of the closest gap and
	 * farther than tValueForMean cluster standard deviations from their cluster mean.
	 * 
	 * @param tValueForGap
	 * @param tValueForMean
	 */
	public void removeOutliers(double tValueForGap, double tValueForMean) {
		
		double angularToleranceForGap = 0;
		double thePooledStdDev = findPooledStdDev();
		
		angularToleranceForGap = tValueForGap*thePooledStdDev;
		
		double angularToleranceForMean = 0;

		double theClusterMeanAngle=0;
		double clusterDeviation1 = 0;
		double clusterDeviation2 = 0;
		double clusterDeviation3 = 0;
		double theClusterMeanAngle1=0;
		double theClusterMeanAngle2=0;
		double theClusterMeanAngle3 =0;

		clusterDeviation1 = findClusterDeviation(1);
		clusterDeviation2 = findClusterDeviation(2);
		clusterDeviation3 = findClusterDeviation(3);
		
		theClusterMeanAngle1 = getClusterAngle(1);
		theClusterMeanAngle2 = getClusterAngle(2);
		theClusterMeanAngle3 = getClusterAngle(3);
		
		for (int i = 0; i < mClusterItems.size(); i++){
			
			ClusterItem theClusterItem = (ClusterItem) mClusterItems.get(i);
			if(theClusterItem.getADClassification() != IGenotypingModule.NTC){
				int theClusterAssignment = theClusterItem.getClusterAssignment();
				if (theClusterAssignment > 0){
					double theAngle = theClusterItem.getAngle();
					double theClosestGap = getClosestGap(theAngle);
					
					
					if (theClusterAssignment==1){
						angularToleranceForMean = tValueForMean*clusterDeviation1;
						theClusterMeanAngle = theClusterMeanAngle1;
					}
					else if (theClusterAssignment==2){
						angularToleranceForMean = tValueForMean*clusterDeviation2;
						theClusterMeanAngle = theClusterMeanAngle2;
					}
					else{
						angularToleranceForMean = tValueForMean*clusterDeviation3;
						theClusterMeanAngle = theClusterMeanAngle3;
					}
					
					// Both tests must hold. The item lies within the gap tolerance of its nearest
					// gap and is farther than tValueForMean cluster standard deviations from its
					// own mean.
					if (
							(Math.abs(theClosestGap-theAngle)<angularToleranceForGap) &&
							(Math.abs(theClusterMeanAngle-theAngle)>angularToleranceForMean)
						){
						// An outlier is marked by negating its assignment, so -k still records its
						// cluster k. classifyClusterItems() skips negatives,
						// getArrayListByAssign(k) leaves them out, and clusterOutlierPercentage(k)
						// counts them against k.
						theClusterItem.setClusterAssignment(-theClusterAssignment);
					}
					
				}
			}
		}
	}
			

	
	/**
	 * The removeOutliersFromGap() method looks through all of the cluster items in the
	 * experiment and checks to see if any of them are within tValue pooled standard
	 * deviations of the closest gap, then making it an outlier.
	 * 
	 * @param tValue
	 */
	public void removeOutliersFromGap(double tValue) {
		
		double angularTolerance = 0;
		double thePooledStdDev = findPooledStdDev();
		
		angularTolerance = tValue*thePooledStdDev;
		
		int theClusterAssignment;
		double theAngle;
		ClusterItem theClusterItem = null;

		for (int i = 0; i < mClusterItems.size(); i++) {
			theClusterItem = (ClusterItem) mClusterItems.get(i);
			theClusterAssignment = theClusterItem.getClusterAssignment();
			theAngle = theClusterItem.getAngle();
			double theClosestGap = getClosestGap(theAngle);
			if (theClusterItem.getADClassification() != IGenotypingModule.NTC){
				if (theClusterAssignment > 0){
					// Any assigned non-NTC item closer than tValue pooled standard deviations to
					// its nearest gap, inner or outer, is marked.
					if ((Math.abs(theClosestGap-theAngle)<angularTolerance)){				
						theClusterItem.setClusterAssignment(-theClusterAssignment);
					}
				}
			}
		}

		
		
	}
	
	
	/**
	 * The removeOutliersFromMean() method marks as outliers the non-NTC items that
	 * lie farther than tValue pooled standard deviations from their cluster mean.
	 * 
	 *@param tValue
	 */
	
	public void removeOutliersFromMean(double tValue){
		
		double angularTolerance = 0;
		double thePooledStdDev = findPooledStdDev();
		
		angularTolerance = tValue*thePooledStdDev;
		
		int theClusterAssignment;
		double theAngle;
		
		double clusterDeviation1 = 0;
		double clusterDeviation2 = 0;
		double clusterDeviation3 = 0;
	
		double theClusterMeanAngle1=0;
		double theClusterMeanAngle2=0;
		double theClusterMeanAngle3 =0;

		clusterDeviation1 = findClusterDeviation(1);
		clusterDeviation2 = findClusterDeviation(2);
		clusterDeviation3 = findClusterDeviation(3);

		
		theClusterMeanAngle1 = getClusterAngle(1);
		theClusterMeanAngle2 = getClusterAngle(2);
		theClusterMeanAngle3 = getClusterAngle(3);
		
		ClusterItem theClusterItem = null;

		for (int i = 0; i < mClusterItems.size(); i++) {
			theClusterItem = (ClusterItem) mClusterItems.get(i);
			theClusterAssignment = theClusterItem.getClusterAssignment();
			theAngle = theClusterItem.getAngle();
			
			double theClusterMeanAngle = 0;
			if (theClusterAssignment == 1){
				theClusterMeanAngle = theClusterMeanAngle1;
			}
			else if (theClusterAssignment == 2){
				theClusterMeanAngle = theClusterMeanAngle2;
			}
			else{
				theClusterMeanAngle = theClusterMeanAngle3;
			}
			
			if (theClusterItem.getADClassification() != IGenotypingModule.NTC){
				if (theClusterAssignment > 0){
					if ((Math.abs(theClusterMeanAngle-theAngle)>angularTolerance)){				
						theClusterItem.setClusterAssignment(-theClusterAssignment);
					}
				}
			}
			
		}
		
	}

	
	
	/**
	 * The removeOutliersFromMedian() method uses median instead of average.
	 * 
	 * @param tValue
	 */
	
	public void removeOutliersFromMedian(double tValue){
		double[] theMedianAngles = new double[3];
		for (int k = 1; k <= 3; k++) {
			if (getArrayListSizeByAssign(k) > 0) {
				theMedianAngles[k-1] = getMedianAngle(k);
			}
		}
	
		double angularTolerance = 0;
		double thePooledStdDev = findPooledStdDev();
		
		angularTolerance = tValue*thePooledStdDev;
		
		int theClusterAssignment;
		double theAngle;
		
		double clusterDeviation1 = 0;
		double clusterDeviation2 = 0;
		double clusterDeviation3 = 0;
		

		clusterDeviation1 = findClusterDeviation(1);
		clusterDeviation2 = findClusterDeviation(2);
		clusterDeviation3 = findClusterDeviation(3);

		
		
		ClusterItem theClusterItem = null;

		for (int i = 0; i < mClusterItems.size(); i++) {
			theClusterItem = (ClusterItem) mClusterItems.get(i);
			theClusterAssignment = theClusterItem.getClusterAssignment();
			if (theClusterAssignment>0){
				theAngle = theClusterItem.getAngle();

				double theClusterMeanAngle = theMedianAngles[theClusterAssignment-1];
				if (theClusterItem.getADClassification() != IGenotypingModule.NTC){
					if (theClusterAssignment == 1){
						angularTolerance = tValue*clusterDeviation1;
				
					}
					else if (theClusterAssignment == 2){
						angularTolerance = tValue*clusterDeviation2;
					}
					else{
						angularTolerance = tValue*clusterDeviation3;
					}
					
					if (theClusterAssignment>0){
						if ((Math.abs(theClusterMeanAngle-theAngle)>angularTolerance)){				
							theClusterItem.setClusterAssignment(-theClusterAssignment);
						}
					}
				}
			}
			
		}
	}
	
	
	/**
	 * The removeOutliersFromMedianGap() method sets the gaps midway between the
	 * median angles of the clusters and then removes the outliers near the gaps.
	 * 
	 * @param tValue
	 */
	 
	public void removeOutliersFromMedianGap(double tValue){
		
		double medianAngle1, medianAngle2, medianAngle3;
		
		medianAngle1= getMedianAngle(1);
		medianAngle2= getMedianAngle(2);
		medianAngle3= getMedianAngle(3);
		
		// This sets the inner gaps directly from the medians, replacing whatever resetGaps stored.
		// removeOutliersFromGap then reads them through getClosestGap.
		mUpperGap=(medianAngle2+medianAngle3)/2d;
		mLowerGap=(medianAngle2+medianAngle1)/2d;
		
		removeOutliersFromGap(tValue);
	}

	
	
	
	/**
	 * The removeOutliersUsingDiscriminantAnalysis() method identifies outliers by using
	 * discriminant analysis.  A sample is an outlier if the normal density of its own
	 * cluster, relative to that of another cluster, falls below the confidence value.
	 * 
	 *  @param confidenceValue
	 */
	public void removeOutliersUsingDiscriminantAnalysis(double confidenceValue) {


		double angularTolerance;
		double clusterDeviation1 = 0;
		double clusterDeviation2 = 0;
		double clusterDeviation3 = 0;
		double theClusterMeanAngle1=0;
		double theClusterMeanAngle2=0;
		double theClusterMeanAngle3 =0;
		angularTolerance = 0;
	
		clusterDeviation1 = findClusterDeviation(1);
		clusterDeviation2 = findClusterDeviation(2);
		clusterDeviation3 = findClusterDeviation(3);

		
		
		theClusterMeanAngle1 = getClusterAngle(1);
		theClusterMeanAngle2 = getClusterAngle(2);
		theClusterMeanAngle3 = getClusterAngle(3);

		int theClusterAssignment;
		double theAngle, zValue,area1,area2,area3;
 
		
		ClusterItem theClusterItem = null;

		for (int i = 0; i < mClusterItems.size(); i++) {
			theClusterItem = (ClusterItem) mClusterItems.get(i);
			theClusterAssignment = theClusterItem.getClusterAssignment();
			theAngle = theClusterItem.getAngle();
			// Items with any assignment are scored, but only assignments 1..3 can be marked below.
			if (theClusterItem.getADClassification() != IGenotypingModule.NTC){
				//normal density of the distance of the angle to each cluster mean
	
				zValue = Math.abs(theAngle-theClusterMeanAngle1)/clusterDeviation1;
				area1 = getTrailArea(zValue);
				zValue = Math.abs(theAngle-theClusterMeanAngle2)/clusterDeviation2;
				area2 = getTrailArea(zValue);
				zValue  = Math.abs(theAngle-theClusterMeanAngle3)/clusterDeviation3;
				area3 = getTrailArea(zValue);			
				
				
				
				// An item is an outlier if its own cluster's density, compared with either other
				// cluster, falls below confidenceValue. With 0.5, this means some other cluster's
				// density is higher at this angle.
				if (theClusterAssignment == 1){
					if (
							((area1)/((area1)+area2))<confidenceValue ||			
							((area1)/((area1)+area3))<confidenceValue){
						theClusterItem.setClusterAssignment(-theClusterAssignment);
					}
				}
				else if (theClusterAssignment == 2){
					if (
							((area2)/((area1)+area2))<confidenceValue ||			
							((area2)/((area2)+area3))<confidenceValue){
						theClusterItem.setClusterAssignment(-theClusterAssignment);
					}
				}
				else if (theClusterAssignment == 3){
					if (
							((area3)/((area3)+area2))<confidenceValue ||			
							((area3)/((area1)+area3))<confidenceValue){
						theClusterItem.setClusterAssignment(-theClusterAssignment);
					}
				
				}
			}
		}
		
	}
	
	public void removeOutsideOutliers() {
		int theClusterAssignment;
		double theAngle;
		ClusterItem theClusterItem = null;

		for (int i = 0; i < mClusterItems.size(); i++) {
			theClusterItem = (ClusterItem) mClusterItems.get(i);
			theClusterAssignment = theClusterItem.getClusterAssignment();
			theAngle = theClusterItem.getAngle();
			
			// Items outside the band between the outer gaps get their assignment negated.
			if (theAngle > mUpperOutsideGap || theAngle < mLowerOutsideGap) {
				theClusterItem.setClusterAssignment(-theClusterAssignment);
			}
		}

	}
	
 
	/**
	 * The resetGaps() method recalculates all of the gaps based upon the current
	 * status of that object.  This usually is done after removing an outlier.
	 */
	
	public void resetGaps() {
		// The inner gaps come from the stored mClusterAngle fields, not from the current items.
		// setClusterAngles or setInitialClusterAngle must have run first, or the gaps are built
		// from stale or zero angles.
		mUpperGap = findUpperGap();
		mLowerGap = findLowerGap();
		// Each outer gap sits one cluster spacing plus 3 pooled standard deviations beyond the
		// outer cluster. For angles 10, 45, 80 and pooled std 2: lower outside = 10-35-6 = -31 and
		// upper outside = 80+35+6 = 121. mPooledStandardDeviation is the value cached by the last
		// findPooledStdDev call that had nonzero degrees of freedom, so call that first.
		mLowerOutsideGap = mClusterAngle1 -(mClusterAngle2-mClusterAngle1)-3d*mPooledStandardDeviation;
		mUpperOutsideGap =  mClusterAngle3 +(mClusterAngle3-mClusterAngle2)+3d*mPooledStandardDeviation;
		
	}

	
	
	/**
	 * The sortClusterItems() method sorts the cluster items by the natural 
	 * order of the cluster items.
	 */
	
	public void sortClusterItems() {
		// The items must be Comparable. The find*JakeAngle methods read the ends of the list, so
		// sort before calling them.
		Collections.sort(mClusterItems);
	}

	
	
	/**
	 * The turnOffScaling() method makes sure that the scaling factor is set 
	 * to (1, 1)
	 */
	
	public void turnOffScaling() {
		mScaleFactor = new JazzPlotPoint(1.0f, 1.0f);
	}

	
	
	
	/**
	 * The turnOnScaling() method sets the scaling factor to the value calculated
	 * by calcScaleFactor()
	 */
	
	public void turnOnScaling() {
		// The result is stored here as well, because calcScaleFactor can return a new point
		// without storing it.
		JazzPlotPoint theScaleFactor = calcScaleFactor();
		mScaleFactor = theScaleFactor;
	}


	
	/**
	 * Returns the normal probability density at x.
	 * @param mean
	 * @param std
	 * @param x
	 * @return
	 */
	private static double getGaussianDensity(double mean,double std, double x){
		return Math.exp(-0.5*(x-mean)*(x-mean)/(std*std))/(std*Math.sqrt(2*Math.PI));
	}
	
	
	/**
	 * This returns the standard normal density at zValue, not an integral. For example, z = 0
	 * gives about 0.399 and z = 2 gives about 0.054.
	 */
	private static double getTrailArea(double zValue) {
	//standard normal density at zValue
		double density = (Math.exp((-zValue*zValue)/2))/Math.sqrt(2*Math.PI);

		return density;

	}
	/**
	 * Checks the four gaps in the order upper outside, upper, lower, lower outside. Because the
	 * tests use strict <, a tie keeps the gap checked earlier. The result can be an outer gap, so
	 * items near the outer bounds also count as "near a gap".
	 */
	private double getClosestGap(double theAngle){
		double theClosestGap = mUpperOutsideGap;
		double theDistanceToClosestGap = Math.abs(mUpperOutsideGap-theAngle);
		double theTestDistanceToGap = Math.abs(mUpperGap-theAngle);
		if (theTestDistanceToGap<theDistanceToClosestGap){
			 theDistanceToClosestGap = theTestDistanceToGap;
			 theClosestGap=mUpperGap;
		}

		theTestDistanceToGap=Math.abs(mLowerGap-theAngle);
	
		if (theTestDistanceToGap<theDistanceToClosestGap){
			theDistanceToClosestGap = theTestDistanceToGap;
			theClosestGap=mLowerGap;	
		}
		theTestDistanceToGap=Math.abs(mLowerOutsideGap-theAngle);
		
		if (theTestDistanceToGap<theDistanceToClosestGap){
			theDistanceToClosestGap = theTestDistanceToGap;
			theClosestGap=mLowerOutsideGap;	
		}
	
		return theClosestGap;
		
	}
	


}

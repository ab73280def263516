package com.nortaro.sds.experiment.genotyping.jazz;

import com.nortaro.sds.experiment.genotyping.IGenotypingModule;

import java.util.ArrayList;
import java.util.Collections;

public class ClusterAlgorithm {
    /*
        getClosestClusterItemGreaterThanOrEqualToAngle - This function finds the first ClusterItem that is >= the angle specified
        in the passed in array. If no such ClusterItem exists (ie. input angle is greater than all ClusterItems in the passed in array),
        the function will return the last item in the array
     */
    public static ClusterItem getClosestClusterItemGreaterThanOrEqualToAngle(ArrayList theClusterItems, double theAngle){
        int index;
        ClusterItem theClusterItem = null;
        double clusterItemAngle;

        for(index = 0; index < theClusterItems.size(); index++){
            theClusterItem = (ClusterItem) theClusterItems.get(index);
            clusterItemAngle = theClusterItem.getAngle();

            if(clusterItemAngle > theAngle || clusterItemAngle == theAngle){ // Found first clusterItem greater than or equal to theAngle
                break;
            }
        }

        // Null here only when the list is empty; if no item reaches theAngle, the loop leaves the
        // last item in theClusterItem. Returns null for an empty list.
        if(theClusterItem == null){ // No ClusterItems were examined
            // Return the ClusterItem with the largest angle in the passed in arrayList
            theClusterItem = getItemWithLargestAngleInSortedArrayList(theClusterItems);
        }

        return (theClusterItem);
    }

    /*
        getClosestClusterItemLessThanOrEqualToAngle - This function finds a ClusterItem that is <= the angle specified in the passed
        in array. When the first clusterItem with angle > theAngle is encountered, the function returns the previous ClusterItem in the array.
        If no ClusterItem is found in the array with angle < to the input angle, the function will return the first item in the array
     */
    public static ClusterItem getClosestClusterItemLessThanOrEqualToAngle(ArrayList theClusterItems, double theAngle){
        int index;
        ClusterItem theClusterItem = null;
        ClusterItem theLastClusterItem = null;
        double clusterItemAngle;

        for(index = 0; index < theClusterItems.size(); index++){
            // theLastClusterItem trails theClusterItem by one position, so after the break it is
            // the item just before the first angle above theAngle.
            theLastClusterItem = theClusterItem;
            theClusterItem = (ClusterItem) theClusterItems.get(index);
            clusterItemAngle = theClusterItem.getAngle();

            if(clusterItemAngle > theAngle){ // Found first ClusterItem greater than theAngle
                break;
            }
        }
        // Return the previous ClusterItem in the array when an item above theAngle was found
        if(index < theClusterItems.size()){
            theClusterItem = theLastClusterItem;
        }
        // Null when the first item already exceeds theAngle or the list is empty; the smallest
        // item is then used, which is null for an empty list.
        if(theClusterItem == null){
            // None of the ClusterItems are less than the input angle in the array, return the first one
            theClusterItem = getItemWithSmallestAngleInSortedArrayList(theClusterItems);
        }

        return (theClusterItem);
    }

    /*
        getClusterItemFromAngle - This function searches through a passed in ArrayList of ClusterItem objects and returns a reference to the first ClusterItem
        encountered >= the angle specified.
     */
    public static ClusterItem getClusterItemFromAngle(ArrayList theClusterItems, double theAngle){
        int index;
        double clusterItemAngle;
        double lastDifference = 0.0;
        ClusterItem theClusterItem;
        ClusterItem targetClusterItem = null;

        for(index = 0; index < theClusterItems.size(); index++){
            theClusterItem = (ClusterItem) theClusterItems.get(index);
            clusterItemAngle = theClusterItem.getAngle();

            // Returns the same item as getClosestClusterItemGreaterThanOrEqualToAngle: the first
            // angle at or above theAngle, otherwise the largest.
            if(clusterItemAngle == theAngle || theAngle < clusterItemAngle) {
                targetClusterItem = theClusterItem;
                break;
            }
        }
        if(targetClusterItem == null){ // We could not find a ClusterItem with angle >= the angle specified in the arrayList
            // Return the ClusterItem with the largest angle in the passed in arrayList
            targetClusterItem = getItemWithLargestAngleInSortedArrayList(theClusterItems);
        }

        return(targetClusterItem);
    }

    /**
     * Bottom arc of a gap split: from the smallest item angle up to the last item at or before the
     * gap start. The list must be non-empty and sorted on angle.
     */
    public static Arc getInArc1(ArrayList theClusterItems, Arc theLargestGap){
        double smallestAngleInGap = theLargestGap.getArcStart(); // The first angle in the gap
        double smallestAngle;
        double theLastClusterItemBeforeGapAngle;
        ClusterItem theLastClusterItemBeforeGap;
        Arc theInArc1;
        // Get the last clusterItem before the gap (ie. the last clusterItem that is <= smallestAngleInGap)
        theLastClusterItemBeforeGap = getClosestClusterItemLessThanOrEqualToAngle(theClusterItems, smallestAngleInGap);
        theLastClusterItemBeforeGapAngle = theLastClusterItemBeforeGap.getAngle();

        smallestAngle = getItemWithSmallestAngleInSortedArrayList(theClusterItems).getAngle(); // The smallest angle of any clusterItem

        theInArc1 = new Arc(smallestAngle, theLastClusterItemBeforeGapAngle);

        return(theInArc1);
    }

    /**
     * Top arc of a gap split: from the first item at or after the gap end up to the largest item
     * angle. The list must be non-empty and sorted on angle.
     */
    public static Arc getInArc2(ArrayList theClusterItems, Arc theLargestGap){
        double largestAngle;
        double largestAngleInGap = theLargestGap.getArcEnd();
        double theFirstClusterItemAfterGapAngle;
        ClusterItem theFirstClusterItemAfterGap;
        Arc theInArc2;

        largestAngle = getItemWithLargestAngleInSortedArrayList(theClusterItems).getAngle(); // The last angle of any clusterItem
        theFirstClusterItemAfterGap = getClosestClusterItemGreaterThanOrEqualToAngle(theClusterItems, largestAngleInGap);
        theFirstClusterItemAfterGapAngle = theFirstClusterItemAfterGap.getAngle();

        theInArc2 = new Arc(theFirstClusterItemAfterGapAngle, largestAngle);

        return(theInArc2);
    }

    // The ArrayList of ClusterItems must be sorted on angle before calling this function !!
    public static ClusterItem getItemWithLargestAngleInSortedArrayList(ArrayList theClusterItems){
        ClusterItem largest = null;

        // Returns null for an empty list, so callers that call getAngle on the result need at
        // least one item.
        if(theClusterItems.size() > 0){
            largest = (ClusterItem)theClusterItems.get(theClusterItems.size() - 1);
        }

        return(largest);
    }

    // The ArrayList of ClusterItems must be sorted on angle before calling this function !!
    public static ClusterItem getItemWithSmallestAngleInSortedArrayList(ArrayList theClusterItems){
        ClusterItem smallest = null;

        if(theClusterItems.size() > 0){
            smallest = (ClusterItem)theClusterItems.get(0);
        }

        return(smallest);
    }

    public static Histogram buildHistogram(ArrayList theClusterItems, int numberOfBins, Arc histogramBoundingArc){
        double radiansPerBin;
        int intervalIndex;
        ClusterItem theClusterItem;
        JazzPlotPoint theJazzPlotPoint;
        Histogram theHistogram;

        radiansPerBin = histogramBoundingArc.getArcExtent()/numberOfBins;
        theHistogram = new Histogram(numberOfBins, histogramBoundingArc);

        // Load the dataSet that is used in the creation of the histogram
        for(int index = 0; index < theClusterItems.size(); index++){
            theClusterItem = (ClusterItem)theClusterItems.get(index);

            theJazzPlotPoint = theClusterItem.getJazzPlotPoint();

            // Find out which interval in the histogram this item falls into
            intervalIndex = (int)((theClusterItem.getAngle() - histogramBoundingArc.getArcStart())/radiansPerBin);

            // Only the item at the arc end lands exactly one past the last bin; clamping keeps it
            // in range.
            if(intervalIndex == numberOfBins){
                intervalIndex--;
            }

            // Increment the number of items that fall into this interval
            theHistogram.bumpBin(intervalIndex);
        }

        return(theHistogram);
    }

    /**
     * Returns true only when exactly one of the two mean pairs (0,1) and (2,3) shows bimodality;
     * both or neither gives false. A pair whose mean angles differ by less than the threshold
     * counts as not bimodal without running the gap test.
     */
    public static boolean checkBimodalityBeforeMergeClosestMeans(JakeClusterInfo theClusterInfo){
        boolean cXYHasBimodality = true;
        boolean c34HasBimodality = true;
        double cXYMeanDegresDiff;
        double c34MeanDegrgesDiff;
        double threshold = 0.16;


        ArrayList cluster1 = theClusterInfo.getArrayListByAssign(1);
        ArrayList cluster2 = theClusterInfo.getArrayListByAssign(2);
        ArrayList cluster3 = theClusterInfo.getArrayListByAssign(3);
        ArrayList cluster4 = theClusterInfo.getArrayListByAssign(4);

        // Scaling is switched on before the mean angles are read, and this method does not switch
        // it off again.
        theClusterInfo.turnOnScaling();

        cXYMeanDegresDiff = theClusterInfo.getClusterMeanAngle(1) - theClusterInfo.getClusterMeanAngle(0);
        if(cXYMeanDegresDiff < threshold){
            cXYHasBimodality = false;
        }
        else {
            // Joins the two neighbouring clusters so the gap test sees their combined angles;
            // hasBiModality also re-sorts cluster1 in place.
            cluster1.addAll(cluster2);
            cXYHasBimodality = hasBiModality(cluster1, 5);
        }

        c34MeanDegrgesDiff = theClusterInfo.getClusterMeanAngle(3) - theClusterInfo.getClusterMeanAngle(2);
        if(c34MeanDegrgesDiff < threshold){
            c34HasBimodality = false;
        }
        else {
            cluster3.addAll(cluster4);
            c34HasBimodality = hasBiModality(cluster3, 5);
        }

        if((cXYHasBimodality == true && c34HasBimodality == true) || (cXYHasBimodality == false && c34HasBimodality == false)){
            return false;
        }

        return true;
    }

    // Classify each cluster item into an AD class using the homozygous dye thresholds:
    // 1 = dye 1 homozygous, 2 = heterozygous, 3 = dye 2 homozygous
    public static void classifyClusterItems(ClusterInfo theClusterInfo){
        ClusterItem theClusterItem;
        JazzPlotPoint theJazzPlotPoint;
        JazzPlotPoint origin;
        float homoDye1ThresholdX, homoDye2ThresholdX;

        for(int index = 0; index < theClusterInfo.getClusterItems().size(); index++){
            theClusterItem = (ClusterItem)theClusterInfo.getClusterItems().get(index);
            theJazzPlotPoint = theClusterItem.getJazzPlotPoint();

            origin = theClusterInfo.getOffset();

            // Each threshold is a line through the offset with the threshold as slope; this gives
            // the x of that line at the point's y. Worked example: offset (0,0), threshold 2,
            // point (1,3) gives x 1.5, and 1 < 1.5 makes the point dye 2 homozygous.
            homoDye2ThresholdX = (float)((theJazzPlotPoint.getY() - origin.getY())/theClusterInfo.getHomoDye2Threshold()) + origin.getX();
            homoDye1ThresholdX = (float)((theJazzPlotPoint.getY() - origin.getY())/theClusterInfo.getHomoDye1Threshold()) + origin.getX();

            // Look at the thresholds and if the ClusterItem is to the left of the dye 2 threshold, it is classified as a dye 2 ClusterItem
            // If the ClusterItem is to the right of the dye 1 threshold, it is classified as a dye 1 ClusterItem
            // If it lies in between the thresholds, it is classified as a heterozygous ClusterItem
            if((theClusterInfo.getHomoDye2Threshold() >= 0) && (theJazzPlotPoint.getX() < homoDye2ThresholdX)){
                // Dye 2 homozygous
                theClusterItem.setADClassification(IGenotypingModule.ALLELE_Y);
            }
            else if((theClusterInfo.getHomoDye1Threshold() >= 0) && (theJazzPlotPoint.getX() > homoDye1ThresholdX)){
                // Dye 1 homozygous
                theClusterItem.setADClassification(IGenotypingModule.ALLELE_X);
            }
            else {
                // Heterozygous
                theClusterItem.setADClassification(IGenotypingModule.ALLELE_XY);
            }
        }
    }

    public static void doADClassification(ArrayList theClusterItems){
        ClusterItem theClusterItem;

        for(int index = 0; index < theClusterItems.size(); index++){
            theClusterItem = (ClusterItem)theClusterItems.get(index);

            // Maps 0-based cluster assignments 0, 1, 2 to AD classes 1, 2, 3; any other assignment
            // gets -1.
            switch(theClusterItem.getClusterAssignment()){
                case 0: // Cluster X
                   theClusterItem.setADClassification(IGenotypingModule.ALLELE_X);
                   break;
                case 1: // Cluster Circle
                   theClusterItem.setADClassification(IGenotypingModule.ALLELE_XY);
                   break;
                case 2: // Cluster Y
                   theClusterItem.setADClassification(IGenotypingModule.ALLELE_Y);
                   break;
                default: //Cluster Unknown
                   theClusterItem.setADClassification(IGenotypingModule.UNDETERMINED);
                   break;
            }
        }
    }

    // Find all of the gaps in a histogram of angles. A gap is a run of empty bins that follows at least one non-empty bin
    // and is closed by a non-empty bin.
    public static ArrayList findGaps(Histogram theHistogram){
        ArrayList theArrayList = new ArrayList();
        int firstBin = -1;
        int lastBin = -1;
        int nextBinCount;
        double arcOffset;
        double arcStart;
        double arcEnd;
        boolean dataFound = false;
        Arc theArc;

        // Leading empty bins are skipped because dataFound is still false, and a trailing run of
        // empty bins is never closed by a non-empty bin, so it is not reported.
        while(theHistogram.hasNext()){
            nextBinCount = theHistogram.next();

            if(nextBinCount != 0){
                dataFound = true;
            }

            // We have only looked at interior empty bins...
            if(nextBinCount == 0 && dataFound == true){
                if(firstBin == -1){
                    firstBin = theHistogram.getCounter();
                }

                lastBin = theHistogram.getCounter();
            }
            else if (firstBin != -1){
                // Found a gap between firstBin and lastBin. The gap calculations assume that the histogram runs from (smallestAngle, largestAngle)
                // and that these angles do not have to be 0 and 2PI
                arcOffset = theHistogram.getBoundingArc().getArcStart();
                // Worked example: radiansPerBin 0.1, bounding arc starting at 0.5, empty bins 3 to
                // 4 give the gap (0.5 + 0.2, 0.5 + 0.4) = (0.7, 0.9).
                arcStart = theHistogram.getRadiansPerBin()*(firstBin - 1); // Bin number begins with 1 NOT 0!!!
                arcEnd = theHistogram.getRadiansPerBin()*lastBin;
                theArc = new Arc(arcStart + arcOffset, arcEnd + arcOffset);
                theArrayList.add(theArc);
                // Reset so the next run of empty bins starts a new gap.
                firstBin = -1;
                lastBin = -1;
            }
        }

        return(theArrayList);
    }

    public static Arc findLargestGap(ArrayList theClusterItems){
        int initialIntervalCount = 10;
        final int gapIterationLimit = 4;
        int numberOfBins;
        double smallestAngle;
        double largestAngle;
        Histogram theHistogram;
        Arc histogramBoundingArc;
        Arc theLargestGap = null;
        ArrayList theGapList = null;

        // Tries 10, 20 and 30 bins, stopping at the first bin count that yields any gap. Returns
        // null if none of the three finds a gap. The list must be non-empty and sorted on angle.
        for(int iteration = 1; iteration < gapIterationLimit; iteration++){
            numberOfBins = initialIntervalCount*iteration;

            smallestAngle = getItemWithSmallestAngleInSortedArrayList(theClusterItems).getAngle();
            largestAngle = getItemWithLargestAngleInSortedArrayList(theClusterItems).getAngle();

            histogramBoundingArc = new Arc(smallestAngle, largestAngle);

            theHistogram = buildHistogram(theClusterItems, numberOfBins, histogramBoundingArc);

            theGapList = findGaps(theHistogram);

            if(theGapList.size() > 0){ // If no gaps are found in the first try, try again with more bins
                break;
            }
        }

        if(theGapList.size() > 0){
            // The largest gap is the last one under Arc's natural ordering.
            Collections.sort(theGapList);
            theLargestGap = (Arc)theGapList.get(theGapList.size() - 1);
        }

        return(theLargestGap);
    }

    public static void mergeClosestMeans(JakeClusterInfo theClusterInfo){
        int theClosestPairIndex = -1;
        double theNewClusterMean;
        double theFirstClusterMean;
        double theSecondClusterMean;
        double theDifference;
        double theSmallestDifference = Math.PI/2.0f;
        double theAngle1;
        double theAngle2;


        // Sorting first makes the closest pair of means one of the adjacent pairs. Needs at least
        // two means; with fewer the loop never runs and theClosestPairIndex stays -1.
        sortClusterMeans(theClusterInfo.getClusterMeans());
        // Find the closest means in the arc (ie. the two adjacent means that are closest to each other)
        for(int index = 0; index < theClusterInfo.getNumberOfClusters()-1; index++){
            theAngle1 = theClusterInfo.getClusterMeanAngle(index);
            theAngle2 = theClusterInfo.getClusterMeanAngle(index + 1);
            theDifference = Math.abs(theAngle1 - theAngle2);
            if(index == 0){
                theClosestPairIndex = 0;
                theSmallestDifference = theDifference;
            }
            else if(theDifference < theSmallestDifference){
               theClosestPairIndex = index;
               theSmallestDifference = theDifference;
            }
        }

        theFirstClusterMean = theClusterInfo.getClusterMeanAngle(theClosestPairIndex);
        theSecondClusterMean = theClusterInfo.getClusterMeanAngle(theClosestPairIndex + 1);
        // Worked example: sorted means 0.2, 0.5, 0.6, 1.2 merge pair 1 into 0.55, leaving 0.2,
        // 0.55, 1.2.
        theNewClusterMean = (theFirstClusterMean+theSecondClusterMean)/2.0;
        theClusterInfo.setClusterMean(theClosestPairIndex, new Double(theNewClusterMean));
        // Removed after the set, so index + 1 still refers to the second mean of the merged pair.
        theClusterInfo.removeClusterMean(theClosestPairIndex + 1);
    }

    /*
       This method calculates a new set of cluster means when passed in an array of currently assigned cluster items and a set
       of cluster prototypes. It classifies each cluster item by finding the closest prototype mean and assigning each item to the
       appropriate expression cluster that the mean represents. It then finds the average angle for all cluster items that were assigned
       to each of the prototype means and returns an array list that contains the averages (i.e. the new cluster means). If no items were assigned
       to a prototype, then that cluster mean does not change.
    */
    public static ArrayList nextMeans(JakeClusterInfo theClusterInfo, ArrayList theClusterItems, JazzPlotPoint theOffset, JazzPlotPoint theDataExtent){
        ClusterItem theClusterItem;
        int theClosestMeanIndex, theClusterMeanIndex;
        double sum0 = 0.0;
        double sum1 = 0.0;
        double sum2 = 0.0;
        double sum3 = 0.0;
        int count0 = 0;
        int count1 = 0;
        int count2 = 0;
        int count3 = 0;
        double mean0, mean1, mean2, mean3;
        ArrayList theNewClusterMeans;
        double theAngle;
        double theAngleInDegrees;
        int index;

        // Assign all cluster items to a cluster
        for(int itemIndex = 0; itemIndex < theClusterItems.size(); itemIndex++){
            theClusterItem = (ClusterItem)theClusterItems.get(itemIndex);
            theClosestMeanIndex = theClusterItem.getIndexOfClosestMean();
            // Assignments stored here are 1-based; the accumulator loop below decrements them back
            // to mean indices.
            theClusterItem.setClusterAssignment(theClosestMeanIndex + 1); // Cluster numbers range from 1 - N, mean index starts at 0
         }

        // Add all cluster item's angles to an accumulator for their respective clusters' new means
        for(int itemIndex = 0; itemIndex < theClusterItems.size(); itemIndex++){
            theClusterItem = (ClusterItem)theClusterItems.get(itemIndex);
            theClusterMeanIndex = theClusterItem.getClusterAssignment();

            // Items whose mean index falls outside 0 to 3 are not counted in any mean.
            switch(--theClusterMeanIndex){
                case 0:
                   sum0 += theClusterItem.getAngle();
                   count0++;
                   break;
                case 1:
                   sum1 += theClusterItem.getAngle();
                   count1++;
                   break;
                case 2:
                   sum2 += theClusterItem.getAngle();
                   count2++;
                   break;
                case 3:
                   sum3 += theClusterItem.getAngle();
                   count3++;
                   break;
                default:
                   break;
            }
        }

        // Build new cluster means array list
        theNewClusterMeans = new ArrayList();

        // Build new means for 3 cluster case
        if(count0 == 0){
            mean0 = theClusterInfo.getClusterMeanAngle(0);
        }
        else {
            mean0 = sum0/(double)count0;
        }
        theNewClusterMeans.add(new Double(mean0));

        if(count1 == 0){
            mean1 = theClusterInfo.getClusterMeanAngle(1);
        }
        else {
            mean1 = sum1/(double)count1;
        }
        theNewClusterMeans.add(new Double(mean1));

        if(count2 == 0){
            mean2 = theClusterInfo.getClusterMeanAngle(2);
        }
        else {
            mean2 = sum2/(double)count2;
        }
        theNewClusterMeans.add(new Double(mean2));

        // For the 4 cluster case, include mean 4 when building the new list of means
        if(theClusterInfo.getNumberOfClusters() >= 4){
            if(count3 == 0){
                mean3 = theClusterInfo.getClusterMeanAngle(3);
            }
            else {
                mean3 = sum3/(double)count3;
            }
            theNewClusterMeans.add(new Double(mean3));
        }

        for(index = 0; index < theClusterInfo.getNumberOfClusters(); index++){
            theAngle = ((Double)theNewClusterMeans.get(index)).doubleValue();
            theAngleInDegrees = (theAngle*360.0)/(2.0*Math.PI);
        }

        return(theNewClusterMeans);
    }

    /*
         The post classification check performs an additional check on a cluster's items to see if they all were classified into the "best"
         cluster possible. For each item the mean closest in angle is found; if it differs from the assigned one, the item is moved to it when

         d(item, assigned mean) / d(item, closest-angle mean) > 0.666  and  closest angle difference < assigned angle difference / 3

         Items not reclassified keep their original classes and the number of items reassigned is returned.
    */
    public static int postClassificationCheck(ClusterInfo theClusterInfo, ArrayList theClusterItems){
        int itemsChanged = 0;
        ClusterItem theClusterItem;
        int theOriginalClusterMeanIndex;
        int theClosestMeanAngleIndex;
        double theOriginalClusterMeanAngle;
        double theOriginalMeanItemAngle;
        double theClusterItemAngle;
        double theClusterMeanAngle;
        Double theOriginalClusterMean;
        Double theClusterMean;
        double theMeanItemAngle;
        double theClosestMeanItemAngle = 0.0f;
        double theDistanceToClosestMean;
        double theDistanceToClosestAngle;
        int theClusterAssignment;

        // Go through all of the cluster items and see if they need to be reclassified
        for(int clusterItemIndex = 0; clusterItemIndex < theClusterItems.size(); clusterItemIndex++){
            theClusterItem = (ClusterItem)theClusterItems.get(clusterItemIndex);
            theClusterItemAngle = theClusterItem.getAngle();
            // Get index of original cluster mean (ie. the mean it was assigned to in the clustering step)
            theOriginalClusterMeanIndex = theClusterItem.getClusterAssignment() - 1; // Cluster numbers range from 1 - N, mean index starts at 0
            theOriginalClusterMean = theClusterInfo.getClusterMean(theOriginalClusterMeanIndex);
            theOriginalClusterMeanAngle = theOriginalClusterMean.doubleValue();
            theOriginalMeanItemAngle = Math.abs(theOriginalClusterMeanAngle - theClusterItemAngle);
            // Look for the closest cluster mean we can find
            theClosestMeanAngleIndex = -1;
            theClosestMeanItemAngle = 0.0f;
            for(int clusterMeanIndex = 0; clusterMeanIndex < theClusterInfo.getNumberOfClusters(); clusterMeanIndex++){
                theClusterMean = theClusterInfo.getClusterMean(clusterMeanIndex);
                theClusterMeanAngle = theClusterMean.doubleValue();
                theMeanItemAngle = Math.abs(theClusterMeanAngle - theClusterItemAngle);
                if(clusterMeanIndex == 0){
                    theClosestMeanAngleIndex = clusterMeanIndex;
                    theClosestMeanItemAngle = theMeanItemAngle;
                }
                else if(theMeanItemAngle < theClosestMeanItemAngle){
                    theClosestMeanAngleIndex = clusterMeanIndex;
                    theClosestMeanItemAngle = theMeanItemAngle;
                }
            }

            theClusterAssignment = theClusterItem.getClusterAssignment();

            // Items are only moved when both tests hold. Worked example: distances 3 to the
            // assigned mean and 4 to the closest-angle mean give 0.75 > 0.666, and angle
            // differences of 0.3 and 0.05 satisfy 0.05 < 0.1, so the item moves.
            if(theClosestMeanAngleIndex + 1 != theClusterAssignment){
                theDistanceToClosestMean = theClusterItem.getDistanceToMean(theOriginalClusterMeanIndex);
                theDistanceToClosestAngle = theClusterItem.getDistanceToMean(theClosestMeanAngleIndex);
                if(((theDistanceToClosestMean/theDistanceToClosestAngle) > 0.666) && (theClosestMeanItemAngle < (theOriginalMeanItemAngle/3.0))){
                    theClusterItem.setClusterAssignment(theClosestMeanAngleIndex+1);
                    itemsChanged++;
                }
            }
        }
        return(itemsChanged);
    }

    /*
        seedInitialMeansFromGap - This function returns an ArrayList of four angles that are used as the starting points for the cluster prototypes.
        The cluster items are split by the largest gap into a bottom arc and a top arc, and the angles of the items at the start and end of each
        arc become the initial means.
    */
    public static ArrayList seedInitialMeansFromGap(JakeClusterInfo theClusterInfo, ArrayList theClusterItems, Arc theLargestGap, JazzPlotPoint theOffset){
        // Always returns four means, each snapped to the angle of an actual item, even when fewer
        // clusters are used.
        ArrayList theClusterMeans = new ArrayList();
        ClusterItem theClusterItem;
        double mean1, mean2, mean3, mean4;
        Arc bottomArc, topArc;
        double angle1, angle2, angle3, angle4;

        bottomArc = getInArc1(theClusterItems, theLargestGap);
        topArc = getInArc2(theClusterItems, theLargestGap);

        // Build initial means
        // First mean is closest (but not less than) the start of the bottom arc
        angle1 = bottomArc.getArcStart();
        theClusterItem = getClusterItemFromAngle(theClusterItems, angle1);
        mean1 = theClusterItem.getAngle();
        theClusterMeans.add(new Double(mean1));

        // Second mean is closest (but not less than) the end of the bottom arc
        angle2 = bottomArc.getArcEnd();
        theClusterItem = getClusterItemFromAngle(theClusterItems, angle2);
        mean2 = theClusterItem.getAngle();
        theClusterMeans.add(new Double(mean2));

        // Third mean is closest (but not less than) the start of the top arc
        angle3 = topArc.getArcStart();
        theClusterItem = getClusterItemFromAngle(theClusterItems, angle3);
        mean3 = theClusterItem.getAngle();
        theClusterMeans.add(new Double(mean3));

        // Fourth mean is closest (but not less than) the end of the top arc
        angle4 = topArc.getArcEnd();
        theClusterItem = getClusterItemFromAngle(theClusterItems, angle4);
        mean4 = theClusterItem.getAngle();
        theClusterMeans.add(new Double(mean4));
        return(theClusterMeans);
    }

    // Sort on angle
    public static void sortClusterArrayList(ArrayList theClusterItems){
        Collections.sort(theClusterItems, ClusterItemComparator.create(0));
    }

    // Sort on amplitude
    public static void sortClusterArrayListByAmplitude(ArrayList theClusterItems){
        Collections.sort(theClusterItems, ClusterItemComparator.create(1));
    }

    public static void sortClusterMeans(ArrayList theClusterMeans){
        // Relies on the natural ordering of the elements, which for Double means ascending.
        Collections.sort(theClusterMeans);
    }

    public static void testClusterAssignment(ArrayList theClusterItems){
        int incorrectItems = 0;
        ClusterItem theClusterItem;

        for(int itemIndex = 0; itemIndex < theClusterItems.size(); itemIndex++){
            theClusterItem = (ClusterItem)theClusterItems.get(itemIndex);

            if(theClusterItem.testClusterAssignment() == false){
                incorrectItems++;
            }
        }
        // Prints only when at least one item fails its assignment test.
        if(incorrectItems != 0){
            System.out.println(incorrectItems + " incorrectly assigned cluster items.");
            System.out.println("");
        }
    }

    /**
     * Only items assigned to clusterIndex vote. Ties go to the lower class because the comparisons
     * are strict, and -1 is returned when no assigned item has class 1, 2 or 3.
     */
    public static int vote(int clusterIndex, ArrayList theClusterItems){
        ClusterItem theClusterItem;
        int theClassification;
        int sector1 = 0;
        int sector2 = 0;
        int sector3 = 0;
        int biggest = 0;
        int sector = 0;

        for(int index = 0; index < theClusterItems.size(); index++){
            theClusterItem = (ClusterItem)theClusterItems.get(index);
            if(theClusterItem.getClusterAssignment() == clusterIndex){
                switch(theClusterItem.getADClassification()){
                    case 1:
                        sector1++;
                        break;
                    case 2:
                        sector2++;
                        break;
                    case 3:
                        sector3++;
                        break;
                    default:
                        break;
                }
            }
        }

        if(sector1 > biggest) {biggest = sector1; sector = 1;}
        if(sector2 > biggest) {biggest = sector2; sector = 2;}
        if(sector3 > biggest) {biggest = sector3; sector = 3;}

        switch(sector){
            case 1:
                theClassification = 1;
                break;
            case 2:
                theClassification = 2;
                break;
            case 3:
                theClassification = 3;
                break;
            default:
                theClassification = -1;
                break;
        }

        return(theClassification);
    }

     /**
      * Sorts the passed list in place by angle, then tests the gaps between neighbouring angles. A
      * list with one item has no gaps and is reported as not bimodal.
      */
     private static boolean hasBiModality(ArrayList theClusterItems, double numOfSTD){
        double sum = 0.0;
        sortClusterArrayList(theClusterItems);
        int differenceSize = (theClusterItems.size()-1);
        if(differenceSize == 0) return false;
        double theClusterItemsDifference[] = new double[differenceSize];

        ClusterItem theClusterItem = null;
        ClusterItem theClusterItemNext = null;

        for(int index = 0; index < differenceSize; index++) {
            theClusterItem = (ClusterItem)theClusterItems.get(index);
            theClusterItemNext = (ClusterItem)theClusterItems.get(index+1);
            double difference = theClusterItemNext.getAngle() - theClusterItem.getAngle();

            theClusterItemsDifference[index] = difference;
            sum += difference;

        }

        double mean = 0.0;
        double variance = 0.0;
        double std = 0.0;

        mean = sum/differenceSize;

        for(int index = 0; index < differenceSize; index++){
            double pointVariance = (theClusterItemsDifference[index] - mean) * (theClusterItemsDifference[index] - mean);
            variance += pointVariance;
        }

        // Sample variance (divisor n-1). With a single gap the variance stays 0, so no gap can
        // exceed the limit and the result is false.
        if(differenceSize >1){
            variance = variance/(differenceSize-1);
        }

        std = Math.sqrt(variance);

        double maxVariance = 0.0;
        int theIndex = -1;

        // Only gaps wider than the mean count; narrow gaps never trigger. With one wide gap among
        // n otherwise equal gaps, its deviation is at most (n-1)/sqrt(n) standard deviations, so
        // at numOfSTD 5 at least 27 gaps (28 items) are needed before a single wide gap can return
        // true.
        for(int index = 0; index<differenceSize; index++){

            double pointVariance = theClusterItemsDifference[index] - mean;
            if(pointVariance > (numOfSTD*std)){
                return true;
            }

        }
        return false;
    }
}

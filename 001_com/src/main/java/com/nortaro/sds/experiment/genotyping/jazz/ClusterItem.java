/*
 * One data point of a genotyping plot: a well index, its plot point, an AD classification, a
 * cluster assignment and cached polar values. Angle and amplitude are computed by calcAngle and
 * calcAmplitude from the linked JakeClusterInfo's origin and scale factor, but getAngle and
 * getAmplitude return only what setAngle and setAmplitude last cached, 0 before that.
 * getIndexOfClosestMean compares the cached angle with each cluster's mean angle, and
 * testClusterAssignment checks the assignment against it. Only the JakeClusterInfo constructor
 * sets the cluster info, so with the others setClusterInfo must come first.
 */
package com.nortaro.sds.experiment.genotyping.jazz;

public class ClusterItem {
    private double amplitude;
    private double angle;
    private int mADClassification = 0;
    /**
     * Cluster index; once negative it can no longer be changed, see setClusterAssignment.
     */
    private int mClusterAssignment;
    private JakeClusterInfo mClusterInfo;
    private double mConfidenceValue;
    private JazzPlotPoint mJazzPlotPoint;
    private boolean mOmitted = false;
    private double mReferenceIntensity;
    protected String mSampleName = "";
    private int mWellIndex;

    public ClusterItem()
        {
        amplitude = 0;
        angle = 0;
        }

    public ClusterItem(JakeClusterInfo theClusterInfo, int theWellIndex, JazzPlotPoint theJazzPlotPoint, int theADClassification)
        {
        mClusterInfo = theClusterInfo;
        mWellIndex = theWellIndex;
        mJazzPlotPoint = theJazzPlotPoint;
        mADClassification = theADClassification;
        mClusterAssignment = 0;
        amplitude = 0;
        angle = 0;
        }

    public ClusterItem(int theWellIndex, float PointX, float PointY, int theADClassification)
        {
        mWellIndex = theWellIndex;
        mJazzPlotPoint = new JazzPlotPoint(PointX, PointY);
        mADClassification = theADClassification;
        mClusterAssignment = 0;
        amplitude = 0;
        angle = 0;
        }

	public ClusterItem(int theWellIndex, JazzPlotPoint theJazzPlotPoint, int theADClassification, String sampleName) {
		mWellIndex = theWellIndex;
		mJazzPlotPoint = theJazzPlotPoint;
		mADClassification = theADClassification;
		mSampleName = sampleName;
	}

    public void setADClassification(int theADClassification)
        {
        mADClassification = theADClassification;
        }

    public int getADClassification()
        {
        return mADClassification;
        }

    /**
     * Recomputes and caches; call again after the plot point or the cluster info's origin or scale
     * changes, because getAmplitude and the amplitude comparator read only the cache.
     */
    public void setAmplitude()
        {
        amplitude = calcAmplitude();
        }

    public double getAmplitude()
        {
        return amplitude;
        }

    public void setAngle()
        {
        angle = calcAngle();
        }

    public double getAngle()
        {
        return angle;
        }

    /**
     * Computes fresh from the given origin and scale without touching the cached angle.
     */
    public double getAngle(JazzPlotPoint theJakeOrigin, JazzPlotPoint theScaleFactor)
        {
        return mJazzPlotPoint.getAngle(theJakeOrigin, theScaleFactor);
        }

    /**
     * The new value is taken only while the current assignment is non-negative; once it is -1, a
     * later call such as setClusterAssignment(2) is ignored.
     */
    public void setClusterAssignment(int theClusterAssignment)
        {
        if (getClusterAssignment() >= 0)
            {
            mClusterAssignment = theClusterAssignment;
            }
        }

    public int getClusterAssignment()
        {
        return mClusterAssignment;
        }

    public void setClusterInfo(JakeClusterInfo theClusterInfo)
        {
        mClusterInfo = theClusterInfo;
        }

    public JakeClusterInfo getClusterInfo()
        {
        return mClusterInfo;
        }

    public void setConfidenceValue(double value)
        {
        mConfidenceValue = value;
        }

    public double getConfidenceValue()
        {
        return mConfidenceValue;
        }

    /**
     * Plain absolute difference in radians between the cached angle and the cluster's mean angle;
     * e.g. mean 0.5 and angle 0.2 give 0.3. The cluster info must hold a Double mean at that
     * index.
     */
    public double getDistanceToMean(int theClusterIndex)
    {
    double theClusterMean = mClusterInfo.getClusterMeanAngle(theClusterIndex);
    double theAngle = getAngle();
    double theDistanceToMean = Math.abs(theClusterMean - theAngle);
    
    return theDistanceToMean;
    }

    /**
     * Returns -1 when there are no clusters; ties keep the lower index because only a strictly
     * smaller distance replaces the best.
     */
    public int getIndexOfClosestMean()
        {
        int indexOfClosestMean = -1;
        double smallestDistance = -1;

        for (int theClusterIndex = 0; theClusterIndex < mClusterInfo.getNumberOfClusters(); theClusterIndex++)
        {
        double theDistance = getDistanceToMean(theClusterIndex);
        if (theClusterIndex == 0)
            {
            smallestDistance = theDistance;
            indexOfClosestMean = theClusterIndex;
            }
        else
            {
            if (theDistance < smallestDistance)
                {
                smallestDistance = theDistance;
                indexOfClosestMean = theClusterIndex;
                }
            }
        } // for

        return indexOfClosestMean;
        }

    public double getIntensityX()
        {
        return mJazzPlotPoint.getX();
        }

    public double getIntensityY()
        {
        return mJazzPlotPoint.getY();
        }

    public void setJazzPlotPoint(JazzPlotPoint theJazzPlotPoint)
        {
        mJazzPlotPoint = theJazzPlotPoint;
        }

    public JazzPlotPoint getJazzPlotPoint()
        {
        return mJazzPlotPoint;
        }

    public void setOmitted(boolean omitted)
        {
        mOmitted = omitted;
        }

    public boolean isOmitted()
        {
        return mOmitted;
        }

    public void setRefIntensity(double intensity)
        {
        mReferenceIntensity = intensity;
        }

    public double getRefIntensity()
        {
        return mReferenceIntensity;
        }

    public void setSampleName(String sampleName)
        {
        mSampleName = sampleName;
        }

    public String getSampleName()
        {
        return mSampleName;
        }

    public void setWellIndex(int theWellIndex)
        {
        mWellIndex = theWellIndex;
        }

    public int getWellIndex()
        {
        return mWellIndex;
        }

    /**
     * Euclidean length of the point after shifting by the Jake origin and dividing each axis by
     * the scale factor; e.g. point (4,6), origin (1,2), scale (3,4) gives (1,1), about 1.414.
     */
    public double calcAmplitude()
        {
        JazzPlotPoint theExtent = mClusterInfo.getScaleFactor();
        JazzPlotPoint theJakeOrigin = mClusterInfo.getJakeOrigin();
        double theAmplitude = mJazzPlotPoint.getVector(theJakeOrigin, theExtent);

        return theAmplitude;
        }

    /**
     * Angle in radians from atan2, between -π and π, of the point shifted and scaled as in
     * calcAmplitude.
     */
    public double calcAngle()
        {
        JazzPlotPoint theScaleFactor = mClusterInfo.getScaleFactor();
        JazzPlotPoint theOrigin = mClusterInfo.getJakeOrigin();
        double theAngle = mJazzPlotPoint.getAngle(theOrigin, theScaleFactor);

        return theAngle;
        }

    /**
     * With no clusters the nearest index is -1, so only an assignment of -1 passes.
     */
    public boolean testClusterAssignment()
    {
    boolean clusterAssignmentOK = true;

    int theClusterAssignment = getClusterAssignment();
    int indexOfClosestMean = getIndexOfClosestMean();
    if (indexOfClosestMean != theClusterAssignment)
        {
        clusterAssignmentOK = false;
        }
    return clusterAssignmentOK;
    }
}

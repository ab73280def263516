/*
 * Holds the per-cluster statistics of a genotyping scatter plot: a list of cluster means, optional
 * radial and Cartesian standard-deviation lists indexed the same way, the items being clustered,
 * dye and NTC thresholds, and an offset/extent pair. The number of clusters is taken from the
 * means list alone. Both standard-deviation lists start as null and must be supplied through
 * setRadialStdDevs or setCartesianStdDevs before any add, set, get or remove on them. Lists passed
 * to setters are stored by reference, so the caller and this object share them.
 */
package com.nortaro.sds.experiment.genotyping.jazz;

import java.util.ArrayList;

public class ClusterInfo {
    private JazzPlotPoint mExtent = null;
    private JazzPlotPoint mOffset = null;
    /**
     * Null until setCartesianStdDevs is called; entries are read back as Double by
     * getCartesianStdDev.
     */
    private ArrayList mCartesianStdDevs;
    /**
     * Holds ClusterItem objects; getClusterSize casts each element, so any other type here fails
     * with ClassCastException.
     */
    private ArrayList mClusterItems;
    /**
     * The element type depends on the caller: getClusterMean and getClusterMeanAngle cast entries
     * to Double, while addClusterMean and getClusterMeanLocation use JazzPlotPoint, so a list must
     * be read with the getter matching what was stored.
     */
    private ArrayList mClusterMeans;
    private double mHomoDye1Threshold;
    private double mHomoDye2Threshold;
    private double mNTCXThreshold;
    private double mNTCYThreshold;
    /**
     * Null until setRadialStdDevs is called, like the Cartesian list.
     */
    private ArrayList mRadialStdDevs;

    public ClusterInfo()
        {
        mHomoDye1Threshold = 0;
        mHomoDye2Threshold = 0;
        mNTCXThreshold = 0;
        mNTCYThreshold = 0;
        mClusterMeans = new ArrayList();
        mRadialStdDevs = null;
        mCartesianStdDevs = null;
        mClusterItems = new ArrayList();
        mOffset = new JazzPlotPoint(0, 0);  // should set to minimal X and Y in plot
        mExtent = new JazzPlotPoint(1, 1);    // should set to 1.0 and 1.0
        }

    public ClusterInfo(double theHomoDye1Threshold, double theHomoDye2Threshold)
        {
        mHomoDye1Threshold = theHomoDye1Threshold;
        mHomoDye2Threshold = theHomoDye2Threshold;
        mClusterMeans = new ArrayList();
        mRadialStdDevs = null;
        mCartesianStdDevs = null;
        mClusterItems = new ArrayList();
        mOffset = new JazzPlotPoint(0, 0);  // should set to minimal X and Y in plot
        mExtent = new JazzPlotPoint(0, 0);    // should set to 1.0 and 1.0
        }

    public void setCartesianStdDev(int theClusterIndex, Double theCartesianStdDev)
        {
        // ArrayList.set only replaces an existing slot, so the index must already exist, e.g.
        // through addCartesianStdDev; an index equal to the size throws IndexOutOfBoundsException.
        mCartesianStdDevs.set(theClusterIndex, theCartesianStdDev);
        }

    public double getCartesianStdDev(int theClusterIndex)
        {
        Double theCartesianStdDev = (Double) mCartesianStdDevs.get(theClusterIndex);
        // Unboxing a null entry throws NullPointerException.
        return theCartesianStdDev.doubleValue();
        }

    public void setCartesianStdDevs(ArrayList theCartesianStdDevs)
        {
        mCartesianStdDevs = theCartesianStdDevs;
        }

    public ArrayList getCartesianStdDevs()
        {
        return mCartesianStdDevs;
        }

    public void setClusterItems(ArrayList theClusterItems)
        {
        mClusterItems = theClusterItems;
        }

    public ArrayList getClusterItems()
        {
        return mClusterItems;
        }

    public void setClusterMean(int theClusterIndex, Object theClusterMean)
        {
        // Replaces an existing slot only; use addClusterMean to grow the list.
        mClusterMeans.set(theClusterIndex, theClusterMean);
        }

    public Double getClusterMean(int theClusterIndex)
        {
        return (Double) mClusterMeans.get(theClusterIndex);
        }

    // Same as getClusterMean except it returns a primitive angle
    public double getClusterMeanAngle(int theClusterIndex) {
    	Double theClusterMean = (Double) mClusterMeans.get(theClusterIndex);
    	return theClusterMean.doubleValue();
    }

    public JazzPlotPoint getClusterMeanLocation(int theClusterIndex)
        {
        return (JazzPlotPoint) mClusterMeans.get(theClusterIndex);
        }

    public void setClusterMeans(ArrayList theClusterMeans)
        {
        mClusterMeans = theClusterMeans;
        }

    public ArrayList getClusterMeans()
        {
        return mClusterMeans;
        }

    /**
     * Returns the component-wise minimum of the items' plot points, which need not be a point of
     * any item; e.g. items at (3,5) and (1,7) give (1,5). An empty list gives (0,0). It reads the
     * argument, not mClusterItems, and does not store the result in mOffset.
     */
    public JazzPlotPoint getClusterOffset(ArrayList theClusterItems)
    {
    boolean uninitialized = true;
    float xOffset = 0;
    float yOffset = 0;

    for (int index = 0; index < theClusterItems.size(); index++)
        {
        ClusterItem theClusterItem = (ClusterItem) theClusterItems.get(index);
        JazzPlotPoint theJazzPlotPoint = theClusterItem.getJazzPlotPoint();
        // The first item seeds both minima, so negative coordinates are handled without a sentinel
        // start value.
        if (uninitialized)
            {
            xOffset = theJazzPlotPoint.getX();
            yOffset = theJazzPlotPoint.getY();
            uninitialized = false;
            }
        else
            {
            if (theJazzPlotPoint.getX() < xOffset)
                {
                xOffset = theJazzPlotPoint.getX();
                }
            if (theJazzPlotPoint.getY() < yOffset)
                {
                yOffset = theJazzPlotPoint.getY();
                }
            }
        }

    JazzPlotPoint theOffset = new JazzPlotPoint(xOffset, yOffset);
    return theOffset;
    }

    /**
     * Linear scan counting items whose assignment equals the index; an index with no assigned
     * items gives 0 rather than an error.
     */
    public int getClusterSize(int theClusterIndex)
        {
        int theClusterSize = 0;

        for (int index = 0; index < mClusterItems.size(); index++)
            {
            ClusterItem theClusterItem = (ClusterItem) mClusterItems.get(index);
            if (theClusterItem.getClusterAssignment() == theClusterIndex)
                {
                theClusterSize++;
                }
            }
        return theClusterSize;
        }

    public void setExtent(JazzPlotPoint theExtent)
        {
        mExtent = theExtent;
        }

    public JazzPlotPoint getExtent()
        {
        return mExtent;
        }

    public void setHomoDye1Threshold(double theHomoDye1Threshold)
        {
        mHomoDye1Threshold = theHomoDye1Threshold;
        }

    public double getHomoDye1Threshold()
        {
        return mHomoDye1Threshold;
        }

    public void setHomoDye2Threshold(double theHomoDye2Threshold)
        {
        mHomoDye2Threshold = theHomoDye2Threshold;
        }

    public double getHomoDye2Threshold()
        {
        return mHomoDye2Threshold;
        }

    public void setNTCXThreshold(double theNTCXThreshold)
        {
        this.mNTCXThreshold = theNTCXThreshold;
        }

    public void setNTCYThreshold(double theNTCYThreshold)
        {
        this.mNTCYThreshold = theNTCYThreshold;
        }

    public double getNTCYThreshold()
        {
        return mNTCYThreshold;
        }

    /**
     * Only the means list is counted; the standard-deviation lists are not consulted and may
     * differ in length.
     */
    public int getNumberOfClusters()
        {
        return mClusterMeans.size();
        }

    public void setOffset(JazzPlotPoint theOffset)
        {
        mOffset = theOffset;
        }

    public JazzPlotPoint getOffset()
        {
        return mOffset;
        }

    public void setRadialStdDev(int theClusterIndex, Double theRadialStdDev)
        {
        // Needs a list from setRadialStdDevs and an index that already exists in it.
        mRadialStdDevs.set(theClusterIndex, theRadialStdDev);
        }

    public double getRadialStdDev(int theClusterIndex)
        {
        Double theRadialStdDev = (Double) mRadialStdDevs.get(theClusterIndex);
        return theRadialStdDev.doubleValue();
        }

    public void setRadialStdDevs(ArrayList theRadialStdDevs)
        {
        mRadialStdDevs = theRadialStdDevs;
        }

    public ArrayList getRadialStdDevs()
        {
        return mRadialStdDevs;
        }

    public void addCartesianStdDev(Double theCartesianStdDev)
        {
        mCartesianStdDevs.add(theCartesianStdDev);
        }

    public void addClusterMean(JazzPlotPoint theClusterMean)
        {
        mClusterMeans.add(theClusterMean);
        }

    public void addRadialStdDev(Double theRadialStdDev)
        {
        mRadialStdDevs.add(theRadialStdDev);
        }

    /**
     * Stores the given list itself, as setClusterItems does, leaving means, deviations and
     * thresholds unchanged.
     */
    public void initialize(ArrayList theClusterItems)
        {
        mClusterItems = theClusterItems;
        }

    public void removeCartesianStdDev(int index)
        {
        mCartesianStdDevs.remove(index);
        }

    public void removeClusterMean(int index)
        {
        // Removal shifts later means down by one, so item assignments that refer to higher indices
        // then match a different cluster in getClusterSize.
        mClusterMeans.remove(index);
        }

    public void removeRadialStdDev(int index)
        {
        mRadialStdDevs.remove(index);
        }
    }

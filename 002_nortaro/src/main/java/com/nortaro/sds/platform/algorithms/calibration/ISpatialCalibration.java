package com.nortaro.sds.platform.algorithms.calibration;

/**
 * Spatial calibration: peak locations per filter plus scan settings.
 */
public interface ISpatialCalibration extends ICalibration {

    /**
     * Hides ICalibration.PIPELINE_KEY for references made through this interface.
     */
    String PIPELINE_KEY = "spatial-calibration";

    /* Return 3D array (filter x row x col) containing the location of the top-left point in the center kernel */
    public double[][][] getPeakLocations();

    /**
     * Set peak locations. The peak locations matrix is M x N x O where:
     *
     * <UL>
     *  <LI>M = number of filter sets (e.g., 4)
     *  <LI>N = number of rows
     *  <LI>O = number of columns
     * </UL>
     *
     * @param peakLocations the peak locations.
     */
    public void setPeakLocations(double[][][] peakLocations);

    public double[][] getPeakLocations(String filter);

    public int[] getTheta();

    public int[] getScanStart();

    public int getDistance();

    public int getInterval();

    public int getNumOfScans();

    public void setNumOfScans(int numOfScans);

    public int getNumOfReads();

    public void setNumOfReads(int numOfReads);

    public void setTheta(int[] theta);

    public void setScanStart(int[] scanStart);

    public void setDistance(int distance);

    public void setInterval(int interval);

    /** Load spatial calibration data from the zip file at the given path */
    public void loadCalibration(String calDataZipPath);
}

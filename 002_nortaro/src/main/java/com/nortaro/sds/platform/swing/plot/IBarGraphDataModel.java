package com.nortaro.sds.platform.swing.plot;

import java.awt.Color;

/**
 * Grid of bars with targets as rows and samples as columns. BarGraph asks for every pair with
 * target below getTargetCount() and sample below getSampleCount(). getBarHeight() is measured from
 * getBarY() and may be negative, in which case the bar is drawn downward. The error-bar limits are
 * world y-values, clamped by BarGraph to the visible range. getTargetLevel() returns one of the
 * constants below: MINIMUM gets an up arrow and MAXIMUM a down arrow at the bar's tip,
 * UNDERTERMINED an asterisk at its base, and NONE no mark. Hidden bars are drawn as an 'x' only,
 * with no error bar or level mark.
 */
public interface IBarGraphDataModel {
	
    /* enum CtTargetInfoType */

	// we're not included in the standardization data
    public final static int NONE        = 0;  
    
    // we're at the bottom of the standardization data
    public final static int MINIMUM     = 1; 
    
    // we're at the top of the standardization data
    public final static int MAXIMUM     = 2;  
    
    //  undetermined values
    public final static int UNDERTERMINED = 3;
	
    /**
     * Get the color of the bar at (target, sample)
     * 
     * @param target the target containing the bar.
     * @param sample the sample which the target measured to get the bar.
     * @return the color of the bar.
     */
	public Color getBarColor(int target, int sample);
	
	/**
	 * Determine the height of the bar, measured from getBarY().
	 * 
	 * @param target the target containing the bar whose height you're interested in.
	 * @param sample the sample which the target measured to get the bar.
	 * @return the length of the bar.
	 */
	public float getBarHeight(int target, int sample);
	
	/**	 
	 * Get the maximum value of the error bars.
	 * 
	 * @param target the target containing the bar whose tallest point you are interested in.
	 * @param sample the sample which the target measured to get the bar.
	 * @return the y-value of the top of the error bars, measured in world coordinates. 
	 */
	public float getBarHeightMax(int target, int sample);
	
	/**
	 * Get the minimum value of the error bars.
	 * 
	 * @param target the target containing the bar whose lowest point you are interested in.
	 * @param sample the sample which the target measured to get the bar.
	 * @return the y-value of the minimum height of the error bars.
	 */
	public float getBarHeightMin(int target, int sample);
	
    /**
     * Get the y-coordinate of the bar, in world coordinates.
     * 
     * @param target the target containing the bar.
     * @param sample the sample which the target measured to get the bar.
     * @return the y-coordinate of the bar whose (target, sample) has been specified.
     */
	public float getBarY(int target, int sample);

	
	/**
	 * Returns the number of columns in the data model.
	 * You can think of this as the number of samples you took your measurements from.
	 * @return the number of samples in the data model.
	 */
	public int getSampleCount();

	/**
	 * Determine whether the sample's bar is flagged as being hidden.  A hidden bar is drawn as an 'x'
	 * instead of a filled bar.
	 * 
	 * @param target the target containing the bar that may be hidden.
	 * @param sample the sample which the target measured to get the bar.
	 * @return true if and only if the bar is flagged as hidden, and false otherwise.  
	 */
	public boolean isSampleHidden(int target, int sample);

	/**
	 * Get the name of the group of bars at the sample index.  
	 * 
	 * @param sample the column of the targets whose bar names we are interested in.
	 * @return the name of the (sample)-th sample.
	 */
	public String getSampleName(int sample);

	/**
	 * Returns the number of rows in the data model.
	 * 
	 * @return the number of targets in the data model. 
	 */
	public int getTargetCount();
	
	/**
	 * Get the type of this target.
	 * 
	 * @param target the target which measured the bar.
	 * @param sample the column containing the bar.
	 * @return Whether this bar is a minimum, a maximum, or undeterminate.
	 */
	public int getTargetLevel(int target, int sample); 

	/**
	 * Gets the name of the row (i.e. target).
	 * 
	 * @param target the (target)-th target (row in the model).
	 * @return the name of the (target)-th target.
	 */
	public String getTargetName(int target);
	
	/**
	 * Determines whether a bar has associated error bars.
	 * 
	 * @param target the target containing the bar.
	 * @param sample the sample which the target measured to get the bar.
	 * @return true if and only if the error bars associated with this bar should be drawn.
	 */
	public boolean hasErrorBars(int target, int sample);
}

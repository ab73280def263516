package com.nortaro.sds.experiment.plusminus.workflow.analysis;

import com.nortaro.sds.experiment.plusminus.algorithm.PMClassification;
import com.nortaro.sds.platform.swing.plot.IPlotData;
import com.nortaro.sds.platform.swing.plot.amp.GenericScatterPlotDataModel;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Scatter plot model whose curves are Lists of IPlotData points. autoSetBoundingBox always keeps
 * the origin inside the box and raises the top to cover both thresholds.
 */
public class PlusMinusScatterPlotDataModel extends GenericScatterPlotDataModel {
	/**
	 * Each element is itself a List holding one curve's IPlotData points. getCurveAt and
	 * getValueAt cast without checking.
	 */
	private List allCurves;
	private float targetThreshold;
	private float ipcPlusThreshold;
	
	/**
	* "All Calls" entry, used to indicate all calls
	*/
	public static final String PM_ALL_CALLS = "All Calls";

	/**
	* List of call strings to be used for call selection
	*/
	public final static String[] PM_CALLS = {PM_ALL_CALLS,PMClassification.PM_CALL_PLUS,PMClassification.PM_CALL_MINUS,PMClassification.PM_CALL_UNCONFIRMED};

	/**
	* showing the IPC plus controls
	*/
	private boolean showingIPCControls = false;

	/**
	* showing the NTC controls
	*/
	private boolean showingNTCControls = true;

	/**
	 * Starts with an empty list so getCurveCount and autoSetBoundingBox work before setAllCurves
	 * is called. Both thresholds start at 0.
	 */
	public PlusMinusScatterPlotDataModel() {
		allCurves = new ArrayList();
	}

	//==========================================================================
	/** Retun the target threshold
	 */

	public float getTargetThreshold() {
		return targetThreshold;
	}

	//==========================================================================
	/** Set the target threshold
	*/

	public void setTargetThreshold(float value) {
		targetThreshold = value;
		// Fires a change event but does not recompute the bounding box. A new threshold only
		// widens the top edge at the next autoSetBoundingBox, so thresholds set before
		// setAllCurves are the ones that count.
		fireCurveFamilyEvent();
	}

	//==========================================================================

	public float getIPCPlusThreshold() {
		return ipcPlusThreshold;
	}

	//==========================================================================

	public void setIPCPlusThreshold(float value) {
		ipcPlusThreshold = value;
		fireCurveFamilyEvent();
	}

	//==========================================================================

	public void setAllCurves(List pAllCurves) {
		// Keeps the caller's list itself, not a copy. Later changes to it show in the plot without
		// a new bounding box.
		allCurves = pAllCurves;
		autoSetBoundingBox();
	}

	//==========================================================================

	private List getAllCurves() {
		return allCurves;
	}

	//==========================================================================

	private List getCurveAt(int curveIndex) {
		// Throws IndexOutOfBoundsException for an index outside 0 to getCurveCount()-1.
		return (List)getAllCurves().get(curveIndex);
	}

	//==========================================================================

	public final Color getCurveColor(int c) { return Color.CYAN;}


	/** Returns the y coordinate of the curve-family's bottom edge.
	 * This allows for panning.
	 */
	public final float getCurveFamilyEdgeBottom() { return mWorldBottom + mWorldPanDy; }

	/** Returns the x coordinate of the curve-family's left edge.
	 * This allows for panning.
	 */
	public final float getCurveFamilyEdgeLeft() { return mWorldLeft + mWorldPanDx; }

	/** Returns the x coordinate of the curve-family's right edge.
	 * This allows for panning.
	 */
	public final float getCurveFamilyEdgeRight() { return mWorldRight + mWorldPanDx; }

	/** Returns the y coordinate of the curve-family's top edge.
	 * This allows for panning.
	 */
	public final float getCurveFamilyEdgeTop() { return mWorldTop + mWorldPanDy; }

	//==========================================================================
	/** Set whether we should show the IPC control panel */

	public void setShowingIPCControls(boolean shouldShow) {
		// Only stores the flag, and no change event is fired.
		showingIPCControls = shouldShow;
	}

	//==========================================================================
	/** Return whether we are set to show the IPC control panel */

	public boolean isShowingIPCControls() {
		return showingIPCControls;
	}

	//==========================================================================
	/** Set whether we should show the NTC control panel */

	public void setShowingNTCControls(boolean shouldShow) {
		showingNTCControls = shouldShow;
	}

	//==========================================================================
	/** Return whether we are set to show the NTC control panel */

	public boolean isShowingNTCControls() {
		return showingNTCControls;
	}


    /** Sets the initial X-coordinate in world coordinates of the right margin of the boundingbox of this curve-family.
     *  All the curves in this family should be inside this bounding box.
     */
    public void setInitialCurveFamilyEdgeRight(float f) { mInitialWorldRight = f ; mWorldRight = f;}



    /** Sets the initial Y-coordinate in world coordinates of the top margin of the boundingbox of this curve-family.
     *  All the curves in this family should be inside this bounding box.
     */
    public void setInitialCurveFamilyEdgeTop(float f) { mInitialWorldTop = f ; mWorldTop = f;}

    /** Gets the leading x value string of the tick on x-axis
     */
    public final String getTickCaptionX(float x)
    {
        // Captions only values whose first decimal digit is 0. For example, 3.04 gives "3" and 3.5
        // gives "". For -2.3, floor gives -3 and a fraction of 0.7, so it gives "". A float like
        // 2.9999 floors to 2 and also gives "".
        int prevX = (int)Math.floor(x);
        float floatDelta = x - prevX;
        int floatDigit = (int)Math.floor(floatDelta*10);

        return (floatDigit > 0)? "":Integer.toString(prevX);
    }
	//==========================================================================

	public final int getCurveCount() {
		return getAllCurves().size();
	}

	//==========================================================================

	public int getCurvePointCount(int curveIndex) {
		return getCurveAt(curveIndex).size();
	}

	//==========================================================================

	public IPlotData getValueAt(int curveIndex, int pointIndex) {
		return (IPlotData)getCurveAt(curveIndex).get(pointIndex);
	}

	//==========================================================================

	public final float getCurvePointX(int curveIndex, int pointIndex) {
		return getValueAt(curveIndex,pointIndex).getX();
	}

	//==========================================================================

	public float getCurvePointY(int curveIndex, int pointIndex) {
		return getValueAt(curveIndex,pointIndex).getY();
	}

	//==========================================================================

    /** Sets the initial Y-coordinate in world coordinates of the bottom margin of the boundingbox of this curve-family.
     *  All the curves in this family should be inside this bounding box.
     */
    public void setInitialCurveFamilyEdgeBottom(float f) { mInitialWorldBottom = f ; mWorldBottom = f;}

    /** Sets the initial X-coordinate in world coordinates of the left margin of the boundingbox of this curve-family.
     *  All the curves in this family should be inside this bounding box.
     */
    public void setInitialCurveFamilyEdgeLeft(float f) { mInitialWorldLeft = f ; mWorldLeft = f;}

	//==========================================================================

    /** Returns the dispalcement along X-axis
     */
	public float getWorldPanDx() { return mWorldPanDx; }


    /** Returns the dispalcement along Y-axis
     */
	public float getWorldPanDy() { return mWorldPanDy; }

	//=======================================================================================

	public void autoSetBoundingBox()
	{
		// Extents start at 0 rather than at the first point, so the box always spans the origin.
		// Points with x from 2 to 10 still give a left edge of 0.
		float da_left = 0, da_right = 0, da_bottom = 0, da_top = 0;

		boolean boundingBoxIsSet = false;

		for (int well_i = 0, wellCount = getCurveCount(); well_i < wellCount; well_i++) {

			// Hidden curves and ignored points do not widen the box.
			if (getCurveVisible(well_i)) {
				for (int point_i = 0, pointCount = getCurvePointCount(well_i); point_i < pointCount; point_i++) {

					float daX, daY;

					if ( ! getCurvePointIgnore(well_i, point_i)) {
						daX = getCurvePointX(well_i, point_i);
						daY = getCurvePointY(well_i, point_i);

						if (da_left > daX) {
							da_left = daX;
						}
						if (da_right < daX) {
							da_right = daX;
						}

						if (da_bottom > daY) {
							da_bottom = daY;
						}
						if (da_top < daY) {
							da_top = daY;
						}

					}
				}
			}
		}

		// keep both thresholds inside the visible area
		float targetThreshold = getTargetThreshold();
		// Thresholds can only raise the top edge. A threshold below every point does not lower the
		// bottom.
		da_top = targetThreshold > da_top ? targetThreshold : da_top;
		da_top = Math.max(da_top, getIPCPlusThreshold());

		// The margin is 5% of the span on each side. For x from 0 to 40 the margin is 2, so the
		// edges are -2 and 42. A zero span, such as no visible points with thresholds at or below
		// 0, uses a fixed 0.05 margin instead of giving a zero-size box.
		final float right_edge_interval_x = (da_right - da_left) > 0 ? 0.05f * (da_right - da_left) : 0.05f;
		final float top_edge_interval_y   = (da_top - da_bottom) > 0 ? 0.05f * (da_top - da_bottom) : 0.05f;

		// Sets both the initial and the current world edges. Pan offsets are not reset here, and
		// the edge getters still add them.
		this.setInitialCurveFamilyEdgeLeft(da_left - right_edge_interval_x);
		this.setInitialCurveFamilyEdgeRight(da_right + right_edge_interval_x);
		this.setInitialCurveFamilyEdgeTop(da_top + top_edge_interval_y);
		this.setInitialCurveFamilyEdgeBottom(da_bottom - top_edge_interval_y);

		// Fires one event after all four edges change, so listeners never see a half-updated box.
		fireCurveFamilyEvent();
	}

}

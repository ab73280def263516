package com.nortaro.sds.experiment.plusminus.workflow.analysis;

import com.nortaro.sds.platform.analysis.AnalysisResult;

/**
 * Data structure object that augments an analysis result with
 * information related to the call type and call, and with the
 * coordinates that allow plotting to occur in the graph.
 *
 */
public class PlusMinusPlotDataImpl implements IPlusMinusPlotData {
	/** Call type of the plot data object. */
	private int callType;
	/** Call of the plot data object. */
	private int call;
	/**	X value on the plot. */
	private float x;
	/** Y value on the plot. */
	private float y;
	/**	Toggle indicating whether or not all wells are selected. */
	private boolean select;
	/**	The associated analysis result for this data point. */
	private AnalysisResult result;

	
	/**
	 * Gets the call type of the plot data object.
	 * <p>
	 * 
	 * @return the call type of the data object
	 */
	public int getCallType() {
		return callType;
	}
	
	/**
	 * Sets the call type of the data object.
	 * <p>
	 * 
	 * @param callType	the call type of the data object to set
	 */
	public void setCallType(int callType) {
		this.callType = callType;
	}
		
	/**
	 * Creates a plot data object for the given analysis result.
	 * 
	 * @param r	the analysis result this data point belongs to
	 */
	public PlusMinusPlotDataImpl(AnalysisResult r) {
		// Only the result is set here. x, y, call and call type start at 0, and the selection flag
		// starts as false.
		result = r;
	}
	
	/**
	 * Sets whether all the wells are selected.
	 * 
	 * @param selectStatus	whether all wells are selected or not
	 */
	public void setAllWellsSelected( boolean selectStatus ) {
		// This class only stores and returns this flag; nothing here reads it.
		select = selectStatus;
	}
	
	/**
	 * Gets whether all of the wells are selected.
	 * 
	 * @return whether all wells are selected
	 */
	public boolean getAllWellsSelected() {
		return select;
	}
	
	/**
	 * Retrieves the call of this plot data.
	 * 
	 * @return the call of this data object
	 */
	public int getCall() {
		return this.call;
	}
	
	/**
	 * Sets the call of this data object.
	 * 
	 * @param call		the call of this data object
	 */
	public void setCall( int call ) {
		this.call = call;
	}
	
	/**
	 * Retrieves the well number where the result is from.
	 *
	 * @return the well number of the data object 
	 */
	public int getWellNumber() {
		// The well number always comes from the current result, so a null result throws
		// NullPointerException here.
		return result.getWellNumber();
	}
	
	/**
	 *	Sets the analysis result this data point belongs to.
	 * 
	 * @param r	the analysis result
	 */
	public void setResult(AnalysisResult r) {
		// Replacing the result changes the well number this point reports, and therefore which
		// well a selection of this point marks.
		result = r;
	}
	
	/**
	 * Gets the X coordinate.
	 */
	public float getX() {
		return x;
	}
	
	/**
	 * Sets the X coordinate.
	 */
	public void setX( float x ) {
		this.x = x;
	}
	
	/**
	 * Gets the Y coordinate.
	 */
	public float getY() {
		return y;
	}

	/**	
	 * Sets the Y coordinate.
	 */
	public void setY( float y ) {
		this.y = y;
	}
}

package com.nortaro.sds.platform.instrument2;

/**
 * Describes the raw data resulting from an instrument run. For this instrument, the raw data is the a
 * complete set of collected images. These images cover all targets and are collected at the configured reading stage,
 * cycle, step and filter combination that as asked for by the Run definition. It handles an array of raw data objects,
 * the interpretation of which is not defined in this interface. The array is simply a collection of image files.
 * 
 */
public interface IRawData{
	
	/**
	 * Cannonical identifier for this type of object
	 */
	
	static final String PIPELINE_KEY="IRawData";
	
	/**
	 * Set the cycle number for each image contained in this raw data object. All images share the same cycle.
	 * @param cycle	Cycle number for each image in the raw data object.
	 */
	void setCycle(int cycle);
	
	/**
	 * Gets the cycle number for each image contained in this raw data object. All images share the same cycle.
	 * @return	Cycle number for each image in the raw data object.
	 */
	int getCycle();
	
	/**
	 * Sets the array of raw data objects. The format of these objects is not defined in this interface.
	 * @param	data	Object containing an array of images
	 */
	void setData(Object data);
	
	/**
	 * Gets the array of raw data objects. The format of these objects is not defined in this interface.
	 * @return 	Object containing an array of images
	 */
	Object getData();
	
	/**
	 * Sets the filter wavelength of each image contained in this raw data object. All images share the same filter.
	 * @param	filter	Filter wavelength of each image in the raw data object.
	 */
	 void setFilter(String filter);
	
	/**
	 * Gets the filter wavelength of each image contained in this raw data object. All images share the same filter.
	 * @return	Filter wavelength of each image in the raw data object.
	 */
	String getFilter();
	
	/**
	 * Sets the index of collection point in the current step at which this raw data object was collected. All images share this collection point index.
	 * @param	index	collection point index of the instrument at which this raw data object collected
	 */
	public void setCollectionPointIndex(int index);
	
	/**
	 * Get the index of collection point in the current step at which this raw data object was collected. All images share this collection point index.
	 * @return	the collection point index this raw data object collected
	 */
	public int getCollectionPointIndex();
	
	
	/** Sets the index of the instrument stage for this run representing this raw data.
	 * This value should be from 0 to N-1 where N is the number of stages in the run
	 * @param i 	stage index
	 */
	public void setStageIndex(int i);
	
	/**
	 * Returns the index of the instrument stage for this run representing this raw data.
	 * The index starts at 0. 
	 * @return	stage index
	 */
	public int getStageIndex();
	
	/**
	 * Returns the run ID of the instrument from which this raw data was collected.
	 * @return 	Run ID from which this data was collected
	 */
	public String getRunID();
	
	/**
	 * Sets the run ID of the instrument from which this raw data was collected.
	 * @param  runID 	instrument run ID from which this data came
	 */
	public void setRunID(String runID);
	
	/**
	 * Get the sample temperatures of the prototype when the raw data is collected
	 * @return	an array of the temperature sources, each of which has the unique name like: TC_1, TC_2..as provided in the run document context
	 */
	public double[] getSampleTemperatures();
	
	/**
	 * Records the sample temperatures of the prototype when the raw data is collected
	 * @param temps	an array of the temperature sources, each of which has the unique name like: TC_1, TC_2..as provided in the run document context
	 */
	public void setSampleTemperatures(double[] temps);
}

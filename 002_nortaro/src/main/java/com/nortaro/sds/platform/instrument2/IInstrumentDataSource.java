package com.nortaro.sds.platform.instrument2;

import java.util.List;

/**
 * This interface is a data source for collected data.
 *
 */
public interface IInstrumentDataSource {

	/**
	 * Gets a single image data for the identified run, stage, cycle and collection point index.
	 * 
	 * @return Object of image data.
	 */
	Object getCollectionImageData(String runID, int stageIndex, int cycle, int collectionPointIndex);
	
	/**
	 * Gets all collection image data for the identified run, stage, and cycle.
	 * 
	 * @return List of raw data objects
	 */
	List getCollectionImageData(String runID, int stageIndex, int cycle);
	
	/**
	 * Gets a cycle of collection image data the identified run, stage, and cycle.
	 * 
	 * @return List of raw data objects
	 */
	List getCycleImageData(String runID, int stageIndex, int cycle);
		
	/**
	 * Gets all of the stored raw data on the instrument.
	 * <p>
	 * The top level list are the cycles, the next level are the steps and the next level are the sequence.
	 * 
	 * @return List of raw data objects
	 */
	List getAllRawDatas();
}

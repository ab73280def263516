package com.nortaro.sds.platform.instrument2;

public class MCRawDataPersistenceConverter extends AbstractRawDataPersistenceConverter {

	/**
	 * Both the cycle and the filter pass straight to RawData, so a negative cycle throws
	 * IllegalArgumentException.
	 */
	@Override
	protected IRawData createRawData(String filter, int cycle, int index, byte[] bytes) {
		// Example of the mapping below: indices 0 to 2 give collection point 1, and indices 3 to 5
		// give point 2.
		IRawData rawData = new RawData(cycle, filter, bytes);
		
		// stage index is fixed at 1
		rawData.setStageIndex(1);

		// three raw entries share one collection point; the result is 1-based
		rawData.setCollectionPointIndex(index/3 + 1);

		return rawData;
	}
}

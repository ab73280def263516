/*
 * Turns the filter and cycle parsed from old-style TIFF names into RawData, fixing stage index 2
 * and collection point 1 for every image.
 */
package com.nortaro.sds.platform.instrument2;

/**
 * Raw Data Persistence converter for GEx instruments
 * 
 * 
 */
public class GExRawDataPersistenceConverter extends AbstractRawDataPersistenceConverter {

    protected IRawData createRawData(String filter, int cycle, int index, byte[] data) {

        IRawData rawData = new RawData(cycle, filter, data);

        rawData.setStageIndex(2);
        rawData.setCollectionPointIndex(1);

        return rawData;
    }
}

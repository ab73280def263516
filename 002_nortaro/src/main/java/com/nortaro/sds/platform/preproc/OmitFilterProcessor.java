/*
 * For each raw-data array in the input list, builds a smaller array holding only the wells not
 * manually omitted, in their original order. Each new array goes into the returned list in input
 * order.
 */
package com.nortaro.sds.platform.preproc;

import com.nortaro.sds.platform.plate.IPlate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class OmitFilterProcessor implements IFilterProcessing {
	
	private static final Logger LOGGER = Logger
	.getLogger(OmitFilterProcessor.class);
	
	public List filter(List rawDatas, IPlate plate){
		List result = new ArrayList();
		Iterator itList = rawDatas.iterator();
		while (itList.hasNext()){
			Object obj = itList.next();
			LOGGER.debug(" item in the list: "+obj);
			float[][][] rawData = (float[][][])obj;
			// Cycle and filter counts come from the first well, so every well is read as having
			// that shape.
			int cycles = rawData[0].length;
			int filters = rawData[0][0].length;
			int unOmittedWells = plate.getUnomittedWells().length;
			float[][][] fRawData = new float [unOmittedWells][cycles][filters];
			int counter = 0;
			// The counter packs kept wells together. With four wells and well 1 omitted, wells 0,
			// 2 and 3 land at slots 0, 1 and 2.
			for (int wellIndex =0; wellIndex<rawData.length; wellIndex++){
				if (!plate.getWell(wellIndex).isOmittedManually()) {
					copyArray(rawData[wellIndex], fRawData[counter]);
					counter++;
				}
			}
			result.add(fRawData);
		}
		return result;
	}
	
    /**
     * Copies each cycle row using the first row's length. If that row is null, the destination
     * keeps its zero fill.
     */
    private void copyArray(float[][] src, float[][] dest) {
		// in case some array is an empty cell
        if (src[0] != null) {
            for (int i=0; i<src.length; i++) {
                System.arraycopy(src[i], 0, dest[i], 0, src[0].length);
            }
        }
    }

}

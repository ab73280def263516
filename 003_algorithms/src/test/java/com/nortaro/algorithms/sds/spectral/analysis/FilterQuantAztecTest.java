/*
 * Checks that FilterQuantAztec's corrected filter data replaces zero readings in a 6 by 3 frame
 * with values from the readings around them. An anonymous IFilterData supplies the frame as one
 * filter and one frame.
 */
package com.nortaro.algorithms.sds.spectral.analysis;

import static org.junit.Assert.assertArrayEquals;

import com.nortaro.algorithms.sds.analysis.services.IFilterData;

import java.util.HashMap;

import org.junit.Test;

public class FilterQuantAztecTest {

	@Test
	public void fillsZeroPairsAndSingleZerosNextToTheEndsFromTheirNeighbours() {
		// column 0 has a pair of zeros at 1 and 2, column 1 a pair at 3 and 4, column 2 one zero at 4
		final int[][] frame = { { 40, 40, 40 }, { 0, 50, 50 }, { 0, 60, 60 }, { 70, 0, 70 }, { 80, 0, 0 }, { 90, 90, 90 } };
		IFilterData tiff = new IFilterData() {
			// The same frame is returned whatever filter and frame index are asked for.
			public int[][] getFilterData(int filter, int frameIndex) { return frame; }
			public int getNumFilters() { return 1; }
			public int getNumFrames() { return 1; }
		};
		FilterQuantAztec quant = new FilterQuantAztec(tiff, new double[1][0][0], () -> new HashMap<String, Integer>(), () -> new HashMap<String, Object>());
		// Column 0's zeros at rows 1–2 both become the mean of 40 and 70, which is 55. Column 1's
		// zeros at rows 3–4 become the mean of 60 and 90, which is 75. The single zero at row 4 of
		// column 2 becomes the mean of 70 and 90, which is 80.
		assertArrayEquals(new int[][] { { 40, 40, 40 }, { 55, 50, 50 }, { 55, 60, 60 }, { 70, 75, 70 }, { 80, 75, 80 }, { 90, 90, 90 } },
				quant.getCorrectedFilterData()[0][0]);
	}
}

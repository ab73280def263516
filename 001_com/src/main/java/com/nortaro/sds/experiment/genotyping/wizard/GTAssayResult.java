/*
 * Keeps a lazily filled cache of genotyping assay search results for one search key. Results are
 * fetched from GEGTSearchUtil in blocks of 200 rows and handed out in pages of 25. The cache maps
 * each row index to its assay, and count holds the total reported by the last successful search.
 * Construction fetches the first page at once.
 */
package com.nortaro.sds.experiment.genotyping.wizard;

import com.nortaro.sds.platform.portal.GEGTSearchUtil;
import com.nortaro.sds.platform.portal.gtsearch.response.GTAssay;
import com.nortaro.sds.platform.portal.gtsearch.response.GTResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GTAssayResult {
	private String key;
	private int count;
	private HashMap<Integer, GTAssay> resultMaps;

    public static final int ROWS_PER_PAGE = 25;
    public static final int ROWS_PER_FETCH = 200;
    public static final int RESPONSE_SUCCESS = 100;
	
	public GTAssayResult(String key) {
		this.key = key;
		initializeResult();
	}
	
	public String getKey() {
		return key;
	}
	
	public int getCount() {
		return count;
	}
	
	private void initializeResult() {
		resultMaps = new HashMap<Integer, GTAssay>();
		getResult(0);		
	}
	
	private boolean populateResult(int row) {
		// row must be zero or more. Blocks are numbered from 1: for row 450 the loop stops at
		// 400..599, so block_index is 3.
		int start_line = 0;
		int end_line = ROWS_PER_FETCH-1;
		int block_index = 1;
		
		/*
		 * Find a 200-line block in which the search item locates.
		 */
		while (!(start_line <= row && end_line >= row)) {
			start_line +=ROWS_PER_FETCH;
			end_line +=ROWS_PER_FETCH;
			block_index++;
		}
		
		GTResponse response = GEGTSearchUtil.searchGT(ROWS_PER_FETCH,  block_index,  key);
		if (response == null)
			return false;
		
		int statusCode = response.getStatusCode();
		if (statusCode == RESPONSE_SUCCESS) {
			// A total that differs from the cached one clears all cached rows before the new block
			// is stored.
			if (response.getRecordCount() != count) {
				resultMaps.clear();
			}
			count = response.getRecordCount();
			Map<Integer, GTAssay> rep = response.getResults();
			if (rep != null)  {
				Iterator<Integer> ite = rep.keySet().iterator();
				while (ite.hasNext()) {
					Integer index = ite.next();
					GTAssay assay = rep.get(index);
					resultMaps.put(index, assay);
				}
			}
			return true;
		}
		return false;
	}
	
	public List<GTAssay> getResult(int start) {
        int start_index = start;
        int end_index = start+ROWS_PER_PAGE-1;
        
        // When the total is known, both ends are clamped to the last row; e.g. with count 30 and
        // start 25 the page covers rows 25..29.
        if (count != 0) {
            if (end_index > (count - 1)) {
                end_index = count-1;
            } 

            if (start_index > (count - 1)) {
                start_index = count-1;
            }            
        }

		// Each end of the page is fetched only if it is missing from the cache. Because of &&, the
		// second fetch is skipped once the first has failed.
		boolean status = true;
		if (!resultMaps.keySet().contains(start_index))
			status = status && populateResult(start_index);
		
		if (!resultMaps.keySet().contains(end_index))
			status = status && populateResult(end_index);
		
        // Clamped again because count may only now be known. On the first call count is 0 and
        // end_index is still 24 until here; if the search reports no records, end_index becomes -1
        // and the page is empty.
        if (end_index > (count - 1)) {
            end_index = count-1;
        } 

        if (count != 0 && start_index > (count - 1)) {
            start_index = count-1;
        }		
		
        ArrayList<GTAssay> ren = new ArrayList<GTAssay>();

		// If any fetch failed, the list stays empty. Rows absent from the cache are added as null.
		for (int i=start_index; i<=end_index; i++) {
			if (status) {
				ren.add(resultMaps.get(i));
			}
		}
		
		return ren;
	}
	
	public int getCurrentHashSize() {
		return resultMaps.size();
	}
}

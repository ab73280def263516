package com.nortaro.sds.experiment.gex.wizard;

import com.nortaro.sds.platform.portal.GEGTSearchUtil;
import com.nortaro.sds.platform.portal.gesearch.response.GEAssay;
import com.nortaro.sds.platform.portal.gesearch.response.GEResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds the results of a GE assay search for a keyword. Results are fetched in
 * blocks and cached by row index, and handed out one page at a time.
 *
 */
public class GEAssayResult {
    private String key;
    private int count;
    private HashMap<Integer, GEAssay> resultMaps;

    /**
     * One fetch of 200 rows covers exactly 8 pages of 25, so a page starting at a multiple of 25
     * never spans two blocks.
     */
    public static final int ROWS_PER_PAGE = 25;
    public static final int ROWS_PER_FETCH = 200;
    public static final String RESPONSE_SUCCESS = "100";

    /**
     * Constructor
     *
     * @param str the new keyword to search
     */
    public GEAssayResult(String str) {
        key = str;
        initializeResult();
    }

    /**
     * Gets the search keyword
     * @return the keyword used for search
     */
    public String getKey() {
        return key;
    }

    /**
     * Gets the result count
     *
     * @return count the result count
     */
    public int getCount() {
        return count;
    }

    /**
     * Initializes the result storage
     */
    private void initializeResult(){
        resultMaps = new HashMap<Integer, GEAssay>();
        // Building a result immediately fetches the block holding the first page, which is a
        // remote call.
        getResult(0);
    }

    /**
     * Populate the result based on the row to retrieve.
     * This method will convert the row to the params of the ge search api call
     * to retrieve the block containing it and store the data in the buffer
     *
     * @param row the row to be retrieved
     *
     * @return status the status of the call
     */
    private boolean populateResult(int row){
        // setup the starting row for searching record
        int start_line = 0;
        // Blocks are numbered from 1. For example, row 450 falls in rows 400 to 599, which is
        // block 3.
        int end_line = ROWS_PER_FETCH-1;
        int block_index = 1;
        while ( (start_line > row || end_line < row) ) {
            start_line += ROWS_PER_FETCH;
            end_line += ROWS_PER_FETCH;
            block_index++;
        }

        // retrieve search result
        GEResponse response = GEGTSearchUtil.searchGE(ROWS_PER_FETCH, block_index, key);
        // A missing or non-success status leaves the cache and the count unchanged.
        if (response.getStatusCode() == null ||
                !response.getStatusCode().equals(RESPONSE_SUCCESS)) {
            return false;
        }

        // If the total changes between fetches, older cached rows may no longer match their
        // indexes, so they are dropped.
        if (response.getRecordCount() != count){
            resultMaps.clear();
        }

        count = response.getRecordCount();

        Map<Integer, GEAssay> responseMaps = response.getResultMaps();
        if(responseMaps != null) {
            Iterator<Integer> iterator = responseMaps.keySet().iterator();
            while(iterator.hasNext()) {
                Integer index = iterator.next();
                GEAssay assay = responseMaps.get(index);
                // Response keys are used directly as absolute row indexes.
                resultMaps.put(index, assay);
            }
        }
        return true;
    }

    /**
     * Get one page of result based on the start index to retrieve, this method will
     * convert the start index to start position and end position based on the row
     * for one page of retrieval
     *
     * @param start the start index of result, it could be the row index which is the multiple of ROWS_PER_PAGE
     * @return assays the result for one page
     */
    public List<GEAssay> getResult(int start) {
        int start_index = start;
        int end_index = start + ROWS_PER_PAGE -1;

        // clamp the range to the known record count
        if(count != 0) {
            if(end_index > count - 1) {
                end_index = count - 1;
            }
            if(start_index > count - 1) {
                start_index = count - 1;
            }
        }

        boolean status = true;
        if(!resultMaps.keySet().contains(Integer.valueOf(start_index))) {
            // If the first fetch fails, the && skips the second fetch.
            status = status && populateResult(start_index);
        }
        if(!resultMaps.keySet().contains(Integer.valueOf(end_index))) {
            status = status && populateResult(end_index);
        }

        if(end_index > count - 1) {
            end_index = count - 1;
        }
        if(start_index > count - 1 && count > 0) {
            start_index = count - 1;
        }

        ArrayList<GEAssay> assays = new ArrayList<GEAssay>();
        for(int i=start_index;i<=end_index;i++) {
            // Any failed fetch yields an empty list, never a partial page. Rows missing from the
            // cache are added as null.
            if(status) {
                assays.add(resultMaps.get(Integer.valueOf(i)));
            }
        }
        return assays;
    }

    /**
     * Return current in memory result set size
     *
     * @return size the available result count
     */
    public int getCurrentHashSize() {
        // This is the number of cached rows, not the total record count.
        return resultMaps.size();
    }
}

/*
 * Indexes genotyping results two ways: by marker name to a list of results, and by well number to
 * a map from marker name to result. The constructor fills both indexes in one pass over the input.
 * Only the marker index is serialized. After deserialization, readObject rebuilds the well index
 * from it, so the two indexes always hold the same results. Lookups return null when a well or
 * marker name is unknown. A null marker gives an empty array instead.
 */
package com.nortaro.sds.experiment.genotyping.algorithm.gt;

import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.reagent.IMarker;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** 
 GTAnalysisSession is analysis session for GT.
 The session for GT is from genotyping algorithm and holds all calculated data of genotyping.
*/

public class GTAnalysisSession extends AnalysisSession {
    public static final String SESSION_TYPE_ID = "GT";

    //transient to exclude from java serialization
    private transient HashMap resultsByWell;
    /**
     * Maps each marker name to an ArrayList of its GTResults, kept in input order; this is the
     * only index written by serialization.
     */
    private HashMap markerToResults;
    private static final GTResult[] EMPTY_RESULT = new GTResult[0];

    /**
     * Results and their markers must be non-null. If two results share a well and a marker name,
     * both stay in the marker list, but the well map keeps only the later one. For example, two
     * results for well 3 and marker "A" give getResults("A") a length of 2, while getResult(3,
     * "A") returns the second.
     */
    public GTAnalysisSession(GTResult[] results) {
        super(results);
        resultsByWell = new HashMap();
        markerToResults = new HashMap();

        for (int i = 0; i < results.length; i++) {
            //keyed on marker name so they can be found after de-serialization
            ArrayList markerResults = (ArrayList) markerToResults.get(results[i].getMarker().getName());
            if (markerResults == null) {
                markerResults = new ArrayList();
                markerToResults.put(results[i].getMarker().getName(), markerResults);
            }
            markerResults.add(results[i]);

            // Boxed so the key equals the Integer that the lookups autobox from their int
            // wellNumber.
            Integer wellNum = new Integer(results[i].getWellNumber());
            HashMap wellResults = (HashMap) resultsByWell.get(wellNum);
            if (wellResults == null) {
                wellResults = new HashMap();
                resultsByWell.put(wellNum, wellResults);
            }

            wellResults.put(results[i].getMarker().getName(), results[i]);
        }
    }

    /**
     * The order follows HashMap iteration, not input order.
     */
    public String[] getMarkers() {
        String[] s = new String[markerToResults.keySet().size()];
        return (String[]) markerToResults.keySet().toArray(s);
    }

    public GTResult getResult(final int wellNumber, final IMarker marker) {
        Map m = (Map) resultsByWell.get(wellNumber);

        if (m != null) {
            return (GTResult) m.get(marker.getName());
        }

        return null;
    }

    /**
     * Scans the well's keys with equals, which gives the same result as a direct get by name; a
     * null markerName matches nothing and yields null.
     */
    public GTResult getResult(final int wellNumber, final String markerName) {
        Map m = (Map) resultsByWell.get(wellNumber);

        if (m != null) {
            Set<String> allKeys = m.keySet();
            for (String s : allKeys) {
                if (s.equals(markerName)) {
                    return (GTResult) m.get(s);
                }
            }
        }

        return null;
    }

    /**
     * Returns null, not an empty array, when the well has no results; the order of the array is
     * unspecified.
     */
    public GTResult[] getResults(final int wellNumber) {
        GTResult[] results = null;
        HashMap m = (HashMap) resultsByWell.get(wellNumber);

        if (m != null) {
            results = (GTResult[]) m.values().toArray(EMPTY_RESULT);
        }

        return results;
    }

    /**
     * A null name gives an empty array, but an unknown name gives null.
     */
    public GTResult[] getResults(final String markerName) {
        if (markerName == null) {
            return EMPTY_RESULT;
        }
        List markerResults = (ArrayList) markerToResults.get(markerName);
        if (markerResults != null) {
            return (GTResult[]) markerResults.toArray(EMPTY_RESULT);
        }
        return null;
    }

    public GTResult[] getResults(final IMarker marker) {
        if (marker == null) {
            return EMPTY_RESULT;
        } else {
            return this.getResults(marker.getName());
        }
    }

    public String getSessionTypeId() {
        return SESSION_TYPE_ID;
    }

    /**
     * Rebuilds the transient well index by the same steps as the constructor; without it getResult
     * and getResults(int) would find a null map after deserialization.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        resultsByWell = new HashMap();
        for (Object list : markerToResults.values()) {
            for (Object o : (List) list) {
                GTResult r = (GTResult) o;
                Integer wellNum = new Integer(r.getWellNumber());
                HashMap wellResults = (HashMap) resultsByWell.get(wellNum);
                if (wellResults == null) {
                    wellResults = new HashMap();
                    resultsByWell.put(wellNum, wellResults);
                }
                wellResults.put(r.getMarker().getName(), r);
            }
        }
    }

}

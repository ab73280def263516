/*
 * Indexes a set of well values into a four-level nested hash map and answers replicate lookups
 * from it. The order of the levels is set by a constructor string of the letters P, S, T and X,
 * which stand for probe, sample, task and plate name. The constructor first turns the order string
 * into four level positions. It then builds the nested map with sorted name lists, and a separate
 * plate-to-well-to-probe-name index used to tell single-detector wells from multiplexed ones.
 * Exact lookups walk the levels directly, while wildcard lookups scan every key at each level and
 * treat an empty string as match-all. All indexes are filled in the constructor, and the query
 * methods only read them.
 */
package com.nortaro.algorithms.sds.expression.datastructures;

import com.nortaro.algorithms.sds.expression.model.IGexValue;
import com.nortaro.algorithms.sds.expression.model.IReplicater;
import com.nortaro.algorithms.sds.expression.model.IWellAssayIdentifier;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FlexReplicateMap implements IReplicater {

    /**
     * Sorted, unmodifiable lists of the distinct names found at each level, filled by
     * buildReplicateMap.
     */
    protected List<String> mSampleNames;
    protected List<String> mProbeNames;
    protected List<String> mTaskNames;
    protected List<String> mXperimentNames;

    /**
     * The outermost level is keyed by the name that orderString position 0 selects, and the
     * innermost by position 3. Each leaf list holds the wells that share all four names, in input
     * order.
     */
    protected Map<String, Map<String,Map<String, Map<String,List<IGexValue>>>>> topMap = new HashMap<String, Map<String,Map<String, Map<String,List<IGexValue>>>>>();
    /**
     * Upper-cased order string; only its first four characters pick the levels.
     */
    protected String orderString;
    /**
     * Position (0 to 3) of each letter in orderString, which is the map level that name is keyed
     * at; used to put caller arguments into level order.
     */
    protected int probeIdx;
    protected int sampleIdx;
    protected int taskIdx;
    protected int xperimentIdx;
    /**
     * Plate name to well number to the distinct probe names seen in that well, independent of
     * sample and task.
     */
    private final Map<String, Map<Integer, Set<String>>> mPlateMapOfWellDetectorLists = new HashMap<String, Map<Integer, Set<String>>>();

    /**
     *
     * @param order a String consisting of the characters 'P','S','T', & 'X' in an order of
     *              the developers choosing. e.g. "STXP".
     */
    public FlexReplicateMap(IGexValue[] wells, String order) {
        // Upper-casing lets "stxp" behave like "STXP".
        orderString = order.toUpperCase();

        // Validation must run before building. It throws unless each of the four letters first
        // appears within the first four characters, which makes them a permutation, so getIdKey
        // never reaches its default branch. For example, "STXP" gives sampleIdx 0, taskIdx 1,
        // xperimentIdx 2 and probeIdx 3.
        probeIdx = findFlexIndex('P');
        sampleIdx = findFlexIndex('S');
        taskIdx = findFlexIndex('T');
        xperimentIdx = findFlexIndex('X');

        // Both indexes are built from the same array, so every stored value also has an entry in
        // the plate/well index.
        buildReplicateMap(wells);
        buildWellInfoMap(wells);
    }

    public FlexReplicateMap(Collection<IGexValue> values, String order) {
        this(values.toArray(new IGexValue[values.size()]), order);
    }

    public List<String> getProbeNames() {
        return mProbeNames;
    }

    public List<String> getSampleNames() {
        return mSampleNames;
    }

    public List<String> getTaskNames() {
        return mTaskNames;
    }

    public List<String> getXperimentNames() {
        return mXperimentNames;
    }

    /**
     *  @return The set of ALL replicates for the specified detector
     *  in the specified sample, well-task, and plate.
     */
    public List<IGexValue> getReplicates(String probe, String sample, String task, String xperiment)
    {
        // Arguments are rearranged into level order. With "STXP", want becomes {sample, task,
        // xperiment, probe}, which matches topMap[sample][task][plate][probe].
        String[] want = new String[4];

        want[probeIdx] = probe;
        want[sampleIdx] = sample;
        want[taskIdx] = task;
        want[xperimentIdx] = xperiment;
        return doGetReplicates(want);
    }

    /**
     *  @return The set of ALL replicates for the specified detector
     *  in the specified sample and well-task, across all plates.
     */
    public List<IGexValue> getReplicates(String probe, String sample, String task)
    {
        // Three slots require X to be the fourth letter; otherwise one of the three indexes is 3
        // and the assignment throws ArrayIndexOutOfBoundsException. With "PSTX", want is {probe,
        // sample, task}, and doGetReplicates merges the lists for every plate.
        String[] want = new String[3];

        want[probeIdx] = probe;
        want[sampleIdx] = sample;
        want[taskIdx] = task;
        return doGetReplicates(want);
    }

    /**
     *  @param probe If this parameter is the empty string, then ALL probes will
     *  match.
     *  @param sample If this parameter is the empty string, then ALL samples will
     *  match.
     *  @param task If this parameter is the empty string, then ALL tasks will
     *  match.
     *  @param xperiment If this parameter is the empty string, then ALL xperiments will
     *  match.
     *  @return List of IGexValues that have (if present) the probe, sample, task,
     *  and xperiment.
     */
    public List<IGexValue> getReplicatesWC(String probe, String sample, String task, String xperiment) {
        // Slots go in level order as for getReplicates. An empty string in any slot matches every
        // name at that level, and a null slot throws a NullPointerException in wcMatch.
        String[] want = new String[4];

        want[probeIdx] = probe;
        want[sampleIdx] = sample;
        want[taskIdx] = task;
        want[xperimentIdx] = xperiment;
        return doGetReplicatesWC(want);
    }

    /**
     * This method removes multiplexed well-tasks
     * and returns the remaining (non-multiplexed) well-tasks
     */
    public List<IGexValue> getSingleplexReplicatesWC(String probe, String sample, String task, String xperiment) {
        // Filters the wildcard result, keeping only values whose plate and well carry exactly one
        // distinct probe name. For example, if plate "A" well 5 holds probes "p1" and "p2", both
        // of its values are dropped.
        final List<IGexValue> allResults = getReplicatesWC(probe, sample, task, xperiment);
        final List<IGexValue> spxResults = new ArrayList<IGexValue>();

        for (IGexValue result : allResults) {
            if (1 == getDetectorCount(result))
                spxResults.add(result);
        }

        return spxResults;
    }

    /**
     * This method creates a Map of Plate -> Well -> Hash Set of Detectors for the well.
     * We determine the set of detectors *by well id and no other identification*.
     */
    private void buildWellInfoMap(IGexValue[] wells)
    {
        // Every input value is recorded, so a well's count is the number of distinct probe names
        // across all its samples and tasks. The same probe seen twice counts once because of the
        // set.
        for (int i = 0; i < wells.length; i++) {
            final IGexValue wellValue = wells[i];
            final String plateName = wellValue.getPlateName();
            final Integer wellNumber = wellValue.getWellNumber();
            final String detectorName = wellValue.getProbeName();

            Map<Integer, Set<String>> plateWellDetectorList = mPlateMapOfWellDetectorLists.get(plateName);
            if (plateWellDetectorList == null) {
                plateWellDetectorList = new HashMap<Integer, Set<String>>();
                mPlateMapOfWellDetectorLists.put(plateName, plateWellDetectorList);
            }

            Set<String> detectorList = plateWellDetectorList.get(wellNumber);
            if (detectorList == null) {
                detectorList = new HashSet<String>();
                plateWellDetectorList.put(wellNumber, detectorList);
            }

            detectorList.add(detectorName);
        }
    }

    /**
     * get the number of detectors for a particular well entity
     */
    private int getDetectorCount(IGexValue well) {
        // Returns 0 when the plate or well was never indexed; values indexed by the constructor
        // have an entry, so for them the result is at least 1.
        final String plateName = well.getPlateName();
        final Integer wellNumber = well.getWellNumber();
        final Map<Integer, Set<String>> plateMap = mPlateMapOfWellDetectorLists.get(plateName);

        if (plateMap != null) {
            final Set<String> detSet = plateMap.get(wellNumber);
            return (detSet == null) ? 0 : detSet.size();
        } else {
            return 0;
        }
    }


    /**
     * Builds the four-level map keyed in orderString order and the sorted
     * lists of sample, probe, task and xperiment names.
     */
    private void buildReplicateMap(IGexValue[] wells)
    {
        // One set per level collects the distinct names seen at that level; these sets later
        // become the name lists.
        Set<String>[] keys = new HashSet[4];
        for (int i = 0; i < 4; i++)
            keys[i] = new HashSet<String>();

        for (IGexValue well : wells)
        {
            // getIdKey gives the well's name for the letter at each level position.
            String key0 = getIdKey(0, well);
            String key1 = getIdKey(1, well);
            String key2 = getIdKey(2, well);
            String key3 = getIdKey(3, well);

            // Each level's map or list is created on first use, and its key is recorded at that
            // point. A key is first seen under some parent, so each set ends up holding every
            // distinct name of its level.
            Map<String,Map<String, Map<String,List<IGexValue>>>> map0 = topMap.get(key0);

            if (map0 == null)
            {
                map0 = new HashMap<String, Map<String, Map<String,List<IGexValue>>>>();
                topMap.put(key0, map0);
                keys[0].add(key0);
            }
            Map<String, Map<String,List<IGexValue>>> map1 = map0.get(key1);
            if (map1 == null)
            {
                map1 = new HashMap<String, Map<String,List<IGexValue>>>();
                map0.put(key1, map1);
                keys[1].add(key1);
            }
            Map<String,List<IGexValue>> map2 = map1.get(key2);
            if (map2 == null)
            {
                map2 = new HashMap<String,List<IGexValue>>();
                map1.put(key2, map2);
                keys[2].add(key2);
            }
            List<IGexValue> list = map2.get(key3);
            if (list == null)
            {
                list = new ArrayList<IGexValue>();
                map2.put(key3, list);
                keys[3].add(key3);
            }
            // Wells with identical names at all four levels are kept together as replicates, in
            // input order.
            list.add(well);
        }

        List<String> sortme;
        int index;

        // Each letter's position in the order string says which key set holds that kind of name.
        // Sorting uses natural String order, and the lists are wrapped as unmodifiable.
        index = orderString.indexOf('S');
        sortme = new ArrayList<String>(keys[index]);
        Collections.sort(sortme);
        mSampleNames = Collections.unmodifiableList(sortme);

        index = orderString.indexOf('P');
        sortme = new ArrayList<String>(keys[index]);
        Collections.sort(sortme);
        mProbeNames = Collections.unmodifiableList(sortme);

        index = orderString.indexOf('T');
        sortme = new ArrayList<String>(keys[index]);
        Collections.sort(sortme);
        mTaskNames = Collections.unmodifiableList(sortme);

        index = orderString.indexOf('X');
        sortme = new ArrayList<String>(keys[index]);
        Collections.sort(sortme);
        mXperimentNames = Collections.unmodifiableList(sortme);
    }

    /**
     * Walks the levels with keys in level order and returns a new empty list as soon as a level
     * has no entry. With four keys the stored leaf list itself is returned, so changes to it alter
     * later lookups. With three keys, a new list gathers all leaf lists under the third level.
     */
    protected List<IGexValue> doGetReplicates(String[] keys)
    {
        List<IGexValue> result = new ArrayList<IGexValue>();

        Map<String, Map<String,Map<String,List<IGexValue>>>> map0 = topMap.get(keys[0]);
        if (map0 == null)
            return result;

        Map<String, Map<String,List<IGexValue>>> map1 = map0.get(keys[1]);
        if (map1 == null)
            return result;

        Map<String,List<IGexValue>> map2 = map1.get(keys[2]);
        if (map2 == null)
            return result;

        List<IGexValue> wellList;
        if (keys.length == 4)
        {
            wellList = map2.get(keys[3]);
            if (wellList != null)
                result = wellList;
        }
        else
        {
            // Iteration follows HashMap order, so the merged plates come in no fixed order.
            for (List<IGexValue> wl : map2.values())
            {
                result.addAll(wl);
            }
        }
        return result;
    }

    /**
     * Does a full scan: each level's keys are tested with wcMatch, and only matching branches are
     * descended. Cost therefore grows with the whole map rather than with the result, and merged
     * lists arrive in HashMap iteration order. Exactly four keys are required.
     */
    protected List<IGexValue> doGetReplicatesWC(String[] want) {
        if (want.length != 4) throw new IllegalArgumentException();

        List<IGexValue> result = new ArrayList<IGexValue>();
        for(String key0 : topMap.keySet()) {
            if (!wcMatch(want[0], key0)) continue;

            Map<String, Map<String, Map<String,List<IGexValue>>>> map1 = topMap.get(key0);
            for(String key1 : map1.keySet()) {
                if (!wcMatch(want[1], key1)) continue;

                Map<String, Map<String,List<IGexValue>>> map2 = map1.get(key1);
                for(String key2 : map2.keySet()) {
                    if (!wcMatch(want[2], key2)) continue;

                    Map<String,List<IGexValue>> map3 = map2.get(key2);
                    for(String key3 : map3.keySet()) {
                        if (!wcMatch(want[3], key3)) continue;

                        List<IGexValue> wl = map3.get(key3);
                        result.addAll(wl);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns the well's name for the letter at position idx; X is served by the plate name.
     */
    protected String getIdKey(int idx, IWellAssayIdentifier id)
    {
        final char c = orderString.charAt(idx);
        switch (c)
        {
            case 'P': return id.getProbeName();
            case 'S': return id.getSampleName();
            case 'T': return id.getTaskName();
            case 'X': return id.getPlateName();
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Only the first occurrence of the letter counts. A missing letter gives -1, and a letter
     * first found past position 3 is also rejected, with the order string as the message.
     */
    protected int findFlexIndex(char c)
    {
        int index = orderString.indexOf(c);
        if (!(index >= 0 && index <= 3))
            throw new IllegalArgumentException(orderString);

        return index;
    }

    /**
     * An empty wanted string is the wildcard; otherwise the names must be equal, so a null actual
     * name never matches a non-empty wanted string.
     */
    protected static boolean wcMatch(String wanted, String actual) {
        return wanted.length() == 0 || wanted.equals(actual);
    }
}

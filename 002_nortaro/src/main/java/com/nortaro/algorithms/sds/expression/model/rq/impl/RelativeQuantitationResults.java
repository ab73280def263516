/*
 * Keeps results in three AssayMaps keyed by assay identifier: study results, plate consensus and
 * well values. getResult lookups create a missing entry by reflection, through the value class's
 * public constructor taking an IAssayIdentifier. getExistingStudyResult never creates one. List
 * getters return a sorted, unmodifiable snapshot that is reused until an entry is added or
 * removed. Probe and sample names are stored as sorted unmodifiable copies, while the calibrator
 * list is a live ArrayList. The metrics map starts with an empty list under the OUTLIERS key.
 */
package com.nortaro.algorithms.sds.expression.model.rq.impl;

import com.nortaro.algorithms.sds.expression.model.IAssayIdentifier;
import com.nortaro.algorithms.sds.expression.model.IConsensus;
import com.nortaro.algorithms.sds.expression.model.IGexValue;
import com.nortaro.algorithms.sds.expression.model.IWellAssayIdentifier;
import com.nortaro.algorithms.sds.expression.model.impl.Consensus;
import com.nortaro.algorithms.sds.expression.model.impl.GexValue;
import com.nortaro.algorithms.sds.expression.model.rq.IRelativeQuantitationResults;
import com.nortaro.algorithms.sds.expression.model.rq.IStudyResult;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RelativeQuantitationResults implements IRelativeQuantitationResults
{
    List<String> mProbeNames;
    List<String> mSampleNames;
    List<String> mCalibratorNames;
    protected AssayMap<StudyResult> mStudyMap;
    protected AssayMap<Consensus> mPlateMap;
    protected AssayMap<GexValue> mWellMap;
    protected List<? extends IGexValue> mOmittedWells;

    protected String mComment = "";
    protected String mType = "RQ";
    Map mMetrics;

    public RelativeQuantitationResults()
    {
        // Each value class needs a public constructor taking IAssayIdentifier, or the AssayMap
        // constructor throws a RuntimeException.
        mStudyMap = new AssayMap<StudyResult>(11, StudyResult.class);
        mPlateMap = new AssayMap<Consensus>(11, Consensus.class);
        mWellMap = new AssayMap<GexValue>(500, GexValue.class);
        mCalibratorNames = new ArrayList<String>();
        // These stay immutable empty lists until the setters replace them.
        mProbeNames = Collections.emptyList();
        mSampleNames = Collections.emptyList();
        mOmittedWells = Collections.emptyList();

        mMetrics = new HashMap();
        mMetrics.put(OUTLIERS, new ArrayList());

    }

    public List<? extends IStudyResult> getStudyResults()
    {
        return mStudyMap.safeCopy();
    }

    /**
     * Each removal matches a map key through the key's equals and hashCode, then rebuilds the
     * study snapshot.
     */
    public void removeStudyReplicates(List<IStudyResult> studyResults)
    {
        for (IStudyResult studyResult : studyResults)
        {
            mStudyMap.remove(studyResult);
        }
    }

    public List<? extends IConsensus> getPlateResults()
    {
        return mPlateMap.safeCopy();
    }

    public List<? extends IGexValue> getWellResults()
    {
        return mWellMap.safeCopy();
    }

    /**
     * Returns the list exactly as it was set, without copying or sorting it.
     */
    public List<? extends IGexValue> getOmittedWells()
    {
        return mOmittedWells;
    }

    public void setOmittedWells(List<? extends IGexValue> list)
    {
        mOmittedWells = list;
    }

    /**
     * Never null on success, because a missing entry is created and stored.
     */
    public GexValue getWellResult(IWellAssayIdentifier id)
    {
        return mWellMap.getResult(id);
    }

    public List<? extends GexValue> getWellResultsFor(IWellAssayIdentifier id)
    {
        return mWellMap.sublistFinder(id);
    }

    public IConsensus getPlateResult(IWellAssayIdentifier id)
    {
        return mPlateMap.getResult(id);
    }

    public IStudyResult getStudyResult(IAssayIdentifier id)
    {
        return mStudyMap.getResult(id);
    }

    /**
     * Returns null when absent and adds nothing.
     */
    public IStudyResult getExistingStudyResult(IAssayIdentifier id)
    {
        return mStudyMap.getExistingResult(id);
    }


    /**
     * The HashMap holds the entries, and mCachedList keeps a sorted snapshot. The snapshot is
     * rebuilt only after getResult adds an entry or remove runs, so entries added with put
     * directly do not appear in it.
     */
    protected static class AssayMap<T extends IAssayIdentifier> extends HashMap<IAssayIdentifier, T>
    {
        private static final long serialVersionUID = 3978704008435414832L;


        AssayMap(int initialSize, Class<T> type)
        {
            super(initialSize);
            clazz = type;
            // Starts dirty so the first safeCopy builds the list while mCachedList is still null.
            mDirty = true;

            try
            {
                constructor = clazz.getConstructor(IAssayIdentifier.class);
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }

        }

        /**
         * A sorted, unmodifiable snapshot of this map
         *
         * @return The sorted map
         */
        List<T> safeCopy()
        {

            List<T> result = mCachedList;


            while (mDirty)
            {
                // The flag is cleared before copying, so the loop body runs once per dirty state.
                mDirty = false;
                ArrayList<T> copy = new ArrayList<T>(values());
                Collections.sort(copy);
                result = Collections.unmodifiableList(copy);
            }

            mCachedList = result;
            return result;

        }

        private List<T> sublistFinder(IWellAssayIdentifier key)
        {
            List<T> local = safeCopy();

            // The snapshot is sorted by natural ordering, so the search lands on any one entry
            // matching the key. The loops below then widen outward over the neighbours that are
            // also equal. For example, matches at indices 4 to 6 and a hit at 5 give subList(4,
            // 7).
            int found = Collections.binarySearch(local, key);

            // A key that matches nothing yields an immutable empty list.
            if (found < 0) return Collections.emptyList();

            int lower = found - 1;

            while (lower >= 0 && key.equals(local.get(lower)))
            {
                lower--;
            }

            int higher = found + 1;

            int listSize = local.size();
            while (higher < listSize && key.equals(local.get(higher)))
            {
                higher++;
            }

            // This is a view over the unmodifiable snapshot, so it cannot be changed.
            return local.subList(lower + 1, higher);
        }

        @Override
        public T remove(Object o)
        {
            T result = super.remove(o);

            // The snapshot is rebuilt eagerly even when nothing was removed, and mDirty is left
            // unchanged.
            ArrayList<T> values = new ArrayList<T>(values());

            Collections.sort(values);

            mCachedList = Collections.unmodifiableList(values);

            return result;
        }

        public T getResult(IAssayIdentifier id)
        {
            T result = get(id);
            if (result == null)
            {
                try
                {
                    // One argument array is reused across every creation.
                    args[0] = id;
                    result = constructor.newInstance(args);
                }
                catch (Exception e)
                {
                    // If construction fails, the trace is printed, and null is stored under the id
                    // and returned.
                    e.printStackTrace();
                }
                this.put(id, result);
                mDirty = true;
            }
            return result;
        }

        public T getExistingResult(IAssayIdentifier id)
        {
            return get(id);
        }

        private List<T> mCachedList;

        private boolean mDirty;

        private Constructor<T> constructor;
        private Object[] args = new Object[1];

        private Class<T> clazz;
    }

    public List<String> getProbeNames()
    {
        return mProbeNames;
    }

    public List<String> getSampleNames()
    {
        return mSampleNames;
    }

    public List<String> getCalibratorNames()
    {
        // There is no setter, because this is the live list created in the constructor, so changes
        // made through it are kept.
        return mCalibratorNames;
    }


    public void setProbeNames(Collection<String> names)
    {
        // Sorts a copy, so later changes to the caller's collection are not seen.
        ArrayList<String> temp = new ArrayList<String>(names);
        Collections.sort(temp);

        mProbeNames = Collections.unmodifiableList(temp);
    }

    public void setSampleNames(Collection<String> names)
    {
        ArrayList<String> temp = new ArrayList<String>(names);
        Collections.sort(temp);

        mSampleNames = Collections.unmodifiableList(temp);
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map getMetrics()
    {
        return mMetrics;
    }
}

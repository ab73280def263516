/*
 * Holds relative-quantitation results as three maps from assay identifier to study results,
 * consensus calls and well results. Callers fetch or create single entries through getResult,
 * which builds missing results by reflection. The list getters return sorted, unmodifiable
 * snapshots that are rebuilt only after a new entry has been added. Probe and sample names are
 * stored as sorted, unmodifiable copies made by their setters.
 */
package com.nortaro.algorithms.sds.datastructures;

import com.nortaro.algorithms.sds.model.IAssayIdentifier;
import com.nortaro.algorithms.sds.model.IConsensusCall;
import com.nortaro.algorithms.sds.model.IRelativeQuantitationSession;
import com.nortaro.algorithms.sds.model.IStudyResult;
import com.nortaro.algorithms.sds.model.IWellAssayIdentifier;
import com.nortaro.algorithms.sds.model.IWellResult;
import com.nortaro.algorithms.sds.model.impl.SimpleStudyResult;
import com.nortaro.algorithms.sds.model.impl.SimpleWellResult;
import com.nortaro.algorithms.sds.rq.SimpleCallConsensusResult;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SecondaryAnalysisOutputImpl implements IRelativeQuantitationSession
{
	/**
	 * Each map keeps at most one result per identifier, created the first time getResult asks for
	 * it.
	 */
	protected AssayMap<SimpleStudyResult> mStudyMap;
	protected AssayMap<SimpleCallConsensusResult> mPlateMap;	
	protected AssayMap<SimpleWellResult> mWellMap;
	protected String mComment = "";
	protected String mType = "RQ";
	
	/**
	 * Probe and sample names start as empty immutable lists and are replaced only by the setters.
	 */
	List<String> mProbeNames;
	List<String> mSampleNames;

	
	/**
	 * Unlike the other name lists, this is a plain ArrayList that getCalibratorNames returns
	 * directly, so callers can add to it.
	 */
	List<String> mCalibratorNames;
	
	public SecondaryAnalysisOutputImpl()
	{	
		mStudyMap  = new AssayMap<SimpleStudyResult>(11, SimpleStudyResult.class);
		mPlateMap  = new AssayMap<SimpleCallConsensusResult>(11, SimpleCallConsensusResult.class);
		mWellMap   = new AssayMap<SimpleWellResult>(500, SimpleWellResult.class);
		
		mCalibratorNames = new ArrayList<String>();		
		mProbeNames = Collections.emptyList();
		mSampleNames = Collections.emptyList();
	}
	
	/**
	 * @return unmodifiable list sorted by well-id
	 */
	public List<? extends IStudyResult> getStudyResults()
	{
		return mStudyMap.safeCopy();
	}
	
	
	/**
	 * @return unmodifiable list sorted by well-id
	 */
	public List<? extends IConsensusCall> getPlateResults()
	{
		return mPlateMap.safeCopy();
	}
	
	
	/**
	 * @return unmodifiable list sorted by well-id
	 */
	public List<? extends IWellResult> getWellResults()
	{		
		return mWellMap.safeCopy();
	}
	
	
	/**
	 * Note, the returned result is editable, and any changes made
	 * to it are assumed to be permanent.
	 */
	public SimpleWellResult getWellResult(IWellAssayIdentifier id)
	{
		return mWellMap.getResult(id);
	}
	
	
	/**
	 * Returns the part of the sorted, unmodifiable well list that matches the given
	 * identifier, or an empty list if none matches.
	 */
	public List<? extends SimpleWellResult> getWellResultsFor(IWellAssayIdentifier id)
	{
		return mWellMap.sublistFinder(id);
	}
	
	
	
	/**
	 * Note, the returned result is editable, and any changes made
	 * to it are assumed to be permanent.
	 */
	public IConsensusCall getPlateResult(IWellAssayIdentifier id)
	{
		return mPlateMap.getResult(id);
	}
	
	
	/**
	 * Note, the returned result is editable, and any changes made
	 * to it are assumed to be permanent.
	 */
	public IStudyResult getStudyResult(IAssayIdentifier id)
	{
		return mStudyMap.getResult(id);
	}
	
	
	/**
	 * Maps each identifier to one result of type T and caches a sorted, unmodifiable list of the
	 * values for the list getters and sublistFinder.
	 */
	protected static class AssayMap<T extends IAssayIdentifier> extends HashMap<IAssayIdentifier, T>
	{
		private static final long serialVersionUID = 3978704008435414832L;
		private Class<T> clazz;
		private boolean mDirty;
		private List<T> mCachedList;
		private Constructor<T> constructor;
		/**
		 * Single-element argument array that every getResult call refills before invoking the
		 * constructor.
		 */
		private Object[] args = new Object[1];
		
		@SuppressWarnings("unchecked")
		AssayMap(int initialSize, Class<T> c)
		{
			super(initialSize);
			clazz = c;
			// Starts dirty so that the first safeCopy builds a list, even while the map is empty.
			mDirty = true;
			try {
				// T must have a public constructor taking an IAssayIdentifier; otherwise the
				// reflection exception is wrapped in a RuntimeException and the map cannot be
				// built.
				constructor = clazz.getConstructor(IAssayIdentifier.class);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		
		
		List<T> safeCopy()
		{
			List<T> result = mCachedList;

			// Multithreading is not taken into consideration here
			while(mDirty)
			{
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

			// On a hit, the loops widen around the match while neighbours equal the key. E.g. for
			// sorted [a, b, b, b, c], a hit at index 2 stops lower at 0 and higher at 4, giving
			// subList(1, 4), the three b entries. A miss returns an empty list.
			int found = Collections.binarySearch(local, key);
			if (found < 0) return Collections.emptyList();
			
			int lower = found - 1;
			for (; lower >= 0 && key.equals(local.get(lower)); lower--)
				;
			
			int higher = found + 1;
			int listSize = local.size();
			for (; higher < listSize && key.equals(local.get(higher)); higher++)
				;
				
			return local.subList(lower+1, higher);
		}

		
		public T getResult(IAssayIdentifier id)
		{
			T result = get(id);
			// A missing id gets a new result built from that id, stored under it and flagged, so
			// the next safeCopy re-sorts with the new entry included.
			if (result == null)
			{
				try {
					args[0] = id;
					result = constructor.newInstance(args);
				} catch (Exception e) {
					e.printStackTrace();
				}
				put(id, result);
				mDirty = true;
			}
			return result;
		}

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
		return mCalibratorNames;
	}
	

	public void setProbeNames(Collection<String> names)
	{
		// The names are copied before sorting, so the caller's collection is left unchanged and
		// later changes to it do not show here.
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


	public Date getDate()
	{		
		return null;
	}


	public String getComment()
	{
		return mComment;
	}


	public void setComment(String s)
	{
		// The assert is checked only when assertions are enabled.
		assert s != null;
		this.mComment = s;
	}


	public String getType()
	{
		return mType;
	}


	public Object getSettings()
	{
		return null;
	}
}

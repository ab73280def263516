/*
 * Groups well results into a three-level map keyed by sample name, then probe name, then plate
 * name, with a list of wells at the bottom. Each constructor fills the map once from the given
 * wells. Lookups then go through getReplicates, or through the name getters, which gather the keys
 * of one level across every branch.
 */
package com.nortaro.algorithms.sds.datastructures;

import com.nortaro.algorithms.sds.model.IWellResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ReplicateMap extends HashMap<String, HashMap<String, HashMap<String, List<IWellResult>>>>
{
	/**
	 * Union of second-level keys across all samples, built on the first getDetectorNames call and
	 * returned unchanged afterwards.
	 */
	Set<String> mDetectorNames;
	/**
	 * Union of third-level keys across all samples and probes, built the same way by
	 * getPlateNames.
	 */
	Set<String> mContainerNames;
	
	public ReplicateMap(IWellResult[] wells)
	{
		buildReplicateMap(wells);
	}
	
	public ReplicateMap(Collection<IWellResult> values)
	{
		this(values.toArray(new IWellResult[values.size()]));
	}
	
	
	public Set<String> getSampleNames()
	{
		// The key set is a view backed by this map, not a copy.
		return keySet();
	}
	
	public Set<String> getDetectorNames()
	{
		if (mDetectorNames == null)
		{
			HashSet<String> allNames = new HashSet<String>();
			for (HashMap<String, ?> hm : values())
			{
				allNames.addAll(hm.keySet());
			}
			mDetectorNames = allNames;
		}
		return mDetectorNames;
	}
	
	public Set<String> getPlateNames()
	{
		if (mContainerNames == null)
		{
			HashSet<String> allNames = new HashSet<String>();
			for (HashMap<String, HashMap<String, List<IWellResult>>> hm1 : values())
			{
				for (HashMap<String, ?> hm2 : hm1.values())
				{
					allNames.addAll(hm2.keySet());
				}
			}
			mContainerNames = allNames;
		}
		return mContainerNames;
	}	
	
	
	
	private void buildReplicateMap(IWellResult[] wells)
	{
		for (int i = 0; i < wells.length; i++)
		{
			IWellResult well = wells[i];
			String sample = well.getSampleName();
			String det    = well.getProbeName();
			String cont   = well.getPlateName();
			
			// Make sure all the sub-structures exist
			if (get(sample) == null) put(sample, new HashMap<String,HashMap<String,List<IWellResult>>>());
			// Any missing level is created before descending. Wells that share sample, probe and
			// plate therefore land in one list, in input order; e.g. wells (S,P1,X), (S,P1,X),
			// (S,P2,X) give S -> {P1 -> {X -> [w1, w2]}, P2 -> {X -> [w3]}}.
			HashMap<String, HashMap<String, List<IWellResult>>> hm = get(sample);
			
			if (hm.get(det) == null) hm.put(det, new HashMap<String, List<IWellResult>>());
			HashMap<String, List<IWellResult>> hm2 = hm.get(det);
			
			if (hm2.get(cont) == null) hm2.put(cont, new ArrayList<IWellResult>());
			List<IWellResult> al = hm2.get(cont);
			
			al.add(well);			
		}
	}

	
	/**
	 * Returns a non-null list of all of the replicates that match the given parameters
	 * 
	 * @param sample The sample name
	 * @param det    the detector name
	 * @param cont   the container name
	 * @return  a list of the corresponding replicates
	 */
	public List<IWellResult> getReplicates(String sample, String det, String cont)
	{
		HashMap<String, HashMap<String, List<IWellResult>>> dm = get(sample);
		// A missing level at any depth yields a new empty list that is not stored in the map. A
		// found list is the stored one, so changes to it alter this map.
		if (dm == null) return new ArrayList<IWellResult>();
		
		HashMap<String, List<IWellResult>> cm = dm.get(det);
		if (cm == null) return new ArrayList<IWellResult>();
		
		List<IWellResult> wl = cm.get(cont);
		if (wl == null) return new ArrayList<IWellResult>();
		
		return wl;
	}
	
	
	

}

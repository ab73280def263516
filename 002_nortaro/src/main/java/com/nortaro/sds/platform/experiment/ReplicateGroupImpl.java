/*
 * Describes a group of replicate wells that share a sample and a detector task list, and holds
 * per-detector numeric results for that group. Wells are added one at a time to a list that
 * getWells returns directly. Detector and task queries all go through detectorTaskList, so
 * setDetectorTaskList must be called before any of them. Groups sort by name through compareTo.
 */
package com.nortaro.sds.platform.experiment;

import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.DetectorTaskList;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReplicateGroupImpl implements IReplicateGroup
{
	private ISample sample;
	private DetectorTaskList detectorTaskList;
	private final List<IWell> allWells = new ArrayList<IWell>();
	/**
	 * Two-level lookup: detector first, then a result key, giving a value. Inner maps are created
	 * on first write.
	 */
	private final Map<IDetector, Map<String, Float>> resultByDetector = new HashMap<IDetector, Map<String,Float>>();
	private String groupName;
	private boolean mOmittedManually;

	public void setGroupName( String name )
	{
	    groupName = name;
	}

	public boolean isOmittedManually() {
		return mOmittedManually;
	}

	public void setOmittedManually(boolean omittedManually) {
		this.mOmittedManually = omittedManually;
	}

	public String getGroupName()
	{
	    return groupName;
	}

	public List<IWell> getWells()
	{
	    return allWells;
	}
	
	/**
	 * Orders groups by name only. The argument must be an IReplicateGroup, and groupName must
	 * already be set.
	 */
	public int compareTo(Object anotherGroup)
	{
		return groupName.compareTo(((IReplicateGroup) anotherGroup).getGroupName());
	}

	public void addWell(IWell well)
	{
		allWells.add(well);
	}
	
	public void setDetectorTaskList(DetectorTaskList detectorTaskList)
	{
		this.detectorTaskList = detectorTaskList;
	}

	public IDetector[] getDetectors()
	{
		return detectorTaskList.getDetectors().toArray(new IDetector[] {});
	}

	/**
	 * Gives only the first task listed for the detector, or null when it has none.
	 */
	public String getDetectorTask(IDetector detector)
	{
		String[] tasks = detectorTaskList.getTasks(detector);
		if(tasks.length == 0)
		{
			return null;
		}
		else
		{
			return tasks[0];
		}
	}
	
	/**
	 * Scans every task on the list for the literal "UNKNOWN".
	 */
	public boolean hasUnknownTask()
	{
		Set tasks = detectorTaskList.getTasks();
		Iterator itTask = tasks.iterator();
		while (itTask.hasNext())
		{
			String task = (String) itTask.next();
			if(task.equals("UNKNOWN"))
				return true;
		}
		return false;
	}
	
	/**
	 * True only when the task set holds exactly one entry and that entry is "NTC". An empty set,
	 * or "NTC" alongside other tasks, gives false.
	 */
	public boolean hasNtcTaskOnly()
	{
		Set tasks = detectorTaskList.getTasks();
		if(tasks.size() == 1)
		{
			String task = (String) tasks.iterator().next();
			if(task.equals("NTC"))
				return true;
			else
				return false;
				
		}
		return false;
	}

	public ISample getSample()
	{
		return sample;
	}

	public void setSample(ISample sample)
	{
		this.sample = sample;
	}

	/**
	 * Writing the same detector and key again replaces the earlier value.
	 */
	public void setValueForDetector(IDetector detector, String key, Float value)
	{
		Map<String, Float> valueMap = resultByDetector.get(detector);
        if (valueMap == null)
        {
        	valueMap = new HashMap<String, Float>();
        	resultByDetector.put(detector, valueMap);
        }
        valueMap.put(key, value);
	}

	/**
	 * Returns null both when the detector has no results and when the key is missing.
	 */
	public Float getValueForDetector( IDetector detector, String key)
	{
		 Map<String, Float> valueMap = resultByDetector.get(detector);
		 if (valueMap != null)
		 {
			 return valueMap.get(key);
		 }
		 return null;
	}
	
	/**
	 * Returns a single space rather than null when no sample is set.
	 */
	public String getSampleName()
	{
	    return sample != null ? sample.getName() : " ";
	}

	/**
	 * Uses the first detector in the task list's order, or a single space when there are none.
	 */
	public String getDetector0Name()
	{
		IDetector[] detectorArray = getDetectors();
		return detectorArray.length > 0 ? detectorArray[0].getName() : " ";
	}
	
	public void clear()
	{
		if(allWells != null)
		{
			allWells.clear();
		}
	}
}

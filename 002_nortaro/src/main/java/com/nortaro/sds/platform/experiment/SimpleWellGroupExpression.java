/*
 * Decides whether a well belongs to a group, based on its detector tasks and, if given, its
 * sample. match picks one rule according to which fields are set: two tasks, a detector with a
 * task, a detector alone, or a task alone. It then narrows the result by sample. An expression
 * with none of these fields set matches no well.
 */
package com.nortaro.sds.platform.experiment;

import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;

public class SimpleWellGroupExpression implements WellGroupExpression
{
	private ISample sample;
	private IDetector probe;
	private String task;
	private String anothertask;
	
	public SimpleWellGroupExpression(ISample sample, IDetector probe, String task)
	{
		this.sample = sample; 
		this.probe = probe; 
		this.task = task; 
	}

	/**
	 * Builds a two-task expression with no sample or detector, so only the tasks are checked.
	 */
	public SimpleWellGroupExpression(String task, String anothertask)
	{
		this.task = task; 
		this.anothertask = anothertask;
	}

	public boolean match(IExperiment experiment, IWell well)
	{
		boolean match = false;

		// The well must carry each task, though possibly on different detectors. The
		// non-short-circuit & runs both scans even when the first one fails.
		if(task != null && anothertask != null)
		{
			match = matchTaskOnly(well,task) & matchTaskOnly(well,anothertask);
		}
		// Match if both probe and task are given
		else if (probe != null && task != null)
		{
			match = matchProbeTask(well);
		}
		else if (probe != null)
		{
			match = matchProbeOnly(well);
		}
		else if (task != null)
		{
			match = matchTaskOnly(well, task);
		}

		// The sample check runs only after the task or detector rule has passed, so it can only
		// narrow a match.
		if (match)
		{
			if (sample != null)
			{
				match = matchSample(well);
			}
		}
		
		return match;
	}

	/**
	 * Compares using the expression's sample, so a well with no sample fails whenever a sample is
	 * set.
	 */
	private boolean matchSample(IWell well)
	{
		if (sample == null)
		{
			return true;
		}
		else
		{
			boolean match = false;
			if(sample.equals(well.getSample()))
			{
				match = true;
			}
			return match;
		}
	}

	private boolean matchProbeOnly(IWell well)
	{
		if (probe == null)
			return true;

		boolean probeFound = false;
		DetectorTask[] dTasks = well.getDetectorTasks();
		for(int index = 0; !probeFound && index < dTasks.length; index ++)
		{
			DetectorTask dTask = dTasks[index];
			if(dTask.getDetector().equals(probe))
			{
				probeFound = true;
			}
		}
		return probeFound;
	}

	private boolean matchTaskOnly(IWell well, String strTask)
	{ 
	 
		boolean taskFound = false;
		DetectorTask[] dTasks = well.getDetectorTasks();
		for(int index = 0; !taskFound && index < dTasks.length; index ++)
		{
			DetectorTask dTask = dTasks[index];
			if(dTask.getTask().equals(strTask))
			{
				taskFound = true;
			}
		}
		return taskFound;
	}

	/**
	 * Both the detector and the task must appear on the same DetectorTask entry. The same detector
	 * carrying a different task does not match.
	 */
	private boolean matchProbeTask(IWell well)
	{
		boolean match = false;
		DetectorTask[] dTasks = well.getDetectorTasks();
		for(int index = 0; !match && index < dTasks.length; index ++)
		{
			DetectorTask dTask = dTasks[index];
			if(dTask.getDetector().equals(probe) && dTask.getTask().equals(task))
			{
				match = true;
			}
		}
		return match;
	}

}

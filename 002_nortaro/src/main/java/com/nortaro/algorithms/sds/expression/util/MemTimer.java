/*
 * Times a task in milliseconds and measures how far free heap memory fell since the last reset,
 * then reports both through a shared logger. Time spent between pause and resume is banked in
 * timeSoFar; reset restarts the clock and the memory baseline but keeps that banked time.
 */
package com.nortaro.algorithms.sds.expression.util;

import java.util.logging.Level;
import java.util.logging.Logger;

public class MemTimer 
{
	static Logger LOGGER = Logger.getLogger("MemTimer");

	String name;

	long startTime;

	long freeMemory;

	long timeSoFar;

    public MemTimer(String name)
	{
		timeSoFar = 0;
	    // The creating thread's name prefixes the label here, but reset(String) replaces the label
	    // without that prefix.
	    this.name = Thread.currentThread().getName() + " : "+name;
		reset();
	}
    
    public void reset()
	{
		startTime = System.currentTimeMillis();
		freeMemory = Runtime.	getRuntime().freeMemory();
	}
    
    public void reset(String newName)
    {
    	reset();
    	name = newName;
    }
    
    public long	getElapsedTime()
    {
    	return (timeSoFar + (System.currentTimeMillis() - startTime));
    }
    
    public void pause()
    {
    	timeSoFar += System.currentTimeMillis() - startTime;
    }
    
    public void resume()
    {
    	startTime = System.currentTimeMillis();
    }

	public long	getKBUsed()
	{
		// Negative when free memory grew since the baseline, for example after garbage collection.
		return (freeMemory - Runtime.getRuntime().freeMemory()) / 1000;
	}

	@Override
	public String toString()
	{
		return (name+", mS = "+getElapsedTime()+", kb = "+getKBUsed());
	}

	public void log(Level level)
	{
		LOGGER.log(level, toString());
	}
	
	public void log()
	{
		if (getElapsedTime() > 50)
			LOGGER.log(Level.INFO, toString());
	}

	public void log(String subtask)
	{
		LOGGER.log(Level.INFO, toString()+subtask);
	}

	public void printStackTrace()
	{
		RuntimeException rte = new RuntimeException("Stack Trace");
		rte.printStackTrace();
	}
}

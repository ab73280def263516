/*
 * Records one instrument run: the instrument and its profile, the run ID, the local start time, a
 * run-history byte array and a set of time-temperature series. Series are added and removed one at
 * a time, exposed as a read-only view, and looked up by the exact names Sample Temperatures, Block
 * Temperatures and Cover Temperatures.
 */
package com.nortaro.sds.platform.experiment;

import com.nortaro.sds.platform.instrument2.InstrumentProfile;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ExperimentRun
{
    private static final long serialVersionUID = 3893419826712541895L;
    private InstrumentProfile mInstrumentProfile = null;
    private String mInstrumentID = null;
    private long mStartTimeLocal = 0;
    /**
     * Stored and returned as the same array object, so changes made through either reference are
     * shared.
     */
    private byte[] mRunHistory = null;

    /**
     * A HashSet, so adding a series equal to one already present leaves the set unchanged, and the
     * iteration order is unspecified.
     */
    private Set<TimeTemperatureSeries> mTimeTemperatureSeriesCollection =
            new HashSet<TimeTemperatureSeries>();
    private String mRunID;

    public String getInstrumentID()
    {
        return mInstrumentID;
    }

    public void setInstrumentID(String instrumentID)
    {
        mInstrumentID = instrumentID;
    }
    
    public long getStartTimeLocal()
    {
        return mStartTimeLocal;
    }
    
    public void setStartTimeLocal(long startTimeLocal)
    {
        mStartTimeLocal = startTimeLocal;
    }

    public InstrumentProfile getInstrumentProfile()
    {
        return mInstrumentProfile;
    }

    public void setInstrumentProfile(InstrumentProfile instrumentProfile)
    {
        mInstrumentProfile = instrumentProfile;
    }

    public String getRunID()
    {
        return mRunID;
    }

    public void setRunID(String runID)
    {
        mRunID = runID;
    }

    public void addTimeTemperatureSeries(TimeTemperatureSeries series)
    {
        mTimeTemperatureSeriesCollection.add(series);
    }

    public void removeTimeTemperatureSeries(TimeTemperatureSeries series)
    {
        mTimeTemperatureSeriesCollection.remove(series);
    }

    public void removeAllTimeTemperatureSeries()
    {
        mTimeTemperatureSeriesCollection.clear();
    }

    /**
     * A read-only view, not a copy: later adds and removes on this run show through it, and
     * attempts to change it throw UnsupportedOperationException.
     */
    public Collection<TimeTemperatureSeries> getAllTimeTemperatureSeries()
    {
        return Collections.unmodifiableSet(mTimeTemperatureSeriesCollection);
    }
    
    public TimeTemperatureSeries getSampleTimeTemperatureSeries()
    {
    	return getOneTimeTemperatureSeries("Sample Temperatures");
    }
    
    public TimeTemperatureSeries getBlockTimeTemperatureSeries()
    {
    	return getOneTimeTemperatureSeries("Block Temperatures");
    }
    
    public TimeTemperatureSeries getCoverTimeTemperatureSeries()
    {
    	return getOneTimeTemperatureSeries("Cover Temperatures");
    }
    
    /**
     * Returns the first series found whose name exactly equals seriesName, or null when none does;
     * if several series share a name, which one is returned depends on the set's iteration order.
     */
    private TimeTemperatureSeries getOneTimeTemperatureSeries(String seriesName) {
        Iterator<TimeTemperatureSeries> itSet = mTimeTemperatureSeriesCollection.iterator();
        while(itSet.hasNext())
        {
        	TimeTemperatureSeries series = itSet.next();
        	if (seriesName.equals(series.getSeriesName()))
        	{
        		return series;
        	}
        }
        return null;    	
    }
   
    public byte[] getRunHistory()
    {
        return mRunHistory;
    }
    
    public void setRunHistory(byte[] runHistory)
    {
        mRunHistory = runHistory;
    }
}

/*
 * Forwards protocol, run-state and well-volume-constraint changes to each registered
 * TCPChangeObserver, calling the matching setter in registration order. Null observers are ignored
 * on add and remove. An observer added twice is notified twice.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.plate.IWellVolumeConstraints;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;

import java.util.ArrayList;
import java.util.Iterator;

public class TCPChangeBroadcaster {
	ArrayList observerList;
	public TCPChangeBroadcaster()
	{
		observerList = new ArrayList();
	}
	
	public void addTCPChangeObserver(TCPChangeObserver observer)
	{
		if (observer == null)
			return;
		
		observerList.add(observer);
	}
	
	public void removeTCPChangeObserver(TCPChangeObserver observer)
	{
		if (observer == null)
			return;
		
		// ArrayList.remove drops only the first occurrence, so an observer added twice remains
		// registered once.
		observerList.remove(observer);
	}
	
	/**
	 * Every observer receives the same protocol reference, one after another, on the calling
	 * thread.
	 */
	public void notifyObserversChange(TCProtocol protocol)
	{
		Iterator observerIter = observerList.iterator();
		
		while (observerIter.hasNext())
		{
			TCPChangeObserver observer = (TCPChangeObserver)observerIter.next();
			observer.setTCProtocol(protocol);
		}
	}

	public void notifyObserversChange(RunState state)
	{
		Iterator observerIter = observerList.iterator();
		
		while (observerIter.hasNext())
		{
			TCPChangeObserver observer = (TCPChangeObserver)observerIter.next();
			observer.setEditMode(state);
		}
	}

	public void notifyObserversChange(IWellVolumeConstraints constraints)
        {
		Iterator observerIter = observerList.iterator();
		
		while (observerIter.hasNext())
		{
			TCPChangeObserver observer = (TCPChangeObserver)observerIter.next();
			observer.setWellVolumeConstraints(constraints);
		}
        }	
}
